/*
 * Holds seven configurable labels and a version string for the custom label table. loadFromDB
 * fills the labels from the first CustomLabelTable row through SharedInstance.decodeString.
 * parseXML reads them from XML, then replaces the table contents and records the version in
 * tableVersions, with the labels passed through SharedInstance.encodeString. initWithConfigObject
 * copies another instance's labels and version into this one.
 */
package com.almezo.util.TableObjects;

import com.almezo.helpers.Cursor;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CustomLabelTableObject {
    private String clockInLabel;
    public String getClockInLabel() {
        return clockInLabel;
    }

    private String clockOutLabel;
    public String getClockOutLabel() {
        return clockOutLabel;
    }

    private String startBreakLabel;
    public String getStartBreakLabel() {
        return startBreakLabel;
    }

    private String endBreakLabel;
    public String getEndBreakLabel() {
        return endBreakLabel;
    }

    private String historyLabel;
    public String getHistoryLabel() {
        return historyLabel;
    }

    private String changeTaskLabel;
    public String getChangeTaskLabel() {
        return changeTaskLabel;
    }

    private String customTaskLabel;
    public String getCustomTaskLabel() {
        return customTaskLabel;
    }

    /**
     * Only parseXML and initWithConfigObject set this; loadFromDB leaves it unchanged.
     */
    private String version = "";

    /**
     * Labels start empty, so the getters return "" rather than null before any load or parse.
     */
    public CustomLabelTableObject() {
        this.clockInLabel = "";
        this.clockOutLabel = "";
        this.startBreakLabel = "";
        this.endBreakLabel = "";
        this.historyLabel = "";
        this.changeTaskLabel = "";
        this.customTaskLabel = "";
    }

    /**
     * Copies every field, version included, and returns this so the call can be chained after new.
     */
    public CustomLabelTableObject initWithConfigObject(CustomLabelTableObject config) {
        this.version = config.version;
        this.clockInLabel = config.clockInLabel;
        this.clockOutLabel = config.clockOutLabel;
        this.startBreakLabel = config.startBreakLabel;
        this.endBreakLabel = config.endBreakLabel;
        this.historyLabel = config.historyLabel;
        this.changeTaskLabel = config.changeTaskLabel;
        this.customTaskLabel = config.customTaskLabel;

        return this;
    }

    /**
     * With no rows the labels keep their current values; with several rows only the first is read.
     */
    public synchronized void loadFromDB() {
        Cursor cursor  = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM CustomLabelTable", null));

        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            this.clockInLabel = SharedInstance.decodeString(cursor.getString(cursor.getColumnIndex("clockInLabel")));
            this.clockOutLabel = SharedInstance.decodeString(cursor.getString(cursor.getColumnIndex("clockOutLabel")));
            this.startBreakLabel = SharedInstance.decodeString(cursor.getString(cursor.getColumnIndex("startBreakLabel")));
            this.endBreakLabel = SharedInstance.decodeString(cursor.getString(cursor.getColumnIndex("endBreakLabel")));
            this.historyLabel = SharedInstance.decodeString(cursor.getString(cursor.getColumnIndex("historyLabel")));
            this.changeTaskLabel = SharedInstance.decodeString(cursor.getString(cursor.getColumnIndex("changeTaskLabel")));
            this.customTaskLabel = SharedInstance.decodeString(cursor.getString(cursor.getColumnIndex("customTaskLabel")));
        }

        cursor.close();
    }

    public void parseXML(String xmlData) throws XmlPullParserException {
        ArrayList<String> transactions = new ArrayList<String>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xmlData));
            int eventType = xpp.getEventType();
            // Name of the element whose text is expected next, or "" between elements.
            String att = "";

            while (eventType != 1 /*END_DOCUMENT*/) {
                if (eventType == 2 /*START_TAG*/) {
                    att = xpp.getName();
                } else if (eventType == 4 /*TEXT*/) {
                    String curText = xpp.getText();
                    // The marker __INVALID is stored as an empty label.
                    if(curText != null && curText.equals("__INVALID")) {
                        curText = "";
                    }

                    // A tag not named below, or a label tag missing from the document, leaves the
                    // matching field as it was, so earlier values carry into the insert.
                    if(att.equals("Version")) {
                        version = curText;
                    } else if(att.equals("ClockInLabel")) {
                        clockInLabel = curText;
                    } else if(att.equals("ClockOutLabel")) {
                        clockOutLabel = curText;
                    } else if(att.equals("StartBreakLabel")) {
                        startBreakLabel = curText;
                    } else if(att.equals("EndBreakLabel")) {
                        endBreakLabel = curText;
                    } else if(att.equals("HistoryLabel")) {
                        historyLabel = curText;
                    } else if(att.equals("ChangeTaskLabel")) {
                        changeTaskLabel = curText;
                    } else if(att.equals("CustomTaskLabel")) {
                        customTaskLabel = curText;
                    }

                } else if (eventType == 3 /*END_TAG*/) {
                    // Clearing the name at each closing tag keeps whitespace text between elements
                    // from overwriting the label just read.
                    att = "";
                }

                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            throw e;
        } catch (Exception e) {
            throw new XmlPullParserException(e.getMessage(), null, e);
        }

        transactions.add("DELETE FROM CustomLabelTable");
        // Single quotes in the version are doubled for SQL, e.g. 1'a becomes 1''a, and a null
        // version is stored as an empty string.
        transactions.add("UPDATE tableVersions SET CustomLabelTable = '" + (version == null ? "" : version.replace("'", "''")) + "'");

        String tempTran = "INSERT INTO CustomLabelTable (";
        tempTran += "clockInLabel, clockOutLabel, startBreakLabel, endBreakLabel, ";
        tempTran += "historyLabel, changeTaskLabel, customTaskLabel) ";
        // INSERT ... SELECT with literal values writes exactly one row after the delete, so the
        // table keeps a single label row, the one loadFromDB reads.
        tempTran += "SELECT ";
        tempTran += "'" + SharedInstance.encodeString(this.clockInLabel) + "', ";
        tempTran += "'" + SharedInstance.encodeString(this.clockOutLabel) + "', ";
        tempTran += "'" + SharedInstance.encodeString(this.startBreakLabel) + "', ";
        tempTran += "'" + SharedInstance.encodeString(this.endBreakLabel) + "', ";
        tempTran += "'" + SharedInstance.encodeString(this.historyLabel) + "', ";
        tempTran += "'" + SharedInstance.encodeString(this.changeTaskLabel) + "', ";
        tempTran += "'" + SharedInstance.encodeString(this.customTaskLabel) + "'";

        transactions.add(tempTran);
        // The full insert statement, labels included, goes to the verbose log.
        Log.v("CustomLabelTable Object", tempTran);

        // The statements are handed over in the order delete, version update, insert.
        SharedInstance.processTransactions(transactions);
    }
}
