package com.alibaba.sdk.android.push.register;

import android.app.Application;

/** Stand-in for the Huawei vendor channel, which isn't here: it records the app that registered. */
public class HuaWeiRegister {
    public static Application registered;

    public static void register(Application application) {
        registered = application;
    }
}
