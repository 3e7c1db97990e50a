// Stand-in for UMeng share's image media (from a resource id, an image URL or a File); nothing is shared here.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, Object source) {}
}
