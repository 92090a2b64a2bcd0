/*
 * Builds MyBatis-Plus queries over in-hospital patient records, filtering by ID number, admission
 * number, ward code, patient status code and a status column. The batch lookups run one query per
 * key type and merge the results in a LinkedHashMap keyed by record id, so a record matched by
 * both ID number and admission number appears once, in first-seen order. Several queries treat
 * status "0" and "1" as the live set. Deletion sets status "2" and updates the stored rows instead
 * of removing them.
 */
package np.edc.receive.common.dal.mysql.patient;

import cn.hutool.core.collection.CollUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import np.edc.receive.common.dal.dataobject.patient.PatientInHospRecordDO;
import np.framework.common.util.string.StrUtils;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

/**
 *在院患者信息
 */
@Mapper
public interface PatientInHospRecordMapper extends BaseMapperX<PatientInHospRecordDO> {

    /**
     * Both keys are optional through eqIfPresent. The status restriction to "0"/"1" always applies
     * because that list is never empty. With both keys absent, every record in those two statuses
     * is returned.
     */
    default List<PatientInHospRecordDO> getPatientInHospRecordListByPatientId(String idNumber, String inHospIndexNo){
        return selectList(new LambdaQueryWrapperX<PatientInHospRecordDO>()
                .eqIfPresent(PatientInHospRecordDO::getInHospIndexNo, inHospIndexNo)
                .eqIfPresent(PatientInHospRecordDO::getIdNumber, idNumber)
                .inIfPresent(PatientInHospRecordDO::getStatus, Arrays.asList("0", "1")));
    }

    /**
     * Only the patient status code "1" is required. The ward list and the exclusion of status "2"
     * apply only when present, so a null or empty code list matches every ward.
     */
    default List<PatientInHospRecordDO> getPatientInHospRecordListByWardCode(List<String> code){
        return selectList(new LambdaQueryWrapperX<PatientInHospRecordDO>()
                .eq(PatientInHospRecordDO::getPatStatusCode, "1")
                .inIfPresent(PatientInHospRecordDO::getWardCode, code)
                .neIfPresent(PatientInHospRecordDO::getStatus, "2"));
    }

    /**
     * 根据身份证号或住院号批量查询在院患者
     * @param idNumbers 身份证号列表
     * @param inHospNos 住院号列表
     * @return 在院患者记录列表
     */
    default List<PatientInHospRecordDO> getPatientInHospRecordListByIdNumbersAndInHospNos(List<String> idNumbers, List<String> inHospNos) {
        // Passes a null ward filter, which the three-argument overload treats as no ward
        // restriction.
        return getPatientInHospRecordListByIdNumbersAndInHospNos(idNumbers, inHospNos, null);
    }

    /**
     * 根据身份证号或住院号批量查询在院患者（支持按病区过滤）
     * @param idNumbers 身份证号列表
     * @param inHospNos 住院号列表
     * @param wardCodeFilter 病区代码过滤列表（可选，null或空则不过滤病区）
     * @return 在院患者记录列表
     */
    default List<PatientInHospRecordDO> getPatientInHospRecordListByIdNumbersAndInHospNos(List<String> idNumbers, List<String> inHospNos, List<String> wardCodeFilter) {
        // These three flags pick the path. With no key lists and no wards, an empty list is
        // returned without querying. With wards only, every status "0"/"1" record in those wards
        // is returned.
        boolean hasIdNumbers = CollUtil.isNotEmpty(idNumbers);
        boolean hasInHospNos = CollUtil.isNotEmpty(inHospNos);
        boolean hasWardCodeFilter = CollUtil.isNotEmpty(wardCodeFilter);

        // 身份证号和住院号都为空时
        if (!hasIdNumbers && !hasInHospNos) {
            // 也没有提供病区，返回空列表
            if (!hasWardCodeFilter) {
                return Collections.emptyList();
            }
            // 如果只提供了病区，没有身份证号和住院号，可以按病区查询所有在院患者
            return selectList(new LambdaQueryWrapperX<PatientInHospRecordDO>()
                    .in(PatientInHospRecordDO::getWardCode, wardCodeFilter)
                    .in(PatientInHospRecordDO::getStatus, Arrays.asList("0", "1")));
        }

        // 使用 LinkedHashMap 保持插入顺序，基于 id 去重
        Map<Long, PatientInHospRecordDO> resultMap = new LinkedHashMap<>();

        // 1. 根据身份证号批量查询
        if (hasIdNumbers) {
            // The ward condition is added to this same wrapper afterwards, so it is combined with
            // the ID-number and status conditions by AND.
            LambdaQueryWrapperX<PatientInHospRecordDO> idNumberQuery = new LambdaQueryWrapperX<PatientInHospRecordDO>()
                    .in(PatientInHospRecordDO::getIdNumber, idNumbers)
                    .in(PatientInHospRecordDO::getStatus, Arrays.asList("0", "1"));

            // 添加病区过滤条件
            if (hasWardCodeFilter) {
                idNumberQuery.in(PatientInHospRecordDO::getWardCode, wardCodeFilter);
            }

            List<PatientInHospRecordDO> records = selectList(idNumberQuery);

            for (PatientInHospRecordDO record : records) {
                // putIfAbsent keeps the first record seen for an id. For example, record 7 found
                // here keeps its position even if the admission-number query returns it again.
                resultMap.putIfAbsent(record.getId(), record);
            }
        }

        // 2. 根据住院号批量查询
        if (hasInHospNos) {
            LambdaQueryWrapperX<PatientInHospRecordDO> inHospNoQuery = new LambdaQueryWrapperX<PatientInHospRecordDO>()
                    .in(PatientInHospRecordDO::getInHospNo, inHospNos)
                    .in(PatientInHospRecordDO::getStatus, Arrays.asList("0", "1"));

            // 添加病区过滤条件
            if (hasWardCodeFilter) {
                inHospNoQuery.in(PatientInHospRecordDO::getWardCode, wardCodeFilter);
            }

            List<PatientInHospRecordDO> records = selectList(inHospNoQuery);

            for (PatientInHospRecordDO record : records) {
                resultMap.putIfAbsent(record.getId(), record);
            }
        }

        // Copies the values into a new list in insertion order: ID-number hits first, then
        // admission-number hits not already seen.
        return new ArrayList<>(resultMap.values());
    }

    /**
     * 批量查询跨病区记录（不按状态过滤）
     * 根据身份证号或住院号获取所有相关记录（不论状态和所属病区）
     * @param idNumbers 身份证号列表
     * @param inHospNos 住院号列表
     * @return 所有相关的患者记录列表
     */
    default List<PatientInHospRecordDO> getCrossWardRecords(List<String> idNumbers, List<String> inHospNos) {
        // Unlike the method above, this applies no status or ward condition. When both lists are
        // empty, no query runs and an empty list is returned.
        boolean hasIdNumbers = CollUtil.isNotEmpty(idNumbers);
        boolean hasInHospNos = CollUtil.isNotEmpty(inHospNos);

        // 使用 LinkedHashMap 保持插入顺序，基于 id 去重
        Map<Long, PatientInHospRecordDO> resultMap = new LinkedHashMap<>();

        // 1. 根据身份证号批量查询（不过滤病区）
        if (hasIdNumbers) {
            List<PatientInHospRecordDO> records = selectList(new LambdaQueryWrapperX<PatientInHospRecordDO>()
                    .in(PatientInHospRecordDO::getIdNumber, idNumbers));

            for (PatientInHospRecordDO record : records) {
                resultMap.putIfAbsent(record.getId(), record);
            }
        }

        // 2. 根据住院号批量查询（不过滤病区）
        if (hasInHospNos) {
            List<PatientInHospRecordDO> records = selectList(new LambdaQueryWrapperX<PatientInHospRecordDO>()
                    .in(PatientInHospRecordDO::getInHospNo, inHospNos));

            for (PatientInHospRecordDO record : records) {
                resultMap.putIfAbsent(record.getId(), record);
            }
        }

        return new ArrayList<>(resultMap.values());
    }

    default void deletePatientInHospRecordBatchIds(List<PatientInHospRecordDO> patientInHospList) {
        // Input records without an admission number are dropped, and duplicates are removed using
        // the record's equals. The rest are grouped by admission number.
        Map<String, List<PatientInHospRecordDO>> listMap = patientInHospList.stream()
                .filter(patient -> StrUtils.isNotEmpty(patient.getInHospNo()))
                .distinct()
                .collect(Collectors.groupingBy(PatientInHospRecordDO::getInHospNo));
        // Returns early so that no IN query is built from an empty key set.
        if (listMap.isEmpty()) return;

        // Reloads every stored row with one of these admission numbers, so rows absent from the
        // input but sharing an admission number are also marked.
        List<PatientInHospRecordDO> inHosps = selectList(new LambdaQueryWrapperX<PatientInHospRecordDO>()
                .in(PatientInHospRecordDO::getInHospNo, listMap.keySet()));

        List<PatientInHospRecordDO> updateRecords = inHosps.stream().map(patient -> {
            patient.setStatus("2");
            // The first input record in the group with a non-empty patient id supplies the id
            // copied onto the stored row. For example, inputs A (no id) and B (id P1) for one
            // admission number give every matching stored row status "2" and patient id P1.
            Optional<PatientInHospRecordDO> optional = listMap.get(patient.getInHospNo()).stream()
                    .filter(val -> !StrUtils.isEmpty(val.getPatientId()) )
                    .findFirst();
            if (optional.isPresent()){
                patient.setPatientId(optional.get().getPatientId());
            }
            return patient;
        }).collect(Collectors.toList());
        // Updates only when the reload found rows.
        if (updateRecords.size() > 0) {
            this.updateBatch(updateRecords);
        }
    }

    /**
     * Returns at most one row: the most recently admitted record with patient status code "1",
     * status other than "2" and no patient id. A null or empty list drops the ID-number filter.
     */
    default List<PatientInHospRecordDO> queryInPatients(List<String> list) {
        LambdaQueryWrapperX<PatientInHospRecordDO> queryWrapper = new LambdaQueryWrapperX<PatientInHospRecordDO>();
        queryWrapper
                .inIfPresent(PatientInHospRecordDO::getIdNumber, list)
                .eqIfPresent(PatientInHospRecordDO::getPatStatusCode, "1")
                .notIn(PatientInHospRecordDO::getStatus, "2"  )
                .isNull(PatientInHospRecordDO::getPatientId)
                .orderByDesc(PatientInHospRecordDO::getAdmitDate)
                .last("LIMIT 1")
                ;
        return selectList(queryWrapper);
    }
}
