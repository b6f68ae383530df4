/*
 * Replacement for the lidroid xUtils 2 bitmap loader, which no registry serves: the callback of
 * BitmapUtils.display. By default an ImageView shows what was loaded.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack<T extends View> {

    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }

    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        }
    }

    public void onLoadFailed(T container, String uri, Drawable failedDrawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(failedDrawable);
        }
    }
}
