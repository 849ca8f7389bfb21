package com.almezo.app;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.objects.Timesheet;
import com.almezo.util.ActivityCode;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;
import com.almezo.util.SimpleArrayAdapter;
import com.almezo.util.XmlTree;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *	Top level screen in timesheet approval mode.
 *	Allows supervisor to select which staff member
 *	s/he wishes to view a timesheet for.
 * 
 */
public class TimesheetApproval extends AppCompatActivity {
    static final int  PAGETITLE_RESOURCE                = R.string.TIMESHEETAPPROVAL;

    // Fragments
    HeaderBarFragment           hFrag;
    ConnectionBarFragment       cFrag;

    // Fragment Support Stuff
    FragmentManager manager = getSupportFragmentManager();

    // Array adapter - required to display the timesheets
    private SimpleArrayAdapter                          SAA;

    private HashMap<String, ArrayList<String>>			supervisorTimesheets;	// Pending supervisor timesheets, by deviceID
    private ArrayList<HashMap<String, String>>			memberItemList;			// List of team members - info stored in HashMaps

    /**
     * Manage initial creation of screen and placing of elements on screen
     *
     * @param        savedInstanceState        Any data if saved by OS under memory pressure
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timesheet_approval);

        // Fragments are added only when neither tag is found, so a recreated activity reuses the
        // restored header and connection bars instead of stacking duplicates into the container.
        if(manager.findFragmentByTag("headerBar")== null && manager.findFragmentByTag("connectionBar")== null) {
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();

            cFrag = new ConnectionBarFragment();
            Bundle b = new Bundle();
            b.putInt("viewid", R.id.dashscreen);
            cFrag.setArguments(b);
            addConnectionBarFrag();
        } else {
            // After recreation the restored fragments are looked up by the same tags used when
            // adding them; onResume relies on hFrag being set here.
            hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
        }

        // List View
        ListView        list  = (ListView)findViewById(R.id.teamList);

        // Array adapters
        memberItemList = new ArrayList<>();

        supervisorTimesheets = new HashMap<String, ArrayList<String>>();
        // The adapter wraps memberItemList itself, so the list is cleared and refilled in place
        // and never reassigned, otherwise the adapter would keep showing the old list.
        SAA = new SimpleArrayAdapter(this,0, memberItemList);

        list.setAdapter(SAA);

        list.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                        // Each row map carries "display", "deviceID", "label" and "status", as
                        // filled in by updateTimesheetData.
                        HashMap<String, String> selItem = memberItemList.get(position);
                        String status = selItem.get("status");
                        String deviceID = selItem.get("deviceID");

                        // Only members with at least one pending timesheet respond to a tap;
                        // "unavailable" rows do nothing.
                        if (status != null && status.equals("pending")) {

                            Log.v("ITEMCLICKED", "device: " + deviceID);

                            // Retrieve timesheets for that device
                            ArrayList<String> timesheetDataList = supervisorTimesheets.get(deviceID);

                            // A device key is added to the map only when a row is read for it, so
                            // an empty list is not expected here; the check keeps a missing entry
                            // from throwing.
                            if (timesheetDataList != null && timesheetDataList.size() > 0) {

                                // If only one, then launch the timesheet view
                                if (timesheetDataList.size() == 1) {
                                    // With exactly one timesheet the list screen is skipped and
                                    // the timesheet opens directly.
                                    String timesheetData = timesheetDataList.get(0);
                                    Timesheet timesheet = new Timesheet(new XmlTree(timesheetData));

                                    // TimesheetView reads the timesheet from SharedInstance rather
                                    // than from the intent, so it must be stored before the
                                    // activity starts.
                                    SharedInstance.setCurrentTimesheet(timesheet);
                                    Intent intent = new Intent(TimesheetApproval.this, TimesheetView.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("isSupervisor", true);
                                    intent.putExtra("ownerDeviceID", deviceID);
                                    startActivity(intent);

                                    // Otherwise, launch the timesheet approval list
                                    // showing the timesheets for that device
                                }
                                else {
                                    // With two or more timesheets, TimesheetApprovalList re-reads
                                    // them from the database by deviceID.
                                    Intent i = new Intent(TimesheetApproval.this, TimesheetApprovalList.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    i.putExtra("deviceID", deviceID);

                                    startActivity(i);
                                }
                            }
                        }

                    }
                }
        );
    }
    /**
     * Set up the data required for the timesheet approval process.
     *  
     */
    private void updateTimesheetData(){
        // Clear pending timesheet data so we can load from database
        supervisorTimesheets.clear();
        // Both collections are rebuilt from scratch on every resume, so approvals made on other
        // screens show up when the user returns.
        memberItemList.clear();

        // Retrieve pending supervisor timesheets
        Cursor c = SharedInstance.getDb().rawQuery("SELECT * FROM supervisorTimesheet", null);
        c.moveToFirst();
        // The getCount check covers an empty table; the loop then runs zero times.
        while (c.getCount() > 0 && c.isAfterLast() == false){
            String deviceID = c.getString(c.getColumnIndex("deviceID"));
            // Timesheets are grouped by deviceID; several rows for one device share one list, e.g.
            // three rows for one device give one key with three entries.
            if (supervisorTimesheets.get(deviceID) == null){
                supervisorTimesheets.put(deviceID, new ArrayList<String>());
            }
            String timesheetData = SharedInstance.decodeString(c.getString(c.getColumnIndex("xmldata")));
            supervisorTimesheets.get(deviceID).add(timesheetData);
            c.moveToNext();
        }
        c.close();

        // Load team membership from database
        c = SharedInstance.getDb().rawQuery("SELECT * FROM TeamMemberTable", null);
        c.moveToFirst();
        while ((c.getCount() > 0) && (c.isAfterLast() == false)){

            String deviceID = c.getString(c.getColumnIndex("deviceID"));
            String memberName = c.getString(c.getColumnIndex("memberName"));

            HashMap<String, String> listCell = new HashMap<String, String>();
            listCell.put("display", memberName + " (" + deviceID + ")");
            listCell.put("deviceID", deviceID);

            // Status depends only on whether the device has any pending row; team members with no
            // rows are listed as unavailable.
            if (supervisorTimesheets.containsKey(deviceID)) {
                listCell.put("label", getString(R.string.Pending).toLowerCase());
                listCell.put("status", "pending");
            }
            else {
                listCell.put("label", getString(R.string.unavailable).toLowerCase());
                listCell.put("status", "unavailable");
            }

            // Devices with pending timesheets but no TeamMemberTable row never get a list entry,
            // so their timesheets are unreachable from this screen.
            memberItemList.add(listCell);

            c.moveToNext();
        }
        c.close();

        // Must run after both collections are refilled so the list redraws with the new rows.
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
    	
    	// The current activity is registered before the rest of resume so asynchronous components
    	// can reach this screen.
    	SharedInstance.setCurrentActivity(this);
        super.onResume();
    	SharedInstance.activityResumed();    

    	// Data is loaded here rather than in onCreate so it is refreshed each time the screen
    	// returns to the foreground.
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

    /**
     * Create the Timesheet Approval options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);

        //Enable History button
        menu.findItem(R.id.supervisor_timesheet_history).setEnabled(true).setVisible(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem arg0) {
                Intent intent = new Intent(TimesheetApproval.this, TimesheetApprovalHistory.class);
                startActivity(intent);
                return true;
            }
        });

        return true;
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
        super.onActivityResult(requestCode, resultCode, data);

        // No request code is handled yet, so every result falls through to the default case.
        ActivityCode code = ActivityCode.fromValue(requestCode);

        Intent preSelIntent = new Intent();

        switch (code) {

            default:
                break;
        }
    }

}
