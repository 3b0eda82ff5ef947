/*
 * Reports the player's clicks as points to the SDK's log server.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.content.Context;

import com.torrevan.baselib.https.base.HttpManger;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    public static void doPointClickData(Context context, String eventId, HashMap<String, Object> params, String userId) {
        JSONObject body = new JSONObject();
        try {
            // Example body:
            // {"common":{"packageName":"com.game"},"eventId":"e1","userId":"42","params":{}}.
            body.put("common", new JSONObject().put("packageName", context.getPackageName()));
            body.put("eventId", eventId);
            // JSONObject.put removes a key whose value is null, so a null userId leaves the field
            // out of the body.
            body.put("userId", userId);
            // A null params map is sent as an empty object, so the body always carries a params
            // field.
            body.put("params", params == null ? new JSONObject() : new JSONObject(params));
        } catch (JSONException e) {
            // A put failure is only logged. The request still goes out with whatever fields were
            // added before it.
            LogUtils.e(e, "EDF", "point body failed");
        }
        // The address is read from ConstantUtils.logBaseUrl on each call, so a host changed during
        // the run applies to the next point.
        Request request = new Request(Request.RequestType.POST, ConstantUtils.logBaseUrl + "/sdk/point/click", body.toString(), "point");
        // Success and failure are both only logged with the event id. The caller gets no result
        // back.
        HttpManger.request(context, request, new GsonCallback<ResultBean>() {
            @Override
            public void onFinish(ResultBean result) {
                LogUtils.d("EDF", "point " + eventId + " sent");
            }

            @Override
            public void onFailure(ResultBean result) {
                LogUtils.e("EDF", "point " + eventId + " failed");
            }
        });
    }
}
