package com.almezo.enumerations;

/**
 * Downloaded tables announced to the service in MSG_TABLE_UPDATED.arg1.
 */
public enum TableObject {
	UNKNOWN(-1), CONFIG(0), RULE(1), GEOFENCE(2);

	private final int value;
	TableObject(int value) { this.value = value; }

	public int intValue() { return value; }

	public static TableObject actionForInt(int value) {
		for (TableObject item : values()) {
			if (item.value == value)
				return item;
		}
		// Codes outside -1 to 2 read as UNKNOWN; an arg1 left at 0 reads as CONFIG.
		return UNKNOWN;
	}
}
