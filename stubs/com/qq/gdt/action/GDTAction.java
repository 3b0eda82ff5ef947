/*
 * Stand-in for the Tencent GDT action SDK, which no registry serves: each call logs what it
 * received under the tag GDTAction, so that a run sees what reached the SDK.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {

    static final String TAG = "GDTAction";

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        Log.i(TAG, "init " + userActionSetId + " " + appSecretKey);
    }

    public static void init(Context context, String userActionSetId, String appSecretKey,
                            ChannelType channelType, String channelId) {
        Log.i(TAG, "init " + userActionSetId + " " + appSecretKey + " " + channelType + " " + channelId);
    }

    public static void logAction(String actionType) {
        Log.i(TAG, "logAction " + actionType);
    }
}
