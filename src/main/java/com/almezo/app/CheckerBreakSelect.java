/*
 * Lets the user pick a break reason for the checker user's device and returns it to the calling
 * activity as a result. onCreate sets up the header and connection bars, decides the checker user
 * and calls populateBreakArrayAndSetListAdapter. That method loads reasons through
 * populateBreakArray and either returns a choice at once or shows a list to tap. selectBreak is
 * the only path that sets RESULT_OK: it bundles the chosen map with the caller's own extras and
 * finishes.
 */
package com.almezo.app;

import android.app.Activity;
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
import java.util.HashMap;

public class CheckerBreakSelect extends AppCompatActivity {

	static final int PAGETITLE_RESOURCE = R.string.STARTBREAK;

	ConnectionBarFragment cFrag;
	HeaderBarFragment hFrag;
	FragmentManager manager = getSupportFragmentManager();

	ListView breakListView;

	private SimpleArrayAdapter mAdapter;

	/**
	 * Each entry maps "display" to the decoded description and "ID" to the decoded reason ID, in
	 * the order the query returns.
	 */
	ArrayList<HashMap<String, String>> breakList = new ArrayList<HashMap<String, String>>();

	private UserContext checkerUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.checker_break_select);

		if(manager.findFragmentByTag("headerBar") == null &&
				manager.findFragmentByTag("connectionBar") == null){

			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();

			cFrag = new ConnectionBarFragment();
			Bundle args = new Bundle();
			args.putInt("viewid", R.id.mainlayout);
			cFrag.setArguments(args);
			addConnectionBarFrag();

		}else{
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		}

		checkerUser = SharedInstance.getCheckerUser();
		//if the checker user is this device's own user, clear it
		if(checkerUser != null && checkerUser.getDeviceId().equals(SharedInstance.getDeviceID())){
			// With no checker user, populateBreakArray leaves the list empty, so the default break
			// is returned without showing the list.
			checkerUser = null;
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		breakListView = (ListView)findViewById(R.id.breakListView);


		populateBreakArrayAndSetListAdapter();
	}

	@Override
	protected void onResume() {
		hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
		SharedInstance.setCurrentActivity(this);
		super.onResume();
		SharedInstance.activityResumed();
	}

	@Override
	protected void onPause(){
		super.onPause();
		SharedInstance.activityPaused();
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

	public void populateBreakArrayAndSetListAdapter()
	{
		populateBreakArray();

		// With no rows, a break with ID "1" and an empty label is returned at once; with exactly
		// one row, that row is chosen without asking. In both cases the screen finishes during
		// onCreate.
		if(breakList == null || breakList.size() == 0)
		{
			HashMap<String, String> breakMap = new HashMap<String, String>();
			breakMap.put("display", "");
			breakMap.put("ID", "1");
			selectBreak(breakMap);
		}
		else if(breakList.size() == 1)
		{
			selectBreak(breakList.get(0));
		}
		else
		{
			mAdapter =  new SimpleArrayAdapter(this, 0,breakList,R.layout.tasklist_cell);

			breakListView.setAdapter(mAdapter);

			breakListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					HashMap<String, String> breakMap = breakList.get(position);

					selectBreak(breakMap);
				}
			});
		}
	}

	private void selectBreak(HashMap<String, String> selectedBreakMap)
	{
		Intent info = new Intent();
		// The map is stored as a Serializable extra under "checkerSelectedBreak".
		info.putExtra("checkerSelectedBreak", selectedBreakMap);
		if(getIntent() != null && getIntent().getExtras() != null){
			// The caller's extras are copied in after the selection, so they travel back with the
			// result; an incoming extra with the same key would replace the selection.
			info.putExtras(getIntent().getExtras());
		}

		setResult(Activity.RESULT_OK, info);

		finish();
	}

	public void populateBreakArray()
	{
		// Clearing first keeps a repeat call from adding duplicate rows.
		breakList.clear();
		if(this.checkerUser == null){
			return;
		}
		String querystr = "SELECT * FROM CheckerOnHoldReasonTable WHERE deviceID = ? ORDER BY orderIndex ASC";
		Cursor cur = new Cursor(SharedInstance.getDb().rawQuery(querystr,
				new String[] { String.valueOf(this.checkerUser.getDeviceId()) }));
		String reasonID;
		String reasonDescription;
		HashMap<String, String> breakMap = null;

		int rowcount = cur.getCount();
		if (rowcount > 0){
			cur.moveToFirst();
			//build a break entry for each row with a reason ID
			while( !cur.isAfterLast() ) {
				reasonID = cur.getString(cur.getColumnIndex("reasonID"));
				// Rows whose reasonID is blank or only spaces are skipped, so rows " " and "B"
				// give a single entry and trigger the one-choice shortcut.
				if(!reasonID.trim().equals("")) {
					reasonDescription = cur.getString(cur.getColumnIndex("description"));

					breakMap = new HashMap<String, String>();
					breakMap.put("display", SharedInstance.decodeString(reasonDescription));
					breakMap.put("ID", SharedInstance.decodeString(reasonID));
					breakList.add(breakMap);
				}
				cur.moveToNext();
			}
		}

		cur.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first back press on an SDK level above 5 is routed to onBackPressed and consumed;
		// repeats and other keys go to the default handling.
		if (Integer.parseInt(Build.VERSION.SDK) > 5
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
