/*
 * Sends SDK HTTP requests on a background AsyncTask and routes each parsed result by its status
 * code to the caller's GsonCallback. Before each send, request rewrites the URL to a backup host
 * when the shared static flag isHostTimeOut is set, and adds a Gray-Version header in gray mode.
 * handleResultState then finishes, fails or recovers. Recovery paths show a captcha or a
 * rate-limit prompt and call request again with the same Request object, so a retry passes through
 * the same host and header steps. All state is static, so a host switch made for one request
 * affects every later request.
 */
package com.torrevan.baselib.https.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.torrevan.baselib.data.RequestLimit;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.CaptchaManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpManger {


    //标识当前服务器请求是否超时并且切换为备用host，用作之后的同次请求和上报，若为真则切换到备用host上报，否则反之
    private static boolean isHostTimeOut = false;

    /**
     * 执行抽取请求
     *
     * @param context
     * @param request
     * @param callback
     * @param <T>
     */
    public static <T> void request(final Context context, final Request request, final GsonCallback<T> callback) {
        // A null context drops the request silently, and the callback is never invoked.
        if (null != context) {
            //获得返回数据的类型
            final Type type = getTypeFromInterface(callback);
            // The URL is rewritten on the Request object itself, so a later retry with the same
            // object keeps the backup host even after the flag is cleared.
            if (isHostTimeOut) {
                //需要切换host
                request.setUrl(setTimeOutUrl(request.getUrl()));
            }

            // The header map may be null, so a new map is created and attached; an existing map
            // gets the header added in place.
            if (ConstantUtils.isGrayVersion) {
                Map<String, String> map = request.getHeaders();
                if (null != map) {
                    request.getHeaders().put("Gray-Version", "true");
                } else {
                    map = new HashMap<>();
                    map.put("Gray-Version", "true");
                    request.setHeaders(map);
                }
                LogUtils.e("EDF", "header params = " + map.toString());
            }

            // The Type from the callback's generic argument is passed to the task, and the task's
            // result goes straight to handleResultState.
            RequestTask<T> task = new RequestTask<>(context, type, request.getTag(), new RequestTask.ResultCallback<T>() {
                @Override
                public void onResult(T result) {
                    handleResultState(context, request, result, callback);
                }
            });
            // From API 11, plain execute runs tasks one at a time, so the thread-pool executor is
            // used to let requests run in parallel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
            } else {
                task.execute(request);
            }
        }
    }

    /**
     * 设置请求超时的备用域名
     *
     * @param requestUrl
     * @return
     */
    private static String setTimeOutUrl(String requestUrl) {

        String oldBaseUrl = getBaseUrlName(requestUrl);
        String newBaseUrl = "";
        if (requestUrl.contains("https://sdkapi.gamesdk.example") || requestUrl.contains("https://sdktest.gamesdk.example")) {
            if (!TextUtils.isEmpty(ConstantUtils.backupBaseUrl)) {
                newBaseUrl = ConstantUtils.backupBaseUrl;
                requestUrl = requestUrl.replace(oldBaseUrl, newBaseUrl);
            }
        } else if (oldBaseUrl.contains("https://sdklog.gamesdk.example")) {
            if (!TextUtils.isEmpty("https://sdklog.gamesdk.example")) {
                newBaseUrl = "https://sdklog.gamesdk.example";
                requestUrl = requestUrl.replace(oldBaseUrl, newBaseUrl);
            }
        }
        return requestUrl;
    }

    /**
     * 获取当前域名
     *
     * @param requestUrl
     * @return
     */
    private static String getBaseUrlName(String requestUrl) {
        // The test host is checked before the main host, and the first host contained in the URL
        // wins; a URL matching none gives "".
        String baseUrlName = "";
        if (requestUrl.contains("https://sdktest.gamesdk.example")) {
            baseUrlName = "https://sdktest.gamesdk.example";
        } else if (requestUrl.contains("https://sdkapi.gamesdk.example")) {
            baseUrlName = "https://sdkapi.gamesdk.example";
        } else if (requestUrl.contains(ConstantUtils.backupBaseUrl)) {
            baseUrlName = ConstantUtils.backupBaseUrl;
        } else if (requestUrl.contains("https://sdklog.gamesdk.example")) {
            baseUrlName = "https://sdklog.gamesdk.example";
        }
        return baseUrlName;
    }

    /**
     * 从抽取请求的接口中获取type
     *
     * @param callback
     * @param <T>
     * @return
     */
    private static <T> Type getTypeFromInterface(GsonCallback<T> callback) {
        // This works only when the callback's class lists a parameterized interface first, as an
        // anonymous new GsonCallback<ResultBean>(){} does, which gives ResultBean. A lambda or a
        // subclass of a callback class makes the cast or the index fail.
        return ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
    }

    /**
     * 根据返回结果的状态码分发处理结果
     *
     * @param context
     * @param request
     * @param result
     * @param callback
     * @param <T>
     */
    private static <T> void handleResultState(final Context context, final Request request, final T result, final GsonCallback<T> callback) {
        // Only ResultBean results carry a code; any other result, including null, goes straight to
        // onFailure.
        if (result instanceof ResultBean) {
            final ResultBean resultBean = (ResultBean) result;
            int code = resultBean.getCode();
            switch (code) {
                //状态码为0时只有get请求按成功处理
                case 0:
                    // Example: a POST answered with code 0 reaches onFailure, while a GET with
                    // code 0 reaches onFinish.
                    if (request.getRequestType() == Request.RequestType.GET) {
                        callback.onFinish(result);
                    } else {
                        callback.onFailure(result);
                    }
                    break;

                case 200:
                    callback.onFinish(result);
                    break;

                case 429:
                    // Code 429 is a rate limit, but the prompt receives 1 rather than 429. The
                    // callback gets no answer here; it is answered only by the retried request.
                    setHostRetryRequest(context, request, callback, 1, resultBean.getMsg());
                    break;

                case 6001:
                case 6002:

                    // Codes 6001 and 6002 pass the code to the captcha, and the outcome arrives
                    // later through the captcha callback.
                    retryHttpRequest(context, code, request, result, callback);

                    break;
                case 1101:
                    // For a logged-in user, the token-invalid handler is run instead of the
                    // callback, so the caller's callback receives neither onFinish nor onFailure
                    // in this case.
                    if (ConstantUtils.isLogin) {
                        if (null != CaptchaLimitingManager.getInstance().getTokenInvalidCallBack()) {
                            CaptchaLimitingManager.getInstance().getTokenInvalidCallBack().result();
                        } else {
                            LogUtils.e("getTokenInvalidCallBack 对象为null");
                        }
                    } else {
                        LogUtils.i("EDF", "TOKEN_INVALID_CODE 用户还未登录成功");
                        callback.onFailure(result);
                    }
                    break;
                case 9001:
                case 9007:
                    // The domain timestamp is recorded before onFailure, so code run from
                    // onFailure already sees the stored value.
                    setSwitchDomain(context, request);
                    callback.onFailure(result);
                    break;
                default:
                    callback.onFailure(result);
                    break;
            }
        } else {
            LogUtils.e("EDF", "result not belong to resultBean");
            callback.onFailure(result);
        }
    }


    /**
     * 弹出验证码，验证通过后带上验证结果重新请求
     *
     * @param context
     * @param code
     * @param request
     * @param result
     * @param callback
     */
    private static <T> void retryHttpRequest(final Context context, int code, final Request request, final T result, final GsonCallback<T> callback) {
        // init comes before setCallback, and the retry happens only inside the callback, after the
        // user solves or cancels the captcha.
        CaptchaManager.getInstance().init(context, code);
        CaptchaManager.getInstance().setCallback(new CaptchaManager.LimitCallback() {
            @Override
            public void onResult(RequestLimit bean) {
                if (null != bean) {
                    switch (Integer.parseInt(bean.getRet())) {

                        case 0:
                            // Example: the body {"common":{"a":1}} becomes
                            // {"common":{"a":1,"requestLimit":{"randstr":...,"ticket":...}}}. A
                            // body without a "common" object throws; no retry is sent and the
                            // caller gets onFailure with the original result.
                            String body = request.getBody();
                            try {
                                JSONObject tmp_requestLimit = new JSONObject();
                                tmp_requestLimit.put("randstr", bean.getRandstr());
                                tmp_requestLimit.put("ticket", bean.getTicket());
                                JSONObject jsonObject = new JSONObject(body);
                                JSONObject tmp_common = jsonObject.getJSONObject("common");
                                tmp_common.put("requestLimit", tmp_requestLimit);
                                jsonObject.put("common", tmp_common);
                                request.setBody(jsonObject.toString());
                                HttpManger.request(context, request, callback);

                            } catch (Exception e) {
                                LogUtils.e(e, "EDF", "test log");
                                callback.onFailure(result);
                            }
                            // The captcha callback is cleared only after a successful captcha; a
                            // cancel or another ret value leaves it registered.
                            if (null != CaptchaManager.getInstance().getCallback()) {
                                CaptchaManager.getInstance().clearCallback();
                            }
                            break;

                        // A ret of 2 is a user cancel, and it fails with the original result. Any
                        // other ret value leaves the caller unanswered.
                        case 2:
                            LogUtils.d("user cancel captcha");
                            callback.onFailure(result);
                            break;

                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 请求失败设置新的host重试
     *
     * @param context
     * @param request  缓存的上一次的请求体
     * @param callback 请求处理的接口回调
     * @param code
     * @param msg      显示的信息
     */
    private static <T> void setHostRetryRequest(final Context context, final Request request, final GsonCallback<T> callback, final int code, String msg) {
        String oldHost = request.getUrl();

        // The log hosts are skipped entirely, with no prompt, no retry and no callback.
        if (oldHost.contains("https://sdklog.gamesdk.example") || oldHost.contains("https://logtest.gamesdk.example")) {
            //上报日志接口服务器返回网络限流状态过长时间上报不做处理
            LogUtils.e("服务器返回限流提示，时长上报不做处理：" + msg);
        } else {
            //非日志上报接口做限流处理
            LogUtils.e("网络异常，code=" + code);
            CaptchaLimitingManager.getInstance().showLimitingTipsView(context, msg, code, false);
            CaptchaLimitingManager.getInstance().setCallHttpRequest(new CaptchaLimitingManager.CallHttpRequest() {
                @Override
                public void result(int clickFreeDown) {
                    // When the prompt reports 2, the static flag toggles, so the retry and every
                    // later request switch to or away from the backup host. Any other value
                    // retries on the current host.
                    if (2 == clickFreeDown) {
                        //切换host重试
                        isHostTimeOut = !isHostTimeOut;
                    }
                    HttpManger.request(context, request, callback);
                }
            });
        }
    }

    /**
     * @param context 数据请求上下文
     * @param request 数据请求参数
     */
    private static void setSwitchDomain(final Context context, final Request request) {
        // The same SharedPreferences file and key are written in both branches: a main or test
        // host stores the current time, and the backup host clears it together with
        // ConstantUtils.recordBackupDomainTimeStr.
        if (context == null) {
            LogUtils.e("EDF", "setSwitchDomain context is null");
            return;
        }
        String url = request.getUrl();
        if (url.contains("https://sdkapi.gamesdk.example") || url.contains("https://sdktest.gamesdk.example")) {
            //主域名连接超时并切换域名
            SharedPreferencesUtils.saveValueToXML(context, "edfdomaintime", "DOMAIN_TIME", String.valueOf(System.currentTimeMillis()));
        }

        if (url.contains(ConstantUtils.backupBaseUrl)) {
            //备用域名连接超时并切换域名
            ConstantUtils.recordBackupDomainTimeStr = "";
            SharedPreferencesUtils.saveValueToXML(context, "edfdomaintime", "DOMAIN_TIME", "");
        }
    }
}
