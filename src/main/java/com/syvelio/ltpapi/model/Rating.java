/*
 * Holds one rating parsed from the server's JSON. Jackson fills the five fields through the
 * setters and skips unknown keys, and the getters hand the values to callers. A key missing from
 * the JSON leaves its field null or 0.
 */
package com.syvelio.ltpapi.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A player's rating of a task. value 1 means the player loved it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rating {
    private String comment;
    private long date;
    private String playerIcon;
    private String playerName;
    /**
     * The field starts at 0, so a rating without a value reads as 0 rather than 1.
     */
    private int value;

    public String getComment() {
        return this.comment;
    }

    public long getDate() {
        return this.date;
    }

    public String getPlayerIcon() {
        return this.playerIcon;
    }

    public String getPlayerName() {
        return this.playerName;
    }

    public int getValue() {
        return this.value;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setPlayerIcon(String playerIcon) {
        this.playerIcon = playerIcon;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
