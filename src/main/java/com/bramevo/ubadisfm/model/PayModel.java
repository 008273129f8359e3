/*
 * Single-field bean holding the prepay id from a payment request; it reads null until setPrepayid
 * is called.
 */
package com.bramevo.ubadisfm.model;

/**
 * 微信预支付实体类: /weixin/wxprepay and /weixin/openVip "data"
 */
public class PayModel {
    private String prepayid;

    public String getPrepayid() { return prepayid; }
    public void setPrepayid(String prepayid) { this.prepayid = prepayid; }
}
