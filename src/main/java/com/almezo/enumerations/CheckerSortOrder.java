package com.almezo.enumerations;

/**
 * Sort order of the checker list; the values are the settings spinner positions.
 */
public enum CheckerSortOrder {
	DEFAULT(0), ALPHA_FIRST(1), ALPHA_LAST(2);

	private final int value;
	CheckerSortOrder(int value) { this.value = value; }

	public int intValue() { return value; }

	public static CheckerSortOrder actionForInt(int value) {
		for (CheckerSortOrder item : values()) {
			if (item.value == value)
				return item;
		}
		return DEFAULT;
	}
}
