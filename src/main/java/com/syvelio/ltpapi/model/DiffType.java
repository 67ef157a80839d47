/*
 * Identifies a restriction kind by its type, action and action name, joined into one id string at
 * construction. equals, hashCode and toString all use only that id, so instances built from the
 * same three parts act as the same key. The bestDescription, set later, never affects identity.
 */
package com.syvelio.ltpapi.model;

public class DiffType {
    private static final boolean GROUP_ACTION = true;
    private ClientRestrictions.TYPE type = null;
    private ClientRestrictions.ACTION action = null;
    private String actionName = null;
    private String id = null;
    private String bestDescription = null;

    public DiffType(ClientRestrictions.TYPE type, ClientRestrictions.ACTION action, String actionName) {
        this.type = type;
        this.actionName = actionName;
        this.action = action;
        // String concatenation writes a null part as the text null, for example LOCATIONnullnull.
        id = "" + this.type + this.action + this.actionName;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o != null && o instanceof DiffType) {
            DiffType other = (DiffType) o;
            result = id.equals(other.id);
        }

        return result;
    }

    public ClientRestrictions.ACTION getAction() {
        return action;
    }

    public String getActionName() {
        return actionName;
    }

    public String getBestDescription() {
        return bestDescription;
    }

    public ClientRestrictions.TYPE getType() {
        return type;
    }

    public boolean hasAction() {
        return action != null;
    }

    public boolean hasActionName() {
        return actionName != null;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Always returns true, through the constant.
     */
    public boolean isGroupByAction() {
        return GROUP_ACTION;
    }

    public void setBestDescription(String bestDescription) {
        this.bestDescription = bestDescription;
    }

    @Override
    public String toString() {
        return id;
    }
}
