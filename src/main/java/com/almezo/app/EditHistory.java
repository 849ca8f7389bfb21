/*
 * Lets the user correct the start and end times of one recorded job or break entry. The entry
 * comes from the local history table or, when a team device ID is passed, from the team member
 * table. onCreate loads the entry's rows by external ID and fills the activity fields that both
 * the time-picker popup and the save handler then read and overwrite. On save, the edited times
 * are checked against the current time and against neighbouring history rows found by primary-key
 * order. The first failing check shows an alert; otherwise changed times are queued as update
 * messages and registered as pending actions before the consumer thread is fired. The insert
 * buttons open EditHistoryInsert, and an OK result from it closes this screen with OK as well.
 */
package com.almezo.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.helpers.Cursor;
import com.almezo.objects.HistoryUpdateAction;
import com.almezo.objects.UserContext;
import com.almezo.util.ActivityCode;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EditHistory extends AppCompatActivity 
{
	/**
	 * Passed to the header fragment on every resume.
	 */
	static final int PAGETITLE_RESOURCE = R.string.EDITHISTORY;

	/**
	 * Recovered from the fragment manager by tag after recreation, so onResume always has an
	 * attached header instance to set the title on.
	 */
	HeaderBarFragment hFrag;
	ConnectionBarFragment cFrag;
	/**
	 * Shared by onCreate and the two add methods so the lookups and transactions all go through
	 * the same support manager.
	 */
	FragmentManager manager = getSupportFragmentManager();
	
	/**
	 * From the launching intent; the start row and the end row of one entry share this value, so
	 * it selects both.
	 */
	String historyExternalID;
	/**
	 * Only set for a break: the external ID of the nearest earlier job-start row, sent along with
	 * break updates; null for jobs.
	 */
	String parentExternalID;
	/**
	 * When non-empty, every query targets TeamMemberHistory filtered by this device instead of the
	 * local history table.
	 */
	private String teamDeviceID;
	/**
	 * startDate and endDate are the editable times that the picker replaces; the PK fields hold
	 * history primary keys that bound the neighbour queries, and on save endPK is -1 when the
	 * entry has no end row.
	 */
	Date startDate;
	int startType;
	int startPK;
	Date endDate;
	int endType;
	int endPK;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The large-font theme is applied before setContentView so the inflated views pick up its
		// styles.
		String font = SharedInstance.getFont();
		if (font.equals("Large"))
			setTheme(R.style.Theme_Light_BigFont);
		
		setContentView(R.layout.history_edittime);

		// Fragments are created only when neither is already attached; after recreation the
		// manager has restored both under their tags, and adding them again would duplicate them.
		if(manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null)
		{
			hFrag = new HeaderBarFragment();
			this.addHeaderBarFrag();
			cFrag = new ConnectionBarFragment();
			// The connection bar is told which layout it belongs to through the viewid argument.
			Bundle args = new Bundle();
			args.putInt("viewid", R.id.mainlayout);
			cFrag.setArguments(args);
			this.addConnectionBarFrag();
		}
		else
		{
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		}

		final Intent sourceIntent = getIntent();
		
		historyExternalID = sourceIntent.getStringExtra("externalID");
		teamDeviceID = sourceIntent.getStringExtra("teamDeviceID");

		// The same UTC formatter parses stored timestamps here and formats the edited times on
		// save, so both directions use one pattern and zone.
		final SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		dateFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		startDate = null;
		endDate = null;
		String tempQuery;
		String[] queryArgs;

		// A non-empty team device ID switches to the team table and binds deviceID as the first
		// argument ahead of the external ID.
		if(teamDeviceID != null && !teamDeviceID.equals(""))
		{
			tempQuery = "SELECT * FROM TeamMemberHistory WHERE deviceID = ? AND externalID = ?";
			queryArgs = new String[] { teamDeviceID, String.valueOf(historyExternalID) };
		}
		else
		{
			tempQuery = "SELECT * FROM history WHERE externalID = ?";
			queryArgs = new String[] { String.valueOf(historyExternalID) };
		}
		
		com.almezo.helpers.Cursor cursor = new com.almezo.helpers.Cursor(SharedInstance.getDb().rawQuery(tempQuery, queryArgs));
		cursor.moveToFirst();

        Date originalStartDate = null;
        Date originalEndDate = null;
		String historyTitle = "";
		
		int type;
		String tempDate;

		// history types: 4 = job start, 2 = break start, 6 = job end, 3 = break end
		while (!cursor.isAfterLast()) 
		{
			// Each row sharing the external ID is sorted into the end or start slot by its type;
			// if several rows of one kind exist, the last one read wins.
			type = cursor.getInt(cursor.getColumnIndex("historyType"));
			tempDate = cursor.getString(cursor.getColumnIndex("timeStamp"));

    		if (type == 6 || type == 3)
    		{
        		try
        		{
        			endType = type;
        			endDate = dateFmt.parse(tempDate);
                    // Copy of the loaded time, compared with the edited value on save to decide
                    // whether an update is sent at all.
                    originalEndDate = new Date(endDate.getTime());
        		}
        		catch (Exception ex)
        		{

        		}
    		}
    		else if (type == 4 || type == 2)
    		{
    			try
    			{
					// The title is prefixed by kind, so a type 4 row gives "Job: " followed by the
					// decoded message and a type 2 row gives "Break: ".
					historyTitle = (type == 4 ? "Job: " : "Break: ") + SharedInstance.decodeString(cursor.getString(cursor.getColumnIndex("historyMessage")));

    				historyTitle = SharedInstance.decodeString(historyTitle);

    				// Kept as the upper bound for the parent-job query below.
    				startPK = cursor.getInt(cursor.getColumnIndex("historyPK"));
    				startType = type;
					startDate = dateFmt.parse(tempDate);
                    originalStartDate = new Date(startDate.getTime());
    			}
    			catch (Exception ex)
    			{

    			}
    		}
			
			cursor.moveToNext();
		}
		
		cursor.close();

		// Final copies so the save listener can capture the originals.
		final Date finalOriginalStartDate = originalStartDate;
		final Date finalOriginalEndDate = originalEndDate;

		final LinearLayout layout = (LinearLayout) findViewById(R.id.insertContainer);
		final Button insertBreakButton = (Button) findViewById(R.id.insertBreak);
		final Button insertTaskButton = (Button) findViewById(R.id.insertBeforeBtn);
		
		parentExternalID = null;
		// A break belongs to the nearest job-start row with a lower primary key; for example, a
		// break at PK 57 with job starts at 40 and 52 picks 52.
		if (startType == 2)
		{
			String[] parentArgs = null;
			if(teamDeviceID != null && !teamDeviceID.equals(""))
			{
				tempQuery = "SELECT * FROM TeamMemberHistory WHERE deviceID = ? AND historyType = 4 AND historyPK < " + startPK + " ORDER BY historyPK DESC LIMIT 1";
				parentArgs = new String[] { teamDeviceID };
			}
			else
				tempQuery = "SELECT * FROM history WHERE historyType = 4 AND historyPK < " + startPK + " ORDER BY historyPK DESC LIMIT 1";

			// For the local table parentArgs stays null because that query has no placeholders.
			cursor = new com.almezo.helpers.Cursor(SharedInstance.getDb().rawQuery(tempQuery, parentArgs));
			cursor.moveToFirst();

			parentExternalID = cursor.getString(cursor.getColumnIndex("externalID"));
			
			cursor.close();
		}
		
		// Insert controls stay visible only for a job entry that is local or belongs to this
		// device; they are hidden for breaks and for another team member's entries.
		if(startType != 2)
		{
			if(teamDeviceID != null && !teamDeviceID.equals("") && !teamDeviceID.equals(SharedInstance.getDeviceID()))
				layout.setVisibility(View.GONE);
		}
		else
			layout.setVisibility(View.GONE);

		TextView title = (TextView) findViewById(R.id.historytitle);
		title.setText(historyTitle);

		final TextView startDateText = (TextView) findViewById(R.id.startText);
		final TextView endDateText = (TextView) findViewById(R.id.endText);
		final Button startEdit = (Button) findViewById(R.id.startEdit);
		final Button endEdit = (Button) findViewById(R.id.endEdit);
		TextView endLabel = (TextView) findViewById(R.id.endLabel);

		// A missing start or end hides its text and edit button; only the first 16 characters of
		// the generated stamp are shown.
		if (startDate != null)
		{
			String tempStamp = AlmezoDateTime.generateTimeStamp(startDate);
			startDateText.setText(tempStamp.substring(0, 16));
		}
		else
		{
			startDateText.setVisibility(View.GONE);
			startEdit.setVisibility(View.GONE);
		}
		if (endDate != null)
		{
			String tempStamp = AlmezoDateTime.generateTimeStamp(endDate);
			endDateText.setText(tempStamp.substring(0, 16));
		}
		else
		{
			endDateText.setVisibility(View.GONE);
			endEdit.setVisibility(View.GONE);
			endLabel.setVisibility(View.GONE);
		}

		// One listener serves both edit buttons and picks which time to edit by comparing the
		// clicked view; anything else falls back to start.
		View.OnClickListener listener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String tempType = "start";
				if (v == startEdit)
					tempType = "start";
				else if (v == endEdit)
					tempType = "end";

				// Captured so the picker callback knows which field to rewrite.
				final String typeString = tempType;
				LayoutInflater inflater = getLayoutInflater();
				final View popupView = inflater.inflate(R.layout.history_edittimepopup, null);

				TimePicker picker = (TimePicker) popupView.findViewById(R.id.historyTimePicker);

				// The picker opens at the hour and minute of the chosen time as read through a
				// default Calendar.
				Calendar cal = Calendar.getInstance();
				if (tempType.equals("start"))
				{
					cal.setTime(startDate);
				}
				else if (tempType.equals("end"))
				{
					cal.setTime(endDate);
				}
				
				picker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				picker.setCurrentMinute(cal.get(Calendar.MINUTE));

				picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() 
				{
					@Override
					public void onTimeChanged(TimePicker view, int hour, int minute) 
					{
						// Only hour and minute change: the date is kept and seconds are zeroed, so
						// 08:15:42 edited to 09:00 becomes 09:00:00 on the same day. The label is
						// refreshed on each change, so the field holds the last picked value when
						// the popup closes.
						Calendar cal = Calendar.getInstance();

						if (typeString.equals("start"))
						{
							cal.setTime(startDate);
							cal.set(Calendar.HOUR_OF_DAY, view.getCurrentHour());
							cal.set(Calendar.MINUTE, view.getCurrentMinute());
							cal.set(Calendar.SECOND, 0);

							startDate = cal.getTime();
							String tempStamp = AlmezoDateTime.generateTimeStamp(startDate);
							startDateText.setText(tempStamp.substring(0, 16));
						}
						else if (typeString.equals("end"))
						{
							cal.setTime(endDate);
							cal.set(Calendar.HOUR_OF_DAY, view.getCurrentHour());
							cal.set(Calendar.MINUTE, view.getCurrentMinute());
							cal.set(Calendar.SECOND, 0);

							endDate = cal.getTime();
							String tempStamp = AlmezoDateTime.generateTimeStamp(endDate);
							endDateText.setText(tempStamp.substring(0, 16));
						}
					}
				});

				// Focusable so the time picker receives input inside the popup.
				final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

				int OFFSET_X = 0;
				int OFFSET_Y = 0;

				int[] location = new int[2];

				location[1] = OFFSET_Y;
				OFFSET_Y = location[1] + v.getHeight();

				v.getLocationOnScreen(location);

				// Shown horizontally centred, with its top just below the tapped button, from the
				// button's on-screen top plus its height.
				popupWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, OFFSET_X, location[1] + v.getHeight());

				// The popup's real height is only known after layout, so the overflow check runs
				// in a one-shot global layout listener.
				popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
				{
					@SuppressWarnings("deprecation")
					public void onGlobalLayout() 
					{
						int[] temploc = new int[2];

						popupView.getLocationOnScreen(temploc);

						// Bottom edge in screen pixels; for example, a bottom at 2100 on a
						// 1920-pixel display overflows by 180 and the popup is moved up by that
						// much.
						int bottomY = temploc[1] + popupView.getHeight();

						Display display = getWindowManager().getDefaultDisplay(); 
						DisplayMetrics d = new DisplayMetrics();
						display.getMetrics(d);

						int height = d.heightPixels;

						// move the popup up if it runs off the bottom of the screen
						if (height < bottomY)
						{
							int[] n = new int[2];
							popupWindow.getContentView().getLocationOnScreen(n);
							int dist = bottomY - height;

							int y = n[1];

							int xx = 0;
							int yy = y - dist;
							int ww = -1;
							int hh = -1;

							// Passing -1 for width and height tells PopupWindow.update to keep the
							// current size.
							popupWindow.update(xx, yy, ww, hh, true);
						}

						// The listener removes itself so the repositioning runs once; older API
						// levels only offer the deprecated method name.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
						{
							popupView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} 
						else 
						{
							popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				});
			}
		};
		startEdit.setOnClickListener(listener);
		endEdit.setOnClickListener(listener);

		final EditText reasonText = (EditText) findViewById(R.id.editreason);

		Button saveButton = (Button) findViewById(R.id.savebutton);
		
		saveButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				boolean startAfterEnd = false;
				boolean startAfterBreak = false;
				boolean endBeforeBreak = false;
				boolean breakStartBeforeBreakJob = false;
				boolean breakEndAfterBreakJob = false;
				boolean startBeforeBreakJob = false;
				boolean endAfterBreakJob = false;
				boolean startFuture = false;
				boolean endFuture = false;

				// The future checks short-circuit: if either time lies ahead of now, no neighbour
				// queries run and only the future alert can appear.
				if (startDate != null && startDate.getTime() > new Date().getTime())
					startFuture = true;
				else if (endDate != null && endDate.getTime() > new Date().getTime())
					endFuture = true;
				else
				{
					String holdQuery = "";
					String[] deviceArgs = null;

					if(teamDeviceID != null && !teamDeviceID.equals(""))
					{
						holdQuery = "SELECT * FROM TeamMemberHistory WHERE deviceID = ? AND ";
						deviceArgs = new String[] { teamDeviceID };
					}
					else
						holdQuery = "SELECT * FROM history WHERE ";

					// Queries that match on externalID need both arguments; the neighbour queries
					// bind only the device, so they use deviceArgs, which is null for local
					// history.
					String[] externalArgs = deviceArgs == null
							? new String[] { String.valueOf(historyExternalID) }
							: new String[] { teamDeviceID, String.valueOf(historyExternalID) };

					String suffix = "";

					// startPK and endPK are looked up again by type and external ID, since the
					// neighbour queries are bounded by them.
					suffix = "historyType = " + startType + " AND externalID = ?";

					String tempQuery = holdQuery + suffix;

					com.almezo.helpers.Cursor tempCursor = new com.almezo.helpers.Cursor(SharedInstance.getDb().rawQuery(tempQuery, externalArgs));
					tempCursor.moveToFirst();

					startPK = tempCursor.getInt(tempCursor.getColumnIndex("historyPK"));

					suffix = "historyType = " + endType + " AND externalID = ?";

					tempQuery = holdQuery + suffix;

					tempCursor.close();
					tempCursor = new com.almezo.helpers.Cursor(SharedInstance.getDb().rawQuery(tempQuery, externalArgs));
					tempCursor.moveToFirst();

					// -1 when the entry has no end row.
					endPK = -1;
					if (tempCursor.getCount() > 0)
						endPK = tempCursor.getInt(tempCursor.getColumnIndex("historyPK"));

					tempCursor.close();

					// For a break, the row just before it (a break end or job start) must not be
					// later than the new start, and, only if that passes, the next break start or
					// job end after it must not be earlier than the new end.
					if (startType == 2)
					{
						suffix = "historyType IN (3, 4) AND historypk < " + startPK + " ORDER BY historypk DESC LIMIT 1";

						tempQuery = holdQuery + suffix;

						tempCursor = new com.almezo.helpers.Cursor(SharedInstance.getDb().rawQuery(tempQuery, deviceArgs));
						tempCursor.moveToFirst();

						if (tempCursor.getCount() > 0)
						{
							try {
								Date tempDate = dateFmt.parse(tempCursor.getString(tempCursor.getColumnIndex("timeStamp")));
								if (tempDate.getTime() > startDate.getTime())
									breakStartBeforeBreakJob = true;
							}
							catch (Exception ex) { }
						}

						tempCursor.close();

						if (!breakStartBeforeBreakJob)
						{
							suffix = "historyType IN (2, 6) AND historypk > " + endPK + " ORDER BY historypk ASC LIMIT 1";

							tempQuery = holdQuery + suffix;

							tempCursor = new com.almezo.helpers.Cursor(SharedInstance.getDb().rawQuery(tempQuery, deviceArgs));
							tempCursor.moveToFirst();

							if (tempCursor.getCount() > 0)
							{
								try {
									Date tempDate = dateFmt.parse(tempCursor.getString(tempCursor.getColumnIndex("timeStamp")));
									if (tempDate.getTime() < endDate.getTime())
										breakEndAfterBreakJob = true;
								}
								catch (Exception ex) { }
							}

							tempCursor.close();
						}
					}
					else // not a break
					{
						suffix = "historyType IN (3, 4) AND historypk < " + startPK + " ORDER BY historypk DESC LIMIT 1";

						tempQuery = holdQuery + suffix;

						tempCursor = new com.almezo.helpers.Cursor(SharedInstance.getDb().rawQuery(tempQuery, deviceArgs));
						tempCursor.moveToFirst();

						if (tempCursor.getCount() > 0)
						{
							try {
								Date tempDate = dateFmt.parse(tempCursor.getString(tempCursor.getColumnIndex("timeStamp")));
								if (tempDate.getTime() > startDate.getTime())
									startBeforeBreakJob = true;
							}
							catch (Exception ex) { }
						}

						tempCursor.close();

						if (!startBeforeBreakJob)
						{
							suffix = "historyType IN (2, 6) AND historypk > " + endPK + " ORDER BY historypk ASC LIMIT 1";

							tempQuery = holdQuery + suffix;

							tempCursor = new com.almezo.helpers.Cursor(SharedInstance.getDb().rawQuery(tempQuery, deviceArgs));
							tempCursor.moveToFirst();

							if (tempCursor.getCount() > 0)
							{
								try {
									Date tempDate = dateFmt.parse(tempCursor.getString(tempCursor.getColumnIndex("timeStamp")));
									if (tempDate.getTime() < endDate.getTime())
										endAfterBreakJob = true;
								}
								catch (Exception ex) { }
							}

							tempCursor.close();
						}

						// The last break end before the job's end row must not be later than the
						// new end, or the job would end before that break resumes.
						if (!startBeforeBreakJob && !endAfterBreakJob)
						{
							suffix = "historyType IN (3) AND historypk < " + endPK + " ORDER BY historypk DESC LIMIT 1";

							tempQuery = holdQuery + suffix;

							tempCursor = new com.almezo.helpers.Cursor(SharedInstance.getDb().rawQuery(tempQuery, deviceArgs));
							tempCursor.moveToFirst();

							if (tempCursor.getCount() > 0)
							{
								try {
									Date tempDate = dateFmt.parse(tempCursor.getString(tempCursor.getColumnIndex("timeStamp")));
									if (tempDate.getTime() > endDate.getTime())
										endBeforeBreak = true;
								}
								catch (Exception ex) { }
							}

							tempCursor.close();
						}

						// The first break start after the job's start row must be strictly later
						// than the new start.
						if (!startBeforeBreakJob && !endAfterBreakJob && !endBeforeBreak)
						{
							suffix = "historyType IN (2) AND historypk > " + startPK + " ORDER BY historypk ASC LIMIT 1";

							tempQuery = holdQuery + suffix;

							tempCursor = new com.almezo.helpers.Cursor(SharedInstance.getDb().rawQuery(tempQuery, deviceArgs));
							tempCursor.moveToFirst();

							if (tempCursor.getCount() > 0)
							{
								try {
									Date tempDate = dateFmt.parse(tempCursor.getString(tempCursor.getColumnIndex("timeStamp")));
									// The comparison is <=, so a break starting exactly at the new
									// job start also fails.
									if (tempDate.getTime() <= startDate.getTime())
										startAfterBreak = true;
								}
								catch (Exception ex) { }
							}

							tempCursor.close();
						}
					}
				}

				// Alerts are tried in a fixed order, so only the first failing rule is shown; a
				// start at or after the end, such as 10:00 to 10:00, gives the start-after-end
				// message.
				if (endFuture)
					SharedInstance.ShowAlert(getResources().getString(R.string.ERROR_TITLE), getResources().getString(R.string.HISTORYERROR_ENDFUTURE), false);
				else if (startFuture)
					SharedInstance.ShowAlert(getResources().getString(R.string.ERROR_TITLE), getResources().getString(R.string.HISTORYERROR_STARTFUTURE), false);
				else if (endDate != null && startDate.getTime() >= endDate.getTime())
					SharedInstance.ShowAlert(getResources().getString(R.string.ERROR_TITLE), getResources().getString(R.string.HISTORYERROR_STARTAFTEREND), false);
				else if (startAfterBreak)
					SharedInstance.ShowAlert(getResources().getString(R.string.ERROR_TITLE), getResources().getString(R.string.HISTORYERROR_STARTAFTERBREAK), false);
				else if (endBeforeBreak)
					SharedInstance.ShowAlert(getResources().getString(R.string.ERROR_TITLE), getResources().getString(R.string.HISTORYERROR_ENDBEFOREBREAK), false);
				else if (breakStartBeforeBreakJob)
					SharedInstance.ShowAlert(getResources().getString(R.string.ERROR_TITLE), getResources().getString(R.string.HISTORYERROR_BREAKSTARTBEFOREBREAKJOB), false);
				else if (breakEndAfterBreakJob)
					SharedInstance.ShowAlert(getResources().getString(R.string.ERROR_TITLE), getResources().getString(R.string.HISTORYERROR_BREAKENDAFTERBREAKJOB), false);
				else if (startBeforeBreakJob)
					SharedInstance.ShowAlert(getResources().getString(R.string.ERROR_TITLE), getResources().getString(R.string.HISTORYERROR_STARTBEFOREBREAKJOB), false);
				else if (endAfterBreakJob)
					SharedInstance.ShowAlert(getResources().getString(R.string.ERROR_TITLE), getResources().getString(R.string.HISTORYERROR_ENDJOBBREAK), false);
				else
				{
					// The default context serves local history; team entries are sent under the
					// team device ID.
					UserContext thisUserContext = new UserContext();

					if(teamDeviceID != null && !teamDeviceID.equals(""))
						thisUserContext = new UserContext(teamDeviceID, "");

					// Falls back to the NOREASON string when the field is empty.
					String reason = getResources().getString(R.string.NOREASON);
					if (reasonText.getText() != null && !reasonText.getText().toString().equals(""))
						reason = reasonText.getText().toString();

					HistoryUpdateAction action = new HistoryUpdateAction();

					// Only a changed start fills the start part of the action and queues a
					// message: type 4 sends a job-start update, type 2 an on-hold update that
					// names the parent job.
					if(startDate != null && startDate.getTime() != finalOriginalStartDate.getTime())
					{
						action.startType = startType;
						action.externalID = historyExternalID;
						action.parentExternalID = parentExternalID;
						action.startDate = dateFmt.format(startDate);
						action.reason = reason;
                        action.originalStartDate = dateFmt.format(finalOriginalStartDate);

						if (startType == 4)
						{
							MessageGenerator.addToMessageQueue(MessageGenerator.generateJobStartUpdate(thisUserContext.getDeviceId(), historyExternalID, startDate, reason));
						}
						else if (startType == 2)
						{
							MessageGenerator.addToMessageQueue(MessageGenerator.generateJobOnHoldUpdate(thisUserContext.getDeviceId(), historyExternalID, parentExternalID, startDate, reason));
						}
					}

					// Only a changed end fills the end part: type 6 sends a job-end update, type 3
					// a resume update that names the parent job.
					if(endDate != null && endDate.getTime() != finalOriginalEndDate.getTime())
					{
						action.endType = endType;
						action.externalID = historyExternalID;
						action.parentExternalID = parentExternalID;
						action.endDate = dateFmt.format(endDate);
						action.reason = reason;
                        action.originalEndDate = dateFmt.format(finalOriginalEndDate);

						if(endType == 6)
						{
							MessageGenerator.addToMessageQueue(MessageGenerator.generateJobEndUpdate(thisUserContext.getDeviceId(), historyExternalID, endDate, reason));
						}
						else if (endType == 3)
						{
							MessageGenerator.addToMessageQueue(MessageGenerator.generateJobResumeUpdate(thisUserContext.getDeviceId(), historyExternalID, parentExternalID, endDate, reason));
						}
					}

                    // externalID is set only in the branches above, so a save with no changed time
                    // registers nothing and just closes the screen.
                    if (action.externalID != null && !action.externalID.equals(""))
                    {
                        Gson gson = new GsonBuilder().create();
					    String json = gson.toJson(action);
                        String recordType = "HistoryUpdate";
                        if(teamDeviceID != null && !teamDeviceID.equals(""))
                            recordType = "TeamHistoryUpdate";

                        // originalStartDate and originalEndDate are filled only for a changed
                        // time, so each check registers an action only for its side; the keys
                        // differ by the start_ or end_ prefix, and both carry the same JSON
                        // holding every change.
                        if (finalOriginalStartDate != null && action.originalStartDate != null && action.originalStartDate.equals(dateFmt.format(finalOriginalStartDate)))
                            SharedInstance.registerPendingAction(recordType, "JobUpdateTime", "start_" + historyExternalID, json);

                        if (finalOriginalEndDate != null && action.originalEndDate != null && action.originalEndDate.equals(dateFmt.format(finalOriginalEndDate)))
                            SharedInstance.registerPendingAction(recordType, "JobUpdateTime", "end_" + historyExternalID, json);

                        // Fired once after registration so the consumer thread handles the newly
                        // registered work.
                        SharedInstance.fireThread(ThreadIdentifier.ConsumerThread, -1);
                    }

					finish();
				}
			}
		});
		
		// Both insert buttons forward the original intent extras plus one flag, isBreak or isTask,
		// to the same insert screen with the same request code.
		insertBreakButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(EditHistory.this, EditHistoryInsert.class);
				Bundle bundle = sourceIntent.getExtras();
				
				bundle.putBoolean("isBreak", true);
				
				intent.putExtras(bundle);
				
				startActivityForResult(intent, ActivityCode.EDITHISTORYINSERT.getValue());
			}
		});

		insertTaskButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(EditHistory.this, EditHistoryInsert.class);
				Bundle bundle = sourceIntent.getExtras();
				
				bundle.putBoolean("isTask", true);
				
				intent.putExtras(bundle);
				
				startActivityForResult(intent, ActivityCode.EDITHISTORYINSERT.getValue());
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        // Any OK result from the insert screen passes OK to this screen's caller and closes it;
        // other results leave the editor open.
        if (resultCode == RESULT_OK) 
        {
        	setResult(RESULT_OK, new Intent());
        	
        	finish();
        }
	}
	
	@Override
	protected void onResume() 
	{
		// hFrag is assigned in both branches of onCreate, so it is set before the first resume.
		hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
		
		super.onResume();
		
		SharedInstance.activityResumed();
		
		String font = SharedInstance.getFont();
		if (font != null) {
			if (font.equals("Large"))
				setTheme(R.style.Theme_Light_BigFont);
		}
	}

	@Override
	protected void onPause() 
	{
		super.onPause();

		// Paired with activityResumed in onResume.
		SharedInstance.activityPaused();
	}
	
	public void addHeaderBarFrag()
	{
		// Both fragments go into R.id.container under the tags that onCreate looks up after
		// recreation.
		FragmentTransaction trans = manager.beginTransaction();
		trans.add(R.id.container, hFrag, "headerBar");
		trans.commit();
	}
	
	public void addConnectionBarFrag()
	{
		FragmentTransaction trans = manager.beginTransaction();
		trans.add(R.id.container, cFrag, "connectionBar");
		trans.commit();
	}
}
