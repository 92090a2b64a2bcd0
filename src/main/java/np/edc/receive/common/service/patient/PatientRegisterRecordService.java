package np.edc.receive.common.service.patient;

import java.util.List;

import np.edc.receive.common.dal.dataobject.patient.PatientRegistRecordDO;

/**
 * 患者挂号记录 Service
 */
public interface PatientRegisterRecordService {

    /**
     * 查询指定身份证号的挂号记录
     */
    List<PatientRegistRecordDO> queryOutPatients(List<String> idNumbers);
}
