/*
 * Reads every row of the supervisorTimesheetHistory table once, in onCreate, and turns each
 * decoded xmldata string into a Timesheet and a list cell. A tapped cell passes its stored
 * Timesheet to SharedInstance and opens TimesheetView in supervisor, historic mode. The list is
 * filled only in onCreate and not in onResume, so rows added to the table while this screen exists
 * appear only once the activity is created again. The header and connection bar fragments are
 * created on first launch and found again by tag after the activity is recreated.
 */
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
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.SharedInstance;
import com.almezo.util.SimpleArrayAdapter;
import com.almezo.util.XmlTree;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *	Timesheet approval history screen.
 *	Lists the timesheets stored in the supervisor
 *	timesheet history and allows one to be viewed.
 * 
 */
public class TimesheetApprovalHistory extends AppCompatActivity {
    /**
     * Page title resource
     */
    static final int  PAGETITLE_RESOURCE                = R.string.TIMESHEETAPPROVALHISTORY;

    // Fragments
    HeaderBarFragment           hFrag;
    ConnectionBarFragment       cFrag;

    // Fragment Support Stuff
    FragmentManager manager = getSupportFragmentManager();

    // Array adapter - required to display the timesheets
    private SimpleArrayAdapter                          SAA;

    /**
     * Each map holds the String keys "display" (owner ID) and "label" (formatted start date) plus
     * "timesheet", the parsed Timesheet itself, so the value type is Object and the click handler
     * must cast it back.
     */
    private ArrayList<HashMap<String, Object>>			timesheets;			// List of historic timesheets - info stored in HashMaps

    /**
     * Manage initial creation of screen and placing of elements on screen
     *
     * @param        savedInstanceState        Any data if saved by OS under memory pressure
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timesheet_approval_history);

        // Both bars are built only when neither tag is found; after the activity is recreated the
        // FragmentManager restores them, and adding them again would put duplicate bars in the
        // container.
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

        // Array adapters
        timesheets = new ArrayList<HashMap<String, Object>>();

        Cursor c = SharedInstance.getDb().rawQuery("SELECT * FROM supervisorTimesheetHistory", null);
        c.moveToFirst();

        // The loop stops once the cursor passes the last row, so an empty history table leaves the
        // list empty rather than failing.
        while(c.getCount() > 0 && c.isAfterLast() == false){
            String data = SharedInstance.decodeString(c.getString(c.getColumnIndex("xmldata")));
            Timesheet timesheet = new Timesheet(new XmlTree(data));

            HashMap<String,Object> listCell = new HashMap<String, Object>();
            listCell.put("display", timesheet.getOwnerID());
            listCell.put("label", AlmezoDateTime.formatDateForUserDisplay(timesheet.getStart(), false, false, false));
            // Keeping the parsed Timesheet in the cell means a click reuses this object instead of
            // decoding and parsing the XML again.
            listCell.put("timesheet", timesheet);
            timesheets.add(listCell);

            c.moveToNext();
        }

        c.close();

        // The adapter is built only after the list is filled, and the list never changes
        // afterwards, so no notifyDataSetChanged call is needed here.
        SAA = new SimpleArrayAdapter(this,0, timesheets, R.layout.timesheetapprovalhistory_cell);

        // List View
        ListView        list  = (ListView)findViewById(R.id.historyList);
        list.setAdapter(SAA);

        list.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                        // The position indexes timesheets directly because the adapter shows that
                        // same list in the same order.
                        Timesheet timesheet = (Timesheet)timesheets.get(position).get("timesheet");
                        SharedInstance.setCurrentTimesheet(timesheet);
                        Intent intent = new Intent(TimesheetApprovalHistory.this, TimesheetView.class);
                        // With CLEAR_TOP and SINGLE_TOP, an existing TimesheetView in the task has
                        // the activities above it closed and gets this intent through onNewIntent
                        // instead of a second copy being started.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("isSupervisor", true);
                        intent.putExtra("isHistoric", true);
                        startActivity(intent);
                    }
                }
        );
    }

    /**
     * Screen onResume is also a reentry point from other 
     * components including asynchronous components
     * 
     */
    @Override
    protected void onResume() {
    	// hFrag is always set by onCreate, which runs before onResume, so it is not null here.
    	hFrag.setPageTitle(R.string.TIMESHEETAPPROVALHISTORY, false);
    	
    	SharedInstance.setCurrentActivity(this);
        super.onResume();
    	SharedInstance.activityResumed();    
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
}
