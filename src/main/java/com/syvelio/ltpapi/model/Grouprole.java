/*
 * Named group role carrying a lazily created field map, whose identity rests on the name alone.
 */
package com.syvelio.ltpapi.model;

public class Grouprole {

	private String name;
	private ObjectMap fields;

	public Grouprole() {
	}

	
	
	public Grouprole(String name) {
		this.name = name;
	}



	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode use only the name, so roles with the same name but different
		// fields are equal; a role with a null name equals nothing, not even itself.
		return (obj instanceof Grouprole) && (name != null && name.equals(((Grouprole) obj).name));
	}

	public ObjectMap getFields() {
		if (fields == null)
			fields = new ObjectMap();
		return fields;
	}

	public String getName() {
		return name;
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public void setFields(ObjectMap fields) {
		this.fields = fields;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}

}
