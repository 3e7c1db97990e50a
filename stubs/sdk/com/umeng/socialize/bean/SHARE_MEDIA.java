// Stand-in for UMeng share's platform list (only the platforms the app offers).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE }
