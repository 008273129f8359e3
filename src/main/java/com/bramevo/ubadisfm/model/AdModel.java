/*
 * Plain bean holding a picture address and a link address, with getters and setters.
 */
package com.bramevo.ubadisfm.model;

/**
 * 广告/图片实体类: /ad/getAdListByPostsId and /postsAudio/getAttachmentListByAudioId "data"
 */
public class AdModel {
    private String pic;
    private String url;

    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
