/*
 * Dashboard that opens the roster, the leave form dashboard and, when the device has PTO data, the
 * PTO view. onCreate attaches the header and connection bar fragments and wires the first two
 * buttons unconditionally. It then checks ptoInfoTable for a row with this device's id before
 * showing and wiring the PTO button. onResume sets the page title and registers the activity with
 * SharedInstance.
 */
package com.almezo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;

public class RosterDash extends AppCompatActivity {

	// Identifier for the page title of this activity
	static final int PAGETITLE_RESOURCE = R.string.headings_rosterdash;

	ConnectionBarFragment cFrag;
	HeaderBarFragment hFrag;
	FragmentManager manager = getSupportFragmentManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roster_dash);

		// verify headerBar and connectionBar are added
		if ((manager.findFragmentByTag("headerBar") == null) && manager.findFragmentByTag("connectionBar") == null) {
			// New fragments are added only when neither tag is found; on recreation the existing
			// ones are looked up by tag instead.
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();

			cFrag = new ConnectionBarFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("viewid", R.id.mainlayout);
			cFrag.setArguments(bundle);
			addConnectionBarFrag();
		} else {
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		}

		Button rosterBtn = (Button) findViewById(R.id.rosterBtn);
		rosterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent dashBoard = new Intent(RosterDash.this, Roster.class);
				RosterDash.this.startActivity(dashBoard);
			}
		});

		Button leaveBtn = (Button) findViewById(R.id.leaveFormBtn);
		leaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent leaveDash = new Intent(RosterDash.this, LeaveFormDash.class);
				RosterDash.this.startActivity(leaveDash);
			}
		});

		Button ptoBtn = findViewById(R.id.pto_link);

		// Only existence matters, so the query selects a constant and the row count is the test.
		String queryStr = "SELECT 1 FROM ptoInfoTable WHERE deviceID = ?";
		Cursor ptoCursor = new Cursor(SharedInstance.getDb().rawQuery(queryStr, new String[]{String.valueOf(SharedInstance.getDeviceID())}));
		ptoCursor.moveToFirst();

		boolean hasPto = ptoCursor.getCount() > 0;

		ptoCursor.close();

		// The button is made visible and given a listener only when a row exists; otherwise it
		// keeps the visibility set in the layout.
		if (hasPto) {
			ptoBtn.setVisibility(View.VISIBLE);
			ptoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent ptoDash = new Intent(RosterDash.this, PTOView.class);
					// The PTO view receives this device's own id as the owner.
					ptoDash.putExtra("ownerDeviceID", SharedInstance.getDeviceID());
					RosterDash.this.startActivity(ptoDash);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		// onCreate assigns hFrag in both branches before this runs.
		hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
		SharedInstance.setCurrentActivity(this);

		SharedInstance.activityResumed();

		super.onResume();
	}

	//######
	//Method for adding header bar fragment
	//@param void
	//@return void
	//######
	public void addHeaderBarFrag(){
		FragmentTransaction fragTransaction = manager.beginTransaction();
		fragTransaction.add(R.id.container, hFrag, "headerBar");
		fragTransaction.commit();
	}

	//######
	//Method for adding connection bar fragment
	//@param void
	//@return void
	//######
	public void addConnectionBarFrag(){
		FragmentTransaction fragTransaction = manager.beginTransaction();
		fragTransaction.add(R.id.container, cFrag, "connectionBar");
		fragTransaction.commit();
	}
}
