/*
 * Forwards analytics events to the Tencent GDT action SDK through a lazily created singleton. init
 * requires the plugin to be enabled and both the action set ID and secret key to be configured. It
 * then reads the package channel through getProjectId into a static field and picks the GDT init
 * overload from that field. doCustomizeEvent checks isEnable once and routes event names to the
 * login, register, purchase or role methods, which do not check it themselves, so calling them
 * directly skips the gate.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.util.HashMap;

public class GDTSDKAnalytics {
    private static final String GDT = "GUANGDIANTONG_ENABLE_CONFIG";
    private static final String GUANGDIANTONGID = "gdtActionSetID";
    private static final String GUANGDIANTONGKEY = "gdtAppSecretKey";
    private int gdtActionSetID;
    private String gdtAppSecretKey;
    /**
     * Static and rewritten by every getProjectId call while enabled; init reads this field right
     * after calling getProjectId instead of using the return value.
     */
    private static String channel = null;
    boolean isinit = false;
    Context mContext = null;
    private GDTSDKAnalytics(){}
    static class GDTInstance {
        static GDTSDKAnalytics INSTANCE = new GDTSDKAnalytics();
    }
    public static GDTSDKAnalytics getInstance(){return GDTInstance.INSTANCE;}

    public boolean isSupport() {
        String pluginName = "com.qq.gdt.action.GDTAction";
        return GDTConstants.getClass(pluginName) != null;
    }
    public boolean isTurnoff(Context context) {
        return GDTConstants.getConfigParamsEnable(context,GDT);
    }
    public String getAnalyticsPluginName(){
       return "GDTSDKAnalytics";
    }
    private  boolean getParams(Context context) {
        gdtActionSetID = (Integer)GDTConstants.getParams(context,GUANGDIANTONGID);
        gdtAppSecretKey = (String)GDTConstants.getParams(context,GUANGDIANTONGKEY);
        // True means something is missing, meaning an ID of 0 or an empty key.
        return gdtActionSetID == 0 || TextUtils.isEmpty(gdtAppSecretKey);
    }
    public boolean isEnable(Context context) {
        Log.i("egmc", Thread.currentThread().getStackTrace()[3] + "===>");
        Log.i("egmc",GDTSDKAnalytics.class.getSimpleName() + "  isSupport = " + isSupport());
        Log.i("egmc","isTurnoff = " + isTurnoff(context));
        return isSupport() && isTurnoff(context);
    }
    public void init(Context context) {
        if (isEnable(context) && !getParams(context)) {
            mContext = context;
            getProjectId(context);
            // A channel whose text is "null" in any case counts as absent, e.g. "NULL" takes the
            // else branch and initialises without a channel.
            if (!TextUtils.isEmpty(channel) && !"null".equals(channel.toLowerCase())) {
                Log.d(getAnalyticsPluginName(),"init without channel = "+ channel);
                GDTAction.init(context,String.valueOf(gdtActionSetID),gdtAppSecretKey,ChannelType.CHANNEL_TENCENT,channel);
            }else {
                Log.d(getAnalyticsPluginName(),"init without channel ");
                GDTAction.init(context,String.valueOf(gdtActionSetID),gdtAppSecretKey);
            }
        }
    }

    public void loginPoint(Context context, String useId) {
        // The method value from the event map is used as the action type itself, so the caller
        // decides what is logged.
        GDTAction.logAction(useId);
    }
    public void registPoint(Context context, String type) {
        GDTAction.logAction("REGISTER");
    }
    public void preOrder(Context context, HashMap<String,Object> hashMap) {

    }
    public void payPoint(Context context, HashMap<String,Object> hashMap) {
        String buyProductId = (String) GDTConstants.getHashMapParams(hashMap,"buyProductId");
        // zfMn goes through String.valueOf and then Integer.parseInt, so Integer 600 or "600" both
        // give 600, while a missing key becomes "null" and a value such as "6.00" throws
        // NumberFormatException. The other arguments are fixed: empty strings, 1, "CNY" and true.
        ActionUtils.onPurchase("",buyProductId,"", 1,"","CNY",Integer.parseInt(String.valueOf(GDTConstants.getHashMapParams(hashMap,"zfMn"))),true);
    }
    public void  doPointRole(Context context, String eventName, HashMap<String,Object> hashMap ) {
        //判断是否为角色注册
        if (eventName.equalsIgnoreCase("register")) {
            //创建角色时，将角色名称传入
            String roleName = (String) GDTConstants.getHashMapParams(hashMap,"roleName");
            ActionUtils.onCreateRole(roleName);

        //判断是否为角色成长
        }else if(eventName.equalsIgnoreCase("levelup")){
            //升级时，将角色等级传入
            String roleLevel = (String) GDTConstants.getHashMapParams(hashMap,"roleLevel");
            // roleLevel must be a String holding an integer, e.g. "12" becomes 12; a missing key
            // gives null and parseInt throws NumberFormatException.
            ActionUtils.onUpdateLevel(Integer.parseInt(roleLevel));
        } else if (eventName.equalsIgnoreCase("activate")) {
            // Any name other than register, levelup or activate is ignored.
            GDTAction.logAction("START_APP");
        }
    }
    public void doCustomizeEvent(Context context, String eventName, HashMap<String,Object> hashMap) {
        if (isEnable(context)) {
            if (eventName.equalsIgnoreCase("sdk_login")) {
                String method =(String) hashMap.get("method");
                loginPoint(context,method);
            } else if(eventName.equalsIgnoreCase("sdk_register")) {
                String method =(String) hashMap.get("method");
                registPoint(context,method);
            } else if (eventName.equalsIgnoreCase("media_recharge")) {
                payPoint(context,hashMap);
            } else if(eventName.equalsIgnoreCase("initiated_checkout")) {
                preOrder(context,hashMap);
            } else {
                doPointRole(context,eventName,hashMap);
            }
        }
    }
    public void onPause(Activity activity) {

    }
    public void onResume(Activity activity) {
        // Logged on resume only once init has run and while the plugin is enabled.
        if (mContext != null && isEnable(activity)) {
            GDTAction.logAction("START_APP");
        }
    }
    public String getProjectId(Context context) {
        if (isEnable(context)) {
            // Stored in the static field before filtering, so the field can hold the text "null"
            // even when this method returns null.
            channel = ChannelReaderUtil.getChannel(context);
            Log.d(getAnalyticsPluginName()," channel = " + channel);
            if (channel == null || "null".equals(channel.toLowerCase())) {
                return null;
            }
            return channel;

        } else {
            return null;
        }
    }

}
