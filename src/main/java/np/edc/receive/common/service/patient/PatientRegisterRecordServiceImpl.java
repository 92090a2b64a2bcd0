/*
 * Implements the registration-record lookup as one MyBatis Plus query filtered on id number.
 */
package np.edc.receive.common.service.patient;

import jakarta.annotation.Resource;

import java.util.List;

import np.edc.receive.common.dal.dataobject.patient.PatientRegistRecordDO;
import np.edc.receive.common.dal.mysql.patient.PatientRegistRecordMapper;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.springframework.stereotype.Service;

/**
 * 患者挂号记录 Service 实现类
 */
@Service
public class PatientRegisterRecordServiceImpl implements PatientRegisterRecordService {

    @Resource
    private PatientRegistRecordMapper patientRegistRecordMapper;

    @Override
    public List<PatientRegistRecordDO> queryOutPatients(List<String> idNumbers) {
        // Uses plain in rather than inIfPresent, so the IN condition is always added; every record
        // whose id number is in the list comes back, with no ordering applied.
        return patientRegistRecordMapper.selectList(new LambdaQueryWrapperX<PatientRegistRecordDO>()
                .in(PatientRegistRecordDO::getIdNumber, idNumbers));
    }
}
