package com.almezo.app.object;

import java.util.Date;

/**
 * One row of the task picker and the roster: a task, subtask, travel, custom or dispatched entry.
 * For a dispatched job the objectType is "job" and taskLink is the job's ID.
 */
public class TaskObject {
	public String	taskName;
	public String	taskLink;
	/**
	 * Both flags default to false and are set independently; nothing here keeps them exclusive.
	 */
	public boolean	isCustomTask = false;
	public boolean	isDispatchTask = false;
	/**
	 * For a dispatched job this is "job", and taskLink then holds the job's ID.
	 */
	public String	objectType;
	public String	latLng;
	public Date		startDate;
	public Date		endDate;

	public String getTaskName() { return taskName; }
	public String getTaskLink() { return taskLink; }
	public boolean getIsCustomTask() { return isCustomTask; }
	public boolean getIsDispatchTask() { return isDispatchTask; }
	public String getObjectType() { return objectType; }
	public String getLatLng() { return latLng; }
	public Date getStartDate() { return startDate; }
	public Date getEndDate() { return endDate; }
}
