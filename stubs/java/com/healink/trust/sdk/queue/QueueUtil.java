// Stand-in for the HIS ESB message-queue SDK (QueueUtil), which no registry serves. It hands each
// message to the stand-in server of stubs/ over HTTP, at the address in the system property
// edc.queue-url, and gives back its reply.
package com.healink.trust.sdk.queue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class QueueUtil {

    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /** Puts message on the queue of fid and waits at most timeoutSeconds for the reply. */
    public static String putAndGet(String fid, String message, int timeoutSeconds) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("edc.queue-url", "http://127.0.0.1:18089") + "/queue/" + fid))
                .timeout(Duration.ofSeconds(timeoutSeconds))
                .POST(HttpRequest.BodyPublishers.ofString(message, StandardCharsets.UTF_8))
                .build();
        return CLIENT.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
    }
}
