/*
 * Plain mutable data bean extending the empty BaseModel: each private field has one getter
 * returning it and one setter storing the argument as given, with no validation or derived values.
 * Unset String fields read as null and unset int fields as 0, so callers must handle both before
 * display. The fields form an id, three numbered image slots, a title and a group of jingpin_
 * Strings.
 */
package com.bramevo.ubadisfm.model;

public class HomeItem extends BaseModel {
    private int id;
    /**
     * Each slot n is a String imgn, a String imgn_text and an int nimgn; the three are
     * independent, so setting one does not touch the others.
     */
    private String img1;
    private String img1_text;
    private String img2;
    private String img2_text;
    private String img3;
    private String img3_text;
    /**
     * Int counterparts to img1..img3; they default to 0, which cannot be told apart from a stored
     * 0.
     */
    private int nimg1;
    private int nimg2;
    private int nimg3;
    private String title;
    /**
     * Five Strings set and read separately; nothing requires them to be filled together.
     */
    private String jingpin_img;
    private String jingpin_biaoti;
    private String jingpin_zhujiangren;
    private String jingpin_jishu;
    private String jingpin_jianjie;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg1() {
        return img1;
    }

    /**
     * Stores the reference as given, so passing null clears the slot.
     */
    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg1_text() {
        return img1_text;
    }

    public void setImg1_text(String img1_text) {
        this.img1_text = img1_text;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg2_text() {
        return img2_text;
    }

    public void setImg2_text(String img2_text) {
        this.img2_text = img2_text;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public String getImg3_text() {
        return img3_text;
    }

    public void setImg3_text(String img3_text) {
        this.img3_text = img3_text;
    }

    public int getNimg1() {
        return nimg1;
    }

    public void setNimg1(int nimg1) {
        this.nimg1 = nimg1;
    }

    public int getNimg2() {
        return nimg2;
    }

    public void setNimg2(int nimg2) {
        this.nimg2 = nimg2;
    }

    public int getNimg3() {
        return nimg3;
    }

    public void setNimg3(int nimg3) {
        this.nimg3 = nimg3;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJingpin_img() {
        return jingpin_img;
    }

    public void setJingpin_img(String jingpin_img) {
        this.jingpin_img = jingpin_img;
    }

    public String getJingpin_biaoti() {
        return jingpin_biaoti;
    }

    public void setJingpin_biaoti(String jingpin_biaoti) {
        this.jingpin_biaoti = jingpin_biaoti;
    }

    public String getJingpin_zhujiangren() {
        return jingpin_zhujiangren;
    }

    public void setJingpin_zhujiangren(String jingpin_zhujiangren) {
        this.jingpin_zhujiangren = jingpin_zhujiangren;
    }

    public String getJingpin_jishu() {
        return jingpin_jishu;
    }

    public void setJingpin_jishu(String jingpin_jishu) {
        this.jingpin_jishu = jingpin_jishu;
    }

    public String getJingpin_jianjie() {
        return jingpin_jianjie;
    }

    public void setJingpin_jianjie(String jingpin_jianjie) {
        this.jingpin_jianjie = jingpin_jianjie;
    }
}
