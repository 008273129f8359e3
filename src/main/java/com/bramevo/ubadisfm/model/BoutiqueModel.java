/*
 * Mutable bean of four jingpin_ Strings, each with a plain getter and setter that store and return
 * the value unchanged, with no logic or validation.
 */
package com.bramevo.ubadisfm.model;

public class BoutiqueModel {
    private String jingpin_biaoti;
    private String jingpin_jiangshi;
    private String jingpin_jiage;

    public String getJingpin_biaoti() {
        return jingpin_biaoti;
    }

    public void setJingpin_biaoti(String jingpin_biaoti) {
        this.jingpin_biaoti = jingpin_biaoti;
    }

    public String getJingpin_jiangshi() {
        return jingpin_jiangshi;
    }

    public void setJingpin_jiangshi(String jingpin_jiangshi) {
        this.jingpin_jiangshi = jingpin_jiangshi;
    }

    public String getJingpin_jiage() {
        return jingpin_jiage;
    }

    public void setJingpin_jiage(String jingpin_jiage) {
        this.jingpin_jiage = jingpin_jiage;
    }

    public String getJingpin_jishu() {
        return jingpin_jishu;
    }

    public void setJingpin_jishu(String jingpin_jishu) {
        this.jingpin_jishu = jingpin_jishu;
    }

    /**
     * Declared after its accessors, which has no effect; like the other three it stays null until
     * its setter runs.
     */
    private String jingpin_jishu;
}
