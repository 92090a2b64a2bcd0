/*
 * Sends requests through the MockMvc of StandInTestBase and checks the JSON replies of the
 * HIS-backed patient endpoints. The archive test covers both reply shapes and a name that does not
 * match the id number, the certificate test covers the newest entry and an unknown number, and the
 * approval test reads target/standin.log to see what the HIS side received.
 */
package np.edc;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.nullValue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Jobs 1, 2 and 3: the HIS web service through AppPatientInfoController.
 */
class HisWebServiceTest extends StandInTestBase {

    /**
     * contains matches these values in exactly this order with nothing extra, so the order of
     * archive items is part of what is checked.
     */
    @Test
    void archiveOfEachPatientFromBodyOrDetail() throws Exception {
        // 张三 comes as root/body/*, one insurance type and card
        mockMvc.perform(get("/edc/patient/getPatientArchiveInfo").param("idno", "110101199001011234").param("name", "张三"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data[*].value").value(contains("张三", "110101199001011234", "M1001",
                        "北京市东城区一号", "13800000001", "男", "36", "职工医保", "C1001")));
        // 李四 comes as root/body/detail/*, several insurance types and cards joined
        mockMvc.perform(get("/edc/patient/getPatientArchiveInfo").param("idno", "110101198502023456").param("name", "李四"))
                .andExpect(jsonPath("$.data[*].value").value(contains("李四", "110101198502023456", "M1002",
                        "北京市西城区二号", "13800000002", "女", "41", "职工医保,大病医保", "C2001,C2002")));
        // The first patient's id number paired with the second patient's name finds nothing, and
        // data comes back as an empty list.
        mockMvc.perform(get("/edc/patient/getPatientArchiveInfo").param("idno", "110101199001011234").param("name", "李四"))
                .andExpect(jsonPath("$.data").value(empty()));
    }

    @Test
    void newestAdmissionCertificate() throws Exception {
        // approvedXh 102 is expected because it is the newest certificate for this number, so the
        // lookup has to choose by time.
        mockMvc.perform(get("/edc/patient/getPatientIPFstInfo").param("outpatientNo", "8002152611"))
                .andExpect(jsonPath("$.data.approvedXh").value("102"))
                .andExpect(jsonPath("$.data.diagnosis").value("胆囊结石"))
                .andExpect(jsonPath("$.data.approvedTime").value("2026-12-01T10:30:00"));
        // An unknown number still answers with code 0 and null data, not an error code.
        mockMvc.perform(get("/edc/patient/getPatientIPFstInfo").param("outpatientNo", "0000"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data").value(nullValue()));
    }

    @Test
    void certificateApproval() throws Exception {
        // The JSON body binds to PatientIPFstInfoReqVO, and data true means the approval went
        // through.
        mockMvc.perform(post("/edc/patient/savePatientIPFstInfo").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"approvedXh\":\"201\",\"approvedFlag\":\"1\",\"staffId\":\"D02\"}"))
                .andExpect(jsonPath("$.data").value(true));
        // The HIS side writes this log during the run, so the check depends on the exact message
        // text and on target being under the working directory.
        assertTrue(Files.readString(Path.of("target/standin.log")).contains("certificate 201: ApprovedFlag set to 1 by D02"));
    }
}
