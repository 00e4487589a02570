package com.alibaba.sdk.android.push.register;

import android.content.Context;

/** Stand-in for the OPPO vendor channel, which isn't here: it records the app that registered. */
public class OppoRegister {
    public static Context registered;

    public static void register(Context context, String appKey, String appSecret) {
        registered = context;
    }
}
