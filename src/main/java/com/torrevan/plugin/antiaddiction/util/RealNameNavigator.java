/*
 * Opens the SDK's account screens for real-name verification.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torrevan.logic.login.ui.activity.LoginContainerActivity;

public class RealNameNavigator {

    public static void navigate(Context context) {
        Intent intent = new Intent(context, LoginContainerActivity.class);
        // An Activity context starts the screen in its own task; any other context, such as the
        // application, has no task to join and needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
