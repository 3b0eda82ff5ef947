/*
 * Stand-in for the servers that can't be had here: one in-process HTTP server on 127.0.0.1 (the
 * JDK's com.sun.net.httpserver) with a path for each.
 *   /server/sdk/online            the stats server: decrypts each online-time report with SE, adds
 *                                 its intervalTs to the account's total and today's total, and
 *                                 answers them, encrypted
 *   /captcha                      the captcha service's page: pass (ret 0 with a fresh randstr and
 *                                 ticket) or cancel (ret 2), answered through the "captcha" bridge
 *   /logstores/<logstore>/track   the log service (web tracking): records each log
 *   /sdk/point/click              the SDK's log server: records each point, answers code 200
 * pointSdkAtMe() sets the SDK's address settings at this server.
 */
package stubserver;

import com.ly.sdk.point.Config;
import com.ly.sdk.utils.SE;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;
import com.torrevan.baselib.view.captcha.util.CaptchaManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

    private final HttpServer server;
    private final Map<String, Long> totals = new HashMap<>();
    private final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();
    private final List<String> points = new CopyOnWriteArrayList<>();

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/server/sdk/online", this::online);
        server.createContext("/captcha", this::captcha);
        server.createContext("/logstores/", this::track);
        server.createContext("/sdk/point/click", this::point);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void pointSdkAtMe() {
        Config.ONLINE_REPORT_URL = url() + "/server/sdk/online";
        CaptchaManager.captchaUrl = url() + "/captcha";
        AliSLS.endpoint = url();
        ConstantUtils.logBaseUrl = url();
    }

    public List<Map<String, String>> logs() {
        return logs;
    }

    public List<String> points() {
        return points;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void online(HttpExchange exchange) throws IOException {
        try {
            JSONObject report = new JSONObject(SE.DO_DECRYPT(readBody(exchange)));
            String account = report.getString("accountId");
            long interval = report.getLong("intervalTs");
            long total = totals.merge(account, interval, Long::sum);
            long today = totals.merge(account + "@" + LocalDate.now(), interval, Long::sum);
            JSONObject data = new JSONObject().put("curDayDuration", today).put("totalDuration", total)
                    .put("currentTime", System.currentTimeMillis());
            reply(exchange, 200, SE.DO_ENCRYPT(new JSONObject().put("code", 200).put("data", data).toString()));
        } catch (JSONException | RuntimeException e) {
            reply(exchange, 400, new byte[0]);
        }
    }

    private void captcha(HttpExchange exchange) throws IOException {
        String pass = "{\"ret\":0,\"randstr\":\"" + UUID.randomUUID() + "\",\"ticket\":\"" + UUID.randomUUID() + "\"}";
        String page = "<html><body>"
                + "<button onclick='captcha.onResult(JSON.stringify(" + pass + "))'>Pass</button>"
                + "<button onclick='captcha.onResult(JSON.stringify({\"ret\":2}))'>Cancel</button>"
                + "</body></html>";
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        reply(exchange, 200, page.getBytes(StandardCharsets.UTF_8));
    }

    private void track(HttpExchange exchange) throws IOException {
        Map<String, String> log = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            log.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        logs.add(log);
        reply(exchange, 200, new byte[0]);
    }

    private void point(HttpExchange exchange) throws IOException {
        points.add(new String(readBody(exchange), StandardCharsets.UTF_8));
        reply(exchange, 200, "{\"code\":200,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toByteArray();
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
