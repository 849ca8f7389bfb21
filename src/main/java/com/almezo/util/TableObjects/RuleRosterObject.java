package com.almezo.util.TableObjects;

/**
 * A roster window of a downloaded rule (RuleRosterTable row).
 */
public class RuleRosterObject {
	public String	oID;
	/**
	 * Both values are minutes, 0 until set. For example, 480 with 90 is 08:00 to 09:30.
	 */
	public int		startTimeOfDayMins = 0;
	public int		durationMins = 0;
	public String	daysOfWeek;
	public String	startDateTime;
	public String	endDateTime;
}
