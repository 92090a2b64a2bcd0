/*
 * Checks the in-hospital sync end to end and the query methods of PatientInHospRecordMapper
 * against the database set up by StandInTestBase. Each test seeds rows through the insert helper,
 * runs PatientInHospTask, PatientInfoManager or a mapper method, and mostly compares results as
 * sets of in-hospital numbers. Only queryInPatients is compared as a list, so row order goes
 * unchecked everywhere else. Rows with status 2 play the part of retired records that the queries
 * must skip.
 */
package np.edc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ConnectException;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import np.edc.receive.common.dal.dataobject.patient.PatientInHospRecordDO;
import np.edc.receive.common.service.PatientInfoManager;
import np.edc.receive.common.task.PatientInHospTask;
import np.edc.receive.controller.admin.patientInfo.vo.PatientInHospInfoReqVO;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Job 9, the in-hospital sync from HIS's queue, and job 11, the queries of PatientInHospRecordMapper.
 */
class PatientInHospTest extends StandInTestBase {

    /**
     * Injected from the test's Spring context; patientInHospRecordMapper and the database come
     * from StandInTestBase.
     */
    @Autowired
    private PatientInHospTask patientInHospTask;
    @Autowired
    private PatientInfoManager patientInfoManager;

    /**
     * Seeds one row under another ward and status, syncs two wards, then checks the stored set,
     * the in-place update, a newly inserted row, and a run with no usable ward.
     */
    @Test
    void syncBringsTodaysPatientsOfEachWard() {
        // ZY3002 is known from another ward and status: updated in place, its status kept
        PatientInHospRecordDO moved = insert("ZY3002", "old", "W9", "2", "0", null, "2026-11-01T08:00");
        // The argument is a comma-separated list of ward codes, and each listed ward is synced, so
        // records from W1 and W2 both arrive.
        patientInHospTask.execute("W1,W2");
        // ZY3004 was admitted before today and has not changed since
        assertEquals(Set.of("ZY3001", "ZY3002", "ZY3003"), inHospNos(patientInHospRecordMapper.selectList(null)));
        // Looked up by the id saved before the sync, which proves the row was updated and not
        // replaced by a new one.
        PatientInHospRecordDO updated = patientInHospRecordMapper.selectById(moved.getId());
        // idNumber old is replaced by the HIS value and ward W9 by W1, so every field from HIS
        // overwrites the stored one while status stays 2.
        assertEquals(List.of("110101198502023456", "IX3002", "W1", "1", "2", "2026-12-01T09:00"), List.of(updated.getIdNumber(),
                updated.getInHospIndexNo(), updated.getWardCode(), updated.getPatStatusCode(), updated.getStatus(), updated.getAdmitDate().toString()));
        // ZY3003 had no stored row, so the sync inserted it with status 0.
        assertEquals("0", patientInHospRecordMapper.getCrossWardRecords(null, List.of("ZY3003")).getFirst().getStatus());

        // A list holding only blanks adds no row, so the count stays at the three from the first
        // run.
        patientInHospTask.execute(" , ");
        assertEquals(3, patientInHospRecordMapper.selectCount(null));
    }

    /**
     * Points the queue at a port nothing listens on and expects the connection error to reach the
     * caller rather than be swallowed.
     */
    @Test
    void syncOfWardFailsWhileQueueIsDown() {
        PatientInHospInfoReqVO reqVO = new PatientInHospInfoReqVO();
        reqVO.setCode("W1");
        // The address is saved first so that finally can restore it for the other tests, since the
        // test depends on the property being read at call time.
        String queueUrl = System.getProperty("edc.queue-url");
        // Loopback port 1 normally refuses at once, giving ConnectException without waiting for a
        // timeout.
        System.setProperty("edc.queue-url", "http://127.0.0.1:1");
        try {
            assertThrows(ConnectException.class, () -> patientInfoManager.savePatientInHospInfo(reqVO));
        } finally {
            // If edc.queue-url was unset, getProperty gave null and setProperty throws
            // NullPointerException here, so the property must be set before this test runs.
            System.setProperty("edc.queue-url", queueUrl);
        }
    }

    /**
     * Seeds a new row in W1, a linked row in W2 with patient id P2, and a retired row sharing ID1,
     * then runs each query with full, partial and null arguments.
     */
    @Test
    void queriesSkipRetiredRowsAndDeduplicate() {
        PatientInHospRecordDO a = insert("ZY1", "ID1", "W1", "0", "1", null, "2026-12-01T08:00");
        PatientInHospRecordDO b = insert("ZY2", "ID2", "W2", "1", "1", "P2", "2026-12-02T08:00");
        PatientInHospRecordDO retired = insert("ZY3", "ID1", "W1", "2", "1", null, "2026-12-03T08:00");
        // a null argument drops its condition; status "2" is left out
        assertEquals(inHospNos(a), inHospNos(patientInHospRecordMapper.getPatientInHospRecordListByPatientId("ID1", null)));
        // Both conditions dropped: every row except the retired ZY3 comes back, that is a and b.
        assertEquals(inHospNos(a, b), inHospNos(patientInHospRecordMapper.getPatientInHospRecordListByPatientId(null, null)));
        assertEquals(inHospNos(a, b), inHospNos(patientInHospRecordMapper.getPatientInHospRecordListByWardCode(null)));
        // Only b is in ward W2.
        assertEquals(inHospNos(b), inHospNos(patientInHospRecordMapper.getPatientInHospRecordListByWardCode(List.of("W2"))));
        // a row found by id number and by in-hosp number comes once
        List<PatientInHospRecordDO> both = patientInHospRecordMapper.getPatientInHospRecordListByIdNumbersAndInHospNos(List.of("ID1", "ID2"), List.of("ZY1"));
        // a matches both through ID1 and through ZY1, and b through ID2, so two rows rather than
        // three shows the overlap is merged.
        assertEquals(2, both.size());
        assertEquals(inHospNos(a, b), inHospNos(both));
        // Adding ward W1 narrows ID1 and ID2 to a alone, since b lies in W2.
        assertEquals(inHospNos(a), inHospNos(patientInHospRecordMapper.getPatientInHospRecordListByIdNumbersAndInHospNos(List.of("ID1", "ID2"), null, List.of("W1"))));
        // With no id or in-hospital numbers, the ward list alone selects a.
        assertEquals(inHospNos(a), inHospNos(patientInHospRecordMapper.getPatientInHospRecordListByIdNumbersAndInHospNos(null, null, List.of("W1"))));
        // With every condition null, this query returns nothing, unlike
        // getPatientInHospRecordListByPatientId(null, null), which returns every live row.
        assertTrue(patientInHospRecordMapper.getPatientInHospRecordListByIdNumbersAndInHospNos(null, null).isEmpty());
        // across wards and statuses
        assertEquals(inHospNos(a, retired), inHospNos(patientInHospRecordMapper.getCrossWardRecords(List.of("ID1"), List.of("ZY1"))));
    }

    /**
     * Only ZY5 is expected from six rows: each of the others is retired, already linked, out of
     * hospital, outside the requested ids, or admitted earlier.
     */
    @Test
    void queryInPatientsPicksLatestUnlinkedInPatient() {
        // Passes every filter that the other rows fail, yet is not expected, because it was
        // admitted before ZY5.
        insert("ZY1", "ID1", "W1", "0", "1", null, "2026-12-01T08:00");
        // Left out because it already holds patient id P2.
        insert("ZY2", "ID2", "W1", "0", "1", "P2", "2026-12-05T08:00");
        // Retired with status 2, though it is the newest ID1 row.
        insert("ZY3", "ID1", "W1", "2", "1", null, "2026-12-06T08:00");
        // Patient status code 0, so not in hospital.
        insert("ZY4", "ID2", "W1", "0", "0", null, "2026-12-07T08:00");
        // Picked even with status 1, so only the missing patient id counts as unlinked here.
        insert("ZY5", "ID2", "W1", "1", "1", null, "2026-12-03T08:00");
        // ID3 is not among the requested id numbers.
        insert("ZY6", "ID3", "W1", "0", "1", null, "2026-12-08T08:00");
        // One row for two id numbers means the pick is made over the whole set, not per person.
        assertEquals(List.of("ZY5"), patientInHospRecordMapper.queryInPatients(List.of("ID1", "ID2")).stream()
                .map(PatientInHospRecordDO::getInHospNo).toList());
    }

    /**
     * Retires rows through deletePatientInHospRecordBatchIds and checks which ones change status
     * and what patient id they end up with.
     */
    @Test
    void batchRetireCarriesPatientIdOver() {
        // Together with the next row this shares ZY1 across two wards, so one number retires both
        // rows.
        PatientInHospRecordDO a = insert("ZY1", "ID1", "W1", "0", "1", null, "2026-12-01T08:00");
        PatientInHospRecordDO a2 = insert("ZY1", "ID1", "W2", "1", "1", null, "2026-12-02T08:00");
        PatientInHospRecordDO b = insert("ZY2", "ID2", "W1", "1", "1", "P2", "2026-12-01T08:00");
        PatientInHospRecordDO kept = insert("ZY3", "ID3", "W1", "0", "1", null, "2026-12-01T08:00");
        // Inputs match by in-hospital number: the ZY1 input carrying P9 sets it on both ZY1 rows
        // despite the other ZY1 input having none, ZY2's input without an id leaves P2, and the
        // input without a number reaches no row.
        patientInHospRecordMapper.deletePatientInHospRecordBatchIds(List.of(input("ZY1", null), input("ZY1", "P9"),
                input("ZY2", null), input(null, "P0")));
        for (PatientInHospRecordDO row : List.of(a, a2)) {
            assertEquals(List.of("2", "P9"), statusAndPatientId(row));
        }
        // b had P2 and its input had none, so P2 stays while status becomes 2.
        assertEquals(List.of("2", "P2"), statusAndPatientId(b));
        // ZY3 is in no input, and the input without a number did not reach it, so status 0 and the
        // null patient id remain.
        PatientInHospRecordDO untouched = patientInHospRecordMapper.selectById(kept.getId());
        assertEquals("0", untouched.getStatus());
        assertNull(untouched.getPatientId());
    }

    /**
     * Saves a row with the given fields from ISO admit text without seconds; the returned object
     * carries the generated id, which later lookups by id rely on.
     */
    private PatientInHospRecordDO insert(String inHospNo, String idNumber, String wardCode, String status, String patStatusCode,
                                         String patientId, String admitDate) {
        PatientInHospRecordDO record = input(inHospNo, patientId);
        record.setIdNumber(idNumber);
        record.setWardCode(wardCode);
        record.setStatus(status);
        record.setPatStatusCode(patStatusCode);
        record.setAdmitDate(LocalDateTime.parse(admitDate));
        patientInHospRecordMapper.insert(record);
        return record;
    }

    /**
     * Builds a record holding only the in-hospital number and patient id, the shape the batch
     * retire call is given.
     */
    private static PatientInHospRecordDO input(String inHospNo, String patientId) {
        PatientInHospRecordDO record = new PatientInHospRecordDO();
        record.setInHospNo(inHospNo);
        record.setPatientId(patientId);
        return record;
    }

    /**
     * Re-reads the row from the database, since the in-memory object still holds the values it was
     * inserted with.
     */
    private List<String> statusAndPatientId(PatientInHospRecordDO row) {
        PatientInHospRecordDO stored = patientInHospRecordMapper.selectById(row.getId());
        return List.of(stored.getStatus(), stored.getPatientId());
    }

    private static Set<String> inHospNos(PatientInHospRecordDO... rows) {
        return inHospNos(Arrays.asList(rows));
    }

    /**
     * Collecting into a set ignores order and folds duplicate numbers together, so where the count
     * matters, size has to be checked separately, as the merge check does.
     */
    private static Set<String> inHospNos(List<PatientInHospRecordDO> rows) {
        return rows.stream().map(PatientInHospRecordDO::getInHospNo).collect(Collectors.toSet());
    }
}
