/*
 * Anti-addiction values that the SDK and the game set: whether the dialogs show the logo, the
 * signed-in user's id and the player's remaining time in seconds.
 */
package com.torrevan.plugin.antiaddiction.util;

public class Constant {

    public static boolean isShowLogo = true;

    public static String USERID = "";

    public static int REMAIN_TIME = 0;
}
