package com.almezo.enumerations;

/**
 * Message.what codes for the client messenger.
 */
public enum HandlerAction {
	/**
	 * A Message whose what is left at 0 reads as UNKNOWN.
	 */
	UNKNOWN(0), SHOW_MESSAGE(1), SHOW_ALERT(2), PERFORM_ACTION(3);

	private final int value;
	HandlerAction(int value) { this.value = value; }

	public int intForHandlerAction() { return value; }

	public static HandlerAction handlerActionForInt(int value) {
		for (HandlerAction item : values()) {
			if (item.value == value)
				return item;
		}
		return UNKNOWN;
	}
}
