/*
 * Exposes REST endpoints under /edc/patient that hand each request to PatientArchiveInfoService or
 * PatientInfoApi and wrap the result in CommonResult. Archive lookup, admission certificate query
 * and save, patient lookup by WeChat contact ID and token-based user lookup all go through the
 * service. BMI result sync goes through PatientInfoApi, and its result code is translated into a
 * fixed message. The handlers share no mutable state. Checked DocumentException and IOException
 * are not caught here and pass on to the framework.
 */
package np.edc.receive.controller.app.patientInfo;

import cn.hutool.core.util.StrUtil;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.annotation.security.PermitAll;

import java.io.IOException;
import java.util.List;

import np.edc.collect.annotation.OpenAuth;
import np.edc.receive.controller.app.patientInfo.vo.req.PatientIPFstInfoReqVO;
import np.edc.receive.controller.app.patientInfo.vo.req.PatientTokenInfoReqVO;
import np.edc.receive.controller.app.patientInfo.vo.resp.PatientTokenInfoRespVO;
import np.edc.transfer.api.patient.dto.PatientArchiveInfoDTO;
import np.edc.transfer.api.patient.dto.resp.PatientIPFstInfoRespDTO;
import np.edc.transfer.api.patient.dto.resp.PatientUnionIdRespDTO;
import np.edc.transfer.service.PatientArchiveInfoService;
import np.framework.common.pojo.CommonResult;
import np.module.base.api.patient.dto.req.PatientWeightReqDTO;
import np.module.system.api.patient.PatientInfoApi;

import org.dom4j.DocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 数据对接模块 - 档案信息 Controller
 */
@Tag(name = "数据对接模块 - 患者档案信息")
@RestController
@RequestMapping("/edc/patient")
@Validated
public class AppPatientInfoController {
    /**
     * Used only by the token lookup endpoint to log entry and exit.
     */
    private static final Logger log = LoggerFactory.getLogger(AppPatientInfoController.class);
    /**
     * Only the BMI sync endpoint calls this API, to store a patient tag.
     */
    @Resource
    private PatientInfoApi patientInfoApi;

    /**
     * Serves every endpoint except BMI sync.
     */
    @Resource
    public PatientArchiveInfoService patientArchiveInfoService;

    /**
     * 获取患者档案信息
     *
     * @param idno 身份证号
     * @param name 患者姓名
     * @return 患者档案信息
     */
    @GetMapping("/getPatientArchiveInfo")
    @Operation(summary = "获取患者档案信息")
    @Parameters({
            @Parameter(name = "idno", description = "身份证号", required = true, example = "110101199001011234"),
            @Parameter(name = "name", description = "患者姓名", required = true, example = "张三")
    })
    public CommonResult<List<PatientArchiveInfoDTO>> getPatientArchiveInfo(@RequestParam String idno, @RequestParam String name) throws DocumentException {
        // The service returns one name/value entry per field found in the downstream XML, so an
        // unknown patient comes back as a successful empty list.
        return CommonResult.success(patientArchiveInfoService.getPatientArchiveInfo(idno, name));
    }


    /**
     * 获取患者入院证信息
     *
     * @param outpatientNo 门诊号
     * @return 患者入院证信息
     */
    @GetMapping("/getPatientIPFstInfo")
    @Operation(summary = "获取患者入院证信息")
    @Parameters({
            @Parameter(name = "outpatientNo", description = "门诊号", required = true, example = "8002152611")
    })
    public CommonResult<PatientIPFstInfoRespDTO> getPatientIPFstInfo(@RequestParam String outpatientNo) throws DocumentException {
        // The service yields an empty DTO when the downstream body is empty and null when no
        // booking node is present; both are wrapped as success.
        return CommonResult.success(patientArchiveInfoService.getPatientIPFstInfo(outpatientNo));
    }

    /**
     * 保存更新患者入院证信息
     *
     * @param reqVO 患者入院证信息
     * @return 是否成功
     */
    @PostMapping("/savePatientIPFstInfo")
    @Operation(summary = "保存更新患者入院证信息")
    public CommonResult<Boolean> savePatientIPFstInfo(@RequestBody PatientIPFstInfoReqVO reqVO) throws DocumentException {
        // The service returns the downstream approval flag, but it is dropped here, so the
        // response is true whenever no exception escapes.
        patientArchiveInfoService.syncPatientIPFstInfo(reqVO);
        return CommonResult.success(true);
    }

    /**
     * 减重BMI结果同步
     *
     * @param reqDTO 减重BMI结果同步
     * @return 同步结果
     */
    @PostMapping("/syncPatientBMIResult")
    @Operation(summary = "减重BMI结果同步")
    @PermitAll
    @OpenAuth
    public CommonResult<String> syncWeightUser(@RequestBody PatientWeightReqDTO reqDTO) throws IOException {
        // The third-party ID and health status are passed through unchanged, and the upstream
        // result code decides the outcome.
        CommonResult<?> result = patientInfoApi.savePatientTag(reqDTO.getThirdId(), reqDTO.getHealthStatus());
        // Code 0 is the only value treated as success.
        if (result.getCode() == 0) {
            return CommonResult.success("同步成功！");
        } else {
            // The upstream code is kept so callers can tell failure kinds apart, while the message
            // is fixed.
            return CommonResult.error(result.getCode(), "同步失败");
        }
    }


    /**
     * 获取患者档案信息
     *
     * @param id 微信联系人标识ID
     * @return 患者档案信息
     */
    @GetMapping("/getPatientById")
    @Operation(summary = "获取患者档案")
    @Parameters({
            // The example is left empty.
            @Parameter(name = "id", description = "微信联系人标识ID", required = true, example = "")
    })
    public CommonResult<List<PatientUnionIdRespDTO>> syncPatientById(@RequestParam String id) {
        // Only contacts whose ID card matches an outpatient or inpatient record come back;
        // otherwise the list is empty.
        return CommonResult.success(patientArchiveInfoService.getPatientById(id));
    }


    /**
     * 查询患者用户信息--根据患者互联网医院数据
     *
     * @param reqVO token
     * @return 患者用户信息
     */
    @PermitAll
    @PostMapping("/queryPatientUserInfoByIhs")
    @Operation(summary = "查询患者用户信息--根据患者互联网医院数据")
    public CommonResult<List<PatientTokenInfoRespVO>> queryPatientUserInfoByIhs(@RequestBody PatientTokenInfoReqVO reqVO) throws IOException {
        // 日志中只保留 token 前 4 位
        log.info("[queryPatientUserInfoByIhs][入口] token={}", StrUtil.hide(reqVO.getToken(), 4, StrUtil.length(reqVO.getToken())));
        // The service catches its own errors and returns List.of() on every failure path, so
        // size() below is called on a list even when the downstream call failed.
        List<PatientTokenInfoRespVO> data = patientArchiveInfoService.syncPatientUserInfoByIhs(reqVO);

        // Only the count is logged, which keeps patient data out of the logs.
        log.info("[queryPatientUserInfoByIhs][出口] size={}", data.size());
        return CommonResult.success(data);


    }


}
