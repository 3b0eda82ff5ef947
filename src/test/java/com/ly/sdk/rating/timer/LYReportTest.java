/*
 * Robolectric tests for LYReport and DurationStatistics, run against a StubServer that the SDK is
 * pointed at before init. setUp gives the user limit type 1 and sends every time-limit callback
 * into the totals queue as a [day, total, time] array. Tests read that queue with a timeout, so a
 * report that never arrives fails the test instead of hanging it. Each report is expected to raise
 * the account's total by one countdown interval, so totals are checked as multiples of
 * getCountdownTime. tearDown stops the duration timer and clears the listener so no late report
 * reaches the next test.
 */
package com.ly.sdk.rating.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ly.sdk.LYSDK;
import com.ly.sdk.UToken;
import com.ly.sdk.plugin.LYUser;
import com.ly.sdk.rating.LYRatingSystemConfig;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LYReportTest {

    private final BlockingQueue<long[]> totals = new LinkedBlockingQueue<>();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.pointSdkAtMe();
        LYSDK.getInstance().init(RuntimeEnvironment.getApplication());
        LYUser.getInstance().setGameLimmitType(1);
        LYRatingSystemConfig.setTimeLimitListener((day, total, time) -> totals.add(new long[]{day, total, time}));
    }

    @After
    public void tearDown() {
        DurationStatistics.getInstance().stop();
        LYRatingSystemConfig.setTimeLimitListener(null);
        server.stop();
    }

    @Test
    public void reportHandsTheServersGrowingTotalsToTheRatingSystem() throws Exception {
        LYSDK.getInstance().setUToken(new UToken(1001, 0));
        long interval = DurationStatistics.getInstance().getCountdownTime();
        LYReport.reportTime();
        long[] first = totals.poll(10, TimeUnit.SECONDS);
        // Account 1001 starts from zero, so its first report gives both day and total as one
        // interval.
        assertEquals(interval, first[0]);
        assertEquals(interval, first[1]);
        LYReport.reportTime();
        // A second report for the same token adds another interval: the total becomes 2 ×
        // interval.
        assertEquals(2 * interval, totals.poll(10, TimeUnit.SECONDS)[1]);
    }

    @Test
    public void onlyAnAntiAddictTypeZeroTokenWithALimitTypeReachesTheListener() throws Exception {
        // A null token, a token built with 1 as its second argument, and limit type 0 each keep
        // the listener silent; the 2-second poll finding nothing covers all three calls.
        LYSDK.getInstance().setUToken(null);
        LYReport.reportTime();
        LYSDK.getInstance().setUToken(new UToken(1002, 1));
        LYReport.reportTime();
        LYSDK.getInstance().setUToken(new UToken(1002, 0));
        LYUser.getInstance().setGameLimmitType(0);
        LYReport.reportTime();
        assertNull(totals.poll(2, TimeUnit.SECONDS));
        // only the last report was sent: the server counted one interval for the account
        LYUser.getInstance().setGameLimmitType(1);
        LYReport.reportTime();
        // The report sent under limit type 0 plus this one give the 1002 account two intervals, so
        // the expected total is 2 × interval.
        assertEquals(2 * DurationStatistics.getInstance().getCountdownTime(), totals.poll(10, TimeUnit.SECONDS)[1]);
    }

    @Test
    public void timedReportsReachTheCallbackUntilStopped() throws Exception {
        LYSDK.getInstance().setUToken(new UToken(1003, 0));
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        // With an interval of 1, the timed reports bring back raw JSON replies whose
        // data.totalDuration reads 1 and then 2.
        DurationStatistics.getInstance().start(RuntimeEnvironment.getApplication(), 1, new LYReport.CallBack() {
            @Override
            public void onSuccess(String result) {
                replies.add(result);
            }

            @Override
            public void onFail() {
            }
        });
        assertEquals(1, new JSONObject(replies.poll(10, TimeUnit.SECONDS)).getJSONObject("data").getLong("totalDuration"));
        assertEquals(2, new JSONObject(replies.poll(10, TimeUnit.SECONDS)).getJSONObject("data").getLong("totalDuration"));
        // Clearing after stop drops any reply already on its way, so the empty 2-second poll shows
        // that no timed report is sent after stop.
        DurationStatistics.getInstance().stop();
        replies.clear();
        assertNull(replies.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void randomGetGivesANew32HexId() {
        String id = LYReport.randomGet();
        // The id is 32 lowercase hex characters, and two calls give different ids.
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertNotEquals(id, LYReport.randomGet());
    }
}
