/*
 * Plain bean for one term: an int id, two name strings and the list of Post beans shown under it.
 * Until they are set, termId reads 0 and the other fields read null.
 */
package com.bramevo.ubadisfm.model;

/**
 * 栏目实体类: a term with its posts (main/getMainTerms, terms/getChildTermsList, terms/getExcellentTerms)
 */
public class HomeHot {
    private int termId;
    private String termName;
    private String name;
    /**
     * setContent stores the given list itself, and getContent returns that same list object.
     */
    private java.util.List<Post> content;

    public int getTermId() { return termId; }
    public void setTermId(int termId) { this.termId = termId; }
    public String getTermName() { return termName; }
    public void setTermName(String termName) { this.termName = termName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public java.util.List<Post> getContent() { return content; }
    public void setContent(java.util.List<Post> content) { this.content = content; }
}
