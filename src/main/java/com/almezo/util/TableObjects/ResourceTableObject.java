/*
 * Parses an XML resource table into Resource objects and then writes them to the local database.
 * parseXml walks pull-parser events. It creates a Resource at each Resource start tag, fills its
 * fields from child element text as their end tags arrive, and appends it to the resources list
 * when its own end tag closes. The Version, Overwrite and Save elements set object-wide state that
 * the database step reads after parsing. The version is written to tableVersions, canned-note
 * entries go to CannedNotes, and the other resources go to ResourceTable only when Save is true.
 */
package com.almezo.util.TableObjects;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.objects.CannedNote;
import com.almezo.app.objects.Resource;
import com.almezo.util.SharedInstance;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResourceTableObject {
	String 						 		version;
	Resource 					 		curObject;
	ArrayList<Resource> 		resources = new ArrayList<Resource>();
	String 								currentElementValue = "";
	/**
	 * Both come from the document's Overwrite and Save elements and default to false, so a
	 * document without them neither clears nor fills ResourceTable.
	 */
	Boolean 							overwrite = false, save = false;
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public ArrayList<Resource> getResources() {
		return resources;
	}
	public void setResources(ArrayList<Resource> resources) {
		this.resources = resources;
	}
	public String getCurrentElementValue() {
		return currentElementValue;
	}
	public void setCurrentElementValue(String currentElementValue) {
		this.currentElementValue = currentElementValue;
	}
	
	public void parseXml (String xmlString) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = factory.newPullParser();

			xmlPullParser.setInput(new StringReader(xmlString));
			int eventType = xmlPullParser.getEventType();
			String tagName = "";
			String elementValue = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_TAG) {
					tagName = xmlPullParser.getName();
					if (tagName.equals("Resource")) {
						this.curObject = new Resource();
					}
				}
				else if (eventType == XmlPullParser.TEXT) {
					// Only the latest text event is kept, and it is reset at every end tag, so
					// each closing tag sees only text read since the previous closing tag.
					elementValue = xmlPullParser.getText();
				}
				else if (eventType == XmlPullParser.END_TAG) {
					tagName = xmlPullParser.getName();
					if (elementValue.equals(null) ) {
						elementValue = "";
					}
					String s = SharedInstance.encodeString(elementValue);
					if (tagName.equals("Version") ) {
						setVersion(s);
					}
					else if (tagName.equals("Resource")) {
						// Field tags write into curObject, which is replaced at each Resource
						// start tag, so they must sit inside a Resource element to land on the
						// right object.
						resources.add(curObject);
					}
					else if (tagName.equals("ID")) {
						curObject.setResourceID(s);
					}
					else if (tagName.equals("Description")) {
						curObject.setDescription(s);
					}
					else if (tagName.equals("OrderIndex")) {
						curObject.setOrderIndex(SharedInstance.checkIntValue(s));
					}
					else if (tagName.equals("ResourceGroupID")) {
						curObject.setGroupID(s);
					}
					else if (tagName.equals("ChargeoutRate")) {
						curObject.setChargeOutRate(SharedInstance.checkFloatValue(s));
					}
					else if (tagName.equals("TaxRate")) {
						curObject.setTaxRate(SharedInstance.checkFloatValue(s));
					}
					else if (tagName.equals("Overwrite")) {
						overwrite = SharedInstance.checkBoolValue(s);
					}
					else if (tagName.equals("Save")) {
						save = SharedInstance.checkBoolValue(s);
					}
					elementValue = "";
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		
		DatabaseAssistant db = new DatabaseAssistant();
		
		// Old ResourceTable rows are deleted only when both Save and Overwrite are true; with Save
		// alone, new rows are added beside the existing ones.
		if (save && overwrite == true) {
			db.deleteRow("ResourceTable", null);
		}
		
		ArrayList<String> sql = new ArrayList<String>();
		sql.add("UPDATE tableVersions SET ResourceTable = '" + String.valueOf(version).replace("'", "''") + "'");
		SharedInstance.processTransactions(sql);
		
		for (Resource r : resources) {
			// A resource counts as a canned note when its group ID equals the canned-notes
			// resource ID or its resource ID contains System::CannedNotes. Such entries go to
			// CannedNotes whatever Save says and are never added to ResourceTable.
			if ((r.getGroupID().equals(SharedInstance.getCannedNotesResourceID())) || r.getResourceID().contains("System::CannedNotes")) {
				CannedNote note = new CannedNote(r);
				db.insertNewRow("CannedNotes", note.createContentValues());
				continue;
			}
			if (save) {
				db.insertNewRow("ResourceTable", r.createContentValues());
			}
		}
	}
}
