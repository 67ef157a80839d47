/*
 * Clue entry holding an id and a field map; its path under "clues" is derived from the id and kept
 * out of JSON.
 */
package com.syvelio.ltpapi.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(value = { "path" }, ignoreUnknown = true)
public class TaskClue {

	public static final String	PATH_BASE	= "clues";

	private String				id;
	private ObjectMap fields;

	public TaskClue() {
	};

	public TaskClue(final String id) {
		this.id = id;
	}

	public ObjectMap getFields() {
		return fields;
	}

	public String getId() {
		return id;
	}

	@JsonIgnore
	public String getPath() {
		// For id "a7" this gives "clues.a7", which ObjectMap's dotted keys resolve inside the
		// clues map.
		return PATH_BASE + "." + getId();
	}

	public void setFields(ObjectMap fields) {
		this.fields = fields;
	}

	public void setId(String id) {
		this.id = id;
	}

}
