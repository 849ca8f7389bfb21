/*
 * Parses on-hold reason XML into OnHoldReason objects. It then replaces the stored reasons and
 * their version, in the shared tables or, for a checker user, in the Checker-prefixed tables
 * limited to this device. After those transactions run, it turns the comma-separated MealBreakIDs
 * text into a small Version/BreakID XML string and passes it to SharedInstance.parseMealBreakTable
 * with the same device ID.
 */
package com.almezo.util.TableObjects;

import com.almezo.app.objects.OnHoldReason;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 *  Parse the OnholdReason table
 */
public class OnHoldReasonTableObject {
    //  Local Objects
    //
    public OnHoldReason curObject;
    /**
     * Filled when each OnholdReason end tag closes, in document order; the inserts follow this
     * order.
     */
    public ArrayList<OnHoldReason> onHoldReasons;
    //  Local Variables
    //
    public String version;
    /**
     * Raw comma-separated break ID text; if the element appears more than once, the last one wins.
     */
    public String mealBreakIDS;
    //
    //  If there is a parent, then this variable will be filled out, if not, then it will be left null
    //
    private String ownerDeviceID = null;
    //
    //  Constructor
    //
    public OnHoldReasonTableObject(String deviceID) {
        // The device ID may be null. Tools.isCheckerUser decides from it whether the Checker
        // tables and deviceID filters are used.
        ownerDeviceID = deviceID;
        onHoldReasons = new ArrayList<>();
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
        ArrayList<String> sqlList = new ArrayList();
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
                if(event == XmlPullParser.START_TAG) {
                    mTagName = parser.getName();
                    //
                    //  Create objects as we need them
                    //
                    if (mTagName.equals("OnholdReason")) {
                        // Only this start tag creates an object. The ID, Description and
                        // OrderIndex end tags below write into the current one, so they have to
                        // appear inside an OnholdReason.
                        curObject = new OnHoldReason();
                    }
                    //
                    //  Get the text
                    //
                } else if (event == XmlPullParser.TEXT) {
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
                    //  On hold reason attributes
                    //
                    if (mTagName.equals("Version")) {
                        version = curText;
                    } else if (mTagName.equals("OnholdReason")) {
                        onHoldReasons.add(curObject);
                    } else if (mTagName.equals("ID")) {
                        curObject.setReasonID(curText);
                    } else if (mTagName.equals("Description")) {
                        curObject.setDescription(curText);
                    } else if (mTagName.equals("OrderIndex")) {
                        curObject.setOrderIndex(SharedInstance.checkIntValue(curText));
                    } else if (mTagName.equals("MealBreakIDs")) {
                        mealBreakIDS = curText;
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
            // A parse error returns before any SQL, and also before the meal break step, so
            // neither table is changed.
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // For a checker with device "D1", the statements become "DELETE FROM
        // CheckerOnHoldReasonTable WHERE deviceID = 'D1'" and a matching tableVersions update.
        // Otherwise they act on the unprefixed tables with no WHERE clause.
        boolean isChecker = Tools.isCheckerUser(ownerDeviceID);
        //
        //  Start processing the sql transactions
        //
        sqlList.add("DELETE FROM " + (isChecker ? "Checker" : "") + "OnHoldReasonTable" + (isChecker ? " WHERE deviceID = '" + ownerDeviceID + "'" : ""));
        sqlList.add("UPDATE " + (isChecker ? "Checker" : "") + "tableVersions SET OnHoldReasonTable = '" + version + "'" + (isChecker ? " WHERE deviceID = '" + ownerDeviceID + "'" : ""));
        Log.v("OnholdReasonTableDownload received" ,(isChecker ? ownerDeviceID + " - " : "") + "version is: " +  version + " data:" + xml);

        //
        //  Now insert all the on holds
        //
        for (OnHoldReason obj : onHoldReasons) {
            // OrderIndex is written unquoted as a number; the ID and description are quoted text.
            sqlList.add("INSERT INTO " + (isChecker ? "Checker" : "") + "OnHoldReasonTable (" + (isChecker ? "deviceID, " : "") + "reasonID, description, orderIndex) VALUES (" +
                    (isChecker ? "'" + ownerDeviceID + "', " : "") + "'" + obj.getReasonID() + "', '" + obj.getDescription() + "', " + obj.getOrderIndex() + ")");
        }
        //
        //  Process the transactions
        //
        SharedInstance.processTransactions(sqlList);
        //
        //  Meal breaks
        //
        String xmlValue = "";
        // If MealBreakIDs is missing or empty, an empty string is still passed on. Otherwise "3,5"
        // becomes a Version element followed by BreakID elements for "3" and "5", reusing this
        // table's version.
        if (mealBreakIDS != null && !mealBreakIDS.equals("")) {
            xmlValue += "<Version>" + version + "</Version>";
            //
            //   Get the break ids first
            //
            String[] breakIDS = mealBreakIDS.split(",");
            for(String breakID : breakIDS) {
                xmlValue += "<BreakID>" + breakID + "</BreakID>";
            }
        }
        //
        //  Send the meal breaks to be processed
        //
        SharedInstance.parseMealBreakTable(xmlValue, ownerDeviceID);

    }
}
