/*
 * Hides a view with GONE, so it also gives up its layout space, unlike INVISIBLE.
 */
package leqi.app.twod.edu.utils;

import android.view.View;

public class Helper {
    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }
}
