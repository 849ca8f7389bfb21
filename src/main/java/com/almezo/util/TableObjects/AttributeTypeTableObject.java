/*
 * Holds the attribute types, attributes and attribute type sets, filled either from the local
 * attribute tables or from an XML document. parseXml walks pull-parser events, building each
 * record in a shared holder field and switching phases on two flags as it goes. It then expands
 * dynamic table types into generated column types, rewrites the tables through one batch of delete
 * and insert commands, and raises required flags up the parent chain. It finally calls loadFromDb,
 * so the lists end up showing what was stored. A non-empty checker owner switches most table names
 * to their Checker-prefixed variants and adds a deviceID condition.
 */
package com.almezo.util.TableObjects;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.almezo.app.objects.AttributeValue;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Either call loadFromDb, or call parseXml, which ends by calling loadFromDb; after either call
 * the lists mirror the stored rows.
 */
public class AttributeTypeTableObject {
	
	/**
	 * Taken from the Version element and written into the tableVersions row before the new rows
	 * are inserted.
	 */
	String version;
	/**
	 * Null or empty selects the regular tables; any other value picks the Checker tables and is
	 * matched against and written to their deviceID column.
	 */
	private String  checkerOwner = null;
	
	// everything
	ArrayList<AttributeTypeObject> attributeTypes;
	ArrayList<AttributeObject> attributes;
	ArrayList<AttributeTypeSet> attributeTypeSets;
	
	// stuff you need to keep track of when parsing using xmlpull
	AttributeTypeObject typeObject;
	/**
	 * Holder for the Attribute being parsed: made on its start tag, filled by child end tags, and
	 * added to the list on its own end tag.
	 */
	AttributeObject attributeObject;
	AttributeTypeSet setObject = null;
    /**
     * Made on an Outcome start tag and filled by Type and AdditionalData end tags during the
     * attributes phase. It is attached to the current attribute on the Outcome end tag.
     */
    HashMap<String, String> outcomeObject = null;
	
	/**
	 * Becomes true at the AttributeTypes end tag and routes later end tags to attributes;
	 * finishedAttributeObjects does the same for sets at the Attributes end tag. Once set, neither
	 * flag is cleared anywhere in this class.
	 */
	boolean finishedAttributeTypes = false;
	boolean finishedAttributeObjects;
	
	String currentElementValue = "";
	
	// constructer
	public AttributeTypeTableObject() {
		// The lists start empty, so the getters have something to return before any load or parse.
		attributeTypes = new ArrayList<AttributeTypeObject>();
		attributes = new ArrayList<AttributeObject>();
		attributeTypeSets = new ArrayList<AttributeTypeSet>();
	}
	
	// getters and setters //

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The getters return the live lists. loadFromDb assigns new list objects, so a reference taken
	 * earlier keeps the older contents.
	 */
	public ArrayList<AttributeTypeSet> getAttributeTypeSets() {
		return attributeTypeSets;
	}

	public ArrayList<AttributeTypeObject> getAttributeTypes() {
		return attributeTypes;
	}

	public void setAttributeTypes(ArrayList<AttributeTypeObject> attributeTypes) {
		this.attributeTypes = attributeTypes;
	}

	public ArrayList<AttributeObject> getAttributes() {
		return attributes;
	}

	public void setAttributes(ArrayList<AttributeObject> attributes) {
		this.attributes = attributes;
	}

	public String getCurrentElementValue() {
		return currentElementValue;
	}

	public void setCurrentElementValue(String currentElementValue) {
		this.currentElementValue = currentElementValue;
	}
	
	/**
	 * this() runs first so the lists exist; a null status leaves the owner null and selects the
	 * regular tables.
	 */
	public AttributeTypeTableObject(String checkerStatus) {
		this();
		if (checkerStatus != null) {
			checkerOwner = checkerStatus;
		}
	}
	
	// now some usefull methods for actually getting the attributes object working //

	public void loadFromDb() {
		String whereStr = "";
		String tablePrefix = "";
		// An empty owner is treated the same as null.
		if (this.checkerOwner != null && !this.checkerOwner.equals("")) {
			whereStr = " deviceID = '" + checkerOwner + "' ";
			tablePrefix = "Checker";
		}
		
		String sql;
		Cursor query;

		this.attributeTypes = new ArrayList<AttributeTypeObject>();
		this.attributes = new ArrayList<AttributeObject>();
		this.attributeTypeSets = new ArrayList<AttributeTypeSet>();
		
		
		// Example: owner D1 gives "SELECT * FROM CheckerAttributeTypeTable WHERE deviceID = 'D1'
		// ", and no owner gives "SELECT * FROM AttributeTypeTable".
		sql = "SELECT * FROM " + tablePrefix + "AttributeTypeTable" + (tablePrefix.equals("") ? "" : " WHERE" + whereStr);
		query = SharedInstance.getDb().rawQuery(sql, null);
		// Each read checks the row count before moveToFirst and loops until isAfterLast; every
		// cursor is closed after its loop.
		if (query.getCount() > 0) {
			query.moveToFirst();
			while(!query.isAfterLast()) {
				AttributeTypeObject attr = new AttributeTypeObject();
				
				attr.setTypeID(query.getString(query.getColumnIndex("typeID")));
				attr.setparentID(query.getString(query.getColumnIndex("parentID")));
				attr.setType(query.getString(query.getColumnIndex("typeType")));
				attr.setValue(query.getString(query.getColumnIndex("typeValue")));
				// Flags are stored as integers; only 1 counts as true.
				attr.setRequired(query.getInt(query.getColumnIndex("required")) == 1);
				attr.setMinimum(query.getFloat(query.getColumnIndex("minimum")));
				attr.setMaximum(query.getFloat(query.getColumnIndex("maximum")));
				attr.setHideAfterMins(query.getInt(query.getColumnIndex("hideAfterMins")));
				attr.setHideBeforeMins(query.getInt(query.getColumnIndex("hideBeforeMins")));
				attr.setOnAttribute(query.getString(query.getColumnIndex("onAttribute")));
				attr.setOnAttributeAnswer(query.getString(query.getColumnIndex("onAttributeAnswer")));
				attr.setOnAttributeAction(query.getString(query.getColumnIndex("onAttributeAction")));
				attr.setIsEditable(query.getInt(query.getColumnIndex("isEditable")) == 1);
				attr.setIsMultiAttachment(query.getInt(query.getColumnIndex("multiAttachment")) == 1);
				
				// Values are read with one extra query per type. Example: type T5 with owner D1
				// gives "WHERE deviceID = 'D1' AND typeID = 'T5'", and with no owner "WHERE typeID
				// = 'T5'".
				String sql2 = "SELECT * FROM " + tablePrefix + "AttributeValueTable WHERE" + (whereStr.equals("") ? "" : (whereStr + "AND")) + " typeID = '" + attr.getTypeID() + "'";
				Cursor cursor2 = SharedInstance.getDb().rawQuery(sql2, null);
				if (cursor2.getCount() > 0) {
					cursor2.moveToFirst();
					while(!cursor2.isAfterLast()) {
						// Each value row is handed to AttributeValue wrapped in the helpers Cursor
						// class.
						attr.getValues().add(new AttributeValue(new com.almezo.helpers.Cursor(cursor2)));
						cursor2.moveToNext();
					}
				}
				cursor2.close();
				
				this.attributeTypes.add(attr);
				
				query.moveToNext();
			}
		}
		query.close();
		
		sql = "SELECT * FROM " + tablePrefix + "AttributeTable" + (tablePrefix.equals("") ? "" : " WHERE" + whereStr);
		query = SharedInstance.getDb().rawQuery(sql, null);
		if (query.getCount() > 0) {
			query.moveToFirst();
			while(!query.isAfterLast()) {
				AttributeObject attr = new AttributeObject();
				
				attr.setTypeID(query.getString(query.getColumnIndex("typeID")));
				attr.setName(query.getString(query.getColumnIndex("attributeName")));
				attr.setValue(query.getString(query.getColumnIndex("attributeValue")));
				attr.setOrderIndex(query.getInt(query.getColumnIndex("orderIndex")));
				
				this.attributes.add(attr);
				
				query.moveToNext();
			}
		}
		query.close();
		
		sql = "SELECT * FROM " + tablePrefix + "AttributeSetTable" + (tablePrefix.equals("") ? "" : " WHERE" + whereStr);
		query = SharedInstance.getDb().rawQuery(sql, null);
		
		if (query.getCount() > 0) {
			query.moveToFirst();
			// Collects Link fragments from every set and hands them over once, after the loop.
			String sql2 = "";
			while(!query.isAfterLast()) {
				AttributeTypeSet attrSet = new AttributeTypeSet();
				
				attrSet.setId(query.getInt(query.getColumnIndex("ID")));
				attrSet.setName(query.getString(query.getColumnIndex("name")));
				attrSet.setDisplayAsPages(query.getInt(query.getColumnIndex("displayAsPages")) == 1);
				// Ids are stored comma-joined. Example: "T1,T2" adds T1 and T2, while "T1" with no
				// comma is added as is.
				String ids = query.getString(query.getColumnIndex("attributeTypeIds"));
				if (ids != null && !ids.equals("")) {
					if (ids.contains(",")) {
						String[] idArr = ids.split(",");
						for(String nextID: idArr) {
							attrSet.addToAttributeTypeIds(nextID);
						}
					} else {
						attrSet.addToAttributeTypeIds(ids);
					}
				}
				
				String triggers = query.getString(query.getColumnIndex("triggers"));
				if (triggers != null && !triggers.equals("")) {
					if (triggers.contains(",")) {
						String[] triggerArr = triggers.split(",");
						for(String trigger: triggerArr) {
							attrSet.addToTriggers(trigger);
						}
					} else {
						attrSet.addToTriggers(triggers);
					}
				}
				
				String filters = query.getString(query.getColumnIndex("filters"));
				if (filters != null && !filters.equals("")) {
					// filterSplitStr is passed to split, which treats it as a regular expression.
					if (filters.contains(AttributeTypeSet.filterSplitStr)) {
						String[] filterArr = filters.split(AttributeTypeSet.filterSplitStr);
						for(String filter: filterArr) {
							attrSet.addToFilters(filter);
						}
					} else {
						attrSet.addToFilters(filters);
					}
					
					// Gathers TaskID elements for every filter of this set.
					String sqlInsert = "";
					
					for (String filter: attrSet.getFilters()) {
						// Checker sets match CheckerTasks descriptions for this device. LIKE
						// against the lowercased filter lets % and _ in a filter act as wildcards.
						if (checkerOwner != null && !checkerOwner.equals("")) {
						
							// this bit is for checkers
							String sqlQuery = "SELECT ID FROM CheckerTasks WHERE deviceID = ? AND LOWER(description) LIKE ?";
							Cursor filterCursor = SharedInstance.getDb().rawQuery(sqlQuery, new String[] { checkerOwner, filter.toLowerCase() });
							if (filterCursor.getCount() > 0) {
								filterCursor.moveToFirst();
								while(!filterCursor.isAfterLast()) {
									sqlInsert += "<TaskID>" + filterCursor.getString(filterCursor.getColumnIndex("ID")) + "</TaskID>";
									filterCursor.moveToNext();
								}
							}
							filterCursor.close();
						} else {
							// this bit is for regular jobs
							String jtIDSql = "SELECT jtlID FROM JobJTLTable WHERE LOWER(description) LIKE ?";
							Cursor cursor = SharedInstance.getDb().rawQuery(jtIDSql, new String[] { filter.toLowerCase() });
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								while(!cursor.isAfterLast()) {
									sqlInsert += "<TaskID>" + cursor.getString(cursor.getColumnIndex("jtlID")) + "</TaskID>";
									cursor.moveToNext();
								}
							}
							cursor.close();
							
							jtIDSql = "SELECT jobTypeID FROM JobTypeTable WHERE LOWER(description) LIKE ?";
							cursor = SharedInstance.getDb().rawQuery(jtIDSql, new String[] { filter.toLowerCase() });
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								while(!cursor.isAfterLast()) {
									sqlInsert += "<TaskID>" + cursor.getString(cursor.getColumnIndex("jobTypeID")) + "</TaskID>";
									cursor.moveToNext();
								}
							}
							cursor.close();
						}
					}
					
					// filters that match no task still filter, by a known invalid id
					if (sqlInsert.equals("") && attrSet.getFilters().size() > 0) {
						sqlInsert += "<TaskID>-1</TaskID>";
					}
					
					if (!sqlInsert.equals("")) {
						// Example: set 4 matching tasks 10 and 12 adds
						// "<Link><SetID>4</SetID><TaskTypes><TaskID>10</TaskID><TaskID>12</TaskID></TaskTypes></Link>".
						// Sets without filters add no Link.
						sql2 += "<Link><SetID>" + attrSet.getId() + "</SetID><TaskTypes>" + sqlInsert + "</TaskTypes></Link>";
					}
				}
				
				attributeTypeSets.add(attrSet);
				query.moveToNext();
			}

			// Runs only when the set table had rows. The fragments are wrapped in one root element
			// and passed on with the same owner.
			SharedInstance.parseAttributeTypeSetLinksTable("<AttributeTypeSetLinks>" + sql2 + "</AttributeTypeSetLinks>", checkerOwner);
		}
		query.close();
	}
	
	/**
	 * parseXml fills the lists from XML, replaces the stored attribute rows with them, and then
	 * reloads from the database. A parse failure returns before any database command is built.
	 */
	@SuppressLint("DefaultLocale")
	public void parseXml(String xml) {
		if (xml != null) {
			// Rewrites the marker so the dynamic table code below only has to recognise the
			// ADTF_number_ prefix. A null xml skips this; new StringReader(null) then throws
			// NullPointerException, which the general catch logs before returning.
			if (xml.contains("ADTF_#_")) {
				xml = xml.replace("ADTF_#_", "ADTF_number_");
			}
		}
		
		// Holds the last TEXT event. It is cleared after every end tag, so a field element with no
		// text yields "".
		String text = "";
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespace awareness on, getName returns the local name without any prefix.
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xml));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					String name = xpp.getName();
					// Start tags only create fresh holders. All values are assigned on end tags,
					// once the element's text has been read.
					if (name.equals("AttributeType")) {
						this.typeObject = new AttributeTypeObject();
					} else if (name.equals("Attribute")) {
						this.attributeObject = new AttributeObject();
					} else if (name.equals("AttributeTypeSet")) {
						this.setObject = new AttributeTypeSet();
                    } else if (name.equals("Outcome")) {
                        this.outcomeObject = new HashMap<String, String>();
                    }
				} else if (eventType == XmlPullParser.TEXT) {
					text = xpp.getText();
				} else if (eventType == XmlPullParser.END_TAG) {
					String name = xpp.getName();
					
					if (text.equals(null)) {
						text = "";
					}
					
					// Every text goes through SharedInstance.encodeString before any comparison or
					// assignment, so the checks below see the encoded form.
					text = SharedInstance.encodeString(text);
					
					if (name.equals("Version")) {
						this.setVersion(text);
					} else if (name.equals("AttributeType") && !finishedAttributeTypes) {
						this.attributeTypes.add(this.typeObject);
					} else if (name.equals("Attribute")) {
						this.attributes.add(this.attributeObject);
					} else if (name.equals("AttributeTypeSet")) {
						this.attributeTypeSets.add(this.setObject);
					} else if (name.equals("AttributeTypes")) {
						finishedAttributeTypes = true;
					} else if (name.equals("Attributes")) {
						finishedAttributeObjects = true;
					}
					
					// The phase decides what a tag means. TypeID, Value, Name and Type fill
					// different holders depending on which section is being read.
					if (!finishedAttributeTypes) {
						if (name.equals("TypeID")) {
							this.typeObject.setTypeID(text);
						} else if (name.equals("Val")) {
							AttributeValue av = new AttributeValue();
							av.setValue(text);
							this.typeObject.getValues().add(av);
						} else if (name.equals("Value")) {
							this.typeObject.setValue(text);
						} else if (name.equals("Required")) {
							// Anything but exactly "false" counts as required. Example: "False" or
							// an empty Required element makes the type required.
							if (text.equals("false")) {
								this.typeObject.setRequired(false);
							} else {
								this.typeObject.setRequired(true);
							}
						} else if (name.equals("Type")) {
							this.typeObject.setType(text);
						} else if (name.equals("Minimum")) {
							this.typeObject.setMinimum(SharedInstance.checkFloatValue(text));
						} else if (name.equals("Maximum")) {
							this.typeObject.setMaximum(SharedInstance.checkFloatValue(text));
						} else if (name.equals("ParentID")) {
							this.typeObject.setparentID(text);
						} else if (name.equals("HideAfterMins")) {
							this.typeObject.setHideAfterMins(SharedInstance.checkIntValue(text));
						} else if (name.equals("HideBeforeMins")) {
							this.typeObject.setHideBeforeMins(SharedInstance.checkIntValue(text));
						} else if (name.equals("OnAttribute")) {
							this.typeObject.setOnAttribute(text);
						} else if (name.equals("OnAttributeAnswer")) {
							this.typeObject.setOnAttributeAnswer(text.toLowerCase());
						} else if (name.equals("OnAttributeAction")) {
							this.typeObject.setOnAttributeAction(text.toLowerCase());
						} else if (name.equals("MultiAttachment")) {
							// MultiAttachment is compared ignoring case, while Required and
							// DisplayAsPages are compared as written.
							this.typeObject.setIsMultiAttachment(text.toLowerCase().equals("true"));
						}
					} else if (!finishedAttributeObjects) {
						if (name.equals("TypeID")) {
							this.attributeObject.setTypeID(text);
						} else if (name.equals("Name")) {
							this.attributeObject.setName(text);
						} else if (name.equals("Value")) {
							this.attributeObject.setValue(text);
						} else if (name.equals("OrderIndex")) {
							this.attributeObject.setOrderIndex(SharedInstance.checkIntValue(text));
                        } else if (name.equals("Outcome")) {
                            if (this.outcomeObject != null) {
                                this.attributeObject.addOutcome(this.outcomeObject);
                            }
                        } else if (name.equals("Type")) {
                            this.outcomeObject.put("Type", text);
                        } else if (name.equals("AdditionalData")) {
                            this.outcomeObject.put("AdditionalData", text);
						}
					} else {						
						// Set fields are ignored until an AttributeTypeSet start tag has created a
						// holder.
						if (this.setObject != null) {
							if (name.equals("SetID")) {
								this.setObject.setId(SharedInstance.checkIntValue(text));
							} else if (name.equals("Name")) {
								this.setObject.setName(text);
							} else if (name.equals("Trigger")) {
								// Triggers are lowercased with spaces removed. Example: "Start
								// Job" becomes "startjob".
								text = text.toLowerCase();
								text = text.replace(" ", "");
								this.setObject.addToTriggers(text);
							} else if (name.equals("AttributeType")) {
								this.setObject.addToAttributeTypeIds(SharedInstance.checkStringValue(text));
							} else if (name.equals("Filter")) {
								this.setObject.addToFilters(text);
							} else if (name.equals("DisplayAsPages")) {
								this.setObject.setDisplayAsPages(text.equals("true"));
							}
						} 
					}
					// Clearing here keeps a container's end tag from reusing its last child's
					// text.
					text = "";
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
			Log.v("ATTRO-table", "ERROR");
			return;
		}
		
		
		// update the db based on the attributeObjects!
		
		String whereStatement = "";
		// With an owner, dbKeys puts deviceID first in each insert column list, and the owner
		// value leads each VALUES list.
		String dbKeys = "";
		String tablePrefix = "";
		
		if (checkerOwner != null && !checkerOwner.equals("")) {
			whereStatement = " deviceID = '" + checkerOwner + "' ";
			dbKeys = "deviceID, ";
			tablePrefix = "Checker";
		}
		
		ArrayList<String> commands = new ArrayList<String>();
		// All commands are only collected here and run together by processTransactions: the
		// deletes and the version update first, then the inserts.
		commands.add("DELETE FROM " + tablePrefix + "AttributeOutcomes" + (tablePrefix.equals("") ? "" : " WHERE" + whereStatement));
		commands.add("DELETE FROM " + tablePrefix + "AttributeTable" + (tablePrefix.equals("") ? "" : " WHERE" + whereStatement));
		commands.add("DELETE FROM " + tablePrefix + "AttributeTypeTable" + (tablePrefix.equals("") ? "" : " WHERE" + whereStatement));
		commands.add("DELETE FROM " + tablePrefix + "AttributeValueTable" + (tablePrefix.equals("") ? "" : " WHERE" + whereStatement));
		commands.add("DELETE FROM " + tablePrefix + "AttributeSetTable" + (tablePrefix.equals("") ? "" : " WHERE" + whereStatement));
		// Example: version 7 with no owner gives "UPDATE tableVersions SET AttributeTypeTable =
		// '7'".
		commands.add("UPDATE " + tablePrefix + "tableVersions SET AttributeTypeTable = '" + this.getVersion() + "'" + (tablePrefix.equals("") ? "" : " WHERE" + whereStatement));
		
		// Maps a dynamic table's typeID to the ids of its generated columns, so the sets that list
		// the table can be extended later.
		HashMap<String, ArrayList<String>> dynamicColumnIDs = new HashMap<String, ArrayList<String>>();
		
		ArrayList<AttributeTypeObject> allParsedAttributeTypes = new ArrayList<AttributeTypeObject>();
		ArrayList<AttributeObject> allParsedAttributes = new ArrayList<AttributeObject>();
		
		// Working copies keep the generated rows out of the parsed lists, which the final reload
		// replaces anyway.
		for(AttributeObject nextAttribute: attributes) {
			allParsedAttributes.add(nextAttribute);
		}
		
		for(AttributeTypeObject nextAttributeType: attributeTypes) {
			// The check ignores case, so "DynamicTable" also matches. The parent is kept, renamed
			// Group-DynamicTable, and its columns become child types.
			if (nextAttributeType.getType().toLowerCase().equals("dynamictable")) {
				try {
					ArrayList<String> cIDs = new ArrayList<String>();
					nextAttributeType.setType("Group-DynamicTable");
					
					ArrayList<AttributeValue> aValues = new ArrayList<AttributeValue>();
					
					String headLine = null;
					String attrLine = null;
					
					// The first non-empty value is the header row, and the second is the first
					// data row. Each value after the header adds its first comma field as an
					// option of column 0. Example: values "Item,ADTF_number_Qty,ADTF_date_Due",
					// "Bolt,x,", "Nut,," give header Item, Qty, Due and options Bolt and Nut.
					for(AttributeValue av: nextAttributeType.getValues()) {
						if (av != null && av.getValue() != null && !av.getValue().equals("")) {
							if (headLine == null) {
								headLine = av.getValue();
							} else {
								if (attrLine == null) {
									attrLine = av.getValue();
								}
								AttributeValue tempAV = new AttributeValue();
								tempAV.setId(av.getId());
								tempAV.setInternalID(av.getInternalID());
								tempAV.setValue(av.getValue().split(",")[0]);
								aValues.add(tempAV);
							}
						}
					}
					
					// With fewer than two non-empty values, headLine or attrLine stays null and
					// the dereference throws into the catch below. The type is then stored renamed
					// but unexpanded, with no dynamicColumnIDs entry.
					String[] headerRow = headLine.split(",");
					
					AttributeObject newAttr = new AttributeObject();
					// Column 0 gets id parent-0 (T9 gives T9-0) and is a list of the row options,
					// unless its header starts with ADTF_number_, which makes it an editable
					// Decimal.
					newAttr.setTypeID("" + nextAttributeType.getTypeID() + "-0");
					newAttr.setName(headerRow[0]);
					newAttr.setOrderIndex(0);
					
					AttributeTypeObject newAttrType = new AttributeTypeObject();
					newAttrType.setTypeID(newAttr.getTypeID());
					newAttrType.setparentID(nextAttributeType.getTypeID());
					newAttrType.setType("List-DynamicTable");
					newAttrType.setRequired(false);
					cIDs.add(newAttr.getTypeID());
					newAttrType.setValues(aValues);
					
					if (headerRow[0].startsWith("ADTF_number_")) {
						newAttr.setName(headerRow[0].replace("ADTF_number_", ""));
						newAttrType.setType("Decimal");
						newAttrType.setIsEditable(true);
					}
					
					allParsedAttributes.add(newAttr);
					allParsedAttributeTypes.add(newAttrType);
					
					// The limit -1 keeps trailing empty cells, so "Bolt,x," yields three fields.
					// The column count follows this row, and a header shorter than the row throws
					// into the catch, leaving earlier columns already added.
					String[] firstLineValues =  attrLine.split(",", -1);

					
					
					// Column 0 was handled above. Using the example, i=1 becomes an editable
					// Decimal named Qty and i=2 an editable Time named Due, each with id parent-i
					// and orderIndex i.
					for(int i = 1; i < firstLineValues.length;i++) {
						String nextLineValue = firstLineValues[i];
						String nextHeaderValue = headerRow[i];
						
						// now work out the types and value and names for the list
						String type = "Text";
						String value = "";
						String name = nextHeaderValue;
						boolean isEditable = false;
						
						if (nextHeaderValue.startsWith("ADTF_date_")) {
							name = nextHeaderValue.replace("ADTF_date_", "");
							type = "Time";
							isEditable = true;
						} else if (nextHeaderValue.startsWith("ADTF_number_")) {
							name = nextHeaderValue.replace("ADTF_number_", "");
							type = "Decimal";
							isEditable = true;
						}
						
						// A cell in the first data row that starts with one of these prefixes
						// overrides the header's type. The column becomes a non-editable Function
						// whose value is that cell.
						if (nextLineValue.startsWith("ADTF_date_fn") || nextLineValue.startsWith("ADTF_sum_fn")) {
							type = "Function";
							value = nextLineValue;
							isEditable = false;
						}
						
						AttributeObject colAttr = new AttributeObject();
						colAttr.setTypeID("" + nextAttributeType.getTypeID() + "-" + i);
						colAttr.setName(name);
						colAttr.setOrderIndex(i);
						
						allParsedAttributes.add(colAttr);
						
						AttributeTypeObject colAttrType = new AttributeTypeObject();
						colAttrType.setTypeID(colAttr.getTypeID());
						colAttrType.setparentID(nextAttributeType.getTypeID());
						colAttrType.setType(type);
						colAttrType.setIsEditable(isEditable);
						
						colAttrType.setValue(value);
						
						colAttrType.setRequired(false);
						allParsedAttributeTypes.add(colAttrType);
						
						cIDs.add(colAttr.getTypeID());
					}
					
					// Recorded only when the expansion got this far without an exception.
					dynamicColumnIDs.put(nextAttributeType.getTypeID(), cIDs);
				} catch(Exception e) {
				}
			}
			// Every parsed type is added here, after any columns generated from it.
			allParsedAttributeTypes.add(nextAttributeType);
		}
		
		
		for(AttributeTypeObject nextAttributeType: allParsedAttributeTypes) {
			String sqlAttTypeInsertCommand;
            // Example: minimum 1.0 and maximum 5.0 take the else branch and are written as the
            // bare numbers 1.0,5.0. Equal values write '' for both columns.
            if (nextAttributeType.getMaximum() == nextAttributeType.getMinimum()) {
                // when minimum equals maximum no range is stored, multiAttachment is stored instead

                sqlAttTypeInsertCommand = "INSERT INTO " + tablePrefix + "AttributeTypeTable ("+ dbKeys +"typeID, parentID, typeValue, required, " +
                        "typeType, minimum, maximum, hideAfterMins, hideBeforeMins, onAttribute, onAttributeAnswer, onAttributeAction, multiAttachment, isEditable) VALUES ('" + (dbKeys.equals("") ? "" : checkerOwner + "', '") +
                        nextAttributeType.getTypeID() + "', '" + nextAttributeType.getparentID() + "', '" + nextAttributeType.getValue() + "', " +
                        (nextAttributeType.isRequired() ? "1" : "0") + ", '" +
                        nextAttributeType.getType() + "', '', '', " + nextAttributeType.getHideAfterMins() + ", " + nextAttributeType.getHideBeforeMins() + ", '" +
                        nextAttributeType.getOnAttribute() + "', '" + nextAttributeType.getOnAttributeAnswer() + "', '" + nextAttributeType.getOnAttributeAction() + "', " + (nextAttributeType.isMultiAttachment() ? "1" : "0") +
                        ", " + (nextAttributeType.getIsEditable() ? "1" : "0") + ")";
			} else {
				sqlAttTypeInsertCommand = "INSERT INTO " + tablePrefix + "AttributeTypeTable ("+ dbKeys +"typeID, parentID, typeValue, required, " +
						"typeType, minimum, maximum, hideAfterMins, hideBeforeMins, onAttribute, onAttributeAnswer, onAttributeAction, isEditable) VALUES ('" + (dbKeys.equals("") ? "" : checkerOwner + "', '") +
						nextAttributeType.getTypeID() + "', '" + nextAttributeType.getparentID() + "', '" + nextAttributeType.getValue() + "', " +
						(nextAttributeType.isRequired() ? "1" : "0") + ", '" +
						nextAttributeType.getType() + "', " + nextAttributeType.getMinimum() + "," + nextAttributeType.getMaximum() + ", " +
						nextAttributeType.getHideAfterMins() + ", " + nextAttributeType.getHideBeforeMins() + ", '" +
						nextAttributeType.getOnAttribute() + "', '" + nextAttributeType.getOnAttributeAnswer() + "', '" + nextAttributeType.getOnAttributeAction() + "', " +
						(nextAttributeType.getIsEditable() ? "1" : "0") + ")";
			}
			commands.add(sqlAttTypeInsertCommand);
			
			// One AttributeValueTable row is written per value, including the options generated
			// for column 0.
			for(AttributeValue val: nextAttributeType.getValues()) {
				String sqlAttTypeValInCommand = "INSERT INTO "+ tablePrefix +"AttributeValueTable ("+dbKeys+"typeID, typeValue) VALUES ('" + (dbKeys.equals("") ? "" : checkerOwner + "', '") + nextAttributeType.getTypeID() + "', '"+ val.getValue() +"')";
				commands.add(sqlAttTypeValInCommand);
			}			
		}

		// Generated column attributes are inserted next to the parsed ones. Each outcome becomes a
		// row keyed by its attribute's typeID, and AdditionalData is passed through encodeString
		// again on top of the encoding applied while parsing.
		for(AttributeObject nextAttribute: allParsedAttributes) {
			String sqlAttInsertCommand = "INSERT INTO "+ tablePrefix +"AttributeTable ("+dbKeys+"typeID, attributeName, attributeValue, orderIndex) VALUES ('" + (dbKeys.equals("") ? "" : checkerOwner + "', '") + nextAttribute.getTypeID() + "', '" + nextAttribute.getName() + "', '" + nextAttribute.getValue() + "'," + nextAttribute.getOrderIndex()+")";
            commands.add(sqlAttInsertCommand);
            for(HashMap<String, String> outcome :nextAttribute.getOutcomes()) {
                String sqlAttOutcomeInsertCommand = "INSERT INTO "+ tablePrefix +"AttributeOutcomes ("+dbKeys+"typeID, type, additionalData) VALUES ('" + (dbKeys.equals("") ? "" : checkerOwner + "', '") + nextAttribute.getTypeID() + "', '" + outcome.get("Type") + "', '" + SharedInstance.encodeString(outcome.get("AdditionalData")) + "')";
                commands.add(sqlAttOutcomeInsertCommand);
            }
		}
		
		// parentIDs stored as the text 'null' become real nulls
		commands.add("UPDATE " + tablePrefix + "AttributeTypeTable SET parentID = null WHERE" + (whereStatement.equals("") ? "" : whereStatement + "AND") + " parentID = 'null'");
		
		for(AttributeTypeSet attrSet: this.attributeTypeSets) {
		
			// add the generated column ids of any dynamic table in the set
			if (dynamicColumnIDs.size() > 0) {
				// When any table was expanded, a set with no type ids is skipped by the continue
				// below, including its insert.
				ArrayList<String> allExpandedIDs = new ArrayList<String>();
				
				if (attrSet.getAttributeTypeIds() == null || attrSet.getAttributeTypeIds().size() == 0) {
					continue;
				}
				for (String id:attrSet.getAttributeTypeIds()) {
					if (dynamicColumnIDs.containsKey(id)) {
						allExpandedIDs.addAll(dynamicColumnIDs.get(id));
					}
				}
				
				// Generated ids are appended after the set's own ids. Example: ids [T9] become T9,
				// T9-0, T9-1, T9-2.
				for(String expandedID: allExpandedIDs) {
					attrSet.addToAttributeTypeIds(expandedID);
				}
			}
			
			// Triggers, ids and filters are written through the set's string getters, which the
			// comma and filter splitting in loadFromDb reads back.
			String sqlCommand = "INSERT INTO "+ tablePrefix +"AttributeSetTable (" + dbKeys + "ID, name, triggers, attributeTypeIds, filters, displayAsPages) VALUES (" + (dbKeys.equals("") ? "" : "'" + checkerOwner + "', ") + attrSet.getId() + ", '" + attrSet.getName() + "', '" + attrSet.getTriggerString() + "','" + attrSet.getAttributeTypeIdString() + "','" + attrSet.getFilterString() + "', " + (attrSet.isDisplayAsPages() ? 1 : 0) + ")";
			commands.add(sqlCommand);
		}
		
		// if theres a none required attribute which has a required child then set that attribute to be required
		
		SharedInstance.processTransactions(commands);
		com.almezo.helpers.Cursor cursor = null;
		// Each pass marks as required every non-required type that has a required child, then
		// checks whether any such type remains. Example: chain A to B to C with only C required:
		// pass one marks B, the check finds A, pass two marks A, and the check finds none.
		do {
			if (cursor != null) {
				cursor.close();
			}
			SharedInstance.execSQL("UPDATE " + tablePrefix + "AttributeTypeTable SET required = 1 WHERE" + (whereStatement.equals("") ? "" : whereStatement + "AND") + " required = 0 AND typeID IN (SELECT parentID FROM " + tablePrefix + "AttributeTypeTable WHERE" + (whereStatement.equals("") ? "" : whereStatement + "AND") + " required = 1)");
			cursor = new com.almezo.helpers.Cursor(SharedInstance.getDb().rawQuery("SELECT 1 FROM " + tablePrefix + "AttributeTypeTable WHERE" + (whereStatement.equals("") ? "" : whereStatement + "AND") + " required = 0 AND typeID IN (SELECT parentID FROM " + tablePrefix + "AttributeTypeTable WHERE" + (whereStatement.equals("") ? "" : whereStatement + "AND") + " required = 1)", null));
		} while (cursor.getCount() > 0);
		cursor.close();
		
		// Reloading brings in the generated types and attributes, the set ids as stored, and the
		// rebuilt set links, replacing the lists filled while parsing.
		this.loadFromDb();
	}
}
