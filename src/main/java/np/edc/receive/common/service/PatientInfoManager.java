/*
 * Pulls the in-hospital patients of one ward and time window from the HIS queue and upserts them
 * into patient_in_hosp_record. The request goes through HttpsQueueUtil as an XML MsgInfo, and
 * toRecord turns each Msg element of the reply into a record. A single lookup of stored rows then
 * decides, record by record, between updateById and insert.
 */
package np.edc.receive.common.service;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import np.edc.common.util.HttpsQueueUtil;
import np.edc.receive.common.dal.dataobject.patient.PatientInHospRecordDO;
import np.edc.receive.common.dal.mysql.patient.PatientInHospRecordMapper;
import np.edc.receive.controller.admin.patientInfo.vo.PatientInHospInfoReqVO;
import np.framework.common.util.date.DateUtils;
import np.framework.common.util.string.StrUtils;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 患者信息同步
 */
@Component
public class PatientInfoManager {

    private static final Logger log = LoggerFactory.getLogger(PatientInfoManager.class);

    /** HIS 在院患者查询的消息队列接口编号 */
    private static final String IN_HOSP_FID = "QueryInHospPatient";

    @Resource
    private PatientInHospRecordMapper patientInHospRecordMapper;

    /**
     * 从 HIS 拉取病区在时间段内的在院患者：同住院号的记录（不论病区、状态）就地更新，否则新增为状态 "0"
     */
    public void savePatientInHospInfo(PatientInHospInfoReqVO reqVO) throws Exception {
        // Values are inserted unescaped, and String.format writes a null field as the literal text
        // null.
        String msgInfo = String.format("<MsgInfo><WardCode>%s</WardCode><StartDate>%s</StartDate><EndDate>%s</EndDate></MsgInfo>",
                reqVO.getCode(), reqVO.getStartDate(), reqVO.getEndDate());
        String respXml = HttpsQueueUtil.doPostStrXml(IN_HOSP_FID, Map.of("msgInfo", msgInfo));
        // An empty reply ends the sync with only a warning, while errors from the call itself,
        // such as a refused connection, propagate to the caller, as the test for a downed queue
        // shows.
        if (StrUtils.isEmpty(respXml)) {
            log.warn("病区 {} 未取得 HIS 在院患者数据", reqVO.getCode());
            return;
        }
        // The path is relative to the document, so the root must be ESBEntry, and a reply without
        // that path gives no records.
        List<PatientInHospRecordDO> patients = DocumentHelper.parseText(respXml).selectNodes("ESBEntry/MsgInfo/Msg").stream()
                .map(node -> toRecord((Element) node)).toList();
        // One query fetches the stored rows for all numbers at once, and the null first argument
        // drops the id-number condition; the merge function keeps the first of any duplicates, so
        // if two stored rows share a number only that one is updated.
        Map<String, PatientInHospRecordDO> existing = patientInHospRecordMapper
                .getCrossWardRecords(null, patients.stream().map(PatientInHospRecordDO::getInHospNo).toList())
                .stream().collect(Collectors.toMap(PatientInHospRecordDO::getInHospNo, Function.identity(), (a, b) -> a));
        // Example: a stored ZY3002 in ward W9 with status 2 and a reply row ZY3002 in W1 become an
        // update of the same id to W1, with status still 2, while ZY3003, having no stored row, is
        // inserted with status 0.
        for (PatientInHospRecordDO patient : patients) {
            PatientInHospRecordDO record = existing.get(patient.getInHospNo());
            if (record != null) {
                patient.setId(record.getId());
                patientInHospRecordMapper.updateById(patient);
            } else {
                patient.setStatus("0");
                patientInHospRecordMapper.insert(patient);
            }
        }
        // The updated count checks against the map built before the loop, so two reply rows with
        // the same new number are both inserted and both counted as new.
        log.info("病区 {} 同步在院患者 {} 人，其中更新 {} 人", reqVO.getCode(), patients.size(),
                patients.stream().filter(p -> existing.containsKey(p.getInHospNo())).count());
    }

    /**
     * Copies the six HIS fields by child element name, and elementText gives null for a missing
     * child. A missing or malformed AdmitDate makes parsing throw, and since every record is built
     * before the loop, the whole sync stops before any row is written.
     */
    private static PatientInHospRecordDO toRecord(Element msg) {
        PatientInHospRecordDO record = new PatientInHospRecordDO();
        record.setIdNumber(msg.elementText("IdNumber"));
        record.setInHospIndexNo(msg.elementText("InHospIndexNo"));
        record.setInHospNo(msg.elementText("InHospNo"));
        record.setWardCode(msg.elementText("WardCode"));
        record.setPatStatusCode(msg.elementText("PatStatusCode"));
        record.setAdmitDate(DateUtils.parseDate(msg.elementText("AdmitDate"), "yyyy-MM-dd HH:mm:ss"));
        return record;
    }
}
