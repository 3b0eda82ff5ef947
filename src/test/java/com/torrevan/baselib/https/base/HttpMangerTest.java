/*
 * Robolectric tests for HttpManger.request against an in-process com.sun HttpServer on a free
 * local port. The server records each request as method, Gray-Version header and body, and answers
 * it with a JSON body whose code is the next one in the codes queue. Each test therefore queues
 * exactly one code per request it expects the server to see. Results reach a GsonCallback as
 * "finish" or "failure" lines. await idles the main looper while waiting, because callbacks,
 * dialogs and the captcha WebView only run there when Robolectric idles it. tearDown resets the
 * static ConstantUtils flags that the tests change.
 */
package com.torrevan.baselib.https.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.CaptchaManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HttpMangerTest {

    private final Queue<Integer> codes = new ConcurrentLinkedQueue<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String url;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; the chosen port is read back into url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Gray-Version")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Each reply consumes the next queued code. A request beyond the queued ones makes
            // remove throw, so it gets no JSON reply.
            byte[] reply = ("{\"code\":" + codes.remove() + ",\"msg\":\"busy\"}").getBytes(StandardCharsets.UTF_8);
            // The HTTP status is 200 every time; only the code inside the body varies.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        // The backup base URL is this same server, so a request moved to the backup line still
        // reaches this handler.
        ConstantUtils.backupBaseUrl = url;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        ConstantUtils.isLogin = false;
        ConstantUtils.isGrayVersion = false;
    }

    private void send(Request.RequestType type, String address) {
        // Every request sends the same body with a common object, which lets the captcha test see
        // fields added to it on resend.
        HttpManger.request(activity, new Request(type, address, "{\"common\":{\"a\":1}}", "test"), new GsonCallback<ResultBean>() {
            @Override
            public void onFinish(ResultBean result) {
                results.add("finish " + result.getCode());
            }

            @Override
            public void onFailure(ResultBean result) {
                results.add("failure " + (result == null ? null : result.getCode()));
            }
        });
    }

    /**
     * Checks the condition up to 500 times, 10 ms apart (about 5 seconds), idling the main looper
     * each round so posted work runs. It fails if the condition is still false after that.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits for at least as many results as expected and then compares the whole list, so an extra
     * or out-of-order result also fails.
     */
    private void awaitResults(String... expected) throws InterruptedException {
        await(() -> results.size() >= expected.length);
        assertEquals(List.of(expected), results);
    }

    @Test
    public void code200FinishesAndCode0FinishesOnlyAGet() throws Exception {
        // Body code 200 finishes both a POST and a GET. Code 0 finishes a GET, but a POST with
        // code 0 fails, as the third result shows.
        codes.addAll(List.of(200, 0, 0));
        send(Request.RequestType.POST, url + "/a");
        awaitResults("finish 200");
        send(Request.RequestType.GET, url + "/a");
        awaitResults("finish 200", "finish 0");
        send(Request.RequestType.POST, url + "/a");
        awaitResults("finish 200", "finish 0", "failure 0");
    }

    @Test
    public void grayModeAddsItsHeader() throws Exception {
        codes.addAll(List.of(200, 200));
        send(Request.RequestType.POST, url + "/a");
        awaitResults("finish 200");
        ConstantUtils.isGrayVersion = true;
        send(Request.RequestType.POST, url + "/a");
        awaitResults("finish 200", "finish 200");
        // Without gray mode the Gray-Version header is absent and recorded as null; with
        // isGrayVersion set it is sent as "true".
        assertTrue(received.get(0).startsWith("POST null "));
        assertTrue(received.get(1).startsWith("POST true "));
    }

    /**
     * Code 6001 shows a dialog whose content view's first child is a WebView loading captchaUrl
     * with ?code=6001. The CaptchaBridge registered on that WebView as "captcha" is returned, so a
     * test can answer the way the page would.
     */
    private CaptchaManager.CaptchaBridge showCaptcha() throws Exception {
        send(Request.RequestType.POST, url + "/pay");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(CaptchaManager.captchaUrl + "?code=6001", shadowOf(page).getLastLoadedUrl());
        return (CaptchaManager.CaptchaBridge) shadowOf(page).getJavascriptInterface("captcha");
    }

    @Test
    public void aPassedCaptchaResendsWithItsTicketAndACancelFails() throws Exception {
        codes.addAll(List.of(6001, 200, 6001));
        // A result with ret 0 resends the original request, answered here with 200. The resent
        // body gets common.requestLimit holding the ticket and randstr and keeps the existing
        // common.a.
        showCaptcha().onResult("{\"ret\":0,\"randstr\":\"r1\",\"ticket\":\"t1\"}");
        awaitResults("finish 200");
        // Removing the "POST null " prefix, which is the method and the absent gray header, leaves
        // the resent body.
        JSONObject resent = new JSONObject(received.get(1).substring("POST null ".length()));
        assertEquals("t1", resent.getJSONObject("common").getJSONObject("requestLimit").getString("ticket"));
        assertEquals("r1", resent.getJSONObject("common").getJSONObject("requestLimit").getString("randstr"));
        assertEquals(1, resent.getJSONObject("common").getInt("a"));
        // Any other ret, here 2, counts as a cancel: nothing is resent and the callback fails with
        // code 6001.
        showCaptcha().onResult("{\"ret\":2}");
        awaitResults("finish 200", "failure 6001");
    }

    private void click(int button) throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void rateLimitRetriesAndTheSwitchOfLineMovesTheMainHostToTheBackup() throws Exception {
        // The queued codes trace the dialog flow. First, 429, then the positive button, then 429,
        // then the negative button, then 200: three requests, after which the line is switched.
        // The later request to the main host then gets 429, one negative click, then 200, five
        // requests in all.
        codes.addAll(List.of(429, 429, 200, 429, 200));
        send(Request.RequestType.POST, url + "/a");
        click(AlertDialog.BUTTON_POSITIVE);
        click(AlertDialog.BUTTON_NEGATIVE);
        awaitResults("finish 200");
        assertEquals(3, received.size());
        // the line is switched: the main host's request reaches the backup host
        send(Request.RequestType.POST, "https://sdkapi.gamesdk.example/a");
        click(AlertDialog.BUTTON_NEGATIVE);
        awaitResults("finish 200", "finish 200");
        assertEquals(5, received.size());
    }

    @Test
    public void anInvalidTokenRunsTheLoginsHandlerOnlyWhenLoggedIn() throws Exception {
        List<String> handled = new CopyOnWriteArrayList<>();
        // While logged out, code 1101 only fails the callback. Once isLogin is true, the
        // token-invalid handler runs and no second result is added, so results still holds the
        // first failure alone.
        CaptchaLimitingManager.getInstance().setTokenInvalidCallBack(() -> handled.add("token"));
        codes.addAll(List.of(1101, 1101));
        send(Request.RequestType.POST, url + "/a");
        awaitResults("failure 1101");
        ConstantUtils.isLogin = true;
        send(Request.RequestType.POST, url + "/a");
        await(() -> !handled.isEmpty());
        assertEquals(List.of("failure 1101"), results);
    }

    @Test
    public void domainTimeoutStoresTheTimeAndFails() throws Exception {
        // The request names the main host in its host parameter while backupBaseUrl names another
        // host. Code 9001 then fails the request and stores a positive time under DOMAIN_TIME in
        // the edfdomaintime preferences.
        ConstantUtils.backupBaseUrl = "https://sdkapi.gamesdk-backup.example";
        codes.addAll(List.of(9001));
        send(Request.RequestType.POST, url + "/a?host=https://sdkapi.gamesdk.example");
        awaitResults("failure 9001");
        String stored = activity.getSharedPreferences("edfdomaintime", 0).getString("DOMAIN_TIME", "");
        assertTrue(Long.parseLong(stored) > 0);
    }

    @Test
    public void anUnreachableServerFailsWithNull() throws Exception {
        int closedPort;
        // Binding a ServerSocket on port 0 and then closing it leaves a port with nothing
        // listening. The request gets no response body at all, so the failure callback receives a
        // null result.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        send(Request.RequestType.GET, "http://127.0.0.1:" + closedPort + "/a");
        awaitResults("failure null");
        assertNotEquals(0, closedPort);
    }
}
