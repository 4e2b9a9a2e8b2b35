package com.tuya.smart.sdk.api;

/**
 * Stand-in for the Tuya cloud SDK's request callback.
 */
public interface IRequestCallback {

    void onSuccess(Object result);

    void onFailure(String code, String error);
}
