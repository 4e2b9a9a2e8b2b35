package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's result: the recognizer's JSON, words under ws[].cw[].w.
 */
public class RecognizerResult {

    private final String mJson;

    public RecognizerResult(String json) {
        mJson = json;
    }

    public String getResultString() {
        return mJson;
    }
}
