/*
 * The rate-limit prompt: a dialog with the server's message whose retry reports the given code and
 * whose switch of line reports 2 to the CallHttpRequest. It also holds the handler that the login
 * registers for an invalid token.
 */
package com.torrevan.baselib.view.captcha;

import android.app.AlertDialog;
import android.content.Context;

public class CaptchaLimitingManager {

    public interface CallHttpRequest {
        void result(int clickFreeDown);
    }

    public interface TokenInvalidCallBack {
        void result();
    }

    private static final CaptchaLimitingManager instance = new CaptchaLimitingManager();

    private CallHttpRequest callHttpRequest;
    private TokenInvalidCallBack tokenInvalidCallBack;

    private CaptchaLimitingManager() {
    }

    public static CaptchaLimitingManager getInstance() {
        return instance;
    }

    public void showLimitingTipsView(Context context, String msg, final int code, boolean flag) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("重试", (dialog, which) -> report(code))
                .setNegativeButton("切换线路", (dialog, which) -> report(2))
                .show();
    }

    private void report(int clickFreeDown) {
        if (callHttpRequest != null) {
            callHttpRequest.result(clickFreeDown);
        }
    }

    public void setCallHttpRequest(CallHttpRequest callHttpRequest) {
        this.callHttpRequest = callHttpRequest;
    }

    public TokenInvalidCallBack getTokenInvalidCallBack() {
        return tokenInvalidCallBack;
    }

    public void setTokenInvalidCallBack(TokenInvalidCallBack tokenInvalidCallBack) {
        this.tokenInvalidCallBack = tokenInvalidCallBack;
    }
}
