package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's listener: one call for each result.
 */
public interface RecognizerListener {

    void onResult(RecognizerResult result, boolean isLast);
}
