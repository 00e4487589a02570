package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the push SDK's CloudPushService and its cloud, kept in memory: register gives the
 * device its ids, an account is bound and unbound, the push channel is turned on and off. Each
 * answer arrives later on the main thread, as the cloud's reply would.
 */
public class CloudPushService {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String deviceId;
    private String utDeviceId;
    private String account;
    private boolean pushChannelOn = true;

    public void register(Context context, CommonCallback callback) {
        if (context == null) {
            answer(callback, "REGISTER_FAILED", "no context to register");
            return;
        }
        deviceId = UUID.randomUUID().toString().replace("-", "");
        utDeviceId = UUID.randomUUID().toString();
        answer(callback, null, null);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUTDeviceId() {
        return utDeviceId;
    }

    public String getAccount() {
        return account;
    }

    public boolean isPushChannelOn() {
        return pushChannelOn;
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (account == null || account.isEmpty()) {
            answer(callback, "ACCOUNT_EMPTY", "account must not be empty");
            return;
        }
        this.account = account;
        answer(callback, null, null);
    }

    public void unbindAccount(CommonCallback callback) {
        account = null;
        answer(callback, null, null);
    }

    public void turnOnPushChannel(CommonCallback callback) {
        pushChannelOn = true;
        answer(callback, null, null);
    }

    public void turnOffPushChannel(CommonCallback callback) {
        pushChannelOn = false;
        answer(callback, null, null);
    }

    /** Success when errorCode is null, else failure. */
    private void answer(CommonCallback callback, String errorCode, String errorMessage) {
        mainHandler.post(() -> {
            if (errorCode == null) {
                callback.onSuccess("success");
            } else {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }
}
