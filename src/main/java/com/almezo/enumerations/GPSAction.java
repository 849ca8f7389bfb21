package com.almezo.enumerations;

/**
 * Message.what codes for the GPS thread. Unknown codes (the handler's own 9000/9001) map to UNKNOWN.
 */
public enum GPSAction {
	/**
	 * UNKNOWN is -1 so it never collides with the real codes 0 to 4.
	 */
	UNKNOWN(-1), REQUEST_LOCATION(0), STOP_REQUEST(1), RESET(2), SHUTDOWN(3), SAVE_STATE(4);

	private final int value;
	GPSAction(int value) { this.value = value; }

	public int intValue() { return value; }

	public static GPSAction actionForInt(int value) {
		for (GPSAction item : values()) {
			if (item.value == value)
				return item;
		}
		return UNKNOWN;
	}
}
