/*
 * Shows the edit reason text and the start date of the timesheet that SharedInstance currently
 * holds, read once in onCreate. With no current timesheet the reason view keeps its layout text
 * and the date view shows today's date. A timesheet whose start is null also shows today's date.
 * The header and connection bar fragments follow the same create-or-find-by-tag pattern as the
 * other screens, but the connection bar is given scrollView1 as its view id.
 */
package com.almezo.app;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.objects.Timesheet;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.SharedInstance;

import java.util.Date;

public class TimesheetReason extends AppCompatActivity{
    static final int PAGETITLE_RESOURCE                 = R.string.headings_multiuserlogon;

    // Fragments
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;

    // Fragment Support Stuff
    FragmentManager manager = getSupportFragmentManager();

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
     * Resume the activity
     * 
     */
    @Override
    protected void onResume() {
        // This title uses the same resource as PAGETITLE_RESOURCE, so the two must be changed
        // together.
        hFrag.setPageTitle(R.string.headings_multiuserlogon, false);
        
        SharedInstance.setCurrentActivity(this);
        SharedInstance.activityResumed();    
        super.onResume();
    }

    /**
     *	Creation of the screen
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timesheet_reason);

        // Only a first launch creates the bars; a recreated activity finds the restored fragments
        // by tag, so they are not added twice.
        if(manager.findFragmentByTag("headerBar")== null && manager.findFragmentByTag("connectionBar")== null) {
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();

            cFrag = new ConnectionBarFragment();
            Bundle b = new Bundle();
            b.putInt("viewid", R.id.scrollView1);
            cFrag.setArguments(b);
            addConnectionBarFrag();
        } else {
            hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
        }

        Timesheet timesheet = SharedInstance.getCurrentTimesheet();

        TextView reasonTextView = (TextView)findViewById(R.id.reasontext);
        if (timesheet != null)
            reasonTextView.setText(timesheet.getEditReasonText());

        // Show the timesheet date
        TextView editView = (TextView)findViewById(R.id.timesheetdate);

        if (timesheet != null) {
            Date date = timesheet.getStart();
            // A missing start date falls back to the current date, so the formatter is never given
            // null.
            if (date == null) date = new Date();
            String dateString = AlmezoDateTime.formatDateForUserDisplay(date, true);
            editView.setText(dateString);
        }
        else {
            String dateString = AlmezoDateTime.formatDateForUserDisplay(new Date(), true);
            editView.setText(dateString);
        }

    }
}
