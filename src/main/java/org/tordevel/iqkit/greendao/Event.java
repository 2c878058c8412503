package org.tordevel.iqkit.greendao;

/**
 * Entity mapped to table "EVENT". Only the key is stored.
 */
public class Event {

    private Long id;

    public Event(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
