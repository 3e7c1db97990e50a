/*
 * Represents one entry in a history list: a ProductBeans product plus nine string fields such as
 * order_sn, user_id, status and money_paid. ProductBeans is declared inside this class and reused
 * by ZeroHisDetailsBean, so a change to its fields affects both types. Both classes are filled
 * through full constructors or setters and read through getters.
 */
package com.lanvolix.buys.buygoodthings.bean;

/**
 * Description: 零元购历史列表 bean
 */

public class ZeroHistoryBean {

    /**
     * Null until it is set; toString() then prints product=null.
     */
    private ProductBeans product;
    private String order_sn;
    private String user_id;
    private String status;
    private String type;
    /**
     * Stored as text; money_paid and the time fields must be parsed before any arithmetic or
     * comparison.
     */
    private String money_paid;
    private String pay_time;
    private String create_time;
    private String instalment;
    private String attr;

    /**
     * Each string field is quoted. The product is appended unquoted through the Object.toString()
     * it inherits, which is the class name and hash code, because ProductBeans defines no
     * toString().
     */
    @Override
    public String toString() {
        return "ZeroHistoryBean{" +
                "product=" + product +
                ", order_sn='" + order_sn + '\'' +
                ", user_id='" + user_id + '\'' +
                ", status='" + status + '\'' +
                ", type='" + type + '\'' +
                ", money_paid='" + money_paid + '\'' +
                ", pay_time='" + pay_time + '\'' +
                ", create_time='" + create_time + '\'' +
                ", instalment='" + instalment + '\'' +
                ", attr='" + attr + '\'' +
                '}';
    }

    public ZeroHistoryBean() {
    }

    /**
     * Assigns all ten values in declaration order; every parameter after product is a String, so a
     * swapped pair still compiles.
     */
    public ZeroHistoryBean(ProductBeans product, String order_sn, String user_id, String status, String type, String money_paid, String pay_time, String create_time, String instalment, String attr) {

        this.product = product;
        this.order_sn = order_sn;
        this.user_id = user_id;
        this.status = status;
        this.type = type;
        this.money_paid = money_paid;
        this.pay_time = pay_time;
        this.create_time = create_time;
        this.instalment = instalment;
        this.attr = attr;
    }

    /**
     * ProductBeans also has instalment and attr; these accessors read the entry's own fields,
     * which are set separately from the product's.
     */
    public String getInstalment() {
        return instalment;
    }

    public void setInstalment(String instalment) {
        this.instalment = instalment;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public ProductBeans getProduct() {
        return product;
    }

    public void setProduct(ProductBeans product) {
        this.product = product;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMoney_paid() {
        return money_paid;
    }

    public void setMoney_paid(String money_paid) {
        this.money_paid = money_paid;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }


    /**
     * A non-static inner class, so outside code must create it through an enclosing instance, as
     * in entry.new ProductBeans(). Each instance keeps a reference to that ZeroHistoryBean, and
     * ZeroHisDetailsBean uses this same type for its product field.
     */
    public class ProductBeans {

        private String id;
        private String title;
        private String image;
        /**
         * Price, sales and pubdate are strings like the other fields, so numeric or date use needs
         * parsing first.
         */
        private String price;
        private String instalment;
        private String pubdate;
        private String sales;
        private String content;
        private String region;
        /**
         * Kept as a single String; this class does no parsing of its contents.
         */
        private String instalment_data;
        private String attr;

        /**
         * Leaves all eleven fields null until they are set.
         */
        public ProductBeans() {
        }

        /**
         * Assigns the eleven values in declaration order, id through attr; each is a String, so
         * the compiler cannot catch two swapped arguments.
         */
        public ProductBeans(String id, String title, String image, String price, String instalment, String pubdate, String sales, String content, String region, String instalment_data, String attr) {
            this.id = id;
            this.title = title;
            this.image = image;
            this.price = price;
            this.instalment = instalment;
            this.pubdate = pubdate;
            this.sales = sales;
            this.content = content;
            this.region = region;
            this.instalment_data = instalment_data;
            this.attr = attr;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getInstalment() {
            return instalment;
        }

        public void setInstalment(String instalment) {
            this.instalment = instalment;
        }

        public String getPubdate() {
            return pubdate;
        }

        public void setPubdate(String pubdate) {
            this.pubdate = pubdate;
        }

        public String getSales() {
            return sales;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getInstalment_data() {
            return instalment_data;
        }

        public void setInstalment_data(String instalment_data) {
            this.instalment_data = instalment_data;
        }

        public String getAttr() {
            return attr;
        }

        public void setAttr(String attr) {
            this.attr = attr;
        }
    }
}
