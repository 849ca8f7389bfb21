/*
 * Builds a timesheet and its task entries from an XML message, using id -1 to mark one that could
 * not be read. A missing or unreadable TimesheetID stops construction at once; an Entries node
 * with no Entry children also sets id back to -1. Timestamps in the header and in each entry use
 * one UTC "yyyy-MM-dd HH:mm:ss" parser. Accessors are synchronized on the instance, and equality
 * is decided by id alone.
 */
package com.almezo.objects;

import com.almezo.util.Log;
import com.almezo.util.XmlTree;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class Timesheet {

    private int id;
    private boolean pendingUpdate = false;
    private String ownerID = null;
    private Date startDate;
    private Date endDate;
    private String status;
    private String editReasonText;
    private ArrayList<TimesheetTaskItem> taskList;

    public Timesheet (XmlTree xml) {

        id = -1;

        //timesheetID
        try {
            // A missing node or non-numeric text is caught, logged, and leaves id at -1.
            id = Integer.parseInt(xml.getNodeValue("/Timesheet/TimesheetID"));
        } catch (Exception ex) {
            Log.v("Timesheet", "Missing ID in message: " + xml);
        }

        if(id == -1) {
            // An unread timesheet keeps every other field at its default, so status, dates and
            // taskList are all null.
            return;
        }

        //status
        status = "Pending";
        // Status falls back to "Pending" only when the Status node is absent.
        if (xml.getNodeValue("/Timesheet/Status") != null) {
            status = xml.getNodeValue("/Timesheet/Status");
        }

        //editReasonText
        if (xml.getNodeValue("/Timesheet/ChangeReason") != null) {
            editReasonText = xml.getNodeValue("/Timesheet/ChangeReason");
        }

        SimpleDateFormat sdfDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Stored times are read as UTC, so the resulting Date values are correct instants whatever
        // the device time zone.
        sdfDB.setTimeZone(TimeZone.getTimeZone("UTC"));
        //startDate and endDate
        try {
            // Both dates share one try: if WhenStart fails, WhenEnd is never parsed and both stay
            // null; if only WhenEnd fails, startDate keeps its value.
            startDate = sdfDB.parse(xml.getNodeValue("/Timesheet/WhenStart"));
            endDate = sdfDB.parse(xml.getNodeValue("/Timesheet/WhenEnd"));
        } catch (Exception ex) {}


        //taskList from <Entries>, if present
        XmlTree entries = null;
        try {
            // If Entries cannot be built, the failure is only logged; taskList stays null and the
            // timesheet keeps its valid id.
            entries = new XmlTree(xml, "/Timesheet/Entries");
        } catch (Exception ex) {
            Log.v("Timesheet", "Entries not in message: " + xml);
        }

        if (entries != null) {
            //Read entries into taskList
            ArrayList<XmlTree> entryXmlTree = entries.getXmlNodes("/Entries/Entry");

            if (entryXmlTree != null && entryXmlTree.size() != 0) {
                taskList = new ArrayList<>();

                for (XmlTree entryNode : entryXmlTree) {

                    // Overwritten on every entry, so ownerID ends up as the ExternalArea of the
                    // last entry.
                    ownerID = entryNode.getNodeValue("/Entry/ExternalArea");
                    TimesheetTaskItem taskItem = new TimesheetTaskItem();

                    // Unlike the break fields, ID and Minutes are parsed without a catch, so an
                    // entry missing either throws out of the constructor.
                    taskItem.id = Integer.parseInt(entryNode.getNodeValue("/Entry/ID"));
                    taskItem.taskTypeID = entryNode.getNodeValue("/Entry/TaskTypeID");
                    taskItem.desc = entryNode.getNodeValue("/Entry/Task");
                    taskItem.externalID = entryNode.getNodeValue("/Entry/ExternalID");
                    taskItem.externalArea = entryNode.getNodeValue("/Entry/ExternalArea");

                    try {
                        // A missing or non-numeric value keeps the field's default of 0.
                        taskItem.breakMins = Integer.parseInt(entryNode.getNodeValue("/Entry/BreakMinutes"));
                    } catch (Exception ex) {}
                    try {
                        taskItem.paidBreakMins = Integer.parseInt(entryNode.getNodeValue("/Entry/PaidBreakMinutes"));
                    } catch (Exception ex) {}
                    try {
                        taskItem.startDate = sdfDB.parse(entryNode.getNodeValue("/Entry/Start"));
                        taskItem.endDate = sdfDB.parse(entryNode.getNodeValue("/Entry/End"));
                    } catch (Exception ex) {}

                    taskItem.durationMinutes = Integer.parseInt(entryNode.getNodeValue("/Entry/Minutes"));

                    taskList.add(taskItem);
                }

            } else {
                // An Entries node that holds no Entry elements marks the whole timesheet as
                // unread.
                id = -1;
            }
        }
    }




//  Getters and Setters
    public synchronized ArrayList<TimesheetTaskItem> getTaskList() {
        return taskList;
    }

    public synchronized String getOwnerID() {
        return ownerID;
    }

    public synchronized String getStatus() {
        return status;
    }

    public synchronized Date getStart() {
        return startDate;
    }

    public synchronized String getEditReasonText() {
        return editReasonText;
    }

    public synchronized void setEditReasonText(String mEditReasonText) {
        this.editReasonText = mEditReasonText;
    }

    public synchronized void setStatus(String status) {
        this.status = status;
    }

    public synchronized int getId() {
        return id;
    }

    public synchronized boolean isPendingUpdate() {
        return pendingUpdate;
    }

    public synchronized void setPendingUpdate(boolean pendingUpdate) {
        this.pendingUpdate = pendingUpdate;
    }

    /** Equals is overridden so comparing timesheets by their IDs.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Timesheet) {
            Timesheet that = (Timesheet) obj;
            // Timesheets are equal when their ids match, so any two unread ones (both -1) count as
            // equal.
            return (this.id == that.id);
        } else {
            return super.equals(obj);
        }
    }
}
