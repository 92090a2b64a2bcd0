/*
 * Runs an in-hospital patient sync for a comma-separated list of ward codes, either on the
 * configured cron schedule or when execute is called directly. Each ward becomes a task on a
 * fixed-size pool that calls PatientInfoManager with the current day's start and end times.
 * Submissions are spaced by a configurable interval. The caller then blocks until all tasks finish
 * or 15 minutes pass.
 */
package np.edc.receive.common.task;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import np.edc.receive.common.service.PatientInfoManager;
import np.edc.receive.controller.admin.patientInfo.vo.PatientInHospInfoReqVO;
import np.framework.common.util.date.DateUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 *在院患者信息更新
 *
 */
@Component("patientInHospTask")
public class PatientInHospTask {

    private static final Logger log = LoggerFactory.getLogger(PatientInHospTask.class);

    @Resource
    private PatientInfoManager patientInfoManager;

    /**
     * Pause between submissions. A value of 0 or less submits all wards back to back.
     */
    @Value("${job.sync-patient-in-hosp.submit-interval-ms:500}")
    private long submitIntervalMs;

    @Value("${job.sync-patient-in-hosp.thread-pool-size:3}")
    private int threadPoolSize;

    /**
     * The default is empty, so a scheduled run without configured wards logs a warning and
     * returns.
     */
    @Value("${job.sync-patient-in-hosp.wards:}")
    private String wards;

    /**
     * 按 job.sync-patient-in-hosp.cron 定时同步 job.sync-patient-in-hosp.wards 中的病区；cron 为 "-" 时不运行
     */
    @Scheduled(cron = "${job.sync-patient-in-hosp.cron:-}")
    public void syncWards() {
        execute(wards);
    }

    public void execute(String param) {
        // The sync window runs from 00:00:00 to 23:59:59 of the current local day, both passed as
        // formatted strings.
        final String date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        final String startDate = DateUtils.parseDate(date + " 00:00:00", "yyyy-MM-dd HH:mm:ss").format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        final String endDate = DateUtils.parseDate(date + " 23:59:59", "yyyy-MM-dd HH:mm:ss").format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

        // 解析病区参数并过滤空值
        List<String> items = Arrays.stream(param.split(","))
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .toList();

        // A blank or comma-only parameter such as " , " yields no wards. Returning here also keeps
        // the queue below from being built with a capacity of zero.
        if (items.isEmpty()) {
            log.warn("没有有效的病区参数需要处理");
            return;
        }

        log.info("开始处理 {} 个病区，提交间隔: {} 毫秒，并发线程: {}",
                items.size(), submitIntervalMs, threadPoolSize);

        // 创建自定义线程池，使用有界队列并设置拒绝策略
        ExecutorService executor = new ThreadPoolExecutor(
                threadPoolSize,
                threadPoolSize,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(items.size()),
                new ThreadPoolExecutor.AbortPolicy()
        );

        // The queue holds items.size() tasks and no more than that are ever submitted, so
        // AbortPolicy never rejects a ward here.
        long startTime = System.currentTimeMillis();

        // 顺序逐个提交任务，每次提交后间隔指定毫秒
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);

            // 使用 lambda 捕获当前 item，在执行前检查中断状态
            executor.submit(() -> {
                // Each ward catches its own exceptions, so one failing ward is logged and the
                // others still run.
                try {
                    // 检查线程中断状态，支持优雅退出
                    if (Thread.currentThread().isInterrupted()) {
                        log.warn("任务已中断，跳过病区: {}", item);
                        return;
                    }

                    PatientInHospInfoReqVO patientInHospInfoReqVO = new PatientInHospInfoReqVO();
                    patientInHospInfoReqVO.setStartDate(startDate);
                    patientInHospInfoReqVO.setEndDate(endDate);
                    patientInHospInfoReqVO.setCode(item);
                    patientInfoManager.savePatientInHospInfo(patientInHospInfoReqVO);

                    log.info("病区 {} 同步完成", item);
                } catch (Exception e) {
                    log.error("处理病区 {} 时发生异常: {}", item, e.getMessage(), e);
                }
            });

            // 每个任务提交后等待指定间隔（最后一个不需要等待）
            if (i < items.size() - 1 && submitIntervalMs > 0) {
                try {
                    TimeUnit.MILLISECONDS.sleep(submitIntervalMs);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops submitting. Wards already submitted
                    // still run, because shutdown below lets queued tasks finish.
                    Thread.currentThread().interrupt();
                    log.warn("任务提交被中断，已提交 {} 个病区", i + 1);
                    break;
                }
            }
        }

        // 等待所有任务完成后关闭线程池
        executor.shutdown();
        try {
            // 最多等待15分钟
            if (!executor.awaitTermination(15, TimeUnit.MINUTES)) {
                // shutdownNow interrupts running tasks and returns the queued ones that never
                // started. Only their count is logged.
                List<Runnable> droppedTasks = executor.shutdownNow();
                log.warn("超时强制关闭，丢弃 {} 个任务", droppedTasks.size());
            }
        } catch (InterruptedException e) {
            // 恢复中断状态，由调用方处理
            Thread.currentThread().interrupt();
            log.error("线程池关闭被中断: {}", e.getMessage(), e);
        } finally {
            // 检查线程池是否已终止
            if (!executor.isTerminated()) {
                log.warn("线程池未完全关闭");
            } else {
                // Measured from the first submission, so it includes the pauses between
                // submissions.
                long duration = System.currentTimeMillis() - startTime;
                log.info("所有病区任务处理完成，总耗时: {} 毫秒", duration);
            }
        }
    }
}
