/*
 * Bean holding a message and its severity type; the type is INFO until it is set.
 */
package com.syvelio.ltpapi.model;

public class TransitionMessage {
	
	public enum TYPE {
		INFO, SUCCESS, WARN, ERROR
	}
	
	private String message;
	private TYPE type = TYPE.INFO;
	
	public String getMessage() {
		return message;
	}
	
	public TYPE getType() {
		return type;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setType(TYPE type) {
		this.type = type;
	}
}
