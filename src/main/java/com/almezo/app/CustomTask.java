/*
 * Lets the user type a custom task name and hands it back to the launching screen as an activity
 * result. onCreate reads whether a subtask is being chosen and attaches the header and connection
 * bar fragments, and onResume sets the header title. The save menu item either returns the name at
 * once, when the launching intent says required fields are filled, or forwards that same intent to
 * TaskInfoSelect. onActivityResult then returns the name once that screen reports success.
 */
package com.almezo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.ActivityCode;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.CustomLabelTableObject;

public class CustomTask extends AppCompatActivity {
	/**
	 * Static reference to the most recently created instance, used inside the save listener to
	 * start the follow-up activity.
	 */
	public static Context ctContext;
	EditText taskEntry;
	FragmentManager manager = getSupportFragmentManager();
	ConnectionBarFragment cFrag;
	HeaderBarFragment hFrag;
	/**
	 * Static, so it is shared by every instance. onResume overwrites it on each resume before it
	 * reaches the header.
	 */
	private static String PAGETITLE = "";
	public boolean isSelectingCustomSubtask = false;

	public void setIsSelectingCustomSubtask(boolean val) { this.isSelectingCustomSubtask = val; }
	public boolean getIsSelectingCustomSubtask() { return this.isSelectingCustomSubtask; }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_custom);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.ctContext = this;

		Intent i_custTastSC = getIntent();
		// The extra defaults to false when the caller did not set it.
		isSelectingCustomSubtask = i_custTastSC.getBooleanExtra("requestedCustomSubTask", false);
		if(isSelectingCustomSubtask) PAGETITLE = getString(R.string.SELECTSUB);

		taskEntry = (EditText) findViewById(R.id.customTaskEditText);

		//-----------------------------------------------------------------------------------------------
		// Create header bar and connection bar
		if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null) {
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();

			cFrag = new ConnectionBarFragment();
			Bundle args = new Bundle();
			// Passes the id of the task entry field to the connection bar through its arguments,
			// which must be set before the fragment is added.
			args.putInt("viewid", R.id.customTaskEditText);
			cFrag.setArguments(args);
			addConnectionBarFrag();
		}
		else{
			// After recreation the fragment manager restores both tagged fragments. Looking them
			// up by tag keeps a second copy from being added to the container.
			hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CustomLabelTableObject clto = SharedInstance.getCustomLabelTable();
		// A null or empty shared label falls back to the default title string.
		if(clto.getCustomTaskLabel() != null && !clto.getCustomTaskLabel().equals("")) PAGETITLE = clto.getCustomTaskLabel();
		else PAGETITLE = getString(R.string.CUSTOMTASK);

		// hFrag is set in both branches of onCreate, so it is non-null here.
		hFrag.setPageTitle(PAGETITLE);
	}

	//==========================================================================
	// Add Header bar fragment
	public void addHeaderBarFrag() {
		FragmentTransaction fragTransaction =  manager.beginTransaction();
		// The tag is what onCreate later searches for to detect an already-attached header.
		fragTransaction.add(R.id.container, hFrag, "headerBar");
		fragTransaction.commit();
	}

	//==========================================================================
	// Add connection bar fragment.  This keeps track of connections
	public void addConnectionBarFrag() {
		FragmentTransaction fragTransaction =  manager.beginTransaction();
		fragTransaction.add(R.id.container, cFrag, "connectionBar");
		fragTransaction.commit();
	}

	//==========================================================================
	// Create menu items
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	//==========================================================================
	// Hook for preparing options menu
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Make save item visible
		menu.findItem(R.id.menu_save).setVisible(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				Intent i_customtask = getIntent();
				Intent i_custtask_retval = new Intent();

				// With required fields filled, the name is returned directly. Input such as "   "
				// trims to length 0, shows the toast and returns false, so the activity stays
				// open.
				if(i_customtask.getBooleanExtra("requiredFieldsFilled", false)){
					String customTask = taskEntry.getText().toString().trim();
					if ( customTask.length() < 1) {
						Toast.makeText(CustomTask.this, getString(R.string.customTaskInvalid), Toast.LENGTH_LONG).show();
						return false;
					}
					i_custtask_retval.putExtra("customTaskName", customTask);

					// parentID is copied only when the caller supplied one.
					if(i_customtask.getStringExtra("parentID")!=null){
						i_custtask_retval.putExtra("parentID", i_customtask.getStringExtra("parentID"));
					}

					i_custtask_retval.putExtra("isSelectingCustomSubtask", isSelectingCustomSubtask);

					setResult(Activity.RESULT_OK, i_custtask_retval);
					finish();
				}
				else if(!SharedInstance.isChangingTeamTask() && !SharedInstance.isChangingAllTeamTask()){
					// Adding task info here, pass the destination activity
					i_customtask.setClass((CustomTask)ctContext, TaskInfoSelect.class);
					i_custtask_retval.putExtra("changeTaskCheck", i_customtask.getBooleanExtra("changeTaskCheck", false));
					((CustomTask)ctContext).startActivityForResult(i_customtask, ActivityCode.ACTIVITY_ADDTASKINFO_TASKATTRIBUTES.getValue());
				}
				// True is returned on every path except an empty name. When a team-task change is
				// in progress and required fields are not filled, neither branch runs and nothing
				// happens.
				return true;
			}
		});

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Maps the numeric request code back to its enum constant for the switch.
		ActivityCode code = ActivityCode.fromValue(requestCode);
		Intent returnIntent = new Intent();

		//requestCode is the request code constant used in the startActivityForResult call
		switch(code){
			case ACTIVITY_ADDTASKINFO_TASKATTRIBUTES:
				// This path returns the untrimmed text, so "  a " comes back with its spaces.
				// parentID is copied even when it is null.
				if(resultCode == Activity.RESULT_OK && taskEntry.getText().toString() != null && !taskEntry.getText().toString().equals("")){
					returnIntent.putExtra("parentID",  getIntent().getStringExtra("parentID"));
					returnIntent.putExtra("customTaskName", taskEntry.getText().toString());

					returnIntent.putExtra("isSelectingCustomSubtask", isSelectingCustomSubtask);

					setResult(Activity.RESULT_OK, returnIntent);
					finish();
				}
				// A cancelled result or empty entry leaves this activity open.
				break;

			default: break;
		}
	};
}
