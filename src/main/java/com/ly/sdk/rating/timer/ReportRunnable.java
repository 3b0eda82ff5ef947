/*
 * Runnable that sends the same online-time report as LYReport.reportTime but returns the decrypted
 * reply string to a caller's CallBack instead of parsing it.
 */
package com.ly.sdk.rating.timer;

import android.content.Context;

import com.ly.sdk.log.Log;
import com.ly.sdk.point.Config;
import com.ly.sdk.utils.LYHttpUtils;
import com.ly.sdk.utils.SE;

/**
 * 上报运行
 */

class ReportRunnable implements Runnable {
    final Context context;
    final LYReport.CallBack callBack;

    ReportRunnable(Context context,LYReport.CallBack callBack) {
        this.context = context;
        this.callBack=callBack;
    }

    @Override
    public void run() {
        try {
            String urlStr = Config.ONLINE_REPORT_URL;

            byte[] resultbyte = LYHttpUtils.httpPostByte(urlStr, SE.DO_ENCRYPT(LYReport.creteReportTimeJson()));
            Log.d("LYSDK", "reportTime url = " + urlStr);
            Log.d("LYSDK", "reportTime Json = " + LYReport.creteReportTimeJson());
            String resultstr = SE.DO_DECRYPT(resultbyte);
            // If posting or decrypting throws, the exception is printed and onFail is called.
            callBack.onSuccess(resultstr);

        } catch (Exception e) {
            e.printStackTrace();
            callBack.onFail();
        }
    }

}
