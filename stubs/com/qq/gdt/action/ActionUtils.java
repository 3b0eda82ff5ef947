/*
 * Stand-in for the GDT action SDK's event helpers: each call logs what it received under the tag
 * GDTAction.
 */
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {

    public static void onPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                  String paymentChannel, String currency, int value, boolean isSuccess) {
        Log.i(GDTAction.TAG, "onPurchase " + contentName + " " + contentNumber + " " + currency + " " + value
                + " " + isSuccess);
    }

    public static void onCreateRole(String roleName) {
        Log.i(GDTAction.TAG, "onCreateRole " + roleName);
    }

    public static void onUpdateLevel(int level) {
        Log.i(GDTAction.TAG, "onUpdateLevel " + level);
    }
}
