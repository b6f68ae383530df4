/* Stand-in for the Baidu ad SDK's banner view type, which no registry serves; nothing shows it. */
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    public AdView(Context context) {
        super(context);
    }
}
