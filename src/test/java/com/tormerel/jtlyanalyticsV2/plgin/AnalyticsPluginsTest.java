/*
 * Robolectric tests for the BaiduOCPCAnalytics and GDTSDKAnalytics plugins. Every call a plugin
 * makes into its SDK is read back from ShadowLog under the tag BaiduAction or GDTAction. Each test
 * therefore compares an ordered list of call strings, so a missing, extra or reordered call fails
 * it. Manifest meta-data, which holds the plugins' on/off switches, is edited in place through the
 * shadow package manager.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPluginsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the message of every log line under the tag, in logging order.
     */
    private static List<String> sdkCalls(String tag) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            calls.add(item.msg);
        }
        return calls;
    }

    private Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /**
     * Pairs alternate arguments as key and value: event("zfMn", 600) gives {zfMn=600}. An odd
     * argument count makes the last key read past the array, and a non-String key fails the cast.
     */
    private static HashMap<String, Object> event(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void baiduPassesEventsPrivacyOaidAndOnePermissionResult() {
        BaiduOCPCAnalytics baidu = BaiduOCPCAnalytics.getInstance();
        baidu.init(app);
        // sdk_login and sdk_register become LOGIN and REGISTER whatever their method.
        // media_recharge becomes PURCHASE with the amount as a string, and register and levelup
        // become CREATE_ROLE and UPGRADE. chat has no mapping and logs nothing.
        baidu.doCustomizeEvent(app, "sdk_login", event("method", "phone"));
        baidu.doCustomizeEvent(app, "sdk_register", event("method", "phone"));
        baidu.doCustomizeEvent(app, "media_recharge", event("zfMn", 600));
        baidu.doCustomizeEvent(app, "register", event());
        baidu.doCustomizeEvent(app, "levelup", event());
        baidu.doCustomizeEvent(app, "chat", event());
        baidu.setPrivacyStatusAgree(app);
        baidu.setBaiduocpcOaid("oaid-1");
        // The first permission result comes before READ_PHONE_STATE is granted and is dropped. Of
        // the two results after the grant, only one is forwarded, with request code 1024 and
        // result 0 (granted), so the list holds a single onRequestPermissionsResult.
        baidu.onRequestPermissionsResult(1, null, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        baidu.onRequestPermissionsResult(1, null, null);
        baidu.onRequestPermissionsResult(1, null, null);
        assertEquals(List.of("setPrintLog true", "init 12345 sample-baidu-secret", "logAction LOGIN",
                "logAction REGISTER", "logAction PURCHASE {\"zfMn\":\"600\"}", "logAction CREATE_ROLE",
                "logAction UPGRADE", "setPrivacyStatus 1", "setOaid oaid-1",
                "onRequestPermissionsResult 1024 [android.permission.READ_PHONE_STATE] [0]"), sdkCalls("BaiduAction"));
    }

    @Test
    public void gdtPassesEventsAndInitsWithTheApksChannelWhereOneIsWritten() throws Exception {
        GDTSDKAnalytics gdt = GDTSDKAnalytics.getInstance();
        gdt.init(app);
        // In GDT, sdk_login logs the login method passed in and sdk_register logs REGISTER.
        // media_recharge becomes onPurchase with product id, count 1, CNY and amount, register
        // becomes onCreateRole with the role name, and levelup becomes onUpdateLevel. activate and
        // onResume each log START_APP.
        gdt.doCustomizeEvent(app, "sdk_login", event("method", "WECHAT"));
        gdt.doCustomizeEvent(app, "sdk_register", event());
        gdt.doCustomizeEvent(app, "media_recharge", event("buyProductId", "gem60", "zfMn", "600"));
        gdt.doCustomizeEvent(app, "register", event("roleName", "hero"));
        gdt.doCustomizeEvent(app, "levelup", event("roleLevel", "12"));
        gdt.doCustomizeEvent(app, "activate", event());
        gdt.onResume(Robolectric.buildActivity(Activity.class).get());
        // The temporary APK is a zip with one entry and an archive comment holding a channel name.
        // Both the package manager's and the live ApplicationInfo's sourceDir are pointed at it,
        // and the second init then adds that channel to its init call.
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.setComment("huawei");
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir = apk.getPath();
        app.getApplicationInfo().sourceDir = apk.getPath();
        gdt.init(app);
        assertEquals(List.of("init 67890 sample-gdt-secret", "logAction WECHAT", "logAction REGISTER",
                "onPurchase gem60 1 CNY 600 true", "onCreateRole hero", "onUpdateLevel 12", "logAction START_APP",
                "logAction START_APP", "init 67890 sample-gdt-secret CHANNEL_TENCENT huawei"), sdkCalls("GDTAction"));
    }

    @Test
    public void pluginsSwitchedOffInTheManifestSendNothing() {
        // One switch is turned off with a boolean false and the other with the text "off",
        // covering both value types; with either, init, events and onResume log nothing.
        metaData().putBoolean("BAIDUOCPC_ENABLE_CONFIG", false);
        metaData().putString("GUANGDIANTONG_ENABLE_CONFIG", "off");
        BaiduOCPCAnalytics.getInstance().init(app);
        BaiduOCPCAnalytics.getInstance().doCustomizeEvent(app, "sdk_login", event());
        GDTSDKAnalytics.getInstance().init(app);
        GDTSDKAnalytics.getInstance().doCustomizeEvent(app, "sdk_register", event());
        GDTSDKAnalytics.getInstance().onResume(Robolectric.buildActivity(Activity.class).get());
        assertTrue(sdkCalls("BaiduAction").isEmpty());
        assertTrue(sdkCalls("GDTAction").isEmpty());
    }
}
