/*
 * Describes a listing: an intro string and a list of Type entries, each holding id, name and type
 * strings plus its own list of Amount options.
 */
package com.lanvolix.buys.buygoodthings.bean;

import java.util.List;

/**
 * Description: 充值LIST对应实体
 */

public class WalletBean {

    private String intro;

    private List<Type> type;

    class Type {
        private String id;
        private String name;
        private String type;

        private List<Amount> amount;

    }

    class Amount {
        private String id;
        private String denomination;
        private String integral;
        private String type;
        private String intro;
    }
}
