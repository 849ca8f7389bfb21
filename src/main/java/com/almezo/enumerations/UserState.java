package com.almezo.enumerations;

/**
 * Clock state of a worker (CheckerUser.state); new rows start CLOCKED_OUT.
 */
public enum UserState {
	CLOCKED_OUT(0), CLOCKED_IN(1), ONBREAK(2);

	private final int value;
	UserState(int value) { this.value = value; }

	public int intValue() { return value; }

	public static UserState actionForInt(int value) {
		for (UserState item : values()) {
			if (item.value == value)
				return item;
		}
		// Unknown values read as CLOCKED_OUT, the state new rows start in.
		return CLOCKED_OUT;
	}
}
