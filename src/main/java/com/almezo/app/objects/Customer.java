package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

import java.util.ArrayList;

/**
 * Customer of a job (CustomerTable row, keyed by pk) with its attributes.
 */
public class Customer {
	private long internalID;
	private String pk;
	private String type;
	private String name;
	private String description;
	private ArrayList<CustomerAttribute> attributes = new ArrayList<CustomerAttribute>();

	public Customer() {}

	// loads the customer with this pk and its attributes; with no match the fields stay unset
	public Customer(String customerPK) {
		this.pk = customerPK;
		DatabaseAssistant da = new DatabaseAssistant();
		// String.valueOf turns a null pk into the text "null", which matches no row.
		Cursor cursor = da.rawQuery("SELECT rowid, * FROM CustomerTable WHERE pk = ?", new String[] {String.valueOf(customerPK)});
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			this.setInternalID(cursor.getLong("rowid"));
			this.setType(cursor.getString("customerType"));
			this.setName(cursor.getString("customerName"));
			this.setDescription(cursor.getString("ctDescription"));
		}
		cursor.close();
		// Attributes are read even when no customer row matched, in orderIndex order; each is then
		// loaded again by rowid, one query per attribute.
		cursor = da.rawQuery("SELECT rowid FROM CustomerAttributeTable WHERE customerID = ? ORDER BY orderIndex", new String[] {String.valueOf(customerPK)});
		while (cursor.moveToNext()) {
			attributes.add(new CustomerAttribute(cursor.getLong("rowid")));
		}
		cursor.close();
	}

	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("pk", this.getPk());
		cv.put("customerType", this.type);
		cv.put("customerName", this.getName());
		cv.put("ctDescription", this.description);
		return cv;
	}

	/**
	 * Writes only the customer row; the attributes are not saved here.
	 */
	public void save() {
		new DatabaseAssistant().updateRow("CustomerTable", this.getInternalID(), this.createContentValues());
	}

	public long getInternalID() { return internalID; }
	public void setInternalID(long internalID) { this.internalID = internalID; }
	public String getPk() { return pk; }

	// the attributes are stored under the customer's pk
	public void setPk(String pk) {
		this.pk = pk;
		// attributes is null after setAttributes(null); then only the pk changes.
		if (attributes != null) {
			for (CustomerAttribute attribute : attributes)
				attribute.setCustomerID(pk);
		}
	}

	public void setType(String type) { this.type = type; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setDescription(String description) { this.description = description; }
	public ArrayList<CustomerAttribute> getAttributes() { return attributes; }

	public void setAttributes(ArrayList<CustomerAttribute> attributes) {
		this.attributes = attributes;
		// Reapplies the current pk so every attribute in the new list carries this customer's ID;
		// the list is kept as given.
		setPk(pk);
	}
}
