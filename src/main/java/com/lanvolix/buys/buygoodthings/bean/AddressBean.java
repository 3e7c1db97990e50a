/*
 * Delivery address record with read-only getters; nothing in the class assigns its fields.
 * isdefault is kept as text, so checks compare strings.
 */
package com.lanvolix.buys.buygoodthings.bean;

/**
 * Description: 收货地址，isdefault "1" 为默认地址
 */
public class AddressBean {
    private String id;
    private String name;
    private String phone;
    private String address;
    private String isdefault;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getIsdefault() {
        return isdefault;
    }
}
