package com.almezo.enumerations;

/**
 * How timesheet durations are shown (settings.timesheetDisplayOption, default 0).
 */
public enum TimesheetDisplayOption {
	MINUTES(0), HOURS_MINUTES(1);

	private final int value;
	TimesheetDisplayOption(int value) { this.value = value; }

	public int intValue() { return value; }

	public static TimesheetDisplayOption actionForInt(int value) {
		for (TimesheetDisplayOption item : values()) {
			if (item.value == value)
				return item;
		}
		// Unknown values fall back to MINUTES, the same as the settings default of 0.
		return MINUTES;
	}
}
