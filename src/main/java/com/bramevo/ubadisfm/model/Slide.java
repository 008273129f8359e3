/*
 * Mutable bean holding an int slideId and three Strings, slideCid, slidePic and slideUrl, each
 * with a getter and setter that store and return values unchanged. Unset Strings read as null and
 * slideId reads as 0.
 */
package com.bramevo.ubadisfm.model;

/**
 * 轮播图实体类
 */
public class Slide {
    private int slideId;
    private String slideCid;
    private String slidePic;
    private String slideUrl;

    public int getSlideId() {
        return slideId;
    }

    public void setSlideId(int slideId) {
        this.slideId = slideId;
    }

    public String getSlideCid() {
        return slideCid;
    }

    public void setSlideCid(String slideCid) {
        this.slideCid = slideCid;
    }

    public String getSlidePic() {
        return slidePic;
    }

    public void setSlidePic(String slidePic) {
        this.slidePic = slidePic;
    }

    public String getSlideUrl() {
        return slideUrl;
    }

    public void setSlideUrl(String slideUrl) {
        this.slideUrl = slideUrl;
    }

}
