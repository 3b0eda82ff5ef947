/*
 * Sends the signed-in user's online-time report to Config's stats endpoint and feeds the server's
 * duration totals into the rating system's time-limit handling. reportTime checks the user token,
 * then on a new thread builds the JSON body (creteReportTimeJson with nested common and client
 * objects), posts it through SE.DO_ENCRYPT, and hands the reply bytes to parseTimeReport. The
 * reported interval comes from DurationStatistics' countdown time, so that state is read at send
 * time. The body builder is package-visible so ReportRunnable can send the same request.
 */
package com.ly.sdk.rating.timer;

import android.content.Context;

import com.ly.sdk.LYSDK;
import com.ly.sdk.log.Log;
import com.ly.sdk.plugin.LYUser;
import com.ly.sdk.point.Config;
import com.ly.sdk.rating.LYRatingSystemConfig;
import com.ly.sdk.utils.GUtils;
import com.ly.sdk.utils.LYHttpUtils;
import com.ly.sdk.utils.SE;
import com.ly.sdk.utils.SdkInfo;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LYReport {

    public static void reportTime() {
        Log.d("LYSDK", "LYReport token present = " + (LYSDK.getInstance().getUToken() != null));
        // Reports only when a token exists and its anti-addict type is 0; with no token or any
        // other type, the method returns without sending anything.
        if (LYSDK.getInstance().getUToken() != null && LYSDK.getInstance().getUToken().getAntiAddictType() == 0) {
            // The HTTP post runs off the calling thread because Android forbids network access on
            // the main thread; any exception thrown while posting or parsing is caught and printed
            // inside this thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String urlStr = Config.ONLINE_REPORT_URL;

                        byte[] resultbyte = LYHttpUtils.httpPostByte(urlStr, SE.DO_ENCRYPT(creteReportTimeJson()));
                        Log.d("LYSDK", "reportTime url = " + urlStr);
                        Log.d("LYSDK", "reportTime Json = " + creteReportTimeJson());
                        parseTimeReport(resultbyte);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            return;
        }


    }

    public static String randomGet() {
        UUID uuid = UUID.randomUUID();
        // A UUID string is 36 characters with four hyphens, so the result is 32 hex characters.
        return uuid.toString().replace("-", "");
    }

    public interface CallBack {
        void onSuccess(String result);

        void onFail();
    }

    /**
     * create the json body of the online-time report
     *
     * @return param of json
     */

    static String creteReportTimeJson() {
        // Resulting shape: {accountId, intervalTs, ExtendParamBean, common:{deviceId, packageName,
        // platform, client:{version, buildNo, ...}}}; if a put throws JSONException, the fields
        // added so far are still returned.
        JSONObject timereport = new JSONObject();
        try {
            // Concatenating with an empty string sends the user ID as a JSON string rather than a
            // number.
            timereport.put("accountId", "" + LYSDK.getInstance().getUToken().getUserID());
            timereport.put("intervalTs", DurationStatistics.getInstance().getCountdownTime());
            timereport.put("ExtendParamBean", "");
            timereport.put("common",createCommon(LYSDK.getInstance().getContext()) );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timereport.toString();

    }

    private static JSONObject createCommon(Context context) {
        JSONObject common = new JSONObject();
        try {
            common.put("deviceId", GUtils.getDeviceID(context)); //设备信息
            common.put("packageName", context.getPackageName())   ;
            common.put("platform", "ANDROID");
            common.put("client",createClient() );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return common;
    }

    private static JSONObject createClient(){
        JSONObject client = new JSONObject();
        try {
            client.put("version", SdkInfo.sdkVersionName);
            client.put("buildNo",SdkInfo.SDK_BUILD_VERSION);
            client.put("os",  Config.OS);
            client.put("language", "CHINA");//language
            client.put("sdkServerType", Config.SDKSERVERTYPE);
            client.put("sdkPackageType", "STANDARD");
            client.put("sdkUiType", "MAINLAND");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return client;


    }

    /**
     * deal the result of request
     *
     * @param contentbyte result of request
     */
    private static void parseTimeReport(byte[] contentbyte) {
        String resultstr = SE.DO_DECRYPT(contentbyte);
        Log.d("LYSDK", "resultstr =  " + resultstr);
        try {
            JSONObject json = new JSONObject(resultstr);

            // optInt yields 0 when "code" is missing or not numeric, so such replies take the
            // failure branch just like non-200 codes.
            if (json.optInt("code") == 200) {
                JSONObject data = json.optJSONObject("data");
                // optLong gives 0 for any absent duration field, so a partial reply is passed on
                // with zeros.
                long curDayDuration = data.optLong("curDayDuration");
                long totalDuration = data.optLong("totalDuration");
                long currentTime = data.optLong("currentTime");

                // Durations reach the rating system only when the user plugin reports a nonzero
                // limit type; otherwise a successful reply is read and dropped.
                if (LYUser.getInstance().supportGameLimmitType() != 0) {
                    LYRatingSystemConfig.handleTimeLimmitEevent(curDayDuration, totalDuration, currentTime);
                }

            } else {
                Log.d("LYSDK", "reportTime fail");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
