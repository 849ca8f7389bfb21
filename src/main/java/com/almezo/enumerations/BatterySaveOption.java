package com.almezo.enumerations;

/**
 * What the service does when it is killed; 0 (a NULL column) reads as NORMAL.
 */
public enum BatterySaveOption {
	NORMAL(0), BATTERYSAVE(1);

	private final int value;
	BatterySaveOption(int value) { this.value = value; }

	public int intValue() { return value; }

	public static BatterySaveOption actionForInt(int value) {
		for (BatterySaveOption item : values()) {
			if (item.value == value)
				return item;
		}
		// Any code other than 1 also falls back to NORMAL.
		return NORMAL;
	}
}
