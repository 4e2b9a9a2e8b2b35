/*
 * Decodes a bitmap from an asset file and closes the stream either way. A failed open or read
 * prints the trace and returns null.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Group icons from the assets.
 */
public class AssetUtils {

    public static Bitmap getBitmap(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
