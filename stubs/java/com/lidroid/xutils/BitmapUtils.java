/*
 * Replacement for the lidroid xUtils 2 bitmap loader, which no registry serves. It hands the work
 * on to xUtils 3's image loader (org.xutils:xutils), which fetches and caches the image.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BitmapUtils {
    private final BitmapDisplayConfig config = new BitmapDisplayConfig();

    /**
     * This stub ignores the context; xUtils 2's BitmapUtils uses it to set up its caches, whereas
     * caching here is left to xUtils 3's image loader.
     */
    public BitmapUtils(Context context) {
    }

    public <T extends View> void display(final T container, final String uri,
                                         final DefaultBitmapLoadCallBack<T> callBack) {
        x.image().loadDrawable(uri, ImageOptions.DEFAULT, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                if (result instanceof BitmapDrawable) {
                    callBack.onLoadCompleted(container, uri, ((BitmapDrawable) result).getBitmap(), config, BitmapLoadFrom.URI);
                } else {
                    callBack.onLoadFailed(container, uri, result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onLoadFailed(container, uri, null);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
