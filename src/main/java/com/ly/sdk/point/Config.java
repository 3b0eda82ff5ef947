/*
 * The SDK's fixed client values and the stats server's online-time address, which a run may point
 * elsewhere.
 */
package com.ly.sdk.point;

public class Config {

    public static final String OS = "ANDROID";

    public static final String SDKSERVERTYPE = "U8";

    public static String ONLINE_REPORT_URL = "https://stats.example/server/sdk/online";
}
