// Stands in for lightsky InfiniteIndicator's ImageLoader (no registry serves it): the app's loader puts a
// page's picture (Page.res) into the page's ImageView.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void load(Context context, ImageView targetView, Object res);
}
