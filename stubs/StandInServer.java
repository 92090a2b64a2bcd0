// Stand-in server for the outside systems that the edc service calls, all on one local port: the HIS
// ESB web service (POST /ws-service/...) and ESB queue (POST /queue/{fid}, used by the QueueUtil
// stand-in), the internet-hospital user API, IHS (POST /frontend/third/getUser) and system-server's
// rpc-api. It reads a data file at start, answers every request from that data, keeps its changes in
// memory and prints each change. JDK only:  java stubs/StandInServer.java [port] [data file]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;

public class StandInServer {

    /** Rows of the data file: "kind|key=value|key=value"; "today" in a value stands for today's date. */
    static final List<Map<String, String>> ROWS = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        String today = LocalDate.now().toString();
        for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/standin-data.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            Map<String, String> row = new LinkedHashMap<>();
            String[] parts = line.split("\\|");
            row.put("kind", parts[0].trim());
            for (int i = 1; i < parts.length; i++) {
                String[] kv = parts[i].split("=", 2);
                row.put(kv[0].trim(), kv[1].trim().replace("today", today));
            }
            ROWS.add(row);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.out.println("stand-in server listening on 127.0.0.1:" + port + " with " + ROWS.size() + " rows");
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        int status = 200;
        String reply;
        try {
            if (path.startsWith("/ws-service/")) {
                reply = esb(body);
            } else if (path.startsWith("/queue/")) {
                reply = queue(body);
            } else if (path.equals("/in_api/user/patient/union_id")) {
                reply = "{\"data\":" + jsonList(rows("contact", "union_id", query.get("union_id"))) + "}";
            } else if (path.equals("/frontend/third/getUser")) {
                List<Map<String, String>> users = rows("user", "token", jsonField(body, "token"));
                reply = users.isEmpty() ? "{\"msg\":\"unknown token\"}" : "{\"list\":" + jsonList(users) + "}";
            } else if (path.startsWith("/rpc-api/system/patient/")) {
                String[] result = systemServer(path.substring("/rpc-api/system/patient/".length()), query, body);
                status = Integer.parseInt(result[0]);
                reply = result[1];
            } else {
                status = 404;
                reply = "no such path: " + path;
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.startsWith("{") ? "application/json;charset=UTF-8" : "text/xml;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The HIS ESB web service: a SOAP call whose body element names the method. */
    static String esb(String body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        org.w3c.dom.Element call = (org.w3c.dom.Element) request.getElementsByTagNameNS("*", "Body").item(0).getFirstChild();
        String method = call.getTagName();
        String result;
        if (method.equals("his_mzbr_jbxxcx")) {
            Map<String, String> patient = first(rows("patient", "idno", text(call, "actno")), "name", text(call, "name"));
            StringBuilder xml = new StringBuilder("<root><head><retcode>0</retcode></head><body>");
            if (patient != null) {
                // several insurance types or cards come as repeated elements under detail
                boolean detail = patient.get("medtype").contains(",") || patient.get("cardno").contains(",");
                xml.append(detail ? "<detail>" : "");
                for (String key : List.of("name", "idno", "medid", "addr", "phone", "sex", "age", "medtype", "cardno")) {
                    for (String value : key.equals("medtype") || key.equals("cardno") ? patient.get(key).split(",") : new String[]{patient.get(key)}) {
                        xml.append(element(key, value));
                    }
                }
                xml.append(detail ? "</detail>" : "");
            }
            result = xml.append("</body></root>").toString();
        } else if (method.equals("QueryIPFstPageBooking")) {
            result = bookings(rows("cert", "PatId", text(call, "PatId")));
        } else if (method.equals("SynchIPFstPageBookingStatus")) {
            List<Map<String, String>> certs = rows("cert", "Xh", text(call, "FstPageBookingXh"));
            for (Map<String, String> cert : certs) {
                cert.put("ApprovedFlag", text(call, "ApprovedFlag"));
                System.out.println("certificate " + cert.get("Xh") + ": ApprovedFlag set to " + cert.get("ApprovedFlag") + " by " + text(call, "OpStaffId"));
            }
            result = bookings(certs);
        } else {
            throw new IllegalArgumentException("unknown ESB method " + method);
        }
        return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + method + "Response>"
                + element(method + "Result", result) + "</" + method + "Response></soap:Body></soap:Envelope>";
    }

    static String bookings(List<Map<String, String>> certs) {
        StringBuilder xml = new StringBuilder("<CallInfo><DetailInfo><CallInfo>");
        for (Map<String, String> cert : certs) {
            xml.append("<IPFstPageBooking>");
            cert.forEach((key, value) -> xml.append(key.equals("kind") ? "" : element(key, value)));
            xml.append("</IPFstPageBooking>");
        }
        return xml.append("</CallInfo></DetailInfo></CallInfo>").toString();
    }

    /** The HIS ESB queue: a ward's in-hospital patients admitted or changed between StartDate and EndDate. */
    static String queue(String message) {
        String ward = xmlField(message, "WardCode");
        String start = xmlField(message, "StartDate");
        String end = xmlField(message, "EndDate");
        StringBuilder xml = new StringBuilder("<ESBEntry><RetInfo><RetCode>1</RetCode></RetInfo><MsgInfo>");
        for (Map<String, String> patient : rows("inhosp", "WardCode", ward)) {
            if (within(patient.get("AdmitDate"), start, end) || within(patient.getOrDefault("ChangeDate", ""), start, end)) {
                xml.append("<Msg>");
                patient.forEach((key, value) -> xml.append(key.equals("kind") ? "" : element(key, value)));
                xml.append("</Msg>");
            }
        }
        return xml.append("</MsgInfo></ESBEntry>").toString();
    }

    /** system-server's rpc-api; gives the HTTP status and the body. */
    static String[] systemServer(String call, Map<String, String> query, String body) {
        switch (call) {
            case "validatedPatient" -> {
                Map<String, String> patient = first(rows("patient", "idno", query.get("idno")), "name", query.get("name"));
                return patient == null ? new String[]{"200", "{\"code\":1004,\"msg\":\"patient not found\"}"}
                        : new String[]{"200", result(quote(patient.get("id")))};
            }
            case "queryPatientArchivesTagList" -> {
                Map<String, String> patient = first(rows("patient", "id", query.get("patientId")), null, null);
                List<String> tags = new ArrayList<>();
                String[] names = patient == null || patient.getOrDefault("tags", "").isEmpty() ? new String[0] : patient.get("tags").split(",");
                for (int i = 0; i < names.length; i++) {
                    tags.add("{\"id\":" + (i + 1) + ",\"name\":" + quote(names[i]) + "}");
                }
                return new String[]{"200", result("[" + String.join(",", tags) + "]")};
            }
            case "blacklist/addPatient" -> {
                Map<String, String> patient = first(rows("patient", "id", jsonField(body, "patientId")), null, null);
                if (patient == null) {
                    return new String[]{"400", "{\"code\":1004,\"msg\":\"patient not found\"}"};
                }
                patient.put("blocked", "true");
                System.out.println("patient " + patient.get("id") + " blocked from pushes");
                return new String[]{"200", result("true")};
            }
            case "savePatientTag" -> {
                Map<String, String> patient = first(rows("patient", "thirdId", query.get("thirdId")), null, null);
                if (patient == null) {
                    return new String[]{"200", "{\"code\":1004,\"msg\":\"patient not found\"}"};
                }
                String tags = patient.getOrDefault("tags", "");
                patient.put("tags", tags.isEmpty() ? query.get("healthStatus") : tags + "," + query.get("healthStatus"));
                System.out.println("patient " + patient.get("id") + " tagged " + query.get("healthStatus"));
                return new String[]{"200", result("true")};
            }
            default -> {
                return new String[]{"404", "{\"code\":404,\"msg\":\"no such call\"}"};
            }
        }
    }

    static List<Map<String, String>> rows(String kind, String key, String value) {
        return ROWS.stream().filter(row -> row.get("kind").equals(kind) && row.get(key) != null && row.get(key).equals(value))
                .collect(Collectors.toList());
    }

    static Map<String, String> first(List<Map<String, String>> rows, String key, String value) {
        return rows.stream().filter(row -> key == null || row.get(key).equals(value)).findFirst().orElse(null);
    }

    static boolean within(String time, String start, String end) {
        return !time.isEmpty() && time.compareTo(start) >= 0 && time.compareTo(end) <= 0;
    }

    static String text(org.w3c.dom.Element call, String tag) {
        return call.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    static String xmlField(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    static String jsonField(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    static String element(String tag, String value) {
        return "<" + tag + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
    }

    static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String jsonList(List<Map<String, String>> rows) {
        return rows.stream().map(row -> row.entrySet().stream().filter(e -> !e.getKey().equals("kind"))
                .map(e -> quote(e.getKey()) + ":" + quote(e.getValue())).collect(Collectors.joining(",", "{", "}")))
                .collect(Collectors.joining(",", "[", "]"));
    }

    static String result(String data) {
        return "{\"code\":0,\"data\":" + data + ",\"msg\":\"\"}";
    }
}
