/*
 * Holds one job or task record: the job's stored columns from JobTable, the linked customer,
 * contact and location objects, and a separate set of clock-in and break fields. An instance is
 * filled in one of several ways: by the no-argument defaults, from a JobTable row by primary key,
 * by jobID or from a cursor row, by copying another Job, or from the SavedState row.
 * createContentValues and save write the job columns back to JobTable. Dates travel as "yyyy-MM-dd
 * HH:mm:ss" text through the shared formatter field, which is set before any step that parses with
 * it. Cost totals are summed on demand from JobResourceTable rows with the same jobID. The break
 * and clock-in accessors synchronize on the instance, while most job-record accessors do not.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.enumerations.JobStatus;
import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class Job {
    /**
     * Guarded by the instance lock through its accessors. initWithJobObject does not copy this
     * flag, so a job filled by copying keeps its own value.
     */
    private boolean jobShouldComplete = false;

    public synchronized boolean getJobShouldComplete() { return jobShouldComplete; }
    public synchronized void setJobShouldComplete(boolean isJobShouldComplete){ jobShouldComplete = isJobShouldComplete; }

    /**
     * Tells a full job from a task. The no-argument constructor leaves "task", while each loading
     * constructor sets "job". getJobNotesDisplay and initWithLastObject branch on the exact text
     * "job".
     */
    private String jobObjectType = "task";

    public synchronized String getJobObjectType(){
        return jobObjectType;
    }

    public synchronized void setJobObjectType(String type){
        this.jobObjectType = type;
    }



    /**
     * The end of the most recent break. getCurrentBreakLengthMilliSeconds measures up to this
     * value whenever onBreak is false.
     */
    public synchronized Date getBreakLastEndTime() {
        return breakLastEndTime;
    }

    public synchronized void setBreakLastEndTime(Date breakLastEndTime) {
        this.breakLastEndTime = breakLastEndTime;
    }

    public synchronized boolean isActive() {
        return active;
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    public synchronized String getTaskID() {
        return taskID;
    }

    public synchronized void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public synchronized String getJobNotes() {
        return jobNotes;
    }

    /**
     * For a "job" it returns the type, followed by ", " and the customer's name when a customer is
     * linked: type "Repair" with customer "Alpha" gives "Repair, Alpha". String concatenation
     * turns a null type into "null". For a task it returns jobNotes with every "_%SBT:" marker
     * replaced by ", ", so "Fix_%SBT:Door" becomes "Fix, Door". Null notes stay null.
     */
    public synchronized String getJobNotesDisplay(){

        if(this.jobObjectType != null && this.jobObjectType.equals("job")){
            return this.type + (this.customer == null ? "" : ", " + this.customer.getName());
        }else{

            return jobNotes == null ? null : jobNotes.replace("_%SBT:", ", ");

        }

    }

    public synchronized void setJobNotes(String jobNotes) {
        this.jobNotes = jobNotes;
    }

    public synchronized String getJobResponseID() {
        return jobResponseID;
    }

    public synchronized void setJobResponseID(String jobResponseID) {
        this.jobResponseID = jobResponseID;
    }

    public synchronized Date getJobStartTime() {
        return jobStartTime;
    }

    public synchronized void setJobStartTime(Date jobStartTime) {
        this.jobStartTime = jobStartTime;
    }

    public synchronized void setJobEndTime(Date d){
        jobEndTime = d;
    }

    /**
     * Parses year-month-day hour:minute:second text in the formatter's time zone. Text the
     * formatter cannot read clears the end time to null instead of throwing.
     */
    public synchronized void setJobEndTime(String textValue){
        try {
            jobEndTime = formatter.parse(textValue);
        } catch (ParseException e) {
            jobEndTime = null;
        }
    }

    public synchronized Date getJobEndTime() {
        return jobEndTime;
    }

    public synchronized boolean isOnBreak() {
        return onBreak;
    }

    public synchronized void setOnBreak(boolean onBreak) {
        this.onBreak = onBreak;
    }

    public synchronized String getBreakID() {
        return breakID;
    }

    public synchronized void setBreakID(String breakID) {
        this.breakID = breakID;
    }

    public synchronized String getBreakExternalID() {
        return breakExternalID;
    }

    public synchronized void setBreakExternalID(String breakExternalID) {
        this.breakExternalID = breakExternalID;
    }

    public synchronized String getBreakNotes() {
        return breakNotes;
    }

    public synchronized void setBreakNotes(String breakNotes) {
        this.breakNotes = breakNotes;
    }

    public synchronized Date getBreakStartTime() {
        return breakStartTime;
    }

    public synchronized void setBreakStartTime(Date breakStartTime) {
        this.breakStartTime = breakStartTime;
    }

    /**
     * Accumulated break length in milliseconds, because calculateBreakTime adds
     * getCurrentBreakLengthMilliSeconds to it.
     */
    public synchronized long getBreakTotalTime() {
        return breakTotalTime;
    }

    public synchronized void setBreakTotalTime(long breakTotalTime) {
        this.breakTotalTime = breakTotalTime;
    }

    public synchronized String getByRuleID() {
        return byRuleID;
    }

    public synchronized void setByRuleID(String byRuleID) {
        this.byRuleID = byRuleID;
    }

    public synchronized Date getTimeStamp() {
        return timeStamp;
    }

    public synchronized void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * sentLBSStart and sendLBSOnHold are also public fields, so code can change them without
     * taking the lock these accessors hold.
     */
    public synchronized boolean isSentLBSStart() {
        return sentLBSStart;
    }

    public synchronized void setSentLBSStart(boolean sentLBSStart) {
        this.sentLBSStart = sentLBSStart;
    }

    public synchronized boolean isSendLBSOnHold() {
        return sendLBSOnHold;
    }

    public synchronized void setSendLBSOnHold(boolean sendLBSOnHold) {
        this.sendLBSOnHold = sendLBSOnHold;
    }

    /**
     * Builds an empty task with explicit defaults: internal ID 0, PENDING status, empty attribute
     * and geofence lists, an empty-string taskID, and every date and text field null.
     */
    public Job() {
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        setInternalID(0);
        setAllowCommitChange(false);
        setAttachment(null);
        commitmentEnd = null;
        commitmentStart = null;
        receivedTimestamp = null;
        statusChangedTimestamp = null;
        whenBecameOldJob = null;
        setCost(0);
        setCustomerPK(null);
        setCustomerReference(null);
        setDetailsTitle(null);
        setExternalArea(null);
        setExternalAlternateID(null);
        setExternalID(null);
        setType(null);
        setTypeID(null);
        setId(null);
        setNotes(null);
        setPriority(0);
        setResource(null);
        setResourceQty(0);
        setSignatureRequired(false);
        setWarnEarlyCommitStart(false);
        // whenBecameOldJob was nulled just above, and PENDING is not one of the statuses that
        // stamp it, so it stays null here.
        setStatus(JobStatus.PENDING);
        setCustomer(null);
        setLocation(null);
        setContact(null);
        setAttributes(new ArrayList<JobAttribute>());
        setGeofences(new ArrayList<JobGeofence>());
        setLastAlertTime(null);
        active = false;
        onBreak = false;
        sentLBSStart = false;
        sendLBSOnHold = false;
        taskID = "";
        jobNotes = null;
        jobResponseID = null;
        jobStartTime = null;
        jobEndTime = null;
        breakID = null;
        breakExternalID = null;
        breakNotes = null;
        breakStartTime = null;
        breakTotalTime = 0;
        breakLastEndTime = null;
        byRuleID = null;
        timeStamp = null;
    }

    /**
     * Loads by the jobPK primary key through DatabaseAssistant.query. When no row matches, only
     * jobObjectType and formatter are set and every other field keeps its Java default (null, 0 or
     * false), so status is null rather than PENDING. The cursor is closed whether or not a row was
     * found.
     */
    public Job(int internalID) {
        jobObjectType = "job";
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Cursor c = (new DatabaseAssistant()).query("JobTable", internalID);
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                setAllowCommitChange(c.getBoolean("allowCommitChange"));
                setWarnEarlyCommitStart(c.getBoolean("warnEarlyCommitStart"));
                setAttachment(c.getString("attachment"));
                setAlertEnd(c.getBoolean("alertEnd"));
                String ce = c.getString("commitmentEnd");
                String cs = c.getString("commitmentStart");
                String rt = c.getString("receivedTimestamp");
                String sct = c.getString("statusChangedTimestamp");
                String wbcoj = c.getString("whenBecameOldJob");
                // A null column value here leaves the field null instead of being passed to parse.
                try {
                    setCommitmentEnd(ce == null ? null : formatter.parse(ce));
                } catch (ParseException p) {
                    commitmentEnd = null;
                }
                try {
                    setCommitmentStart(cs == null ? null : formatter.parse(cs));
                } catch (ParseException p) {
                    commitmentStart = null;
                }
                try {
                    setReceivedTimestamp(rt == null ? null : formatter.parse(rt));
                } catch (ParseException p) {
                    receivedTimestamp = null;
                }
                try {
                    setStatusChangedTimestamp(sct == null ? null : formatter.parse(sct));
                } catch (ParseException p) {
                    statusChangedTimestamp = null;
                }
                try {
                    setWhenBecameOldJob(wbcoj == null ? null : formatter.parse(wbcoj));
                } catch (ParseException p) {
                    whenBecameOldJob = null;
                }
                setInternalID(c.getLong("jobPK"));
                setCost(c.getFloat("jobCost"));
                setCustomerPK(c.getString("customerPK"));
                setCustomerReference(c.getString("customerReference"));
                setDetailsTitle(c.getString("jobDetailsTitle"));
                setExternalArea(c.getString("externalArea"));
                setExternalAlternateID(c.getString("externalAlternateID"));
                setExternalID(c.getString("externalID"));
                setId(c.getString("jobID"));
                setType(c.getString("jobType"));
                setTypeID(c.getString("jobTypeID"));
                setNotes(c.getString("jobNotes"));
                setPriority(c.getInt("priority"));
                setResource(c.getString("jobResource"));
                setResourceQty(c.getFloat("jobResourceQty"));
                setSignatureRequired(c.getBoolean("signatureRequired"));
                // Status is applied after whenBecameOldJob has been read from the row. As a
                // result, setStatus only stamps the current time when the row held no value for
                // that column. loadJobFromID keeps the same order.
                setStatus(JobStatus.getStatus(c.getInt("jobStatus")));
                // Each linked object is constructed from a key: the customer from customerPK, and
                // both contact and location from the jobID. The attribute and geofence lists start
                // empty and are not loaded here.
                setCustomer((new Customer(getCustomerPK())));
                setContact((new Contact(getId())));
                setLocation((new Location(getId())));
                setAttributes(new ArrayList<JobAttribute>());
                setGeofences(new ArrayList<JobGeofence>());
            }
        }
        c.close();
    }

    /**
     * Reads the row the caller's cursor currently points at, without moving or closing it. The
     * caller keeps ownership and can step through the rows, building one Job per row. A null
     * cursor, or one past the last row, leaves every field except jobObjectType and formatter at
     * its Java default.
     */
    public Job(Cursor currentRow) {
        jobObjectType = "job";
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (currentRow != null) {
            if (!currentRow.isAfterLast()) {
                setAllowCommitChange(currentRow.getBoolean("allowCommitChange"));
                setWarnEarlyCommitStart(currentRow.getBoolean("warnEarlyCommitStart"));
                setAttachment(currentRow.getString("attachment"));
                setAlertEnd(currentRow.getBoolean("alertEnd"));
                String ce = currentRow.getString("commitmentEnd");
                String cs = currentRow.getString("commitmentStart");
                String rt = currentRow.getString("receivedTimestamp");
                String sct = currentRow.getString("statusChangedTimestamp");
                String wbcoj = currentRow.getString("whenBecameOldJob");
                // Here each date is parsed only when its column is non-null, so a null column
                // leaves the field at its default of null.
                if (ce != null) {
                    try {
                        setCommitmentEnd(formatter.parse(ce));
                    } catch (ParseException p) {
                        commitmentEnd = null;
                    }
                }
                if (cs != null) {
                    try {
                        setCommitmentStart(formatter.parse(cs));
                    } catch (ParseException p) {
                        commitmentStart = null;
                    }
                }
                if (rt != null) {
                    try {
                        setReceivedTimestamp(formatter.parse(rt));
                    } catch (ParseException p) {
                        receivedTimestamp = null;
                    }
                }
                if (sct != null) {
                    try {
                        setStatusChangedTimestamp(formatter.parse(sct));
                    } catch (ParseException p) {
                        statusChangedTimestamp = null;
                    }
                }
                if (wbcoj != null) {
                    try {
                        setWhenBecameOldJob(formatter.parse(wbcoj));
                    } catch (ParseException p) {
                        whenBecameOldJob = null;
                    }
                }
                setInternalID(currentRow.getLong("jobPK"));
                setCost(currentRow.getFloat("jobCost"));
                setCustomerPK(currentRow.getString("customerPK"));
                setCustomerReference(currentRow.getString("customerReference"));
                setDetailsTitle(currentRow.getString("jobDetailsTitle"));
                setExternalArea(currentRow.getString("externalArea"));
                setExternalAlternateID(currentRow.getString("externalAlternateID"));
                setExternalID(currentRow.getString("externalID"));
                setId(currentRow.getString("jobID"));
                setType(currentRow.getString("jobType"));
                setTypeID(currentRow.getString("jobTypeID"));
                setNotes(currentRow.getString("jobNotes"));
                setPriority(currentRow.getInt("priority"));
                setResource(currentRow.getString("jobResource"));
                setResourceQty(currentRow.getFloat("jobResourceQty"));
                setSignatureRequired(currentRow.getBoolean("signatureRequired"));
                setStatus(JobStatus.getStatus(currentRow.getInt("jobStatus")));
                setCustomer((new Customer(getCustomerPK())));
                setContact((new Contact(getId())));
                setLocation((new Location(getId())));
                setAttributes(new ArrayList<JobAttribute>());
                setGeofences(new ArrayList<JobGeofence>());
            }
        }
    }

    /*
    *   Loads job values from the JobTable by jobID.
    *
    */
    public Job(String id) {
        jobObjectType = "job";
        // The formatter is created before loadJobFromID runs, because that method parses the date
        // columns with it. If no row has this ID, only these two fields are set.
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        loadJobFromID(id);
    }

    /**
     * Copies another job's state into this one field by field. Object fields such as customer,
     * location, contact, the attribute and geofence lists and most Date values are assigned by
     * reference. A change made to one of those objects afterwards is therefore seen through both
     * jobs.
     */
    public synchronized void initWithJobObject(Job j) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The new format object becomes this job's formatter. The same object is switched to UTC
        // below when the source has a start time, and from then on createContentValues formats
        // this job's dates in UTC too.
        formatter = format;
        id = j.id;
        jobObjectType = j.jobObjectType;
        internalID = j.internalID;
        alertEnd = j.alertEnd;
        alertStart = j.alertStart;
        externalID = j.externalID;
        externalArea = j.externalArea;
        resource = j.resource;
        type = j.type;
        typeID = j.typeID;
        notes = j.notes;

        customerReference = j.customerReference;
        commitmentStart = j.commitmentStart;
        commitmentEnd = j.commitmentEnd;
        resourceQty = j.resourceQty;
        cost = j.cost;
        priority = j.priority;
        detailsTitle = j.detailsTitle;
        allowCommitChange = j.allowCommitChange;
        signatureRequired = j.signatureRequired;
        warnEarlyCommitStart = j.warnEarlyCommitStart;
        warnMinutesBeforeCommitEnd = j.warnMinutesBeforeCommitEnd;
        warnMinutesBeforeCommitStart = j.warnMinutesBeforeCommitStart;
        externalAlternateID = j.externalAlternateID;
        attachment = j.attachment;
        customerPK = j.customerPK;
        status = j.status;
        receivedTimestamp = j.receivedTimestamp;
        statusChangedTimestamp = j.statusChangedTimestamp;
        whenBecameOldJob = j.whenBecameOldJob;
        lastAlertTime = j.lastAlertTime;
        customer = j.customer;
        location = j.location;
        contact = j.contact;
        attributes = j.attributes;
        geofences = j.geofences;
        sentLBSStart = j.sentLBSStart;
        sendLBSOnHold = j.sendLBSOnHold;
        active = j.active;
        onBreak = j.onBreak;
        sentLBSStart = j.sentLBSStart;
        sendLBSOnHold = j.sendLBSOnHold;
        taskID = j.taskID;
        jobNotes = j.jobNotes;
        jobResponseID = j.jobResponseID;

        // The start time is formatted and then parsed again through the UTC pattern. This keeps
        // the instant but drops the milliseconds the pattern cannot hold: 10:15:30.750 becomes
        // 10:15:30.000. If parsing fails, the stack trace is printed and jobStartTime keeps its
        // previous value.
        if (j.jobStartTime != null) {

            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String JobStartTimeText = format.format(j.jobStartTime);

            try {
                this.jobStartTime = (Date) format.parseObject(JobStartTimeText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            jobStartTime = j.jobStartTime;
        }

        breakID = j.breakID;
        breakExternalID = j.breakExternalID;
        breakNotes = j.breakNotes;
        breakStartTime = j.breakStartTime;
        // The break total is reset to 0 rather than copied from the source job.
        breakTotalTime = 0;
        breakLastEndTime = j.breakLastEndTime;
        byRuleID = j.byRuleID;
        timeStamp = j.timeStamp;

    }

    /**
     * Restores clock-in state from the first row of SavedState. sentLBSStart is set to true and
     * sendLBSOnHold to false before anything is read, so those two values hold even when the table
     * is empty. For a saved "job", it first reloads the job columns from JobTable through
     * loadJobFromID. Saved-state columns read afterwards, such as jobExternalID into externalID,
     * then overwrite the matching fields.
     */
    public synchronized void initWithLastObject() {
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        sentLBSStart = true;
        sendLBSOnHold = false;

        String activeString = null, onBreakString = null;

        Cursor c;

        // The labelled block lets an empty SavedState exit early after closing the cursor. In that
        // case every field except formatter and the two flags above keeps its current value.
        too: {
            c = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM SavedState", null));

            c.moveToFirst();

            if (c.getCount() == 0) {
                c.close();
                break too;
            }

            id = c.getString(c.getColumnIndex("jobID"));
            jobObjectType = c.getString(c.getColumnIndex("jobObjectType"));

            // id must be read before this call because loadJobFromID looks the row up by it. Any
            // other object type skips the JobTable lookup and keeps only the saved-state values.
            if (jobObjectType != null && jobObjectType.equals("job")) {
                loadJobFromID(id);
            }

            activeString = c.getString(c.getColumnIndex("active"));
            onBreakString = c.getString(c.getColumnIndex("onBreak"));

            // Flags are stored as text. Null or the literal "(null)" means false; otherwise the
            // text is read as an integer and any non-zero value means true, so "1" gives true and
            // "0" gives false. Text that is not an integer makes Integer.valueOf throw
            // NumberFormatException.
            if (activeString == null || activeString.equals("(null)")) {
                active = false;
            } else {
                active = Integer.valueOf(activeString).intValue() != 0;
            }

            if (onBreakString == null || onBreakString.equals("(null)")) {
                onBreak = false;
            } else {
                onBreak = Integer.valueOf(onBreakString).intValue() != 0;
            }

            taskID = c.getString(c.getColumnIndex("taskID"));
            jobNotes = SharedInstance.decodeString(c.getString(c.getColumnIndex("jobNotes")));
            jobResponseID = c.getString(c.getColumnIndex("jobResponseID"));
            externalID = c.getString(c.getColumnIndex("jobExternalID"));
            byRuleID = c.getString(c.getColumnIndex("byRuleID"));
            // Saved text uses "(null)" or an empty string for a missing value, and these lines
            // turn both into null. For example, a taskID of "" or "(null)" becomes null, while
            // "42" is kept. Only byRuleID is also checked for a real null first.
            id = ((!id.equals("(null)")) && (!id.equals(""))) ? id : null;
            taskID = ((!taskID.equals("(null)")) && (!taskID.equals(""))) ? taskID : null;
            jobNotes = ((!jobNotes.equals("(null)")) && (!jobNotes.equals(""))) ? jobNotes : null;
            jobResponseID = ((!jobResponseID.equals("(null)")) && (!jobResponseID.equals(""))) ? jobResponseID : null;
            externalID = ((!externalID.equals("(null)")) && (!externalID.equals(""))) ? externalID : null;
            byRuleID = ((byRuleID != null) && (!byRuleID.equals("(null)")) && (!byRuleID.equals(""))) ? byRuleID : null;

            String jobStartTimeString = c.getString(c.getColumnIndex("jobStartTime"));
            String breakStartTimeString = c.getString(c.getColumnIndex("breakStartTime"));
            String timeStampString = c.getString(c.getColumnIndex("timeStamp"));
            String breakLastEndTimeString = c.getString(c.getColumnIndex("breakLastEndTime"));

            // Start, break start and last break end times are parsed as UTC "yyyy-MM-dd HH:mm:ss"
            // text, while the JobTable dates go through formatter. "(null)", "null" or empty text
            // clears the field. A parse failure prints the stack trace and leaves the field with
            // its earlier value.
            SimpleDateFormat uu = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            uu.setTimeZone(TimeZone.getTimeZone("UTC"));


            if ((!jobStartTimeString.equals("(null)")) && (!jobStartTimeString.equals("")) && (!jobStartTimeString.equals("null"))) {
                try {
                    Date tempDate = null;
                    tempDate = (Date) uu.parseObject(jobStartTimeString);

                    jobStartTime = tempDate;


                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                jobStartTime = null;
            }
            if ((!breakStartTimeString.equals("(null)")) && (!breakStartTimeString.equals("")) && (!breakStartTimeString.equals("null"))) {
                try {
                    Date tempDate = null;
                    tempDate = (Date) uu.parseObject(breakStartTimeString);
                    breakStartTime = tempDate;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                breakStartTime = null;
            }
            if ((breakLastEndTimeString != null) && (!breakLastEndTimeString.equals("(null)")) && (!breakLastEndTimeString.equals("")) && (!breakLastEndTimeString.equals("null"))) {
                try {
                    Date tempDate = null;
                    tempDate = (Date) uu.parseObject(breakLastEndTimeString);
                    breakLastEndTime = tempDate;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                breakLastEndTime = null;
            }
            // The saved timestamp uses a different pattern: day name, month name, day of month,
            // 12-hour time and zone, with no year. The parsed date is therefore given the current
            // year through Date.setYear. A value saved in one year and restored in the next comes
            // back carrying the new year.
            if ((!timeStampString.equals("(null)")) && (!timeStampString.equals("")) && (!timeStampString.equals("null"))) {
                SimpleDateFormat tsf = new SimpleDateFormat("E MMMM dd hh:mm:ss z");
                tsf.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    Date tempDate = null;
                    tempDate = (Date) tsf.parseObject(timeStampString);
                    tempDate.setYear(new Date().getYear());
                    timeStamp = tempDate;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                timeStamp = null;
            }

            breakID = c.getString(c.getColumnIndex("breakID"));
            breakNotes = SharedInstance.decodeString(c.getString(c.getColumnIndex("breakNotes")));


            breakID = ((breakID != null) && (!breakID.equals("(null)")) && (!breakID.equals(""))) ? breakID : null;
            // breakNotes maps only "(null)" to null, so an empty string stays empty. breakID and
            // breakExternalID, by contrast, treat "" as missing.
            breakNotes = (breakNotes.equals("(null)")) ? null : breakNotes;
            breakExternalID = c.getString(c.getColumnIndex("breakExternalID"));

            breakExternalID = ((breakExternalID != null) && (!breakExternalID.equals("(null)")) && (!breakExternalID.equals(""))) ? breakExternalID : null;

            // The saved total holds the breaks already ended; a running break is added by
            // calculateBreakTime when it ends.
            breakTotalTime = c.getLong(c.getColumnIndex("breakTotalTime"));


            c.close();

            // A negative saved total is clamped to 0, so later additions from calculateBreakTime
            // start from zero instead of a negative base.
            if (breakTotalTime < 0) {
                breakTotalTime = 0;
            }

            // Only an active saved state sets the shared clocked-in flag. An inactive one leaves
            // that flag as it was rather than clearing it.
            if(active) {
                SharedInstance.setIsClockedIn(true);
            }

            return;

        }

    }

    /**
     * Adds the length of the current or most recent break to breakTotalTime. Each call adds the
     * full length again, so a 5-minute break counted twice adds 600000 ms. The total is only right
     * when this runs once per break.
     */
    public synchronized void calculateBreakTime(){

        breakTotalTime += getCurrentBreakLengthMilliSeconds();

    }

    /**
     * Integer division truncates, so 330999 ms gives 330 seconds.
     */
    public synchronized long getCurrentBreakLengthSeconds(){

        return (getCurrentBreakLengthMilliSeconds() / 1000);

    }

    /**
     * Returns the break length in milliseconds. While onBreak is true it measures from
     * breakStartTime to now, otherwise from breakStartTime to breakLastEndTime. It returns 0 when
     * there is no start time, or when not on break and no end time is recorded. Example: a start
     * of 12:00:00 and a current time of 12:05:30 while on break gives 330000. The absolute
     * difference is taken, so an end earlier than the start still yields a positive length.
     */
    public synchronized long getCurrentBreakLengthMilliSeconds(){

        if (getBreakStartTime() == null) return 0;

        Date oneEither;

        if (isOnBreak()) oneEither = new Date();
        else oneEither = getBreakLastEndTime() ;

        if (oneEither == null) return 0;

        long temp = Math.abs(oneEither.getTime() - getBreakStartTime().getTime());

        if(temp < 0 ){ temp = 0; }

        return temp;

    }

    /**
     * Used by Job(String) and initWithLastObject to fill the job columns from the JobTable row
     * whose jobID matches. The ID is placed inside quotes in the query text with each single quote
     * doubled, so A'1 is searched as 'A''1'. A null ID becomes the text "null" through
     * String.valueOf. When no row matches, no field changes.
     */
    private synchronized void loadJobFromID(String id){

        Cursor c = (new DatabaseAssistant()).query("JobTable", "jobID == '" + String.valueOf(id).replace("'", "''") + "'");
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                setAllowCommitChange(c.getBoolean("allowCommitChange"));
                setWarnEarlyCommitStart(c.getBoolean("warnEarlyCommitStart"));
                setAttachment(c.getString("attachment"));
                setAlertEnd(c.getBoolean("alertEnd"));
                String ce = c.getString("commitmentEnd");
                String cs = c.getString("commitmentStart");
                String rt = c.getString("receivedTimestamp");
                String sct = c.getString("statusChangedTimestamp");
                String wbcoj = c.getString("whenBecameOldJob");

                // Null date columns become empty strings, which formatter.parse rejects with
                // ParseException. The catch blocks below then set those fields to null.
                if (ce == null) {
                    ce = "";
                }
                if (cs  == null) {
                    cs = "";
                }
                if (rt == null) {
                    rt = "";
                }
                if (sct == null) {
                    sct = "";
                }
                if (wbcoj == null) {
                    wbcoj = "";
                }

                try {
                    setCommitmentEnd(formatter.parse(ce));
                } catch (ParseException p) {
                    commitmentEnd = null;
                }
                try {
                    setCommitmentStart(formatter.parse(cs));
                } catch (ParseException p) {
                    commitmentStart = null;
                }
                try {
                    setReceivedTimestamp(formatter.parse(rt));
                } catch (ParseException p) {
                    receivedTimestamp = null;
                }
                try {
                    setStatusChangedTimestamp(formatter.parse(sct));
                } catch (ParseException p) {
                    statusChangedTimestamp = null;
                }
                try {
                    setWhenBecameOldJob(formatter.parse(wbcoj));
                } catch (ParseException p) {
                    whenBecameOldJob = null;
                }
                setInternalID(c.getLong("jobPK"));
                setCost(c.getFloat("jobCost"));
                setCustomerPK(c.getString("customerPK"));
                setCustomerReference(c.getString("customerReference"));
                setDetailsTitle(c.getString("jobDetailsTitle"));
                setExternalArea(c.getString("externalArea"));
                setExternalAlternateID(c.getString("externalAlternateID"));
                setExternalID(c.getString("externalID"));
                setId(c.getString("jobID"));
                setType(c.getString("jobType"));
                setTypeID(c.getString("jobTypeID"));
                setNotes(c.getString("jobNotes"));
                setPriority(c.getInt("priority"));
                setResource(c.getString("jobResource"));
                setResourceQty(c.getFloat("jobResourceQty"));
                setSignatureRequired(c.getBoolean("signatureRequired"));
                setStatus(JobStatus.getStatus(c.getInt("jobStatus")));
                setCustomer((new Customer(getCustomerPK())));
                setContact((new Contact(getId())));
                setLocation((new Location(getId())));
                setAttributes(new ArrayList<JobAttribute>());
                setGeofences(new ArrayList<JobGeofence>());
            }
        }
        c.close();
    }

    /**
     * Sums charge-out rate times quantity over every JobResourceTable row with this job's ID. Rows
     * of 3 at 20.0 and 2 at 5.0 give 70.0. The total comes only from those rows, not from the cost
     * field, and a job with no rows gives 0.
     */
    public float totalCostForJob() {
        float retr = 0;
        Cursor c = (new DatabaseAssistant()).query("JobResourceTable", "jobID == '" + String.valueOf(getId()).replace("'", "''") + "'");
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    JobResource r = new JobResource(c);
                    retr += (r.getChargeOutRate() * r.getQuantity());
                } while (c.moveToNext());
            }
        }
        c.close();
        return retr;
    }

    public float totalTaxForJob() {
        float retr = 0;
        Cursor c = (new DatabaseAssistant()).query("JobResourceTable", "jobID == '" + String.valueOf(getId()).replace("'", "''") + "'");
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    JobResource r = new JobResource(c);
                    // Each row adds its amount multiplied by its tax rate divided by 10000, so an
                    // amount of 60.0 with a tax rate of 1500 adds 60.0 × 0.15 = 9.0. Multiplying
                    // by 1.0f first makes the division floating-point.
                    retr += ((r.getChargeOutRate() * r.getQuantity()) * ((1.0f * r.getTaxRate()) / 10000));
                } while (c.moveToNext());
            }
        }
        c.close();
        return retr;
    }

    /**
     * Queries JobResourceTable once for each total. A cost of 70.0 and tax of 9.0 give 79.0.
     */
    public float grandTotalForJob() {
        return totalCostForJob() + totalTaxForJob();
    }

    /**
     * Maps the job to JobTable columns for an update. Booleans are stored as 1 or 0, null fields
     * as SQL NULL, dates as formatter text, the status as its numeric code, and notes through
     * SharedInstance.encodeString. jobPK is not among the values, so the row key stays as passed
     * to save.
     */
    public ContentValues createContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("jobID", getId());
        cv.put("alertEnd", isAlertEnd() ? 1 : 0);
        cv.put("alertStart", isAlertStart() ? 1 : 0);
        cv.put("allowCommitChange", getAllowCommitChange() ? 1 : 0);
        if (getAttachment() == null) {
            cv.putNull("attachment");
        } else {
            cv.put("attachment", getAttachment());
        }
        if (getCommitmentEnd() == null) {
            cv.putNull("commitmentEnd");
        } else {
            cv.put("commitmentEnd", formatter.format(getCommitmentEnd()));
        }
        if (getCommitmentStart() == null) {
            cv.putNull("commitmentStart");
        } else {
            cv.put("commitmentStart", formatter.format(getCommitmentStart()));
        }
        if (getCustomerPK() == null) {
            cv.putNull("customerPK");
        } else {
            cv.put("customerPK", getCustomerPK());
        }
        if (getCustomerReference() == null) {
            cv.putNull("customerReference");
        } else {
            cv.put("customerReference", getCustomerReference());
        }
        if (getExternalAlternateID() == null) {
            cv.putNull("externalAlternateID");
        } else {
            cv.put("externalAlternateID", getExternalAlternateID());
        }
        if (getExternalArea() == null) {
            cv.putNull("externalArea");
        } else {
            cv.put("externalArea", getExternalArea());
        }
        if (getExternalID() == null) {
            cv.putNull("externalID");
        } else {
            cv.put("externalID", getExternalID());
        }
        cv.put("jobCost", getCost());
        if (getDetailsTitle() == null) {
            cv.putNull("jobDetailsTitle");
        } else {
            cv.put("jobDetailsTitle", getDetailsTitle());
        }
        if (getNotes() == null) {
            cv.putNull("jobNotes");
        } else {
            cv.put("jobNotes", SharedInstance.encodeString(getNotes()));
        }
        if (getResource() == null) {
            cv.putNull("jobResource");
        } else {
            cv.put("jobResource", getResource());
        }
        cv.put("jobResourceQty", getResourceQty());
        // A null status, as left by a loading constructor that found no row, throws
        // NullPointerException at this call.
        cv.put("jobStatus", getStatus().StatusCode());
        if (getType() == null) {
            cv.putNull("jobType");
        } else {
            cv.put("jobType", getType());
        }
        if (getTypeID() == null) {
            cv.putNull("jobTypeID");
        } else {
            cv.put("jobTypeID", getTypeID());
        }
        cv.put("priority", getPriority());
        if (getReceivedTimestamp() == null) {
            cv.putNull("receivedTimestamp");
        } else {
            cv.put("receivedTimestamp", formatter.format(getReceivedTimestamp()));
        }
        cv.put("signatureRequired", getSignatureRequired() ? 1 : 0);
        cv.put("warnEarlyCommitStart", getWarnEarlyCommitStart() ? 1 : 0);
        cv.put("warnMinutesBeforeCommitStart", getWarnMinutesBeforeCommitStart());
        if (getWhenBecameOldJob() == null) {
            cv.putNull("whenBecameOldJob");
        } else {
            cv.put("whenBecameOldJob", formatter.format(getWhenBecameOldJob()));
        }
        return cv;
    }

    /**
     * Updates the JobTable row whose key is internalID with the values from createContentValues.
     * The boolean result from updateRow is unwrapped and then discarded.
     */
    public void save() {
        (new DatabaseAssistant()).updateRow("JobTable", getInternalID(), createContentValues()).booleanValue();
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String externalID;

    public String getExternalID() {
        return externalID;
    }

    public void setExternalID(String externalID) {
        this.externalID = externalID;
    }

    private String externalArea;

    public String getExternalArea() {
        return externalArea;
    }

    public void setExternalArea(String externalArea) {
        this.externalArea = externalArea;
    }

    private String resource;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String typeID;

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }


    private String notes;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    private String customerReference;

    public String getCustomerReference() {
        return customerReference;
    }

    public void setCustomerReference(String customerReference) {
        this.customerReference = customerReference;
    }

    private Date commitmentStart;

    public Date getCommitmentStart() {
        return commitmentStart;
    }

    /**
     * The String date setters parse with formatter and store null for unreadable text; the setters
     * for the other dates below follow the same rule.
     */
    public void setCommitmentStart(String textValue) {
        try {
            commitmentStart = formatter.parse(textValue);
        } catch (ParseException e) {
            commitmentStart = null;
        }
    }

    public void setCommitmentStart(Date d) {
        commitmentStart = d;
    }

    private Date commitmentEnd;

    public Date getCommitmentEnd() {
        return commitmentEnd;
    }

    public void setCommitmentEnd(String textValue) {
        try {
            commitmentEnd = formatter.parse(textValue);
        } catch (ParseException e) {
            commitmentEnd = null;
        }
    }

    public void setCommitmentEnd(Date d) {
        commitmentEnd = d;
    }

    private float resourceQty;

    public float getResourceQty() {
        return resourceQty;
    }

    public void setResourceQty(float resourceQty) {
        this.resourceQty = resourceQty;
    }

    private float cost;

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    private int priority;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    private String detailsTitle;

    public String getDetailsTitle() {
        return detailsTitle;
    }

    public void setDetailsTitle(String detailsTitle) {
        this.detailsTitle = detailsTitle;
    }

    private Boolean allowCommitChange;

    public Boolean getAllowCommitChange() {
        return allowCommitChange;
    }

    public void setAllowCommitChange(Boolean allowCommitChange) {
        this.allowCommitChange = allowCommitChange;
    }

    private Boolean signatureRequired;

    public Boolean getSignatureRequired() {
        return signatureRequired;
    }

    public void setSignatureRequired(Boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
    }

    private int warnMinutesBeforeCommitEnd;

    public int getWarnMinutesBeforeCommitEnd() {
        return warnMinutesBeforeCommitEnd;
    }

    public void setWarnMinutesBeforeCommitEnd(int warnMinutesBeforeCommitEnd) {
        this.warnMinutesBeforeCommitEnd = warnMinutesBeforeCommitEnd;
    }

    private int warnMinutesBeforeCommitStart;

    public int getWarnMinutesBeforeCommitStart() {
        return warnMinutesBeforeCommitStart;
    }

    public void setWarnMinutesBeforeCommitStart(int warnMinutesBeforeCommitStart) {
        this.warnMinutesBeforeCommitStart = warnMinutesBeforeCommitStart;
    }

    private String externalAlternateID;

    public String getExternalAlternateID() {
        return externalAlternateID;
    }

    public void setExternalAlternateID(String externalAlternateID) {
        this.externalAlternateID = externalAlternateID;
    }

    private String attachment;

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    private String customerPK;

    public String getCustomerPK() {
        return customerPK;
    }

    public void setCustomerPK(String customerPK) {
        this.customerPK = customerPK;
    }

    private JobStatus status;

    public JobStatus getStatus() {
        return status;
    }

    /**
     * Stamps whenBecameOldJob with the current time the first time the job enters COMPLETED,
     * CANCEL, MISSED, REJECT or RECALL. An existing stamp is never overwritten, and moving back to
     * another status does not clear it.
     */
    public void setStatus(JobStatus status) {
        if ((whenBecameOldJob == null) &&
            ((status == JobStatus.COMPLETED) ||
                    (status == JobStatus.CANCEL) ||
                    (status == JobStatus.MISSED) ||
                    (status == JobStatus.REJECT) ||
                    (status == JobStatus.RECALL))) {
            whenBecameOldJob = new Date();
        }
        this.status = status;
    }

    private Date receivedTimestamp;

    public Date getReceivedTimestamp() {
        return receivedTimestamp;
    }

    public void setReceivedTimestamp(String textValue) {
        try {
            receivedTimestamp = formatter.parse(textValue);
        } catch (ParseException e) {
            receivedTimestamp = null;
        }
    }

    public void setReceivedTimestamp(Date d) {
        receivedTimestamp = d;
    }

    private Date statusChangedTimestamp;

    public Date getStatusChangedTimestamp() {
        return statusChangedTimestamp;
    }

    public void setStatusChangedTimestamp(String textValue) {
        try {
            statusChangedTimestamp = formatter.parse(textValue);
        } catch (ParseException e) {
            statusChangedTimestamp = null;
        }
    }

    public void setStatusChangedTimestamp(Date d) {
        statusChangedTimestamp = d;
    }

    /**
     * Left out of Gson output because it is transient. Each constructor and both init methods
     * assign a new instance before any parsing or formatting.
     */
    private transient SimpleDateFormat formatter;

    private Customer customer;

    public synchronized Customer getCustomer() {
        return customer;
    }

    public synchronized void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * The JobTable primary key (jobPK); save uses it to choose which row to update.
     */
    private long internalID;

    public void setInternalID(long internalID) {
        this.internalID = internalID;
    }

    public long getInternalID() {
        return internalID;
    }

    /**
     * Set by setStatus on entering a listed final status, or restored from the table. The String
     * setter clears it when the text cannot be parsed.
     */
    private Date whenBecameOldJob;

    public void setWhenBecameOldJob(String textValue) {
        try {
            whenBecameOldJob = formatter.parse(textValue);
        } catch (ParseException e) {
            whenBecameOldJob = null;
        }
    }

    public void setWhenBecameOldJob(Date d) {
        whenBecameOldJob = d;
    }

    public Date getWhenBecameOldJob() {
        return whenBecameOldJob;
    }

    private ArrayList<JobAttribute> attributes;

    public void setAttributes(ArrayList<JobAttribute> attributes) {
        this.attributes = attributes;
    }

    public ArrayList<JobAttribute> getAttributes() {
        return attributes;
    }

    private Location location;

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    private Contact contact;

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }

    private Boolean warnEarlyCommitStart;

    public void setWarnEarlyCommitStart(Boolean warnEarlyCommitStart) {
        this.warnEarlyCommitStart = warnEarlyCommitStart;
    }

    public Boolean getWarnEarlyCommitStart() {
        return warnEarlyCommitStart;
    }

    private ArrayList<JobGeofence> geofences;

    public void setGeofences(ArrayList<JobGeofence> geofences) {
        this.geofences = geofences;
    }

    public ArrayList<JobGeofence> getGeofences() {
        return geofences;
    }

    private boolean alertEnd;

    public void setAlertEnd(boolean alertEnd) {
        this.alertEnd = alertEnd;
    }

    public boolean isAlertEnd() {
        return alertEnd;
    }

    private boolean alertStart;

    public void setAlertStart(boolean alertStart) {
        this.alertStart = alertStart;
    }

    public boolean isAlertStart() {
        return alertStart;
    }

    private Date lastAlertTime;

    public void setLastAlertTime(Date lastAlertTime) {
        this.lastAlertTime = lastAlertTime;
    }

    public Date getLastAlertTime() {
        return lastAlertTime;
    }

    /**
     * Returns the jtlID of the first jobjtletable row whose jtleid equals this job's ID and whose
     * jtlid is not '__INVALID', as decimal text. It returns null for a null or blank ID, or when
     * no row matches. The ID is bound through the ? placeholder rather than built into the SQL
     * text.
     */
    public String getParentId() {
        if ((id == null) || (id.trim().equals(""))) {
            return null;
        }
        String query = "select * from jobjtletable where jtlid != '__INVALID' AND jtleid = ?";
        Cursor c = new Cursor(SharedInstance.getDb().rawQuery(query, new String[]{id}));
        String retr = null;

        if (c.getCount() > 0) {
            c.moveToFirst();
            retr = Long.toString(c.getLong(c.getColumnIndex("jtlID")));
        }

        c.close();

        return retr;
    }

    /**
     * Clock-in and break state. initWithLastObject fills it from SavedState and initWithJobObject
     * copies it, but createContentValues does not write it to JobTable.
     */
    private boolean active;
    private boolean onBreak;
    private String taskID;
    private String jobNotes;
    private String jobResponseID;
    private Date jobStartTime;
    private Date jobEndTime;
    private String breakID;
    private String breakExternalID;
    private String breakNotes;
    private Date breakStartTime;
    private long breakTotalTime;
    private Date breakLastEndTime;
    private String byRuleID;
    private Date timeStamp;
    /**
     * These two flags are public and also reachable through synchronized accessors, so direct
     * writes bypass the instance lock.
     */
    public boolean sentLBSStart;
    public boolean sendLBSOnHold;

    /*
    Encodes this object into JSON
     */
    public String serializeToString(){
        // Gson writes every non-transient field, including the nested customer, contact, location
        // and list objects, so only formatter is left out.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /*
    Rebuilds a job from its JSON form
     */
    public static Job deserializeFromString(String json){
        // Gson builds the instance through the no-argument constructor, which supplies a fresh
        // formatter and keeps its defaults for any field absent from the JSON. Gson omits null
        // fields by default, so a job saved with a null taskID comes back with an empty one.
        Gson gson = new Gson();
        return gson.fromJson(json, Job.class);

    }


}
