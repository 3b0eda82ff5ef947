/*
 * Takes a snapshot of app, SDK and device identifiers when constructed and serialises it as the
 * behaviorPublic JSON block. The constructor pulls each value once from SDKInfoCache, AssetsUtil,
 * Point, Config and the package manager. Every later build therefore reuses the same values,
 * including the time stamp taken at construction. buildJson writes a fixed set of keys, plus
 * optional keys only when they are non-empty. buildJsonForThinkData writes a smaller subset into
 * an object the caller supplies.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;
import com.tormerel.jtlyanalyticsV2.utils.Config;
import com.tormerel.jtlyanalyticsV2.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseData implements JsonParseInterface{
    /**
     * Returned by getShortName as the name of this block.
     */
    private final String basicDataJsonName = "behaviorPublic"; //json 名

    private String uploadTime;  //上传时间
    private String channelSortId; //渠道大分类id
    private String applicationId; //操作系统应用包名
    private String subpackageId; //u8子渠道id
    private String idfa; //苹果独家 IOS 下存储该字段
    private String idfv; //苹果独家 IOS 下存储该字段
    private String caid1; //可信匿名设备标识1
    private String caid2;  //可信匿名设备标识2
    private String caidVersion;  //可信匿名设备版本
    private String imei;
    private String oaid;
    private String androidid;
    private String imsi;
    private String channelId; //渠道具体id
    private String deviceId; //设备ID
    private String uuid; //本地UUID
    private String adid; //谷歌广告ID
    private String appInstanceId; //谷歌特用
    private String appsflyerId; //AppsFlyer ID
    /**
     * These three values are fixed at construction and are written by every buildJson call.
     */
    private String sdkPackageType = "STANDARD"; //标准包STANDARD
    private String sdkServerType = Config.SDKSERVERTYPE;
    private String sdkUiType = "API(无UI风格)";
    private String sdkVersion;  //sdk版本号
    private String sdkBuild;
    private String appVersion;
    private String appBuild;
    private String osVersion;
    private String platformType;
    private String userAgent;
    private String deviceModel; //设备型号
    private String dataType; //数据类型

    /**
     * Suppresses the lint warning about reading hardware identifiers such as the Android ID and
     * IMEI gathered below.
     */
    @SuppressLint("HardwareIds")
    public BaseData(Context context) {
        // Uses the default locale and time zone; the stamp is fixed when the object is built, so
        // reusing one BaseData repeats the same uploadTime.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        uploadTime = dt.format(new Date()); //时间

        channelSortId = AssetsUtil.getChannelSortId(context); //渠道大分类id

        applicationId = context.getPackageName(); //操作系统应用包名
        // Null or empty becomes "", so applicationId is always a non-null string.
        if (TextUtils.isEmpty(applicationId)) {
            applicationId = "";
        }
        // subpackageId is set only for the U8 server type, compared ignoring case; otherwise it
        // stays null and both builders omit it.
        if (Config.SDKSERVERTYPE.equalsIgnoreCase("U8")) {
            subpackageId = AssetsUtil.getProjectId(context); //u8子渠道id
        }
        imei = SDKInfoCache.getInstance().getCurrentImei(context);
        oaid = SDKInfoCache.getInstance().getOaid(context);
        androidid = SDKInfoCache.getInstance().getAndroidId(context);
        imsi = SDKInfoCache.getInstance().getIMSI(context);
        channelId = AssetsUtil.getChannelId(context);
        // deviceId and uuid both come from getLocalUUID, so the two keys carry the value that
        // method returns.
        deviceId = SDKInfoCache.getInstance().getLocalUUID(context);
        uuid = SDKInfoCache.getInstance().getLocalUUID(context);
        adid = Point.getGoogleADID(context);
        appInstanceId = Point.getGoogleAppInstanceId(context);
        appsflyerId = Point.getAFId(context);

        sdkVersion = SDKInfoCache.getInstance().sdkVersion;
        osVersion = "Android_"+android.os.Build.VERSION.RELEASE;
        sdkBuild = SDKInfoCache.getInstance().SDK_BUILD_VERSION;
        // getPackageInfo returns null when the package is not found, and requireNonNull then
        // throws NullPointerException out of the constructor.
        appVersion = Objects.requireNonNull(getPackageInfo(context, applicationId)).versionName;
        // The int versionCode is turned into text, e.g. 42 gives "42".
        appBuild = String.valueOf(Objects.requireNonNull(getPackageInfo(context, applicationId)).versionCode);
        deviceModel = SDKInfoCache.getInstance().getPhoneMod(context);
        // Fallback order: an empty string from the cache is replaced by Build.MODEL, but a null
        // from the cache skips that step and becomes "" at the next check; a null or empty
        // Build.MODEL also ends as "".
        if ("".equals(deviceModel)) {
            deviceModel = Build.MODEL;
        }
        if (deviceModel == null || "".equals(deviceModel)) {
            deviceModel = "";
        }
        userAgent = SDKInfoCache.getInstance().getWebViewUA(context);
    }

    /**
     * Flags 0 requests only the basic package record; a missing package is caught and reported as
     * null.
     */
    private PackageInfo getPackageInfo(Context context, String pkg) {
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        try {
            pi = pm.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return pi;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // These keys are written every time, but org.json removes a key when put is given a
            // null value, so a null imsi or android_id is left out.
            jsonObject.put("uploadTime", uploadTime);
            jsonObject.put("applicationId", applicationId);
            jsonObject.put("android_id", androidid);
            jsonObject.put("imsi", imsi);
            jsonObject.put("sdkPackageType", sdkPackageType);
            jsonObject.put("sdkUiType", sdkUiType);
            jsonObject.put("sdkServerType", sdkServerType);
            jsonObject.put("sdkVersion", sdkVersion);
            jsonObject.put("sdkBuild", sdkBuild);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("appBuild", appBuild);
            jsonObject.put("osVersion", osVersion);
            // Always the literal "Android"; the platformType field is not read.
            jsonObject.put("platformType", "Android");
            jsonObject.put("userAgent", userAgent);
            jsonObject.put("deviceModel", deviceModel);
            // From here on, keys are added only when non-empty, so an empty string is omitted
            // rather than sent as "".
            if (!TextUtils.isEmpty(channelSortId)) {
                jsonObject.put("channelSortId", channelSortId);
            }
            if (!TextUtils.isEmpty(subpackageId)) {
                jsonObject.put("subpackageId", subpackageId);
            }
            if (!TextUtils.isEmpty(idfa)) {
                jsonObject.put("idfa", idfa);
            }
            if (!TextUtils.isEmpty(idfv)) {
                jsonObject.put("idfv", idfv);
            }
            if (!TextUtils.isEmpty(caid1)) {
                jsonObject.put("caid1", caid1);
            }
            if (!TextUtils.isEmpty(caid2)) {
                jsonObject.put("caid2", caid2);
            }
            if (!TextUtils.isEmpty(caidVersion)) {
                jsonObject.put("caidVersion", caidVersion);
            }
            if (!TextUtils.isEmpty(imei)) {
                jsonObject.put("imei", imei);
            }
            if (!TextUtils.isEmpty(oaid)) {
                jsonObject.put("oaid", oaid);
            }
            if (!TextUtils.isEmpty(channelId)) {
                jsonObject.put("channelId", channelId);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
            }
            if (!TextUtils.isEmpty(uuid)) {
                jsonObject.put("uuid", uuid);
            }
            if (!TextUtils.isEmpty(adid)) {
                jsonObject.put("adid", adid);
            }
            if (!TextUtils.isEmpty(appInstanceId)) {
                jsonObject.put("appInstanceId", appInstanceId);
            }
            if (!TextUtils.isEmpty(appsflyerId)) {
                jsonObject.put("appsflyerId", appsflyerId);
            }

        } catch (JSONException e) {
            Log.e("egmc","e.printStackTrace ",e);
            // On any JSONException the whole result is discarded and null is returned, so callers
            // must check for null.
            jsonObject = null;
        }
        return jsonObject;
    }
    /**
     * Writes into and returns the caller's object, overwriting keys with the same names, and
     * leaves out fields such as uploadTime, userAgent and uuid that buildJson sends.
     */
    public JSONObject buildJsonForThinkData(JSONObject jsonObject) {
        try {
            jsonObject.put("applicationId", applicationId);
            jsonObject.put("android_id", androidid);
            jsonObject.put("imsi", imsi);
            jsonObject.put("sdkVersion", sdkVersion);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("platformType", "Android");
            jsonObject.put("deviceModel", deviceModel);
            if (!TextUtils.isEmpty(channelSortId)) {
                jsonObject.put("channelSortId", channelSortId);
            }
            if (!TextUtils.isEmpty(subpackageId)) {
                jsonObject.put("subpackageId", subpackageId);
            }
            if (!TextUtils.isEmpty(idfa)) {
                jsonObject.put("idfa", idfa);
            }
            if (!TextUtils.isEmpty(idfv)) {
                jsonObject.put("idfv", idfv);
            }
            if (!TextUtils.isEmpty(imei)) {
                jsonObject.put("imei", imei);
            }
            if (!TextUtils.isEmpty(oaid)) {
                jsonObject.put("oaid", oaid);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
            }
        } catch (JSONException e) {
            Log.e("egmc","e.printStackTrace ",e);
            // Returns null even though the caller's object may already hold some of the keys
            // written above.
            jsonObject = null;
        }
        return  jsonObject;
    }
    @Override
    public void parseJson(JSONObject jsonObject) {

    }

    @Override
    public String getShortName() {
        return basicDataJsonName;
    }

    @Override
    public String getDataType() {
        // Constant "1", independent of the dataType field.
        return "1";
    }

    @Override
    public String toString() {
        // Lists every field, including ones buildJson never writes, with unset values printed as
        // null.
        return "BaseData{" +
                "basicDataJsonName='" + basicDataJsonName + '\'' +
                ", uploadTime='" + uploadTime + '\'' +
                ", channelSortId='" + channelSortId + '\'' +
                ", applicationId='" + applicationId + '\'' +
                ", subpackageId='" + subpackageId + '\'' +
                ", idfa='" + idfa + '\'' +
                ", idfv='" + idfv + '\'' +
                ", caid1='" + caid1 + '\'' +
                ", caid2='" + caid2 + '\'' +
                ", caidVersion='" + caidVersion + '\'' +
                ", imei='" + imei + '\'' +
                ", oaid='" + oaid + '\'' +
                ", androidid='" + androidid + '\'' +
                ", imsi='" + imsi + '\'' +
                ", channelId='" + channelId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", adid='" + adid + '\'' +
                ", appInstanceId='" + appInstanceId + '\'' +
                ", appsflyerId='" + appsflyerId + '\'' +
                ", sdkPackageType='" + sdkPackageType + '\'' +
                ", sdkServerType='" + sdkServerType + '\'' +
                ", sdkUiType='" + sdkUiType + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", sdkBuild='" + sdkBuild + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", appBuild='" + appBuild + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", platformType='" + platformType + '\'' +
                ", userAgent='" + userAgent + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", dataType='" + dataType + '\'' +
                '}';
    }
}
