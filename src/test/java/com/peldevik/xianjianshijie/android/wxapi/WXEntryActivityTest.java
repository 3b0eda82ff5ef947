/*
 * Builds WXEntryActivity through create, start and resume and checks three things: it is a
 * LoginContainerActivity, it reached RESUMED, and its manifest entry is exported so another app
 * can start it.
 */
package com.peldevik.xianjianshijie.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.torrevan.logic.login.ui.activity.LoginContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void wechatStartsTheExportedLoginContainer() throws Exception {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(activity instanceof LoginContainerActivity);
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        // getActivityInfo reads the component's manifest declaration; if the activity is not
        // declared, it throws NameNotFoundException instead of returning a flag.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(activity, WXEntryActivity.class), PackageManager.GET_META_DATA).exported);
    }
}
