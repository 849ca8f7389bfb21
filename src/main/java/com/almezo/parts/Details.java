/*
 * Shows one part for the current job and lets the user set its quantity, with live tax and total
 * figures and a menu to save or delete the job's row for that part. The part's fields arrive as
 * intent extras, and any quantity already stored for this job and part is loaded from
 * JobResourceTable. Every edit, key, focus or button event re-parses the quantity field through
 * updateTotalsFromQuantity, which also keeps the quantity field current for saving. Save then
 * updates or inserts the row, Delete removes it, and both close the screen. The readonly extra
 * disables the field, the add button and the menu.
 */
package com.almezo.parts;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.almezo.app.R;
import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.objects.Resource;
import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;

// this is where part quantities are added
public class Details extends AppCompatActivity {

	static final String tag = "eService Part Details";
	private Boolean readonly = false;
	/**
	 * Last value parsed from the quantity field, or 0 when the text does not parse; saveItem
	 * writes this value as it stands.
	 */
	private float quantity;
	private Resource resource;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parts_partdetails);

		resource = new Resource();
		final Intent currentIntent = getIntent();

		resource.setChargeOutRate(currentIntent.getFloatExtra("chargeOutRate", 0.0f));
		resource.setDescription(currentIntent.getStringExtra("description"));
		resource.setGroupID(currentIntent.getStringExtra("groupID"));
		resource.setResourceID(currentIntent.getStringExtra("resourceID"));
		resource.setTaxRate(currentIntent.getFloatExtra("taxRate", 0.0f));

		readonly = currentIntent.getBooleanExtra("readonly", false);

		quantity = 0;

		// Looks for an existing row for this job and part; with no row the quantity stays 0.
		Cursor cursor = (new DatabaseAssistant()).query("JobResourceTable", "jobID == '" + SharedInstance.getCurrentJob().getId() + "' AND resourceID == '"
				+ escapeLiteral(resource.getResourceID()) + "'");
		if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
			quantity = cursor.getFloat("quantity");
		}
		cursor.close();
		if (resource.getDescription() != null && !resource.getDescription().equals(""))
			getSupportActionBar().setTitle(resource.getDescription());
		else
			getSupportActionBar().setTitle(resource.getResourceID());

		((TextView) findViewById(R.id.PartDetaiIDTitle)).setTextSize(SharedInstance.getFontFloat());

		((TextView) findViewById(R.id.PartDetailQuantityTitle)).setTextSize(SharedInstance.getFontFloat());
		((TextView) findViewById(R.id.PartDetailCostPerTitle)).setTextSize(SharedInstance.getFontFloat());
		((TextView) findViewById(R.id.PartDetailTaxRateTitle)).setTextSize(SharedInstance.getFontFloat());
		((TextView) findViewById(R.id.PartDetailTaxTotalTitle)).setTextSize(SharedInstance.getFontFloat());
		((TextView) findViewById(R.id.PartDetailTotalAmountTitle)).setTextSize(SharedInstance.getFontFloat());
		final EditText dialogEditText = ((EditText) findViewById(R.id.PartDetailQuantityEditText));
		dialogEditText.setTextSize(SharedInstance.getFontFloat());

		// a new part defaults to a quantity of one
		String defaultDialogValue = new String();
		// A stored quantity of 0 shows as "1.00". Commas become dots so text formatted under a
		// decimal-comma locale, such as "2,50", still parses with Float.parseFloat.
		defaultDialogValue = String.format("%.02f", quantity == 0 ? 1.0f : quantity).replace(",", ".");
		dialogEditText.setText(defaultDialogValue);
		dialogEditText.setEnabled(!readonly);
		dialogEditText.setFocusable(!readonly);
		if (dialogEditText.isEnabled()) {
			dialogEditText.setSelection(dialogEditText.getText().length());
		}
		// The editor action, focus, key and text-change listeners all recompute the totals, so the
		// figures follow the field however it changes; returning false leaves the event to its
		// default handling.
		dialogEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				updateTotalsFromQuantity();

				return false;
			}

		});
		dialogEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateTotalsFromQuantity();

			}

		});
		dialogEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				updateTotalsFromQuantity();
				return false;
			}

		});
		dialogEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				updateTotalsFromQuantity();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		TextView dialogCostPerText = ((TextView) findViewById(R.id.PartCostPerText));
		dialogCostPerText.setTextSize(SharedInstance.getFontFloat());
		dialogCostPerText.setText(String.format("%.02f", resource.getChargeOutRate()));

		TextView dialogIDText = ((TextView) findViewById(R.id.PartDetailIDText));
		dialogIDText.setTextSize(SharedInstance.getFontFloat());
		dialogIDText.setText(resource.getResourceID());

		ImageButton dialogQuantityButton = ((ImageButton) findViewById(R.id.PartDetailButtonAddQuantity));
		dialogQuantityButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// The typed text is parsed first so manual edits are kept: "2.50" becomes
					// "3.50", and text that does not parse counts as 0, giving "1.00".
					quantity = Float.parseFloat(dialogEditText.getText().toString().replace(",", "."));
				} catch (Exception e) {
					quantity = 0;
				}
				quantity++;
				dialogEditText.setText(String.format("%.02f", quantity).replace(",", "."));
				dialogEditText.setSelection(dialogEditText.getText().length());
				updateTotalsFromQuantity();
			}

		});

		TextView dialogTaxRateText = ((TextView) findViewById(R.id.PartDetailTaxRate));
		dialogTaxRateText.setTextSize(SharedInstance.getFontFloat());
		// The stored tax rate is divided by 100 for display, so 1500 shows as 15.00, matching the
		// division by 10000 used for the tax total.
		float rate = resource.getTaxRate() / 100f;
		dialogTaxRateText.setText(String.format("%.02f", rate));

		dialogEditText.setEnabled(!readonly);
		dialogQuantityButton.setEnabled(!readonly);

		// Runs once at start so totals show before any edit; it also parses the default "1.00", so
		// a new part saved unedited stores a quantity of 1.
		updateTotalsFromQuantity();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Registers this activity as the shared context each time it returns to the foreground.
		SharedInstance.setmContext(this);
	}

	private void updateTotalsFromQuantity() {
		TextView dialogTaxTotalText = ((TextView) findViewById(R.id.PartDetailTaxTotal));
		TextView dialogTotalAmountText = ((TextView) findViewById(R.id.PartDetailTotalAmount));

		dialogTaxTotalText.setTextSize(SharedInstance.getFontFloat());
		dialogTotalAmountText.setTextSize(SharedInstance.getFontFloat());

		EditText dialogResourceQuantity = ((EditText) findViewById(R.id.PartDetailQuantityEditText));
		try {
			// Reads the field itself rather than the listener argument, so every caller gets the
			// same parse, with unparseable or empty text counting as 0.
			quantity = Float.parseFloat(dialogResourceQuantity.getText().toString().replace(",", "."));
		} catch (Exception e) {

			quantity = 0;
		}

		// With quantity 2, charge-out rate 10 and tax rate 1500: tax is 2 * 10 * 0.15 = 3.00 and
		// the total is 20 + 3 = 23.00.
		float dialogTaxTotal = quantity * resource.getChargeOutRate() * (resource.getTaxRate() / 10000f);
		dialogTaxTotalText.setText(String.format("%.02f", dialogTaxTotal));
		dialogTotalAmountText.setText(String.format("%.02f", quantity * resource.getChargeOutRate() + dialogTaxTotal));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning false shows no menu, so a read-only part cannot be saved or deleted.
		if (readonly)
			return false;

		super.onCreateOptionsMenu(menu);
		CreateMenu(menu);

		return true;

	}

	private void CreateMenu(Menu menu) {

		// Item ids 0 and 1 are the cases MenuChoice switches on.
		menu.add(Menu.NONE, 0, 0, "Save");
		menu.add(Menu.NONE, 1, 1, "Delete");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return MenuChoice(item);

	}

	private boolean MenuChoice(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			saveItem();
			return true;
		case 1:
			deleteItem();
			return true;

		}

		// Any other item id is reported as not handled.
		return false;
	}

	/**
	 * Re-queries at save time instead of reusing the lookup from onCreate. An existing row only
	 * has its quantity changed; otherwise a full row is inserted with the part's rate, tax rate
	 * and description.
	 */
	private void saveItem() {
		DatabaseAssistant dbh = new DatabaseAssistant();
		Cursor cursor = dbh.query("JobResourceTable", "jobID == '" + SharedInstance.getCurrentJob().getId() + "' AND resourceID == '"
				+ escapeLiteral(resource.getResourceID()) + "'");
		if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
			ContentValues values = new ContentValues();
			values.put("quantity", quantity);
			dbh.updateRow("JobResourceTable", "jobID == '" + SharedInstance.getCurrentJob().getId() + "' AND resourceID == '"
					+ escapeLiteral(resource.getResourceID()) + "'", values);

		} else {
			ContentValues values = new ContentValues();
			values.put("jobID", SharedInstance.getCurrentJob().getId());
			values.put("resourceID", resource.getResourceID());
			// The description column is left out when the part has none.
			if (resource.getDescription() != null)
				values.put("description", resource.getDescription());
			values.put("chargeOutRate", resource.getChargeOutRate());
			values.put("taxRate", resource.getTaxRate());
			values.put("quantity", quantity);

			dbh.insertNewRow("JobResourceTable", values);

		}

		cursor.close();

		// The screen closes once the write call returns.
		finish();

	}

	/**
	 * Null passes through unchanged; a value such as O'Neil becomes O''Neil.
	 */
	private static String escapeLiteral(String value) {
		// quotes are doubled so the value stays inside the SQL literal
		return value == null ? null : value.replace("'", "''");
	}

	private void deleteItem() {
		DatabaseAssistant dbh = new DatabaseAssistant();
		Cursor cursor = dbh.query("JobResourceTable", "jobID == '" + SharedInstance.getCurrentJob().getId() + "' AND resourceID == '"
				+ escapeLiteral(resource.getResourceID()) + "'");
		if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {

			// Removes only the first matching row, by its rowid; when no row exists nothing is
			// deleted, but the screen still closes.
			dbh.deleteRow("JobResourceTable", cursor.getLong("rowid"));

		}

		cursor.close();

		finish();

	}

}
