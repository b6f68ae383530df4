package leqi.app.twod.edu.utils;

import android.content.Context;
import android.widget.ImageView;

import org.xutils.x;

public class BitmapUtils {

    /** Shows the image at url in the view, through xUtils' image loader and its caches. */
    public static void display(Context context, ImageView imageView, String url) {
        x.image().bind(imageView, url);
    }
}
