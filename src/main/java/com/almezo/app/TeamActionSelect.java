/*
 * Lets a team leader pick team members from a list and give each one an action: clock in, clock
 * out, travel, change task or removal of a manually added member. The chosen actions are then
 * turned into team history stamps and queued messages. The adapter loads originalMembers, and
 * onCreate and refreshData copy them into selectedMembers. That working list is what taps,
 * select-all menu items, task results and the search filter edit. Mode flags for change task,
 * remove and travel decide what a tap sets, which menu items onPrepareOptionsMenu shows and what
 * Save does. Adding a member goes through an input dialog, a queued search message and a broadcast
 * that carries back the found name.
 */
package com.almezo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.almezo.app.objects.Job;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.util.ActivityCode;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.TeamMemberObject;
import com.almezo.util.TeamActionsAdapter;
import com.almezo.util.TeamActionsAdapter.teamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * updateTeamMembers and its no-argument overload are static and synchronized, so they can run
 * without an instance and lock on the class rather than on an activity.
 */
public class TeamActionSelect extends AppCompatActivity {
	
	/**
	 * Comes from the teamTravel intent extra. When true, taps and select-all always choose travel,
	 * and the travel menu item replaces the clock and change-task items.
	 */
	private boolean teamTravel = false;
	
	/**
	 * Field-initialised from the activity. onCreate uses it to find the tagged header and
	 * connection bars or to add new ones.
	 */
	FragmentManager manager = getSupportFragmentManager();
	HeaderBarFragment hFrag;
	ConnectionBarFragment cFrag;
	
	/**
	 * Static, so the title chosen by one instance stays for the next instance of this activity
	 * until an intent extra or a mode change replaces it. Entering change-task or remove mode
	 * overwrites it.
	 */
	static int PAGETITLE_RESOURCE = R.string.TEAMBREAK;
	/**
	 * Keeps the title to restore when remove mode ends. It is written only when remove mode is
	 * entered.
	 */
	static int PAGETITLE_RESOURCE_TEMP = R.string.TEAMBREAK;
	ListView teamList;
	TeamActionsAdapter teamsActionAdapter;
	
	/**
	 * Working copies that the user edits. They are matched to originalMembers by device ID and
	 * sorted with MemberListComparator each time they go to the adapter.
	 */
	ArrayList<teamMember> selectedMembers = new ArrayList<teamMember>();
	/**
	 * Members as loaded by the adapter. onCreate and refreshData replace this with the adapter's
	 * list, and the saved-state snapshot is copied from it.
	 */
	public ArrayList<teamMember>originalMembers = new ArrayList<teamMember>();
	ArrayList<String> savedDeviceIdList = new ArrayList<String>();
	/**
	 * The search watcher currently attached to textSearcher. It is kept so that a new spinner
	 * choice can detach it before adding its replacement.
	 */
	TextWatcher listener = null;
	
	/**
	 * Counts pending edits. While it is zero or less, the Save button, the save menu item and Done
	 * in change-task mode show a help alert instead of acting. selectMember adds or subtracts, and
	 * selectAllForAction only adds.
	 */
	private int pendingChangeCount = 0;
	Context intentContext = this;
	
	Spinner searchSpinner;
	EditText textSearcher;
	/**
	 * Spinner index of the search mode. It is 0 for the contains option and 1 for starts-with, and
	 * it is passed to foundChars as searchIndex.
	 */
	int searchPosition;
	
	/**
	 * Remove mode. Taps affect only manual members with no status, and they mark them with the
	 * remove action.
	 */
	public boolean isRemovingManualMembers = false;
	/**
	 * Change-task mode. It is saved in onSaveInstanceState, restored in onCreate, and cleared by
	 * updateChangeRequestStatus once a task has been applied.
	 */
	public boolean isRequestingChangeTask = false;
	public boolean isRequestingChangeTaskAll = false;
	/**
	 * Set true when TaskSelectActivity returns OK and false on any other result. It is saved and
	 * restored with the instance state.
	 */
	public boolean hasReceivedTaskInfo = false;
	/**
	 * Locks only the body of onReceive. No other code in this class synchronizes on it.
	 */
	private final Object BroadcastLock = new Object();
	
    /**
     * Receives the result of the device search started by addTeamMemberPopup. The extra holds a
     * device ID and a member name joined by the separator, and a confirm alert asks whether to add
     * that member.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() 
    {   
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            Bundle extras = intent.getExtras();
            if(extras != null)
            {
                synchronized(BroadcastLock)
                {
                	if(extras.get("SearchFieldWorkerResult") != null)
                	{
                		// Example: a value of ID, separator, name splits into two parts, the ID
                		// first and the name second. A value with no separator yields one part,
                		// and reading resultInfo[1] then throws.
                		String[] resultInfo = ((String)extras.get("SearchFieldWorkerResult")).split(";SearchFieldWorkerSeparator;");
                		final String deviceId = resultInfo[0];
                		final String name = resultInfo[1];
                		
            			// The waiting dialog's timer is stopped before the confirm alert takes the
            			// dialog's place.
            			SharedInstance.dismissTeamAddDialogTimer();
                		SharedInstance.showAlert(null, 
                		        		SharedInstance.getCurrentContext().getString(R.string.teamadd_confirmtitle), 
                		        		SharedInstance.getCurrentContext().getString(R.string.teamadd_confirmmsg).replace("[userName]", name),
                		        		SharedInstance.getCurrentContext().getString(R.string.ADD),
                		        		SharedInstance.getCurrentContext().getString(R.string.CANCEL),
                		        		new AlmezoRunnable() {public void run() {
                		        // Single quotes are doubled so that an ID or name containing an
                		        // apostrophe stays inside its SQL string literal. manualAddition 1
                		        // marks the member as one that remove mode may later delete.
                		        String SQL = "INSERT INTO TeamMemberTable " +
                		        		"(deviceID, memberName, manualAddition) " +
                		        		"SELECT '" + deviceId.replace("'", "''") + "', '" + name.replace("'", "''") + "', 1";

                		        SharedInstance.execSQL(SQL);
                		        
                		        // The status row is inserted only when none exists for this device
                		        // ID, so a known device keeps its status. New rows start with
                		        // empty fields, which the rest of this class treats as not clocked
                		        // in.
                		        SQL = "INSERT INTO TeamMemberStatus " +
                				  		"(deviceID, memberName, status, timeStamp, jobID, jobDesc, breakID) " +
                				  		"SELECT '" + deviceId.replace("'", "''") + "', '" + name.replace("'", "''") + "', '', '', '', '', '' " +
                				  		"WHERE NOT EXISTS (SELECT 1 FROM TeamMemberStatus WHERE deviceID = '" + deviceId.replace("'", "''") + "')";
                				  
                		        SharedInstance.execSQL(SQL);
                		        
                		        // Reloads both lists so the new member shows up with fresh working
                		        // copies. Any selection made before the add is discarded.
                		        refreshData();
                		        SharedInstance.dismissTeamAddDialog();
                		        
                		       }
                		      }, 
                		      new AlmezoRunnable() {
                		      	public void run() {
                		      		// Cancel only closes the dialog, and nothing is written to the
                		      		// tables.
                		      		SharedInstance.dismissTeamAddDialog();
                		      	}
                		      });
                	}
                }
            }
        }
    };
	
	/**
	 * Returns the live list held in the field, so callers see later sorting and replacement by
	 * refreshData.
	 */
	public ArrayList<teamMember> getOriginalMembers()
	{
		return originalMembers;
	}
	
    @Override
    public void onDestroy() 
    {   
        super.onDestroy(); 
        // Pairs with the registration at the end of onCreate. No search result is handled after
        // the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme must be set before super.onCreate and setContentView, so that the large font
		// style applies to the views inflated below.
		String currentFont = SharedInstance.getFont();
		if(currentFont != null &&
		   currentFont.equals("Large")) {
		    this.setTheme(R.style.Theme_Light_BigFont);
		}

		super.onCreate(savedInstanceState);
		// Every new instance starts with no pending changes, because the count is not kept in the
		// saved state.
		pendingChangeCount = 0;
		setContentView(R.layout.teamaction_select);
		// Keeps the keyboard hidden on entry even though the search field is on screen.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		textSearcher = (EditText)findViewById(R.id.memberSearchInput);

		Intent i = getIntent();
		
		// The extra overwrites the static title. Without the extra, the value left by an earlier
		// instance or mode change is kept.
		if(i.hasExtra("pageTitle")) {
			PAGETITLE_RESOURCE = i.getIntExtra("pageTitle", R.string.TEAMBREAK);
		}
		
		if(i.hasExtra("teamTravel")) {
			teamTravel = i.getBooleanExtra("teamTravel", false);
		}
		
		// Reuse the bar fragments if they already exist, otherwise create them
		if(manager.findFragmentByTag("headerBar") != null ||
		   manager.findFragmentByTag("connectionBar") != null) {
			// After recreation the fragment manager has already restored the tagged bars. Adding
			// new ones would stack duplicates in the container.
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		} else {
			hFrag = new HeaderBarFragment();
	    	addHeaderBarFrag();
	
	    	cFrag = new ConnectionBarFragment();
	    	// The connection bar learns the id of the main layout through its arguments.
	    	Bundle argsToPass = new Bundle();
	    	argsToPass.putInt("viewid", R.id.mainlayout);
	    	cFrag.setArguments(argsToPass);
	    	addConnectionBarFrag();
		}
    	
    	searchSpinner = (Spinner)findViewById(R.id.memberSearchSpinner);
    	searchSpinner.setBackgroundColor(getResources().getColor(R.color.ltgrey));
    	
        // The option order matters: index 0 must be contains and index 1 starts-with, as
        // searchPosition and foundChars expect.
        ArrayList<String> searchOptions = new ArrayList<String>();
        searchOptions.add(getResources().getString(R.string.CONTAINS));
        searchOptions.add(getResources().getString(R.string.STARTSWITH));
        
        ArrayAdapter<String> searchSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, searchOptions);
        searchSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        searchSpinner.setAdapter(searchSpinnerAdapter);
        // Each choice in the spinner replaces the text watcher on the search field; see
        // searchItemSelectListener.
        searchSpinner.setOnItemSelectedListener(new searchItemSelectListener());
        
        // The adapter loads the members for the current page title and travel mode. The activity
        // then reads that same list back as originalMembers.
        teamsActionAdapter = new TeamActionsAdapter(PAGETITLE_RESOURCE, teamTravel, this, getLayoutInflater());
        originalMembers = teamsActionAdapter.getOriginalMembers();
        
        // isRemovingManualMembers is still false in a new instance, so this sort orders by name
        // only.
        if(originalMembers.size() > 0)
        	Collections.sort(originalMembers, new MemberListComparator());
        
        selectedMembers.clear();
        selectedMembers = new ArrayList<teamMember>();	
        
        if(savedInstanceState != null)
        {
        	// Flags are restored only when either one was saved as true. The menu is then rebuilt
        	// so that item visibility follows the restored flags.
        	if(savedInstanceState.getBoolean("isRequestingChangeTask") || savedInstanceState.getBoolean("isRequestingChangeTaskAll"))
        	{
                isRequestingChangeTask = savedInstanceState.getBoolean("isRequestingChangeTask");
                isRequestingChangeTaskAll = savedInstanceState.getBoolean("isRequestingChangeTaskAll");
        		
    			// invalidateOptionsMenu is used on Honeycomb and later. Older devices go through
    			// the support library call posted to the UI thread. Either way,
    			// onPrepareOptionsMenu runs again.
    			if (SharedInstance.getIsHoneycombOrLater())
    			{
    				invalidateOptionsMenu();
    			} else {
    				runOnUiThread(new Runnable()
    				{
    		            public void run() 
    		            {
    		            	supportInvalidateOptionsMenu();
    		            }
    		        });
    			}
        	}
        	
        	// Read even when neither change-task flag was saved. It defaults to false when the key
        	// is absent.
        	hasReceivedTaskInfo = savedInstanceState.getBoolean("hasReceivedTaskInfo");
        	
        	// Selection state is restored from the copy kept in SharedInstance by
        	// onSaveInstanceState rather than from the Bundle. If that copy is missing or empty,
        	// selectedMembers is filled from originalMembers below.
        	if (SharedInstance.getSavedSelectedMembers() != null && SharedInstance.getSavedSelectedMembers().size() > 0)
        	{
        		selectedMembers.clear();
        		
        		for (teamMember tm : SharedInstance.getSavedSelectedMembers()) {
        			selectedMembers.add(tm);
        		}
        		
        		// Makes the adapter rebuild its rows from the restored working list rather than
        		// keep its own loaded rows.
        		teamsActionAdapter.requiresViewRefresh = true;

        		if(selectedMembers.size() > 0)
                	Collections.sort(selectedMembers, new MemberListComparator());
        		
        		teamsActionAdapter.updateMembersForAllAction(selectedMembers);
        	}
        }
        if(selectedMembers.isEmpty()) {
    		// On a fresh start, or when no saved selection was restored, each original member is
    		// copied field by field into a separate working object. This lets selection edits in
    		// selectedMembers leave originalMembers unchanged.
    		for (teamMember originalMember : originalMembers) {
    			teamMember tm = new teamMember();
    			tm.manualAddition = originalMember.manualAddition;
    			tm.memberDeviceId = originalMember.memberDeviceId;
    			tm.memberName = originalMember.memberName;
    			tm.memberStatus = originalMember.memberStatus;
    			tm.memberTime = originalMember.memberTime;
    			tm.jobInfo.setActive(originalMember.jobInfo.isActive());
    			tm.jobInfo.setExternalID(originalMember.jobInfo.getExternalID());
    			tm.jobInfo.setBreakID(originalMember.jobInfo.getBreakID());
    			tm.jobInfo.setJobNotes(originalMember.jobInfo.getJobNotes());
    			tm.jobInfo.setId(originalMember.jobInfo.getId());
    			tm.jobInfo.setTaskID(originalMember.jobInfo.getTaskID());
    			tm.selectedStatus = originalMember.selectedStatus;
    			tm.isSelected = originalMember.isSelected;
    			selectedMembers.add(tm);
    		}
        }
        
        // The adapter is attached only after selectedMembers is complete, since the click handler
        // and the menus both read that list.
        teamList = (ListView) findViewById(R.id.teamList);        
        teamList.setAdapter(teamsActionAdapter);
        teamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The row item comes from the adapter, which may be showing a filtered list.
                // selectMember mirrors the change into selectedMembers by device ID, so the
                // working copy is updated either way.
                final teamMember tm = teamsActionAdapter.getItem(position);

                // The on-leave warning appears only when selecting a member who has no status at
                // all. Deselecting, or tapping a member with any status, skips it, and only the OK
                // choice goes on to selectMember.
                if(SharedInstance.isDeviceOnLeave(tm.memberDeviceId) && 
                   tm.memberStatus.equals("") &&
                   !tm.isSelected) {
                	SharedInstance.showAlert(TeamActionSelect.this, 
            						  getString(R.string.deviceonleavetitle), 
            						  getString(R.string.deviceonleavemsg), 
            						  getString(R.string.OK), 
            						  getString(R.string.CANCEL), 
            						  new AlmezoRunnable() { public void run() {
            									selectMember(view, tm);
            	                       }
                	                 }, null);
                } else {
                	selectMember(view, tm);
                }
            }
        });

        Button saveTeamUpdate = (Button) findViewById(R.id.save);
        saveTeamUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// With no pending change the button shows help. Otherwise change-task mode opens
            	// task selection, remove mode asks before deleting, and the normal case saves and
            	// closes.
            	if(pendingChangeCount <= 0)
            		SharedInstance.ShowAlert(getString(R.string.team_nochangehelp_title), getString(R.string.team_nochangehelp), false);
            	else {
            		if(isRequestingChangeTask) {
            			onChangeTaskDone();
            		} else if(isRemovingManualMembers) {
                        removeSelectedMembers();
            		} else {               		
                		save();
                		finish();
            		}
            	}
            }
        });


		// Sorted again and handed to the adapter, so the list shows the working copies, including
		// any restored selection.
		if(selectedMembers != null &&
		   selectedMembers.size() > 0) {
	        Collections.sort(selectedMembers, new MemberListComparator());
	        teamsActionAdapter.updateMembersForAllAction(selectedMembers);
		}
		teamList.invalidateViews();
		
        // Registered last, so no search result is handled before the adapter and both lists exist.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("AlmezoActivityCall"));
	}

	/**
	 * Toggles one member and picks the action it will get. Example: a member with empty status,
	 * unselected, gets isSelected true and selectedStatus clockIn, and the count goes from 0 to 1.
	 * Tapping again gives false and an empty action equal to the status, so the count returns to
	 * 0.
	 */
	private void selectMember(View view, teamMember tm) {
		// In remove mode, taps on members that are not manual or that have a status return here.
		// Nothing changes, not even the count.
		if(isRemovingManualMembers &&
		   !(tm.manualAddition &&
		    tm.memberStatus.equals("")))
			return;
		
		if(!tm.isSelected) {
			tm.isSelected = true;
		} else {
			// In travel mode a member whose status is already travel stays selected when tapped
			// again.
			if(teamTravel) {
				if(tm.memberStatus.equals("travel")) {
					
				} else {
					tm.isSelected = false;
				}
			} else {
				tm.isSelected = false;
			}
		}

		if(tm.isSelected) {
			if(isRemovingManualMembers) {
				tm.selectedStatus = "remove";
			} else if(teamTravel) {
				tm.selectedStatus = "travel";
			} else if(isRequestingChangeTask) {
				tm.selectedStatus = "changeTask";
			} else {
				// A leftover clockOut first falls back to the current status. For members clocked
				// in, on break or travelling, the check further down sets clockOut again, so only
				// other status values keep the fallback.
				if(tm.selectedStatus.equals("clockOut")) {
					tm.selectedStatus = tm.memberStatus;
				}
				
				if(tm.memberStatus.equals("")) {
					tm.selectedStatus = "clockIn";
				}
				
				if(tm.memberStatus.equals("clockIn") || 
				   tm.memberStatus.equals("onBreak") ||
				   tm.memberStatus.equals("travel")) { 
					tm.selectedStatus = "clockOut";
				}
			}
		} else {
			// Deselecting clears the pending action in every mode.
			tm.selectedStatus = "";
		}

		// Only the tapped row's view is redrawn, which avoids rebuilding the whole list.
		updateListViewCellForTeamMemberStatusChange(view, tm);
        
        if(selectedMembers.size() > 0) {
	        for(teamMember memberToUpdate: selectedMembers) {
	        	if(memberToUpdate.memberDeviceId.equals(tm.memberDeviceId)) {
	        		// The working copy is matched by device ID, so the order of the lists does
	        		// not matter.
	        		memberToUpdate.selectedStatus = tm.selectedStatus;
	        		memberToUpdate.isSelected = tm.isSelected;
	        	}
	        }
        }
        
		// An action that differs from the current status counts as a change; anything else takes
		// one off. The count is not held at zero and can go below it.
		if(tm.memberStatus != null && !tm.memberStatus.equals(tm.selectedStatus)) {
			pendingChangeCount += 1;
		} else {
			pendingChangeCount -= 1;
		}
	}
	
	@Override
	protected void onResume() {
        // Reapplies the title, which remove mode, change-task mode or the intent may have set.
        hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
        super.onResume();
  		// Reports to SharedInstance that this activity is in front. onPause reports the opposite.
  		SharedInstance.activityResumed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
  		SharedInstance.activityPaused();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// The snapshot lives in a static field of SharedInstance rather than in the Bundle. It
		// therefore survives recreation only while the process lives.
		if(SharedInstance.savedSelectedMembers == null)
			SharedInstance.savedSelectedMembers = new ArrayList<TeamActionsAdapter.teamMember>();
		
		SharedInstance.savedSelectedMembers.clear();
		
		// Each original is copied field by field, so later edits to originalMembers leave the
		// snapshot as it is.
		for (teamMember originalMember : originalMembers) {
			teamMember tm = new teamMember();
			tm.manualAddition = originalMember.manualAddition;
			tm.memberDeviceId = originalMember.memberDeviceId;
			tm.memberName = originalMember.memberName;
			tm.memberStatus = originalMember.memberStatus;
			tm.memberTime = originalMember.memberTime;
			tm.jobInfo.setActive(originalMember.jobInfo.isActive());
			tm.jobInfo.setExternalID(originalMember.jobInfo.getExternalID());
			tm.jobInfo.setBreakID(originalMember.jobInfo.getBreakID());
			tm.jobInfo.setJobNotes(originalMember.jobInfo.getJobNotes());
			tm.jobInfo.setId(originalMember.jobInfo.getId());
			tm.jobInfo.setTaskID(originalMember.jobInfo.getTaskID());
			tm.selectedStatus = originalMember.selectedStatus;
			tm.isSelected = originalMember.isSelected;
			SharedInstance.savedSelectedMembers.add(tm);
		}
		
		// When the snapshot is not empty, this sorts selectedMembers in place. The snapshot itself
		// keeps the order of originalMembers.
		if(SharedInstance.savedSelectedMembers.size() > 0)
        	Collections.sort(selectedMembers, new MemberListComparator());
		
		if(SharedInstance.savedSelectedMembers.size() > 0)
		{        
			// Selection fields are overlaid by device ID: a saved member takes its action and flag
			// from the working copy, and all other fields from the original. A member with no
			// match in selectedMembers keeps the original's selection.
			for(teamMember savedTManchor: SharedInstance.savedSelectedMembers)
	        {
	        	for (teamMember selectTM : selectedMembers)
		        {
		        	if (selectTM.memberDeviceId.equals(savedTManchor.memberDeviceId))
		        	{
		        		savedTManchor.selectedStatus = selectTM.selectedStatus;
		        		savedTManchor.isSelected = selectTM.isSelected;
		        	}
		        }
	        }
		}
		
		// Only the two change-task flags and hasReceivedTaskInfo go into the Bundle. Remove mode
		// and the pending count are not saved.
		savedInstanceState.putBoolean("isRequestingChangeTask", isRequestingChangeTask);
		savedInstanceState.putBoolean("isRequestingChangeTaskAll", isRequestingChangeTaskAll);
		savedInstanceState.putBoolean("hasReceivedTaskInfo", hasReceivedTaskInfo);
		
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Both bars go into the same container under fixed tags. onCreate uses those tags to find the
	 * bars after recreation.
	 */
	public void addHeaderBarFrag()
	{
		FragmentTransaction fragTransaction = manager.beginTransaction();
		fragTransaction.add(R.id.container, hFrag, "headerBar");
		fragTransaction.commit();
    }
    
    public void addConnectionBarFrag()
	{
		FragmentTransaction fragTransaction = manager.beginTransaction();
		fragTransaction.add(R.id.container, cFrag, "connectionBar");
		fragTransaction.commit();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, menu);

	    // Return true to display menu
	    return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		
		// Edit items are hidden while change-task or remove mode is active.
		boolean editMode = !isRequestingChangeTask && !isRemovingManualMembers;
		
		// Without authentication no item is touched here, so each item keeps the visibility from
		// the inflated menu resource.
		if (SharedInstance.isAuthenticated())
		{
			// Listeners are attached again on every prepare. Each one reads the current flags and
			// lists through the activity's fields when clicked.
			menu.findItem(R.id.menu_save).setVisible(editMode).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
			    public boolean onMenuItemClick(MenuItem item)
			    {
			    	// This item is hidden in remove mode, so only the change-task and normal cases
			    	// are handled here. save closes the activity through
			    	// saveAndUpdateSelectedTeamMembers.
			    	if(pendingChangeCount <= 0)
			    		SharedInstance.ShowAlert(getString(R.string.team_nochangehelp_title), getString(R.string.team_nochangehelp), false);
			    	else {
			    		if(isRequestingChangeTask) {
			    			onChangeTaskDone();
			    		} else {
				            save();
			    		}
			    	}
		            
		            return true;
		        }
		    });
			
			if(teamTravel) {
				menu.findItem(R.id.menu_all_travel).setVisible(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
				    public boolean onMenuItemClick(MenuItem item)
				    {
				    	// Collects the names of unselected members on leave who would be set to
				    	// travel, each on its own line. A non-empty list raises a warning, and
				    	// only OK goes on to select all.
				    	String membersOnLeave = "";
				    	
				    	for(teamMember selectedMember: selectedMembers) {
				    		if(!selectedMember.isSelected &&
				    		   !selectedMember.memberStatus.equals("travel") && 
				    		   !selectedMember.memberStatus.equals("onBreak") && 
				    		   SharedInstance.isDeviceOnLeave(selectedMember.memberDeviceId))
				    			membersOnLeave += "\n" + selectedMember.memberName;
				    	}
				    	
				    	// Example: when no member is on leave the string stays empty, and
				    	// select-all runs at once.
				    	if(membersOnLeave.equals("")) 
				    		selectAllForAction("travel");
				    	else
				    		SharedInstance.showAlert(TeamActionSelect.this, 
				    								  	getString(R.string.deviceonleavetitle), 
				    								  	getString(R.string.deviceonleaveallmsg).replace("[membersOnLeave]", membersOnLeave), 
				    								  	getString(R.string.OK), 
				    								  	getString(R.string.CANCEL), 
				    								  	new AlmezoRunnable() { public void run() {
				    								  		selectAllForAction("travel");
				    						           }
				    								  }, null);
				            
				        return true;
				    }
				});
			} else {
				menu.findItem(R.id.menu_all_clock_in).setVisible(editMode).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
				    public boolean onMenuItemClick(MenuItem item)
				    {
				    	String membersOnLeave = "";
				    	
				    	// Members already clocked in or on break are left out of the warning,
				    	// because select-all does not clock them in again.
				    	for(teamMember selectedMember: selectedMembers) {
				    		if(!selectedMember.isSelected &&
				    		   !selectedMember.memberStatus.equals("clockIn") && 
				    		   !selectedMember.memberStatus.equals("onBreak") && 
				    		   SharedInstance.isDeviceOnLeave(selectedMember.memberDeviceId))
				    			membersOnLeave += "\n" + selectedMember.memberName;
				    	}
				    	
				    	if(membersOnLeave.equals("")) 
				    		selectAllForAction("clockIn");
				    	else
				    		SharedInstance.showAlert(TeamActionSelect.this, 
    								  	getString(R.string.deviceonleavetitle), 
    								  	getString(R.string.deviceonleaveallmsg).replace("[membersOnLeave]", membersOnLeave), 
    								  	getString(R.string.OK), 
    								  	getString(R.string.CANCEL), 
						    			new AlmezoRunnable() { public void run() {
    								  	selectAllForAction("clockIn");
						    			}
    								}, null);
				            
				        return true;
				    }
				});			
				
				menu.findItem(R.id.menu_all_clock_out).setVisible(editMode).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
				    public boolean onMenuItemClick(MenuItem item)
				    {
						// Clocking out everyone needs no on-leave check.
						selectAllForAction("clockOut");
				            
				        return true;
				    }
				});
				
	            
	            menu.findItem(R.id.menu_change_task).setVisible(editMode).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
	            {
	                public boolean onMenuItemClick(MenuItem item)
	                {
	                	// Here, change-task mode only changes the title and the menu. Members are
	                	// then tapped one by one, and Done opens the task list.
	                	isRequestingChangeTask = true;
	                	SharedInstance.setIsChangingTeamTask(true);
	                	
	                	PAGETITLE_RESOURCE = R.string.SELECTMEMBERSCHANGE;
	                	hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
	                	
	        			if (SharedInstance.getIsHoneycombOrLater())
	        			{
	        				invalidateOptionsMenu();
	        			} else {
	        				runOnUiThread(new Runnable()
	        				{
	        		            public void run() 
	        		            {
	        		            	supportInvalidateOptionsMenu();
	        		            }
	        		        });
	        			}
	                    return true;
	                }
	
	            });
	            
	            menu.findItem(R.id.menu_change_task_all).setVisible(editMode).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
	            {
	                public boolean onMenuItemClick(MenuItem item)
	                {
	                	// Both flags are set before selectAllForAction. That call marks
	                	// SharedInstance's change-all flag only if some member with a status was
	                	// selected. Otherwise the flags are cleared again and the mode does not
	                	// start.
	                	isRequestingChangeTaskAll = true;
	                	isRequestingChangeTask = true;
	                	selectAllForAction("changeTask");
	                	
	                	if(!SharedInstance.isChangingAllTeamTask()) {
	                		isRequestingChangeTaskAll = false;
	                		isRequestingChangeTask = false;
	                	}
	                	
	        			if (SharedInstance.getIsHoneycombOrLater())
	        			{
	        				invalidateOptionsMenu();
	        			} else {
	        				runOnUiThread(new Runnable()
	        				{
	        		            public void run() 
	        		            {
	        		            	supportInvalidateOptionsMenu();
	        		            }
	        		        });
	        			}
	                    return true;
	                }
	
	            });
	            
	            // Done appears only in change-task or remove mode. It is set up inside the
	            // non-travel branch, so travel mode never shows it.
	            if(isRequestingChangeTask || isRemovingManualMembers) {
		            menu.findItem(R.id.menu_done).setVisible(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		            {
		                public boolean onMenuItemClick(MenuItem item)
		                {
		                	// Remove mode goes to deletion without checking the pending count.
		                	// Change-task mode needs at least one pending change.
		                	if(isRequestingChangeTask || isRemovingManualMembers) {
		                		if(isRemovingManualMembers) {
		                            removeSelectedMembers();
		                    	} else {
			                		if(pendingChangeCount <= 0)
			                    		SharedInstance.ShowAlert(getString(R.string.team_nochangehelp_title), getString(R.string.team_nochangehelp), false);
			                		else {
			                			onChangeTaskDone();
			                		}
			                	}
		                	}
		                    
		                    return true;
		                }
		            });
	            }
			}
			
			menu.findItem(R.id.add).setVisible(editMode).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
			    public boolean onMenuItemClick(MenuItem item)
			    {
			    	addTeamMemberPopup();
			            
			        return true;
			    }
			});
			
			// Remove is offered only when a manual member with no status exists. These are the
			// same members that selectMember lets remove mode mark.
			boolean canDeleteMembers = false;
			
			for(teamMember member: selectedMembers) {
				if(member.manualAddition &&
				   member.memberStatus.equals("")) 
					canDeleteMembers = true;
			}
			
			menu.findItem(R.id.remove).setVisible(editMode && canDeleteMembers).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
			    public boolean onMenuItemClick(MenuItem item)
			    {
			    	// Entering remove mode saves the current title in PAGETITLE_RESOURCE_TEMP so
			    	// it can be restored. It then redraws the rows with the adapter in remove mode
			    	// and rebuilds the menu so the edit items are hidden.
			    	isRemovingManualMembers = true;
			    	
                	PAGETITLE_RESOURCE_TEMP = PAGETITLE_RESOURCE;
                	PAGETITLE_RESOURCE = R.string.REMOVEMANUALTEAMMEMBERS;
                	hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
                	
                	refreshAdapterUI();
                	
        			if (SharedInstance.getIsHoneycombOrLater())
        			{
        				invalidateOptionsMenu();
        			} else {
        				runOnUiThread(new Runnable()
        				{
        		            public void run() 
        		            {
        		            	supportInvalidateOptionsMenu();
        		            }
        		        });
        			}
			        return true;
			    }
			});
		}
		
	    // Return true to display menu
	    return true;
	}
	
	/**
	 * Asks for a device ID and starts a search for it. An empty or already listed ID shows a
	 * message and reopens this dialog. Otherwise a search message is queued and the consumer
	 * thread is fired. A progress dialog with a timer then replaces the input until
	 * mMessageReceiver gets the result.
	 */
	private void addTeamMemberPopup() {
		LinkedHashMap<String, Pair<String, Integer>> confirmAlertProperties = new LinkedHashMap<String, Pair<String, Integer>>();
		// The single input field is keyed by its label and bound to R.id.input. The Add handler
		// reads it back through the alert view.
		confirmAlertProperties.put(getString(R.string.DEVICEID), new Pair<String, Integer>("textinput", R.id.input));
		
		SharedInstance.setTeamAddDialog(SharedInstance.showAlert(
				this, 
 				getString(R.string.teamadd_title), 
 				getString(R.string.teamadd_msg), 
 				false, 
 				getString(R.string.ADD), 
 				getString(R.string.CANCEL), 
 				new AlmezoRunnable() {public void run() {
 					String deviceID = ((EditText)(((View)getObject("alertview")).findViewById(R.id.input))).getText().toString();
 					
 					if(deviceID.trim().equals("")) {
 						SharedInstance.displayStatusMessage(getString(R.string.teamadd_emptydeviceid));
 						addTeamMemberPopup();
 					} else {
 						// The duplicate check uses the trimmed ID as a bound argument, so
 						// surrounding spaces do not hide an existing member.
 						Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT 1 FROM TeamMemberTable WHERE deviceID = ?", new String[] { deviceID.trim() }));
 						if(cursor.getCount() > 0) {
 							cursor.close();
 							SharedInstance.displayStatusMessage(getString(R.string.teamadd_existsdeviceid));
 	 						addTeamMemberPopup();
 						} else {
 					        cursor.close();
 							MessageGenerator.addToMessageQueue(MessageGenerator.generateSearchFieldWorkerMessage(deviceID));

 	 					    SharedInstance.fireThread(ThreadIdentifier.ConsumerThread, -1);
 	 					    
 	 					   // The keyboard is hidden using the input dialog's window token before
 	 					   // the progress dialog takes its place.
 	 					   InputMethodManager imm = (InputMethodManager)getSystemService(
 	 						      Context.INPUT_METHOD_SERVICE);
 	 						imm.hideSoftInputFromWindow(((View)getObject("alertview")).getWindowToken(), 0);

 	 						LinkedHashMap<String, Pair<String, Integer>> waitingAlertProperties = new LinkedHashMap<String, Pair<String, Integer>>();
 	 						waitingAlertProperties.put(null, new Pair<String, Integer>("progresswheel", R.id.input));
 	 						// The progress dialog is stored as the team-add dialog, so that the
 	 						// receiver's Add and Cancel paths can dismiss it.
 	 						SharedInstance.setTeamAddDialog(SharedInstance.showAlert(TeamActionSelect.this, null, null, true, null, null, null, null, waitingAlertProperties));
 							SharedInstance.setTeamAddDialogTimer();
 						}
 					}
 				}
				},
				null,
				confirmAlertProperties));
	     
	}
	
	/**
	 * Deletes manual members marked with the remove action, after a confirmation that lists their
	 * names one per line. When none are marked, it only leaves remove mode, restores the title and
	 * reloads.
	 */
	public void removeSelectedMembers() {
		ArrayList<teamMember> membersToDelete = new ArrayList<teamMember>();
		
		for(teamMember member: selectedMembers) {
			if(member.manualAddition &&
			   member.selectedStatus.equals("remove")) 
				membersToDelete.add(member);
		}
		
		if(membersToDelete.size() == 0) {
			isRemovingManualMembers = false;
        	PAGETITLE_RESOURCE = PAGETITLE_RESOURCE_TEMP;
        	hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
        	
        	refreshData();
		} else {
			String membersToRemove = "";
			
			for(teamMember member: membersToDelete) {
				membersToRemove += member.memberName + "\n";
			}
			
			SharedInstance.showAlert(this, 
									  getString(R.string.areyousure), 
									  getString(R.string.teamremoveconfirm) + ": \n" + membersToRemove, 
									  getString(R.string.YES), 
									  getString(R.string.NO), 
						    			new AlmezoRunnable() { public void run() {
						    				// Each marked member's rows are removed from both
						    				// tables by device ID, with quotes doubled. Remove
						    				// mode then ends, the saved title comes back, and both
						    				// lists are reloaded.
						    				for(teamMember member: membersToDelete) { 
						    					SharedInstance.execSQL("DELETE FROM TeamMemberTable WHERE deviceid = '" + member.memberDeviceId.replace("'", "''") + "'");
						    					SharedInstance.execSQL("DELETE FROM TeamMemberStatus WHERE deviceid = '" + member.memberDeviceId.replace("'", "''") + "'");
						    				}
						    				
						    				isRemovingManualMembers = false;
						    	        	PAGETITLE_RESOURCE = PAGETITLE_RESOURCE_TEMP;
						    	        	hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
						    				
						    				refreshData();
						    			}
									  }, null);
		}
	}
	
	/**
	 * The result arrives in onActivityResult under ACTIVITY_SELECTTASK. The extras tell
	 * TaskSelectActivity that a team change is requested and whether change-all mode is on.
	 */
	public void onChangeTaskDone() {
		new Intent();
		Intent i = new Intent(intentContext, TaskSelectActivity.class);
        
        i.putExtra("requestingTeamChangeTask", true);
        i.putExtra("isRequestingChangeTaskAll", isRequestingChangeTaskAll);
        
        startActivityForResult(i, ActivityCode.ACTIVITY_SELECTTASK.getValue());
	}
	
	/**
	 * Clears SharedInstance's change-task flags after the update, so the next visit starts outside
	 * change-task mode.
	 */
	private void save() {
		saveAndUpdateSelectedTeamMembers();
		SharedInstance.setIsChangingTeamTask(false);
		SharedInstance.setIsChangingAllTeamTask(false);
	}
	
	private void saveAndUpdateSelectedTeamMembers() {        	
		// In travel mode every selected member takes the leader's current task, job and notes.
		// Notes stay empty when the job's display notes are null.
		if(teamTravel) {
			Job currentJob = SharedInstance.getCurrentJob();
			String taskID = currentJob.getTaskID();
			String jobID = currentJob.getId();
			String notes = "";
			if(currentJob.getJobNotesDisplay() != null) {
				notes = currentJob.getJobNotes();
			}
			
			if(selectedMembers.size() > 0) {
				for(int i = 0; i < selectedMembers.size(); i++) {
					teamMember tm = selectedMembers.get(i);
					
					if(tm.isSelected) {
						tm.jobInfo.setTaskID(taskID);
						tm.jobInfo.setId(jobID);
						tm.jobInfo.setJobNotes(notes);						
					}
				}
			}
		}

		// The whole working list is passed on, and updateTeamMembers acts only on members whose
		// isSelected is true.
		updateTeamMembers(selectedMembers);
        finish();
	}
	
	/**
	 * Sends the members whose stored status is travel, read straight from TeamMemberStatus,
	 * through the same path that a save uses.
	 */
	public static synchronized void updateTeamMembers() {
		ArrayList<teamMember> membersOnTravel = (ArrayList) TeamActionsAdapter.getDataFromQuery("SELECT * FROM TeamMemberStatus WHERE status = 'travel'");
		
		updateTeamMembers(membersOnTravel);
	}
	
	/**
	 * Turns selected members into TeamMemberObjects and stamps team history for each one. It
	 * queues a break request for members leaving a break, then one clock in/out request. The class
	 * lock keeps two calls from interleaving their stamps and messages.
	 */
	public static synchronized void updateTeamMembers(ArrayList<teamMember> teamMembers) {
		Job job = SharedInstance.getCurrentJob();

		// With an empty list nothing is stamped or queued, but the saved selection snapshot is
		// still cleared below.
		if(teamMembers.size() > 0) {
			ArrayList<TeamMemberObject> teamMembersInOutList = new ArrayList<TeamMemberObject>();
			ArrayList<TeamMemberObject> teamMembersBreakList = new ArrayList<TeamMemberObject>();
			
			// Checked before any stamping, so a missing leader job stops the whole batch rather
			// than part of it.
			if(hasMemberWithoutJob(teamMembers, job)) {
				Toast.makeText(SharedInstance.getCurrentContext(), "Team Leader has no job assigned, unable to clock in Team Members without assigning a job first.", Toast.LENGTH_LONG).show();
				return;
			}
			
            for (teamMember tm : teamMembers) {
            	if(tm.isSelected) {
					TeamMemberObject ustmo = new TeamMemberObject();
					ustmo.deviceID = tm.memberDeviceId;
					ustmo.name = tm.memberName;
					// selectedStatus is the state being requested, and memberStatus is the state
					// the member is in now.
					String currentState = tm.selectedStatus;
					String previousState = tm.memberStatus;
					ustmo.state = currentState;
					ustmo.jobInfo.setJobNotes(tm.jobInfo.getJobNotes());
					ustmo.jobInfo.setId(tm.jobInfo.getId());
					ustmo.jobInfo.setTaskID(tm.jobInfo.getTaskID());
					
					// The stored job ID and description replace the values from the list. Only the
					// first row for the device is read.
					String SQL = "SELECT jobID, jobDesc FROM TeamMemberStatus WHERE deviceID = ?";
					Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(SQL, new String[] { ustmo.deviceID }));
					cursor.moveToFirst();
					String externalID = cursor.getString(cursor.getColumnIndex("jobID"));
					String jobNotesDisplay = cursor.getString(cursor.getColumnIndex("jobDesc"));
					cursor.close();
					
					ustmo.jobInfo.setExternalID(externalID);
					ustmo.jobInfo.setJobNotes(jobNotesDisplay);
					ustmo.jobInfo.setActive(true);
					
					// Leaving a break by clocking out or changing task also adds the member to the
					// break request, with onBreak false.
					if((currentState.equals("clockOut") || currentState.equals("changeTask")) && previousState.equals("onBreak")) {
						ustmo.jobInfo.setOnBreak(false);
						teamMembersBreakList.add(ustmo);
					}
					
					// A type 0 entry with the clock-in text is written for a change-task from no
					// status, or for a clock-in from any other status.
					if((currentState.equals("changeTask") &&
						previousState.equals("")) ||
					   (currentState.equals("clockIn") &&
					    !previousState.equals("clockIn"))) {
						HashMap<String, String> historyDict = new HashMap<String, String>();
						historyDict.put("deviceID", ustmo.deviceID);
						historyDict.put("historyType", "0");
						historyDict.put("message", SharedInstance.getCurrentActivity().getResources().getString(R.string.CLOCKIN));
						SharedInstance.StampTeamHistory(historyDict);
					}
					
					// Clocking out marks the job inactive. It then writes a type 6 entry with the
					// member's description and stored external ID, followed by a type 1 entry with
					// the clock-out text.
					if(currentState.equals("clockOut")) { 
						ustmo.jobInfo.setActive(false);
						
						HashMap<String, String> historyDict = new HashMap<String, String>();
						historyDict.put("deviceID", ustmo.deviceID);
						historyDict.put("historyType", "6");
						historyDict.put("message", tm.jobInfo.getJobNotesDisplay());
						historyDict.put("externalID", ustmo.jobInfo.getExternalID());
						SharedInstance.StampTeamHistory(historyDict);

						HashMap<String, String> historyDict2 = new HashMap<String, String>();
						historyDict2.put("deviceID", ustmo.deviceID);
						historyDict2.put("historyType", "1");
						historyDict2.put("message", SharedInstance.getCurrentActivity().getResources().getString(R.string.CLOCKOUT));
						SharedInstance.StampTeamHistory(historyDict2);
					} else {
						// A member with neither a job description nor an external ID takes the
						// leader's current job.
						if(tm.jobInfo.getJobNotesDisplay().equals("") &&
						   tm.jobInfo.getExternalID().equals("")) {
							// If the member has no job, the leader's current job is used instead.
							// If the leader has none either, the check before the loop has
							// already returned, so nothing is stamped or queued, and the saved
							// selection is kept.
							if(job.getJobNotesDisplay() == null || job.getJobNotesDisplay().equals("")) {
								Toast.makeText(SharedInstance.getCurrentContext(), "Team Leader has no job assigned, unable to clock in Team Members without assigning a job first.", Toast.LENGTH_LONG).show();
								return;
							}
							else {
								// When a stored external ID exists, a type 6 entry carrying it and
								// the member's description is stamped before the new ID is
								// generated.
								if(externalID != null && !externalID.equals("")) {
									HashMap<String, String> historyDict = new HashMap<String, String>();
									historyDict.put("deviceID", ustmo.deviceID);
									historyDict.put("historyType", "6");
									historyDict.put("message", tm.jobInfo.getJobNotesDisplay());
									historyDict.put("externalID", ustmo.jobInfo.getExternalID());
									SharedInstance.StampTeamHistory(historyDict);
								}
								
								ustmo.jobInfo.setId(job.getId());
								ustmo.jobInfo.setTaskID(job.getTaskID());
								// A fresh external ID is generated for each member and linked to
								// the leader's job description and task. A type 4 entry with that
								// description and ID follows.
								ustmo.jobInfo.setExternalID(MessageGenerator.generateExternalID());
								ustmo.jobInfo.setJobNotes(job.getJobNotes());
								MessageGenerator.updateExternalIdLink(ustmo.jobInfo.getExternalID(), "Job", job.getJobNotesDisplay(), job.getTaskID());
								
								HashMap<String, String> historyDict = new HashMap<String, String>();
								historyDict.put("deviceID", ustmo.deviceID);
								historyDict.put("historyType", "4");
								historyDict.put("message", job.getJobNotesDisplay());
								historyDict.put("externalID", ustmo.jobInfo.getExternalID());
								SharedInstance.StampTeamHistory(historyDict);
							}
						} else {
							// A member with their own job gets the same sequence: an optional type
							// 6 entry for the stored ID, then a new external ID linked to the
							// member's own description and task, then a type 4 entry.
							if(externalID != null && !externalID.equals("")) {
								HashMap<String, String> historyDict = new HashMap<String, String>();
								historyDict.put("deviceID", ustmo.deviceID);
								historyDict.put("historyType", "6");
								historyDict.put("message", tm.jobInfo.getJobNotesDisplay());
								historyDict.put("externalID", ustmo.jobInfo.getExternalID());
								SharedInstance.StampTeamHistory(historyDict);
							}
							
							ustmo.jobInfo.setId(tm.jobInfo.getId());
							ustmo.jobInfo.setTaskID(tm.jobInfo.getTaskID());
							ustmo.jobInfo.setJobNotes(tm.jobInfo.getJobNotes());
							ustmo.jobInfo.setExternalID(MessageGenerator.generateExternalID());
							MessageGenerator.updateExternalIdLink(ustmo.jobInfo.getExternalID(), "Job", tm.jobInfo.getJobNotesDisplay(), tm.jobInfo.getTaskID());

							HashMap<String, String> historyDict = new HashMap<String, String>();
							historyDict.put("deviceID", ustmo.deviceID);
							historyDict.put("historyType", "4");
							historyDict.put("message", tm.jobInfo.getJobNotesDisplay());
							historyDict.put("externalID", ustmo.jobInfo.getExternalID());
							SharedInstance.StampTeamHistory(historyDict);
						}
					}
					
					// Every selected member that gets past the checks ends up in the clock in/out
					// list, whatever its action.
					teamMembersInOutList.add(ustmo);
            	}
			}
			
			// The break request, when there is one, is queued before the clock in/out request.
			if(teamMembersBreakList.size() > 0) {
				MessageGenerator.addToMessageQueue(MessageGenerator.generateTeamMemberBreakRequest(teamMembersBreakList));
			}

			MessageGenerator.addToMessageQueue(MessageGenerator.generateTeamMemberClockInOutRequest(teamMembersInOutList));
        	
            SharedInstance.systemActionPerformed("TeamClockInOut");
		}
		
		// The snapshot is dropped after any call that gets this far. A later recreation then falls
		// back to copying originalMembers.
		if(SharedInstance.savedSelectedMembers != null)
		{
			SharedInstance.savedSelectedMembers.clear();
			SharedInstance.savedSelectedMembers  = null;
		}
	}
	
	/**
	 * Example: a member chosen for clockIn with an empty description and external ID, while the
	 * leader's job has a null description, gives true. Choosing clockOut for the same member gives
	 * false.
	 */
	private static boolean hasMemberWithoutJob(ArrayList<teamMember> teamMembers, Job job) {
		for (teamMember tm : teamMembers) {
			if(tm.isSelected && !tm.selectedStatus.equals("clockOut") &&
			   tm.jobInfo.getJobNotesDisplay().equals("") && tm.jobInfo.getExternalID().equals("") &&
			   (job.getJobNotesDisplay() == null || job.getJobNotesDisplay().equals("")))
				return true;
		}
		return false;
	}
	
	/**
	 * Redraws only the tapped row. The icon and time text show the chosen action while the member
	 * is selected, and the current status otherwise.
	 */
	private void updateListViewCellForTeamMemberStatusChange(View view, final teamMember tm) {
		ImageView statusIcon = (ImageView) view.findViewById(R.id.statusIconImage);
		TextView jobTimeText = (TextView) view.findViewById(R.id.memberJobTime);
		
		if(tm.isSelected) {
			if(isRemovingManualMembers) {
				statusIcon.setImageResource(R.drawable.icon_remove);
				
				jobTimeText.setVisibility(View.GONE);
				statusIcon.setVisibility(View.VISIBLE);
			} else if(teamTravel) {
				statusIcon.setImageResource(R.drawable.icon_travel_18);
				
				jobTimeText.setVisibility(View.GONE);
				statusIcon.setVisibility(View.VISIBLE);
			} else {
				if(tm.memberStatus.equals("clockIn") || 
				   tm.memberStatus.equals("onBreak") ||
				   tm.memberStatus.equals("travel")) {
					statusIcon.setImageResource(R.drawable.icon_clockout);
					
		            jobTimeText.setVisibility(View.GONE);
				}
				
				if(tm.memberStatus.equals("")) {
					statusIcon.setVisibility(View.VISIBLE);
					statusIcon.setImageResource(R.drawable.icon_clockin);
				}
				
				// In change-task mode a selected row gets the gradient background and shows its
				// time text instead of the icon.
				if(isRequestingChangeTask) {
					view.setBackgroundResource(R.drawable.gradient);
		        	
		            statusIcon.setVisibility(View.GONE);
		            jobTimeText.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// showTimeText stays true unless travel mode or a member with no status hides the
			// row's details. It is read only in change-task mode.
			boolean showTimeText = true;

			if(teamTravel) {
				showTimeText = false;
	            statusIcon.setVisibility(View.GONE);
	            jobTimeText.setVisibility(View.GONE);
			} else {
				if(tm.memberStatus.equals("clockIn")) {
					statusIcon.setImageResource(R.drawable.icon_clockin);
					jobTimeText.setVisibility(View.VISIBLE);
				} else if(tm.memberStatus.equals("travel")) {
					statusIcon.setImageResource(R.drawable.icon_travel_18);
					jobTimeText.setVisibility(View.VISIBLE);
				} else if(tm.memberStatus.equals("onBreak")) {
					statusIcon.setImageResource(R.drawable.icon_startbreak);
					jobTimeText.setVisibility(View.VISIBLE);
				} else if(tm.memberStatus.equals("")) {
					showTimeText = false;
		            statusIcon.setVisibility(View.GONE);
		            jobTimeText.setVisibility(View.GONE);
				}
			}		

			// Deselecting in change-task mode removes the gradient. The icon stays hidden when the
			// row has nothing to show.
			if(isRequestingChangeTask)
            {
				view.setBackgroundDrawable(null);
				statusIcon.setVisibility((showTimeText == false ? View.GONE : View.VISIBLE));
            }
		}
	}
	
	/**
	 * Toggles every member, then sets the chosen action on those that became selected. A member
	 * that was already selected is turned off and keeps its old selectedStatus. With an empty list
	 * only the redraw runs.
	 */
	private void selectAllForAction(String action) {
		if(selectedMembers.size() > 0) {
			SharedInstance.setIsChangingAllTeamTask(false);
			
			for(teamMember member: selectedMembers) {
				member.isSelected = !member.isSelected;

				if(member.isSelected) {
					if(teamTravel) {
						member.selectedStatus = "travel";
						member.isSelected = true;
					} else {
						if(action.equals("clockIn")) {
							// Members already clocked in, on break or travelling are not clocked
							// in again. Their action is set to their current status and they end
							// unselected, which adds nothing to the count.
							if(!member.memberStatus.equals("clockIn") && 
							   !member.memberStatus.equals("onBreak") &&
							   !member.memberStatus.equals("travel")) {
								member.selectedStatus = "clockIn";
								member.isSelected = true;
							} else {
								if(member.memberStatus.equals("clockIn")) {
									member.selectedStatus = "clockIn";
								} else if (member.memberStatus.equals("onBreak")) {
									member.selectedStatus = "onBreak";
								} else if (member.memberStatus.equals("travel")) {
									member.selectedStatus = "travel";
								}
								
								member.isSelected = false;
							}
						} else if(action.equals("clockOut")) {
							// Only members with some status can be clocked out. The others end
							// unselected with no action.
							if(!member.memberStatus.equals("")) {
								member.selectedStatus = "clockOut";
								member.isSelected = true;
							} else {
								member.selectedStatus = "";
								member.isSelected = false;
							}
						} else if(action.equals("changeTask")) {
							if(!member.memberStatus.equals("")) {
								member.selectedStatus = "changeTask";
								member.isSelected = true;
								
								// Marks change-all only when at least one member qualifies. The
								// change-task-all menu handler reads this to decide whether the
								// mode starts.
								SharedInstance.setIsChangingAllTeamTask(true);
							} else {
								member.selectedStatus = "";
								member.isSelected = false;
							}
						}
					}
				}
				
				// Example: a clocked-in member toggled on for clockOut has the action clockOut, so
				// the count rises by 1. The count never falls in this method.
				if(member.memberStatus != null && !member.memberStatus.equals(member.selectedStatus)) {
					pendingChangeCount += 1;
				}
			}
		}
		
		refreshAdapterUI();
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        // The request code is mapped back to an ActivityCode, and only task selection is handled.
        ActivityCode code = ActivityCode.fromValue(requestCode);

        switch (code) {
	        case ACTIVITY_SELECTTASK:
	        	// -1 is Activity.RESULT_OK. Any other result clears hasReceivedTaskInfo and leaves
	        	// every selection as it was.
	        	if(resultCode == -1) { //we're selecting a task
	        		hasReceivedTaskInfo = true;
	        		boolean isCustomTaskRequest = intent.getBooleanExtra("isCustomTaskRequest", false);
	        		
	                // Custom task: selected members take the returned external ID and notes, and
	                // their task ID is cleared. The link is recorded with no task ID.
	                if(isCustomTaskRequest)
	                {
	                	String jobExternalId = intent.getStringExtra("jobExternalId");
		            	String jobNotes = intent.getStringExtra("jobNotes");
		            	
                    	if(selectedMembers.size() > 0) {
                			for(int i = 0; i < selectedMembers.size(); i++) {
                				teamMember tm = selectedMembers.get(i);
                				
                				if(tm.isSelected) {
                					tm.jobInfo.setJobNotes(jobNotes);
                					tm.jobInfo.setExternalID(jobExternalId);
                					tm.jobInfo.setTaskID("");
                					MessageGenerator.updateExternalIdLink(jobExternalId, "Job", jobNotes, null);
                				}
                			}
                		}
                    	
                    	refreshAdapterUI();
                    	updateChangeRequestStatus();
	                } else {
	                	boolean isSubTaskRequest = intent.getBooleanExtra("isSubTaskRequest", false);
	                	
	                	// Sub-task: a description is looked up first. It is then stored as the
	                	// notes of every selected member, together with the returned task and job
	                	// IDs.
	                	if(isSubTaskRequest)
	                	{
                            String taskID = intent.getStringExtra("taskID");
                            String jobID = intent.getStringExtra("jobID");
                            String subTaskDescString = "";
                            
                            boolean isCustomSubTaskRequest = intent.getBooleanExtra("isCustomSubTaskRequest", false);
                            
                            String SQL = "SELECT JobJTLTable.description AS jtlDesc, JobTypeTable.description AS jobDesc " + 
                                         "FROM JobJTLETable " +
                                         "LEFT JOIN JobJTLTable ON JobJTLETable.jtlID = JobJTLTable.jtlID " +
                                         "LEFT JOIN JobTypeTable ON jtleID = jobTypeID " +
                                         "WHERE jtleID = ?";
                            String[] SQLArgs = new String[] { taskID };
                            
                            // A custom sub-task reads the description of jobID and appends the
                            // taskID. Otherwise the task's own description and its job description
                            // are joined with a comma. Example: description Painting with taskID
                            // T5 gives Painting, T5.
                            if(isCustomSubTaskRequest) {
                            	SQL = "SELECT description FROM JobJTLTable WHERE jtlID= ?";
                            	SQLArgs = new String[] { jobID };
                            }
                            
                            Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(SQL, SQLArgs));
                            cursor.moveToFirst();
                            
                            if(isCustomSubTaskRequest) {
                            	subTaskDescString = cursor.getString(cursor.getColumnIndex("description")) + ", " + taskID;
                            
                            	cursor.close();
                            } else {
                            	subTaskDescString = cursor.getString(cursor.getColumnIndex("jtlDesc")) + ", " + cursor.getString(cursor.getColumnIndex("jobDesc"));
                            	cursor.close();
                            }
                            
	                		if(selectedMembers.size() > 0) {
	                			for(int i = 0; i < selectedMembers.size(); i++) {
	                				teamMember tm = selectedMembers.get(i);
	                				
	                				if(tm.isSelected) {
	                					tm.jobInfo.setTaskID(taskID);
	                					tm.jobInfo.setId(jobID);
	                					tm.jobInfo.setJobNotes(subTaskDescString);
	                				}
	                			}
	                		}
	                		
                    		refreshAdapterUI();
                    		updateChangeRequestStatus();
	                	} else {		            
			            	// Plain task: selected members take the returned task ID, job ID and
			            	// notes. Notes are empty when none came back.
			            	String taskID = intent.getStringExtra("taskID");
			            	String jobID = intent.getStringExtra("jobID");
			            	String jobNotes = "";
			            	
			            	if (intent.getStringExtra("jobNotes") != null)
			            		jobNotes = intent.getStringExtra("jobNotes");
			            	
                    		if(selectedMembers.size() > 0) {
                    			for(int i = 0; i < selectedMembers.size(); i++) {	
                    				teamMember tm = selectedMembers.get(i);
                    				
                    				if(tm.isSelected) {
	                    				tm.jobInfo.setTaskID(taskID);
	                    				tm.jobInfo.setId(jobID);
	                    				tm.jobInfo.setJobNotes(jobNotes);		
                    				}
                    			}
                    		}
                    		
                    		refreshAdapterUI();
                    		updateChangeRequestStatus();
	                	}
	                }
	    		} else {
	    			hasReceivedTaskInfo = false;
	    		}
	            break;
            default:
            	break;
        	}
    }
	
	/**
	 * Reloads the members through the adapter for the current title and discards every working
	 * edit.
	 */
	public void refreshData() {
		teamsActionAdapter.refreshData(PAGETITLE_RESOURCE);
		originalMembers = teamsActionAdapter.getOriginalMembers();
		
    	if(originalMembers.size() > 0)
        	Collections.sort(originalMembers, new MemberListComparator());
    	
		// selectedMembers is rebuilt from fresh copies of the reloaded originals. This keeps the
		// two lists index-aligned.
		selectedMembers.clear();
		selectedMembers = new ArrayList<teamMember>();
		
		for(teamMember original: originalMembers) {
			teamMember tm = new teamMember();
			tm.manualAddition = original.manualAddition;
			tm.memberDeviceId = original.memberDeviceId;
			tm.memberName = original.memberName;
			tm.memberStatus = original.memberStatus;
			tm.memberTime = original.memberTime;
			tm.jobInfo.setActive(original.jobInfo.isActive());
			tm.jobInfo.setExternalID(original.jobInfo.getExternalID());
			tm.jobInfo.setBreakID(original.jobInfo.getBreakID());
			tm.jobInfo.setJobNotes(original.jobInfo.getJobNotes());
			tm.jobInfo.setId(original.jobInfo.getId());
			tm.jobInfo.setTaskID(original.jobInfo.getTaskID());
			tm.selectedStatus = original.selectedStatus;
			tm.isSelected = original.isSelected;
			selectedMembers.add(tm);
		}
		
		refreshAdapterUI();
	}
	
	/**
	 * Sorts selectedMembers and hands it to the adapter along with the remove-mode flag. With an
	 * empty list the adapter keeps its current items and only the views are redrawn.
	 */
	public void refreshAdapterUI() {
		TeamActionsAdapter adapter = (TeamActionsAdapter)teamList.getAdapter();
		adapter.requiresViewRefresh = true;
		
		if(selectedMembers.size() > 0) {
        	Collections.sort(selectedMembers, new MemberListComparator());
		
			adapter.setRemovingManualMembers(isRemovingManualMembers);
			adapter.updateMembersForAllAction(selectedMembers);
		}
		teamList.invalidateViews();
	}
	
	/**
	 * Ends change-task mode after a task has been applied, so the edit items return and Save goes
	 * on to save. isRequestingChangeTaskAll is left unchanged.
	 */
	public void updateChangeRequestStatus(){
		isRequestingChangeTask = false;
		
		if (SharedInstance.getIsHoneycombOrLater())
		{
			invalidateOptionsMenu();
		} else {
			runOnUiThread(new Runnable()
			{
	            public void run() 
	            {
	            	supportInvalidateOptionsMenu();
	            }
	        });
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the change-task flags and drops the saved snapshot, so the next visit starts
		// from stored data. The key still reaches the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK){ 
			SharedInstance.setIsChangingTeamTask(false);
			SharedInstance.setIsChangingAllTeamTask(false);
			
			if(SharedInstance.savedSelectedMembers != null)
			{
				SharedInstance.savedSelectedMembers.clear();
				SharedInstance.savedSelectedMembers  = null;
			}
		}
		
	return super.onKeyDown(keyCode, event);

	}
	
	/**
	 * Orders by name with String.compareTo, which is case-sensitive: Bob sorts before alice
	 * because B is 66 and a is 97. In remove mode, manual members come before all others.
	 */
	public class MemberListComparator implements Comparator<teamMember> {
        @Override
        public int compare(teamMember left, teamMember right) {
        	int i = 0;
        	
        	if(isRemovingManualMembers) {
        		if(left.manualAddition &&
        		   !right.manualAddition)
        			i = -1;
        		else if(!left.manualAddition &&
        				right.manualAddition)
        			i = 1;
        	}
        	
        	if(i == 0)
        		i = left.memberName.compareTo(right.memberName);
        	
        	return i;
        }
    }
	
	// searchIndex 0: every typed character occurs in the name; otherwise the name starts with the typed text
	public boolean foundChars(String srcString, String searchVar, int searchIndex){
	
	boolean isMatching = false;
	
	char[] srcChar = srcString.toCharArray();
	char[] searchChar = searchVar.toCharArray();
	String stringVar;
	
	if (searchIndex == 0)
	{
		// Contains mode: each typed character must occur in the name as given or upper-cased,
		// ignoring order and repeats. Example: typed ob and bbo both match Bob, while x fails at
		// once.
		for (char c : srcChar)
		{
			stringVar = "" +  c;
			if(searchVar.toLowerCase().contains(stringVar) || searchVar.toUpperCase().contains(stringVar))
				isMatching = true;
			else
				return false;
		}
	}
	 else {
		isMatching = false;
		// Starts-with mode: each typed character is compared, ignoring case, with the name's
		// character at the same position. Example: typed bo matches Bob, while typed ob fails at
		// position 0.
		for (int i = 0; i < srcChar.length; i++)
		{
			// typed text longer than the name cannot match
			if (i >= searchChar.length)
				return false;
		
		stringVar = "" + searchChar[0];
			if(searchVar.toLowerCase().startsWith(stringVar) || searchVar.toUpperCase().startsWith(stringVar))
			{
					String searchString =  "" + srcChar[i];
					String matchingCount =  "" + searchChar[i];
					
					if(searchString.toLowerCase().equals(matchingCount.toLowerCase()) || searchString.toUpperCase().equals(matchingCount.toUpperCase()))
						isMatching = true;
					else
						return false;
			}		
		}
	 }
	// Empty typed text returns false in both modes, because no character ever sets isMatching.
	return isMatching;
}
		
	/**
	 * Each spinner choice records the mode and swaps in a fresh watcher. Only the watcher this
	 * listener made last stays attached.
	 */
	public class searchItemSelectListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		{
			searchPosition = position;
			
			if(listener != null)
				textSearcher.removeTextChangedListener(listener);
			
			listener = new TextWatcher() 
			{   
						
			    public void onTextChanged(CharSequence s, int start, int before,int count) 
			    {
			    	
			    }
			    
			    public void beforeTextChanged( CharSequence s, int start,  int count,  int after ) 
			    {
	
			    }

			    public void afterTextChanged( Editable editable ) 
			    {
			    	// Clearing the field shows the full working list again.
			    	if (editable.toString().equals(""))
		        	{
			    		refreshAdapterUI();
			    		teamList.invalidateViews();
			    		return;
		        	}
			    	
			    	// Matches are the same objects as in selectedMembers, not copies, so the
			    	// filtered rows and the working list share their selection fields.
			    	ArrayList<teamMember> searchMembers = new ArrayList<teamMember>();
			    	searchMembers.clear();
			    	
		        	// Both branches run the same loop. searchPosition is passed through, and
		        	// foundChars picks the mode from it.
		        	if (searchPosition == 0)
		        	{
		        		if(!editable.toString().equals("")) {
			        		for (int j = 0; j < selectedMembers.size(); j++)
			        		{
			        			teamMember tm = selectedMembers.get(j);
			        			if (foundChars(editable.toString(), tm.memberName, searchPosition))
			        			{
			        				searchMembers.add(tm);
			        			}
			        		 }
		        		}
		        		
		        	} else {
		        		if(!editable.toString().equals("")) {
			        		for (int j = 0; j < selectedMembers.size(); j++)
			        		{
			        			teamMember tm = selectedMembers.get(j);
			        			if (foundChars(editable.toString(), tm.memberName, searchPosition))
			        			{
			        				searchMembers.add(tm);
			        			}
			        		}
		        		}
		        	}
		        	
        			TeamActionsAdapter adapter = (TeamActionsAdapter)teamList.getAdapter();
        			adapter.requiresViewRefresh = true;
        			
        			// Filtered results use the same ordering as the full list.
        			Collections.sort(searchMembers, new MemberListComparator());

        			adapter.updateMembersForAllAction(searchMembers);
			    	
			    	teamList.invalidateViews();
			    	searchMembers.clear();
			    } 
			};
			
			textSearcher.addTextChangedListener(listener);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// With no option selected, SharedInstance's search method is set to true and a watcher
			// with empty callbacks is added.
			SharedInstance.setSearchMethod(true);
			
			textSearcher.addTextChangedListener(new TextWatcher() 
			{   
						
			    public void onTextChanged(CharSequence s, int start, int before,int count) 
			    {
			    	
			    }
			    
			    public void beforeTextChanged( CharSequence s, int start,  int count,  int after ) 
			    {
	
			    }

			    public void afterTextChanged( Editable editable ) 
			    {
			    	
			    } 
			});
		}
		
	}
}
