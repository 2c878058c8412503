/*
 * Holds one stored search result as plain fields with getters and setters and no logic of its own;
 * it is the entity class the DAO session registers for search entries.
 */
package org.tordevel.iqkit.greendao;

public class SearchEntry {

    /**
     * Boxed so it can be null, which is its state in an entry built with the no-argument
     * constructor.
     */
    private Long id;
    private String payload;
    private String html;
    private String matchedUrl;
    private String title;
    private String triggerId;
    /**
     * frame and triggerType are boxed Integers, so unlike favourite they can be absent.
     */
    private Integer frame;
    private Integer triggerType;
    /**
     * A primitive, so it reads false until set and can never hold null.
     */
    private boolean favourite;
    /**
     * The getter returns this same Date object, so mutating what it returns changes the entity.
     */
    private java.util.Date lastSearchedDate;

    /**
     * Leaves every object field null and favourite false.
     */
    public SearchEntry() {
    }

    public SearchEntry(Long id) {
        this.id = id;
    }

    /**
     * Sets all ten fields in one call, in the order they are declared.
     */
    public SearchEntry(Long id, String payload, String html, String matchedUrl, String title, String triggerId, Integer frame, Integer triggerType, boolean favourite, java.util.Date lastSearchedDate) {
        this.id = id;
        this.payload = payload;
        this.html = html;
        this.matchedUrl = matchedUrl;
        this.title = title;
        this.triggerId = triggerId;
        this.frame = frame;
        this.triggerType = triggerType;
        this.favourite = favourite;
        this.lastSearchedDate = lastSearchedDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getMatchedUrl() {
        return matchedUrl;
    }

    public void setMatchedUrl(String matchedUrl) {
        this.matchedUrl = matchedUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    public Integer getFrame() {
        return frame;
    }

    public void setFrame(Integer frame) {
        this.frame = frame;
    }

    public Integer getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(Integer triggerType) {
        this.triggerType = triggerType;
    }

    public boolean getFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public java.util.Date getLastSearchedDate() {
        return lastSearchedDate;
    }

    public void setLastSearchedDate(java.util.Date lastSearchedDate) {
        this.lastSearchedDate = lastSearchedDate;
    }

}
