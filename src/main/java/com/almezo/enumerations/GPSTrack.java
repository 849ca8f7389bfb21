package com.almezo.enumerations;

/**
 * When to track; settings.trackingType defaults to 1, and an unset (-1) value is sent as 3. The
 * server's codes 0 to 2 are kept as they come (the code gives them no names of their own).
 */
public enum GPSTrack {
	UNSET(-1), TRACKING_0(0), TRACKING_1(1), TRACKING_2(2), TRACKING_ASK_USER(3);

	private final int value;
	GPSTrack(int value) { this.value = value; }

	public int intValue() { return value; }

	public static GPSTrack actionForInt(int value) {
		for (GPSTrack item : values()) {
			if (item.value == value)
				return item;
		}
		// Codes outside -1 to 3 also read as UNSET.
		return UNSET;
	}
}
