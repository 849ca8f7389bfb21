package com.almezo.util.TableObjects;

/**
 * An attribute of a downloaded job type (JobTypeAttributeTable row).
 */
public class JobTypeAttributeObject {
	public String	jobID;
	public String	typeID;
	public String	name;
	public String	value;
	public boolean	required = false;
	/**
	 * The bounds start at 0 and required starts false, until the row sets them.
	 */
	public float	minimum = 0;
	public float	maximum = 0;
}
