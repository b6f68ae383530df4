/* Replacement for the lidroid xUtils 2 bitmap loader, which no registry serves: where a bitmap came from. */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI
}
