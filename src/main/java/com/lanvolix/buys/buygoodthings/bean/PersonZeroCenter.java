package com.lanvolix.buys.buygoodthings.bean;

/**
 * 封装个人信息的单例
 */
public class PersonZeroCenter {
    private PersonInfoBean personInfoBean;
    /**
     * This field is not static, so each instance keeps its own copy and getInstance can only be
     * called on an object that already exists.
     */
    private  PersonZeroCenter singletonInstance;

    /**
     * 采用单例模式，所以构造函数私有
     */
    private PersonZeroCenter(){

    }

    /**
     * An instance method; because the constructor is private, outside code cannot create the first
     * object to call it on.
     */
    public PersonZeroCenter getInstance(){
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
