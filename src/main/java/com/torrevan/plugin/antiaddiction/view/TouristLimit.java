/*
 * Shows time-limit dialogs for a guest account. Type 1 is a closable warning with the remaining
 * minutes, and type 2 is a non-closable time-up notice. Both show configured HTML plus real-name
 * and switch-account buttons. onCreateView reads "DialogType" from the required arguments and
 * calls loadContent. onClick reports an analytics click through CommonUtils, then either opens
 * real-name verification or sends code 203 or 204 to the anti-addiction callback. Every handled
 * click dismisses the dialog, and show commits with state loss allowed.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.torrevan.plugin.antiaddiction.util.RealNameNavigator;

import wendu.dsbridge.DWebView;

public class TouristLimit extends DialogFragment implements View.OnClickListener {
    /**
     * Both buttons are always registered with this fragment. closeView is registered only for type
     * 1, in loadContent.
     */
    Button realNameButton,switchAccountButton;
    ImageView closeView;
    int dialogType;
    DWebView webView;
    /**
     * code and message are filled only on a switch-account click with type 1 or 2, and are
     * otherwise left at 0 and null.
     */
    int code;
    String message;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog can't be cancelled by outside taps or cancel(). The key listener below also
        // blocks back.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        context = getDialog().getContext();
        View view = inflater.inflate(GetResUtils.getLayoutId(context, "antiaddiction_tourist"), container, false);
        // 关闭按钮
        closeView=view.findViewById(GetResUtils.getId(context,"addiction_close"));
        // 配置文本内容
        webView=view.findViewById(GetResUtils.getId(context,"addction_content"));
        // A 100% zoom stops the system font scale from resizing the configured HTML.
        webView.getSettings().setTextZoom(100);
        // With a client installed that defers to the default, which returns false, link taps load
        // in this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // 实名按钮
        realNameButton =view.findViewById(GetResUtils.getId(context, "addiction_realName"));
        realNameButton.setOnClickListener(this);
        // 切换账号
        switchAccountButton =view.findViewById(GetResUtils.getId(context, "addction_switchAccount"));
        switchAccountButton.setOnClickListener(this);
        // loadContent needs webView and closeView already bound, so it runs last among the setup
        // steps.
        dialogType =getArguments().getInt("DialogType");
        loadContent(dialogType);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    private void loadContent(int type) {
        if (1==type) {//访客游戏时长还剩10分钟
            // The close listener is attached here only, so in type 2 the hidden close view also
            // has no handler.
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(this);
            // 获取配置文本
            String realnametext = ParseTextUtils.getRealnametext(context, "NoRealNameTipsRemaining10Minutes");
            // With no configured text, the web view is hidden and the two buttons stand alone.
            if (TextUtils.isEmpty(realnametext)) {
                webView.setVisibility(View.GONE);
                return;
            }
            // 替换剩余时长（分钟）
            if (realnametext.contains("${remainTime}")) {
                // REMAIN_TIME is divided by 60 with integer division, so the minutes are
                // truncated: 599 gives "9" and 600 gives "10". replace substitutes every
                // occurrence of the placeholder.
                realnametext=   realnametext.replace("${remainTime}",String.valueOf(Constant.REMAIN_TIME/60));
                // 设置文本
                webView.loadDataWithBaseURL(null, realnametext, "text/html", "utf-8", null);
            } else {
                // 设置文本
                webView.loadDataWithBaseURL(null, realnametext, "text/html", "utf-8", null);
            }
        }
        if (2==type) {//访客游戏时间结束
            // At time-up the close icon is hidden, leaving only real-name or switch account.
            closeView.setVisibility(View.GONE);
            // 获取配置文本
            String realnametext = ParseTextUtils.getRealnametext(context, "NoRealNameTips");
            if (TextUtils.isEmpty(realnametext)) {
                webView.setVisibility(View.GONE);
                return;
            }
            // 设置文本
            webView.loadDataWithBaseURL(null, realnametext, "text/html", "utf-8", null);
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before onCreateView has set the context are ignored completely,
        // including the dismiss.
        if(context!=null){
            if (v==realNameButton) {
                if (1==dialogType) {//访客游戏时长还剩10分钟

                } else if (2==dialogType) {//访客游戏时间结束

                }
                // 上报点击数据
                CommonUtils.doPointClickData(context, "11_001_click", null, Constant.USERID);
                // 实名操作
                RealNameNavigator.navigate(context);
            }
            if (v==switchAccountButton) {
                if (1==dialogType) {//访客游戏时长还剩10分钟
                    code=203;
                    message=GetResUtils.getString(context,"antiaddiction_tourist_limit_10");
                } else if (2==dialogType) {//访客游戏时间结束
                    code=204;
                    message=GetResUtils.getString(context,"antiaddiction_tourist_limit_timesup");
                }
                // 上报点击数据
                CommonUtils.doPointClickData(context, "11_002_click", null, Constant.USERID);
                // Type 1 sends 203 with "antiaddiction_tourist_limit_10", and type 2 sends 204
                // with "antiaddiction_tourist_limit_timesup". The analytics event is reported
                // before this callback.
                AntiAddictionManager.getInstance().getAntiCallback().state(code,message);
            }
            if (v==closeView) {

            }
            // 点击关闭
            dismiss();
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // The base show uses a plain commit, which throws once state is saved. Allowing state loss
        // avoids that.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
