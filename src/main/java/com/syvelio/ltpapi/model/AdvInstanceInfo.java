/*
 * Plain mutable holder for one running adventure instance: adventure and instance identifiers, the
 * adventure, customer, player and role names, a custom CSS string, the last ClientInfo and the
 * last user input, plus a timestamp. It has no logic of its own, and each getter returns the
 * stored reference unchanged, so callers share the ClientInfo and ObjectMap they read.
 */
package com.syvelio.ltpapi.model;

public class AdvInstanceInfo {

	private String advId;
	private String adventureName;
	private String customCss;
	private String customerName;
	private String instanceId;
	/**
	 * Held by reference, so changes made to the returned ClientInfo show up here too.
	 */
	private ClientInfo lastClientInfo;
	private ObjectMap lastUserinput;
	private String playerName;
	private String roleName;
	/**
	 * Stays 0 until setTimestamp is called; no unit or range is enforced here.
	 */
	private long timestamp;

	public String getAdvId() {
		return advId;
	}

	public String getAdventureName() {
		return adventureName;
	}
	
	public String getCustomCss() {
		return customCss;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getInstanceId() {
		return instanceId;
	}
	
	public ClientInfo getLastClientInfo() {
		return lastClientInfo;
	}
	
	public ObjectMap getLastUserinput() {
		return lastUserinput;
	}
	
	public String getPlayerName() {
		return playerName;
	}
	
	public String getRoleName() {
		return roleName;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setAdvId(String advId) {
		this.advId = advId;
	}

	public void setAdventureName(String adventureName) {
		this.adventureName = adventureName;
	}
	
	public void setCustomCss(String customCss) {
		this.customCss = customCss;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}
	
	public void setLastClientInfo(ClientInfo lastClientInfo) {
		this.lastClientInfo = lastClientInfo;
	}

	public void setLastUserinput(ObjectMap lastUserinput) {
		this.lastUserinput = lastUserinput;
	}
	
	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
