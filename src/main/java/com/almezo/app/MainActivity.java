/*
 * Hosts the app's home screen: a ViewPager over views already in the main layout, with the main
 * view at position 0 and the admin list and map views at 1 and 2, plus an options menu rebuilt
 * from SharedInstance state. The lifecycle callbacks register this activity with SharedInstance as
 * the current context and activity, start and initialise the service, and save or restore state
 * through it. A local broadcast receiver lets other code switch pages or refresh the menu.
 * didJustLaunchActivity is set in onCreate from the saved bundle and cleared on pause and stop; it
 * decides whether the launch-only popup runs and whether onResume replays queued alerts.
 */
package com.almezo.app;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.almezo.app.db.DatabaseManager;
import com.almezo.app.fragments.MainView;
import com.almezo.app.objects.Job;
import com.almezo.enumerations.UserState;
import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.notes.TypeNotes;
import com.almezo.notes.VoiceNotes;
import com.almezo.objects.UserContext;
import com.almezo.parts.PartsLaborItems;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.ConfigTableObject;
import com.almezo.util.Tools;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity
{
	/**
	 * Captured in onCreateOptionsMenu so the broadcast receiver can re-run onPrepareOptionsMenu on
	 * it; it stays null until the menu has been created.
	 */
	private Menu mMenu;

	private AlertDialog permissionAlert = null;
	/**
	 * Created empty in onCreate; onResume shows a generic alert whenever it holds entries.
	 */
	private ArrayList<String> alertCache;
	
	// member variables for ViewPager
	private MainViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	/**
	 * Fragment declared in the main layout; it receives every forwarded touch event and has its
	 * timers cancelled in onPause.
	 */
	private MainView mMainView;

	boolean connectionTimerActive = false;

	/**
	 * True for a fresh start, false when the activity is recreated from a saved bundle or after it
	 * has paused or stopped once.
	 */
	private boolean didJustLaunchActivity = true;
	/**
	 * Serialises the receiver's handling so two broadcasts never change the pager or menu at the
	 * same time.
	 */
	private Object BroadcastLock = new Object();

	/**
	 * Registered in onCreate for the "AlmezoActivityCall" action and unregistered in onDestroy; it
	 * acts only on the "call" extra and ignores unknown values.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() 
    {
	    @Override
		public void onReceive(Context context, Intent intent) 
	    {
	    	Bundle extras = intent.getExtras();

	    	if (extras != null)
	    	{
		    	synchronized(BroadcastLock)
		    	{
		    		if (extras.get("call") != null)
		    		{
		    			// The extra must be a String, otherwise this cast throws
		    			// ClassCastException.
		    			String call = (String)extras.get("call");
		    			
		    			if (call.equals("adminDisabled"))
		    			{
		    				mViewPager.setCurrentItem(0);
		    			}
		    			else if (call.equals("duplicateDeviceResolved"))
		    			{
		    				// Shows the logon popup again if needed, then refreshes the menu items
		    				// in place using the stored mMenu.
		    				if (!SharedInstance.isAuthenticated())
		    					SharedInstance.logonPopup();

		    				MainActivity.this.onPrepareOptionsMenu(mMenu);
		    			}
		    			else if (call.equals("displayMap"))
		    				mViewPager.setCurrentItem(2);
		    		}
		    	}
	    	}
	    }
	};
	
	/**
	 * True only between onResume and onPause.
	 */
	private boolean isForeground = false;

	@Override
    public void onDestroy()
    {
    	super.onDestroy();

    	// Pairs with the registration in onCreate, so each activity instance removes its own
    	// receiver.
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Strict mode bug catching code for later api levels
		// only do this in strict mode
		if (Log.STRICT && Build.VERSION.SDK_INT >= 18)
		{
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectNetwork()   			// or detectAll() for all detectable problems
					.detectCustomSlowCalls()
					.penaltyDeath()
					.penaltyLog()
					.build());

			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedClosableObjects()
					.detectLeakedRegistrationObjects()
					.detectLeakedSqlLiteObjects()
					.penaltyLog()
					.penaltyDeath()
					.build());
		}

		// Fabric state is per process, so a recreated activity skips setting up Crashlytics again.
		if (!Fabric.isInitialized())
			Fabric.with(this, new Crashlytics());

		// Bigfont mod
		String font = SharedInstance.getFont();
		// The large-font theme must be set before setContentView inflates the layout, otherwise it
		// would not apply to the views.
		if (font != null && font.equals("Large"))
			setTheme(R.style.Theme_Light_BigFont);

		
    	Log.v("MainActivity", "Create started");
    	
    	// The key exists only because onSaveInstanceState writes it, so a recreated activity (for
    	// example after rotation) is not treated as a fresh launch.
    	if ((savedInstanceState == null) || (!savedInstanceState.containsKey("didJustLaunch")))
    		didJustLaunchActivity = true;
    	else
    		didJustLaunchActivity = false;

		// validate time once when the application launches
    	if (SharedInstance.getDidJustLaunchApp())
    		SharedInstance.validateTime();
    	
    	SharedInstance.startService(this.getApplicationContext());

    	// Looks up this app's own package to read its version name for SharedInstance.
    	PackageInfo info = null;
		try {
			info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		SharedInstance.setAppVersion(info.versionName);
		// Contexts and the current activity are registered before the database and settings calls
		// below, which run through SharedInstance.
		SharedInstance.setmContext(getApplicationContext());
    	SharedInstance.setCurrentContext(this);
    	SharedInstance.setCurrentActivity(this);
    	SharedInstance.setIsHoneycombOrLater(Build.VERSION.SDK_INT);
		
    	// create new database

    	SharedInstance.checkAndCreateDatabase(this);
    	// Runs after the database check so that the settings can be read from it.
    	SharedInstance.initGlobalSettings();

		String deviceID = SharedInstance.getDeviceID();
		String password = SharedInstance.getPassword();

		// Crash reports are tagged with the device ID only when it is non-empty.
		if (deviceID != null && !deviceID.equals(""))
		{
			Crashlytics.setUserName(deviceID);
			Crashlytics.setUserIdentifier(deviceID);
			Crashlytics.setUserEmail(deviceID);

			Crashlytics.setString("deviceID", deviceID);
		}

		// A device that already holds both a device ID and a password is marked as having received
		// the disclaimer.
		if (!SharedInstance.didAgreeToDisclaimer())
		{
			if (deviceID != null && !deviceID.equals("") && password != null && !password.equals(""))
				SharedInstance.didGetDisclaimer();
		}

		setContentView(R.layout.main);
		
		// retreive object reference for the mainViewFrag fragment - to be used in dispatchTouchEvent
		FragmentManager fm = getSupportFragmentManager();
		// Fetched after setContentView because the fragment is declared in the inflated layout.
		mMainView = (MainView)fm.findFragmentById(R.id.mainViewFrag);
		
		alertCache = new ArrayList<String>();

		// Connect to Google API
		SharedInstance.connectToGoogleApi();

		mPagerAdapter = new MainPagerAdapter();
		mViewPager = (MainViewPager)findViewById(R.id.container);
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 2 keeps every page alive: with page 0 selected, pages 1 and 2 stay attached.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() 
        {
			@Override
			public void onPageScrollStateChanged(int state) { }

			@Override
			public void onPageScrolled(int position, float positionOffset,	int positionOffsetPixels) { }

			@Override
			public void onPageSelected(int position)
			{
				// Any page other than the main one requests admin data; page 1 also clears the
				// selected GPS member and page 2 broadcasts a map refresh.
				if (position > 0)
				{
					SharedInstance.requestAdminData();
					
					if (position == 1)
					{
						// Uncheck any checked GPS member
						SharedInstance.setAdminGPSUserPK(null);	
					}
					else if (position == 2)
					{
						// Refresh map
						SharedInstance.broadcastMessage("Admin", "mapRefresh");
					}
				}
			}
        });
        
        // Create a new boradcast manager with a message handler. Used to pick up possible broadcasts from another activity
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("AlmezoActivityCall"));


		// Only a fresh launch schedules the clock-in summary popup, with a 5000 ms delay.
		if (didJustLaunchActivity)
		{
			// show the clock in summary popup after 5 seconds
			SharedInstance.clockinSummaryPopup(5000);
		}

		Log.v("MainActivity", "Create finished");
	}
   
	/**
	 * Opens the travel dashboard on top of this screen while SharedInstance reports travelling.
	 */
	private void checkTravelling()
	{
		if (SharedInstance.isTravelling())
			showTravelDashScreen();		
	}
	
	public void onStart()
	{
		super.onStart();
		
    	// The service is told whether this start follows a fresh launch before the travel check
    	// runs.
    	SharedInstance.serviceInit(didJustLaunchActivity);
		
    	checkTravelling();
	}
	
   	@Override
	public void onResume()
	{
		super.onResume();

        isForeground = true;

		SharedInstance.clearSystemActionsPending();

		// When a secondary user is authenticated, control passes to the multi-user dashboard and
		// the rest of resume is skipped, so no popups or alert replay happen here.
		if (SharedInstance.getSecondaryUser() != null && SharedInstance.getSecondaryUser().isAutheticated())
		{
			Intent i = new Intent(this, MultiUserDash.class);  
			startActivity(i);
			return;
		}

		// Re-registered on every resume because other activities may have replaced these
		// references while they were in front.
		SharedInstance.setCurrentActivity(this);
    	SharedInstance.databaseContext = this;
    	SharedInstance.setCurrentContext(this);
    	SharedInstance.activityResumed();

		// Invalidating the menu makes onPrepareOptionsMenu recompute every item from current
		// state.
		resetMenuOptions();

		// After the first resume, later creates in the same app run skip the launch-only time
		// validation.
		SharedInstance.setDidJustLaunchApp(false);

		if (SharedInstance.isSecurityConfPending())
			SharedInstance.displaySecurityConfDialog(this);

		// The logon popup appears only when the user is neither authenticated nor holding the
		// disclaimer.
		if (!SharedInstance.isAuthenticated() && !SharedInstance.haveDisclaimer())
			SharedInstance.logonPopup();
		
    	// A fresh launch stops here, so queued alerts are replayed only on later resumes.
    	if (didJustLaunchActivity)
    		return;

    	if (alertCache.size() > 0)
    		SharedInstance.ShowAlert(getResources().getString(R.string.ALERT), getResources().getString(R.string.ALERT), false);
 
    	restoreState();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Only the presence of the key is checked in onCreate; the stored false value is never
		// read.
		outState.putBoolean("didJustLaunch", false);

		super.onSaveInstanceState(outState);
	}

	public boolean isForeground()
	{
		return isForeground;
	}
	
    @Override
    public void onPause()
	{
		super.onPause();

        isForeground = false;
		
    	// Both main-view timers stop while the screen is not in front.
    	mMainView.cancelScreenSaverTimer();
    	mMainView.cancelCheckerIdleTimer();

    	connectionTimerActive = false;

    	SharedInstance.activityPaused();
    	
    	// State is saved only while the service is connected and enabled.
    	if (SharedInstance.serviceConnect.isConnected() && SharedInstance.isEnabled())
    		SharedInstance.saveState();

    	// Cleared here so a later resume of this same instance replays queued alerts.
    	didJustLaunchActivity = false;
	}
    
    public void onStop()
    {
    	super.onStop();
    	
    	didJustLaunchActivity = false;
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{		
		// The main view sees every touch before normal dispatch, and its result is ignored.
		mMainView.dispatchTouchEvent(ev);
		
		return super.dispatchTouchEvent(ev);
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		
		inflater.inflate(R.menu.main_menu, menu);

		// Kept for the broadcast receiver's direct menu refresh.
		mMenu = menu;

		return true;
	}
		
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Each call recomputes the visibility, enabled state and click listener of each item it
		// touches from SharedInstance state, so the result reflects the moment the menu is
		// prepared.
		super.onPrepareOptionsMenu(menu);

		boolean isFormsOnly = SharedInstance.isFormsOnly();

		boolean userLoggedIn = false;
		
		// Null when that package is not installed; the related item is then left untouched.
		final Intent myGoLaunchIntent = getPackageManager().getLaunchIntentForPackage("com.myemployeronthego.MyGo");

		UserContext checkerUser = SharedInstance.getCheckerUser();
		
		// Logged in when checker mode is off, or when the checker user's device ID equals this
		// device's.
		if (!SharedInstance.isCheckerModeEnabled() 
			|| (checkerUser != null && checkerUser.getDeviceId().equals(SharedInstance.getDeviceID())))
			userLoggedIn = true;
				
		// An empty context stands in when there is no checker user, so the clock-in checks below
		// never receive null.
		UserContext userContext = new UserContext();
		if (checkerUser != null)
			userContext = checkerUser;

		final Job mJob = SharedInstance.getCurrentJob();
		final ConfigTableObject config = SharedInstance.getConfig();

		// The row count of TeamMemberTable gates the team items and timesheet approval; this
		// cursor is closed after the job items are set.
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM TeamMemberTable", null));
		
		int teamMemberCount = cursor.getCount();
		
		if (teamMemberCount > 0 && SharedInstance.isAuthenticated())
		{
			menu.findItem(R.id.menu_team_clock_in).setEnabled(true).setVisible(userLoggedIn && !isFormsOnly).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item)
				{
					Intent i = new Intent(MainActivity.this, TeamActionSelect.class);
					i.putExtra("pageTitle", R.string.TEAMCLOCK);
					
					startActivity(i);  
		    
					return true;
				}
			});
		
			menu.findItem(R.id.menu_team_break).setEnabled(true).setVisible(userLoggedIn && !isFormsOnly).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item)
				{
					Intent i = new Intent(MainActivity.this, TeamBreakSelect.class);	
					i.putExtra("pageTitle", R.string.TEAMBREAK);
					
					startActivity(i);  
				    
					return true;
				}
			});
		}

		menu.findItem(R.id.menu_add_info).setEnabled(true).setVisible((userLoggedIn || SharedInstance.isCheckerCustomFieldsEnabled()) && !isFormsOnly).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item)
			{
				Intent i = new Intent(MainActivity.this, TaskInfoSelect.class);
				
				startActivity(i);  
			    
				return true;
			}
		});

		// Visibility is set again outside the team block so these items are correct even when
		// there are no team members.
		menu.findItem(R.id.menu_team_clock_in).setVisible(userLoggedIn && !isFormsOnly);
		menu.findItem(R.id.menu_team_break).setVisible(userLoggedIn && !isFormsOnly);
		menu.findItem(R.id.menu_add_info).setVisible((userLoggedIn || SharedInstance.isCheckerCustomFieldsEnabled()) && !isFormsOnly);
		
		if (!SharedInstance.isAuthenticated() || !mJob.isActive())
		{
			menu.findItem(R.id.menu_team_clock_in).setEnabled(false);
			menu.findItem(R.id.menu_team_break).setEnabled(false);
			menu.findItem(R.id.menu_add_info).setEnabled(false);
		}
		
		// For a checker user on another device, Add Info stays enabled unless that checker's
		// stored state is CLOCKED_OUT.
		if (SharedInstance.isCheckerCustomFieldsEnabled() && 
				checkerUser != null && 
				checkerUser.getDeviceId() != null && 
				!checkerUser.getDeviceId().equals(SharedInstance.getDeviceID()))
		{
			// Adding info is only enabled while this checker isn't clocked out
			Cursor csr = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM CheckerUser WHERE deviceID = ?", new String[] { checkerUser.getDeviceId() }));
			csr.moveToFirst();
			
			int checkerState = csr.getInt(csr.getColumnIndex("state"));
			UserState mUserState = UserState.actionForInt(checkerState);
			csr.close();
			boolean enabled = !mUserState.equals(UserState.CLOCKED_OUT);
			
			menu.findItem(R.id.menu_add_info).setEnabled(enabled);
		}

		// Notes, voice notes and parts work on the current job, as Add Info does: shown and enabled with it.
		final Class<?>[] jobScreens = { TypeNotes.class, VoiceNotes.class, PartsLaborItems.class };
		// Ids line up with jobScreens by index; they copy Add Info's final state, so this loop
		// must come after every change to Add Info above.
		int[] jobItems = { R.id.menu_notes, R.id.menu_voice_notes, R.id.menu_parts };
		for (int k = 0; k < jobItems.length; k++) {
			final Class<?> screen = jobScreens[k];
			menu.findItem(jobItems[k]).setEnabled(menu.findItem(R.id.menu_add_info).isEnabled()).setVisible(menu.findItem(R.id.menu_add_info).isVisible()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item)
				{
					startActivity(new Intent(MainActivity.this, screen));
					return true;
				}
			});
		}
		
		cursor.close();
		
		menu.findItem(R.id.systemgroup).setEnabled(true).setVisible(true);
		
		// The lock is checked when the item is clicked, using the config read when the menu was
		// prepared.
		menu.findItem(R.id.menu_settings).setEnabled(true).setVisible(userLoggedIn && !isFormsOnly).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item)
			{
				if (config.lockDeviceSettings()) {
					SharedInstance.showAlert(null, getString(R.string.INFORMATION), getString(R.string.SETTINGS_LOCKED), getString(R.string.OK), null, null, null);
				}
				else {
					Intent i = new Intent(MainActivity.this, SettingsActivity.class);
					startActivity(i);
				}
				
				return true;
			}
		});
		
		menu.findItem(R.id.menu_about).setEnabled(true).setVisible(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item)
			{
		    	Intent i = new Intent(MainActivity.this, About.class);  
		    	startActivity(i);  
				
				return true;
			}
		});
				
		menu.findItem(R.id.menu_help).setEnabled(true).setVisible(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item)
			{
		    	Intent i = new Intent(MainActivity.this, HelpSelect.class);  
		    	startActivity(i);

				return true;
			}
		});

		// Visible but disabled here; enabled further down when authenticated, and its whole group
		// is disabled when the service is not enabled.
		menu.findItem(R.id.menu_connect).setVisible(true).setEnabled(false).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent i = new Intent(MainActivity.this, Connect.class);
				startActivity(i);
				
				return true;
			}
		});
		
		menu.findItem(R.id.menu_debugmap).setVisible(false).setEnabled(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item)
			{
		    	Intent i = new Intent(MainActivity.this, DebugMap.class);  
		    	startActivity(i);  
				
				return true;
			}
		});
		
		// Enabled when the user is logged in and not clocked in, or in forms-only mode; after
		// confirmation it queues a shutdown and finishes every activity in this task's affinity.
		menu.findItem(R.id.menu_shutdown).setVisible(true).setEnabled((!SharedInstance.isClockedIn() && userLoggedIn) || isFormsOnly).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) { 
				SharedInstance.showAlert(MainActivity.this, getString(R.string.SHUTDOWN), getString(R.string.SHUTDOWNAREYOUSURE), getString(R.string.YES), getString(R.string.CANCEL), new AlmezoRunnable() {
					public void run() {
						SharedInstance.queueShutdown();
						ActivityCompat.finishAffinity(MainActivity.this);
					}
				}, null);
				
				return true;
			}
		});
		
		// Starts from the timesheet sign-off setting and is cleared when checker mode is on but no
		// checker user is set.
		boolean multiUserEnabled = config.isEnableTimesheetSignoff();

		// This must not be displayed if the user is a checker user that isn't logged in.
		if (multiUserEnabled)
		{
			if (SharedInstance.isCheckerModeEnabled() && SharedInstance.getCheckerUser() == null)
				multiUserEnabled = false;
		}
		
		boolean v = SharedInstance.isCheckerModeEnabled();
		
		menu.findItem(R.id.menu_checker_manage).setEnabled(v && userLoggedIn).setVisible(v && userLoggedIn).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item)
			{
		    	Intent i = new Intent(MainActivity.this, CheckerManage.class);  
		    	startActivity(i);  
				
				return true;
			}
		});
	
		menu.findItem(R.id.menu_multiuser_logon).setEnabled(multiUserEnabled).setVisible(multiUserEnabled && !isFormsOnly).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item)
			{
				UserContext checkerUser = SharedInstance.getCheckerUser();
				
				// Checker management
				if (checkerUser != null && !checkerUser.getDeviceId().equals(SharedInstance.getDeviceID()))
				{
					SharedInstance.setSecondaryUser(SharedInstance.getCheckerUser());
					MultiUserLogon.initiateTimesheetRequest(MainActivity.this, SharedInstance.getCheckerUser(), false, false);
				}
				else
				{
			    	Intent i = new Intent(MainActivity.this, MultiUserLogon.class);  
			    	startActivity(i);
				}
				
				return true;
			}
		});
		
		boolean showTimesheetApproval = false;
		
		if ("ATC_Admin".toLowerCase().contains("_admin"))
		{
			// Approval is offered only to a logged-in user with at least one team member row.
			if (userLoggedIn && teamMemberCount > 0)
				showTimesheetApproval = true;	
		}

		menu.findItem(R.id.menu_super_signoff).setEnabled(showTimesheetApproval).setVisible(showTimesheetApproval && !isFormsOnly).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item)
			{
		    	Intent i = new Intent(MainActivity.this, TimesheetApproval.class);  
		    	startActivity(i);  
			    
				return true;
			}
		});

		menu.findItem(R.id.menu_validatetime).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item)
			{
				// Setting the next process time to the epoch makes the message queue due at once.
				SharedInstance.setMsgQueueNextProcess(new Date(0));

				if (SharedInstance.isDuplicateDeviceID())
				{
					SharedInstance.showDuplicateDeviceAlert();
					SharedInstance.queueLogon();
				}
				else 
				{
					SharedInstance.validateTime();

					// The item hides itself once the service reports enabled.
					if (SharedInstance.isEnabled())
					{
						item.setEnabled(false);
						item.setVisible(false);
					}
				}
				
				return true;
			}
		});
		
		if (SharedInstance.isAuthenticated())
			menu.findItem(R.id.menu_connect).setEnabled(true);			
		
		// While the service is disabled, every item in the connect item's group is disabled and
		// validate-time is offered instead.
		if (!SharedInstance.isEnabled())
		{
			menu.setGroupEnabled(menu.findItem(R.id.menu_connect).getGroupId(), false);
			menu.findItem(R.id.menu_validatetime).setVisible(true).setEnabled(true);
		}
		else
			menu.findItem(R.id.menu_validatetime).setVisible(false).setEnabled(false);

		ArrayList<HashMap<String, String>> formsList = TriggerSets.getFormsList(checkerUser);

		// Drives visibility only; for a checker user it stays true only with custom fields
		// enabled, so a clocked-in checker with custom fields off does not see the forms item.
		boolean isClockedIn = SharedInstance.isClockedIn(userContext) && !isFormsOnly;

		if (Tools.isCheckerUser(userContext.getDeviceId()))
		{
			if (isClockedIn)
				if (SharedInstance.isCheckerCustomFieldsEnabled())
					isClockedIn = true;
				else
					isClockedIn = false;
		}

		// Enablement uses the unadjusted clock-in check plus a non-null, non-empty forms list,
		// while visibility uses the adjusted flag.
		menu.findItem(R.id.triggersets).setEnabled(SharedInstance.isClockedIn(userContext) && formsList != null && formsList.size() > 0).setVisible(isClockedIn).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				Intent i = new Intent(MainActivity.this, TriggerSets.class);  
			    startActivity(i);

				return true;
			}
		});

		// Visible when authenticated, not forms-only, and either logged in or in checker mode with
		// a checker user set.
		menu.findItem(R.id.rosterdash).setEnabled(SharedInstance.isAuthenticated()).setVisible((SharedInstance.isAuthenticated() && ((userLoggedIn || (SharedInstance.isCheckerModeEnabled() && SharedInstance.getCheckerUser() != null))) && !isFormsOnly)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				Intent i = new Intent(MainActivity.this, RosterDash.class);
				startActivity(i);
				
				return true;
			}
		});


		menu.findItem(R.id.menu_messages).setEnabled(true).setVisible(userLoggedIn && !isFormsOnly).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item)
			{
			    Intent i = new Intent(MainActivity.this, MessageSelectActivity.class);
			    startActivity(i);	

					return true;
				}
			});
		
		menu.findItem(R.id.menu_webportal).setEnabled(true).setVisible(userLoggedIn && !isFormsOnly).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item)
			{
			    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://employer-portal.example/#/auth/login"));
			    startActivity(i);

				return true;
			}
		});

		if (myGoLaunchIntent != null)
		{
			// Starts the captured launch intent of the external package.
			menu.findItem(R.id.launchMyGo).setEnabled(true).setVisible(!isFormsOnly).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item)
				{
					startActivity(myGoLaunchIntent);
					return true;
				}
			});
		}

		return true;
	}

	public void resetMenuOptions()
    {
    	// Chooses framework or support invalidation from the stored API-level flag.
    	if (SharedInstance.getIsHoneycombOrLater())
    		invalidateOptionsMenu();
    	else
    		supportInvalidateOptionsMenu(); 
    }

	public void showTravelDashScreen()
	{
    	Intent i = new Intent(this, Traveldash.class);  
		startActivity(i); 		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        // The back key is consumed, so back never closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        	return true;
        else
        	return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Collects every unshown queued alert, removes decoded duplicates, shows them as one
	 * information alert, then empties the queue and cancels the notification with that fixed id.
	 */
	public void restoreState()
    {
    	ArrayList<String> cacheBuffer = new ArrayList<String>();
    	
    	Cursor csr = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM AlertQueue WHERE hasShown = 0", null));

    	if (csr.getCount()  > 0)
    	{
    		csr.moveToFirst();
 
			String message = getResources().getString(R.string.PLEASEREVIEW);
			
			while (!csr.isAfterLast())
			{
				String item = csr.getString(csr.getColumnIndex("message"));

				item = SharedInstance.decodeString(item);
				
				// Two rows with the same decoded text appear only once in the message.
				if (!cacheBuffer.contains(item))
				{					
					cacheBuffer.add(item);
					message += "\r\n" + item;					
				}
				
				csr.moveToNext();
			}
			
			SharedInstance.ShowAlert(getResources().getString(R.string.INFORMATION), message, false);
    	}
    	
    	csr.close();
    	
    	ArrayList<String> SQLGroup = new ArrayList<String>();
    	
    	// Running the update first makes the delete remove every row, not only those already
    	// shown.
    	SQLGroup.add("UPDATE AlertQueue SET hasShown = 1");
    	SQLGroup.add("DELETE FROM AlertQueue WHERE hasShown = 1");
    	
    	new DatabaseManager().processTransactions(SQLGroup);
    	
    	NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	notificationManager.cancel(-31325353);
    }

	public void initiateClockIn(View view)
	{
		mMainView.initiateClockIn(view);
	}
	
	// define internal Adapter class for ViewPager
	private class MainPagerAdapter extends PagerAdapter
	{
		public MainPagerAdapter()
		{
			super();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each page's key is its view, so this identity check matches what instantiateItem
			// returns.
			return view == ((View)object);
		}

		@Override
		public int getCount()
		{
			if (!"ATC_Admin".toLowerCase().contains("_admin"))
				return 1;
			else
				return 3;
		}
		
		@Override
		public Object instantiateItem(View pager, int position)
		{
			Object view;
			
			switch(position)
			{
			case 0:
				view = findViewById(R.id.mainViewFrag);
				break;
			case 1:
				view = findViewById(R.id.adminDashListFrag);
				break;
			case 2:
				view = findViewById(R.id.mapViewFrag);
				break;
			default:
				view = null;
				break;
			}
			
			return view;
		}
		
		/**
		 * Nothing is removed, since the page views belong to the layout and the offscreen limit
		 * keeps all of them.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
		}
	}
}
