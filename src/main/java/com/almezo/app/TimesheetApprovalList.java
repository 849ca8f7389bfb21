package com.almezo.app;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.objects.Timesheet;
import com.almezo.util.ActivityCode;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.SharedInstance;
import com.almezo.util.SimpleArrayAdapter;
import com.almezo.util.XmlTree;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *	Timesheet approval list screen.
 *	Lists the pending timesheets of a single
 *	team member device for the supervisor to view.
 * 
 */
public class TimesheetApprovalList extends AppCompatActivity {
    /**
     * Page title resource
     */
    static final int  PAGETITLE_RESOURCE                = R.string.TIMESHEETAPPROVAL;

    // Fragments
    HeaderBarFragment           hFrag;
    ConnectionBarFragment       cFrag;

    // Fragment Support Stuff
    FragmentManager manager = getSupportFragmentManager();

    // Array adapter - required to display the timesheets
    private SimpleArrayAdapter                          SAA;

    /**
     * Rows hold the decoded XML text, not parsed objects; it is parsed again when a row is tapped.
     */
    private ArrayList<HashMap<String, String>>			timesheets;			// List of pending timesheets - info stored in HashMaps

    // Device ID for which to list timesheets
    private String                                      deviceID;

    /**
     * Manage initial creation of screen and placing of elements on screen
     *
     * @param        savedInstanceState        Any data if saved by OS under memory pressure
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timesheet_approval_list);

        if(manager.findFragmentByTag("headerBar")== null && manager.findFragmentByTag("connectionBar")== null) {
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();

            cFrag = new ConnectionBarFragment();
            Bundle b = new Bundle();
            b.putInt("viewid", R.id.dashscreen);
            cFrag.setArguments(b);
            addConnectionBarFrag();
        } else {
            hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
        }

        Intent intent = getIntent();
        // deviceID stays null when the extra is absent; the query then binds the text "null"
        // through String.valueOf and matches no rows.
        if (intent != null && intent.hasExtra("deviceID"))
            deviceID = intent.getStringExtra("deviceID");

        // List View
        ListView        list  = (ListView)findViewById(R.id.timesheetList);

        // Array adapters
        timesheets = new ArrayList<HashMap<String, String>>();
        // The adapter wraps this list, so updateTimesheetData clears and refills it in place.
        SAA = new SimpleArrayAdapter(this,0, timesheets);

        list.setAdapter(SAA);

        list.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                        HashMap<String, String> timesheetData = timesheets.get(position);
                        Timesheet timesheet = new Timesheet(new XmlTree(timesheetData.get("timesheetdata")));
                        // The pending-update flag travels in the row only as the presence of the
                        // "pendingUpdate" key, not its value.
                        timesheet.setPendingUpdate(timesheetData.containsKey("pendingUpdate"));
                        SharedInstance.setCurrentTimesheet(timesheet);
                        Intent intent = new Intent(TimesheetApprovalList.this, TimesheetView.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("isSupervisor", true);
                        intent.putExtra("ownerDeviceID", deviceID);
                        startActivity(intent);
                    }
                }
        );
    }
    /**
     * Set up the data required for the timesheet approval process.
     *  
     */
    private void updateTimesheetData(){
        // Clear old data
        timesheets.clear();

        // Retrieve pending supervisor timesheets
        Cursor c = SharedInstance.getDb().rawQuery("SELECT * FROM supervisorTimesheet WHERE deviceID = ?",
                new String[] { String.valueOf(deviceID) });

        c.moveToFirst();
        while (c.getCount() > 0 && c.isAfterLast() == false){
            String timesheetData = SharedInstance.decodeString(c.getString(c.getColumnIndex("xmldata")));
            // Only the value 1 counts as a pending update; any other value leaves the row
            // unmarked.
            int pendingUpdate = c.getInt(c.getColumnIndex("pendingUpdate"));
            Timesheet timesheet = new Timesheet(new XmlTree(timesheetData));
            // The start date is formatted for the row text, so each timesheet is parsed here once
            // just to build its label.
            String timesheetDateString = AlmezoDateTime.formatDateForUserDisplay(timesheet.getStart(), true);

            HashMap<String,String> node = new HashMap<String, String>();
            node.put("display", timesheetDateString);
            node.put("deviceID", deviceID);
            node.put("timesheetdata", timesheetData);
            if (pendingUpdate == 1)
                node.put("pendingUpdate", "true");

            timesheets.add(node);

            c.moveToNext();
        }

        c.close();

        SAA.notifyDataSetChanged();
    }

    /**
     * Screen onResume is also a reentry point from other 
     * components including asynchronous components
     * 
     */
    @Override
    protected void onResume() {
    	hFrag.setPageTitle(R.string.TIMESHEETAPPROVAL, false);
    	
    	SharedInstance.setCurrentActivity(this);
        super.onResume();
    	SharedInstance.activityResumed();    

    	// Reloading on resume drops timesheets that were dealt with in TimesheetView while this
    	// screen was behind it.
    	updateTimesheetData();
    }
    /**
     * Screen onPause
     *
     */
    @Override
	protected void onPause(){
		super.onPause();
		SharedInstance.activityPaused();    
    }

    public void addHeaderBarFrag() {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.container, hFrag, "headerBar");
        ft.commit();
    }

    public void addConnectionBarFrag() {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.container, cFrag, "connectionBar");
        ft.commit();
    }

    /**
     * This is the activity final return framework.
     * The startActivity calls launch a return activity. If a suitable
     * return is obtained, control is passed to this routine.
     * 
     * @param        requestCode        Which activity & why
     * @param        resultCode            How the return was set
     * @param        data                Any data object is passed
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This override does not call super; no request code is handled, so every result falls
        // through to default.
        ActivityCode code = ActivityCode.fromValue(requestCode);

        Intent preSelIntent = new Intent();

        switch (code) {

            default:
                break;
        }
    }

}
