/*
 * Shows one day of the roster: onCreate reads the day label and its entries from
 * Roster.selectedDayItem, loads the dispatch tasks for that date and inflates one row per entry
 * into the item list. Rows whose entry carries a taskLink are matched against the loaded tasks to
 * fill in commitment times and customer, location and contact details. The header and connection
 * bar fragments are added once and found again by tag after recreation, and onResume relies on
 * hFrag being set by then to show the page title.
 */
package com.almezo.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.app.object.TaskObject;
import com.almezo.app.objects.Job;
import com.almezo.objects.UserContext;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ScheduleDayView extends AppCompatActivity {
	
	static final int PAGETITLE_RESOURCE = R.string.headings_scheduleview; // Don't forget to also set the page title in onResume
	
	/**
	 * Obtained when the activity object is constructed, before onCreate runs; every fragment
	 * lookup and transaction in this class goes through it.
	 */
	FragmentManager manager = getSupportFragmentManager();
	
	HeaderBarFragment hFrag;
	ConnectionBarFragment cFrag;
	
	
	private UserContext mUser;
	private ArrayList<Pair<String, ArrayList>> rosterWeekData;
	private Activity mActivity;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_day);
		mActivity = this;
		
		// After recreation the fragment manager restores both bars under their tags, so they are
		// created and added only when neither tag is found; otherwise the restored instances are
		// reused and no second copy is stacked into the container.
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
		
		// Roster.selectedDayItem must already be set before this activity starts: first is the day
		// as shown to the user, second the list of entry maps for that day.
		Pair<String, ArrayList<HashMap<String, String>>> dayItem = Roster.selectedDayItem;
		
		SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The display label is parsed back into a Date so that the tasks for the same day can be
		// fetched below.
		Date dispatchDay = AlmezoDateTime.parseDateFromUserDisplay(dayItem.first, true, false, false);
		TextView dayTitle = (TextView) this.findViewById(R.id.dayTitle);
		dayTitle.setText(dayItem.first);

		ArrayList<TaskObject> tasks = new ArrayList<>();
		Tools.populateDispatchTaskArray(tasks, dispatchDay, null);

		//convert to hashmap[id]=task
		HashMap<String, TaskObject> taskMap = new HashMap();
		for(TaskObject task : tasks){
			taskMap.put(task.taskLink, task);
		}


		LinearLayout itemList2 = (LinearLayout) this.findViewById(R.id.itemList);
		itemList2.removeAllViews();

		HashMap<String, String> item;


		// Each entry map supplies timeDisplay, taskDisplay and possibly a taskLink; rows are added
		// in the order the entries arrive.
		for(Object itemObj: dayItem.second){
			item = (HashMap)itemObj;
			LayoutInflater inflater = LayoutInflater.from(this);
			View dayRosterEntryView = inflater.inflate(R.layout.activity_roster_dayentry, null);

			TextView timeText =  ((TextView)dayRosterEntryView.findViewById(R.id.timeText));
			timeText.setText(item.get("timeDisplay"));

			TextView taskText =  ((TextView)dayRosterEntryView.findViewById(R.id.taskText));
			taskText.setText(item.get("taskDisplay"));

			// The details block is shown only when the link resolves to a loaded task. A link with
			// no matching task hides the block again, and an entry with no link leaves it as the
			// layout defines it.
			if(item.get("taskLink") != null){
				LinearLayout jobDetails = ((LinearLayout)dayRosterEntryView.findViewById(R.id.dayentry_jobdetails));
				jobDetails.setVisibility(View.VISIBLE);

				TaskObject task = taskMap.get(item.get("taskLink"));
				if(task != null && task.taskLink != null){
					Job job = new Job(task.taskLink);

					TextView commitStart = ((TextView) dayRosterEntryView.findViewById(R.id.commitStart));
					TextView commitEnd = ((TextView) dayRosterEntryView.findViewById(R.id.commitEnd));
					TextView customerName = ((TextView) dayRosterEntryView.findViewById(R.id.customerName));
					TextView customerAddress1 = ((TextView) dayRosterEntryView.findViewById(R.id.customerAddress1));
					TextView customerAddress2 = ((TextView) dayRosterEntryView.findViewById(R.id.customerAddress2));
					TextView customerPhone = ((TextView) dayRosterEntryView.findViewById(R.id.customerPhone));
					TextView contactMobile = ((TextView) dayRosterEntryView.findViewById(R.id.customerMobile));

					commitStart.setText(displayFormat.format(task.getStartDate()));
					commitEnd.setText(displayFormat.format(task.getEndDate()));

					customerName.setText(job.getCustomer().getName());

					customerAddress1.setText(job.getLocation().getAddress1());
					customerAddress2.setText(job.getLocation().getAddress2() + ", " + job.getLocation().getAddress3());

					customerPhone.setText(job.getContact().getPhoneNumber());
					contactMobile.setText(job.getContact().getMobileNumber());
				}else{
					jobDetails.setVisibility(View.GONE);
				}

			}

			itemList2.addView(dayRosterEntryView);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// hFrag is set in both branches of onCreate, which always runs before the first onResume.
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
