/*
 * Holds four colour values and a version for ResellerAppConfigTable. loadFromDB reads the colours
 * from the first stored row. parseXML turns colour strings from XML into ints with
 * Color.parseColor and rewrites the single row, together with the table version.
 * initWithConfigObject copies all state from another instance.
 */
package com.almezo.util.TableObjects;

import android.graphics.Color;

import com.almezo.helpers.Cursor;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResellerAppConfigTableObject {

    private String version = "";
    /**
     * Each colour is 0 until it is loaded or parsed. For a packed ARGB int, 0 is fully transparent
     * black.
     */
    private int colour1 = 0;
    private int colour2 = 0;
    private int colour3 = 0;
    private int colour4 = 0;

    public int getColour1() {
        return colour1;
    }

    public int getColour2() {
        return colour2;
    }

    public int getColour3() {
        return colour3;
    }

    public int getColour4() {
        return colour4;
    }

    /**
     * Copies all five fields, version included, and returns this so the call can be chained after
     * construction.
     */
    public ResellerAppConfigTableObject initWithConfigObject(ResellerAppConfigTableObject configObject) {
        this.version = configObject.version;
        this.colour1 = configObject.colour1;
        this.colour2 = configObject.colour2;
        this.colour3 = configObject.colour3;
        this.colour4 = configObject.colour4;
        return this;
    }

    /**
     * Only the first row is read, and version is not loaded. With an empty table the colours keep
     * their current values.
     */
    public synchronized void loadFromDB() {
        Cursor mCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM ResellerAppConfigTable", null));

        if(mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) {
                colour1 = mCursor.getInt(mCursor.getColumnIndex("colour1"));
                colour2 = mCursor.getInt(mCursor.getColumnIndex("colour2"));
                colour3 = mCursor.getInt(mCursor.getColumnIndex("colour3"));
                colour4 = mCursor.getInt(mCursor.getColumnIndex("colour4"));
            }
        }
        mCursor.close();
    }

    public void parseXML(String xml) throws XmlPullParserException {

        ArrayList<String> transactionQueue = new ArrayList<String>();

        //Parse new config data.
        try {
            XmlPullParserFactory pullParserFactory;

            pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(new StringReader(xml));

            String currentElement = "";

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if(eventType == XmlPullParser.START_TAG) {

                    currentElement = parser.getName();
                }
                else if(eventType == XmlPullParser.TEXT) {

                    // The value given to parseColor is the encoded text, so the encoding must
                    // leave colour strings unchanged for parsing to succeed.
                    String htmltext = SharedInstance.encodeString(parser.getText());

                    if(currentElement.equals("Version")) {
                        version = htmltext;
                    }
                    else if(currentElement.equals("Colour1")) {
                        // parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB", and throws
                        // IllegalArgumentException otherwise. For example, "#FF0000" gives the
                        // opaque red 0xFFFF0000, which is -65536. A bad value jumps to the catch
                        // below, so later colours stay unparsed, yet the row is still rewritten.
                        colour1 = Color.parseColor(htmltext);
                    }
                    else if(currentElement.equals("Colour2")) {
                        colour2 = Color.parseColor(htmltext);
                    }
                    else if(currentElement.equals("Colour3")) {
                        colour3 = Color.parseColor(htmltext);
                    }
                    else if(currentElement.equals("Colour4")) {
                        colour4 = Color.parseColor(htmltext);
                    }
                }
                else if(eventType == XmlPullParser.END_TAG) {

                    // Clearing the element on close keeps whitespace between tags from reaching
                    // parseColor.
                    currentElement = "";
                }

                eventType = parser.next();
            }
        }
        catch (Exception e) {
            //This way if an exception is thrown, we can carry on.
        }

        //Parse complete. Replace our data with the xml data.
        transactionQueue.add("DELETE FROM ResellerAppConfigTable");
        // The version goes in between quotes as parsed; if no Version element was seen, the
        // previous value is written.
        transactionQueue.add("UPDATE tableVersions SET ResellerAppConfigTable = '" + version + "'");

        // Colours are stored as signed decimal ints, so opaque red is written as -65536 and read
        // back unchanged by getInt.
        String insertRow = "INSERT INTO ResellerAppConfigTable (colour1, colour2, colour3, colour4) " +
                "SELECT " + colour1 + ", " + colour2 + ", " + colour3 + ", " + colour4;

        transactionQueue.add(insertRow);
        Log.v("Config Table Object", insertRow);
        // Runs the DELETE, the version UPDATE and the INSERT in that order, leaving one row.
        SharedInstance.processTransactions(transactionQueue);
    }
}
