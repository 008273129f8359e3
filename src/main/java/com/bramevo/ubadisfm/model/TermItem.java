/*
 * Bean for one category entry: an int id, a display name and an icon string, read and written only
 * through the plain accessors; until set, termId is 0 and the strings are null.
 */
package com.bramevo.ubadisfm.model;

/**
 * 分类实体类: /terms/getTopTermsList "data"
 */
public class TermItem {
    private int termId;
    private String name;
    private String icon;

    public int getTermId() { return termId; }
    public void setTermId(int termId) { this.termId = termId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
}
