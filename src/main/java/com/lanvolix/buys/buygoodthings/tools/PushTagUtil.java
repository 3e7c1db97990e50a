package com.lanvolix.buys.buygoodthings.tools;

/***
 * Description:推送别名（用户id）
 */
public class PushTagUtil {

    private static PushTagUtil instance;

    public static PushTagUtil getInstance() {
        if (instance == null) {
            instance = new PushTagUtil();
        }
        return instance;
    }

    /**
     * 推送服务没有别名接口，只记录
     */
    public void addAlias(String userId) {
        Utils.o("推送别名：" + userId);
    }
}
