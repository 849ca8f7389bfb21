package com.almezo.util.TableObjects;

import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 *  Parse the XML to save all the meal breaks
 *  For the sake of easy deletion and insertion, we will just delete the old table
 *  and just insert the new data.
 */
public class MealBreakTable {
    //
    //  Local Variables
    //
    public String version;
    /**
     * Filled by parseXML and never cleared, so a second call on the same object inserts the
     * earlier IDs again.
     */
    public ArrayList<String> mealBreakIds;
    //
    //  If there is a parent, then this variable will be filled out, if not, then it will be left null
    //
    private String ownerDeviceID = null;
    //
    //  Constructor
    //
    public MealBreakTable(String deviceID) {
        ownerDeviceID = deviceID;
        mealBreakIds = new ArrayList<>();
    }

    public void parseXML(String xml) {
        //
        //  Declare
        //
        XmlPullParserFactory xmlFactoryObject = null;
        String curText = "";
        String mTagName;
        //  SQL Transactions
        //
        ArrayList<String> sqlList = new ArrayList<String>();
        try {
            //
            //  Initialise the parser
            //
            xmlFactoryObject = XmlPullParserFactory.newInstance();
            xmlFactoryObject.setNamespaceAware(true);
            XmlPullParser parser = xmlFactoryObject.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            //
            //  parse the xml
            //
            while (event != XmlPullParser.END_DOCUMENT) {
                // Only text and end tags are read, so nesting is ignored. Every BreakID anywhere
                // in the document is collected, duplicates included.
                if (event == XmlPullParser.TEXT) {
                    curText = SharedInstance.encodeString(parser.getText());
                    //
                    //  Check the end tag
                    //
                } else if (event == XmlPullParser.END_TAG) {
                    //
                    //  Used for checking end tags
                    //
                    mTagName = parser.getName();
                    //
                    //  Meal break stuff
                    //
                    if (mTagName.equals("Version")) {
                        version = curText;
                    } else if(mTagName.equals("BreakID")) {
                        mealBreakIds.add(curText);
                    }
                    //
                    //  Reset the text holder
                    //
                    curText = "";
                }
                //
                //  Move the pointer
                //
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Returning here skips all SQL, so the stored breaks and version stay unchanged.
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // For a checker user the statements go to the Checker-prefixed tables and touch only this
        // device's rows. Otherwise the unprefixed tables are cleared as a whole.
        boolean isChecker = Tools.isCheckerUser(ownerDeviceID);
        //
        //  Start processing the sql transactions
        //
        sqlList.add("DELETE FROM " + (isChecker ? "Checker" : "") + "MealBreakTable" + (isChecker ? " WHERE deviceID = '" + ownerDeviceID + "'" : ""));
        sqlList.add("UPDATE " + (isChecker ? "Checker" : "") + "tableVersions SET MealBreakTable = '" + version + "'" + (isChecker ? " WHERE deviceID = '" + ownerDeviceID + "'" : ""));
        //
        //  Insert all the ids now into the table
        //
        for(String breakID : mealBreakIds)
            sqlList.add("INSERT INTO " + (isChecker ? "Checker" : "") + "MealBreakTable (" + (isChecker ? "deviceID, " : "") + "breakID) SELECT " + (isChecker ? "'" + ownerDeviceID + "', " : "") + "'" + breakID + "'");
        //
        //  Process the transactions
        //
        SharedInstance.processTransactions(sqlList);
    }
}
