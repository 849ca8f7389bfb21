/*
 * Holds one attribute set: its ID, name, a page-display flag and three string lists of triggers,
 * filters and attribute type IDs. An ID other than -1 makes the constructor read the matching
 * AttributeSetTable row and split its delimited columns into the lists through the add methods.
 * The get...String methods join the lists again with the same delimiters, so a loaded column can
 * be rebuilt from them.
 */
package com.almezo.util.TableObjects;

import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;

import java.util.ArrayList;

public class AttributeTypeSet {
    /**
     * Delimiter between filters, used both to split the stored filters column and to join in
     * getFilterString; String.split treats it as a regular expression.
     */
    static public String filterSplitStr = "-=s-,-e=-";

    private  int id;
    private boolean displayAsPages = false;
    private String name;

    /**
     * Every constructor creates triggers, while filters and attributeTypeIds stay null until their
     * first add call.
     */
    private ArrayList<String> triggers;
    private ArrayList<String> filters;
    private ArrayList<String> attributeTypeIds;

    public AttributeTypeSet() {
        this(-1);
    }

    /**
     * An ID of -1 means no row is read: the object starts with no name, the flag false and only an
     * empty triggers list.
     */
    public AttributeTypeSet(int id) {
        this.id = id;
        this.triggers = new ArrayList<String>();
        this.displayAsPages = false;

        if(this.id != -1) {
            Cursor c  = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM AttributeSetTable WHERE ID = " + this.id, null));
            c.moveToFirst();

            // When no row matches, name stays null and the lists stay as set above.
            if(c.getCount() > 0) {
                this.name = c.getString(c.getColumnIndex("name"));
                this.displayAsPages = c.getInt(c.getColumnIndex("displayAsPages")) == 1;
                String ids = c.getString(c.getColumnIndex("attributeTypeIds"));
                // A column holding "" still splits into one empty element, so an empty list column
                // yields one empty entry rather than none.
                String[] idArray = ids.split(",");
                for (int i = 0; i < idArray.length; i++) {
                    String curId = SharedInstance.checkStringValue(idArray[i]);
                    this.addToAttributeTypeIds(curId);
                }

                String triggerTxt = c.getString(c.getColumnIndex("triggers"));
                String[] triggerArray = triggerTxt.split(",");
                for (int i = 0; i < triggerArray.length; i++) {
                    this.addToTriggers(triggerArray[i]);
                }

                String filterTxt = c.getString(c.getColumnIndex("filters"));
                String[] filtersArray = filterTxt.split(AttributeTypeSet.filterSplitStr);
                for (int i = 0; i < filtersArray.length; i++) {
                    this.addToFilters(filtersArray[i]);
                }
            }
        }
    }

    /**
     * Joins triggers with commas, e.g. [a, b, c] gives "a,b,c". The separator depends on whether
     * the text built so far is empty, so an empty first entry gets no comma after it: ["", b]
     * gives "b".
     */
    public String getTriggerString() {
        String result = "";

        for (String trigger: this.triggers) {
            result += ((!result.equals("")) ? "," : "") + trigger;
        }

        return result;
    }

    public String getFilterString() {
        String result = "";

        // Filters is null when nothing was ever added, and the result is then an empty string.
        if(this.filters != null) {
            for (String filter: this.filters) {
                result += ((!result.equals("")) ? AttributeTypeSet.filterSplitStr : "") + filter;
            }
        }

        return result;
    }

    public String getAttributeTypeIdString() {
        String result = "";

        if(this.attributeTypeIds != null) {
            for (String attributeId: this.attributeTypeIds) {
                result += ((!result.equals("")) ? "," : "") + attributeId;
            }
        }

        return result;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDisplayAsPages(boolean displayAsPages) {
        this.displayAsPages = displayAsPages;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Each add method creates its list on first use, so adding works on objects built by either
     * constructor.
     */
    public void addToTriggers(String trigger) {
        if(this.triggers == null) {
            this.triggers = new ArrayList<String>();
        }
        this.triggers.add(trigger);
    }

    public void addToFilters(String filter) {
        if(this.filters == null) {
            this.filters = new ArrayList<String>();
        }
        this.filters.add(filter);
    }

    public void addToAttributeTypeIds(String id) {
        if(this.attributeTypeIds == null) {
            this.attributeTypeIds = new ArrayList<String>();
        }
        this.attributeTypeIds.add(id);
    }

    public int getId() {
        return id;
    }

    public boolean isDisplayAsPages() {
        return displayAsPages;
    }

    public String getName() {
        return name;
    }

    /**
     * The getters return the live lists, so changes made through them alter this object.
     */
    public ArrayList<String> getTriggers() {
        return triggers;
    }

    public ArrayList<String> getFilters() {
        return filters;
    }

    public ArrayList<String> getAttributeTypeIds() {
        return attributeTypeIds;
    }
}
