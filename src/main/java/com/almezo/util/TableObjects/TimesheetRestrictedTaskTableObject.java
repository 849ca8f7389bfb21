/*
 * Keeps the task type IDs on which timesheet submission is restricted. parseXML rebuilds the
 * in-memory list from an XML feed, passes the DisableSubmitOnRestrictedTask flag to
 * SharedInstance, and queues a delete, a version update and one multi-row insert for
 * TimesheetRestrictedTaskTable. loadFromDB rebuilds the list from that table. Both methods replace
 * the list object instead of clearing it, so a list already returned by getRestrictedTasks keeps
 * its old contents.
 */
package com.almezo.util.TableObjects;

import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TimesheetRestrictedTaskTableObject
{
    private String version = "";
    private ArrayList<String> restrictedTasks = new ArrayList<>();

    /**
     * Only assigned when the feed contains the flag element; otherwise the previous value (false
     * at first) is still pushed to SharedInstance after parsing.
     */
    private boolean disableSubmitOnRestrictedTask;

    public TimesheetRestrictedTaskTableObject()
    {

    }
    public ArrayList<String> getRestrictedTasks()
    {
        return restrictedTasks;
    }
    public synchronized void loadFromDB()
    {
        restrictedTasks = new ArrayList<>();

        String query = "SELECT * FROM TimesheetRestrictedTaskTable";
        Cursor c = new Cursor(SharedInstance.getDb().rawQuery(query,null));
        c.moveToFirst();
        while (c.getCount() > 0 && !c.isAfterLast())
        {
            restrictedTasks.add(c.getString(c.getColumnIndex("jobTypeID")));
            c.moveToNext();
        }
        c.close();
    }
    public void parseXML(String data) throws XmlPullParserException
    {
        ArrayList<String> stuff = new ArrayList<>();
        restrictedTasks = new ArrayList<>();
        String curData = "";
        String curTag = "";
        try
        {
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            xmlFactoryObject.setNamespaceAware(true);
            XmlPullParser myparser = xmlFactoryObject.newPullParser();
            myparser.setInput(new StringReader(data));

            int event = myparser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT)
            {
                String name = myparser.getName();
                switch (event)
                {
                    case XmlPullParser.START_TAG:
                        // Text is routed by the most recent start tag, and the tag is cleared at
                        // each end tag so whitespace between elements is not stored.
                        curTag = name;
                        break;
                    case XmlPullParser.TEXT:
                        curData = SharedInstance.encodeString(myparser.getText());
                        if (curTag.equals("Version"))
                        {
                            version = curData;
                        }
                        else if (curTag.equals("TaskTypeID"))
                        {
                            restrictedTasks.add(curData);
                        }
                        else if (curTag.equals("DisableSubmitOnRestrictedTask"))
                        {
                            // The comparison is case-sensitive, so only the exact string "true"
                            // enables the flag.
                            disableSubmitOnRestrictedTask = SharedInstance.checkStringValue(curData).equals("true");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        curTag = "";
                        break;
                }
                event = myparser.next();
            }
        }
        catch (Exception e)
        {
            // Any failure is rethrown before SQL is queued, though version and restrictedTasks may
            // already hold partly parsed data.
            throw new XmlPullParserException(e.toString(), null, e);
        }

        stuff.add("DELETE FROM TimesheetRestrictedTaskTable");
        stuff.add("UPDATE tableVersions SET TimesheetRestrictedTaskTable = '"+this.version+"'");
        SharedInstance.setDisableSubmitOnRestrictedTask(disableSubmitOnRestrictedTask);

        //BUILD LIST OF TASK TYPE IDs TO INSERT
        String taskData = "";
        for (String taskTypeID : restrictedTasks)
        {
            if (taskData.length() > 0)
            {
                taskData += ",";
            }
            // For example, IDs 5 and 7 give ('5'),('7'), which are inserted in one statement.
            taskData += "('"+taskTypeID+"')";
        }
        // With no IDs the insert is skipped, leaving the table empty after the delete above.
        if (taskData != null && !taskData.equals(""))
        {
            stuff.add("INSERT INTO TimesheetRestrictedTaskTable (jobTypeID) VALUES "+taskData);
        }
        SharedInstance.processTransactions(stuff);
    }
}
