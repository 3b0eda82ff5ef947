/*
 * The plugins' logger switch, which DebugHelper sets.
 */
package com.torrevan.plugin.utils;

public class Logger {

    private static boolean isDebug = false;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug() {
        return isDebug;
    }
}
