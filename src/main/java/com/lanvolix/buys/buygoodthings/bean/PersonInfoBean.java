package com.lanvolix.buys.buygoodthings.bean;

/**
 * Description: 零元购收货信息，与收货地址同一结构
 */
public class PersonInfoBean extends AddressBean {
}
