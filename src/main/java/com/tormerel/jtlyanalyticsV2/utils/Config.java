/*
 * The analytics module's fixed values, the SDK's own.
 */
package com.tormerel.jtlyanalyticsV2.utils;

public class Config {

    public static final String SDKSERVERTYPE = com.ly.sdk.point.Config.SDKSERVERTYPE;
}
