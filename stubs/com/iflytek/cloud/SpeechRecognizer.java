package com.iflytek.cloud;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the iFlytek speech recognizer, a speech service that is not rebuilt here: it does not
 * listen to a microphone. While listening, a sentence given to hear() (a run or test speaking) comes
 * back as a recognizer result, one word per character under ws[].cw[].w, and listening stops.
 */
public class SpeechRecognizer {

    private static SpeechRecognizer sRecognizer;
    private RecognizerListener mListener;

    public static synchronized SpeechRecognizer createRecognizer(Context context) {
        sRecognizer = new SpeechRecognizer();
        return sRecognizer;
    }

    public void startListening(RecognizerListener listener) {
        mListener = listener;
    }

    public void stopListening() {
        mListener = null;
    }

    public boolean isListening() {
        return mListener != null;
    }

    public static synchronized boolean hear(String sentence) {
        if (sRecognizer == null || sRecognizer.mListener == null) {
            return false;
        }
        JSONArray ws = new JSONArray();
        for (int i = 0; i < sentence.length(); i++) {
            JSONObject word = new JSONObject();
            word.put("w", sentence.substring(i, i + 1));
            JSONArray cw = new JSONArray();
            cw.add(word);
            JSONObject item = new JSONObject();
            item.put("cw", cw);
            ws.add(item);
        }
        JSONObject json = new JSONObject();
        json.put("sn", 1);
        json.put("ls", true);
        json.put("ws", ws);
        RecognizerListener listener = sRecognizer.mListener;
        sRecognizer.mListener = null;
        listener.onResult(new RecognizerResult(json.toJSONString()), true);
        return true;
    }
}
