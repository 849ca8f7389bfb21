package com.almezo.app.objects;

import java.util.Objects;

/**
 * A named, typed value shown on the task info screens; JobAttribute and CustomerAttribute store
 * it in their tables.
 */
public class Attribute {
	private String name;
	private String typeID;
	private String value;
	/**
	 * A new attribute is optional, editable and clickable, with both bounds at 0.
	 */
	private boolean required = false;
	private int orderIndex = 0;
	private String typeType;
	private String parentID;
	private float minimum = 0;
	private float maximum = 0;
	private boolean isEditable = true;
	private boolean clickable = true;

	public Attribute() {}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getTypeID() { return typeID; }
	public void setTypeID(String typeID) { this.typeID = typeID; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public boolean isRequired() { return required; }
	public void setRequired(boolean required) { this.required = required; }
	public int getOrderIndex() { return orderIndex; }
	public void setOrderIndex(int orderIndex) { this.orderIndex = orderIndex; }
	public String getTypeType() { return typeType; }
	public void setTypeType(String typeType) { this.typeType = typeType; }
	public String getParentID() { return parentID; }
	public void setParentID(String parentID) { this.parentID = parentID; }
	public float getMinimum() { return minimum; }
	public void setMinimum(float minimum) { this.minimum = minimum; }
	public float getMaximum() { return maximum; }
	public void setMaximum(float maximum) { this.maximum = maximum; }
	public boolean getIsEditable() { return isEditable; }
	public void setIsEditable(boolean isEditable) { this.isEditable = isEditable; }
	public boolean isClickable() { return clickable; }
	public void setClickable(boolean clickable) { this.clickable = clickable; }

	/** The same field (type and parent) whatever its value: a paged form finds its page again in the rebuilt list. */
	@Override
	public boolean equals(Object other) {
		// Name, value and the flags are ignored here; typeID and parentID may both be null, and a
		// CustomerAttribute equals a plain Attribute with the same pair.
		return other instanceof Attribute && Objects.equals(typeID, ((Attribute) other).typeID) && Objects.equals(parentID, ((Attribute) other).parentID);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields as equals, so keep both methods in step when either changes.
		return Objects.hash(typeID, parentID);
	}
}
