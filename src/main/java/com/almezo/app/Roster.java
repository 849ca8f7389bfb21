/*
 * Shows the user's roster one week at a time, built from stored roster rows plus local dispatch
 * tasks. onCreate reads every RosterData row for the device and splits each row into comma-form
 * entries. It merges in task entries, sorts them by start time and groups them into days and then
 * weeks in rosterWeekData. setCurWeekData copies the week at weekIndex into curWeekData, the list
 * behind the list view. The previous and next buttons move weekIndex within the stored weeks, and
 * tapping a day stores it in selectedDayItem and opens the day view.
 */
package com.almezo.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.app.object.TaskObject;
import com.almezo.helpers.Cursor;
import com.almezo.objects.UserContext;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.SharedInstance;
import com.almezo.util.SimpleArrayAdapter;
import com.almezo.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Roster view
 */
public class Roster extends AppCompatActivity {

	// Identifier for the page title of this activity
	static final int PAGETITLE_RESOURCE = R.string.headings_rosterview;

	ConnectionBarFragment cFrag;
	HeaderBarFragment hFrag;
	FragmentManager manager = getSupportFragmentManager();

	private SimpleArrayAdapter rosterAdapter;
	/**
	 * Weeks in date order. Each pair holds a week label, the formatted first day of that week, and
	 * that week's days. Each day is a label plus one map per entry with timeDisplay, taskDisplay
	 * and, when present, taskLink.
	 */
	private ArrayList<Pair<String, ArrayList<Pair<String, ArrayList<HashMap<String, String>>>>>> rosterWeekData;
	private ArrayList<Pair<String, ArrayList<HashMap<String, String>>>> curWeekData;
	private Activity mActivity;
	private UserContext mUser;
	/**
	 * Index into rosterWeekData of the week on screen; the button handlers keep it between 0 and
	 * the last week.
	 */
	private int weekIndex;

	/**
	 * Holds the day last tapped in the list; it is set just before ScheduleDayView is started and
	 * is not put in the intent.
	 */
	public static Pair<String, ArrayList<HashMap<String, String>>> selectedDayItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roster);

		mActivity = this;

		// verify headerBar and connectionBar are added
		if ((manager.findFragmentByTag("headerBar") == null) && manager.findFragmentByTag("connectionBar") == null) {
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();

			cFrag = new ConnectionBarFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("viewid", R.id.mainlayout);
			cFrag.setArguments(bundle);
			addConnectionBarFrag();
		} else {
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		}

		rosterWeekData = new ArrayList<>();
		curWeekData = new ArrayList<>();
		weekIndex = 0;

		// Defaults to an empty user context and is replaced by the checker user when one is set;
		// its device id selects the roster rows.
		mUser = new UserContext();

		if (SharedInstance.getCheckerUser() != null) {
			mUser = SharedInstance.getCheckerUser();
		}

		// Offset by one to compare against Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7;
		// a config value of 1 gives 2, which is Monday.
		int firstDay = SharedInstance.getConfig().getStartDayOfWeek() + 1;

		final Calendar cal = Calendar.getInstance();
		final SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
		// Task dates are written in UTC with this pattern and the sort reads it back. The sort key
		// is the first 19 characters, exactly the pattern's length.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM RosterData WHERE deviceID = ?", new String[]{String.valueOf(mUser.getDeviceId())}));
		cursor.moveToFirst();

		//this represents the unparsed strings
		ArrayList<String> dataStrings = new ArrayList<String>();

		while(!cursor.isAfterLast()){
			String dataString = cursor.getString(cursor.getColumnIndex("dataString"));
			// Each row may pack several entries separated by semicolons, and all of them are
			// collected into one flat list.
			dataStrings.addAll(Arrays.asList(dataString.split(";")));

			cursor.moveToNext();
		}

		cursor.close();

		// Add local job tasks to the roster data, if applicable
		ArrayList<TaskObject> mTaskArray = new ArrayList<>();
		Tools.populateDispatchTaskArray(mTaskArray);

		for(TaskObject task : mTaskArray) {
			// Local dispatch tasks are encoded in the same comma form as roster rows so they are
			// sorted and grouped alongside them. Commas inside a task name are carried as a
			// look-alike character so they do not shift the fields after it, and are put back when
			// parsed.
			String startDateString = sdf.format(task.getStartDate());
			String endDateString =  sdf.format(task.getEndDate());
			String taskDisplay = ("Job: " + task.getTaskName()).replace(',', '\u201A');

			// Produces start,end,name,link, the same four-field form the parser below reads.
			dataStrings.add(startDateString + "," + endDateString + "," + taskDisplay + "," + task.getTaskLink());
		}

		//sort the dataStrings
		Collections.sort(dataStrings, new Comparator<String>() {
			// Orders entries by their UTC start stamp. If either string is shorter than 19
			// characters or fails to parse, the pair is treated as equal.
			public int compare(String str1, String str2) {
				try{
					Date date1 = sdf.parse(str1.substring(0, 19));
					Date date2 = sdf.parse(str2.substring(0, 19));
					return date1.compareTo(date2);
				}
				catch(Exception E){
					return 0;
				}
			}
		});

		String curDateDisplay = null;
		String curWeekDisplay = null;

		ArrayList<Pair<String, ArrayList<HashMap<String, String>>>> dayDataList = new ArrayList<>();
		ArrayList<HashMap<String, String>> dayData = new ArrayList<>();

		//parse the data strings and create the week data pairs from there
		for(String data : dataStrings){
			// Fields are start, end, optional task text and optional link. Missing trailing fields
			// leave the task empty and the link key absent.
			String[] arr = data.split(",");
			Date startDate = AlmezoDateTime.parseDateFromDataDate(arr[0]);
			Date endDate = AlmezoDateTime.parseDateFromDataDate(arr[1]);

			String task = "";
			if (arr.length > 2) {
				task = arr[2].replace('\u201A', ',');
			}

			String timeDisplay = sdfTime.format(startDate) + "-" + sdfTime.format(endDate);
			String dateDisplay = AlmezoDateTime.formatDateForUserDisplay(startDate, true,false);

			// A new day starts whenever the formatted start date differs from the previous
			// entry's, which relies on the sort above.
			if (curDateDisplay == null || !curDateDisplay.equals(dateDisplay)) {
				if (curDateDisplay != null) {
					if (!curDateDisplay.equals(dateDisplay)) {
						//sort dayData before putting it in the pair
						Collections.sort(dayData, new Comparator<HashMap<String, String>>() {
							public int compare(HashMap<String, String> data1, HashMap<String, String> data2) {
								String timeDisplay1 = data1.get("timeDisplay");
								String timeDisplay2 = data2.get("timeDisplay");
								timeDisplay1 = timeDisplay1.substring(0, timeDisplay1.indexOf("-"));
								timeDisplay2 = timeDisplay2.substring(0, timeDisplay2.indexOf("-"));

								try {
									Date date1 = sdfTime.parse(timeDisplay1);
									Date date2 = sdfTime.parse(timeDisplay2);
									return date1.compareTo(date2);
								} catch (Exception E) {
									return 0;
								}
							}
						});

						// The finished day joins the current week's list before the week check
						// below, so it lands in the week that was open when it ended.
						dayDataList.add(new Pair<>(curDateDisplay, dayData));
						dayData = new ArrayList<>();
						curDateDisplay = dateDisplay;
					}
				} else {
					curDateDisplay = dateDisplay;
				}

				// Determine the weekday display for the current weekday and adjust
				// for weekday start id and setting
				cal.setTime(startDate);
				// Steps back to the first day of the week. With firstDay 2, a Wednesday (4) gives
				// 2 and moves back two days to Monday. A Sunday (1) gives -1, corrected to 6, so
				// it moves back six days to the previous Monday.
				int dayOfWeekIndex = cal.get(Calendar.DAY_OF_WEEK) - firstDay;
				if (dayOfWeekIndex < 0) {
					dayOfWeekIndex += 7;
				}
				cal.add(Calendar.DAY_OF_YEAR, (dayOfWeekIndex * -1));
				// The week is labelled by its first day's date; a change of label closes the
				// current week and starts a new one.
				dateDisplay = AlmezoDateTime.formatDateForUserDisplay(cal.getTime(), false, false);

				if (curWeekDisplay != null) {
					if (!curWeekDisplay.equals(dateDisplay)) {
						rosterWeekData.add(new Pair<>(curWeekDisplay, dayDataList));
						dayDataList = new ArrayList<>();
						curWeekDisplay = dateDisplay;
					}
				} else {
					curWeekDisplay = dateDisplay;
				}
			}

			HashMap<String, String> dayEntry = new HashMap<>();
			dayEntry.put("timeDisplay", timeDisplay);
			dayEntry.put("taskDisplay", task);
			if (arr.length > 3) {
				dayEntry.put("taskLink", arr[3]);
			}
			dayData.add(dayEntry);
		}

		// The loop stores a day or week only when the next one starts, so the last open day and
		// week are added here. With no entries at all nothing is added and rosterWeekData stays
		// empty.
		if (dayData.size() > 0) {
			dayDataList.add(new Pair<>(curDateDisplay, dayData));
		}
		if (dayDataList.size() > 0) {
			rosterWeekData.add(new Pair<>(curWeekDisplay, dayDataList));
		}

		rosterAdapter = new SimpleArrayAdapter(this, 0, curWeekData, R.layout.activity_roster_dayline);
		ListView rosterList = findViewById(R.id.rosterList);
		rosterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedDayItem = curWeekData.get(position);

				Intent dayView = new Intent(Roster.this, ScheduleDayView.class);
				Roster.this.startActivity(dayView);
			}
		});
		rosterList.setAdapter(rosterAdapter);

		setCurWeekData();
		ImageView prevBtn = (ImageView) findViewById(R.id.rosterPrevBtn);
		ImageView nextBtn = (ImageView) findViewById(R.id.rosterNextBtn);
		updateButtonDisplay();

		prevBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				synchronized(rosterWeekData) {
					// Both buttons lock rosterWeekData while changing weekIndex and stay inside
					// its range, so a press at either end only refreshes the button tint.
					if (weekIndex > 0) {
						weekIndex--;
						setCurWeekData();
					}

					updateButtonDisplay();
				}
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				synchronized(rosterWeekData) {
					if (weekIndex + 1 < rosterWeekData.size()) {
						weekIndex++;
						setCurWeekData();
					}

					updateButtonDisplay();
				}
			}
		});
	}

	private void updateButtonDisplay() {
		ImageView prevBtn = (ImageView) findViewById(R.id.rosterPrevBtn);
		ImageView nextBtn = (ImageView) findViewById(R.id.rosterNextBtn);

		// At the first or last week the matching button gets a semi-transparent grey filter, and a
		// null filter restores the normal look. The buttons stay clickable; the range checks in
		// the listeners stop the movement.
		if (weekIndex == 0) {
			prevBtn.setColorFilter(Color.argb(150, 200, 200, 200));
		} else {
			prevBtn.setColorFilter(null);
		}

		if (weekIndex + 1 == rosterWeekData.size()) {
			nextBtn.setColorFilter(Color.argb(150, 200, 200, 200));
		} else {
			nextBtn.setColorFilter(null);
		}
	}

	/**
	 * Refills curWeekData in place from the week at weekIndex and sets the title to that week's
	 * label. With no weeks the list is left empty and the title unchanged, and the adapter is
	 * notified in both cases.
	 */
	private void setCurWeekData() {
		curWeekData.clear();
		TextView title = (TextView)findViewById(R.id.rosterTitle);

		if (rosterWeekData != null && rosterWeekData.size() > 0) {
			title.setText(rosterWeekData.get(weekIndex).first);
			curWeekData.addAll(rosterWeekData.get(weekIndex).second);
		}

		rosterAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
		SharedInstance.setCurrentActivity(this);

		SharedInstance.activityResumed();

		super.onResume();
	}

	//######
	//Method for adding header bar fragment
	//@param void
	//@return void
	//######
	public void addHeaderBarFrag(){
		FragmentTransaction fragTransaction = manager.beginTransaction();
		fragTransaction.add(R.id.container, hFrag, "headerBar");
		fragTransaction.commit();
	}

	//######
	//Method for adding connection bar fragment
	//@param void
	//@return void
	//######
	public void addConnectionBarFrag(){
		FragmentTransaction fragTransaction = manager.beginTransaction();
		fragTransaction.add(R.id.container, cFrag, "connectionBar");
		fragTransaction.commit();
	}

	@SuppressWarnings("ConstantConditions")
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem mi;
		mi = menu.findItem(R.id.scheduleview);
		// The schedule overview item from the shared menu is disabled and hidden on this screen.
		mi.setEnabled(false).setVisible(false).setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						Intent scheduleView = new Intent(Roster.this, ScheduleOverview.class);
						Roster.this.startActivity(scheduleView);

						return true;
					}
				});

		return true;
	}
}
