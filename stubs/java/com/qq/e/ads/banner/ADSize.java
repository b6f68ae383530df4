/* Stand-in for the Tencent ad SDK (GDT), which no registry serves: the banner size. */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
