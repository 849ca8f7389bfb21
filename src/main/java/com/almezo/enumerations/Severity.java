package com.almezo.enumerations;

/**
 * Severity of a FieldDeviceError report.
 */
public enum Severity {
	/**
	 * LOW is the only level, so every code maps to LOW.
	 */
	LOW(0);

	private final int value;
	Severity(int value) { this.value = value; }

	public int intValue() { return value; }

	public static Severity actionForInt(int value) {
		for (Severity item : values()) {
			if (item.value == value)
				return item;
		}
		return LOW;
	}
}
