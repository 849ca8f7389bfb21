/*
 * Holds one attribute type definition and its list of allowed values, loaded from
 * AttributeTypeTable and AttributeValueTable through DatabaseAssistant and written back with save.
 * Three constructors fill the same fields from a type ID, a row ID or an already positioned
 * cursor. When a type row is found, each constructor runs a second query that gathers the matching
 * value rows into values. createContentValues maps the fields to table columns, and save updates
 * the existing row keyed by internalID before saving each value. The class also travels between
 * Android components as a Parcelable, so writeToParcel and the private Parcel constructor must
 * keep the same field order.
 */
package com.almezo.util.TableObjects;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.objects.AttributeValue;
import com.almezo.helpers.Cursor;

import java.util.ArrayList;

public class AttributeTypeObject implements Parcelable {
    /**
     * SQLite row ID of the type row. save uses it as the key of the row to update, and it is not
     * among the content values.
     */
    private long internalID;
    /**
     * Identifier read from and written to the typeID column; value rows are looked up by this
     * string.
     */
    private String id;
    /**
     * Separate from id: none of the database constructors fill it, and createContentValues does
     * not write it. Only the default constructor (empty string), its setter and the parcel set it.
     */
    private String typeID;
    private String parentID;
    private String value;
    private float minimum;
    private float maximum;
    private boolean required;
    private String type;
    private ArrayList<AttributeValue> values;
    /**
     * Not loaded from the database: it is null after the database constructors, an empty list
     * after the default one, and is carried through the parcel as a string list.
     */
    private ArrayList<String> foundValues;
    /**
     * True only after the no-argument constructor; the database constructors leave it false. It is
     * not stored in the table, only in the parcel.
     */
    private boolean isEditable;

    public boolean getIsEditable(){
        return isEditable;
    }
    public void setIsEditable(boolean isEdit){
        isEditable = isEdit;
    }



    private int hideAfterMins;
    private int hideBeforeMins;
    private String onAttribute;
    private String onAttributeAnswer;
    private String onAttributeAction;

    public int getHideAfterMins() {
        return hideAfterMins;
    }

    public void setHideAfterMins(int hideAfterMins) {
        this.hideAfterMins = hideAfterMins;
    }

    public int getHideBeforeMins() {
        return hideBeforeMins;
    }

    public void setHideBeforeMins(int hideBeforeMins) {
        this.hideBeforeMins = hideBeforeMins;
    }

    public String getOnAttribute() {
        return onAttribute;
    }

    public void setOnAttribute(String onAttribute) {
        this.onAttribute = onAttribute;
    }

    public String getOnAttributeAnswer() {
        return onAttributeAnswer;
    }

    public void setOnAttributeAnswer(String onAttributeAnswer) {
        this.onAttributeAnswer = onAttributeAnswer;
    }

    public String getOnAttributeAction() {
        return onAttributeAction;
    }

    public void setOnAttributeAction(String onAttributeAction) {
        this.onAttributeAction = onAttributeAction;
    }

    private boolean isMultiAttachment;

    public boolean isMultiAttachment() {
        return isMultiAttachment;
    }

    public void setIsMultiAttachment(boolean isMultiAttachment) {
        this.isMultiAttachment = isMultiAttachment;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getparentID() {
        return parentID;
    }

    public void setparentID(String parentID) {
        this.parentID = parentID;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public float getMinimum() {
        return minimum;
    }

    public void setMinimum(float minimum) {
        this.minimum = minimum;
    }

    public float getMaximum() {
        return maximum;
    }

    public void setMaximum(float maximum) {
        this.maximum = maximum;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<AttributeValue> getValues() {
        return values;
    }

    public void setValues(ArrayList<AttributeValue> values) {
        this.values = values;
    }

    /**
     * Builds an empty, unsaved type with blank strings and empty lists. id stays null and
     * internalID stays 0, so calling save before a row ID is set passes row 0 to updateRow.
     */
    public AttributeTypeObject() {
        this.typeID = "";
        this.parentID = null;
        this.value = "";
        this.type = "";
        this.minimum = 0;
        this.maximum = 0;
        this.required = false;
        this.values = new ArrayList<AttributeValue>();
        this.foundValues = new ArrayList<String>();
        this.hideAfterMins = 0;
        this.hideBeforeMins = 0;
        this.onAttribute = "";
        this.onAttributeAction = "";
        this.onAttributeAnswer = "";
        this.isMultiAttachment = false;
        this.isEditable = true;
    }

    /**
     * Looks up the type by its typeID column, takes the first matching row, then loads every value
     * row with the same typeID. The argument is stored as id, and internalID comes from the row's
     * rowid. When nothing matches, each field keeps its Java default (null strings, zero numbers,
     * false flags) and values stays null.
     */
    public AttributeTypeObject(String typeID) {
        DatabaseAssistant db = new DatabaseAssistant();
        // The type ID is placed between single quotes in the filter text exactly as passed.
        Cursor cursor = db.query("AttributeTypeTable", "typeID == '" + typeID + "'");

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                setId(typeID);
                setValue(cursor.getString("typeValue"));
                setRequired(cursor.getInt("required") == 1);
                setType(cursor.getString("typeType"));
                setMinimum(cursor.getFloat("minimum"));
                setMaximum(cursor.getFloat("maximum"));
                setHideAfterMins(cursor.getInt("hideAfterMins"));
                setHideBeforeMins(cursor.getInt("hideBeforeMins"));
                setOnAttribute(cursor.getString("onAttribute"));
                setOnAttributeAnswer(cursor.getString("onAttributeAnswer"));
                setOnAttributeAction(cursor.getString("onAttributeAction"));
                setIsMultiAttachment(cursor.getInt("multiAttachment") == 1);
                setInternalID(cursor.getLong("rowid"));
                setparentID(cursor.getString("parentID"));

                Cursor cur = db.query("AttributeValueTable", "typeID == '" + typeID + "'");
                // values is replaced only when at least one value row exists; otherwise it keeps
                // its current value, which in these constructors is null.
                if(cur.getCount() > 0 && cur.moveToFirst()) {
                    this.values = new ArrayList<AttributeValue>();
                    do {
                        this.values.add(new AttributeValue(cur));
                    } while (cur.moveToNext());
                }
                // The value cursor is closed before the outer one; both are opened and closed by
                // this constructor.
                cur.close();
            }
        }
        cursor.close();
    }

    /**
     * Loads the same way as the typeID constructor, but fetches the type row by row ID. Value rows
     * are then matched on the typeID text read from that row.
     */
    public AttributeTypeObject(long id) {
        DatabaseAssistant db = new DatabaseAssistant();
        Cursor cursor = db.query("AttributeTypeTable", id);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                setInternalID(id);
                setId(cursor.getString("typeID"));
                setValue(cursor.getString("typeValue"));
                setRequired(cursor.getInt("required") == 1);
                setType(cursor.getString("typeType"));
                setMinimum(cursor.getFloat("minimum"));
                setMaximum(cursor.getFloat("maximum"));
                setHideAfterMins(cursor.getInt("hideAfterMins"));
                setHideBeforeMins(cursor.getInt("hideBeforeMins"));
                setOnAttribute(cursor.getString("onAttribute"));
                setOnAttributeAnswer(cursor.getString("onAttributeAnswer"));
                setOnAttributeAction(cursor.getString("onAttributeAction"));
                setIsMultiAttachment(cursor.getInt("multiAttachment") == 1);
                setparentID(cursor.getString("parentID"));

                Cursor cur = db.query("AttributeValueTable", "typeID == '" + getId() + "'");
                if(cur.getCount() > 0 && cur.moveToFirst()) {
                    this.values = new ArrayList<AttributeValue>();
                    do {
                        this.values.add(new AttributeValue(cur));
                    } while (cur.moveToNext());
                }
                cur.close();
            }
        }
        cursor.close();
    }

    /**
     * Reads the cursor's current row without moving or closing it, so the caller still owns the
     * cursor and can step on to the next row. A null cursor, or one past its last row, leaves
     * every field at its Java default. rowid is read from the same cursor, so the query that
     * produced it has to include that column.
     */
    public AttributeTypeObject(Cursor cursor) {
        if (cursor != null && !cursor.isAfterLast()) {
            setInternalID(cursor.getLong("rowid"));
            setId(cursor.getString("typeID"));
            setValue(cursor.getString("typeValue"));
            setRequired(cursor.getInt("required") == 1);
            setType(cursor.getString("typeType"));
            setMinimum(cursor.getFloat("minimum"));
            setMaximum(cursor.getFloat("maximum"));
            setHideAfterMins(cursor.getInt("hideAfterMins"));
            setHideBeforeMins(cursor.getInt("hideBeforeMins"));
            setOnAttribute(cursor.getString("onAttribute"));
            setOnAttributeAnswer(cursor.getString("onAttributeAnswer"));
            setOnAttributeAction(cursor.getString("onAttributeAction"));
            setIsMultiAttachment(cursor.getInt("multiAttachment") == 1);
            setparentID(cursor.getString("parentID"));

            // The value lookup uses its own DatabaseAssistant and cursor, separate from the one
            // passed in.
            DatabaseAssistant db = new DatabaseAssistant();
            Cursor cur = db.query("AttributeValueTable", "typeID == '" + getId() + "'");
            if(cur.getCount() > 0 && cur.moveToFirst()) {
                this.values = new ArrayList<AttributeValue>();
                do {
                    this.values.add(new AttributeValue(cur));
                } while (cur.moveToNext());
            }
            cur.close();
        }
    }

    /**
     * Maps the fields to AttributeTypeTable columns for an update. rowid is left out because save
     * passes it separately as the row key, and the two booleans become 1 or 0.
     */
    public ContentValues createContentValues() {
        ContentValues cValues = new ContentValues();

        // Null text fields are stored as SQL NULL through putNull instead of being passed to put.
        if(getId() == null) {
            cValues.putNull("typeID");
        } else {
            cValues.put("typeID", getId());
        }

        if(getparentID() == null) {
            cValues.putNull("parentID");
        } else {
            cValues.put("parentID", getparentID());
        }

        if(getValue() == null) {
            cValues.putNull("typeValue");
        } else {
            cValues.put("typeValue", getValue());
        }

        cValues.put("required", (isRequired() ? 1 : 0));
        cValues.put("typeType", getType());
        cValues.put("hideAfterMins", getHideAfterMins());
        cValues.put("hideBeforeMins", getHideBeforeMins());
        cValues.put("onAttribute", getOnAttribute());
        cValues.put("onAttributeAnswer", getOnAttributeAnswer());
        cValues.put("onAttributeAction", getOnAttributeAction());
        cValues.put("multiAttachment", (isMultiAttachment() ? 1 : 0));

        // Equal bounds mean no range, so both columns get an empty string. For example, the
        // defaults 0 and 0, or 5 and 5, store "" and "", while 1 and 10 store 1.0 and 10.0.
        if (getMinimum() == getMaximum()) {
            cValues.put("minimum", "");
            cValues.put("maximum", "");
        } else {
            cValues.put("minimum", getMinimum());
            cValues.put("maximum", getMaximum());
        }

        return cValues;
    }

    /**
     * Updates the existing type row and never inserts one, so internalID must already hold the
     * row's ID. Each value then saves itself; a null values list is skipped.
     */
    public void save() {
        DatabaseAssistant db = new DatabaseAssistant();
        db.updateRow("AttributeTypeTable", this.getInternalID(), createContentValues());

        if (this.values != null) {
            for (AttributeValue value: this.values) {
                value.save();
            }
        }
    }

    public long getInternalID() {
        return internalID;
    }

    public void setInternalID(long internalID) {
        this.internalID = internalID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<String> getFoundValues() {
        return foundValues;
    }

    public void setFoundValues(ArrayList<String> foundValues) {
        this.foundValues = foundValues;
    }

    /**
     * Written first and read first in the parcel; nothing else in the class reads or sets it, so
     * it is 0 unless it came from a parcel.
     */
    private int mData;

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel.
        return 0;
    }

    // Every field goes into the parcel, in the order the Parcel constructor reads them back; the
    // values list as its count (-1 for none) and each value's row ID, type ID and text.
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mData);
        out.writeLong(internalID);
        out.writeString(id);
        out.writeString(typeID);
        out.writeString(parentID);
        out.writeString(value);
        out.writeFloat(minimum);
        out.writeFloat(maximum);
        out.writeInt(required ? 1 : 0);
        out.writeString(type);
        // Writing -1 for a null list lets the reader restore null, while 0 restores an empty list.
        // A count of 2 is followed by two long, string, string triples.
        out.writeInt(values == null ? -1 : values.size());
        for (int i = 0; values != null && i < values.size(); i++) {
            // Only the row ID, ID and text of each value are sent, so any other state held by an
            // AttributeValue is not carried across.
            out.writeLong(values.get(i).getInternalID());
            out.writeString(values.get(i).getId());
            out.writeString(values.get(i).getValue());
        }
        // Parcel records a null list with its own marker, which createStringArrayList turns back
        // into null.
        out.writeStringList(foundValues);
        out.writeInt(isEditable ? 1 : 0);
        out.writeInt(hideAfterMins);
        out.writeInt(hideBeforeMins);
        out.writeString(onAttribute);
        out.writeString(onAttributeAnswer);
        out.writeString(onAttributeAction);
        out.writeInt(isMultiAttachment ? 1 : 0);
    }

    /**
     * Android calls this static creator to rebuild objects from a parcel and to allocate arrays of
     * them.
     */
    public static final Parcelable.Creator<AttributeTypeObject> CREATOR
            = new Parcelable.Creator<AttributeTypeObject>() {
        public AttributeTypeObject createFromParcel(Parcel in) {
            return new AttributeTypeObject(in);
        }

        public AttributeTypeObject[] newArray(int size) {
            return new AttributeTypeObject[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding a field means
     * inserting its write and its read at the same position in both methods, or every later field
     * is misread.
     */
    private AttributeTypeObject(Parcel in) {
        mData = in.readInt();
        internalID = in.readLong();
        id = in.readString();
        typeID = in.readString();
        parentID = in.readString();
        value = in.readString();
        minimum = in.readFloat();
        maximum = in.readFloat();
        required = in.readInt() == 1;
        type = in.readString();
        int count = in.readInt();
        // A negative count restores null and skips the loop. Otherwise each of the count entries
        // rebuilds an AttributeValue from the three fields written for it.
        values = count < 0 ? null : new ArrayList<AttributeValue>();
        for (int i = 0; i < count; i++) {
            AttributeValue attributeValue = new AttributeValue();
            attributeValue.setInternalID(in.readLong());
            attributeValue.setId(in.readString());
            attributeValue.setValue(in.readString());
            values.add(attributeValue);
        }
        foundValues = in.createStringArrayList();
        isEditable = in.readInt() == 1;
        hideAfterMins = in.readInt();
        hideBeforeMins = in.readInt();
        onAttribute = in.readString();
        onAttributeAnswer = in.readString();
        onAttributeAction = in.readString();
        isMultiAttachment = in.readInt() == 1;
    }
}
