/*
 * Shows the checker tasks for one device as a navigable tree and returns the chosen task to the
 * calling activity as a result. populateTaskArray fills taskList in place for the current parent,
 * with root tasks stored under the INVALID parent ID. Tapping a parent row swaps in its children,
 * and tapping a leaf finishes with the row map. Back returns to the root level before it leaves
 * the screen. The device queried is that of a checker user from another device when one is set,
 * and otherwise this device's own ID.
 */
package com.almezo.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.helpers.Cursor;
import com.almezo.objects.UserContext;
import com.almezo.util.SharedInstance;
import com.almezo.util.SimpleArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CheckerTaskSelect extends AppCompatActivity {
    /**
     * Parent ID used for root-level tasks in CheckerTasks, and the marker that the list is showing
     * the top level.
     */
    static final String INVALID = "__INVALID";
	static final int PAGETITLE_RESOURCE = R.string.SELECTTASK;	
	HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;	
	FragmentManager manager = this.getSupportFragmentManager();
	ArrayList<HashMap<String,String>> taskList = new ArrayList<HashMap<String,String>>();
	private SimpleArrayAdapter mAdapter;
	private String curParentID = INVALID;
    /**
     * Left null when no checker user is set or when the user belongs to this device. In both cases
     * queries use this device's ID.
     */
    private UserContext checkerUser;
    ListView taskListView;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);        
		setContentView(R.layout.checker_task_select);
		
		if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null) {	
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();

			cFrag = new ConnectionBarFragment();
			Bundle args = new Bundle();
			// The connection bar gets the id of this screen's main layout through its arguments.
			args.putInt("viewid", R.id.mainlayout);
			cFrag.setArguments(args);
			addConnectionBarFrag();

		}
		else{
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		}
		
		//Set up the checker user context
		checkerUser = SharedInstance.getCheckerUser();
		
		//clear the checker user if it belongs to this device
		if (checkerUser != null){
			// A checker user on the local device is dropped, so the query falls back to
			// SharedInstance.getDeviceID(), which is the same ID.
			if (checkerUser.getDeviceId().equals(SharedInstance.getDeviceID())){
				checkerUser = null;
			}
		}
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		// Gets the listview
		taskListView = (ListView)findViewById(R.id.taskListView);
		
		// Populates the taskList and assigns to list view for display
		populateTaskArrayAndSetListAdapter();
			
	}

	
	@Override
	protected void onResume() {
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
		FragmentTransaction hTrn = manager.beginTransaction();
		hTrn.add(R.id.container, this.hFrag, "headerBar");
		hTrn.commit();
	}

	public void addConnectionBarFrag() {
		FragmentTransaction cTrn = manager.beginTransaction();
		cTrn.add(R.id.container, this.cFrag, "connectionBar");
		cTrn.commit();
	}
	
	 
	 public void populateTaskArrayAndSetListAdapter() {
		   populateTaskArray();
				
		   // A one-row result skips the list and returns that row at once. This includes the "No
		   // tasks found." placeholder, which has no "ID" or "isParent" keys.
		   if (taskList.size() == 1) {
				selectTask(taskList.get(0));
			    
			    return;
		   }
		   
		   mAdapter = new SimpleArrayAdapter(this, 0, taskList, R.layout.tasklist_cell);
		   
		   taskListView.setAdapter(mAdapter);
		   
		   // Parent rows reload taskList under the new parent and notify the same adapter. This
		   // works only because populateTaskArray clears and refills the list object the adapter
		   // already holds.
		   taskListView.setOnItemClickListener(new ListView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					HashMap<String, String> item = taskList.get(position);
					
					if (item.get("isParent").equals("true")){
						// load new list
						curParentID = item.get("ID");
						populateTaskArray();
						mAdapter.notifyDataSetChanged();
					}
					else {
						selectTask(item);
					}
				}
			});
	}

    private void selectTask(HashMap<String, String> item) {

        Intent i = new Intent();

        // The row map is sent back whole (a HashMap is Serializable), with keys "display", "ID"
        // and "isParent".
        i.putExtra("checkerSelectedTask", item);

        // Extras from the starting intent are copied into the result, so the caller gets its own
        // values back next to the selected task.
        if (this.getIntent() != null  && this.getIntent().getExtras() != null)
            i.putExtras(this.getIntent().getExtras());

        setResult(RESULT_OK, i);
        finish();
    }

    public void populateTaskArray(){
		 // Cleared in place instead of replaced, because mAdapter keeps a reference to this list.
		 taskList.clear();
		 	    
    	//SQL statement to get the checker's tasks under the current parent, flagging
    	// tasks that have children. Root tasks use the INVALID parent ID.
	    String sql = "SELECT *, " +
			    "IFNULL((SELECT 1 FROM CheckerTasks cti WHERE cti.deviceId = ? AND cti.parentID = ct.ID), 0) as isParent " +
	    		 "FROM CheckerTasks ct WHERE deviceId = ?" + " AND parentID = ?";
	    
	    // The device ID is bound twice, once for the child-existence subquery and once for the
	    // outer filter. curParentID is the third argument.
	    String deviceId = checkerUser != null ? checkerUser.getDeviceId() : SharedInstance.getDeviceID();
	    Cursor cursor  = new Cursor(SharedInstance.getDb().rawQuery(sql, new String[] {
	    		deviceId, deviceId, curParentID }));
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String ID = "", description = "";

			while (!cursor.isAfterLast()) {
				ID = cursor.getString(cursor.getColumnIndex("ID"));
				// Rows with a blank or whitespace-only ID are skipped and never shown.
				if (!ID.trim().equals("")) {
					
					HashMap<String, String> map = new HashMap<String, String>();
					description = cursor.getString(cursor.getColumnIndex("description"));

					map.put("display", SharedInstance.decodeString(description));
					map.put("ID", SharedInstance.decodeString(cursor.getString(cursor.getColumnIndex("ID"))));
					
					// Checks field to tell whether this is a parent or not
					boolean isParent = (cursor.getInt(cursor.getColumnIndex("isParent")) == 1);
					// isParent is 1 when at least one CheckerTasks row for the same device names
					// this row as its parent, and IFNULL turns "no such row" into 0. For example,
					// task A with child B gets "true" and B gets "false".
					map.put("isParent", isParent ? "true" : "false");
					
					taskList.add(map);
				}

				cursor.moveToNext();
			}
			
			// Sorts the tasks list alphabetically to ignore cases
			Collections.sort(taskList, new Comparator<HashMap<String, String>>() {
			    // Case-insensitive order on display text, so "apple" sorts before "Banana".
			    public int compare(HashMap<String, String> first, HashMap<String, String> second) {
			        return first.get("display").compareToIgnoreCase(second.get("display"));
			    }
			});
		}
		else {
			// The placeholder row has only a "display" key. A tap on it in a longer list would
			// reach the isParent check with no such key.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("display", "No tasks found.");
			taskList.add(map);
		}
		
		cursor.close(); 
	}




    // Back Button on Device
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // A first back press (repeat count 0) on an SDK level above 5 goes to onBackPressed, so it
        // follows the same level handling as system back.
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && msg.getRepeatCount() == 0) {

            this.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public void onBackPressed() {

        // Navigation is one level deep. From any nested level, back resets to the root instead of
        // the previous parent, and only a back press at the root leaves the activity.
        if (curParentID.equals(INVALID)) {
            super.onBackPressed();
        }
        else {
            curParentID = INVALID;

            populateTaskArray();
            mAdapter.notifyDataSetChanged();
        }
    }
}
