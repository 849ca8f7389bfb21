package com.almezo.enumerations;

/**
 * Row size of the checker list; the values are the settings spinner positions.
 */
public enum CheckerSizeOption {
	NORMAL(0), LARGE(1), HUGE(2);

	private final int value;
	CheckerSizeOption(int value) { this.value = value; }

	public int intValue() { return value; }

	public static CheckerSizeOption actionForInt(int value) {
		for (CheckerSizeOption item : values()) {
			if (item.value == value)
				return item;
		}
		// An out-of-range spinner position falls back to NORMAL.
		return NORMAL;
	}
}
