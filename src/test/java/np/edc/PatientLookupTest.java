package np.edc;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.empty;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import np.edc.receive.common.dal.dataobject.patient.PatientInHospRecordDO;
import np.edc.receive.common.dal.dataobject.patient.PatientRegistRecordDO;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Jobs 5 to 8: the contact's patients, IHS users and registration status, through the controller and
 * the rpc-api of PatientInfoApiImpl.
 */
class PatientLookupTest extends StandInTestBase {

    @Test
    void patientsOfContactKeptWithRegistrationOrInHospitalRecord() throws Exception {
        // The patient with id number ...1234 gets a registration record and ...9012 gets an
        // in-hospital record, so both should pass the filter.
        regist("110101199001011234", "R1", "0");
        // Only the id number links this row to a patient, and the other fields are set as the
        // lookup reads them.
        PatientInHospRecordDO inHosp = new PatientInHospRecordDO();
        inHosp.setIdNumber("110101201801019012");
        inHosp.setInHospNo("ZY1");
        inHosp.setStatus("0");
        inHosp.setPatStatusCode("1");
        patientInHospRecordMapper.insert(inHosp);
        // 张小明 has neither; gender "0" is 女, a child's relationship (子/女) is 父母
        for (String path : List.of("/edc/patient/getPatientById", "/rpc-api/edc/patient/getPatientById")) {
            mockMvc.perform(get(path).param("id", "U1001"))
                    .andExpect(jsonPath("$.code").value(0))
                    .andExpect(jsonPath("$.data[*].name").value(contains("张三", "张小红")))
                    .andExpect(jsonPath("$.data[*].gender").value(contains("男", "女")))
                    .andExpect(jsonPath("$.data[*].relationship").value(contains("其他", "父母")));
        }
        // An unknown contact id must give an empty data list, not an error code.
        mockMvc.perform(get("/edc/patient/getPatientById").param("id", "U404"))
                .andExpect(jsonPath("$.data").value(empty()));
    }

    @Test
    void patientUsersOfIhsToken() throws Exception {
        mockMvc.perform(post("/edc/patient/queryPatientUserInfoByIhs").contentType(MediaType.APPLICATION_JSON).content("{\"token\":\"tok-1001\"}"))
                .andExpect(jsonPath("$.data[*].userId").value(contains("U1", "U2")));
        mockMvc.perform(post("/edc/patient/queryPatientUserInfoByIhs").contentType(MediaType.APPLICATION_JSON).content("{\"token\":\"tok-404\"}"))
                .andExpect(jsonPath("$.data").value(empty()));
    }

    @Test
    void registrationStatusSync() throws Exception {
        // R1 and R2 share one id number, so the sync below has to match on registNo and not on id
        // number.
        regist("110101199001011234", "R1", "0");
        regist("110101199001011234", "R2", "0");
        regist("110101198502023456", "R3", "0");
        // R3 is left out of the body, so its status must stay "0".
        mockMvc.perform(post("/rpc-api/edc/patient/syncPatientRegisterStatus").contentType(MediaType.APPLICATION_JSON)
                .content("[{\"registNo\":\"R1\",\"registStatus\":\"1\"},{\"registNo\":\"R2\",\"registStatus\":\"2\"}]"));
        // selectList(null) reads every row, and the expected list assumes the rows come back in
        // insertion order R1, R2, R3.
        assertEquals(List.of("1", "2", "0"), patientRegistRecordMapper.selectList(null).stream()
                .map(PatientRegistRecordDO::getRegistStatus).toList());
    }

    /**
     * Inserts a registration row with only the id number, the registration number and the status
     * set.
     */
    private void regist(String idNumber, String registNo, String registStatus) {
        PatientRegistRecordDO record = new PatientRegistRecordDO();
        record.setIdNumber(idNumber);
        record.setRegistNo(registNo);
        record.setRegistStatus(registStatus);
        patientRegistRecordMapper.insert(record);
    }
}
