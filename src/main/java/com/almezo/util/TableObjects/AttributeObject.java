package com.almezo.util.TableObjects;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An attribute of an attribute type download (AttributeTable row) with its outcomes
 * (AttributeOutcomes rows, each a map of "Type" and "AdditionalData").
 */
public class AttributeObject {
	private String typeID;
	private String name;
	private String value;
	/**
	 * Stays 0 until setOrderIndex is called.
	 */
	private int orderIndex = 0;
	/**
	 * Outcomes keep the order they were added in. getOutcomes returns this same list, so changes
	 * made through it show here.
	 */
	private ArrayList<HashMap<String, String>> outcomes = new ArrayList<HashMap<String, String>>();

	public String getTypeID() { return typeID; }
	public void setTypeID(String typeID) { this.typeID = typeID; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public int getOrderIndex() { return orderIndex; }
	public void setOrderIndex(int orderIndex) { this.orderIndex = orderIndex; }

	public void addOutcome(HashMap<String, String> outcome) {
		outcomes.add(outcome);
	}

	public ArrayList<HashMap<String, String>> getOutcomes() {
		return outcomes;
	}
}
