/*
 * The analytics module's fixed values.
 */
package com.tormerel.jtlyanalyticsV2.utils;

public class Config {

    public static final String SDKSERVERTYPE = "U8";
}
