/*
 * greenDAO entity that DaoSession registers with MyMusicDao. It holds a nullable Long id, four
 * strings and a java.util.Date, each with a plain getter and setter that does no validation. The
 * no-arg and id-only constructors leave every other field null, and the full constructor sets all
 * six.
 */
package org.tordevel.iqkit.greendao;

import org.joda.time.DateTime;

public class MyMusic {

    private Long id;
    private String gracenote_id;
    private String artist;
    private String track;
    private String albumarturl;
    private java.util.Date date;

    public MyMusic() {
    }

    public MyMusic(Long id) {
        this.id = id;
    }

    public MyMusic(Long id, String gracenote_id, String artist, String track, String albumarturl, java.util.Date date) {
        this.id = id;
        this.gracenote_id = gracenote_id;
        this.artist = artist;
        this.track = track;
        this.albumarturl = albumarturl;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGracenote_id() {
        return gracenote_id;
    }

    public void setGracenote_id(String gracenote_id) {
        this.gracenote_id = gracenote_id;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getAlbumarturl() {
        return albumarturl;
    }

    public void setAlbumarturl(String albumarturl) {
        this.albumarturl = albumarturl;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }


    /**
     * Builds a sample row with a null id, fixed strings and the current instant. The instant is
     * converted from Joda DateTime to java.util.Date because that is the type the field holds.
     */
    public static MyMusic fake() {
        return new MyMusic(null, "237777272-6A29151C99A39285C4B7DC75E3A86C40", "Wiz Khalifa", "Black & Yellow",
                "http://akamai-b.cdn.cddbp.net/cds/2.0/cover/11D1/2495/C8F8/A3DE_medium_front.jpg?cid=3713024",
                new DateTime().toDate());
    }
}
