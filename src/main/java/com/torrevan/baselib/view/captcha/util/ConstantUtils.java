/*
 * Switches and addresses that the SDK and the game set: gray mode, the login state, the backup
 * domain's time, and the backup and log hosts, which a run may point elsewhere.
 */
package com.torrevan.baselib.view.captcha.util;

public class ConstantUtils {

    public static boolean isGrayVersion = false;

    public static boolean isLogin = false;

    public static String recordBackupDomainTimeStr = "";

    public static String backupBaseUrl = "https://sdkapi.gamesdk-backup.example";

    public static String logBaseUrl = "https://sdklog.gamesdk.example";
}
