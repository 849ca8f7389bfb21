package com.almezo.objects;

import java.util.Date;

/**
 * One timesheet entry; the break minute fields stay 0 and the dates stay null when the message
 * leaves them out.
 */
public class TimesheetTaskItem {

    public int id;                  //Timesheet entry ID
    public String desc = "";        //Description of the entry
    public String taskTypeID;
    public int durationMinutes = 0; //Duration in minutes of the entry
    public String externalID = null; //ID of the item the entry relates to, i.e. a job for a job-related entry
    public String externalArea = null; //Area/context of the item the entry relates to, i.e. Jobs

    public int breakMins = 0;
    public int paidBreakMins = 0;
    public Date startDate;
    public Date endDate;

    /**
     * Set nowhere in the shown code.
     */
    public Date origStartDate;
    public Date origEndDate;
}
