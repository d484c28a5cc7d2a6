// Stand-in for the wicloud server: registers devices by the codes (and cash desk serials) of its
// data file, gives their sessions, always refuses the licence. java <this file> <data file> [port]
package wicloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WicloudServer {

    public static final int PORT = 8377;

    private final Properties codes = new Properties();
    /** Device ID to its token and cash desk serial. */
    private final Map<String, String[]> devices = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : PORT);
        System.out.println("wicloud stand-in on port " + server.getAddress().getPort());
    }

    public static HttpServer start(Path codesFile, int port) throws IOException {
        WicloudServer wicloud = new WicloudServer();
        try (Reader reader = Files.newBufferedReader(codesFile)) {
            wicloud.codes.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", wicloud::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) form.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        String[] device = devices.get(form.getOrDefault("deviceId", ""));
        String answer = null;
        if (path.equals("/licence")) {
            answer = "{\"baseModuleActive\":false,\"syncUrl\":\"\",\"syncToken\":\"\"}";
        } else if (path.equals("/register") && codes.containsKey(form.getOrDefault("code", ""))) {
            String deviceId = UUID.randomUUID().toString(), token = UUID.randomUUID().toString();
            devices.put(deviceId, new String[]{token, codes.getProperty(form.get("code"))});
            answer = "{\"deviceId\":\"" + deviceId + "\",\"token\":\"" + token + "\"}";
        } else if (path.equals("/session") && device != null && device[0].equals(form.get("token"))) {
            answer = "{\"sessionId\":\"" + UUID.randomUUID() + "\",\"cashdeskSerial\":\"" + device[1] + "\"}";
        }
        byte[] body = (answer != null ? answer : "{\"error\":\"refused\"}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer != null ? 200 : 403, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
