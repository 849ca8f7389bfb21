package com.almezo.enumerations;

/**
 * Timesheet period (ConfigTable.timesheetFrequency, default 0).
 */
public enum TimesheetFrequencyOption {
	DAILY(0), WEEKLY(1), FORTNIGHTLY(2);

	private final int value;
	TimesheetFrequencyOption(int value) { this.value = value; }

	public int intValue() { return value; }

	public static TimesheetFrequencyOption actionForInt(int value) {
		for (TimesheetFrequencyOption item : values()) {
			if (item.value == value)
				return item;
		}
		// Unknown values fall back to DAILY, the same as the config default of 0.
		return DAILY;
	}
}
