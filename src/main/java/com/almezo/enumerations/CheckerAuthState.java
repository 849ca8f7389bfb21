package com.almezo.enumerations;

/**
 * Logon state of a checker-mode user row (CheckerUser.authStatus).
 */
public enum CheckerAuthState {
	NEW(0), NOPIN(1), PREAUTH(2), AUTHENTICATED(3), INVALIDPASSWORD(4), INVALID(5);

	private final int value;
	CheckerAuthState(int value) { this.value = value; }

	public int intValue() { return value; }

	public static CheckerAuthState actionForInt(int value) {
		for (CheckerAuthState item : values()) {
			if (item.value == value)
				return item;
		}
		// An unknown code, including a negative one, maps to INVALID rather than NEW.
		return INVALID;
	}
}
