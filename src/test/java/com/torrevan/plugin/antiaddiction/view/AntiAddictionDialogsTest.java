/*
 * Robolectric tests for the anti-addiction dialogs ChildLimit, NoticeView and TouristLimit, shown
 * as DialogFragments in a plain Activity. setUp points the SDK at a StubServer and records every
 * AntiAddictionManager callback as "code message" in states. Each test can then check which button
 * reports which code, and which buttons report nothing. The dialogs' HTML text is read back from
 * their WebViews, and click points sent by TouristLimit are read from the server. tearDown
 * restores Constant.isShowLogo, which one test turns off.
 */
package com.torrevan.plugin.antiaddiction.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.peldevik.xianjianshijie.android.R;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionDialogsTest {

    private final List<String> states = new ArrayList<>();
    private Activity activity;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.pointSdkAtMe();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AntiAddictionManager.getInstance().setAntiCallback((code, message) -> states.add(code + " " + message));
    }

    @After
    public void tearDown() {
        server.stop();
        Constant.isShowLogo = true;
    }

    /**
     * Each dialog reads its type under its own argument key, DialogType or TipsType, so the key is
     * passed in. The looper is idled so the fragment transaction runs before the dialog is
     * checked.
     */
    private <T extends DialogFragment> T show(T dialog, String key, int type) {
        Bundle args = new Bundle();
        args.putInt(key, type);
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), "anti");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        // the back key leaves it open
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    /**
     * Returns the HTML passed to the given WebView's last loadDataWithBaseURL call, which is where
     * the dialogs put their configured text.
     */
    private static String text(DialogFragment dialog, int webViewId) {
        return shadowOf((WebView) dialog.getView().findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }

    private static int visibility(DialogFragment dialog, int id) {
        return dialog.getView().findViewById(id).getVisibility();
    }

    /**
     * A null getDialog after the click and an idle shows the fragment was dismissed; every button
     * clicked in these tests closes its dialog.
     */
    private static void click(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog.getDialog());
    }

    @Test
    public void childLimitShowsItsTextAndSwitchAccountReportsItsCode() {
        // Type 1 shows the non-game-hours text and type 2 the time-used-up text. The logo follows
        // Constant.isShowLogo at the moment the dialog is shown. Switch account reports 201 for
        // type 1 and 202 for type 2, each with its own string resource as the message.
        ChildLimit nonGameHours = show(new ChildLimit(), "DialogType", 1);
        assertTrue(text(nonGameHours, R.id.addction_content).contains("非游戏时间"));
        assertEquals(View.VISIBLE, visibility(nonGameHours, R.id.addction_logo));
        click(nonGameHours, R.id.addction_switchAccount);
        Constant.isShowLogo = false;
        ChildLimit expired = show(new ChildLimit(), "DialogType", 2);
        assertTrue(text(expired, R.id.addction_content).contains("游戏时间已用完"));
        assertEquals(View.GONE, visibility(expired, R.id.addction_logo));
        click(expired, R.id.addction_switchAccount);
        assertEquals(List.of("201 " + activity.getString(R.string.antiaddiction_unage_title),
                "202 " + activity.getString(R.string.antiaddiction_unage_limit)), states);
    }

    @Test
    public void noticeViewLaterReportsOnTheReminderAndNowOpensRealName() {
        // On the type 1 reminder, later reports 208 with the login-success text and the close
        // button is hidden. Type 2 shows the close button, and neither its close nor its later
        // button reports anything. Now opens LoginContainerActivity without reporting, so states
        // keeps one entry.
        NoticeView reminder = show(new NoticeView(), "TipsType", 1);
        assertTrue(text(reminder, R.id.addction_content_web).contains("实名认证"));
        assertEquals(View.GONE, visibility(reminder, R.id.addction_content_close));
        click(reminder, R.id.addction_later);
        assertEquals(List.of("208 " + activity.getString(R.string.login_success)), states);
        NoticeView chargeLimit = show(new NoticeView(), "TipsType", 2);
        assertEquals(View.VISIBLE, visibility(chargeLimit, R.id.addction_content_close));
        click(chargeLimit, R.id.addction_content_close);
        click(show(new NoticeView(), "TipsType", 2), R.id.addction_later);
        click(show(new NoticeView(), "TipsType", 1), R.id.addction_now);
        assertEquals(1, states.size());
        assertEquals(LoginContainerActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Idles the looper for up to about 5 seconds until the server holds count points, then
     * requires the count to be exact, so an extra point also fails.
     */
    private void awaitPoints(int count) throws InterruptedException {
        for (int i = 0; i < 500 && server.points().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, server.points().size());
    }

    @Test
    public void touristLimitShowsTheMinutesLeftAndReportsEachClick() throws Exception {
        // 599 seconds left is shown as 9 minutes, so the time is cut down to whole minutes, not
        // rounded up. USERID is carried in the click points.
        Constant.REMAIN_TIME = 599;
        Constant.USERID = "u7";
        TouristLimit tenMinutes = show(new TouristLimit(), "DialogType", 1);
        assertTrue(text(tenMinutes, R.id.addction_content).contains("还剩9分钟"));
        // The close button shows on the type 1 warning and is hidden at type 2, when time is up.
        // Real-name on the warning opens LoginContainerActivity and reports nothing to the
        // callback.
        assertEquals(View.VISIBLE, visibility(tenMinutes, R.id.addiction_close));
        click(tenMinutes, R.id.addiction_realName);
        assertEquals(LoginContainerActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        TouristLimit timesUp = show(new TouristLimit(), "DialogType", 2);
        assertEquals(View.GONE, visibility(timesUp, R.id.addiction_close));
        click(timesUp, R.id.addction_switchAccount);
        click(show(new TouristLimit(), "DialogType", 1), R.id.addction_switchAccount);
        // Switch account reports 204 with the times-up text at type 2 and 203 with the ten-minute
        // text at type 1, in click order. Each of the three clicks also sends one point to the
        // server.
        assertEquals(List.of("204 " + activity.getString(R.string.antiaddiction_tourist_limit_timesup),
                "203 " + activity.getString(R.string.antiaddiction_tourist_limit_10)), states);
        awaitPoints(3);
        assertTrue(server.points().get(0).contains("\"eventId\":\"11_001_click\""));
        assertTrue(server.points().get(0).contains("\"userId\":\"u7\""));
        assertTrue(server.points().get(1).contains("\"eventId\":\"11_002_click\""));
    }
}
