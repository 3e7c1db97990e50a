// Stands in for xUtils 2's BitmapLoadFrom (no registry serves it): where a displayed bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, URI
}
