/*
 * The captcha: a dialog whose WebView loads the captcha page. The page answers
 * {ret, randstr, ticket} through the JavaScript interface "captcha"; the answer closes the
 * dialog and reaches the LimitCallback on the main thread as a RequestLimit.
 */
package com.torrevan.baselib.view.captcha.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torrevan.baselib.data.RequestLimit;
import com.torrevan.baselib.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaManager {

    public interface LimitCallback {
        void onResult(RequestLimit bean);
    }

    /**
     * Public and mutable, so a run can point at another captcha page. init adds the code as a
     * query, so code 1001 loads captchaUrl?code=1001.
     */
    public static String captchaUrl = "https://captcha.gamesdk.example/captcha";

    private static final CaptchaManager instance = new CaptchaManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LimitCallback callback;
    /**
     * The dialog now showing, or null. The bridge clears it once an answer closes it.
     */
    private Dialog dialog;

    private CaptchaManager() {
    }

    public static CaptchaManager getInstance() {
        return instance;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(Context context, int code) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new CaptchaBridge(), "captcha");
        dialog = new Dialog(context);
        // Not cancelable, so the dialog closes only when the page answers through the bridge.
        dialog.setCancelable(false);
        dialog.setContentView(webView);
        dialog.show();
        webView.loadUrl(captchaUrl + "?code=" + code);
    }

    public class CaptchaBridge {
        @JavascriptInterface
        public void onResult(String answer) {
            JSONObject json;
            try {
                json = new JSONObject(answer);
            } catch (JSONException e) {
                LogUtils.e(e, "EDF", "captcha answer unreadable: " + answer);
                return;
            }
            // optString never returns null, so an answer missing a field, such as a cancel that
            // carries only ret, still builds a RequestLimit.
            final RequestLimit limit = new RequestLimit(json.optString("ret"), json.optString("randstr"), json.optString("ticket"));
            // The dismissal and the callback run on the main thread, where dialogs have to be
            // handled.
            mainHandler.post(() -> {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (callback != null) {
                    callback.onResult(limit);
                }
            });
        }
    }

    public LimitCallback getCallback() {
        return callback;
    }

    public void setCallback(LimitCallback callback) {
        this.callback = callback;
    }

    /**
     * After this, an answer still closes the dialog but reaches no callback.
     */
    public void clearCallback() {
        callback = null;
    }
}
