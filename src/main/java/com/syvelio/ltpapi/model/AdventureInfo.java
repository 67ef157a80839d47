/*
 * Simple holder tying an adventure identifier to its field map and a timestamp, with no checks;
 * the fields map is stored and returned as the same reference.
 */
package com.syvelio.ltpapi.model;

public class AdventureInfo {

	private String advId;
	private ObjectMap fields;
	private long timestamp;
	
	public String getAdvId() {
		return advId;
	}
	
	public ObjectMap getFields() {
		return fields;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setAdvId(String advId) {
		this.advId = advId;
	}
	
	public void setFields(ObjectMap fields) {
		this.fields = fields;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
