package com.alibaba.sdk.android.push;

/** Stand-in for the push SDK's CommonCallback: the answer to one request to the push cloud. */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
