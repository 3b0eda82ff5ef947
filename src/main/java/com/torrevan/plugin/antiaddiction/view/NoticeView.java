/*
 * Shows a non-cancellable notice that asks the player to complete real-name verification, either
 * as a plain reminder (TipsType 1) or when a charge limit is hit (TipsType 2). onCreateView binds
 * the close, later and now views to onClick and loads the configured HTML for the type. onClick
 * sends "now" to RealNameNavigator and reports code 208 for "later" on type 1, then dismisses on
 * every click. The arguments Bundle must hold "TipsType", because it is read without a null check.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.torrevan.plugin.antiaddiction.util.RealNameNavigator;

import wendu.dsbridge.DWebView;

public class NoticeView extends DialogFragment implements View.OnClickListener {
    private Context context;
    private DWebView webView;
    private ImageView closeView;
    private Button laterButton;
    private Button nowButton;

    private String tipsText;
    /**
     * Read in onCreateView. Both loadTips and onClick branch on it, and values other than 1 and 2
     * load no text.
     */
    private int tipsType;//1.未实名 2.限制充值

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout's own drawing show around
        // the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // The dialog's context is used for resource lookups, text loading and navigation.
        context = getDialog().getContext();
        View view = inflater.inflate(GetResUtils.getLayoutId(context, "antiaddiction_container"), container, false);
        // 配置文本内容
        webView = view.findViewById(GetResUtils.getId(context, "addction_content_web"));
        // 关闭按钮
        closeView = view.findViewById(GetResUtils.getId(context, "addction_content_close"));
        // 稍后实名
        laterButton = view.findViewById(GetResUtils.getId(context, "addction_later"));
        // 立即实名
        nowButton = view.findViewById(GetResUtils.getId(context, "addction_now"));
        closeView.setOnClickListener(this);
        laterButton.setOnClickListener(this);
        nowButton.setOnClickListener(this);
        // loadTips runs only after all four views are bound, because it toggles closeView and
        // loads into webView.
        tipsType = getArguments().getInt("TipsType");
        loadTips(tipsType);
        // Swallowing the back key keeps the notice up until one of the three views is tapped.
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

    public void loadTips(int type) {
        if (1 == type) {//未实名提示
            tipsText =ParseTextUtils.getRealnametext(context,"NoRealNameTips");
            // For the plain reminder, the close icon is hidden, so the player has to pick later or
            // now.
            closeView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(Constant.USERID)) {
            }
        }
        if (2 == type) {//到达充值限制
            tipsText = ParseTextUtils.getRealnametext(context, "ChargeLimitTipsNoRealName");
            // At the charge limit, the close icon is shown as a third way out.
            closeView.setVisibility(View.VISIBLE);
        }
        // If no text is found, nothing is loaded and the web view stays as inflated.
        if (!TextUtils.isEmpty(tipsText)){
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.loadDataWithBaseURL(null, tipsText, "text/html", "utf-8", null);
            webView.getSettings().setTextZoom(100);
        }
    }

    @Override
    public void onClick(View v) {
        // The "now" button navigates to real-name verification the same way for both types, and
        // the dialog is then dismissed below.
        if (v == nowButton) {
            if (1 == tipsType) {
                // 未实名提示 - 立即实名

            } else if (2 == tipsType) {
                // 到达充值限制 - 立即实名

            }
            // 立即实名操作
            RealNameNavigator.navigate(context);
        }
        if (v == laterButton) {
            if (1 == tipsType) {
                // 未实名提示 - 稍后实名
                AntiAddictionManager.getInstance().getAntiCallback().state(208, GetResUtils.getString(context,"login_success"));
            } else if (2 == tipsType) {
                // 到达充值限制 -  稍后实名

            }
        }
        if (v == closeView) {

        }
        if (1 == tipsType) {
        } else if (2 == tipsType) {

        }
        // Every click on any of the three views ends here, so the notice always closes after one
        // tap.
        dismiss();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Committing with state loss allowed lets the notice be added after the host activity has
        // saved its state.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
