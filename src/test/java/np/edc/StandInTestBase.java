package np.edc;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;

import np.edc.receive.common.dal.mysql.patient.PatientInHospRecordMapper;
import np.edc.receive.common.dal.mysql.patient.PatientRegistRecordMapper;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The whole application on H2, with the stand-in server of stubs/ started in its own JVM at the
 * address that the build's test settings name; both tables start empty in every test.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class StandInTestBase {

    /**
     * Static, so one server serves every test class in the JVM, and a non-null value means it has
     * already started.
     */
    private static Process standIn;

    @Autowired
    protected MockMvc mockMvc;
    @Autowired
    protected PatientInHospRecordMapper patientInHospRecordMapper;
    @Autowired
    protected PatientRegistRecordMapper patientRegistRecordMapper;

    @BeforeAll
    static void startStandIn() throws Exception {
        if (standIn != null) {
            return;
        }
        // edc.esb-url must be set, because URI.create throws on null.
        URI uri = URI.create(System.getProperty("edc.esb-url"));
        // Uses the running JVM's own java command, or "java" from the PATH when that is unknown,
        // and passes only the port from the URL.
        standIn = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"),
                "stubs/StandInServer.java", String.valueOf(uri.getPort()), "stubs/standin-data.txt")
                .redirectErrorStream(true).redirectOutput(new File("target/standin.log")).start();
        // Stops the server process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
        // Tries up to 150 connects, 200 ms apart, about 30 seconds in all, before giving up.
        for (int i = 0; i < 150; i++) {
            try (Socket socket = new Socket(uri.getHost(), uri.getPort())) {
                return;
            } catch (IOException e) {
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException("the stand-in server did not start, see target/standin.log");
    }

    @BeforeEach
    void clearTables() {
        // The wrappers carry no conditions, so these deletes target every row.
        patientInHospRecordMapper.delete(new LambdaQueryWrapperX<>());
        patientRegistRecordMapper.delete(new LambdaQueryWrapperX<>());
    }
}
