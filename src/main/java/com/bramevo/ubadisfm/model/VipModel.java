/*
 * Bean for one VIP plan with a title, a remark and a price held as a double; setters store values
 * unchecked and getters return them unchanged.
 */
package com.bramevo.ubadisfm.model;

/**
 * VIP套餐实体类: /system/getVipTypeList "data"
 */
public class VipModel {
    private String title;
    private String remark;
    private double price;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
}
