/*
 * Boots the Spring application, scanning components under the np package, enabling Feign clients
 * in two API packages and turning on scheduled tasks.
 */
package np.edc;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 数据交换服务（edc）启动类
 */
@SpringBootApplication(scanBasePackages = "np")
@EnableFeignClients(basePackages = {"np.edc.common.api", "np.module.system.api"})
@EnableScheduling
public class EdcServerApplication {

    public static void main(String[] args) {
        SpringApplication.run(EdcServerApplication.class, args);
    }
}
