package com.almezo.enumerations;

/**
 * Runtime permission groups; the values are the request codes.
 */
public enum Permissions {
	GPS(1), STORAGEWRITE(2), PHONESTATE(3), DESKTIME(4);

	private final int value;
	Permissions(int value) { this.value = value; }

	public int intValue() { return value; }

	public static Permissions actionForInt(int value) {
		for (Permissions item : values()) {
			if (item.value == value)
				return item;
		}
		// An unknown request code returns null; switching on that result throws
		// NullPointerException.
		return null;
	}
}
