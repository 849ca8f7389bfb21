/*
 * Parses a team-member XML feed into TeamMemberObject instances, then turns them into one batch of
 * SQL statements that refreshes TeamMemberTable, TeamMemberTimeOff, TeamMemberStatus and the
 * stored table version, and hands the batch to SharedInstance.processTransactions. getTeamMembers
 * reads the members and their time-off ranges back from the database. Both methods fill the shared
 * teamMembers list: getTeamMembers clears it first, while parseXML only appends to it. curObject
 * carries the member being built between its TeamMember start and end tags.
 */
package com.almezo.util.TableObjects;

import com.almezo.helpers.Cursor;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TeamMemberTableObject
{
    public String version;
    public ArrayList<TeamMemberObject> teamMembers = new ArrayList<TeamMemberObject>();

    public TeamMemberObject curObject;

    public void parseXML(String xml)
    {
        // While inside a Timeoff element, only Timeoff, Start and End end tags are acted on, so a
        // Name or DeviceID end tag there is ignored.
        boolean inTimeoff = false;
        String curData = "";
        try
        {
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            xmlFactoryObject.setNamespaceAware(true);
            XmlPullParser myparser = xmlFactoryObject.newPullParser();
            myparser.setInput(new StringReader(xml));
            int event = myparser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName gives no tag name for TEXT events, so name is only compared in the tag
                // cases.
                String name = myparser.getName();
                switch (event){
                    case XmlPullParser.START_TAG:
                        if (name.equals("TeamMember")) {
                            curObject = new TeamMemberObject();
                        }
                        else if (name.equals("Timeoff")) {
                            inTimeoff = true;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Text is stored here and only assigned to a field when the matching end
                        // tag arrives.
                        curData = SharedInstance.encodeString(myparser.getText());
                        break;
                    case XmlPullParser.END_TAG:
                        if (inTimeoff) {
                            if (name.equals("Timeoff")) {
                                inTimeoff = false;
                            }
                            else if (name.equals("Start"))
                            {
                                // Starts and ends go into separate lists and are later paired by
                                // index, so the n-th Start belongs with the n-th End.
                                curObject.timeOffStarts.add(curData);
                            }
                            else if (name.equals("End"))
                            {
                                curObject.timeOffEnds.add(curData);
                            }
                        }
                        else {
                            if (name.equals("Version")) {
                                version = curData;
                            }
                            else if (name.equals("TeamMember")) {
                                // The member is appended only at its closing tag, after DeviceID
                                // and Name have been filled in.
                                teamMembers.add(curObject);
                            }
                            else if (name.equals("DeviceID")) {
                                curObject.deviceID = curData;
                            }
                            else if (name.equals("Name")) {
                                curObject.name = curData;
                            }
                        }
                        // Cleared after every end tag, so each end tag reads only the text seen
                        // since the previous end tag.
                        curData = "";
                        break;
                }
                event = myparser.next();
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
            // A parse failure returns before any SQL is queued, so the database is left as it was,
            // although teamMembers may already hold partly parsed members.
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
        ArrayList<String> stuff = new ArrayList<>();
        // Only rows with manualAddition = 0 are removed; manually added members survive, and the
        // INSERT below skips any device ID that is still present, leaving those rows unchanged.
        stuff.add("DELETE FROM TeamMemberTable WHERE manualAddition = 0");
        stuff.add("UPDATE tableVersions SET TeamMemberTable = '"+this.version+"'");
        Log.v("TeamTableDownload received","version is: "+this.version+" data:"+xml);
        for (TeamMemberObject aTeamMemberTableObj : teamMembers)
        {
            stuff.add("INSERT INTO TeamMemberTable (deviceID, memberName) SELECT '"+aTeamMemberTableObj.deviceID+"', '"+ aTeamMemberTableObj.name+"' WHERE NOT EXISTS (SELECT 1 FROM TeamMemberTable WHERE deviceID = '"+aTeamMemberTableObj.deviceID+"')");
            // Each downloaded member's time-off rows are wiped and then re-inserted from the feed.
            stuff.add("DELETE FROM TeamMemberTimeOff WHERE deviceID = '"+aTeamMemberTableObj.deviceID+"'");
            for (int i = 0; i < aTeamMemberTableObj.timeOffStarts.size(); i++)
            {
                // timeOffEnds is read at the same index as timeOffStarts, so a member with fewer
                // End than Start entries throws IndexOutOfBoundsException.
                stuff.add("INSERT INTO TeamMemberTimeOff (deviceID, start, end) VALUES ('"+aTeamMemberTableObj.deviceID+"', '"+aTeamMemberTableObj.timeOffStarts.get(i)+"', '"+aTeamMemberTableObj.timeOffEnds.get(i)+"')");
            }
            // The status table is read once per downloaded member, and the reads see the database
            // as it was before the batch, since statements are only queued here.
            Cursor c = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM TeamMemberStatus", null));
            if (c.getCount() > 0)
            {
                c.moveToFirst();
                while (!c.isAfterLast())
                {
                    Boolean isInList = false;
                    String tempDeviceID = c.getString(c.getColumnIndex("deviceID"));
                    for (TeamMemberObject tableObj : teamMembers)
                    {
                        if (tempDeviceID.equals(tableObj.deviceID))
                        {
                            isInList = true;
                            break;
                        }
                    }
                    // A status row whose device ID is not in the feed gets a delete, unless that
                    // device is a manual addition in TeamMemberTable.
                    if (!isInList)
                    {
                        stuff.add("DELETE FROM TeamMemberStatus WHERE deviceID = '" + tempDeviceID + "' AND deviceID NOT IN (SELECT deviceID FROM TeamMemberTable WHERE manualAddition = 1)");
                    }
                    else
                    {
                        // This writes the current outer-loop member's name, keyed by that member's
                        // device ID, not by the status row's ID; with members A and B both present
                        // in the status table, A's pass queues two identical updates for A.
                        stuff.add("UPDATE TeamMemberStatus SET memberName ='" + aTeamMemberTableObj.name + "' WHERE deviceID = '" + aTeamMemberTableObj.deviceID + "'");
                    }
                    c.moveToNext();
                }
                // A status row with empty status fields is added only if none exists yet for this
                // device.
                stuff.add("INSERT INTO TeamMemberStatus (deviceID, memberName, status, timeStamp, jobID, jobDesc, breakID) SELECT '"+aTeamMemberTableObj.deviceID+"', '"+ aTeamMemberTableObj.name+"', '', '', '', '', '' WHERE NOT EXISTS (SELECT 1 FROM TeamMemberStatus WHERE deviceID = '"+aTeamMemberTableObj.deviceID+"')");
            }
            else
            {
                // With no status rows at all, a plain insert is queued for each member.
                stuff.add("INSERT INTO TeamMemberStatus (deviceID, memberName, status, timeStamp, jobID, jobDesc, breakID) VALUES ('"+aTeamMemberTableObj.deviceID+"', '"+ aTeamMemberTableObj.name+"','', '', '', '', '')");
            }
            c.close();
        }
        // The statements run in queued order, so the deletes come before the inserts that refill
        // the tables.
        SharedInstance.processTransactions(stuff);
    }

    public ArrayList<TeamMemberObject> getTeamMembers()
    {
        teamMembers.clear();
        Cursor c = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM TeamMemberTable", null));
        c.moveToFirst();
        while (!c.isAfterLast())
        {
            TeamMemberObject obj = new TeamMemberObject();
            obj.deviceID = c.getString(c.getColumnIndex("deviceID"));
            obj.name = c.getString(c.getColumnIndex("memberName"));
            String query = "SELECT * FROM TeamMemberTimeOff WHERE deviceID = '"+obj.deviceID+"'";
            Cursor timeoff = new Cursor(SharedInstance.getDb().rawQuery(query, null));
            timeoff.moveToFirst();
            // The getCount check keeps the loop from reading rows when a member has no time-off
            // entries.
            while (timeoff.getCount() > 0 && !timeoff.isAfterLast())
            {
                obj.timeOffStarts.add(timeoff.getString(timeoff.getColumnIndex("start")));
                obj.timeOffEnds.add(timeoff.getString(timeoff.getColumnIndex("end")));
                timeoff.moveToNext();
            }
            timeoff.close();
            teamMembers.add(obj);
            c.moveToNext();
        }
        c.close();
        // The returned list is the field itself, so a later parseXML on this object appends to the
        // same list the caller holds.
        return teamMembers;
    }
}
