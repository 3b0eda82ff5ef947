/*
 * Reuses the login container activity, with no changes, as this package's entry activity.
 */
package com.peldevik.xianjianshijie.android.wxapi;

import com.torrevan.logic.login.ui.activity.LoginContainerActivity;

public class WXEntryActivity extends LoginContainerActivity {
}
