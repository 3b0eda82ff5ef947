/*
 * The start: runs the SDK as a game would, under Robolectric, against the stub server of stubs/.
 * Not one of the tests (the default run leaves it out); `mvn -B test -Dtest=StartExample` runs it.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;

import com.ly.sdk.LYSDK;
import com.ly.sdk.UToken;
import com.ly.sdk.plugin.LYUser;
import com.ly.sdk.rating.LYRatingSystemConfig;
import com.ly.sdk.rating.timer.DurationStatistics;
import com.ly.sdk.rating.timer.LYReport;
import com.peldevik.xianjianshijie.android.wxapi.WXEntryActivity;
import com.tormerel.jtlyanalyticsV2.plgin.BaiduOCPCAnalytics;
import com.tormerel.jtlyanalyticsV2.plgin.GDTSDKAnalytics;
import com.tormerel.jtlyanalyticsV2.plugin.BaseData;
import com.torrevan.baselib.https.base.HttpManger;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.view.TouristLimit;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Each step below hands its result to out from whatever thread the callback runs on and prints
     * it with poll, so a step whose callback never fires prints null instead of blocking the run.
     */
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server binds a free port chosen when it starts, so pointSdkAtMe must run before the
        // SDK calls below for the addresses they read to name this local server.
        StubServer server = new StubServer();
        server.pointSdkAtMe();
        // poll with a timeout returns null once the wait runs out, so a reply that never comes
        // shows up as a printed null.
        BlockingQueue<String> out = new LinkedBlockingQueue<>();

        // setup takes the activity through create, start and resume, and the activity is used
        // later as the request's context and as the dialog's fragment manager.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        System.out.println("WXEntryActivity: " + ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));

        LYSDK.getInstance().init(app);
        LYSDK.getInstance().setUToken(new UToken(10001, 0));
        LYUser.getInstance().setGameLimmitType(1);
        // The listener is set before reportTime so that the reply to that report can reach out,
        // and the poll below waits up to ten seconds for it.
        LYRatingSystemConfig.setTimeLimitListener((day, total, time) ->
                out.add("online-time totals: today " + day + " s, in all " + total + " s"));
        LYReport.reportTime();
        System.out.println(out.poll(10, TimeUnit.SECONDS));
        // onFail adds nothing to out, so a failed timed report prints null only after the full
        // ten-second wait, and stop runs only after that wait.
        DurationStatistics.getInstance().start(app, 1, new LYReport.CallBack() {
            @Override
            public void onSuccess(String result) {
                out.add("timed report reply: " + result);
            }

            @Override
            public void onFail() {
            }
        });
        System.out.println(out.poll(10, TimeUnit.SECONDS));
        DurationStatistics.getInstance().stop();

        // The same map goes to both analytics plugins, so their logged calls can be compared side
        // by side.
        HashMap<String, Object> recharge = new HashMap<>();
        recharge.put("buyProductId", "gem60");
        recharge.put("zfMn", 600);
        BaiduOCPCAnalytics.getInstance().init(app);
        BaiduOCPCAnalytics.getInstance().doCustomizeEvent(app, "media_recharge", recharge);
        GDTSDKAnalytics.getInstance().init(app);
        GDTSDKAnalytics.getInstance().doCustomizeEvent(app, "media_recharge", recharge);
        // ShadowLog keeps every android.util.Log call, and the stubs log each call they receive
        // under these two tags, so this prints what the plugins passed on.
        for (String sdk : new String[]{"BaiduAction", "GDTAction"}) {
            for (ShadowLog.LogItem call : ShadowLog.getLogsForTag(sdk)) {
                System.out.println(sdk + ": " + call.msg);
            }
        }

        System.out.println("behaviorPublic: " + new BaseData(app).buildJson().toString(2));

        // pointSdkAtMe set ConstantUtils.logBaseUrl to the stub server, so this POST goes to its
        // point handler, which answers code 200.
        Request request = new Request(Request.RequestType.POST, ConstantUtils.logBaseUrl + "/sdk/point/click",
                "{\"common\":{},\"eventId\":\"example\"}", "example");
        HttpManger.request(activity, request, new GsonCallback<ResultBean>() {
            @Override
            public void onFinish(ResultBean result) {
                out.add("request result code: " + result.getCode());
            }

            @Override
            public void onFailure(ResultBean result) {
                out.add("request failed: " + (result == null ? null : result.getCode()));
            }
        });
        // Each pass runs whatever is queued on the main Looper so that a callback delivered there
        // can fire, and the loop stops at the first result or after 500 passes of at least 10 ms
        // each.
        for (int i = 0; i < 500 && out.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A poll with no timeout returns null at once if the loop ran out without any result.
        System.out.println(out.poll());

        DebugHelper.getInstance().setDebugValues(app, true);
        DebugHelper.getInstance().setLogOn(true);
        LogUtils.setContext(app);
        LogUtils.i("EDF", "hello from the example");
        // server.logs() fills only when a track request reaches the stub server, so this waits up
        // to about five seconds of sleeps for the upload.
        for (int i = 0; i < 500 && server.logs().isEmpty(); i++) {
            Thread.sleep(10);
        }
        System.out.println("uploaded log: " + server.logs());
        DebugHelper.getInstance().setLogOn(false);

        AntiAddictionManager.getInstance().setAntiCallback((code, message) -> out.add("anti-addiction callback: " + code + " " + message));
        Constant.REMAIN_TIME = 600;
        TouristLimit dialog = new TouristLimit();
        Bundle args = new Bundle();
        args.putInt("DialogType", 1);
        dialog.setArguments(args);
        // show commits a fragment transaction, and idling the main Looper lets it run so that
        // getView returns the dialog's view and not null.
        dialog.show(activity.getFragmentManager(), "tourist");
        shadowOf(Looper.getMainLooper()).idle();
        // The button's id is looked up by its resource name at run time through GetResUtils.
        dialog.getView().findViewById(GetResUtils.getId(activity, "addction_switchAccount")).performClick();
        System.out.println(out.poll());
        // stop is reached only when no step above throws, so an exception leaves the server
        // running.
        server.stop();
    }
}
