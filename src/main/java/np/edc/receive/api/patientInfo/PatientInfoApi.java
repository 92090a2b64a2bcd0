/*
 * Declares two RPC endpoints under /rpc-api/edc/patient, a POST taking a JSON list of
 * registration-status updates and a GET returning patients for an id, both wrapped in
 * CommonResult.
 */
package np.edc.receive.api.patientInfo;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import np.edc.receive.api.patientInfo.dto.req.PatientInfoRegisterStatusReqDTO;
import np.edc.transfer.api.patient.dto.resp.PatientUnionIdRespDTO;
import np.framework.common.pojo.CommonResult;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Tag(name = "RPC 服务 - 患者信息")
public interface PatientInfoApi {

    /**
     * The body is a JSON array, and each element carries one registration number and its new
     * status.
     */
    @PostMapping("/rpc-api/edc/patient/syncPatientRegisterStatus")
    @Operation(summary = "同步 - 患者挂号状态")
    CommonResult<String> syncPatientRegisterStatus(@RequestBody List<PatientInfoRegisterStatusReqDTO> reqDTOS);

    /**
     * id travels as a query parameter, and the reply is a list, so one id can yield several
     * patients.
     */
    @GetMapping("/rpc-api/edc/patient/getPatientById")
    @Operation(summary = "获取 - 微信联系人的患者")
    CommonResult<List<PatientUnionIdRespDTO>> getPatientById(@RequestParam("id") String id);

}
