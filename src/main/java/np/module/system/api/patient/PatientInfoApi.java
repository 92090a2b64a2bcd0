/*
 * Feign client for the system-server service, used to write a patient's health-status tag.
 */
package np.module.system.api.patient;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import np.framework.common.pojo.CommonResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * system-server 的患者信息接口；与 PatientApi 同属 system-server，以 contextId 区分
 */
@FeignClient(name = "system-server", contextId = "systemPatientInfoApi")
@Tag(name = "RPC 服务 - 患者信息接口")
public interface PatientInfoApi {

    /**
     * Both values go as request parameters rather than a JSON body, so they travel in the URL
     * query, and the result type is left open as CommonResult<?>.
     */
    @PostMapping("/rpc-api/system/patient/savePatientTag")
    @Operation(summary = "保存 - 患者健康状态标签")
    CommonResult<?> savePatientTag(@RequestParam("thirdId") String thirdId, @RequestParam("healthStatus") String healthStatus);

}
