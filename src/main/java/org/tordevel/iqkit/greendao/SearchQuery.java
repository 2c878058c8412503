/*
 * Holds one SEARCH_QUERY row. id, channelId, query and date are the persisted values, filled by
 * SearchQueryDao through the four-argument constructor or the setters. channel is a separate
 * object reference that the DAO neither reads nor writes, so it stays null until a caller sets it.
 */
package org.tordevel.iqkit.greendao;

import org.tordevel.iqkit.model.Channel;

/**
 * Entity mapped to table "SEARCH_QUERY".
 */
public class SearchQuery {

    private Long id;
    private String channelId;
    private String query;
    private java.util.Date date;

    // Not a column: set from the channel store when a row is shown.
    private transient Channel channel;

    /**
     * Leaves every field null.
     */
    public SearchQuery() {
    }

    /**
     * The argument order matches the column order that SearchQueryDao.readEntity passes. The
     * channel field is not set here.
     */
    public SearchQuery(Long id, String channelId, String query, java.util.Date date) {
        this.id = id;
        this.channelId = channelId;
        this.query = query;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

}
