// Stands in for xUtils 2's BitmapDisplayConfig (no registry serves it): handed to the load callback; no options.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
