/*
 * Plain bean for one episode, holding its id, title, audio address and play flag, with getters and
 * setters.
 */
package com.bramevo.ubadisfm.model;

/**
 * 单集实体类: /postsAudio/getPostsAudioListByPostsId "data.content"; play marks the episode playing
 */
public class AudioModel {
    private int id;
    private String title;
    private String url;
    /**
     * Defaults to false; PostAudioAdapter highlights the episode when it is true.
     */
    private boolean play;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public boolean isPlay() { return play; }
    public void setPlay(boolean play) { this.play = play; }
}
