/*
 * Parses resource-group XML into ResourceGroup objects and clears ResourceGroupTable. It updates
 * the table version through SharedInstance's shared transaction queue, which a DatabaseManager
 * processes and which is then reset. Each parsed group is then inserted, except one whose
 * description contains "::CannedNotes": that group's ID is handed to SharedInstance and not
 * stored. Text is encoded and applied when each element closes.
 */
package com.almezo.util.TableObjects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.db.DatabaseManager;
import com.almezo.app.objects.ResourceGroup;
import com.almezo.util.SharedInstance;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResourceGroupTableObject {

    /**
     * parseXml never uses this field; only its getter and setter touch it.
     */
    String currentElementValue = "";
    String version;
    ResourceGroup curObject;
    ArrayList<ResourceGroup> resourceGroups = new ArrayList<ResourceGroup>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList<ResourceGroup> getResourceGroups() {
        return resourceGroups;
    }

    public void setResourceGroups(ArrayList<ResourceGroup> resourceGroups) {
        this.resourceGroups = resourceGroups;
    }

    public String getCurrentElementValue() {
        return currentElementValue;
    }

    public void setCurrentElementValue(String currentElementValue) {
        this.currentElementValue = currentElementValue;
    }

    public void parseXml(String xml) {
        try {
            XmlPullParserFactory pullParserFactory;

            pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(new StringReader(xml));

            int eventType = parser.getEventType();
            // The last text seen. It is reset after each closing tag, so an element with no text
            // gives "".
            String textVal = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {

                String name = "";

                if (eventType == XmlPullParser.START_TAG) {
                    name = parser.getName();
                    if (name.equals("ResourceGroup")) {
                        // ID and Description closing tags fill the group opened here, so they must
                        // come inside a ResourceGroup element.
                        curObject = new ResourceGroup();
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    textVal = parser.getText();

                } else if (eventType == XmlPullParser.END_TAG) {

                    name = parser.getName();

                    if (textVal.equals(null)) {

                        textVal = "";
                    }
                    // Encoding happens here, on close, so Version, ID and Description are all
                    // stored encoded.
                    textVal = SharedInstance.encodeString(textVal);
                    if (name.equals("Version")) {
                        setVersion(textVal);
                    } else if (name.equals("ResourceGroup")) {
                        resourceGroups.add(curObject);
                    } else if (name.equals("ID")) {
                        curObject.setResourceID(textVal);
                    } else if (name.equals("Description")) {
                        curObject.setDescription(textVal);
                    }

                    textVal = "";
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Parse and I/O errors return before the table is touched.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            //This way if an exception is thrown, we can carry on.
        }

        DatabaseAssistant db = new DatabaseAssistant();
        // Exceptions of other types fall through to here, so the table is cleared and refilled
        // with whatever groups were collected before the failure.
        db.deleteRow("ResourceGroupTable", null);

        ArrayList<String> insertRows = new ArrayList<>();

        //Update ResourceGroup table version
        String StrUpdateVersion = "UPDATE tableVersions SET ResourceGroupTable = '" + version + "'";
        insertRows.add(StrUpdateVersion);


        // The version update joins the shared queue, which is processed as a whole and then reset,
        // so statements that were already queued run as well.
        SharedInstance.queueTransactions(insertRows);
        DatabaseManager dbm = new DatabaseManager();
        dbm.processTransactions(SharedInstance.getTransactionQueue());
        SharedInstance.resetTransactionQueue();

        // Group rows are inserted only after the version update has run.
        for (ResourceGroup current : resourceGroups) {

            // The canned notes group is remembered instead of being stored
            if (current.getDescription().contains("::CannedNotes")) {

                SharedInstance.setCannedNotesResourceID(current.getResourceID());
            } else {
                ContentValues cv = current.createContentValues();
                db.insertNewRow("ResourceGroupTable", cv);
            }

        }

    }
}
