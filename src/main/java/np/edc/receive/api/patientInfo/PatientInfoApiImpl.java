/*
 * Exposes the patient info API as a REST controller. The status-sync call hands the whole request
 * list to the registration-record mapper for one batch update, and the lookup call wraps the
 * archive service's result for the given id in a success result.
 */
package np.edc.receive.api.patientInfo;

import jakarta.annotation.Resource;

import java.util.List;

import np.edc.receive.api.patientInfo.dto.req.PatientInfoRegisterStatusReqDTO;
import np.edc.receive.common.dal.mysql.patient.PatientRegistRecordMapper;
import np.edc.transfer.api.patient.dto.resp.PatientUnionIdRespDTO;
import np.edc.transfer.service.PatientArchiveInfoService;
import np.framework.common.pojo.CommonResult;

import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RestController;

/**
 *患者信息服务
 */
@RestController
@Component
public class PatientInfoApiImpl implements PatientInfoApi {

    @Resource
    private PatientRegistRecordMapper patientRegistRecordMapper;

    @Resource
    private PatientArchiveInfoService patientArchiveInfoService;

    @Override
    public CommonResult<String> syncPatientRegisterStatus(List<PatientInfoRegisterStatusReqDTO> reqDTOS) {
        patientRegistRecordMapper.updateBatchRegistStatus(reqDTOS);
        return null;
    }
    @Override
    public CommonResult<List<PatientUnionIdRespDTO>> getPatientById(String id) {
       // The service's list is placed directly in a success result, so an empty list still reports
       // success.
       return CommonResult.success(patientArchiveInfoService.getPatientById(id));
    }
}
