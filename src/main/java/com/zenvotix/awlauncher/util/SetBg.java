/*
 * Loads the bg_bg drawable as a Bitmap for use as a background. It also computes a 480x800 crop of
 * it, but returns the bitmap as loaded.
 */
package com.zenvotix.awlauncher.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.zenvotix.awlauncher.R;

public class SetBg {
    private Context context;
    private Activity activity;

    public SetBg(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public Bitmap getDesBg() {

        Drawable wmgD = context.getResources().getDrawable(R.drawable.bg_bg);
        Bitmap bm, cm;
        // The cast assumes the drawable is a BitmapDrawable, and any other type throws
        // ClassCastException.
        bm = ((BitmapDrawable) wmgD).getBitmap();
        int width = GetAppInfo.getWeithAndHeight(context, activity)[0];
        // Each index calls getWeithAndHeight separately, so the display metrics are read and
        // logged twice.
        int heigt = GetAppInfo.getWeithAndHeight(context, activity)[1];
        Log.d("hu", "bm.width" + bm.getWidth() + "width=" + width + "  height=" + heigt);
        // Integer division happens before the float conversion. For example, a bitmap 1080 pixels
        // wide gives (1080-480)/6 = 100, so the crop starts at x = 500.
        float i = (bm.getWidth() - 480) / 6;
        cm = Bitmap.createBitmap(bm, (int) (5 * i), 0, 480, 800);

        return bm;

    }
}
