package com.lanvolix.buys.buygoodthings.bean;

/**
 * Description: 我的推广列表项，与积分记录同一结构
 */
public class SpreadListBean extends JifenBenefitBean {
}
