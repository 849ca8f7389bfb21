/*
 * Lets the user choose team members and switch each one between clocked in and on break, then
 * queues one break request for those chosen. onCreate adds the header and connection bar
 * fragments, takes the member list from a TeamActionsAdapter into selectedMembers, and reapplies
 * selections saved in the instance state. Row taps and the select-all menu items set isSelected
 * and a target selectedStatus on members, and the row icon or whole list is redrawn to show it.
 * Saving reads each selected member's job and break IDs from the local TeamMemberStatus table,
 * stamps a history entry for a start or end of break, queues the message and closes the activity.
 */
package com.almezo.app;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.helpers.Cursor;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.TeamMemberObject;
import com.almezo.util.TeamActionsAdapter;
import com.almezo.util.TeamActionsAdapter.teamMember;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamBreakSelect extends AppCompatActivity
{
	/**
	 * Page title given both to the adapter and to the header bar on every resume.
	 */
	static final int PAGETITLE_RESOURCE = R.string.TEAMBREAK;

	FragmentManager manager = getSupportFragmentManager();
	HeaderBarFragment hFrag;
	ConnectionBarFragment cFrag;
	
	ListView teamList;
	ArrayList<String> savedDeviceIdList = new ArrayList<String>();
	ArrayList<teamMember> selectedMembers = new ArrayList<teamMember>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme has to be set before super.onCreate and setContentView so the large-font style
		// applies to the inflated views.
		String userTheme = SharedInstance.getFont();
		if ((userTheme != null) && (userTheme.equals("Large")))
			setTheme(R.style.Theme_Light_BigFont);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.teambreak_select);
		
		// Fragments are kept by tag across recreation, so they are only created when neither tag
		// is found; otherwise the existing ones are reused.
		if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null)
		{
			// adds the header bar fragment
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();

			// adds the connection bar fragment
			cFrag = new ConnectionBarFragment();
			Bundle b = new Bundle();
			b.putInt("viewid", R.id.mainlayout);
			cFrag.setArguments(b);
			addConnectionBarFrag();
		}
		else
		{
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		}

		TeamActionsAdapter teamsActionAdapter = new TeamActionsAdapter(PAGETITLE_RESOURCE, false, this, getLayoutInflater()); 
		// selectedMembers is the list that save, select-all, refresh and instance-state saving
		// walk through.
		selectedMembers = teamsActionAdapter.getOriginalMembers();
		if (savedInstanceState != null)
		{
			if (savedInstanceState.containsKey("selectedDeviceIds"))
			{
				savedDeviceIdList = savedInstanceState.getStringArrayList("selectedDeviceIds");
				if (savedDeviceIdList.size() > 0)
				{
					for (teamMember mb : selectedMembers)
					{
						if (savedDeviceIdList.contains(mb.memberDeviceId))
						{
							// A restored member's target is the opposite of its current status:
							// onBreak becomes clockIn, and any other status becomes onBreak.
							mb.selectedStatus = "onBreak".equals(mb.memberStatus) ? "clockIn" : "onBreak";
							mb.isSelected = true;
						}
					}
					// Restored selections are pushed to the adapter with the refresh flag set, the
					// same way refreshAdapterView does.
					teamsActionAdapter.requiresViewRefresh = true;
					teamsActionAdapter.updateMembersForAllAction(selectedMembers);
				}
			}
		}
		// Listview of Teams
		teamList = (ListView) findViewById(R.id.teamList);

		teamList.setAdapter(teamsActionAdapter);
		
		teamList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Toggles the tapped member and redraws only that row's icon instead of the whole
				// list.
				teamMember member = teamsActionAdapter.getItem(position);
				member = updateSelectedMembers(member);
				updateListViewCellForTeamMemberStatusChange(view, member);
			}
		
		});

		Button btn = (Button) findViewById(R.id.save);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveTeamBreakChanges();
			}
		});

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SharedInstance.activityPaused();
		// The restored ID list is only read during onCreate, so it is reset to empty here.
		savedDeviceIdList = new ArrayList<String>();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Only device IDs of selected members are saved; their targets are derived again from
		// memberStatus on restore, so a selected clockIn member comes back targeting onBreak.
		ArrayList<String> ids = new ArrayList<String>();
		for(teamMember mb : selectedMembers)
		{
			if (mb.isSelected)
			{
				ids.add(mb.memberDeviceId);
			}
		}
		savedInstanceState.putStringArrayList("selectedDeviceIds", ids);
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// hFrag is assigned in both onCreate branches, so the title can be set on every resume.
		hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
		SharedInstance.setCurrentActivity(this);
		SharedInstance.activityResumed();
	}
	
	public void addHeaderBarFrag()
	{
		// add header bar fragment
		FragmentTransaction ft1 = manager.beginTransaction();
		ft1.add(R.id.container, hFrag, "headerBar");
		ft1.commit();

	}
	
	public void addConnectionBarFrag()
	{
		// add connection bar fragment
		FragmentTransaction ft1 = manager.beginTransaction();
		ft1.add(R.id.container, cFrag, "connectionBar");
		ft1.commit();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Save and both select-all items are made visible only while SharedInstance reports
		// authentication; otherwise the menu stays as inflated.
		if(SharedInstance.isAuthenticated())
		{
			menu.findItem(R.id.menu_save).setVisible(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				
				saveTeamBreakChanges();
				return true;
			}
			});
			
			menu.findItem(R.id.menu_all_start_break).setVisible(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					selectAllForAction("startBreak");
					return true;
				}
			});
			
			menu.findItem(R.id.menu_all_end_break).setVisible(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					selectAllForAction("endBreak");
					return true;
				}
			});
		}
	
		return true;
	}
	
	//----------------------------------------------------------------------------------
    //
    //		Helper functions
    //
    //----------------------------------------------------------------------------------
	
	public void refreshAdapterView()
	{
		// Members are passed to the adapter only when at least one is selected; the list redraw is
		// posted to the UI thread.
		TeamActionsAdapter adapter = (TeamActionsAdapter)teamList.getAdapter();
		adapter.requiresViewRefresh = true;
		
		boolean hasMembersSelectedForAction = false;
		for(teamMember mb : selectedMembers)
		{
			if(mb.isSelected)
			{
				hasMembersSelectedForAction = true;
			}
		}
		if(hasMembersSelectedForAction)
		{
			adapter.updateMembersForAllAction(selectedMembers);
		}
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				teamList.invalidateViews();
				teamList.refreshDrawableState();
			}
		});
		
	}
	
	public teamMember updateSelectedMembers(teamMember teamMember)
	{
		teamMember member = new teamMember();
	
		// An unselected member becomes selected with the opposite status as target (clockIn to
		// onBreak, onBreak to clockIn, any other status to an empty target); a selected member is
		// cleared back to unselected with an empty target.
		if(!teamMember.isSelected)
		{
			teamMember.isSelected = true;
			if(teamMember.memberStatus.equals("clockIn"))
				teamMember.selectedStatus = "onBreak";
			else if(teamMember.memberStatus.equals("onBreak"))
				teamMember.selectedStatus = "clockIn";
			else
				teamMember.selectedStatus = "";
		}
		else
		{
			teamMember.selectedStatus = "";
			teamMember.isSelected = false;
		}
		
		member = teamMember;
		return member;
	}
	
	private void updateListViewCellForTeamMemberStatusChange (View view, teamMember teamMember)
	{
		ImageView statusImage = (ImageView) view.findViewById(R.id.statusIconImage);
		
    	// The icon follows the target if one is set, otherwise the current status; a member
    	// onBreak with target clockIn gets the clock-in icon, and a member with another status and
    	// no target keeps its icon.
    	if( teamMember.selectedStatus.equals("onBreak") ||
			(teamMember.selectedStatus.equals("") && teamMember.memberStatus.equals("onBreak"))
		  )
    	{
    		statusImage.setImageResource(R.drawable.icon_startbreak);
    	}
    	
    	if( teamMember.selectedStatus.equals("clockIn") ||
    		(teamMember.selectedStatus.equals("") && teamMember.memberStatus.equals("clockIn"))
    	  )
    	{
			statusImage.setImageResource(R.drawable.icon_clockin);
    	}
	}
	
	private void saveTeamBreakChanges()
	{
		// With an empty list nothing is sent and the activity stays open; with members but none
		// selected, an empty request is still queued and the activity finishes.
		if(selectedMembers.size() > 0)
		{
			ArrayList<TeamMemberObject> actionList = new ArrayList<TeamMemberObject>();
			
			for(teamMember member : selectedMembers)
			{
				if(!member.isSelected)
				    continue;
				TeamMemberObject object = new TeamMemberObject();
				object.deviceID = member.memberDeviceId;
				String actionStatus = member.selectedStatus;
				String memberStatus = member.memberStatus;

				// getting jobID and BreakID from localdb
				
				String selectColumnName = "deviceID";
		    	String selectNumber = object.deviceID;
		    	String query = "SELECT * FROM TeamMemberStatus WHERE " + selectColumnName + " = ?";
		        // The device ID is bound as a query argument, and the job and break IDs come from
		        // the first matching row.
		        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(query, new String[] { String.valueOf(selectNumber) }));
		        cursor.moveToFirst();
				object.jobInfo.setExternalID(cursor.getString(cursor.getColumnIndex("jobID")));
				object.jobInfo.setBreakID(cursor.getString(cursor.getColumnIndex("breakID")));
				cursor.close();

				//End Break
				if (memberStatus.equals("onBreak") && actionStatus.equals("clockIn")) {
					object.jobInfo.setOnBreak(false);
					
					//insert history
					HashMap<String, String> team = new HashMap<String, String>();
	                team.put("deviceID", object.deviceID);
	                team.put("historyType", "3");
	                team.put("externalID", object.jobInfo.getBreakID());
	                team.put("message", SharedInstance.getCurrentActivity().getResources().getString(R.string.ENDBREAK));
					SharedInstance.StampTeamHistory(team);
					
				}
				//Start Break
				else if (memberStatus.equals("clockIn") && actionStatus.equals("onBreak")) {
					object.jobInfo.setOnBreak(true);
					object.jobInfo.setBreakID(MessageGenerator.generateExternalID());

					//insert history
					HashMap<String, String> team = new HashMap<String, String>();
	                team.put("deviceID", object.deviceID);
	                team.put("historyType", "2");
	                team.put("externalID", object.jobInfo.getBreakID());
	                team.put("message", SharedInstance.getCurrentActivity().getResources().getString(R.string.STARTBREAK));
					SharedInstance.StampTeamHistory(team);
				}
							
				// A selected member whose target matches neither transition is still added, with
				// the IDs read from the table.
				actionList.add(object);
				
				
			}
			
			// All selected members go out in one queued message before the activity closes.
			String teamBreakMessage = MessageGenerator.generateTeamMemberBreakRequest(actionList);
			MessageGenerator.addToMessageQueue(teamBreakMessage);
			
			finish();
		}
		
	}
	
	public void selectAllForAction(String action)
	{
		// Members already in the requested state are skipped: onBreak ones for startBreak and
		// clockIn ones for endBreak.
		for(teamMember mb : selectedMembers)
		{
			if(mb.memberStatus.equals("onBreak") && action.equals("startBreak"))
					continue;
			if(mb.memberStatus.equals("clockIn") && action.equals("endBreak"))
				continue;
			
			if(!mb.isSelected)
			{
				mb.isSelected = true;
				// A newly selected member targets onBreak for startBreak; for endBreak it targets
				// clockIn unless its selectedStatus was already onBreak. Members already selected
				// keep their target.
				if((action.equals("startBreak") && !mb.memberStatus.equals("onBreak")) ||
						mb.selectedStatus.equals("onBreak"))
					mb.selectedStatus = "onBreak";
				else
					mb.selectedStatus = "clockIn";
			}
			// The refresh runs once for each member not skipped, including members that were
			// already selected.
			refreshAdapterView();
		}
	}
	
}
