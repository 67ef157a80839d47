/*
 * Plain data holder for an entry with a who, a what and a when timestamp, plus an icon URL, an
 * action key and two ids. Identity rests on id alone: equals and hashCode compare only it, so id
 * must be set before an entry goes into a hash collection. equals returns false for anything that
 * is not a FeedEntry, null included.
 */
package com.syvelio.ltpapi.model;

public class FeedEntry {
    private int actionKey;
    private String adviId;
    private String iconUrl;
    private String id;
    private String what;
    private long when;
    private String who;

    @Override
    public boolean equals(Object object) {
        boolean equal;

        if (!(object instanceof FeedEntry)) {
            equal = false;
        } else {
            equal = id.equals(((FeedEntry) object).id);
        }

        return equal;
    }

    public int getActionKey() {
        return actionKey;
    }

    public String getAdviId() {
        return adviId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getWhat() {
        return what;
    }

    public long getWhen() {
        return when;
    }

    public String getWho() {
        return who;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public void setActionKey(int actionKey) {
        this.actionKey = actionKey;
    }

    public void setAdviId(String adviId) {
        this.adviId = adviId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWhat(String what) {
        this.what = what;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public void setWho(String who) {
        this.who = who;
    }

    @Override
    public String toString() {
        // Joins who, what and the raw when value with " ~ "; unset strings print as null.
        return who + " ~ " + what + " ~ " + when;
    }
}
