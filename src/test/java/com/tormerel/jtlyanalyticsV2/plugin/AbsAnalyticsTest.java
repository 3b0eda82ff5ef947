/*
 * Tests AbsAnalytics through GamePlugin, a minimal subclass whose isTurnoff returns
 * getConfigParamsEnable for the GUANGDIANTONG_ENABLE_CONFIG meta-data key. In these tests isEnable
 * follows that switch's value. The tests also cover how getParams reads manifest meta-data and how
 * an event map is turned into a Bundle or JSONObject of string values.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbsAnalyticsTest {

    static class GamePlugin extends AbsAnalytics {
        @Override
        public boolean isSupport() {
            return true;
        }

        @Override
        public boolean isTurnoff(Context context) {
            return getConfigParamsEnable(context, "GUANGDIANTONG_ENABLE_CONFIG");
        }

        @Override
        public String getAnalyticsPluginName() {
            return "GamePlugin";
        }

        @Override
        protected String getSimpleName() {
            return "game";
        }
    }

    @Test
    public void aCallersPluginReadsTheManifestAndConvertsEventMaps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GamePlugin plugin = new GamePlugin();
        // With the test manifest's own meta-data the switch reads as on.
        assertTrue(plugin.isEnable(app));
        assertEquals("sample-gdt-secret", plugin.getParams(app, "gdtAppSecretKey"));
        // An empty key gives null, not an empty string.
        assertNull(plugin.getParams(app, ""));
        HashMap<String, Object> event = new HashMap<>();
        event.put("level", 12);
        // Each value is stored in its string form, so the Integer 12 becomes "12" and a null value
        // becomes the text "null" rather than a missing key.
        event.put("role", null);
        Bundle bundle = plugin.getBundle(event);
        assertEquals("12", bundle.getString("level"));
        assertEquals("null", bundle.getString("role"));
        assertEquals("12", plugin.getJsonObject(event).getString("level"));
    }

    @Test
    public void onlyTrueTextInAnyCaseSwitchesAPluginOn() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        GamePlugin plugin = new GamePlugin();
        // "TRUE" passes because case is ignored. "yes", a removed key and a null meta-data bundle
        // all give false, so only the text true in any case turns the plugin on.
        metaData.putString("GUANGDIANTONG_ENABLE_CONFIG", "TRUE");
        assertTrue(plugin.isEnable(app));
        metaData.putString("GUANGDIANTONG_ENABLE_CONFIG", "yes");
        assertFalse(plugin.isEnable(app));
        metaData.remove("GUANGDIANTONG_ENABLE_CONFIG");
        assertFalse(plugin.isEnable(app));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertFalse(plugin.isEnable(app));
    }
}
