/*
 * Parses reject-reason XML into RejectReason objects, then clears RejectReasonTable and inserts
 * each reason through DatabaseAssistant. After that it records the new version with
 * SharedInstance.processTransactions. Text is encoded as it is read and applied when an element
 * closes, so each value lands on the object whose start tag came last.
 */
package com.almezo.util.TableObjects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.objects.RejectReason;
import com.almezo.util.SharedInstance;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RejectReasonTableObject {

    public String version;
    /**
     * Never cleared here, so each parseXML call on the same object adds to the list, and the
     * insert loop writes everything gathered so far.
     */
    public ArrayList<RejectReason> rejectReasons = new ArrayList<RejectReason>();
    public RejectReason curObject;

    public void parseXML(String xml) {

        try {

            XmlPullParserFactory pullParserFactory;

            pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(new StringReader(xml));

            int eventType = parser.getEventType();
            // Holds the last text read. It is reset after every closing tag, so an element with no
            // text gives "" instead of the previous element's text.
            String textVal = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {

                String name = "";

                if(eventType == XmlPullParser.START_TAG) {
                    name = parser.getName();
                    // A new object starts at each RejectReason start tag, and the ID, Description
                    // and OrderIndex closing tags fill it. These child tags must therefore come
                    // inside a RejectReason element.
                    if(name.equals("RejectReason")) {
                        curObject = new RejectReason();
                    }
                }
                else if(eventType == XmlPullParser.TEXT) {
                    textVal = parser.getText().toString();
                    textVal = SharedInstance.encodeString(textVal);
                }
                else if(eventType == XmlPullParser.END_TAG) {

                    name = parser.getName();
                    if(name.equals("Version")) {
                        version = textVal;
                    }
                    else if(name.equals("RejectReason")) {
                        rejectReasons.add(curObject);
                    }
                    else if(name.equals("ID")) {
                        curObject.setReasonID(textVal);
                    }
                    else if(name.equals("Description")) {
                        curObject.setDescription(textVal);
                    }
                    else if(name.equals("OrderIndex")) {
                        // checkIntValue turns the encoded text into the order index.
                        curObject.setOrderIndex(SharedInstance.checkIntValue(textVal));
                    }

                    textVal = "";
                }

                eventType = parser.next();
            }
        }
        catch (XmlPullParserException e) {
            e.printStackTrace();
            return;
        }
        catch (IOException e) {
            e.printStackTrace();
            return;
        }

        DatabaseAssistant db = new DatabaseAssistant();
        // Reached only after a clean parse. Both catch blocks return first, so a failed parse
        // leaves the table as it was.
        db.deleteRow("RejectReasonTable", null);

        for(RejectReason current : rejectReasons) {
            ContentValues cv = current.createContentValues();

            long intID = db.insertNewRow("RejectReasonTable", cv);
            // The row id returned by the insert is stored back on the object, so rejectReasons can
            // be used afterwards with database ids attached.
            current.setInternalID(intID);
        }

        ArrayList<String> insertRows = new ArrayList<String>();

        //Update RejectReason table version
        String StrUpdatePMVersionCREG = "UPDATE tableVersions SET RejectReasonTable = '" + version + "'";
        insertRows.add(StrUpdatePMVersionCREG);

        // The version update runs after all inserts, through the shared transaction path.
        SharedInstance.processTransactions(insertRows);
    }

}
