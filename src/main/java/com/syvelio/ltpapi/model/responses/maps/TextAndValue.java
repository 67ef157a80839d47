package com.syvelio.ltpapi.model.responses.maps;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A distance or duration: the text to show and its value in metres or seconds.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class TextAndValue {

	private String text;
	private long value;

	public String getText() {
		return text;
	}

	public long getValue() {
		return value;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setValue(long value) {
		this.value = value;
	}

}
