/*
 * The SDK's account screens: the container that the login, and real-name verification, open.
 */
package com.torrevan.logic.login.ui.activity;

import android.app.Activity;

public class LoginContainerActivity extends Activity {
}
