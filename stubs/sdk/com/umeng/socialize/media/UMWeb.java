// Stand-in for UMeng share's web page media (link, title, thumbnail, description); nothing is shared here.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {}

    public void setTitle(String title) {}

    public void setThumb(UMImage thumb) {}

    public void setDescription(String description) {}
}
