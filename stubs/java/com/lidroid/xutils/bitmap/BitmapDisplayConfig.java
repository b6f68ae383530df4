/* Replacement for the lidroid xUtils 2 bitmap loader, which no registry serves: display options. */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
