/*
 * Plain bean for one program: its id, several text fields, a link, a type, a price, an audio count
 * and an owning term id, each with a getter and setter. Setters store values without any check.
 * Until set, the numeric fields read 0 and the strings read null.
 */
package com.bramevo.ubadisfm.model;

/**
 * 节目（专辑）实体类: /posts/getPostsInfo "posts", and the lists of search, terms, order, home
 */
public class Post {
    private int id;
    private String postTitle;
    private String subTitle;
    private String postSource;
    private String postContent;
    private String url;
    private int postType;
    private double price;
    private int audioCount;
    /**
     * An int id with the same name and type as the termId fields of HomeHot and TermItem.
     */
    private int termId;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getPostTitle() { return postTitle; }
    public void setPostTitle(String postTitle) { this.postTitle = postTitle; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String getPostSource() { return postSource; }
    public void setPostSource(String postSource) { this.postSource = postSource; }
    public String getPostContent() { return postContent; }
    public void setPostContent(String postContent) { this.postContent = postContent; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getPostType() { return postType; }
    public void setPostType(int postType) { this.postType = postType; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public int getAudioCount() { return audioCount; }
    public void setAudioCount(int audioCount) { this.audioCount = audioCount; }
    public int getTermId() { return termId; }
    public void setTermId(int termId) { this.termId = termId; }
}
