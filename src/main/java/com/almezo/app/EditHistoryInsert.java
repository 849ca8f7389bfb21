/*
 * Lets the user insert a task, break or clock event into an existing history entry. onCreate loads
 * the rows that match the passed external ID. It reads TeamMemberHistory when a team device ID is
 * given, otherwise history. The start row (types 4 or 2) and end row (types 6 or 3) give the
 * original time bounds. The user picks an item from a two-level task spinner and moves the start
 * and end times with a time-picker popup. The save handler checks those times against the bounds,
 * writes a pendingInsertEventSet row, queues an insert-event-set message and finishes. An
 * "inserteventdone" local broadcast also closes the page; its receiver is registered at the end of
 * onCreate and unregistered in onDestroy.
 */
package com.almezo.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.helpers.Cursor;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.almezo.util.SimpleArrayAdapter;
import com.almezo.util.TableObjects.CustomLabelTableObject;
import com.almezo.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Every piece of state this screen edits lives in the fields below, and the listeners created in
 * onCreate read and write them directly.
 */
public class EditHistoryInsert extends AppCompatActivity {
	// Header bar Fragment:
	FragmentManager manager = getSupportFragmentManager();
	HeaderBarFragment hFrag;
	// Connection bar Fragment:
	ConnectionBarFragment cFrag;
    // Resource:
    static final int PAGETITLE_RESOURCE = R.string.INSERTHISTORY;
    
    /**
     * Set only when the start row has type 2: the external ID of the nearest earlier type-4 row.
     */
    String parentExternalID;
    /**
     * Decoded note of the start row; the save handler replaces it with its encoded form before
     * writing it out.
     */
    String parentNote;
    /**
     * Editable start time; the time-picker listener replaces it and the save handler validates and
     * stores it.
     */
    Date startDate;
    /**
     * Type of the start row (4 or 2); 2 triggers the parent lookup.
     */
    int startType;
    /**
     * historyPK of the start row, used to find the record one below it and the earlier type-4
     * parent.
     */
    int startPK;
    /**
     * Original start bound; it stays fixed while startDate is edited and feeds every range check
     * on save.
     */
    Date origStartDate;
    String historyExternalID;
    /**
     * Type of the end row (6 or 3); stays 0 when no end row is found.
     */
    int endType;
    Date endDate;
    int endPK;
    /**
     * Original end bound; set to the current time when no end row exists.
     */
    Date origEndDate;
    private String teamDeviceID;

    /**
     * Lets the anonymous listeners and the broadcast receiver call setResult and finish on this
     * activity.
     */
    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        // setTheme runs before setContentView, so the inflated layout picks up the large-font
        // theme.
        if (SharedInstance.getFont().equals("Large")) {
            setTheme(R.style.Theme_Light_BigFont);
        }

        // Setup page.
        setContentView(R.layout.history_insert);

        // Setup header and connection bars.
        if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null) {
            // Initialise Header bar Fragment
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();
            // Initialise Connection bar Fragment
            cFrag = new ConnectionBarFragment();
            // Put a reference to the container view in the argument bundle.
            Bundle cFragProps = new Bundle();
            // Hands the connection bar the id of the main layout under the key "viewid".
            cFragProps.putInt("viewid", R.id.mainlayout);
            cFrag.setArguments(cFragProps);
            addConnectionBarFrag();
        }
        else {
            hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
        }
        
        // Get Intent information :
        Intent iStart = getIntent();
        historyExternalID = iStart.getStringExtra("externalID");
        teamDeviceID = iStart.getStringExtra("teamDeviceID");
        // Chooses break mode: break labels, the break item list, no clock option and
        // break-specific validation on save.
        boolean isBreak = iStart.getBooleanExtra("isBreak", false);

        // Get task information :
        SimpleDateFormat dfm = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        // Stored timestamps are UTC, so parsing and the first display both use UTC. Later edits
        // are shown through AlmezoDateTime instead.
        dfm.setTimeZone(TimeZone.getTimeZone("UTC"));
        startDate = null;
        endDate = null;
        
        String tableName;
        String[] tableArgs;
        // A non-empty team device ID switches every query to that member's rows in
        // TeamMemberHistory.
        if (teamDeviceID != null && !teamDeviceID.equals("")) {
        	// The WHERE clause is part of the table string, so the one SELECT below serves both
        	// tables with matching argument arrays.
        	tableName = "TeamMemberHistory WHERE deviceID = ? AND externalID = ?";
        	tableArgs = new String[] { teamDeviceID, String.valueOf(historyExternalID) };
        }
        else {
        	tableName = "history WHERE externalID = ?";
        	tableArgs = new String[] { String.valueOf(historyExternalID) };
        }
        
        Cursor c = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM " + tableName, tableArgs));
        c.moveToFirst();
        // Every matching row is visited; if several rows share a type group, the last one read
        // sets the values.
        while (!c.isAfterLast()) {
			int histType = c.getInt(c.getColumnIndex("historyType"));
			String timestamp = c.getString(c.getColumnIndex("timeStamp"));

        	if (histType == 4 || histType == 2) {
				parentNote = SharedInstance.decodeString(c.getString(c.getColumnIndex("historyMessage")));
        	}
        	
			if (histType == 4 || histType == 2) {
				// Store start timestamp 
				try {
					// The pk and type are assigned before parsing, so a parse failure still
					// records them while the dates keep their earlier values.
					startPK = c.getInt(c.getColumnIndex("historyPK"));
					startType = histType;
					startDate = dfm.parse(timestamp);
					// Parsing twice gives origStartDate its own Date object, apart from startDate.
					origStartDate = dfm.parse(timestamp);
				} catch (Exception e) { }
			}
			else if (histType == 6 || histType == 3) {
				// Store end timestamp 
				try {
					endType = histType;
					endDate = dfm.parse(timestamp);
					origEndDate = dfm.parse(timestamp);
				} catch (Exception e) { }
			}
			c.moveToNext();
        }
        c.close();
        
        // Looks for a type-0 record directly below the start row; if none exists, the "include
        // clock" option is hidden further down.
        String sql = "SELECT 1 FROM history WHERE historyType = 0 AND historyPK = " + (startPK - 1);
        Cursor cursor2 = new Cursor(SharedInstance.getDb().rawQuery(sql, null));
        boolean parentRecordExists = (cursor2.getCount() == 0) ? false : true; 
        cursor2.close();
        
        parentExternalID = null;
        // For a type-2 start, the parent is the closest type-4 row with a smaller historyPK, found
        // through DESC ordering and LIMIT 1.
        if (startType == 2) {
        	String sql2;
        	String[] sql2Args;
        	if (teamDeviceID != null && !teamDeviceID.equals("")) {
        		sql2 = "SELECT * FROM TeamMemberHistory WHERE deviceID = ? AND historyType = 4 AND historyPK < " + startPK + " ORDER BY historyPK DESC LIMIT 1"; 
        		sql2Args = new String[] { teamDeviceID };
        	}
        	else {
        		sql2 = "SELECT * FROM history WHERE historyType = 4 AND historyPK < " + startPK + " ORDER BY historyPK DESC LIMIT 1";
        		sql2Args = null;
        	}
        	Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(sql2, sql2Args));
        	cursor.moveToFirst();
        	parentExternalID = cursor.getString(cursor.getColumnIndex("externalID"));
        }
        final TextView startText = (TextView) findViewById(R.id.startText);
        final TextView endText = (TextView) findViewById(R.id.endText);

        // With no end row, the original span is treated as running until now.
        if (origEndDate == null) {
           origEndDate = new Date();
        }
        
        // The proposed end starts one minute after the loaded start, whatever end row was read;
        // for example, 09:59:30 becomes 10:00:30 because Calendar rolls the minute into the hour.
        Calendar cAfter = Calendar.getInstance();
        cAfter.setTime(startDate);
        cAfter.set(Calendar.MINUTE, cAfter.get(Calendar.MINUTE) + 1);

        endDate = cAfter.getTime();
        
        // This first display goes through the UTC formatter; later picker edits are shown with
        // AlmezoDateTime.
        startText.setText(dfm.format(startDate));
        endText.setText(dfm.format(endDate));
        
        // Task selection views.
        final TextView breakTitle = (TextView) findViewById(R.id.taskBreakTitle);
        final TextView subTaskTitle = (TextView) findViewById(R.id.subTaskTitle);
        final Spinner taskSpinner = (Spinner) findViewById(R.id.taskSpinner);
        final Spinner subTaskSpinner = (Spinner) findViewById(R.id.subTaskSpinner);
        final EditText taskCustom = (EditText) findViewById(R.id.taskCustom);
        final CheckBox includeClockCheck = (CheckBox) findViewById(R.id.includeClockCheck);
        final LinearLayout cbox = (LinearLayout) findViewById(R.id.includeClockContainer);

        // Title text.
		final TextView taskCustomTitle = (TextView) findViewById(R.id.taskCustomTitle);
    	// In break mode the titles switch to break strings and the clock-link container is hidden.
    	if (isBreak) {
    		// Task/break text.
    		String defBreakCustomTitle = getString(R.string.CUSTOMBREAK);
    		breakTitle.setText(getString(R.string.BREAK));
    		taskCustomTitle.setText(defBreakCustomTitle);
    		// No clocking for breaks.
    		cbox.setVisibility(View.GONE);
		} else {
			String defTaskCustomTitle = getString(R.string.CUSTOMTASK);
			CustomLabelTableObject clt = SharedInstance.getCustomLabelTable();
			// A non-empty custom task label from the label table replaces the default custom-task
			// title; the save handler repeats this so it can recognise the custom entry by its
			// display text.
			String custTaskTitle = ((clt.getCustomTaskLabel() != null) && !clt.getCustomTaskLabel().equals("")) ? clt.getCustomTaskLabel()
					: defTaskCustomTitle;
			taskCustomTitle.setText(custTaskTitle);
    	}
    	// Without the type-0 record found above, a task cannot be linked to the clock.
    	if (!parentRecordExists){
    		cbox.setVisibility(View.GONE);
    	}

    	// Check break/task.
		final ArrayList<HashMap<String, String>> finalParentItems = isBreak ? Tools.populateTaskItems(null, true)
				: Tools.populateTaskItems("__INVALID");
		final SimpleArrayAdapter parentAdapter = new SimpleArrayAdapter(this, 0, finalParentItems);
    	taskSpinner.setAdapter(parentAdapter);
    	
    	// Check task spinner.
    	taskSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Each selection resets the subtask spinner and the custom field, so state from
				// the previous item never stays visible.
				subTaskTitle.setVisibility(View.GONE);
				taskCustomTitle.setVisibility(View.GONE);
				taskCustom.setText("");
				taskCustom.setVisibility(View.GONE);
				subTaskSpinner.setAdapter(null);
				subTaskSpinner.setSelected(false);
				subTaskSpinner.setVisibility(View.GONE);
				// Position 0 is the top-level custom entry, which only shows the free-text field.
				if (arg2 == 0) {
					// At top level, show custom task and label.
					taskCustom.setVisibility(View.VISIBLE);
					taskCustomTitle.setVisibility(View.VISIBLE);
				} else {
					// Either custom break or task selected.
					HashMap<String, String> topItem = finalParentItems.get(arg2);
					// The subtask spinner appears only when the chosen item has subtasks; its
					// adapter is rebuilt from that item's taskLink.
					if (TaskSelectActivity.hasSubtask(topItem.get("taskLink"))) {
						// New array for selected parent.
						ArrayList<HashMap<String, String>> curChildItems = Tools.populateTaskItems(topItem.get("taskLink"));
						SimpleArrayAdapter childAdapter = new SimpleArrayAdapter(EditHistoryInsert.this, 0, curChildItems);
						subTaskSpinner.setAdapter(childAdapter);
						// Check sub task spinner.
						subTaskSpinner
								.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										// A subtask change hides the custom field again unless the
										// subtask at position 0 is chosen.
										taskCustomTitle
												.setVisibility(View.GONE);
										taskCustom.setText("");
										taskCustom
												.setVisibility(View.GONE);
										if (arg2 == 0) {
											// At second level, show custom task and label.
											taskCustom
													.setVisibility(View.VISIBLE);
											taskCustomTitle
													.setVisibility(View.VISIBLE);
										}
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> arg0) { }

								});
						subTaskSpinner.setVisibility(View.VISIBLE);
						subTaskTitle.setVisibility(View.VISIBLE);
						// The custom field is shown with the subtask spinner, and the subtask
						// listener above then hides or keeps it.
						taskCustom.setVisibility(View.VISIBLE);
						taskCustomTitle.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
    	});
    	
        final Button startEdit = (Button) findViewById(R.id.startEdit);
        final Button endEdit = (Button) findViewById(R.id.endEdit);

        // One listener serves both buttons; identity against startEdit or endEdit picks the date
        // to edit, and any other view falls back to start.
        View.OnClickListener dateEdit = new View.OnClickListener() {
        	@Override
        	public void onClick(final View v) {
	    		String typeString;
	    		if (v == startEdit) {
	    			typeString = "start";
	    		}
	    		else if (v == endEdit) {
	    			typeString = "end";
	    		}
	    		else {
	    			typeString = "start";
	    		}
	    		
        		// A new popup and picker are inflated on every click, starting from the current
        		// value of the chosen date.
        		final View popupView = getLayoutInflater().inflate(R.layout.history_edittimepopup, null);
        		
        		TimePicker timePicker = (TimePicker) popupView.findViewById(R.id.historyTimePicker);
        		Calendar startDateTemp = Calendar.getInstance();
        		if (typeString.equals("start")) {
        			startDateTemp.setTime(startDate);
        		}
        		else if (typeString.equals("end")) {
        			startDateTemp.setTime(endDate);
        		}
        		// The picker starts at the date's hour and minute in the default time zone, read
        		// through Calendar.getInstance().
        		timePicker.setCurrentHour(startDateTemp.get(Calendar.HOUR_OF_DAY));
        		timePicker.setCurrentMinute(startDateTemp.get(Calendar.MINUTE));
        		// Copied into a final local so the inner listener can read it.
        		final String typeString2 = typeString; 
        		timePicker.setOnTimeChangedListener(new android.widget.TimePicker.OnTimeChangedListener() {
        			@Override
        			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        				// Only the hour and minute change and the seconds are zeroed; the calendar
        				// day is kept. For example, 09:15:42 with the picker at 10:05 becomes
        				// 10:05:00 on the same day.
        				Calendar dateTemp = Calendar.getInstance();
        				if (typeString2.equals("start")) {
                			dateTemp.setTime(startDate);
        					dateTemp.set(Calendar.HOUR_OF_DAY, view.getCurrentHour());
       						dateTemp.set(Calendar.MINUTE, view.getCurrentMinute());
       						dateTemp.set(Calendar.SECOND, 0);
       						startDate = dateTemp.getTime();
	    					// The first 19 characters of generateTimeStamp are shown as the
	    					// date-time text.
	    					startText.setText(AlmezoDateTime.generateTimeStamp(startDate).substring(0, 19));
                		}
                		else if (typeString2.equals("end")) {
                			dateTemp.setTime(endDate);
        					dateTemp.set(Calendar.HOUR_OF_DAY, view.getCurrentHour());
       						dateTemp.set(Calendar.MINUTE, view.getCurrentMinute());
       						dateTemp.set(Calendar.SECOND, 0);
	        				endDate = dateTemp.getTime();
	    					endText.setText(AlmezoDateTime.generateTimeStamp(endDate).substring(0, 19));
                		}
        			}
        		});
        		
        		final PopupWindow pw = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, 
        				LinearLayout.LayoutParams.WRAP_CONTENT);
        		// Set focusable for click outside.
        		pw.setFocusable(true);
        		// Set white background.
        		pw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        		// Place under button.
                int[] location = new int[2];
                int y = location[1];
                int x = v.getHeight();
                // Fills location with the button's screen position; the popup is shown centred
                // just below the button, at its top edge plus its height.
                v.getLocationOnScreen(location);
                pw.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1]+v.getHeight());
                
                // Handle popup window in screen.
                popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                  @Override
                  public void onGlobalLayout() {

                      int[] location = new int[2];
                      popupView.getLocationOnScreen(location);

                      int popupWinLocationY = location[1] + popupView.getHeight();

                      Display display = getWindowManager().getDefaultDisplay();
                      DisplayMetrics outMetrics = new DisplayMetrics();
                      display.getMetrics(outMetrics);

                      int deviceHeight = outMetrics.heightPixels;

                      if (deviceHeight < popupWinLocationY){

                          // Move the popup up so it fits on screen.
                          int[] containerLocation = new int[2];
                          pw.getContentView().getLocationOnScreen(containerLocation);

                          pw.update(0, containerLocation[1] - (popupWinLocationY-deviceHeight), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);

                      }

                      // The listener removes itself after its first run, so the adjustment happens
                      // once per popup; API levels before Jelly Bean need the older method name.
                      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

                          popupView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                      } else {

                          popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                      }

                  }
               });
                
        	}
        };
        
        startEdit.setOnClickListener(dateEdit);
        
        endEdit.setOnClickListener(dateEdit);
        
        // Save the inserted event.
        final Button saveButton = (Button) findViewById(R.id.savebutton);
        // Reads the selection, validates the times, builds the labels and IDs, then stores and
        // queues the insert before closing.
        saveButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		boolean linkToClock = includeClockCheck.isChecked();
        		HashMap<String, String> selectedItem = null;
        		// The subtask choice counts only while its spinner is visible; selectedItem2 is
        		// always the top-level item.
        		if (subTaskSpinner.getVisibility() == View.VISIBLE) {
        			selectedItem = (HashMap<String, String>) subTaskSpinner.getSelectedItem();
        		}
        		HashMap<String, String> selectedItem2 = (HashMap<String, String>) taskSpinner.getSelectedItem();
        		
        		String tags = "";
        		if (isBreak) {
        			String taskLink = selectedItem2.get("taskLink");
        			// A non-empty subtask taskLink takes precedence when deciding whether the
        			// break is a meal break.
        			if (selectedItem != null && !selectedItem.get("taskLink").equals("")) {
        				taskLink = selectedItem.get("taskLink");
        			}
        				if (SharedInstance.isMealBreak(taskLink)) {
        					// Meal break. 
        					tags = "mealbreak";
        				}
        		}
        		
        		// Breaks must start before they end and lie strictly inside the original span; an
        		// edge equal to a bound fails.
        		if (isBreak) {
        			if (startDate.compareTo(endDate) >= 0) {
        				Toast.makeText(EditHistoryInsert.this, getString(R.string.inserterror_startbeforeend), Toast.LENGTH_LONG).show();
        				return;
        			}
        			if (startDate.compareTo(origStartDate) <= 0  || startDate.compareTo(origEndDate) >= 0) {
        				Toast.makeText(EditHistoryInsert.this, getString(R.string.inserterror_startwithintask), Toast.LENGTH_LONG).show();
        				return;
        			}
        			if (endDate.compareTo(origStartDate) <= 0 || endDate.compareTo(origEndDate) >= 0) {
        				Toast.makeText(EditHistoryInsert.this, getString(R.string.inserterror_endaftertaskstart), Toast.LENGTH_LONG).show();
        				return;
        			}
        		}
        		else {
        			// Clock-linked tasks must start before they end, and both times must be at or
        			// before the original start.
        			if (linkToClock) {
        				if (startDate.compareTo(endDate) >= 0) {
        					Toast.makeText(EditHistoryInsert.this, getString(R.string.inserterror_startbeforeend), Toast.LENGTH_LONG).show();
            				return;
        				}
        				if (startDate.compareTo(origStartDate) > 0) {
        					Toast.makeText(EditHistoryInsert.this, getString(R.string.inserterror_startbeforetaskstart), Toast.LENGTH_LONG).show();
        					return;
        				}
        				if (endDate.compareTo(origStartDate) > 0) {
        					Toast.makeText(EditHistoryInsert.this, getString(R.string.inserterror_endbeforetaskstart), Toast.LENGTH_LONG).show();
        					return;
        				}
        				
        			}
        			else {
	        			// Plain tasks must start before they end and lie inside the original span,
	        			// bounds included, but may not cover exactly the whole span.
	        			if (startDate.compareTo(endDate) >= 0) {
	        				Toast.makeText(EditHistoryInsert.this, getString(R.string.inserterror_startbeforeend), Toast.LENGTH_LONG).show();
	        				return;
	        			}
	        			if (startDate.compareTo(origStartDate) < 0 || startDate.compareTo(origEndDate) > 0) {
	        				Toast.makeText(EditHistoryInsert.this, getString(R.string.inserterror_startwithintask), Toast.LENGTH_LONG).show();
	        				return;
	        			}
	        			if (endDate.compareTo(origStartDate) < 0 || endDate.compareTo(origEndDate) > 0) {
	        				Toast.makeText(EditHistoryInsert.this, getString(R.string.inserterror_endaftertaskstart), Toast.LENGTH_LONG).show();
	        				return;
	        			}
	        			if (startDate.compareTo(origStartDate) == 0 && endDate.compareTo(origEndDate) == 0) {
	        				Toast.makeText(EditHistoryInsert.this, getString(R.string.inserterror_bothnotequaltask), Toast.LENGTH_LONG).show();
	        				return;
	        			}
        			}
        		}
        		
    			// Same label logic as the title setup, so a custom label set by the user is still
    			// recognised as the custom entry.
    			String defTaskCustomTitle = getString(R.string.CUSTOMTASK);
				CustomLabelTableObject clt = SharedInstance.getCustomLabelTable();
				String custTaskTitle = ((clt.getCustomTaskLabel() != null) && !clt.getCustomTaskLabel().equals("")) ? clt.getCustomTaskLabel()
						: defTaskCustomTitle;
        		// Marks that the user's typed text replaces the chosen item's label.
        		int customSet = 0;
        		String displayVal = (String) selectedItem2.get("display");
        		// With a subtask, the label reads "parent, child", for example "Cleaning,
        		// Windows"; a custom subtask puts the typed text in place of the child.
        		if (selectedItem != null) {
					String localText = (String) selectedItem.get("display");
					if (localText.equals(getString(R.string.CUSTOMBREAK))
							|| localText.equals(custTaskTitle)) {
						localText = taskCustom.getText().toString();
						customSet = 1;
					}
            		displayVal = displayVal + ", " + localText;
        		}
        		
        		String eventSetID = MessageGenerator.generateExternalID();
        		// The subtask's taskLink wins when there is one; otherwise the top-level item's
        		// taskLink is used.
        		String taskLink = (selectedItem != null) ? (String) selectedItem.get("taskLink") : (String) selectedItem2.get("taskLink");
        		Date startDateLocal = startDate;
        		Date endDateLocal = endDate;
        		// eventType is filled only for tasks; breakType and breakTaskLink only for breaks.
        		String eventType = isBreak ? null : taskLink;
        		String breakType = isBreak ? displayVal : null;
        		String breakTaskLink = isBreak ? taskLink : null;
        		// Also flags the top-level custom entry, whose display text matches the
        		// custom-break string or the custom-task title.
        		if (displayVal.equals(getString(R.string.CUSTOMBREAK))
        				|| displayVal.equals(custTaskTitle)) {
        			customSet = 1;
        		}
        		// A top-level custom task takes the typed text as its label.
        		if (!isBreak && customSet != 0 && selectedItem == null) {
        			displayVal = taskCustom.getText().toString();
        		} else if (isBreak && customSet != 0) {
        			if (selectedItem == null) {
        				displayVal = taskCustom.getText().toString();
        			}
        			breakType = displayVal;
        			breakTaskLink = "1";
        		}
        		// The break and clock checks decide the message type: "break", then "clock" when
        		// the checkbox is ticked, otherwise "task".
        		String eventTypeString = isBreak ? "break" : linkToClock ? "clock" : "task";
        		
        		String extID1 = eventSetID;
        		String extID2 = "";
        		// Breaks send the existing history's external ID as the first ID, not the new
        		// event-set ID.
        		if (isBreak) {
        			extID1 = historyExternalID;
        			eventTypeString = "break";
        		}
        		else if (!isBreak && (startDateLocal.compareTo(origStartDate) != 0
        				&& endDateLocal.compareTo(origEndDate) != 0)) {
        			try { Thread.sleep(1200); } catch (Exception ex) {}
        			extID2 = MessageGenerator.generateExternalID();
        		}
        		
        		// The team device ID replaces the own device ID whenever it is non-null; only a
        		// null check is made here.
        		String stringsessionid = SharedInstance.getDeviceID();
        		if (teamDeviceID != null) {
        			stringsessionid = teamDeviceID;
        		}
        		String encodedStringSessionID = SharedInstance.encodeString(stringsessionid);
        		String encodedText = SharedInstance.encodeString(displayVal);
        		parentNote = SharedInstance.encodeString(parentNote);
        		
        		// INSERT ... SELECT takes twelve bound values in column order; times are stored as
        		// epoch milliseconds and the original bounds go to baseTaskStart and baseTaskEnd.
        		String insertRecordSQL = "INSERT INTO pendingInsertEventSet(deviceID, InsertEventSetID, eventType, start, end, note, relatedExtId, origNote, baseTaskStart, baseTaskEnd, secondaryExtId, tags) " +
        				"SELECT ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?";

        		SharedInstance.getDb().execSQL(insertRecordSQL, new Object[] {
        				String.valueOf(encodedStringSessionID), eventSetID, eventTypeString, startDateLocal.getTime(), endDateLocal.getTime(),
        				String.valueOf(encodedText), String.valueOf(historyExternalID), String.valueOf(parentNote), origStartDate.getTime(), origEndDate.getTime(),
        				extID2, tags });
        		
        		// Queue the insert event set message.
        		String msgString = MessageGenerator.generateInsertEventSet(eventSetID, extID1, eventTypeString, eventType, startDateLocal, endDateLocal, encodedText, breakType, breakTaskLink, extID2);
        		MessageGenerator.addToMessageQueue(msgString);
        		
        		// Fires the consumer thread and then starts a receive, so the queued message goes
        		// out without waiting.
        		SharedInstance.fireThread(ThreadIdentifier.ConsumerThread, -1);
        		// initiate send.
    			SharedInstance.queueReceive();

    			// Close the page and return.
    			mActivity.setResult(Activity.RESULT_OK, null);
                mActivity.finish();        		
        	}
        });
        
        LocalBroadcastManager.getInstance(this)
        .registerReceiver(mMessageReceiver,
        		new IntentFilter("AlmezoActivityCall"));
        
    }
    
    /**
     * Guards the receiver body so two broadcasts are not handled at once.
     */
    private Object BroadcastLock = new Object();
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
  		@Override
  		  public void onReceive(Context context, Intent intent) {
    		Bundle message = intent.getExtras();
    		Intent i;
    		if (message != null) {
    			synchronized(BroadcastLock) {
       				// Only a "call" extra equal to "inserteventdone" has an effect; anything else
       				// is ignored.
       				if (message.get("call") != null) {
       					if (((String)message.get("call")).equals("inserteventdone")) {
       						// Close the page.
       	                    i = new Intent();
       	                    mActivity.setResult(Activity.RESULT_OK, i);
       	                    mActivity.finish();
       					}
       				}
    			}
    		}
    		
    	}
    };
    
    /**
     * hFrag is set in both branches of onCreate, so the title can be set before super.onResume.
     */
    @Override
    protected void onResume() {
	    // Update page title via fragment.
        hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
        
        super.onResume();
        
        // Paired with activityPaused in onPause, so SharedInstance sees this activity's foreground
        // state.
        SharedInstance.activityResumed();
        
        String pref = SharedInstance.getFont();

        // Repeats the large-font check from onCreate, with a null guard on the preference.
        if (pref != null) {
            if (pref.equals("Large")) {
                setTheme(R.style.Theme_Light_BigFont);
            }
        }
        
    }

    @Override
    protected void onPause() {
    	super.onPause();
        
    	SharedInstance.activityPaused();
    	
    }
    
    /**
     * Add the header bar fragment.
     */
    public void addHeaderBarFrag() {
    	// Both bars go into R.id.container under the tags that onCreate looks up on recreation.
    	FragmentTransaction ft = manager.beginTransaction();
		ft.add(R.id.container, hFrag, "headerBar");
		ft.commit();
    }

    /**
     * Add the connection bar fragment.
     */
    public void addConnectionBarFrag() {
    	FragmentTransaction ft = manager.beginTransaction();
    	ft.add(R.id.container, cFrag, "connectionBar");
    	ft.commit();
    }
    
    @Override
    public void onDestroy() {
    	// Balances the registration at the end of onCreate, so the broadcast manager keeps no
    	// reference to this finished activity.
    	super.onDestroy();
    	// Unregister since the activity is about to be closed.
    	LocalBroadcastManager.getInstance(this)
    	.unregisterReceiver(mMessageReceiver);

    }

}
