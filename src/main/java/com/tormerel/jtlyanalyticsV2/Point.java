/*
 * The IDs that the Google, Firebase and AppsFlyer SDKs report. Those SDKs are the game's, so the
 * game hands the IDs in; each is null until then.
 */
package com.tormerel.jtlyanalyticsV2;

import android.content.Context;

public class Point {

    private static String googleADID;
    private static String googleAppInstanceId;
    private static String afId;

    public static String getGoogleADID(Context context) {
        return googleADID;
    }

    public static void setGoogleADID(String adid) {
        googleADID = adid;
    }

    public static String getGoogleAppInstanceId(Context context) {
        return googleAppInstanceId;
    }

    public static void setGoogleAppInstanceId(String appInstanceId) {
        googleAppInstanceId = appInstanceId;
    }

    public static String getAFId(Context context) {
        return afId;
    }

    public static void setAFId(String appsflyerId) {
        afId = appsflyerId;
    }
}
