/*
 * Service contract for patient data fetched from HIS, covering admission certificates, contact
 * patients, internet-hospital users and archive items. Three of its methods declare dom4j's
 * DocumentException, leaving XML parse failures to the caller.
 */
package np.edc.transfer.service;

import java.util.List;

import np.edc.receive.controller.app.patientInfo.vo.req.PatientIPFstInfoReqVO;
import np.edc.receive.controller.app.patientInfo.vo.req.PatientTokenInfoReqVO;
import np.edc.receive.controller.app.patientInfo.vo.resp.PatientTokenInfoRespVO;
import np.edc.transfer.api.patient.dto.PatientArchiveInfoDTO;
import np.edc.transfer.api.patient.dto.resp.PatientIPFstInfoRespDTO;
import np.edc.transfer.api.patient.dto.resp.PatientUnionIdRespDTO;

import org.dom4j.DocumentException;

/**
 * 患者档案信息 Service 接口
 */
public interface PatientArchiveInfoService {

    PatientIPFstInfoRespDTO getPatientIPFstInfo(String outpatientNo) throws DocumentException;

    String syncPatientIPFstInfo(PatientIPFstInfoReqVO reqVO) throws DocumentException;

    List<PatientUnionIdRespDTO> getPatientById(String id);

    List<PatientTokenInfoRespVO> syncPatientUserInfoByIhs(PatientTokenInfoReqVO reqVO);

    /**
     * When the name does not belong to the id number's record, the result is an empty list, not an
     * error, as the archive test shows.
     */
    List<PatientArchiveInfoDTO> getPatientArchiveInfo(String idno, String name) throws DocumentException;
}
