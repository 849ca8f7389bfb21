/*
 * Acts as the settings hub screen. It inflates the settings layout, attaches header and connection
 * bar fragments, and wires four buttons and the options menu items to sub-screens.
 * navigateSettings maps an ActivityCode to a target activity class and usually starts it for a
 * result. onActivityResult sends those results to handlers that write the settings table through
 * DatabaseManager and update SharedInstance state. currentAdminPass is reloaded in onResume and
 * read by the click listeners: when it is set, showAuthRequestDialog asks for it before
 * navigating, so onResume must run before any click needs it.
 */
package com.almezo.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.app.db.DatabaseManager;
import com.almezo.enumerations.GPSTrack;
import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.util.ActivityCode;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SettingsActivity extends AppCompatActivity {
	
	/**
	 * Title resource that onResume passes to the header fragment every time the screen returns to
	 * the foreground.
	 */
	static final int PAGETITLE_RESOURCE = R.string.SETTINGS;
	static AlertDialog authenticationAlert;

	/**
	 * Initialised during construction and shared by setLayoutUI and the two add methods, which add
	 * and find fragments by the tags "headerBar" and "connectionBar".
	 */
	FragmentManager manager = getSupportFragmentManager();
	
	ConnectionBarFragment cFrag;
	HeaderBarFragment hFrag;
	
	private Button btnDeviceID;
	private Button btnFontSize;
	private Button btnPassword;
	private Button btnReset;
	
	public boolean didShowGPSAlert = false;
	public boolean isAuthenticationAlertShown = false;
	/**
	 * Empty means no administrator password is configured; the click handlers treat both "" and "
	 * " as unset. It is refreshed from the database in onResume by getAdminPassword.
	 */
	private String currentAdminPass = "";
	/**
	 * Holds the text last typed into the authentication dialog, compared against currentAdminPass.
	 */
	private String checkAdminPass = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// This will make it large
		String font = SharedInstance.getFont();
		// The theme is chosen before super.onCreate and before setLayoutUI calls setContentView,
		// so the larger font theme applies to the views inflated afterwards.
		if(font != null && font.equals("Large"))
		{
			setTheme(R.style.Theme_Light_BigFont);
		}
		
		super.onCreate(savedInstanceState);
		// Registers this screen as the current activity so SharedInstance helpers such as
		// showAlert and getCurrentActivity use it.
		SharedInstance.setCurrentActivity(this);

		authenticationAlert = new AlertDialog.Builder(this).create();	
		
		setLayoutUI();
	}
	
	/**
	 * We need to respond to orientation change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
		// Both orientations take the same path: setLayoutUI(true) adds new fragment instances and
		// then re-inflates the layout. Any other orientation value leaves the screen untouched.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			setLayoutUI(true);
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			setLayoutUI(true);
		}
	}

	/** 
	 * Create the options menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.main_menu, menu);
		
		return true;
	}
	
	/**
	 * Set up visibility and actions of the settings menu items
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);

		// mybool drives the visibility of most items. It is true only when the device ID equals
		// the owner ID and either the user is clocked in or the force-logon setting is 0. Example:
		// device "A", owner "A", not clocked in, force logon 1 gives false, so the items are
		// hidden.
		boolean isCheckerModeEnabled = false;
		boolean mybool = false;

		isCheckerModeEnabled = SharedInstance.isCheckerModeEnabled();

		if(SharedInstance.getDeviceID() != null && SharedInstance.getDeviceID().equals(SharedInstance.getDeviceOwnerID()) && (SharedInstance.isClockedIn() || SharedInstance.getForceLogonAtClockIn() == 0))
		{
			mybool = true;
		}

		// When not authenticated, the administrator item keeps the visibility from the menu
		// resource and gets no click listener here.
		if(SharedInstance.isAuthenticated())
		{
			// Settings - Administrator
			menu.findItem(R.id.menu_administrator).setVisible(mybool).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					// An administrator password must be typed first when one is configured;
					// otherwise the screen opens directly.
					if(!currentAdminPass.equals("") && !currentAdminPass.equals(" "))
					{
						showAuthRequestDialog(ActivityCode.ACTIVITY_SETTINGS_ADMINISTRATOR);
					}
					else
					{
						navigateSettings(null, ActivityCode.ACTIVITY_SETTINGS_ADMINISTRATOR);
					}
					return true;
				}
			});
		}

		// Settings - Tracking Type
		if(SharedInstance.getTrackingType() == GPSTrack.TRACKING_ASK_USER) {
			menu.findItem(R.id.trackingPrefs).setVisible(mybool).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (!currentAdminPass.equals("") && !currentAdminPass.equals(" ")) // admin is configured
					{
						showAuthRequestDialog(ActivityCode.ACTIVITY_SETTINGS_SETTRACKING);
					} else {
						navigateSettings(null, ActivityCode.ACTIVITY_SETTINGS_SETTRACKING);
					}
					return true;
				}
			});
		}
		else
		{
			menu.findItem(R.id.trackingPrefs).setVisible(false);
		}

		if(SharedInstance.isAuthenticated())
		{
		// Settings - Safety
			if (isCheckerModeEnabled == false) {
				menu.findItem(R.id.safetyConfig).setVisible(mybool).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						navigateSettings(null, ActivityCode.ACTIVITY_SETTINGS_SAFETY);
						return true;
					}
				});
			}

			// Settings - Security
			if (isCheckerModeEnabled == false) {
				menu.findItem(R.id.securityConfig).setVisible(mybool).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						navigateSettings(null, ActivityCode.ACTIVITY_SETTINGS_SECURITY);
						return true;
					}
				});
			}

		// Settings - Extras
			menu.findItem(R.id.extras).setVisible(mybool).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
				@Override
				public boolean onMenuItemClick(MenuItem item){
					navigateSettings(null, ActivityCode.ACTIVITY_SETTINGS_EXTRAS);
					return true;
				}
			});

		// Settings - Checker
			menu.findItem(R.id.settingschecker).setVisible(mybool && SharedInstance.isCheckerModeEnabled()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					navigateSettings(null, ActivityCode.ACTIVITY_SETTINGS_CHECKER);
					return true;
				}
			});

			// Settings - Wear
			menu.findItem(R.id.wearableextras).setVisible(mybool).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					navigateSettings(null, ActivityCode.ACTIVITY_SETTINGS_WEAR);
					return true;
				}
			});

		// Settings - Clockin
			if(isCheckerModeEnabled ==false) {
				menu.findItem(R.id.forcelogon).setVisible(mybool).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						navigateSettings(null, ActivityCode.ACTIVITY_SETTINGS_FORCELOGON);
						return true;
					}
				});
			}
			else {
				menu.findItem(R.id.forcelogon).setVisible(false);
			}

		// Settings - Manage PIN
			if(isCheckerModeEnabled ==false) {

				// Captured so the nested callbacks can pass the activity as a Context and as the
				// Toast owner.
				final SettingsActivity self = this;

				menu.findItem(R.id.managepin).setVisible(mybool).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {

						// The single entry's view id R.id.password is what the callback later
						// looks up inside the alert view to read the typed text.
						LinkedHashMap<String, Pair<String, Integer>> defs = new LinkedHashMap<String, Pair<String, Integer>>();
						defs.put(getResources().getString(R.string.PASSWORD), new Pair<String, Integer>("password", R.id.password));

						String title = getResources().getString(R.string.managepin_verifypass);
						String msg = getResources().getString(R.string.VERIFY);

						SharedInstance.showAlert((Context) self, msg, title, true, getResources().getString(R.string.VERIFY),
								getResources().getString(R.string.CANCEL),
								new AlmezoRunnable() {
									@Override
									public void run() {
										View v = (View) getObject("alertview");
										EditText t = (EditText) v.findViewById(R.id.password);
										String password = null;
										if (t.getText() != null) {
											// The input is trimmed and hashed to MD5 before
											// comparing, so SharedInstance.getPassword() is
											// matched in hashed form. Null text leaves password
											// null, which falls through to the failure toast.
											password = Tools.generateMD5FromString(t.getText().toString().trim());
										}
										if (password != null && password.equals(SharedInstance.getPassword())) {
											navigateSettings(null, ActivityCode.ACTIVITY_SETTINGS_MANAGEPIN);
										}
										else
										{
											Toast toast = Toast.makeText(self, getResources().getString(R.string.AUTHFAIL), Toast.LENGTH_LONG);
											toast.show();
										}
									}
								}, null, defs, -1, null);

						return true;
					}
				});
			}
			else{
				menu.findItem(R.id.managepin).setVisible(false);
			}
		}

		return true;
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Notify foreground/background changes to SharedInstance
		SharedInstance.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//set the title
		hFrag.setPageTitle(SettingsActivity.PAGETITLE_RESOURCE, false);
		
		// Notify foreground/background changes to SharedInstance
		SharedInstance.activityResumed();
		SharedInstance.setCurrentActivity(this);

		// onActivityResult runs before onResume. A password just saved by
		// settingsAdministratorResult is therefore already in the table when it is read here, and
		// the next click demands it.
		currentAdminPass = this.getAdminPassword(); 
		LinearLayout row1 = (LinearLayout) this.findViewById(R.id.settingsrowone);

		// The row may be missing from the layout, hence the null check. It is hidden whenever
		// force logon at clock-in is nonzero.
		if(row1 != null)
		{
			if(SharedInstance.getForceLogonAtClockIn() != 0)
			{
				row1.setVisibility(View.GONE);
			} else {
				row1.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * Set the layout accessible values after a screen redraw
	 */
	public void setLayoutUI(boolean removeFrags)
	{
		// When true, fresh header and connection fragments are added before setLayoutUI()
		// re-inflates the content view.
		if(removeFrags)
		{
			//create the new headerbar fragment
			hFrag = new HeaderBarFragment();        
			addHeaderBarFrag();

			//create the new connection status fragment
			cFrag = new ConnectionBarFragment();        
			addConnectionBarFrag();
		}
		
		setLayoutUI(); // now call the other method to do the rest
	}
	
	/**
	 * Set the layout accessible values
	 */
	public void setLayoutUI() 
	{
		// Replacing the content view discards the old buttons, so every listener below is attached
		// again on each call.
		setContentView(R.layout.settings_select);
		
		// Fragments are created only when neither tag is found. If at least one tag is present,
		// both fields are taken from the manager instead.
		if(manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null)
		{
			//create the new headerbar fragment
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();

			//create the new connection status fragment
			cFrag = new ConnectionBarFragment();

			// On this path the connection bar receives a "viewid" argument holding the main layout
			// id. The setLayoutUI(true) path creates it without arguments.
			Bundle args = new Bundle();
			args.putInt("viewid",R.id.mainlayout);
			cFrag.setArguments(args);

			addConnectionBarFrag();
		}
		else //there are bars already
		{
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		}
		
		btnDeviceID = ((Button) findViewById(R.id.deviceIdButton)); 
		// Clearing the transformation method shows the button text exactly as written, without the
		// theme's default transformation such as all caps.
		btnDeviceID.setTransformationMethod(null);
		btnDeviceID.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The device ID cannot be changed while authenticated and clocked in; a toast
				// explains this instead of navigating.
				if (SharedInstance.isAuthenticated() && SharedInstance.isClockedIn()) 
				{
					Toast toast = Toast.makeText(SettingsActivity.this, getResources().getString(R.string.DEVICECLCKOUT), Toast.LENGTH_LONG);
					toast.show();
				}
				else
				{
					if(!currentAdminPass.equals("") && !currentAdminPass.equals(" "))
					{
						showAuthRequestDialog(ActivityCode.ACTIVITY_SETTINGS_DEVICEID);
					} else {
						navigateSettings(null, ActivityCode.ACTIVITY_SETTINGS_DEVICEID);
					}
				}
			}
		});
		
		btnPassword = ((Button) findViewById(R.id.passwordButton));
		btnPassword.setTransformationMethod(null);
		btnPassword.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The same clock-out rule guards the password screen, with its own message.
				if (SharedInstance.isAuthenticated() && SharedInstance.isClockedIn()) 
				{
					Toast toast = Toast.makeText(SettingsActivity.this, getResources().getString(R.string.PASSWDCLCKOUT), Toast.LENGTH_LONG);
					toast.show();
				}
				else
				{
					if(!currentAdminPass.equals("") && !currentAdminPass.equals(" "))
					{
						showAuthRequestDialog(ActivityCode.ACTIVITY_SETTINGS_PASSWORD);
					} else {
						navigateSettings(null, ActivityCode.ACTIVITY_SETTINGS_PASSWORD);
					}
				}
			}
		});
		
		btnFontSize = ((Button) findViewById(R.id.fontsizeButton));
		btnFontSize.setTransformationMethod(null);
		btnFontSize.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// This is the only caller that passes a view; navigateSettings does not use the
				// view argument.
				navigateSettings(v, ActivityCode.ACTIVITY_SETTINGS_FONT);
			}
		});
		
		btnReset = ((Button) findViewById(R.id.resetButton)); 
		btnReset.setTransformationMethod(null);
		btnReset.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	
				// Reset has no clock-in check, only the administrator password gate.
				if(!currentAdminPass.equals("") && !currentAdminPass.equals(" "))
				{
					showAuthRequestDialog(ActivityCode.ACTIVITY_SETTINGS_RESET);
				} else {
					navigateSettings(null, ActivityCode.ACTIVITY_SETTINGS_RESET);
				}
			}
		});
	}
	
	/**
	 * Add the header bar fragment to the activity
	 */
	public void addHeaderBarFrag()
	{
		// Adds hFrag into R.id.container under the tag that setLayoutUI later uses to find it.
		// commit schedules the transaction rather than running it immediately.
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.container, hFrag, "headerBar");
		transaction.commit();
	}
	
	/**
	 * Add the connection bar fragment to the activity
	 */
	public void addConnectionBarFrag()
	{
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.container, cFrag, "connectionBar");
		transaction.commit();		
	}
	
	/**
	 * Open the settings screen that belongs to the given request code.
	 * @param view
	 */
	public void navigateSettings(View view, ActivityCode requestCode)
	{			
		// FLAG_ACTIVITY_NO_HISTORY keeps the launched settings screen out of the back stack once
		// the user leaves it.
		Intent _intent = new Intent();
		_intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NO_HISTORY);
		
		switch(requestCode)
		{
			case ACTIVITY_SETTINGS_DEVICEID:
				_intent.setClass(SettingsActivity.this, SettingsDeviceId.class);
				break;
			case ACTIVITY_SETTINGS_PASSWORD:
				_intent.setClass(SettingsActivity.this, SettingsPassword.class);
				break;
			case ACTIVITY_SETTINGS_FONT:
				_intent.setClass(SettingsActivity.this, SetFontSize.class);
				break;
			case ACTIVITY_SETTINGS_RESET:
				_intent.setClass(SettingsActivity.this, Reset.class);
				break;
			case ACTIVITY_SETTINGS_ADMINISTRATOR:
				_intent.setClass(SettingsActivity.this, SettingsAdministrator.class);
				break;
			case ACTIVITY_SETTINGS_SETTRACKING:
				_intent.setClass(SettingsActivity.this, SettingsTrackingType.class);
				break;
			case ACTIVITY_SETTINGS_SAFETY:
				_intent.setClass(SettingsActivity.this, Settings_safety.class);
				break;
			case ACTIVITY_SETTINGS_SECURITY:
				_intent.setClass(SettingsActivity.this, Settings_security.class);
				break;
			case ACTIVITY_SETTINGS_PHOTOCAPTURE:
				_intent.setClass(SettingsActivity.this, Settings_photocapture.class);
				break;
			case ACTIVITY_SETTINGS_EXTRAS:
				_intent.setClass(SettingsActivity.this, Settings_extras.class);
				break;
			case ACTIVITY_SETTINGS_CHECKER:
				_intent.setClass(SettingsActivity.this, Settings_checker.class);
				break;
			case ACTIVITY_SETTINGS_WEAR:
				_intent.setClass(SettingsActivity.this, Settings_wear.class);
				break;
			case ACTIVITY_SETTINGS_FORCELOGON:
				_intent.setClass(SettingsActivity.this, Settings_clockinlogon.class);
				break;
			case ACTIVITY_SETTINGS_MANAGEPIN:
				_intent.setClass(SettingsActivity.this, Settings_managepin.class);
				break;
			case ACTIVITY_SETTINGS_POCKETDETECTION:
				_intent.setClass(SettingsActivity.this, Settings_pocketDetection.class);
				break;
			default:
				break;
		}
		
		// Safety replaces the intent with a new one without the no-history flag and starts it
		// without a result, so onActivityResult never receives this code. Every other code is
		// started for a result with requestCode.getValue(), which onActivityResult turns back into
		// an ActivityCode with fromValue.
		if (requestCode == ActivityCode.ACTIVITY_SETTINGS_SAFETY) {
			_intent = new Intent(SettingsActivity.this, Settings_safety.class);

			startActivity(_intent);
		}
		else {
			startActivityForResult(_intent, requestCode.getValue());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);

		ActivityCode acCode = ActivityCode.fromValue(requestCode);
		
		// Only six codes are handled. Reset reuses the password handler, so a "password" extra
		// returned by the Reset screen is applied through didRetrievePasswordSettingsDetails.
		switch(acCode)
		{
			case ACTIVITY_SETTINGS_DEVICEID:
				settingsDeciveIdResult(resultCode, intent);
				break;
			case ACTIVITY_SETTINGS_PASSWORD:
				settingsPasswordResult(resultCode, intent);
				break;
			case ACTIVITY_SETTINGS_FONT:
				settingsFontReceived(resultCode, intent);
				break;
			case ACTIVITY_SETTINGS_RESET:
				settingsPasswordResult(resultCode, intent);
				break;
			case ACTIVITY_SETTINGS_ADMINISTRATOR:
				settingsAdministratorResult(resultCode, intent);
				break;
			case ACTIVITY_SETTINGS_SETTRACKING:
				settingsSetTrackingResult(resultCode, intent);
				break;
			default:
				break;
		}
	}

	protected void settingsSetTrackingResult(int resultCode, Intent intent)
	{
		if(resultCode == RESULT_OK)
		{
			Toast toast = Toast.makeText(SettingsActivity.this, "Saved Tracking Preferences", Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	protected void settingsAdministratorResult(int resultCode, Intent intent)
	{		
		if(resultCode == RESULT_OK)
		{
			// The administrator password is stored in settings.administrator with its quotes
			// doubled. getAdminPassword reads it back in the following onResume.
			String adminPassword = intent.getStringExtra("adminPassword");

			ArrayList<String> sqlStmts = new ArrayList<String>();
			sqlStmts.add("UPDATE settings SET administrator = '" + escapeSqlValue(adminPassword) + "'");

			new DatabaseManager().processTransactions(sqlStmts);

			Toast toast = Toast.makeText(SettingsActivity.this, getResources().getString(R.string.ADMINCREATED), Toast.LENGTH_LONG);
			toast.show(); 
		}
	}
	
	/**
	 * This event is fired from Settings DeviceId screen
	 * @param resultCode 
	 * @param intent
	 */
	protected void settingsDeciveIdResult(int resultCode, Intent intent) 
	{
		if(resultCode == RESULT_OK)
		{
			String deviceID = intent.getStringExtra("deviceID");

			// A blank or whitespace-only ID is rejected: for example "  " trims to "" and only the
			// BLANKDEVID toast is shown.
			if (deviceID != null && !deviceID.trim().isEmpty()) {
				didRetrieveDeviceSettingsDetails(deviceID);
			}
			else
			{
				Toast toast = Toast.makeText(SettingsActivity.this, getResources().getString(R.string.BLANKDEVID), Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}
	
	/**
	 * This event is fired from settings Password screen
	 * @param resultCode
	 * @param intent
	 */
	protected void settingsPasswordResult(int resultCode, Intent intent)
	{
		if(resultCode == RESULT_OK)
		{
			// The extra is passed on without a null check to didRetrievePasswordSettingsDetails.
			String password = intent.getStringExtra("password");;
			didRetrievePasswordSettingsDetails(password);
		}
	}
	
	/**
	 * This event is fired from the font size screen
	 * @param resultCode
	 * @param intent
	 */
	protected void settingsFontReceived(int resultCode, Intent intent)
	{
		if(resultCode == RESULT_OK)
		{
			String fontSize = intent.getStringExtra("fontSize");
			
			ArrayList<String> sqlStmts = new ArrayList<String>();
			sqlStmts.add("UPDATE settings SET font = '" + escapeSqlValue(fontSize) + "'");
			
			// Execute SQL statements on DB
			DatabaseManager manager = new DatabaseManager();
			manager.processTransactions(sqlStmts);
			
			// The chosen font is kept in SharedInstance. This activity reads it in onCreate, so
			// the new theme appears when the screen is next created.
			SharedInstance.setFont(fontSize);

			// Uses the activity registered in SharedInstance, which onCreate and onResume set to
			// this screen.
			Toast toast = Toast.makeText(SharedInstance.getCurrentActivity(), SharedInstance.getCurrentActivity().getResources().getString(R.string.FONTUPDATE), Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	/**
	 * Escape single quotes so the value can be used inside a SQL string literal
	 */
	private static String escapeSqlValue(String value)
	{
		// Doubling each quote keeps the value inside one SQL string literal. For example, O'Neil
		// becomes O''Neil, giving SET font = 'O''Neil'.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * The user has set a new DeviceId
	 * 
	 * @param deviceID
	 */
	public void didRetrieveDeviceSettingsDetails(String deviceID) 
	{
		// The app is reset first, with this activity registered as context and current activity,
		// before the new device ID is stored and the password cleared.
		resetApplication();
		
		SharedInstance.setDeviceID(deviceID);
		SharedInstance.setPassword("");
		
		//TODO: are these different devices??
		SharedInstance.isAuthenticationAlertShown = false;
		
		ArrayList<String> sqlStmts = new ArrayList<String>();			

		// The delete is queued and run through processTransactions, alongside resetting the table
		// versions kept by SharedInstance.
		sqlStmts.add("DELETE FROM TeamMemberStatus ");
		SharedInstance.resetTableVersions();
		
		// Execute SQL statements on DB
		DatabaseManager manager = new DatabaseManager();
		manager.processTransactions(sqlStmts);
		
		Toast toast = Toast.makeText(this, getResources().getString(R.string.DEVIDUPDATE), Toast.LENGTH_LONG);
		toast.show();		
		
		//reset the authentication variables
		SharedInstance.setIsAuthenticated(false);
		SharedInstance.setDidAgreeToDisclaimer(false);
	}
	
	/**
	 * The password was updated successfully now.
	 * 
	 * @param password
	 */
	public void didRetrievePasswordSettingsDetails(String password) 
	{
		//TODO: are these different passwords??
		SharedInstance.isAuthenticationAlertShown = false;
		// messages still queued, and the queue held after a refusal, go on with the new password
		MessageGenerator.updatePendingMessageQueueHeaders(SharedInstance.getDeviceID(), SharedInstance.getPassword(), password);
		SharedInstance.setPassword(password);
		SharedInstance.setPasswordInvalidated(false);
		
		Toast toast2 = Toast.makeText(this, getResources().getString(R.string.PASSUPDATE), Toast.LENGTH_LONG);
		toast2.show();;
		
		SharedInstance.validateTime(true);
	}
	
	/**
	 * Reset connection and active transactions
	 */
	public void resetApplication()
	{
		SharedInstance.setCurrentContext(this);
		SharedInstance.setCurrentActivity(this);

		SharedInstance.resetApp();
	}
	
	/**
	 * Get the admin password from the DB
	 * @return
	 */
	private String getAdminPassword()
	{		
		String adminPassword = "";
		// Reads the first row of the settings table and closes the cursor wrapper whether or not a
		// row was found.
		Cursor dbCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT administrator FROM settings", null));
		
		if(dbCursor.getCount() > 0 && dbCursor.moveToFirst())
		{	
			adminPassword = dbCursor.getString(0);
		}
		
		dbCursor.close();
		
		// Null, empty and the literal text "(null)" all count as unset, so callers always receive
		// a non-null string and compare it with "".
		if(adminPassword == null || adminPassword.equals("") || adminPassword.equals("(null)"))
		{
			adminPassword = "";
		}
		
		return adminPassword;	
	}
	
	public void showAuthRequestDialog(final ActivityCode adminScreenToOpen)
	{
		// Posting to the UI thread means the dialog can be requested from any thread.
		runOnUiThread(new Runnable()
		{		
			@Override
			public void run()
			{
				LinkedHashMap<String, Pair<String, Integer>> defs = new LinkedHashMap<String, Pair<String, Integer>>();
				defs.put(getResources().getString(R.string.PASSWORD), new Pair<String, Integer>("password",R.id.password));

				SharedInstance.showAlert(SettingsActivity.this, getResources().getString(R.string.AUTHREQD), getResources().getString(R.string.AUTHMESS), false, getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL),
					new AlmezoRunnable() {
						@Override
						public void run() {

							View v = (View) getObject("alertview");
							final EditText t = (EditText) v.findViewById(R.id.password);
							// The typed text is compared as-is, neither trimmed nor hashed, with
							// the stored administrator value. For example, "1234 " with a trailing
							// space fails against "1234".
							SettingsActivity.this.checkAdminPass = t.getText().toString();
							// Both the OK and Cancel callbacks clear the displaying-alert flag in
							// SharedInstance, so that state resets however the dialog is closed.
							SharedInstance.setIsDisplayingAlert(false);

							if (SettingsActivity.this.checkAdminPass.equals(currentAdminPass)) {
								navigateSettings(null, adminScreenToOpen);
							} else {
								Toast toast = Toast.makeText(SettingsActivity.this, getResources().getString(R.string.AUTHFAIL), Toast.LENGTH_LONG);
								toast.show();
							}
						}},
						new AlmezoRunnable() {
							@Override
							public void run() {
								SharedInstance.setIsDisplayingAlert(false);
							}}, defs
				);
			}
		});
	}
}
