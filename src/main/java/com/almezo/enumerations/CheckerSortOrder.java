package com.almezo.enumerations;

/**
 * Sort order of the checker list; the values are the settings spinner positions.
 */
public enum CheckerSortOrder {
	DEFAULT(0), ALPHA_FIRST(1), ALPHA_LAST(2);

	private final int value;
	CheckerSortOrder(int value) { this.value = value; }

	public int intValue() { return value; }

	// the settings spinner's label: by device ID, by first name or by last name
	public static String display(CheckerSortOrder order) {
		// Any other value, including null, shows as Default.
		return order == ALPHA_FIRST ? "First name" : order == ALPHA_LAST ? "Last name" : "Default";
	}

	public static CheckerSortOrder actionForInt(int value) {
		for (CheckerSortOrder item : values()) {
			if (item.value == value)
				return item;
		}
		// An out-of-range spinner position falls back to DEFAULT.
		return DEFAULT;
	}
}
