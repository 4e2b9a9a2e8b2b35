package com.tuya.smart.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The sentence of a speech recognizer's JSON result: the first candidate word of each ws[].cw.
 * A result that is not such JSON gives what was read of it.
 */
public class TextNormalizer {

    public static String parseText(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = JSON.parseObject(json).getJSONArray("ws");
            for (int x = 0; words != null && x < words.size(); x++) {
                JSONArray candidates = words.getJSONObject(x).getJSONArray("cw");
                JSONObject first = candidates == null || candidates.isEmpty() ? null : candidates.getJSONObject(0);
                if (first != null && first.getString("w") != null) {
                    text.append(first.getString("w"));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
