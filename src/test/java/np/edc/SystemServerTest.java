package np.edc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import feign.FeignException;

import np.edc.common.api.PatientApi;
import np.edc.receive.api.patientInfo.dto.PatientsBlacklistDTO;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * Jobs 4 and 10: system-server through the Feign clients that the application creates.
 */
class SystemServerTest extends StandInTestBase {

    @Autowired
    private PatientApi patientApi;

    @Test
    void bmiResultBecomesTagOfPatient() throws Exception {
        mockMvc.perform(post("/edc/patient/syncPatientBMIResult").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"thirdId\":\"T1001\",\"healthStatus\":\"超重\"}"))
                .andExpect(jsonPath("$.data").value("同步成功！"));
        assertTrue(patientApi.queryPatientArchivesTagList("P1001").getData().stream().anyMatch(tag -> "超重".equals(tag.getName())));
        mockMvc.perform(post("/edc/patient/syncPatientBMIResult").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"thirdId\":\"T404\",\"healthStatus\":\"超重\"}"))
                .andExpect(jsonPath("$.code").value(1004))
                .andExpect(jsonPath("$.msg").value("同步失败"));
    }

    @Test
    void patientApiValidatesAndBlocksPatients() {
        assertEquals("P1001", patientApi.validatedPatient("110101199001011234", "张三").getData());
        // The id number matches but the name does not, so no patient is found and the reply code
        // is nonzero.
        assertNotEquals(0, patientApi.validatedPatient("110101199001011234", "李四").getCode());
        PatientsBlacklistDTO blacklistDTO = new PatientsBlacklistDTO();
        blacklistDTO.setPatientId("P1002");
        patientApi.addPatientToBlacklist(blacklistDTO);
        blacklistDTO.setPatientId("P404");
        assertThrows(FeignException.class, () -> patientApi.addPatientToBlacklist(blacklistDTO));
    }
}
