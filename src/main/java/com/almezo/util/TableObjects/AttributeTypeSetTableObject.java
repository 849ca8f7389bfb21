/*
 * Keeps a map from attribute set ID to the link IDs in that set, filled either from the link table
 * or from XML. When built with a non-empty checker owner, every query targets
 * CheckerAttributeTypeSetLinkTable limited to that deviceID instead of AttributeTypeSetLinkTable.
 * parseXml adds parsed links to the map and then rewrites the table from the whole map, so entries
 * loaded earlier by loadFromDb are written back as well.
 */
package com.almezo.util.TableObjects;

import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AttributeTypeSetTableObject {
    /**
     * Set ID to link IDs in row or document order; this class never clears it, so each load or
     * parse adds to what is already there.
     */
    private HashMap<Integer, ArrayList<String>> setList;
    private String checkerOwner = null;

    public AttributeTypeSetTableObject() {
        this.setList = new HashMap<Integer, ArrayList<String>>();
    }

    public HashMap<Integer, ArrayList<String>> getSetList() {
        return setList;
    }

    public AttributeTypeSetTableObject(String checkerOwner) {
        this();
        this.checkerOwner = checkerOwner;
    }

    public void loadFromDb() {
        String sql = "";
        String preString = "";
        String middle = "";

        if(this.checkerOwner != null && !this.checkerOwner.equals("")) {
            preString = "Checker";
            middle = " deviceID = '" + this.checkerOwner + "' ";
        }

        // With owner D the query is SELECT * FROM CheckerAttributeTypeSetLinkTable WHERE deviceID
        // = 'D' ; with no owner it reads the whole unprefixed table.
        sql = "SELECT * FROM " + preString + "AttributeTypeSetLinkTable" + ((!preString.equals("")) ? " WHERE" + middle : "");

        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(sql, null));

        if(cursor.getCount() > 0 ) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Integer attributeSet = cursor.getInt(cursor.getColumnIndex("setID"));
                // Rows with the same setID collect into one list, and a second loadFromDb call
                // appends each link again.
                if (!this.setList.containsKey(attributeSet)) {
                    this.setList.put(attributeSet, new ArrayList<String>());
                }

                this.setList.get(attributeSet).add(cursor.getString(cursor.getColumnIndex("linkId")));

                cursor.moveToNext();
            }
        }

        cursor.close();
    }

    public void parseXml(String xmlData) {
        Integer setId  = -1;
        ArrayList<String> taskList = null;

        try{
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader (xmlData));
            int eventType = xpp.getEventType();
            String att = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {

                if(eventType == XmlPullParser.START_TAG) {
                    // A Link element starts a fresh list and resets the set ID, so values from the
                    // previous link do not carry over.
                    if(xpp.getName().equals("Link")) {
                        taskList = new ArrayList<String>();
                        setId = -1;
                    }
                }
                else if(eventType == XmlPullParser.TEXT) {
                    att = xpp.getText();
                } else if(eventType == XmlPullParser.END_TAG) {
                    String curTag = xpp.getName();
                    if(att.equals(null)) { att = ""; }
                    // Text is cleared after every closing tag, so att here is the text directly
                    // before this end tag, passed through SharedInstance.encodeString.
                    att = SharedInstance.encodeString(att);

                    if(curTag.equals("Version")) {
                        // the version is not stored
                    } else if(curTag.equals("SetID")) {
                        setId = Integer.parseInt(att);
                    } else if(curTag.equals("TaskID")) {
                        taskList.add(att);
                    } else if(curTag.equals("Link")) {
                        // A repeated SetID replaces the earlier list for that ID rather than
                        // merging with it.
                        this.setList.put(setId, taskList);
                    }

                    att = "";
                }

                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            return;
        }

        ArrayList<String> transactions = new ArrayList<String>();
        String preString = "";
        String columes = "";
        String middle = "";

        if(this.checkerOwner != null && !this.checkerOwner.equals("")) {
            preString = "Checker";
            columes = "deviceID, ";
            middle = " deviceID = '" + this.checkerOwner + "' ";
        }
        // When an owner is set only that owner's rows are deleted; otherwise the whole table is
        // emptied, and the delete goes first so the inserts rebuild the rows from the map.
        transactions.add("DELETE FROM " + preString + "AttributeTypeSetLinkTable" + ((!preString.equals("")) ? " WHERE" + middle : ""));

        for (Integer iteSetID: this.setList.keySet()) {
            ArrayList<String> iteTaskList = this.setList.get(iteSetID);

            for (String iteTaskId: iteTaskList) {
                // For owner D, set 3 and task 7 this builds INSERT INTO
                // CheckerAttributeTypeSetLinkTable (deviceID, setID, type, linkId) VALUES ('D', 3,
                // 'task', '7'); every row gets type 'task'.
                transactions.add("INSERT INTO " + preString + "AttributeTypeSetLinkTable (" + columes + "setID, type, linkId) VALUES (" + (!columes.equals("") ? "'" + this.checkerOwner + "', " : "") + iteSetID + ", 'task', '" + iteTaskId + "')");
            }
        }
        SharedInstance.processTransactions(transactions);
    }
}
