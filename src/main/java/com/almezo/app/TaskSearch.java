package com.almezo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.almezo.app.objects.Job;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.almezo.util.SimpleArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/*This is a class for searching for Tasks on the server, selecting a result starts a job with it
 */
public class TaskSearch extends AppCompatActivity {

	/**
	 * Static, so results written here by whatever handles the server response are visible to this
	 * activity. The search button swaps in a new list rather than clearing this one.
	 */
	public static ArrayList<HashMap<String, String>> searchList = new ArrayList<HashMap<String, String>>();
	FragmentManager manager = getSupportFragmentManager();
	HeaderBarFragment hFrag;
	ConnectionBarFragment cFrag;
	private Runnable waitingRun;
	private Object BroadcastLock = new Object();
	/**
	 * Sorts and redisplays results when a local broadcast on "AlmezoActivityCall" carries
	 * TaskSearch = "taskSearchResultsReceived". Other broadcasts on the same action are ignored.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) 
			{
				// Holding the lock while sorting keeps two result broadcasts from sorting the
				// shared list at the same time.
				synchronized(BroadcastLock)
				{
					if (bundle.get("TaskSearch") != null )
					{ 
						if (((String)bundle.get("TaskSearch")).equals("taskSearchResultsReceived"))
						{
							//just to make sure they are in alphabetical order
							Comparator<HashMap<String,String>> comparator = new Comparator<HashMap<String, String>>() {
								@Override
								public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
									// Comparison ignores case, so "apple" sorts before "Banana".
									// An entry without "taskDesc" would throw here.
									return lhs.get("taskDesc").toLowerCase().compareTo(rhs.get("taskDesc").toLowerCase());
								}
							};

							Collections.sort(searchList, comparator);
		    				
		    				//update the ui with the results of the server	    			
							setAdapter();
						}
					}
				}
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_search);
		
		LocalBroadcastManager.getInstance(this)
				.registerReceiver(mMessageReceiver, new IntentFilter("AlmezoActivityCall"));

		// After a recreation the fragment manager restores both bars by tag. They are only built
		// fresh when neither exists, so they are never added twice.
		if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null)
		{
			//adds the header bar fragment
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();
			
			//adds the connection bar fragment
			cFrag = new ConnectionBarFragment();
			Bundle b = new Bundle();
			b.putInt("viewid", R.id.mainlayout);
			cFrag.setArguments(b);
			addConnectionBarFrag();
		}
		else
		{
			hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
		}
		
		//when clicking on a item, starts a job with the info 
	    final ListView lv1 = (ListView) findViewById(R.id.taskListView);
	    
	    lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes searchList directly, so the list must not be replaced
				// between display and click without calling setAdapter.
				HashMap<String, String> map = searchList.get(position);
				String taskID = map.get("taskId");

				Job jobInfo = new Job();
				jobInfo.setExternalID(MessageGenerator.generateExternalID());
				jobInfo.setJobNotes(map.get("taskDesc"));
				jobInfo.setTaskID(map.get("taskId"));

				// A worker who is already clocked in changes job; otherwise the selected task
				// clocks them in.
				if(SharedInstance.isClockedIn())
				{
					SharedInstance.systemChangeToJob(jobInfo);
				}
				else 
				{
					SharedInstance.systemClockInToJob(jobInfo);
				}
				Intent returnIntent = new Intent();

				//Sets the resultcode for any parent activity
				setResult(RESULT_OK, returnIntent);        
				finish();
			}
	    });		
	    
	    //initial states of allteamcheck
	    //these two checkes checks uses the "all teams" and "all date" fields and if those are checked then when a server
	    //search is done those values will be used to search for all teams and date while the text will always be used to search
	    final CheckBox allTeamcheck = (CheckBox) findViewById(R.id.allteamcheck);
	    final CheckBox allDateCheck = (CheckBox) findViewById(R.id.alldatecheck);
	    allTeamcheck.setChecked(SharedInstance.getTaskSearchAllTeamCheck());
	    allDateCheck.setChecked(SharedInstance.getTaskSearchAllDateCheck());
	    
	    //when you click the allTeamCheckBox saves the value witht he SharedInstance
	    allTeamcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedInstance.setTaskSearchAllTeamCheck(isChecked);
			}
		});
	    
	    //when you click the allDateCheckBox saves the value witht he SharedInstance
	    allDateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedInstance.setTaskSearchAllDateCheck(isChecked);
			}
		});
	    
	    //searches for the task info
	    final Button searchbtn = (Button) findViewById(R.id.searchbtn);
	    searchbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//clears the searchlist and the view
				searchList = new ArrayList<HashMap<String, String>>();
				setAdapter();

				//checks to see that the input text is valid else gives a toast saying to enter a valid length
				String searchText = ((EditText) findViewById(R.id.searchInput)).getText().toString();
				boolean allteam = allTeamcheck.isChecked();
				boolean allDates = allDateCheck.isChecked();
				
				// Only one server search runs at a time. Clicks made while waiting are dropped
				// silently, after the list has already been cleared.
				if (SharedInstance.waitingForTaskServerSearch)
				{
					return;
				}
				else if(searchText.length() < 2)
				{
					Toast.makeText(TaskSearch.this, getString(R.string.serversearch_invalid), Toast.LENGTH_LONG).show();
					return; 
				}
				else
				{
					TextView progText = (TextView) findViewById(R.id.progresstext);
					progText.setText(getString(R.string.searching));
				}
					//set searching to true to make sure it doesn't allow the user to search again
					SharedInstance.waitingForTaskServerSearch = true;
	
					//creates the message to send to the server to get the task info
					MessageGenerator.addToMessageQueue(MessageGenerator.generateTaskServerSearch(searchText, allteam, allDates));
					SharedInstance.fireThread(ThreadIdentifier.ConsumerThread, -1);
					
					//keeps polling for the server response while the search is still pending
					waitingRun = new Runnable() {
						@Override
						public void run() {
							if(SharedInstance.waitingForTaskServerSearch)
							{
								SharedInstance.queueReceive();
								SharedInstance.scheduleTask(waitingRun, 1000, TimeUnit.MILLISECONDS);
							}
						}
					};
					SharedInstance.scheduleTask(waitingRun, 250, TimeUnit.MILLISECONDS);
					
					//hides the keyboard after clicking search
					View view = getCurrentFocus();
				    if (view != null) 
				    {  
				        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				    }
			}
		});
	    
	    //searches for the text passed in with the intent
	    Intent intent = getIntent();
	    String textToSearch = intent.getStringExtra("textToSearch");

	    // Uses the same two-character minimum as the search button, so an auto-search from the
	    // intent is never rejected with a toast.
	    if(textToSearch != null && !textToSearch.equals("") && textToSearch.length() >= 2)
	    {
	    	EditText editText = (EditText) findViewById(R.id.searchInput);
	    	editText.setText(textToSearch);
	    	
	    	// callOnClick only exists from API 15 upward. On older devices the text is filled in
	    	// but no search starts.
	    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	    		searchbtn.callOnClick();
	    }
	}
	
	
	//----------------------------------------------------------------------------------
	//
	//		Helper functions
	//
	//----------------------------------------------------------------------------------
	
	private void setAdapter() 
	{
		final ListView lv1 = (ListView) findViewById(R.id.taskListView);
		// A new adapter is built on each call instead of notifying the old one, so the view always
		// shows the current searchList reference.
		SimpleArrayAdapter adapter = new SimpleArrayAdapter(
				this, 0, searchList,
				R.layout.tasklist_cell);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		lv1.setAdapter(adapter);
		

		TextView progText = (TextView) findViewById(R.id.progresstext);
		// An empty list shows "no items". This includes the moment right after a search is
		// started, before the progress text is changed to "searching".
		if(searchList.size() == 0)
		{
			progText.setText(getString(R.string.noitems));
		}
		else
		{
			progText.setText("");
		}
	}

	
	@Override
	public void onResume()
	{
		super.onResume();
		
		//everytime on resume sets the current activity to this one 
		SharedInstance.setCurrentActivity(this);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		//once the activity is gone we are no longer waiting for a server search
		SharedInstance.waitingForTaskServerSearch = false;

		//stops listening for broadcasts
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}
	
	
	//----------------------------------------------------------------------------------
	//
	//		Fragments and Managers
	//
	//----------------------------------------------------------------------------------

	public void addHeaderBarFrag()
	{
		// add header bar fragment
		FragmentTransaction ft1 = manager.beginTransaction();
		ft1.add(R.id.container, hFrag, "headerBar");
		ft1.commit();

	}
	
	public void addConnectionBarFrag()
	{
		// add connection bar fragment
		FragmentTransaction ft1 = manager.beginTransaction();
		ft1.add(R.id.container, cFrag, "connectionBar");
		ft1.commit();
	}

}
