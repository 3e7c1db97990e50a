/*
 * Provides one shared instance through getInstance; the private constructor keeps outside code
 * from creating any other.
 */
package com.lanvolix.buys.buygoodthings.bean;

/**
 * 封装个人信息的单例
 */
public class PersonZeroCenter {
    private PersonInfoBean personInfoBean;
    private static PersonZeroCenter singletonInstance;

    /**
     * 采用单例模式，所以构造函数私有
     */
    private PersonZeroCenter(){

    }

    /**
     * The null check is repeated inside the lock, so two threads that both pass the first check
     * still create only one instance.
     */
    public static PersonZeroCenter getInstance(){
        if(singletonInstance==null){
            synchronized (PersonZeroCenter.class){
                if(singletonInstance==null){
                    singletonInstance=new PersonZeroCenter();
                }
            }
        }
        return singletonInstance;
    }
}
