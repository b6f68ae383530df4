/*
 * Keeps one lazily created xUtils BitmapUtils for the whole process, so every caller shares the
 * same loader and its caches.
 */
package leqi.app.twod.edu.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelper {
    private static BitmapUtils bitmapUtils;

    /** The one shared bitmap loader. */
    public static BitmapUtils getBitmapUtils(Context context) {
        if (bitmapUtils == null) {
            // Built from the application context, so the cached loader, which lives as long as the
            // class, holds on to no activity.
            bitmapUtils = new BitmapUtils(context.getApplicationContext());
        }
        return bitmapUtils;
    }
}
