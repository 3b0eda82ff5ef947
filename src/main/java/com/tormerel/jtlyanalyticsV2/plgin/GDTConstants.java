/*
 * Static helpers of the GDT plugin: BaiduConstants' class and manifest look-ups, and an event
 * map's value.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import com.tormerel.jtlyanalyticsV2.plugin.AbsAnalytics;

import java.util.HashMap;

class GDTConstants extends BaiduConstants {

    static Object getHashMapParams(HashMap hashMap, String paramsKey) {
        return AbsAnalytics.getHashMapParams(hashMap, paramsKey);
    }
}
