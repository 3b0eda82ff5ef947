/*
 * The SDK's entry point: keeps the application context from init and the signed-in user's token
 * that the login hands over.
 */
package com.ly.sdk;

import android.content.Context;

public class LYSDK {

    private static final LYSDK instance = new LYSDK();

    private Context context;
    private UToken uToken;

    private LYSDK() {
    }

    public static LYSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public UToken getUToken() {
        return uToken;
    }

    public void setUToken(UToken uToken) {
        this.uToken = uToken;
    }
}
