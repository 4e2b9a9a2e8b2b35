/*
 * Test helper that renders an activity and reads back its visible texts. write draws the window's
 * decor view into an ARGB_8888 bitmap and saves it as a PNG. texts walks the view tree depth-first
 * and appends the non-empty text of each visible TextView to the caller's list.
 */
package com.braralor.meshlamp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/** Test helper: draws an activity into a PNG (needs @GraphicsMode(NATIVE)) and lists the texts it shows. */
final class Screenshots {
    private Screenshots() {}

    static File write(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be measured and laid out. A zero width or height makes
        // createBitmap throw, so call this only after setup and an idle of the main looper.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot.dir system property replaces the default; a relative path resolves
        // against the process working directory.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        // The mkdirs result is not checked; if the directory cannot exist, opening the stream
        // below throws IOException.
        dir.mkdirs();
        File out = new File(dir, name);
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    /** The texts of the visible TextViews under view, in layout order. */
    static void texts(View view, List<String> out) {
        // A view that is invisible or gone returns before its children, so a hidden container
        // drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
