/*
 * Shows a blocking dialog for an under-age player whose play is restricted, with configured HTML
 * text and a single switch-account button. onCreateView reads the int "DialogType" argument (1 or
 * 2). loadContent uses it to pick the text key, and onClick uses it to pick the code and message
 * sent to the anti-addiction callback. The fragment must be created with an arguments Bundle,
 * because getArguments() is dereferenced without a check. show commits with state loss allowed, so
 * the dialog can be added even after the host has saved its state.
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
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;

import wendu.dsbridge.DWebView;

public class ChildLimit extends DialogFragment implements View.OnClickListener {
    Button switchAccountButton;

    /**
     * Set once from the arguments. Only the values 1 and 2 produce text or a callback code; any
     * other value shows the inflated layout with nothing loaded.
     */
    int dialogType;
    DWebView webView;
    /**
     * code and message are assigned only in onClick for types 1 and 2. Otherwise they keep their
     * defaults of 0 and null.
     */
    int code;
    String message;
    private ImageView logoView;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content view is set, which
        // happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps and cancel are both disabled, so the only ways out are the button or
        // dismiss() from outside.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // The context is taken from the dialog. onClick does nothing while it is still null.
        context = getDialog().getContext();
        View view = inflater.inflate(GetResUtils.getLayoutId(context, "antiaddiction_child"), container, false);
        webView = view.findViewById(GetResUtils.getId(context, "addction_content"));
        // A fixed 100% text zoom keeps the HTML size independent of the system font scale.
        webView.getSettings().setTextZoom(100);
        // With a WebViewClient installed whose method defers to the default, which returns false,
        // links open inside this WebView instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
        });

        switchAccountButton = view.findViewById(GetResUtils.getId(context, "addction_switchAccount"));
        switchAccountButton.setOnClickListener(this);
        dialogType = getArguments().getInt("DialogType");
        // This runs after webView exists, because loadContent either hides it or loads into it.
        loadContent(dialogType);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Consuming the back key, on both its down and up events, keeps the dialog open.
                if (i == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        logoView=view.findViewById(GetResUtils.getId(context,"addction_logo"));
        // The logo's visibility is fixed when the view is created. Later changes to
        // Constant.isShowLogo don't affect an open dialog.
        if (Constant.isShowLogo){
            logoView.setVisibility(View.VISIBLE);
        }else {
            logoView.setVisibility(View.GONE);
        }
        return view;
    }

    public void loadContent(int type) {
        if (1 == type) {//未成年 游戏时间结束
            // 获取配置文本
            String realnametext = ParseTextUtils.getRealnametext(context, "UnderAgeNonGameHours");
            // If no text is configured, the web view is hidden and only the button remains.
            if (TextUtils.isEmpty(realnametext)) {
                webView.setVisibility(View.GONE);
                return;
            }
            // 设置文本
            webView.loadDataWithBaseURL(null, realnametext, "text/html", "utf-8", null);
        }
        if (2 == type) {//未成年 服务到期
            // 获取配置文本
            String realnametext = ParseTextUtils.getRealnametext(context, "UnderAgeExpires");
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
        // A click before onCreateView has run, while context is null, neither reports nor
        // dismisses.
        if(context!=null){
            if (v == switchAccountButton) {
                if (1 == dialogType) {//未成年 游戏时间结束
                    code = 201;
                    message = GetResUtils.getString(context, "antiaddiction_unage_title");
                } else if (2 == dialogType) {//未成年 服务到期
                    code = 202;
                    message = GetResUtils.getString(context, "antiaddiction_unage_limit");
                }
                // The callback fires before dismiss. For example, type 1 sends 201 with the
                // "antiaddiction_unage_title" string.
                AntiAddictionManager.getInstance().getAntiCallback().state(code,message);
            }
            // Only the switch button has this listener, so every handled click closes the dialog.
            dismiss();
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // This replaces the default show, whose plain commit would throw after
        // onSaveInstanceState.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
