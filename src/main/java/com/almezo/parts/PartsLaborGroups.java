/*
 * Lists resource rows from the local ResourceTable on a table screen and lets the user narrow them
 * by resource group or by a text search. Shared state drives every redraw: resourceGroups is
 * loaded once, selectedResourceGroup picks the group, searchText marks an active search, and
 * resources holds the rows to draw. onResume and the menu handlers refill resources through
 * refreshLaborTables or searchForResource and then call populateTable. A search can also queue a
 * remote request, whose results come back through Receiver and are appended before the table is
 * redrawn. Tapping a row opens Details with that resource's fields.
 */
package com.almezo.parts;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.almezo.app.R;
import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.objects.Resource;
import com.almezo.app.objects.ResourceGroup;
import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.util.AlmezoXml;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.ResourceTableObject;
import com.almezo.util.Tools;

import java.util.ArrayList;

public class PartsLaborGroups extends AppCompatActivity {

	static final String tag = "eService Parts Labor Groups";
	private ArrayList<Resource> resources;
	private ArrayList<ResourceGroup> resourceGroups;
	/**
	 * Null means no search is active; while it holds text, refreshLaborTables leaves resources
	 * alone, so search results survive onResume.
	 */
	protected String searchText;
	private Spinner groupSpinner;
	/**
	 * 0 is the "All" entry; any other value n maps to resourceGroups.get(n - 1), matching the
	 * spinner whose first option is "All" (spinner position 2 is group index 1).
	 */
	private int selectedResourceGroup = 0;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it also receives results while the
	 * screen is paused.
	 */
	private Receiver receiver = new Receiver();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parts_partslaborgroups);

		resourceGroups = new ArrayList<ResourceGroup>();

		IntentFilter filter = new IntentFilter("com.almezo.eservice.SEARCH_RESULT");

		// Broadcasts with this action carry remote search results; Receiver appends them to
		// resources.
		this.registerReceiver(receiver, filter);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		this.unregisterReceiver(receiver);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Receiver reads this shared context later to show its toast.
		SharedInstance.setmContext(this);

		if (resources == null)
			resources = new ArrayList<Resource>();
		// A search's results stay shown when the screen comes back, e.g. from a part's details.
		if (searchText == null) {
			// refreshLaborTables appends to resources, so without a search the list is emptied
			// first to avoid doubling rows on each resume.
			resources.clear();
			resources = new ArrayList<Resource>();
		}

		// The lists must be filled before populateTable draws them.
		refreshLaborTables();
		populateTable();
	}

	/**
	 * Appends the selected group's resources (or all of them when selectedResourceGroup is 0) in
	 * orderIndex order, so callers empty resources first. The where clause is built before groups
	 * are loaded; that is only reachable with a nonzero selection, which needs groups already
	 * loaded for the spinner.
	 */
	private void refreshLaborTables() {

		DatabaseAssistant dbh = new DatabaseAssistant();
		String where = null;
		if (selectedResourceGroup != 0) {
			where = "groupID == '" + escapeLiteral(resourceGroups.get(selectedResourceGroup - 1).getResourceID()) + "'";
		}

		// Groups are read from the database only while the list is empty; later calls reuse the
		// loaded list.
		if (resourceGroups == null || resourceGroups.size() == 0) {
			resourceGroups = new ArrayList<ResourceGroup>();
			Cursor cursor = dbh.query("ResourceGroupTable", null);
			// The count check plus moveToFirst means an empty result adds nothing instead of
			// reading an invalid row.
			if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
				do {
					resourceGroups.add(new ResourceGroup(cursor));
				} while (cursor.moveToNext());

			}
			cursor.close();
		}
		// With a search active, the rows placed by searchForResource and Receiver are kept as they
		// are.
		if (searchText == null) {
			Cursor cursor = dbh.query("ResourceTable", new String[] { "rowid", "*" }, where, null, "orderIndex ASC");
			if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
				do {
					resources.add(new Resource(cursor));
				} while (cursor.moveToNext());

			}
			cursor.close();
		}
	}

	/**
	 * Rebuilds the whole table each call. An empty list yields one "no resources" row; otherwise
	 * each resource gets a clickable row tagged with its Resource, and a JobResourceTable query is
	 * run for each row to show its quantity.
	 */
	private void populateTable() {
		TableLayout displayTable = ((TableLayout) PartsLaborGroups.this.findViewById(R.id.PartsLaborGroupsTable));
		displayTable.removeAllViews();
		if (resources.size() == 0) {
			TableRow row = new TableRow(PartsLaborGroups.this);
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			params.topMargin = Tools.convertDPToInt(this, 2);
			params.bottomMargin = params.topMargin;
			row.setLayoutParams(params);
			row.setBackgroundColor(Color.parseColor("#333300"));

			LinearLayout rowLayout = new LinearLayout(PartsLaborGroups.this);
			// 0 is LinearLayout.HORIZONTAL.
			rowLayout.setOrientation(0);
			rowLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

			rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

			rowLayout.setPadding(0, 12, 0, 12);

			TextView noDataText = new TextView(PartsLaborGroups.this);
			noDataText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0.95f));
			noDataText.setText(getApplicationContext().getString(R.string.NoResourcesFound));
			noDataText.setTextSize(SharedInstance.getFontFloat());
			noDataText.setTextColor(Color.parseColor("#000000"));

			rowLayout.addView(noDataText);

			row.addView(rowLayout);

			displayTable.addView(row);
		} else {

			int index = 0;

			for (Resource resource : resources) {
				TableRow row = new TableRow(PartsLaborGroups.this);
				TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
				params.topMargin = Tools.convertDPToInt(this, 2);
				params.bottomMargin = params.topMargin;
				row.setLayoutParams(params);
				row.setBackgroundColor(Color.parseColor("#333300"));
				// Every row but the last gets 1px of bottom padding, which lets the dark row
				// background show under the white inner layout as a divider line.
				if (index != resources.size() - 1) {
					row.setPadding(0, 0, 0, 1);
				}
				row.setClickable(true);
				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onDetailsSelect(v);

					}
				});

				// onDetailsSelect reads this tag back to know which resource was tapped.
				row.setTag(resource);

				LinearLayout rowLayout = new LinearLayout(PartsLaborGroups.this);
				rowLayout.setOrientation(0);
				rowLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

				rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

				rowLayout.setPadding(0, 12, 0, 12);

				LinearLayout textLayout = new LinearLayout(PartsLaborGroups.this);
				// 1 is LinearLayout.VERTICAL, stacking the description over the quantity.
				textLayout.setOrientation(1);
				textLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0.95f));
				textLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				textLayout.setPadding(0, 12, 0, 12);

				// ID, then a space and the description when there is one; a null description
				// leaves the ID alone.
				String resourceDescription = resource.getResourceID() + ((resource.getDescription() == null) ? "" : (" " + resource.getDescription()));

				// Portrait cuts the text to 20 characters and any orientation to 40: a
				// 30-character text shows 20 in portrait and all 30 in landscape, and a
				// 50-character text shows 40 in landscape.
				if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) && (resourceDescription.length() > 20))
					resourceDescription = resourceDescription.substring(0, 20);

				if (resourceDescription.length() > 40)
					resourceDescription = resourceDescription.substring(0, 40);

				DatabaseAssistant dbh = new DatabaseAssistant();
				String quantity = null;
				// Looks up the current job's booking for this resource; only the first matching
				// row is used.
				Cursor cursor = dbh.query("JobResourceTable", "jobID == '" + SharedInstance.getCurrentJob().getId() + "' AND resourceID == '"
						+ escapeLiteral(resource.getResourceID()) + "'");
				if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
					// Two decimals, so a stored 1.5 shows as "1.50".
					quantity = String.format("%.02f", cursor.getFloat("quantity"));

				}
				cursor.close();

				TextView descriptionText = new TextView(PartsLaborGroups.this);
				descriptionText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0.95f));
				descriptionText.setText(resourceDescription);
				descriptionText.setTextSize(SharedInstance.getFontFloat());
				descriptionText.setTextColor(Color.parseColor("#000000"));

				TextView descriptionText2 = new TextView(PartsLaborGroups.this);
				descriptionText2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0.95f));
				// A resource not booked on the job gets an empty second line.
				descriptionText2.setText((quantity == null) ? "" : ("Quantity: " + quantity));
				// The quantity line is 4 units smaller than the description text.
				descriptionText2.setTextSize(SharedInstance.getFontFloat() - 4);

				descriptionText2.setTextColor(Color.parseColor("#000000"));

				textLayout.addView(descriptionText);
				textLayout.addView(descriptionText2);

				ImageView dialogImage = new ImageView(PartsLaborGroups.this);
				dialogImage.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT, 0.05f));
				dialogImage.setImageResource(R.drawable.listarrow);

				rowLayout.addView(textLayout); // here, added
												// textLayout to row
												// layout
				rowLayout.addView(dialogImage); // here, added dialogImage
												// to row layout
				row.addView(rowLayout);

				displayTable.addView(row);
				index++;
			}

		}
		displayTable.setStretchAllColumns(true);
	}

	/**
	 * resourceID and description are put in only when non-null, so Details may find those extras
	 * absent. chargeOutRate is divided by 100 as a float, so a stored 1250 arrives as 12.5.
	 */
	public void onDetailsSelect(View v) {

		Resource resource = ((Resource) v.getTag());

		Intent i = new Intent(getApplicationContext(), Details.class);
		if (resource.getResourceID() != null)
			i.putExtra("resourceID", resource.getResourceID());
		if (resource.getDescription() != null)
			i.putExtra("description", resource.getDescription());
		i.putExtra("groupID", resource.getGroupID());
		i.putExtra("chargeOutRate", ((resource.getChargeOutRate()) / 100f));
		i.putExtra("taxRate", resource.getTaxRate());

		startActivity(i);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		CreateMenu(menu);

		return true;

	}

	private void CreateMenu(Menu menu) {
		// These item IDs 0 and 1 are the cases handled in MenuChoice.
		menu.add(Menu.NONE, 0, 0, R.string.FilterByGroup);
		menu.add(Menu.NONE, 1, 1, R.string.SearchForResource);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return MenuChoice(item);

	}

	/**
	 * Case 0 creates a new invisible spinner each time, adds it to the layout and opens its
	 * dropdown with performClick. Its options are "All" followed by the group descriptions, so
	 * positions line up with selectedResourceGroup. Case 1 opens the search dialog.
	 */
	private boolean MenuChoice(MenuItem item) {
		switch (item.getItemId()) {

		case 0:

			RelativeLayout foregroundLayout = ((RelativeLayout) PartsLaborGroups.this.findViewById(R.id.PartsLaborGroupsLayout));
			groupSpinner = new Spinner(PartsLaborGroups.this);
			groupSpinner.setVisibility(View.INVISIBLE);
			ArrayList<String> options = new ArrayList<String>();
			options.add(getString(R.string.All));
			for (ResourceGroup group : resourceGroups) {
				options.add(group.getDescription());
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			groupSpinner.setAdapter(adapter);
			// The current selection is set first so the dropdown opens on the active filter.
			groupSpinner.setSelection(selectedResourceGroup);

			groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					// Android Spinner usually reports its first selection once it is laid out, so
					// this handler can run as soon as the filter menu opens.
					selectedResourceGroup = position;
					((TextView) PartsLaborGroups.this.findViewById(R.id.groupFilterText)).setText((adapter.getItem(position)));
					resources.clear();
					resources = new ArrayList<Resource>();

					// Clearing the search lets refreshLaborTables reload the chosen group from the
					// database.
					searchText = null;

					refreshLaborTables();
					populateTable();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}

			});

			foregroundLayout.addView(groupSpinner);
			groupSpinner.performClick();

			return true;

		case 1:
			// With showDialog, the Activity builds this dialog through onCreateDialog only once
			// and then shows the same instance again.
			showDialog(0);
			return true;

		}

		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		LayoutInflater factory = LayoutInflater.from(PartsLaborGroups.this);
		final View textEntryView = factory.inflate(R.layout.dialog_textentry, null);

		TextView messageText = (TextView) ((TextView) textEntryView.findViewById(R.id.DialogTextEntryMessage));
		messageText.setText(R.string.SearchResourceDialogMessage);

		return SharedInstance.buildAlert(PartsLaborGroups.this, getString(R.string.app_name), null, false, getString(R.string.OK), getString(R.string.CANCEL),
				new AlmezoRunnable() {

					@Override
					public void run() {

						// Non-empty text starts a search; empty text, like Cancel, drops the
						// search and reloads the current group.
						String notes = ((EditText) textEntryView.findViewById(R.id.dialogTextEntry)).getText().toString();

						if (notes != null && !notes.equals("")) {
							// search for resource
							searchText = notes;
							searchForResource();

						} else {
							searchText = null;
							refreshLaborTables();
							populateTable();
						}
					}
				}, new AlmezoRunnable() {

					@Override
					public void run() {

						searchText = null;
						refreshLaborTables();
						populateTable();

					}

				}, null, android.R.drawable.ic_dialog_alert, textEntryView);
	}

	/**
	 * Doubles single quotes so that O'Brien becomes O''Brien; null passes through unchanged.
	 */
	private static String escapeLiteral(String value) {
		// quotes are doubled so the value stays inside the SQL literal
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Searches both description and resourceID locally with LIKE, limited to the selected group
	 * when there is one. With a group selected and the text pump, the clause becomes groupID ==
	 * '<id>' AND (description LIKE '%pump%' OR resourceID LIKE '%pump%').
	 */
	private void searchForResource() {

		if (resources == null)
			resources = new ArrayList<Resource>();
		resources.clear();

		DatabaseAssistant dbh = new DatabaseAssistant();
		// quotes are doubled so the search text stays inside the SQL literal
		String escapedSearchText = searchText.replace("'", "''");
		String where = "description LIKE '%" + escapedSearchText + "%' OR resourceID LIKE '%" + escapedSearchText + "%'";
		if (selectedResourceGroup != 0) {
			where = "groupID == '" + escapeLiteral(resourceGroups.get(selectedResourceGroup - 1).getResourceID()) + "' AND (" + where + ")";
		}
		Cursor cursor = dbh.query("ResourceTable", new String[] { "rowid", "*" }, where, null, "orderIndex ASC");

		if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
			do {
				resources.add(new Resource(cursor));
			} while (cursor.moveToNext());

		}

		// A remote request is queued when searching all groups or when nothing matched locally;
		// the count is read here, before the cursor is closed.
		if (selectedResourceGroup == 0 || cursor.getCount() == 0) {

			SharedInstance.setRequestingSearchResource(true);
			// The group ID is passed only when a group is selected, and null for "All".
			String searchResourceGroupRequest = MessageGenerator.generateSearchResourceGroupRequest(selectedResourceGroup != 0 ? resourceGroups.get(selectedResourceGroup - 1).getResourceID() : null,
					0, searchText);
			MessageGenerator.addToMessageQueue(searchResourceGroupRequest);
		}

		cursor.close();

		// Local matches are drawn at once; remote results are appended later by Receiver.
		populateTable();

	}

	/**
	 * Reads the "tableData" XML from the broadcast. When NumResults extracts as empty, the payload
	 * is parsed as a resource table and its rows are appended after the ones already shown.
	 * Otherwise a too-many-results toast is shown.
	 */
	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String tableXml = intent.getStringExtra("tableData");

			String numResults = AlmezoXml.extractElementFromXml("NumResults", tableXml);

			if (numResults.equals("")) {
				ResourceTableObject dataTable = new ResourceTableObject();
				dataTable.parseXml(tableXml);
				for (Resource resource : dataTable.getResources()) {
					resources.add(resource);
				}

				populateTable();
			} else {
				Toast.makeText(SharedInstance.getmContext(), R.string.SearchTooManyResults, Toast.LENGTH_LONG).show();
			}

		}
	}

}
