/*
 * Holds a shared link as a plain Jackson-mapped bean: its id, the instance it belongs to, the
 * link, the network and a player string, each with a direct getter and setter. Unknown JSON
 * properties are skipped.
 */
package com.syvelio.ltpapi.model.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SharedLink {
    /**
     * Jackson by default matches these constants by name, so JSON must use FACEBOOK, TWITTER or
     * GOOGLE_PLUS.
     */
    public enum NETWORK {
        FACEBOOK,
        TWITTER,
        GOOGLE_PLUS
    }

    private String id;
    private String instanceId;
    private String link;
    private NETWORK network;
    private String player;

    public String getId() {
        return this.id;
    }

    public String getInstanceId() {
        return this.instanceId;
    }

    public String getLink() {
        return this.link;
    }

    public NETWORK getNetwork() {
        return this.network;
    }

    public String getPlayer() {
        return this.player;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNetwork(NETWORK network) {
        this.network = network;
    }

    public void setPlayer(String player) {
        this.player = player;
    }
}
