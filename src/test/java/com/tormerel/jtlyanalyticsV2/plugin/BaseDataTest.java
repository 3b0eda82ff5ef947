/*
 * Tests BaseData, which builds the behaviorPublic JSON block of app, SDK, OS, device and channel
 * fields. The fixed values expected here, such as versions and channel ids, depend on the test
 * build's configuration, and a known ANDROID_ID is written into Robolectric's secure settings.
 * Optional keys such as adid appear only after Point supplies them, so tearDown clears the Google
 * ad id to keep tests independent.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.tormerel.jtlyanalyticsV2.Point;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseDataTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Point.setGoogleADID(null);
    }

    @Test
    public void buildJsonGivesTheBehaviorPublicBlock() throws Exception {
        // ANDROID_ID is written before BaseData is built so android_id can be checked against a
        // known value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        BaseData data = new BaseData(app);
        JSONObject json = data.buildJson();
        assertEquals("behaviorPublic", data.getShortName());
        assertEquals(app.getPackageName(), json.getString("applicationId"));
        assertEquals("1.0.0", json.getString("appVersion"));
        assertEquals("1", json.getString("appBuild"));
        assertEquals("1.0.0", json.getString("sdkVersion"));
        assertEquals("100", json.getString("sdkBuild"));
        assertEquals("Android_" + Build.VERSION.RELEASE, json.getString("osVersion"));
        assertEquals(Build.MODEL, json.getString("deviceModel"));
        assertFalse(json.getString("userAgent").isEmpty());
        assertEquals("a1b2c3", json.getString("android_id"));
        assertEquals("1", json.getString("channelSortId"));
        assertEquals("1001", json.getString("subpackageId"));
        assertEquals("10001", json.getString("channelId"));
        // deviceId and uuid both carry the UUID that SDKInfoCache holds for this app.
        String uuid = SDKInfoCache.getInstance().getLocalUUID(app);
        assertEquals(uuid, json.getString("deviceId"));
        assertEquals(uuid, json.getString("uuid"));
        // With no ad id or imei available, these keys are left out entirely rather than sent
        // empty.
        assertFalse(json.has("adid"));
        assertFalse(json.has("imei"));
    }

    @Test
    public void optionalKeysAppearOnceTheGameHandsThemIn() throws Exception {
        Point.setGoogleADID("ad-42");
        assertEquals("ad-42", new BaseData(app).buildJson().getString("adid"));
    }

    @Test
    public void thinkDataGetsItsSubsetInTheCallersObject() throws Exception {
        JSONObject mine = new JSONObject().put("event", "login");
        // buildJsonForThinkData fills the caller's object in place and returns that same instance,
        // keeping keys already there. It adds a subset such as applicationId and deviceId, but not
        // uploadTime or uuid.
        assertSame(mine, new BaseData(app).buildJsonForThinkData(mine));
        assertEquals("login", mine.getString("event"));
        assertEquals(app.getPackageName(), mine.getString("applicationId"));
        assertTrue(mine.has("deviceId"));
        assertFalse(mine.has("uploadTime"));
        assertFalse(mine.has("uuid"));
    }
}
