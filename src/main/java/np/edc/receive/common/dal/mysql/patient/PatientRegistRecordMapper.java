/*
 * MyBatis mapper for registration records, adding a default method that applies a list of status
 * updates on top of the inherited CRUD methods.
 */
package np.edc.receive.common.dal.mysql.patient;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;

import java.util.List;

import np.edc.receive.api.patientInfo.dto.req.PatientInfoRegisterStatusReqDTO;
import np.edc.receive.common.dal.dataobject.patient.PatientRegistRecordDO;
import np.framework.mybatis.core.mapper.BaseMapperX;

import org.apache.ibatis.annotations.Mapper;

/**
 *患者挂号记录
 */
@Mapper
public interface PatientRegistRecordMapper extends BaseMapperX<PatientRegistRecordDO> {

    /**
     * 按挂号单号逐条更新挂号状态
     */
    default void updateBatchRegistStatus(List<PatientInfoRegisterStatusReqDTO> list) {
        // Issues one UPDATE per element rather than a single statement: an empty list does
        // nothing, a number with no stored row updates zero rows without error, and for a repeated
        // number the later element wins because it runs last.
        list.forEach(reqDTO -> update(new LambdaUpdateWrapper<PatientRegistRecordDO>()
                .set(PatientRegistRecordDO::getRegistStatus, reqDTO.getRegistStatus())
                .eq(PatientRegistRecordDO::getRegistNo, reqDTO.getRegistNo())));
    }
}
