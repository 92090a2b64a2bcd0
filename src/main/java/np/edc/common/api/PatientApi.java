/*
 * Declares a Feign client whose methods become HTTP calls to the service registered as
 * system-server, each on a path under /rpc-api/system/patient. Callers can fetch a patient
 * archive's tag list, check whether a patient record exists by ID number and name, or add a
 * patient to the push blacklist.
 */
package np.edc.common.api;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;

import np.edc.receive.api.patientInfo.dto.PatientsBlacklistDTO;
import np.framework.common.pojo.CommonResult;
import np.module.base.api.tag.dto.TagLibRecordDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "system-server")
@Tag(name =  "RPC 服务 - 患者档案接口")
public interface PatientApi {

    @GetMapping("/rpc-api/system/patient/queryPatientArchivesTagList")
    @Operation(summary = "获取 - 客户（档案）标签列表")
    CommonResult<List<TagLibRecordDTO>> queryPatientArchivesTagList(@Valid @RequestParam("patientId") String patientId);

    /**
     * Both values go out as query parameters. The meaning of the returned string is set by the
     * server.
     */
    @GetMapping("/rpc-api/system/patient/validatedPatient")
    @Operation(summary = "验证 - 客户（档案）是否存在")
    CommonResult<String> validatedPatient(@Valid @RequestParam("idno") String idno, @Valid @RequestParam("name") String name);

    /**
     * The DTO is sent as the request body. No result is returned to the caller.
     */
    @PostMapping("/rpc-api/system/patient/blacklist/addPatient")
    @Operation(summary = "添加 - 患者屏蔽推送")
    void addPatientToBlacklist(@RequestBody @Valid PatientsBlacklistDTO patientsBlacklistDTO);

}
