/*
 * Robolectric tests for DebugHelper and LogUtils. The log flag can be switched on by a marker file
 * in external storage or by a content provider under the com.qwer.config authority, which serves
 * the static rows array. logFlagAfterSetting clears the flag, reapplies the settings and checks
 * that Logger.isDebug mirrors the result. Printing follows the debug argument of setDebugValues,
 * while uploading to the StubServer follows the log flag. tearDown resets both switches and the
 * rows because they are static and would carry into the next test.
 */
package com.torrevan.baselib.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import com.torrevan.plugin.utils.Logger;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DebugLoggingTest {

    // the rows that the tester's config app answers
    static String[] rows = {};

    /**
     * Answers every query with the caller's projection as its columns and one single-value row per
     * entry of rows, in order. A projection of more or fewer than one column makes addRow throw.
     */
    public static class ConfigProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String row : rows) {
                cursor.addRow(new Object[]{row});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final DebugHelper helper = DebugHelper.getInstance();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Marks external storage as mounted so the marker file under getExternalStorageDirectory
        // can be read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new StubServer();
        server.pointSdkAtMe();
        LogUtils.setContext(app);
    }

    @After
    public void tearDown() {
        helper.setDebugValues(null, false);
        helper.setLogOn(false);
        rows = new String[]{};
        server.stop();
    }

    /**
     * The flag is cleared first, so a true result can only come from this setDebugValues call.
     */
    private boolean logFlagAfterSetting() {
        helper.setLogOn(false);
        helper.setDebugValues(app, false);
        assertEquals(helper.isLogOn(), Logger.isDebug());
        return helper.isLogOn();
    }

    @Test
    public void theMarkerFileOrTheConfigProviderTurnsTheLogFlagOn() throws Exception {
        File marker = new File(Environment.getExternalStorageDirectory(), DebugHelper.DEBUG_FILE_NAME);
        marker.getParentFile().mkdirs();
        assertFalse(logFlagAfterSetting());
        // Text beginning with DEBUGISON turns the flag on, even with more lines after it; a
        // leading space keeps it off.
        Files.writeString(marker.toPath(), "DEBUGISON\nmore");
        assertTrue(logFlagAfterSetting());
        Files.writeString(marker.toPath(), " DEBUGISON");
        assertFalse(logFlagAfterSetting());
        // Once the file is gone the provider decides. Rows release, debug turn the flag on, and
        // rows debug, release leave it off, so in these cases the flag follows the last row.
        marker.delete();
        Robolectric.setupContentProvider(ConfigProvider.class, "com.qwer.config");
        rows = new String[]{"release", "debug"};
        assertTrue(logFlagAfterSetting());
        rows = new String[]{"debug", "release"};
        assertFalse(logFlagAfterSetting());
    }

    @Test
    public void logUtilsPrintsWithDebugOnAndUploadsOnlyWithTheLogFlag() throws Exception {
        // Before debug is on, LogUtils.i prints nothing. With debug on, i and w print under the
        // default EDF_SDK tag and d and e under the tag given, two lines each.
        LogUtils.i("quiet");
        assertTrue(ShadowLog.getLogsForTag("EDF_SDK").isEmpty());
        helper.setDebugValues(app, true);
        LogUtils.i("info");
        LogUtils.d("T", "debug");
        LogUtils.w("warn");
        LogUtils.e("T", "error");
        assertEquals(2, ShadowLog.getLogsForTag("EDF_SDK").size());
        assertEquals(2, ShadowLog.getLogsForTag("T").size());
        // Only after setLogOn(true) does a log reach the StubServer. The loop waits up to about 5
        // seconds for the upload, whose log field holds the message and whose __source__ holds the
        // package name. The list has one entry, so the error printed earlier with only debug on
        // was not uploaded.
        helper.setLogOn(true);
        LogUtils.e("uploaded");
        for (int i = 0; i < 500 && server.logs().isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(List.of("uploaded"), server.logs().stream().map(log -> log.get("log")).toList());
        assertEquals(app.getPackageName(), server.logs().get(0).get("__source__"));
    }
}
