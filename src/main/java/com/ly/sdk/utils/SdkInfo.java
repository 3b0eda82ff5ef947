/*
 * The SDK's version, as reported to the servers.
 */
package com.ly.sdk.utils;

public class SdkInfo {

    public static final String sdkVersionName = "1.0.0";

    public static final String SDK_BUILD_VERSION = "100";
}
