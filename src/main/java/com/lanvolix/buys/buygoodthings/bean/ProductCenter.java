/*
 * Keeps category tabs, a product list and per-category product lists in one instance shared
 * through getInstance, so every screen sees the same cached data. addProduct accumulates product
 * lists in a map keyed by category id until they are cleared one key at a time or all at once.
 * getTypeBean inserts a default first tab into the stored list when it is read.
 */
package com.lanvolix.buys.buygoodthings.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存分类和商品数据，map是共用的，所以写成单例模式
 */
public class ProductCenter {
    private static ProductCenter singletonInstance;
    private TypeBean defaultTypeData;

    /**
     * 选项卡分类，第一项为推荐
     */
    private List<TypeBean> typeBean;
    private List<ProductBean> productBeanList;
    /**
     * 按分类id缓存的商品列表
     */
    private Map<String,ArrayList<ProductBean>> productMap;

    /**
     * 单例模式
     */
    public static ProductCenter getInstance(){
        if(singletonInstance==null){
            synchronized (ProductCenter.class){
                if(singletonInstance==null){
                    singletonInstance=new ProductCenter();
                }
            }
        }
        return singletonInstance;
    }

    @Override
    public String toString() {
        return "AllBean{" +
                "typeBean=" + typeBean +
                ", productBeanList=" + productBeanList +
                ", productMap=" + productMap +
                '}';
    }

    /**
     * Creates an empty map on first use, and again after setProductMap(null), so callers never get
     * null here.
     */
    public Map<String, ArrayList<ProductBean>> getProductMap() {
        if(productMap==null){
            productMap=new HashMap<>();
        }
        return productMap;
    }

    public void setProductMap(Map<String, ArrayList<ProductBean>> productMap) {
        this.productMap = productMap;
    }

    /**
     * Public constructors allow extra instances besides the one from getInstance; only that one is
     * shared.
     */
    public ProductCenter() {
    }

    public ProductCenter(List<TypeBean> typeBean, List<ProductBean> productBeanList) {
        this.typeBean = typeBean;
        this.productBeanList = productBeanList;
    }

    public List<TypeBean> getTypeBean() {
        // This changes the stored list itself. For example, [A, B] becomes [推荐, A, B], with the
        // new tab's id set to 0; a second call sees 推荐 first and inserts nothing. A null list is
        // returned as null.
        if(typeBean!=null&&(typeBean.isEmpty()||!typeBean.get(0).getName().equals("推荐"))){
            defaultTypeData= new TypeBean("0","推荐");
            typeBean.add(0,defaultTypeData);
        }
        return typeBean;
    }

    public void setTypeBean(List<TypeBean> typeBean) {
        this.typeBean = typeBean;
    }

    public List<ProductBean> getProductBeanList() {
        return productBeanList;
    }

    public void setProductBeanList(List<ProductBean> productBeanList) {
        this.productBeanList = productBeanList;
    }

    /**
     * 向map加入产品
     */
    public void addProduct(String classId,ArrayList<ProductBean> data){
        if(productMap==null){
            productMap=new HashMap<>();
        }
        //先去看看是否有这个classId，如果有的话就取出来合并，否则将data复制进去
        ArrayList<ProductBean> temp=productMap.get(classId);
        if(temp==null){
            temp=new ArrayList<>();
        }
        // Merges rather than replaces: with 10 products cached under classId 3, adding 5 leaves
        // 15, and duplicates are kept. The items passed in are copied into the cached list; the
        // passed list itself is not stored.
        temp.addAll(data);
        productMap.put(classId,temp);
    }

    /**
     * 清除map里该分类的数据
     */
    public void clearProduct(String classId){
        if(productMap!=null && productMap.containsKey(classId)){
            productMap.remove(classId);
        }
    }
    /**
     * 清除map里的数据
     */
    public void clearProductAll(){
        if(productMap!=null){
            productMap.clear();
        }
    }
}
