/*
 * Shows a leave request, either read-only from the local database or as a new request the user
 * fills in and submits. onCreate reads "formtype" and "formPK" from the launching intent. A key
 * other than -1 loads the LeaveForm row and its AttachmentLink rows and locks every input. A key
 * of -1 seeds today's 08:00 to 17:00 range and enables the pickers and the attach button. The
 * startDate and endDate fields are shared by the picker popup listeners, updateButtons and
 * saveForm, and the attachments list feeds populateAttachmentView. Submitting from the menu runs
 * saveForm and then finishes the activity.
 */
package com.almezo.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.app.objects.Attachment;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.objects.UserContext;
import com.almezo.util.ActivityCode;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.AlmezoFileUtils;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class LeaveForm extends AppCompatActivity {

	// connection bar fragment
	ConnectionBarFragment cFrag;

	// header bar
	HeaderBarFragment hFrag;

	/**
	 * Title resource sent to the header fragment on every onResume; the heading inside the form is
	 * built separately from formType in onCreate.
	 */
	static final int PAGETITLE_RESOURCE = R.string.headings_leaveforms;

	private Activity mActivity;

	/**
	 * Initialised during construction, before onCreate runs; addHeaderBarFrag and
	 * addConnectionBarFrag commit their transactions through this manager.
	 */
	FragmentManager manager = getSupportFragmentManager();

	/**
	 * -1 marks a new, unsaved request; any other value is a LeaveForm primary key and puts the
	 * screen in read-only mode. saveForm replaces it with the key of the row it inserts.
	 */
	private int formPK = -1;

	/**
	 * "sick", "holiday" and "vacation" select matching titles, and any other value shows the
	 * annual title; saveForm sends "Vacation", "Sick", or "Holiday" for everything else.
	 */
	private String formType;

	/**
	 * Both start as the current time so they are never null; onCreate then overwrites them from
	 * the stored row or with today's default hours.
	 */
	private Date startDate = new Date();
	private Date endDate = new Date();

	/**
	 * Kept in memory with real apostrophes; the database copy stores each apostrophe as %27.
	 */
	private String note;

	private EditText noteEdit;

	private Button startEditDate;
	private Button startEditTime;
	private Button endEditDate;
	private Button endEditTime;

	/**
	 * For a new request it grows with each photo capture result and is what saveForm submits and
	 * links. For a stored request it is filled from AttachmentLink, but the list view reads the
	 * database instead.
	 */
	private ArrayList<Attachment> attachments;

	/**
	 * One map per visible row, keyed by name, internalFilePath and the other attachment fields.
	 * The adapter keeps a reference to this same list, so it is cleared and refilled in place,
	 * never replaced.
	 */
	private ArrayList<HashMap<String, Object>> attachmentViewList = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter messageAdapter;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_leave_form);

		mActivity = this;

		FragmentManager fragmentManager = getSupportFragmentManager();

		// Fragments are created only when neither tag is found. After a configuration change the
		// manager restores them, and the else branch looks them up instead of adding duplicates.
		if (fragmentManager.findFragmentByTag("headerBar") == null
				&& fragmentManager.findFragmentByTag("connectionBar") == null) {
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();

			cFrag = new ConnectionBarFragment();

			// The connection bar is given the id of the main layout under the key "viewid".
			Bundle bundle = new Bundle();
			bundle.putInt("viewid", R.id.mainlayout);
			cFrag.setArguments(bundle);
			addConnectionBarFrag();

		} else {
			// the fragments already exist, so set up references to the
			// header and connection fragments
			hFrag = (HeaderBarFragment) (fragmentManager
					.findFragmentByTag("headerBar"));

			cFrag = (ConnectionBarFragment) (fragmentManager
					.findFragmentByTag("connectionBar"));
		}

		attachments = new ArrayList<Attachment>();

		Intent initializingIntent = getIntent();
		if (initializingIntent != null && initializingIntent.hasExtra("formtype")) {
			formType = initializingIntent.getStringExtra("formtype");
		}
		if (initializingIntent != null && initializingIntent.hasExtra("formPK")) {
			formPK = initializingIntent.getIntExtra("formPK", -1);
		}

		TextView deviceIdLabel = (TextView) findViewById(R.id.devId);

		// Stored-request path. formPK must be the key of an existing LeaveForm row, because the
		// columns are read straight after moveToFirst.
		if (formPK != -1) {
			String sql = "SELECT * FROM LeaveForm WHERE formPK = " + formPK;

			Cursor cr = new Cursor(SharedInstance.getDb().rawQuery(sql, null));
			cr.moveToFirst();

			formType = cr.getString(cr.getColumnIndex("type"));
			// The start and end columns hold epoch milliseconds, the same form saveForm writes.
			startDate = new Date(cr.getLong(cr.getColumnIndex("start")));
			endDate = new Date(cr.getLong(cr.getColumnIndex("end")));
			// Reverses the %27 encoding that saveForm applies to apostrophes before inserting the
			// note.
			note = cr.getString(cr.getColumnIndex("note")).replace("%27", "'");
			deviceIdLabel.setText(cr.getString(cr.getColumnIndex("deviceid")));

			String attachSql = "SELECT * FROM AttachmentLink WHERE linkType = 'LeaveForm' AND linkID = "
					+ formPK;

			cr.close();
			cr = new Cursor(SharedInstance.getDb().rawQuery(attachSql, null));
			cr.moveToFirst();

			// Walks every AttachmentLink row for this form; attachmentPK is read as a string and
			// parsed to an int to build each Attachment.
			while (!cr.isAfterLast()) {
				Attachment att = new Attachment(Integer.parseInt(cr.getString(cr.getColumnIndex("attachmentPK"))));
				attachments.add(att);

				cr.moveToNext();
			}

			cr.close();
		} else {
			// New request: only the hour and minute are set, so seconds and milliseconds keep
			// their current values. Opening the form at 10:42:15 gives a start of 08:00:15 today
			// and an end of 17:00:15, since the minute is already 0.
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			cal.set(Calendar.HOUR_OF_DAY, 8);
			cal.set(Calendar.MINUTE, 0);
			startDate = cal.getTime();

			cal.set(Calendar.HOUR_OF_DAY, 17);
			endDate = cal.getTime();

			deviceIdLabel.setText(SharedInstance.getDeviceID());
		}

		// apply page title
		String ttlStr = this.getString(R.string.annual);

		// Picks the localised leave type for the heading; the annual string stays the default when
		// no branch matches.
		if (formType.equals("sick"))
			ttlStr = this.getString(R.string.sick);

		else if (formType.equals("holiday"))
			ttlStr = this.getString(R.string.holiday);

		else if (formType.equals("vacation"))
			ttlStr = this.getString(R.string.vacation);

		TextView headingView = (TextView) this.findViewById(R.id.formTitle);
		headingView.setText(ttlStr + " " + this.getString(R.string.leaverequest));


		// Opens PhotoCapture tagged with "from" = "leaveform". The capture result comes back
		// through onActivityResult under the ACTIVITY_PHOTOCAPTURE request code.
		Button attachBtn = (Button) findViewById(R.id.attachBtn);
		attachBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				intent.setClass(mActivity, PhotoCapture.class);

				Bundle bundle = new Bundle();
				bundle.putString("from", "leaveform");

				intent.putExtras(bundle);

				startActivityForResult(intent,
						ActivityCode.ACTIVITY_PHOTOCAPTURE.getValue());
			}
		});

		noteEdit = (EditText) findViewById(R.id.formNoteEdit);

		startEditDate = (Button) findViewById(R.id.startEditDate);
		startEditTime = (Button) findViewById(R.id.startEditTime);
		endEditDate = (Button) findViewById(R.id.endEditDate);
		endEditTime = (Button) findViewById(R.id.endEditTime);

		// Stored requests cannot be changed: pickers disabled, attach hidden, note shown but
		// locked. onCreateOptionsMenu hides the submit item under the same formPK test.
		if (formPK != -1) {
			startEditDate.setEnabled(false);
			startEditTime.setEnabled(false);
			endEditDate.setEnabled(false);
			endEditTime.setEnabled(false);

			attachBtn.setVisibility(View.GONE);

			noteEdit.setText(note);
			noteEdit.setEnabled(false);
		} else {
			startEditDate.setEnabled(true);
			startEditTime.setEnabled(true);
			endEditDate.setEnabled(true);
			endEditTime.setEnabled(true);

			attachBtn.setVisibility(View.VISIBLE);

			noteEdit.setEnabled(true);
		}

		View.OnClickListener editDateTimeListener = new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// One listener serves all four buttons. The clicked view is mapped to a type
				// string whose "start"/"end" and "Date"/"Time" parts steer every later branch. A
				// view matching none of the buttons falls back to "startDate".
				final String typeString = v == startEditDate ? "startDate"
						: v == startEditTime ? "startTime"
								: v == endEditDate ? "endDate"
										: v == endEditTime ? "endTime" : "startDate";

				LayoutInflater inflater = LeaveForm.this.getLayoutInflater();

				// The popup layout holds both a time and a date picker; only the one matching the
				// type string is made visible.
				final View popupView = inflater.inflate(
						R.layout.history_edittimepopup, null);

				final TimePicker timePicker = (TimePicker) popupView
						.findViewById(R.id.historyTimePicker);
				final DatePicker datePicker = (DatePicker) popupView
						.findViewById(R.id.historyDatePicker);

				if (typeString.contains("Time")) {
					timePicker.setVisibility(View.VISIBLE);
					datePicker.setVisibility(View.GONE);
				} else if (typeString.contains("Date")) {
					timePicker.setVisibility(View.GONE);
					datePicker.setVisibility(View.VISIBLE);
				}

				Calendar startingCal = Calendar.getInstance();

				// Bounds the date picker so a start date cannot go past the end date and an end
				// date cannot precede the start date. Any exception from setMinDate is swallowed,
				// leaving the end picker without a lower bound.
				if (typeString.contains("start")) {
					startingCal.setTime(startDate);
					datePicker.setMaxDate(endDate.getTime());
				} else if (typeString.contains("end")) {
					startingCal.setTime(endDate);
					try {
						datePicker.setMinDate(startDate.getTime());
					} catch (Exception ex) {
						// Nothing to do here
					}
				}

				// Both pickers are seeded from the chosen date, even though only one is visible.
				timePicker.setCurrentHour(startingCal.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(startingCal.get(Calendar.MINUTE));

				// The listener copies year, month and day onto the chosen Date while keeping its
				// time of day. For example, moving the start date keeps a start time of 08:00.
				datePicker.init(startingCal.get(Calendar.YEAR),
						startingCal.get(Calendar.MONTH),
						startingCal.get(Calendar.DAY_OF_MONTH),
						new DatePicker.OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								Calendar calendar = Calendar.getInstance();

								if (typeString.contains("start")) {
									calendar.setTime(startDate);
									calendar.set(Calendar.YEAR, view.getYear());
									calendar.set(Calendar.MONTH, view.getMonth());
									calendar.set(Calendar.DAY_OF_MONTH,
											view.getDayOfMonth());

									startDate = calendar.getTime();
								} else if (typeString.contains("end")) {
									calendar.setTime(endDate);
									calendar.set(Calendar.YEAR, view.getYear());
									calendar.set(Calendar.MONTH, view.getMonth());
									calendar.set(Calendar.DAY_OF_MONTH,
											view.getDayOfMonth());
									endDate = calendar.getTime();
								}

								// When diffMs of end relative to start is negative, end is reset
								// to exactly one minute after start and a warning toast is shown.
								// A start moved to 18:00 against an end of 17:00 makes the end
								// 18:01.
								if (AlmezoDateTime.diffMs(endDate, startDate) < 0) {
									endDate = new Date(startDate.getTime() + 60000);
									Toast.makeText(
											LeaveForm.this,
											LeaveForm.this
													.getString(R.string.leaveform_dateinvalid),
											Toast.LENGTH_LONG).show();
								}

								// Refreshes all four labels from the two Date fields;
								// updateButtons ignores the type it is given.
								updateButtons(typeString);

							}
						});

				timePicker
						.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
							@Override
							public void onTimeChanged(TimePicker view,
									int hourOfDay, int minute) {
								Calendar calendar = Calendar.getInstance();

								if (typeString.contains("start")) {
									calendar.setTime(startDate);
									calendar.set(Calendar.HOUR_OF_DAY,
											view.getCurrentHour());
									calendar.set(Calendar.MINUTE,
											view.getCurrentMinute());
									// Seconds are zeroed when a time is picked, so a picked time
									// lands on a whole minute. The date listener leaves seconds as
									// they were.
									calendar.set(Calendar.SECOND, 0);
									startDate = calendar.getTime();
								} else if (typeString.contains("end")) {
									calendar.setTime(endDate);
									calendar.set(Calendar.HOUR_OF_DAY,
											view.getCurrentHour());
									calendar.set(Calendar.MINUTE,
											view.getCurrentMinute());
									calendar.set(Calendar.SECOND, 0);
									endDate = calendar.getTime();
								}

								if (AlmezoDateTime.diffMs(endDate, startDate) < 0) {
									endDate = new Date(startDate.getTime() + 60000);
									Toast.makeText(
											LeaveForm.this,
											LeaveForm.this
													.getString(R.string.leaveform_dateinvalid),
											Toast.LENGTH_LONG).show();
								}

								updateButtons(typeString);

							}
						});

				// The popup is made focusable and given a background drawable so it takes input
				// and can be dismissed by touching outside it.
				final PopupWindow pw = new PopupWindow(popupView,
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				pw.setFocusable(true);
				pw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

				int[] vLocation = new int[2];
				int deltaY = vLocation[1] - v.getHeight() - 4;
				// Places the popup horizontally centred with its top at the clicked button's
				// bottom edge: the button's on-screen top plus its height.
				v.getLocationOnScreen(vLocation);
				int newY = vLocation[1] + v.getHeight();
				pw.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
						newY);

				// Runs after the popup's first layout. If the popup's bottom edge passes the
				// display height, the window moves up by the overflow. With a 1920 px display and
				// a bottom at 2100, it moves up 180 px. The listener then removes itself so the
				// check runs once, using the method name that exists on the running API level.
				popupView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							// check only once
							@Override
							public void onGlobalLayout() {
								int[] loc = new int[2];
								popupView.getLocationOnScreen(loc);
								int maxY = loc[1] + popupView.getHeight();

								Display display = getWindowManager()
										.getDefaultDisplay();

								DisplayMetrics metrics = new DisplayMetrics();
								display.getMetrics(metrics);

								int disHeight = metrics.heightPixels;

								// move the popup up if it runs off the bottom of the screen
								if (disHeight < maxY) {
									int[] popupWindowlocation = new int[2];
									pw.getContentView().getLocationOnScreen(
											popupWindowlocation);
									pw.update(
											0,
											popupWindowlocation[1]
													- (maxY - disHeight), -1, -1,
											true);
								}

								int sdk = Build.VERSION.SDK_INT;
								if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
									popupView.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								} else {
									popupView.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								}
							}
						});

			}
		};

		startEditDate.setOnClickListener(editDateTimeListener);
		startEditTime.setOnClickListener(editDateTimeListener);
		endEditDate.setOnClickListener(editDateTimeListener);
		endEditTime.setOnClickListener(editDateTimeListener);

		// Each label is a slice of generateTimeStamp's output. The first ten characters go on the
		// date button and characters 10 to 15 on the time button; updateButtons repeats the same
		// slicing.
		startEditDate.setText(AlmezoDateTime.generateTimeStamp(startDate)
				.substring(0, 10));
		startEditTime.setText(AlmezoDateTime.generateTimeStamp(startDate)
				.substring(10, 16));
		endEditDate
				.setText(AlmezoDateTime.generateTimeStamp(endDate).substring(
						0, 10));
		endEditTime.setText(AlmezoDateTime.generateTimeStamp(endDate)
				.substring(10, 16));

		// Fills attachmentViewList before the adapter is bound to it. Later refreshes mutate the
		// same list and call notifyDataSetChanged.
		populateAttachmentView();

		messageAdapter = new SimpleAdapter(this, attachmentViewList,
				R.layout.attachment_item, new String[] { "name" }, new int[] {
						R.id.attachmentName });

		final ListView attachList = (ListView) findViewById(R.id.attachmentlist);
		attachList.setVisibility(View.VISIBLE);
		attachList.setAdapter(messageAdapter);
		resizeAttachmentList();
		// Tapping a row opens its file only when the row carries a non-empty internal path; rows
		// without one do nothing.
		attachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, Object> attachment = attachmentViewList
						.get(position);

				String internalFilePath = (String) attachment.get("internalFilePath");

				if (internalFilePath != null && !internalFilePath.equals(""))
					AlmezoFileUtils.openInternalAttachment(internalFilePath);
			}

		});

	}

	/**
	 * Sizes the list at 40 dp per row so every row shows without the list scrolling inside the
	 * form. Three attachments give 120 dp converted to pixels, and an empty list collapses to
	 * height 0.
	 */
	private void resizeAttachmentList() {
		ListView attachList = (ListView) findViewById(R.id.attachmentlist);

		ViewGroup.LayoutParams parms = attachList.getLayoutParams();
		parms.height = attachmentViewList.size()
				* Tools.convertDPToInt(this, 40);

		attachList.setLayoutParams(parms);
	}

	private void updateButtons(String type) {
		startEditDate.setText(AlmezoDateTime.generateTimeStamp(startDate)
				.substring(0, 10));

		startEditTime.setText(AlmezoDateTime.generateTimeStamp(startDate)
				.substring(10, 16));

		endEditDate
				.setText(AlmezoDateTime.generateTimeStamp(endDate).substring(
						0, 10));

		endEditTime.setText(AlmezoDateTime.generateTimeStamp(endDate)
				.substring(10, 16));
	}

	/**
	 * Does nothing for stored requests. For a new one, the order is: queue the leave message,
	 * insert the LeaveForm row, read back its key, then submit and link each attachment. Only
	 * after that is the consumer thread woken to process the queue.
	 */
	private void saveForm() {
		if (formPK == -1) {
			UserContext usr = new UserContext();

			String deviceID = SharedInstance.getDeviceID();

			// In checker mode with a checker user set, both the device id and the user context
			// sent with the message come from that user.
			if(SharedInstance.isCheckerModeEnabled() && SharedInstance.getCheckerUser() != null) {
				deviceID = SharedInstance.getCheckerUser().getDeviceId();
				usr = SharedInstance.getCheckerUser();
			}

			note = noteEdit.getText().toString();

			// Converts the lowercase form type into the capitalised label sent in the message,
			// with "Holiday" for every type other than vacation and sick.
			String type = formType.equals("vacation") ? "Vacation"
					: formType.equals("sick") ? "Sick" : "Holiday";

			// The same ident is the leave message's external id and each attachment's attachToId
			// and identifier.
			String ident = MessageGenerator.generateExternalID();

			MessageGenerator.addToMessageQueue(
					MessageGenerator.generateLeaveApplication(ident, type,
							startDate, endDate, note, usr), usr);

			// Parameter order matches the column list. created is the current time in
			// milliseconds, the device id fills both deviceid and name, and apostrophes in the
			// note are stored as %27.
			String leaveInsert = "INSERT INTO LeaveForm(created, type, deviceid, name, start, end, note) SELECT ?, ?, ?, ?, ?, ?, ?";
			SharedInstance.getDb().execSQL(leaveInsert, new Object[] {
					Long.valueOf(new Date().getTime()),
					formType,
					deviceID,
					deviceID,
					Long.valueOf(startDate.getTime()),
					Long.valueOf(endDate.getTime()),
					note.replace("'", "%27") });

			// Takes the new key as the highest formPK in the table, which relies on the row just
			// inserted having the largest key.
			String sql = "SELECT formPK FROM LeaveForm ORDER BY formPK DESC LIMIT 1";

			Cursor c = new Cursor(SharedInstance.getDb().rawQuery(sql, null));

			c.moveToFirst();

			formPK = c.getInt(c.getColumnIndex("formPK"));

			c.close();

			// Submit each attachment and link it to the saved form
			for (Attachment att : attachments) {
				Bundle bnd = new Bundle();

				bnd.putString("attachToId", ident);
				bnd.putString("attachToType", "LEAVE_APPLICATION");
				bnd.putString("descrip", att.name);
				bnd.putString("fileName", att.name);
				bnd.putString("identifier", ident);
				bnd.putString("timestamp", AlmezoDateTime.generateTimeStamp());

				// loadData fills att.data, so it must run before the bytes are handed to
				// submitAttachment.
				att.loadData();
				SharedInstance.submitAttachment(att.data, bnd, "Photo", usr);

				String attachLinkInsert = "INSERT INTO AttachmentLink(attachmentPK, linkType, linkID) SELECT "
						+ att.pk + ", 'LeaveForm', " + formPK;

				SharedInstance.getDb().execSQL(attachLinkInsert);
			}

			// Wakes the consumer thread once, after the message and every attachment have been
			// queued.
			SharedInstance.fireThread(ThreadIdentifier.ConsumerThread, -1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {

		// Sets the header title and registers this activity with SharedInstance before the
		// framework's onResume runs.
		hFrag.setPageTitle(PAGETITLE_RESOURCE, false);

		SharedInstance.setCurrentActivity(this);
		SharedInstance.activityResumed();

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. A photo capture returns the saved attachment key
		// under "attachmentpk", and -1 means nothing is added, though the list is still rebuilt
		// and resized.
		if (resultCode == Activity.RESULT_OK) {
			ActivityCode code = ActivityCode.fromValue(requestCode);

			switch (code) {
			case ACTIVITY_PHOTOCAPTURE:
				int attachmentPk = data.getIntExtra("attachmentpk", -1);

				if (attachmentPk != -1) {
					Attachment attachment = new Attachment(attachmentPk);
					attachments.add(attachment);
				}

				populateAttachmentView();

				messageAdapter.notifyDataSetChanged();
				resizeAttachmentList();

				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);

		// The submit item exists only for new requests. Tapping it shows a confirmation alert
		// whose confirm action saves and closes the screen, while cancel passes null and just
		// dismisses.
		menu.findItem(R.id.menu_done)
				.setEnabled(formPK == -1)
				.setVisible(formPK == -1)
				.setTitle(this.getString(R.string.SUBMIT))
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem arg0) {
						SharedInstance.showAlert(
								LeaveForm.this,
								LeaveForm.this.getString(R.string.leaverequest_submit),
								LeaveForm.this.getString(R.string.leaverequest_submitmsg),
								LeaveForm.this.getString(R.string.SUBMIT),
								LeaveForm.this.getString(R.string.CANCEL),
								new AlmezoRunnable() {
									public void run() {
										saveForm();
										LeaveForm.this.finish();
									}
								}, null);

						return true;
					}
				}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	/**
	 * A first press of the back key is sent to onBackPressed so a new request asks for
	 * confirmation. Held-key repeats, other keys, and API levels of 5 or lower fall through to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Route the back key to onBackPressed so it can ask for confirmation

		if ((Integer.parseInt(Build.VERSION.SDK) > 5)
				&& (keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			this.onBackPressed();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Leaving an unsaved request needs confirmation. The confirm action calls the superclass
	 * method directly so this override is not re-entered, and stored requests close at once.
	 */
	public void onBackPressed() {
		if (formPK == -1) {

			SharedInstance
					.showAlert(this,
							this.getString(R.string.areyousure),
							this.getString(R.string.leaverequest_cancel),
							this.getString(R.string.YES),
							this.getString(R.string.NO),
							new AlmezoRunnable() {
								public void run() {
									LeaveForm.super.onBackPressed();
								}
							}, null);

		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Rebuilds the adapter's rows from one of two sources. A stored request joins Attachment with
	 * AttachmentLink and keeps only rows with a non-empty internal path. A new request maps the
	 * in-memory attachments. Either way rows are named with the photo string plus a running
	 * counter, e.g. the photo string followed by "_1", then "_2".
	 */
	private void populateAttachmentView() {
		// Cleared in place because the adapter holds this exact list object.
		attachmentViewList.clear();
		
		if (formPK != -1) {
			String attachmentsSql = "SELECT Attachment.* FROM Attachment JOIN AttachmentLink ON Attachment.attachmentPK = AttachmentLink.attachmentPK WHERE AttachmentLink.linkType = 'LeaveForm' AND AttachmentLink.linkID = '"
					+ formPK + "' AND Attachment.internalFilePath IS NOT NULL AND Attachment.internalFilePath != ''";

			Cursor cr = new Cursor(SharedInstance.getDb().rawQuery(attachmentsSql, null));
			cr.moveToFirst();

			int photoCount = 1;

			while (!cr.isAfterLast()) {
				HashMap<String, Object> attachment = new HashMap<String, Object>();

				int attachmentPK = cr.getInt(cr
						.getColumnIndex("attachmentPK"));
				String attachmentId = cr.getString(cr
						.getColumnIndex("attachmentID"));

				// The stored name is read but not shown; the visible name is the generated photo
				// label.
				@SuppressWarnings("unused")
				String name = cr.getString(cr.getColumnIndex("name"));
				String internalFilePath = cr.getString(cr
						.getColumnIndex("internalFilePath"));
				String documentDate = cr.getString(cr
						.getColumnIndex("documentDate"));
				String receivedDate = cr.getString(cr
						.getColumnIndex("receivedDate"));

				attachment.put("attachmentPK", attachmentPK);
				attachment.put("attachmentID", attachmentId);
				attachment.put("name", this.getString(R.string.photo) + "_"
						+ photoCount);
				photoCount++;

				attachment.put("internalFilePath", internalFilePath);
				attachment.put("docDate", documentDate);
				attachment.put("receivedDate", receivedDate);

				attachmentViewList.add(attachment);
				cr.moveToNext();
			}

			cr.close();
		} else {
			int photoCount = 1;

			for (Attachment attachment : attachments) {
				HashMap<String, Object> attachmentMap = new HashMap<String, Object>();

				attachmentMap.put("attachmentPK", attachment.pk);
				attachmentMap.put("attachmentID", attachment.ID);
				attachmentMap.put("name",
						this.getString(R.string.photo) + "_" + photoCount);

				photoCount++;

				attachmentMap.put("internalFilePath",
						attachment.internalPath);
				attachmentMap.put("docDate", attachment.docDate);
				attachmentMap.put("receivedDate", attachment.receivedDate);

				attachmentViewList.add(attachmentMap);
			}
		}
	}
	
	/**
	 * Adds the header under the "headerBar" tag, which onCreate uses to find it again after the
	 * activity is recreated.
	 */
	public void addHeaderBarFrag() {
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(R.id.container, hFrag, "headerBar");
		ft.commit();
	}

	/**
	 * Adds the connection bar under the "connectionBar" tag; its "viewid" arguments must already
	 * be set before this commit.
	 */
	public void addConnectionBarFrag() {
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(R.id.container, cFrag, "connectionBar");
		ft.commit();
	}
}
