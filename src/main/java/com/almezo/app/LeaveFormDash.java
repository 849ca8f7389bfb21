/*
 * Shows the leave-forms menu, where four buttons each open another screen: three open the same
 * LeaveForm screen with a formtype extra naming the kind of leave, and the fourth opens the
 * LeaveHistory list. onCreate adds the shared header and connection bar fragments on a fresh start
 * and looks them up again after recreation. onResume then sets the page title on the header
 * fragment, so hFrag must be assigned before onResume runs.
 */
package com.almezo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.SharedInstance;

public class LeaveFormDash extends AppCompatActivity {

    static final int PAGETITLE_RESOURCE = R.string.headings_leaveforms;
    FragmentManager manager = getSupportFragmentManager();
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaveform_dash);

        // Fragments are created only when neither tag is registered, as on a fresh start; after a
        // configuration change the FragmentManager has restored them, so the else branch picks up
        // those instances instead of adding duplicates.
        if(manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null){
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();
            cFrag = new ConnectionBarFragment();
            Bundle bundle = new Bundle();
            // The connection bar gets this layout's mainlayout view id under the key viewid, while
            // the help wizard screens pass scrollView1 instead.
            bundle.putInt( "viewid", R.id.mainlayout );
            cFrag.setArguments(bundle);
            addConnectionBarFrag();
        } else {
            hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
        }

        Button vacationLeaveBtn = (Button) findViewById(R.id.vacationLeaveBtn);
        vacationLeaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LeaveFormDash.this,LeaveForm.class);
                // The formtype extra is the only thing that differs between the three leave
                // buttons: vacation here, then holiday and sick below.
                i.putExtra("formtype", "vacation");
                startActivity(i);
            }
        });

        Button holidayLeaveBtn = (Button) findViewById(R.id.holidayLeaveBtn);
        holidayLeaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LeaveFormDash.this,LeaveForm.class);
                i.putExtra("formtype", "holiday");
                startActivity(i);
            }
        });

        Button sickLeaveBtn = (Button) findViewById(R.id.sickLeaveBtn);
        sickLeaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LeaveFormDash.this,LeaveForm.class);
                i.putExtra("formtype", "sick");
                startActivity(i);
            }
        });
        Button leaveHistoryBtn = (Button) findViewById(R.id.leaveHistoryBtn);
        leaveHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LeaveFormDash.this,LeaveHistory.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume and uses the hFrag set in onCreate, either new or found by
        // tag. The activity is then handed to SharedInstance as the current one, and its resume is
        // reported.
        hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
        SharedInstance.setCurrentActivity(this);
        SharedInstance.activityResumed();
        super.onResume();
    }

    public void addHeaderBarFrag(){
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.container, hFrag, "headerBar");
        transaction.commit();
    }

    public void addConnectionBarFrag(){
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.container, cFrag, "connectionBar");
        transaction.commit();
    }
}
