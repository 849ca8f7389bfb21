/*
 * Shows one attribute in an editor that matches its type (Yes/No buttons, number field, text
 * field, list spinner, or date and time pickers) and then saves the value or hands it back. In
 * onCreate the intent extras decide between adding a value and editing a job or customer
 * attribute. The views are bound and the header and connection fragments are attached.
 * getAttributeInfo then reads the name, type, bounds and current or default value from the
 * database and reveals the matching layout. The save button and the menu save item both call
 * saveInfo, which reads the value through getNewAttributeValue and checks it. It then returns the
 * value to the caller or stores it through SharedInstance. attributeType is set by
 * getAttributeInfo and read by both save methods, so saving depends on that lookup having run.
 */
package com.almezo.app;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.app.objects.Attribute;
import com.almezo.app.objects.CustomerAttribute;
import com.almezo.app.objects.Job;
import com.almezo.app.objects.JobAttribute;
import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaskInfoEdit extends AppCompatActivity {

	FragmentManager manager = getSupportFragmentManager();
	HeaderBarFragment hFrag;
	ConnectionBarFragment cFrag;
	Intent intent;
	/**
	 * Holds "" when adding a value, or "job" or "customer" when editing; any other non-empty value
	 * leaves attribute null.
	 */
	private String type;
	/**
	 * Taken from the "currentJob" JSON extra when present, otherwise from SharedInstance; its
	 * external ID feeds the default query in getAttributeInfo.
	 */
	private Job currentJob;
	private JobAttribute jobAttribute;
	private Attribute attribute;
	private CustomerAttribute customerAttribute;
	private boolean forceReadOnly;

	/**
	 * attributeTypeId comes from the "attributeType" extra, or from the edited attribute's type
	 * ID. attributeType is the lowercased typeType column. minValue and maxValue hold the bounds
	 * formatted to two decimals, so 5 becomes "5.00".
	 */
	String attributeTypeId = "";
	String attributeType = "";
	String attributeValue = "";
	String minValue = "";
	String maxValue = "";

	private TimePicker timePicker;
	private DatePicker datePicker;
	/**
	 * Kept in step with the pickers by their listeners, in sdf's "yyyy-MM-dd HH:mm" form;
	 * getNewAttributeValue reads the pickers directly instead.
	 */
	String datetimeValue;
	private SimpleDateFormat sdf;

	TextView attributeTitle;			//Just a text label showing the name of this attribute

	LinearLayout booleanSelection;		//LinearLayout holding the output boolean attributes
	Button booleanSelectionYes;			//Yes button for boolean type attribute
	Button booleanSelectionNo;			//No button for boolean type attribute
	/**
	 * Holds null, "Yes" or "No"; null means nothing has been chosen yet.
	 */
	String booleanSelectionAnswer = null;
	
	LinearLayout numberInput;			//LinearLayout holding output number attributes
	TextView textNumberHelp;
	EditText editNumber;				//EditText box for integer or float attributes

	LinearLayout inputTextField;		//LinearLayout holding output for text attributes
	EditText editTextField;				//EditText box for text type attributes

	LinearLayout  inputList;			//LinearLayout holding output for list type attribute
	TextView textSpinnerHelp;			//Help text for spinner. Shows error if there were no AttributeValueTable records for this attribute
	Spinner inputListSpinner;			//Spinner for list attribute
	
	LinearLayout outputError;
	TextView textOutputError;

	LinearLayout datetimeLayout;

	static final int PAGETITLE_RESOURCE = R.string.ADDTASKINFO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A null font setting keeps the default theme.
		String fontSize = SharedInstance.getFont();
		if (fontSize != null) {
			if (fontSize.equals("Large")) setTheme(R.style.Theme_Light_BigFont); 	//Calling this early before the main view is inflated to ensure large font instead of identifying and modifying all font sizes manually on each page.
		}
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.taskinfo_edit);
		// The same pattern parses stored time values and formats saved ones, so values carry
		// minutes but no seconds.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		intent = getIntent();
		Bundle extras = intent.getExtras();
		
		if (intent.hasExtra("currentJob")) {
			currentJob = Tools.fromJson(intent.getStringExtra("currentJob"), Job.class);
		} else {
			currentJob = SharedInstance.getCurrentJob();
		}

		jobAttribute = null;
		attribute = null;
		customerAttribute = null;
		// Nothing is loaded here when adding, so attribute stays null and the type ID comes from
		// the extra later.
		type = extras.getString("from", "");	//Where the attribute being edited is coming from (items in AttributeTable with customerID or jobID as ownerID or job attributes in JobAttributeTable)
		
		if (!type.equals("")) {	//from == "" means we're adding task info, not editing
			long internalID = extras.getLong("InternalID");
			
			if (type.equals("job")) {
				jobAttribute = new JobAttribute(internalID);
				// The latest values are loaded now because getAttributeInfo reads this object's
				// type ID and job ID.
				jobAttribute.getLatestValues();
				attribute = jobAttribute;
			} else if (type.equals("customer")) {
				customerAttribute = new CustomerAttribute(internalID);
				attribute = customerAttribute;
			}
			
			forceReadOnly = extras.getBoolean("forceReadOnly");
			
		}
		
		booleanSelection = (LinearLayout) findViewById(R.id.booleanSelection);
		booleanSelectionYes = (Button) findViewById(R.id.booleanTrue);
		booleanSelectionNo = (Button) findViewById(R.id.booleanFalse);
		
		numberInput = (LinearLayout) findViewById(R.id.inputNumber);
		textNumberHelp = (TextView) findViewById(R.id.textNumberHelp);
		editNumber = (EditText) findViewById(R.id.editTextNumber);
		
		inputTextField = (LinearLayout) findViewById(R.id.inputTextField);
		editTextField = (EditText) findViewById(R.id.editTextField);

		inputList = (LinearLayout) findViewById(R.id.inputList);
		textSpinnerHelp = (TextView) findViewById(R.id.textSpinnerHelp);
		inputListSpinner = (Spinner) findViewById(R.id.inputListSpinner);
		
		outputError = (LinearLayout) findViewById(R.id.outputError);
		textOutputError = (TextView) findViewById(R.id.textOutputError);

		datetimeLayout = (LinearLayout) findViewById(R.id.datetimeattr);

		if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null) { //Only add the fragments if they were not restored already
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();
			cFrag = new ConnectionBarFragment();

			Bundle cBundle = new Bundle();
			cBundle.putInt("viewid", R.id.mainlayout);	//Lets the fragment know which layout it needs to modify/add to
			cFrag.setArguments(cBundle);

			addConnectionBarFrag();
		} else {
			// After recreation the restored instances are fetched again so that onResume has a
			// header fragment to title.
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		}

		intent = getIntent();
		// In add mode this extra is the type ID; when editing it is replaced just below by the
		// attribute's own type ID.
		attributeTypeId = intent.getStringExtra("attributeType");
		attributeTitle = (TextView) findViewById(R.id.attributeName);

		if (attribute != null) {
			attributeTypeId = attribute.getTypeID();
		}

		// Needs attributeTypeId and every view to be bound, so it has to run after both.
		getAttributeInfo();

		Button saveButton = (Button) findViewById(R.id.TaskInfoSaveButton);
		saveButton.setTextSize(SharedInstance.getFontFloat());
		saveButton.setOnClickListener(new Button.OnClickListener () {
			@Override
			public void onClick (View v) {
				saveInfo();
			}
		});
	}
	
	@Override
	protected void onResume() {
		// hFrag is set in both branches of onCreate, so the title can be set here.
		hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
		SharedInstance.setCurrentActivity(this);
		super.onResume();
		SharedInstance.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedInstance.activityPaused();
	}

	public void addHeaderBarFrag() {
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		// Both fragments go into the same container, the header first and the connection bar
		// second.
		fragmentTransaction.add(R.id.container, hFrag, "headerBar");
		fragmentTransaction.commit();
		
	}
	public void addConnectionBarFrag() {
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		fragmentTransaction.add(R.id.container, cFrag, "connectionBar");
		fragmentTransaction.commit();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem saveOption = menu.findItem(R.id.menu_save);
		// The save item from main_menu is shown here, and its listener is attached again each time
		// the menu is prepared.
		saveOption.setVisible(true);

		saveOption.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				
				saveInfo();
				return true;
			}
		});

		return true;
	}

	/**
	 * Validates the edited value and finishes with RESULT_OK; on any failed check a toast is shown
	 * and the activity stays open.
	 */
	private void saveInfo() {

		String newAttributeValue = getNewAttributeValue();

		// This local copy shadows the field; the field was already lowercased in getAttributeInfo.
		String attributeType = this.attributeType.toLowerCase();
		int valueType = -1;

		// Only these types get a valueType; boolean, list and time stay at -1 and skip the checks
		// below.
		switch (attributeType) {
			case "float":
			case "decimal": 	valueType = 0;
								break;
			case "monetary":
			case "currency": 	valueType = 1;
								break;
			case "integer": 	valueType = 2;
								break;
			case "text": 		valueType = 3;
								break;
			case "string": 		valueType = 4;
								break;	
		}

		// Numeric types must be non-empty and parse as a float, and integer is included. For
		// example "3.5" passes for an integer attribute, while "abc" shows INVALIDVALUE.
		if (valueType == 0 || valueType == 1 || valueType == 2) {
			if (newAttributeValue == null || newAttributeValue.equals("") || newAttributeValue == ""){		//Verify that the new value is valid before saving it to the database.
				Toast.makeText(this, R.string.blankValueNotAllowed, Toast.LENGTH_LONG).show();
				return;
			}
			
			float newValue = 0;
			
			try {
				newValue = Float.parseFloat(newAttributeValue);
			}
			catch (NumberFormatException e) {
				Toast.makeText(this, getResources().getString(R.string.INVALIDVALUE), Toast.LENGTH_LONG).show();
				return;
			}

			String message = null;
			// Bounds apply only when min is below max. With min 1.00, max 10.00 and input 12, the
			// second branch reports 10.00. When both bounds are 0.00, neither branch fires.
			float min = SharedInstance.checkFloatValue(minValue);
			float max = SharedInstance.checkFloatValue(maxValue);

			if (newValue < min && min < max) {
				message = getString(R.string.minimumValueAllowed) + " " + String.format("%.02f", min) + ".";
			} else if (newValue > max && max > min) {
				message = getString(R.string.maximumValueAllowed) + " " + String.format("%.02f", max) + ".";
			}

			if (message != null) {
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				return;
			}
		}
		else if (valueType == 3 || valueType == 4) {
			if (newAttributeValue == null || newAttributeValue.equals("") || newAttributeValue == ""){		//Verify that the new value is valid before saving it to the database.
				Toast.makeText(this, R.string.blankValueNotAllowed, Toast.LENGTH_LONG).show();
				return;
			}
		}

		if (type.equals("")) {												//from == "" means we're adding task info
			Intent returnIntent = new Intent();
			setResult(RESULT_OK,returnIntent);
			// In add mode the caller receives the type ID, type name, value and bounds, so the
			// record is created from them.
			returnIntent.putExtra("attributeTypeId", attributeTypeId);
			returnIntent.putExtra("attributeType", this.attributeType);
			returnIntent.putExtra("newValue",newAttributeValue);
			returnIntent.putExtra("minValue",minValue);
			returnIntent.putExtra("maxValue",maxValue);
			finish();
		} else {		
			// Any non-empty type other than "job" is saved through the customer branch.
			if (type.equals("job")) {
				SharedInstance.saveEserviceAttributeInfo(type, newAttributeValue, jobAttribute);
			} else {
				SharedInstance.saveEserviceAttributeInfo(type, newAttributeValue, customerAttribute);
			}
			Intent returnIntent = new Intent();
			setResult(RESULT_OK,returnIntent);
			returnIntent.putExtra("saved", true);
			finish();
		}

	}

	/**
	 * Runs one query for the attribute row, then reveals and fills exactly one input layout based
	 * on the lowercased typeType.
	 */
	protected void getAttributeInfo() {
		// AttributeTable's own attributeValue is aliased as defaultValue. The subquery fetches the
		// current job's stored value for this type. The arguments follow placeholder order: job
		// ID, then type ID for the subquery, then type ID for the outer WHERE.
		String query = "SELECT attributeName, typeValue, typeType," +
		" minimum, maximum, attributeValue as defaultValue," +
		" (SELECT JobAttributeTable.AttributeValue FROM JobAttributeTable WHERE jobID=? AND typeID = ?) as attributeValue" +
		" FROM AttributeTable" +
		" LEFT JOIN AttributeTypeTable ON AttributeTable.typeID = AttributeTypeTable.typeID" +
		" WHERE AttributeTable.typeID = ?";
		String[] queryArgs = new String[] { String.valueOf(currentJob.getExternalID()), String.valueOf(attributeTypeId), String.valueOf(attributeTypeId) };


		// When editing a job attribute, the row is read from JobAttributeTable. The default is a
		// literal empty string, so the fallback below produces null.
		if (type.equals("job")) {
			query = "SELECT attributeName, typeType, minimum, maximum, '' as defaultValue, AttributeValue" +
					" FROM JobAttributeTable" +
					" LEFT JOIN AttributeTypeTable ON JobAttributeTable.typeID = AttributeTypeTable.typeID" +
					" WHERE JobAttributeTable.typeID = ? AND JobAttributeTable.JobID = ?";
			queryArgs = new String[] { String.valueOf(jobAttribute.getTypeID()), String.valueOf(jobAttribute.getJobID()) };
		}

		Cursor privAtrib = new Cursor(SharedInstance.getDb().rawQuery(query, queryArgs));
		
		// With no rows nothing is revealed, and attributeType stays "", so a save passes "" on
		// unchecked.
		if (privAtrib.getCount() > 0) {
			privAtrib.moveToFirst();
			
			// Strips the "NADS::Edit=" prefix, so "NADS::Edit=Colour" shows as "Colour". The photo
			// and signature names are mapped to localized strings instead.
			String title = SharedInstance.decodeString(privAtrib.getString(privAtrib.getColumnIndex("attributeName")));
			if (title.equals("NADS::Edit=Photo Capture")) {
				title = getString(R.string.photocapture);
			} else if (title.equals("NADS::Edit=Signature Capture")) {
				title = getString(R.string.signaturecapture);
			} else {
				title = title.replace("NADS::Edit=","");
			}

			// Lowercased so that the comparisons here and in both save methods match whatever case
			// is stored.
			attributeType = privAtrib.getString(privAtrib.getColumnIndex("typeType")).toLowerCase();
			
			String value = SharedInstance.decodeString(privAtrib.getString(privAtrib.getColumnIndex("attributeValue")));
			// An empty string and the literal "(null)" both count as no value, and the code then
			// falls back to defaultValue. That fallback is not passed through decodeString.
			if (value != null) if (value.equals("") || value.equals("(null)")) value = null;

			if (value == null) {
				value = privAtrib.getString(privAtrib.getColumnIndex("defaultValue"));
				if (value != null) if (value.equals("") || value.equals("(null)")) value = null;
			}

			// Both bounds are formatted the same way, so equal bounds compare equal as strings,
			// for example "0.00" and "0.00".
			minValue = String.format("%.2f", privAtrib.getFloat(privAtrib.getColumnIndex("minimum")));
			maxValue = String.format("%.2f", privAtrib.getFloat(privAtrib.getColumnIndex("maximum")));
			
			attributeTitle.setText(title);
			
			if (attributeType.equals("boolean"))
			{
				booleanSelection.setVisibility(View.VISIBLE);

				// Matching ignores case: "TRUE" or "yes" selects Yes, and anything unrecognised
				// leaves no button selected.
				if (value != null && (value.toLowerCase().equals("true") || value.toLowerCase().equals("yes"))) {
					booleanSelectionAnswer = "Yes";
					booleanSelectionSetColors(booleanSelectionAnswer);
				} else if (value != null && (value.toLowerCase().equals("false") || value.toLowerCase().equals("no"))) {
					booleanSelectionAnswer = "No";
					booleanSelectionSetColors(booleanSelectionAnswer);
				} else {
					booleanSelectionAnswer = null;
					booleanSelectionSetColors(null);
				}

				// The buttons only record the answer and recolor themselves; the value is read
				// when saving.
				booleanSelectionYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View v) {
						booleanSelectionAnswer = "Yes";
						booleanSelectionSetColors(booleanSelectionAnswer);
					}
				});

				booleanSelectionNo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View v) {
						booleanSelectionAnswer = "No";
						booleanSelectionSetColors(booleanSelectionAnswer);
					}
				});

			} else if (attributeType.equals("integer") || attributeType.equals("decimal") || attributeType.equals("float") || attributeType.equals("monetary") || attributeType.equals("currency")) {
				numberInput.setVisibility(View.VISIBLE);
				
				String helpText;
				// The range hint is shown only when the formatted bounds differ; its "and" word
				// comes from SharedInstance.mainActivity's resources.
				if (!minValue.equals(maxValue)) {
					helpText = getResources().getString(R.string.VALIDVALUES)
							+ " " + minValue + " "
							+ SharedInstance.mainActivity.getResources().getString(R.string.AND) + " "
							+ maxValue;
					textNumberHelp.setText(helpText);
				} else {
					textNumberHelp.setVisibility(View.GONE);
				}
				
				if (value != null) editNumber.setText(value);
				
			} else if (attributeType.equals("text")) {
				inputTextField.setVisibility(View.VISIBLE);
				
				if (value != null) editTextField.setText(value);

			} else if (attributeType.equals("list")) {
				inputList.setVisibility(View.VISIBLE);
				
				String listQuery = "SELECT * FROM AttributeValueTable WHERE typeID = ?";
				
				Cursor listAtributo = new Cursor(SharedInstance.getDb().rawQuery(listQuery, new String[] { String.valueOf(attributeTypeId) }));
				
				List<String> dataSet = new ArrayList<String>();
				int selectedItemPosition = 0;
				
				if (listAtributo.getCount() > 0) {
					listAtributo.moveToFirst();
					
					while (!listAtributo.isAfterLast())  {
						String listValue = listAtributo.getString(listAtributo.getColumnIndex("typeValue"));
						dataSet.add(listValue);
						
						// If the value appears more than once, the last match is selected; if it
						// is absent or null, the first option is selected.
						if (value != null) if (value.equals(listValue)) selectedItemPosition = dataSet.size() - 1;
						
						listAtributo.moveToNext();
					}
				
					listAtributo.close();
					textSpinnerHelp.setVisibility(View.GONE);
					
				} else {
					// With no options the spinner gets an empty adapter, so getNewAttributeValue
					// finds no selected item and returns "".
					textSpinnerHelp.setText(getResources().getString(R.string.ERRORATRIB));
				}
				
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dataSet);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				inputListSpinner.setAdapter(dataAdapter);
				inputListSpinner.setSelection(selectedItemPosition);
			
			} else if (attributeType.equals("time")) {
				datetimeLayout.setVisibility(View.VISIBLE);

				// The pickers are looked up inside the layout first. Missing ones are created with
				// these IDs and appended below, so a later lookup finds them.
				timePicker = (TimePicker) datetimeLayout.findViewById(R.id.infoedittimepicker);
				datePicker = (DatePicker) datetimeLayout.findViewById(R.id.infoeditdatepicker);

				Boolean timePickerCreated = false;
				Boolean datePickerCreated = false;

				if (timePicker == null) {
					timePicker = new TimePicker(this);
					this.timePicker.setId(R.id.infoedittimepicker);
					timePickerCreated = true;
				}
				if (datePicker == null) {
					datePicker = new DatePicker(this);
					this.datePicker.setId(R.id.infoeditdatepicker);
					datePickerCreated = true;
				}
				
				datetimeLayout.setOrientation(LinearLayout.VERTICAL);
				datetimeLayout.setGravity(Gravity.CENTER_HORIZONTAL);

				// A missing value and an unparsable one both start the pickers at the current
				// time.
				if (value == null || value.equals("")) value = sdf.format(new Date());

				Date dateValue;
				try {
					dateValue = sdf.parse(value);
				} catch (ParseException e) {
					dateValue = new Date();
				}

				final Calendar calendar = Calendar.getInstance();
				calendar.setTime(dateValue);
				
				// Calendar.MONTH is zero-based, which is the form DatePicker.init expects.
				datePicker.init(
						calendar.get(Calendar.YEAR), 
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH),
						new DatePicker.OnDateChangedListener() {
							@Override
							public void onDateChanged(DatePicker view, int year, int month,	int day) {
								// Changing the date keeps the hour and minute already in the
								// shared calendar, so datetimeValue combines both pickers.
								calendar.set(year, month, day);
								datetimeValue = sdf.format(calendar.getTime());
							}
						});
	
				// set current time into timepicker
				this.timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				this.timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
				// Changing the time writes into the same calendar, so the date set by the other
				// picker is kept.
				this.timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view, int hour, int minute) {
						int newhour = TaskInfoEdit.this.timePicker.getCurrentHour();
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						datetimeValue = sdf.format(calendar.getTime());
					}
				});

				datePicker.setPadding(0, 0, 0, 10);
				// Filled once up front so that datetimeValue holds the starting value before
				// either picker changes.
				datetimeValue = sdf.format(calendar.getTime());
	
				// datetimeLayout consist of the both timepicket & datepicket
				if (datePickerCreated) datetimeLayout.addView(datePicker);
				if (timePickerCreated) datetimeLayout.addView(timePicker);
				
			} else {
				// For any type not handled above, an error is shown. A save then passes ""
				// through, because saveInfo gives it no value type.
				outputError.setVisibility(View.VISIBLE);
				textOutputError.setText(getResources().getString(R.string.ERRORATRIB));
			}
		}
		
		privAtrib.close();

	}

	/**
	 * Colors the chosen button and greys the other. On API 21 and below, background drawables are
	 * swapped; newer versions apply tint lists. Each ColorStateList has a single empty state set,
	 * which matches every state, so its color always applies.
	 */
	private void booleanSelectionSetColors(String booleanSelectionAnswer) {

		ColorStateList boxcol = new ColorStateList(new int[][] { new int[] { } }, new int[] { getResources().getColor(R.color.specialgreen) } );
		ColorStateList boxcol2 = new ColorStateList(new int[][] { new int[] { } }, new int[] { getResources().getColor(R.color.ltgrey) } );

		if (Build.VERSION.SDK_INT <= 21) {

			if (booleanSelectionAnswer == null) {
				booleanSelectionYes.setBackgroundResource(android.R.drawable.btn_default);
				booleanSelectionNo.setBackgroundResource(android.R.drawable.btn_default);
			} else if (booleanSelectionAnswer.equals("Yes")) {
				booleanSelectionYes.setBackgroundColor(0xFF00FF00);
				booleanSelectionNo.setBackgroundResource(android.R.drawable.btn_default);
			} else if (booleanSelectionAnswer.equals("No")) {
				booleanSelectionYes.setBackgroundResource(android.R.drawable.btn_default);
				booleanSelectionNo.setBackgroundColor(0xFF00FF00);
			}

		} else {
			if (booleanSelectionAnswer == null) {
				ViewCompat.setBackgroundTintList(booleanSelectionYes, boxcol2);
				ViewCompat.setBackgroundTintList(booleanSelectionNo, boxcol2);
			} else if (booleanSelectionAnswer.equals("Yes")) {
				ViewCompat.setBackgroundTintList(booleanSelectionYes, boxcol);
				ViewCompat.setBackgroundTintList(booleanSelectionNo, boxcol2);
			} else if (booleanSelectionAnswer.equals("No")) {
				ViewCompat.setBackgroundTintList(booleanSelectionYes, boxcol2);
				ViewCompat.setBackgroundTintList(booleanSelectionNo, boxcol);
			}
		}
	}

	/**
	 * Reads the value from the control that matches attributeType and returns "" for an unmatched
	 * type. For boolean it can return null when no answer has been chosen.
	 */
	protected String getNewAttributeValue() {

		String newAttributeValue = "";
		
		if (attributeType.equals("boolean"))
		{
			newAttributeValue = booleanSelectionAnswer;
		}
		else if (attributeType.equals("integer") || attributeType.equals("decimal") || attributeType.equals("float") || attributeType.equals("monetary") || attributeType.equals("currency")) 
		{
			newAttributeValue = editNumber.getText().toString();
		}
		else if (attributeType.equals("text"))
		{
			newAttributeValue = editTextField.getText().toString();
		}
		else if (attributeType.equals("list"))
		{
			Object selectedItem = inputListSpinner.getSelectedItem();
			if (selectedItem != null) newAttributeValue = selectedItem.toString();
		}
		else if (attributeType.equals("time"))
		{
			// Read directly from the pickers rather than from datetimeValue. getMonth is
			// zero-based and goes straight into Calendar.set, so a picked 14:05 is saved ending in
			// "14:05".
			int day = datePicker.getDayOfMonth();
			int month = datePicker.getMonth();
			int year = datePicker.getYear();
			int hour = timePicker.getCurrentHour();
			int minute = timePicker.getCurrentMinute();

			Calendar savecal = Calendar.getInstance();
			savecal.set(year, month, day);
			savecal.set(Calendar.HOUR_OF_DAY, hour);
			savecal.set(Calendar.MINUTE, minute);
			newAttributeValue = sdf.format(savecal.getTime());

		}
		
		return newAttributeValue;
		
	}

}
