/*
 * Shows a list driven by LeaveHistoryListAdapter: onCreate builds the adapter from the layout
 * inflater, attaches it to the historyList ListView and asks it to refresh once. The header and
 * connection bar fragments are added or recovered by tag, as in the leave-forms menu. onResume
 * sets the page title and reports the activity to SharedInstance.
 */
package com.almezo.app;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.LeaveHistoryListAdapter;
import com.almezo.util.SharedInstance;

public class LeaveHistory extends AppCompatActivity {

    static final int PAGETITLE_RESOURCE = R.string.headings_leaveformhistory;
    FragmentManager manager = getSupportFragmentManager();
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;
    private LeaveHistoryListAdapter mLeaveHistoryListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leave_history);

        if(manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null){
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();
            cFrag = new ConnectionBarFragment();
            Bundle bundle = new Bundle();
            bundle.putInt( "viewid", R.id.mainlayout );
            cFrag.setArguments(bundle);
            addConnectionBarFrag();
        } else {
            hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
        }

        // The adapter is set on the list before refreshDataView is called, so whatever the refresh
        // produces shows in the visible list. The refresh happens only in onCreate, not on each
        // resume.
        mLeaveHistoryListAdapter = new LeaveHistoryListAdapter(getLayoutInflater());
        ListView listView = (ListView) findViewById(R.id.historyList);

        listView.setAdapter(mLeaveHistoryListAdapter);

        mLeaveHistoryListAdapter.refreshDataView();

    }

    @Override
    protected void onResume() {
        // hFrag is assigned in onCreate in both branches, and this call depends on that.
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
