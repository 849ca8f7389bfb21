/*
 * Shows a read-only list of history entries for the user whose key SharedInstance currently holds,
 * under a header bar and a connection bar fragment placed in the same container. onCreate creates
 * and adds both fragments only when neither tag is found in the fragment manager; otherwise it
 * picks up the instances already registered under those tags, so a recreated screen does not stack
 * duplicates. It then binds the entries to the list view. onResume sets the page title and
 * registers this screen as current with SharedInstance, and onPause reports the pause to it.
 */
package com.almezo.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.ActivityCode;
import com.almezo.util.SharedInstance;
import com.almezo.util.SimpleArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SupervisorEventHistory extends AppCompatActivity {
	
	static final int                 PAGETITLE_RESOURCE  = R.string.SUPERVISORHISTORY;
	private SimpleArrayAdapter       SAA;
	/**
	 * Obtained when the activity is constructed and used by onCreate and both add methods for the
	 * lookups and transactions.
	 */
	FragmentManager                  manager             = getSupportFragmentManager();
	HeaderBarFragment                hFrag;
	ConnectionBarFragment            cFrag;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supervisor_history);
		if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null){
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();
			cFrag = new ConnectionBarFragment();
			Bundle bundle = new Bundle();
			// Hands the connection bar fragment a view id under the key "viewid"; each screen
			// passes its own id here.
			bundle.putInt("viewid", R.id.dashscreen);
			cFrag.setArguments(bundle);
			addConnectionBarFrag();
		}
		else{
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		}
		
		// Each row is a map of strings, and the rows come from SharedInstance for the stored user
		// key; the adapter receives 0 as its second argument and history_listitem as the row
		// layout.
		ArrayList<HashMap<String, String>> list = SharedInstance.getAdminHistoryData(SharedInstance.getAdminHistoryUserPK());
		ListView lv = (ListView) findViewById(R.id.eventList);
		SAA         = new SimpleArrayAdapter(this, 0, list, R.layout.history_listitem);
		lv.setAdapter(SAA);
	}
	
	protected void onResume(){
		// Runs before super.onResume and relies on onCreate having assigned hFrag through one of
		// its two branches.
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
	
	// add the headerBar fragment to this activity's layout
	public void addHeaderBarFrag() {
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		fragmentTransaction.add(R.id.container, hFrag, "headerBar");
		fragmentTransaction.commit();
	}
	
	public void addConnectionBarFrag() {
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		fragmentTransaction.add(R.id.container, cFrag, "connectionBar");
		fragmentTransaction.commit();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
	{
		ActivityCode requestCodeEnum  = ActivityCode.fromValue(requestCode);
		Intent       intent           = new Intent();
		
		switch (requestCodeEnum){
		default : {
			
			break;
		}
		}
		
		
	}
	
}
