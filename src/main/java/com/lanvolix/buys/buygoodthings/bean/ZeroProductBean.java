/*
 * Holds one zero-down or instalment product read from JSON, together with its instalment plans and
 * attribute groups. The fields have getters but no setters, so they are filled by writing fields
 * directly, for example by a JSON mapper. The only writable state is the choose flag on plans and
 * on attribute values, which records what the user has picked. Attrs builds its ChooseDat list
 * from value once and then keeps it, so picks made on those items survive later calls.
 */
package com.lanvolix.buys.buygoodthings.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 零元购/分期商品
 */
public class ZeroProductBean {
    private String id;
    private String title;
    private String image;
    private String price;
    private String instalment;
    private String sales;
    private String region;
    private String content;
    private String url;
    private List<Instalment_data> instalment_data;
    private List<Attrs> attr;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getInstalment() {
        return instalment;
    }

    public String getSales() {
        return sales;
    }

    public String getRegion() {
        return region;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public List<Instalment_data> getInstalment_data() {
        return instalment_data;
    }

    public List<Attrs> getAttr() {
        return attr;
    }

    /**
     * One instalment plan. Its fields other than choose come from the data.
     */
    public static class Instalment_data {
        private String month;
        private String name;
        private String desc;
        private String sum_money;
        /**
         * Defaults to false and setChoose is its only writer. Nothing here keeps a single plan
         * chosen, so callers that want one choice must clear the others themselves.
         */
        private boolean choose;

        public void setChoose(boolean choose) {
            this.choose = choose;
        }

        public String getMonth() {
            return month;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getSum_money() {
            return sum_money;
        }

        public boolean isChoose() {
            return choose;
        }
    }

    /**
     * A named attribute group, with its raw option strings in value.
     */
    public static class Attrs {
        private String name;
        private List<String> value;

        /**
         * 选择状态不在JSON里，由value生成一次后保留
         */
        private transient List<ChooseDat> chooseDats;

        /**
         * The first call builds one ChooseDat per entry of value, in the same order and all
         * unchosen. Later calls return that same list, so flags set on its items persist. Example:
         * value [S, M] gives two items, S and M, both with choose false. The first call throws
         * NullPointerException if value is null.
         */
        public List<ChooseDat> getChooseDats() {
            if (chooseDats == null) {
                chooseDats = new ArrayList<>();
                for (String v : value) {
                    chooseDats.add(new ChooseDat(v));
                }
            }
            return chooseDats;
        }

        public String getName() {
            return name;
        }

        public List<String> getValue() {
            return value;
        }
    }

    /**
     * One selectable option of an attribute; choose starts false.
     */
    public static class ChooseDat {
        private String value;
        private boolean choose;

        public ChooseDat(String value) {
            this.value = value;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }

        public String getValue() {
            return value;
        }

        public boolean isChoose() {
            return choose;
        }
    }
}
