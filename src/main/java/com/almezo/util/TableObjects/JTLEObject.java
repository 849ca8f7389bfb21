package com.almezo.util.TableObjects;

/**
 * An element of a job type list (JobJTLETable row).
 */
public class JTLEObject {
	public String	jtlID;
	public String	jtleID;
	/**
	 * Starts false. A jtleID may name a job type or another list.
	 */
	public boolean	isList = false;
}
