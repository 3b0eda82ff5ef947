/*
 * Forwards app analytics events to the Baidu OCPC action SDK through one lazily created singleton.
 * Every public entry point except setBaiduocpcOaid first calls isEnable, which needs two things:
 * the BaiduAction class must be loadable, and the manifest switch read by isTurnoff must be on.
 * init must run first, because it reads the action set ID and secret key, starts the SDK and
 * stores the Context that the permission methods later reuse. doCustomizeEvent maps event names to
 * the login, register, purchase and role calls. The static permissionState flag makes the
 * permission grant reach the SDK at most once per process.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.baidu.mobads.action.BaiduAction;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduOCPCAnalytics {

    private static final String BAIDUOCPC = "BAIDUOCPC_ENABLE_CONFIG";
    private static final String BAIDUOCPCID = "baiduOCPCActionSetID";
    private static final String BAIDUOCPCKEY = "baiduOCPCAppSecretKey";
    private int baiduOCPCActionSetID;
    private String baiduOCPCAppSecretKey;
    /**
     * Static, so once a grant has been reported the flag outlives any instance, and later
     * permission callbacks only log.
     */
    private  static boolean permissionState = false;

    private BaiduOCPCAnalytics(){}

    /**
     * Holder idiom: the JVM creates INSTANCE on the first call to getInstance, so the singleton is
     * built lazily without explicit locking.
     */
    private static class BaiduInstance  {
        static BaiduOCPCAnalytics INSTANCE = new BaiduOCPCAnalytics();
    }

    public static BaiduOCPCAnalytics getInstance() {return BaiduInstance.INSTANCE;}

    /**
     * Set only by init after both checks pass; onRequestPermissionsResult and checkPermissions
     * read it, so they depend on init having run.
     */
    private Context mContext = null;
    public boolean isSupport() {
        String pluginName = "com.baidu.mobads.action.BaiduAction";
        return BaiduConstants.getClass(pluginName) != null;
    }
    public boolean isTurnoff(Context context) {
        // A true result means the manifest switch is on, and isEnable requires it to be true.
        return BaiduConstants.getConfigParamsEnable(context,BAIDUOCPC);
    }
    public  String getAnalyticsPluginName(){
        return  "BaiduOCPCAnalytics";
    }

    private boolean getParams(Context context) {
        baiduOCPCActionSetID = (Integer)BaiduConstants.getParams(context,BAIDUOCPCID);
        baiduOCPCAppSecretKey = (String) BaiduConstants.getParams(context,BAIDUOCPCKEY);
        // Returns true when configuration is missing, meaning an action set ID of 0 or an empty
        // key; init proceeds only on false.
        return baiduOCPCActionSetID == 0 || TextUtils.isEmpty(baiduOCPCAppSecretKey);
    }
    public boolean isEnable(Context context) {
        // Logs a frame from higher up the call stack to show who asked; isSupport and isTurnoff
        // are evaluated again for the return value.
        Log.i("egmc", Thread.currentThread().getStackTrace()[3] + "===>");
        Log.i("egmc",BaiduOCPCAnalytics.class.getSimpleName() + "  isSupport = " + isSupport());
        Log.i("egmc","isTurnoff = " + isTurnoff(context));
        return isSupport() && isTurnoff(context);
    }
    public void init(Context context) {
        // If either check fails, mContext stays null and the SDK is never started.
        if (isEnable(context) && !getParams(context) ) {
            mContext = context;
            BaiduAction.setPrintLog(true);
            BaiduAction.init(context,baiduOCPCActionSetID,baiduOCPCAppSecretKey);
        }
    }
    /**
     * The useId argument is not sent; only the fixed LOGIN action is logged.
     */
    public void loginPoint(Context context, String useId) {
        if (isEnable(context)) {
            BaiduAction.logAction("LOGIN");
        }
    }
    public void registPoint(Context context, String type) {
        if (isEnable(context)) {
            BaiduAction.logAction("REGISTER");
        }
    }

    public void preOrder(Context context, HashMap<String,Object> hashMap) {

    }
    private JSONObject createActionParam(boolean paystate,float amount,String currentOrderId) {
        JSONObject actionParam = new JSONObject();
        try {
            actionParam.put("purchase_money",amount);//下单金额
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actionParam;
    }
    public void payPoint(Context context, HashMap<String,Object> hashMap) {
        if (isEnable(context)) {
            // The whole event map is converted by BaiduConstants.getJsonObject and attached to the
            // PURCHASE action.
            BaiduAction.logAction("PURCHASE", BaiduConstants.getJsonObject(hashMap));
        }
    }
    public  void  doPointRole(Context context, String eventName, HashMap<String,Object> hashMap ) {
        if (isEnable(context)) {
            // Only register and levelup have mappings; any other name that reaches here is dropped
            // without logging.
            if (eventName.equalsIgnoreCase("register")) {
                BaiduAction.logAction("CREATE_ROLE");
            } else if (eventName.equalsIgnoreCase("levelup")) {
                BaiduAction.logAction("UPGRADE");
            }
        }
    }
    public void doCustomizeEvent(Context context, String eventName, HashMap<String,Object> hashMap) {
        if (isEnable(context)) {
            // Login and register delegate to methods that check isEnable again and never read the
            // method value.
            if (eventName.equalsIgnoreCase("sdk_login")) {
                String method =(String) hashMap.get("method");
                loginPoint(context,method);
            } else if (eventName.equalsIgnoreCase("sdk_register")) {
                String method =(String) hashMap.get("method");
                registPoint(context,method);
            } else if (eventName.equalsIgnoreCase("media_recharge")) {
                payPoint(context,hashMap);
            } else if(eventName.equalsIgnoreCase("initiated_checkout")) {
                preOrder(context,hashMap);
            } else {
                // Every unmatched name falls through to doPointRole.
                doPointRole(context,eventName,hashMap);
            }
        }
    }
    public void onPause(Activity activity) {

    }
    public void onResume(Activity activity) {
    }

    public void setPrivacyStatusAgree(Context context){
        if (isEnable(context)) {
            // Passing 1 records the user's agreement with the SDK; nothing happens while the
            // plugin is disabled.
            BaiduAction.setPrivacyStatus(1);
            Log.d("baiduoCPCsdk","setPrivacyStatusAgree done");
        }
    }
    public  void  setBaiduocpcOaid(String oaid){
           // Unlike the other entry points there is no isEnable check; the OAID goes straight to
           // the SDK.
           BaiduAction.setOaid(oaid);}

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The arguments are ignored; the outcome depends only on permissionState and on the
        // permission actually held.
        if (permissionState){
            Log.d("baiduoCPCsdk","onRequestPermissionsResult was success");
        }else {
            if (isEnable(mContext)) {
                // Runtime permissions start at API 23, so the grant is checked only from there on;
                // below it the permission is granted at install and the SDK is told so directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions();
                }else {
                    String[] permissions2={android.Manifest.permission.READ_PHONE_STATE};
                    int[] grantResults2={PackageManager.PERMISSION_GRANTED};
                    BaiduAction.onRequestPermissionsResult(1024, permissions2, grantResults2);
                    permissionState = true;
                    Log.d("baiduoCPCsdk", "onRequestPermissionsResult done");
                }
            }
        }
    }

    /**
     * 若已授予 READ_PHONE_STATE 权限，则将授权结果通知百度SDK
     */
    private void checkPermissions() {
        if(isEnable(mContext)) {
            // If the permission is not held, nothing is reported and permissionState stays false,
            // so the next callback tries again.
            if (ContextCompat.checkSelfPermission(mContext,
                    android.Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.d("baiduoCPCsdk", "checkPermissions READ_PHONE_STATE == PackageManager.PERMISSION_GRANTED ");
                String[] permissions={android.Manifest.permission.READ_PHONE_STATE};
                int[] grantResults={PackageManager.PERMISSION_GRANTED};
                BaiduAction.onRequestPermissionsResult(1024, permissions, grantResults);
                permissionState=true;
                Log.d("baiduoCPCsdk","checkPermissions done");
            }
        }
    }
}
