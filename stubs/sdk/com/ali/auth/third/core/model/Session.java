// Stand-in for ali auth's Session: the signed-in Taobao account.
package com.ali.auth.third.core.model;

public class Session {
    public String openId;
    public String nick;
    public String avatarUrl;
}
