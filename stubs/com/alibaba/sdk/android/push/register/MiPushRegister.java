package com.alibaba.sdk.android.push.register;

import android.content.Context;

/** Stand-in for the Xiaomi vendor channel, which isn't here: it records the app that registered. */
public class MiPushRegister {
    public static Context registered;

    public static void register(Context context, String appId, String appKey) {
        registered = context;
    }
}
