package com.syvelio.ltpapi.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * This structure represents a single instance of a modifier. Different
 * modifiers can appear in the same instance adding a parameter: count
 */
public class ModifierInstance {

	/**
	 * The name is dereferenced in equals, so it must be set before instances are compared.
	 */
	private String	name;
	private ObjectMap fields;

	/**
	 * Timestamp(not precise) of the activation time.
	 */
	private long	activationTime	= 0;

	/**
	 * LifeTime, if defined, starting from <u>activationTime</u>.
	 */
	private long	lifeTime		= 0;

	/**
	 * Defines if the modifier just can exist once.
	 */
	private boolean			perpetual = false;
	
	/**
	 * It defines if the modifier will be deleted after 1 use or not.
	 */
	private boolean	consumible		= false;
	
	private int		count;

	/**
	 * The fields are compared through getFields, so a null map and an empty map count as equal.
	 */
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof ModifierInstance) {
			ModifierInstance i=(ModifierInstance) obj;
			return name.equals(i.name)&&count==i.count&&getFields().equals(i.getFields());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return name.hashCode()*31+count;
	}

	public long getActivationTime() {
		return activationTime;
	}

	public int getCount() {
		return count;
	}

	public ObjectMap getFields() {
		if (fields==null) fields=new ObjectMap();
		return fields;
	}

	public long getLifeTime() {
		return lifeTime;
	}

	public String getName() {
		return name;
	}

	public boolean isConsumible() {
		return consumible;
	}

	public boolean isPerpetual() {
		return perpetual;
	}

	/**
	 * Derived from lifeTime, so it is kept out of JSON to avoid an unknown property on reading.
	 */
	@JsonIgnore
	public boolean isTemporal() {
		return lifeTime > 0;
	}

	public void setActivationTime(long activationTime) {
		this.activationTime = activationTime;
	}

	public void setConsumible(boolean consumible) {
		this.consumible = consumible;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setFields(ObjectMap fields) {
		this.fields = fields;
	}

	public void setLifeTime(long lifeTime) {
		this.lifeTime = lifeTime;
	}
	

	public void setName(String name) {
		this.name = name;
	}

	public void setPerpetual(boolean perpetual) {
		this.perpetual = perpetual;
	}
}
