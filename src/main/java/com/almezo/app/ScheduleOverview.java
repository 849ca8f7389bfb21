/*
 * Builds a week-by-week roster for the current device. onCreate reads the semicolon-separated
 * entries stored in RosterData for the device, adds one entry per dispatch task, and sorts them
 * all by start time. It then walks the sorted entries once, grouping them into days and the days
 * into weeks. The result goes into rosterWeekData as pairs of week-start label and list of (day
 * label, list of (time range, description)). The header and connection bars are added once and
 * reused by tag after recreation.
 */
package com.almezo.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.widget.CalendarView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.app.object.TaskObject;
import com.almezo.helpers.Cursor;
import com.almezo.objects.UserContext;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleOverview extends AppCompatActivity {
	
	static final int PAGETITLE_RESOURCE = R.string.headings_scheduleview; // Don't forget to also set the page title in onResume
	
	FragmentManager manager = getSupportFragmentManager();
	
	HeaderBarFragment hFrag;
	ConnectionBarFragment cFrag;
	
	private UserContext mUser;
	private ArrayList<Pair<String, ArrayList>> rosterWeekData;
	private Activity mActivity;
	
	CalendarView scheduleCalendar = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		mActivity = this;
		
		if(manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null )
		{
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();
			
			cFrag = new ConnectionBarFragment();
			
			// Set arguments on this fragment.
			Bundle args = new Bundle();
			args.putInt("viewid", R.id.mainlayout);
			cFrag.setArguments(args);
			
			addConnectionBarFrag();
		}else{
			hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
		}
		
		
		rosterWeekData = new ArrayList();
		mUser = new UserContext();
		if(SharedInstance.getCheckerUser() != null){
			mUser = SharedInstance.getCheckerUser();
		}
		
		scheduleCalendar = (CalendarView) findViewById(R.id.scheduleCalendar);
		
		// Shifted by one to line up with Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is
		// 7; a config value of 1 gives 2, which is Calendar.MONDAY.
		int startFromDay = SharedInstance.getConfig().getStartDayOfWeek() + 1;
		
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat tf = new SimpleDateFormat("HH:mm");
		// Job start and end are written in UTC as yyyy-MM-dd HH:mm:ss, a form whose text order
		// matches time order, and are read back below with parseDateFromDataDate.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM RosterData WHERE deviceID = ?", new String[]{ String.valueOf(mUser.getDeviceId()) }));
		cursor.moveToFirst();
		
		
		ArrayList<String> rosterData = new ArrayList();
		// Each row's dataString holds several entries separated by semicolons. All rows are
		// flattened into one list; with no rows the list stays empty and no weeks are built.
		while(cursor.isAfterLast() == false) {
			rosterData.addAll(Arrays.asList(cursor.getString(cursor.getColumnIndex("dataString")).split(";")));
			cursor.moveToNext();
		}
		cursor.close();



		// add in jobs
		String job;

		ArrayList<TaskObject> tasks = new ArrayList<>();
		Tools.populateDispatchTaskArray(tasks);
		for(TaskObject task : tasks){
			// A job becomes a roster entry of the form "start,end,Job: name". A comma in the task
			// name is carried as a look-alike character, put back after the split below.
			job = df.format(task.getStartDate()) + "," + df.format(task.getEndDate()) + "," +"Job: " + task.getTaskName().replace(',', '\u201A');

			rosterData.add(job);
		}


		

		// This sorts by the whole start time, the part before the first comma, so entries on the
		// same local day are next to each other. The times within a day are ordered later.
		Collections.sort(rosterData,new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				String o1Date = o1.split(",")[0];
				String o2Date = o2.split(",")[0];
				
                return o1Date.compareTo(o2Date);
            }
        });
		
		String priorDay = null;
		String currentWeek = null;
		
		ArrayList<Pair<String, ArrayList>> dayItems = new ArrayList();
		ArrayList<Pair<String, String>> itemList = new ArrayList();
		// Single pass over the sorted entries. priorDay and currentWeek hold the labels of the
		// groups being filled, itemList holds the current day's items and dayItems the current
		// week's days. A group is closed only when a later entry's label differs.
		for(String data: rosterData){
			String split[] = data.split(",");

			
			Date startDate = AlmezoDateTime.parseDateFromDataDate(split[0]);
			Date endDate = AlmezoDateTime.parseDateFromDataDate(split[1]);
			
			String description = "";
			if(split.length > 2){
				description = split[2].replace('\u201A', ',');
			}
			
			String item = tf.format(startDate) + "-" + tf.format(endDate);
			String day = AlmezoDateTime.formatDateForUserDisplay(startDate, false, false);
			
			// Runs on the first entry and whenever the day label changes; further entries of the
			// same day skip straight to being added to itemList.
			if(priorDay == null || !priorDay.equals(day)){
				if(priorDay != null){
					if(!priorDay.equals(day)){
						//sort the day's items by start time
						Collections.sort(itemList, new Comparator<Pair<String,String>>() {
							@Override
							public int compare(Pair<String, String> o1, Pair<String, String> o2) {
								String startTime1 = o1.first.substring(0, o1.first.indexOf("-"));
								String startTime2 = o2.first.substring(0, o2.first.indexOf("-"));
								try {
									return tf.parse(startTime1).compareTo(tf.parse(startTime2));
								} catch (Exception e) {
									return 0;
								}
							}
						});
						dayItems.add(new Pair(priorDay, itemList));
						itemList = new ArrayList();
						priorDay = day;
					}
				}else{
					priorDay = day;
				}

				
				calendar.setTime(startDate);
				
				// Steps back to the configured first day of the week. With startFromDay 2 (Monday)
				// and a Sunday start date (DAY_OF_WEEK 1), daysToTake is -1, which wraps to 6, so
				// the calendar moves back six days to the Monday before.
				int daysToTake = calendar.get(Calendar.DAY_OF_WEEK) - startFromDay;
				if(daysToTake < 0) daysToTake = 7 + daysToTake;
				calendar.add(Calendar.DAY_OF_YEAR, (daysToTake * -1));
				
				String weekDay = AlmezoDateTime.formatDateForUserDisplay(calendar.getTime(), false, false);
				
				// The day was closed above before this check, so the week handed to rosterWeekData
				// already holds its last day.
				if(currentWeek != null){
					if(!currentWeek.equals(weekDay)){
						rosterWeekData.add(new Pair(currentWeek, dayItems));
						dayItems = new ArrayList();
						
						currentWeek = weekDay;
					}
				}else{
					currentWeek = weekDay;
				}
			}

			itemList.add(new Pair(item, description));
		}
		// The loop closes a group only when a new one starts, so the final day and week are added
		// here; with no entries both lists are empty and nothing is added.
		if(itemList.size() > 0) dayItems.add(new Pair(priorDay, itemList));
		if(dayItems.size() > 0) rosterWeekData.add(new Pair(currentWeek, dayItems));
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
	
	
	public void addHeaderBarFrag() {
		
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.container, hFrag, "headerBar");
		transaction.commit();
	}
	
	public void addConnectionBarFrag() {
		
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.container, cFrag, "connectionBar");
		transaction.commit();
	}
	
	
	
}
