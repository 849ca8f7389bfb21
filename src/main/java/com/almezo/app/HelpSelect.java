package com.almezo.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.SharedInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the "Help" selection page on the application.
 */
public class HelpSelect extends AppCompatActivity {
	
	// declares some global variables
	static final int PAGETITLE_RESOURCE=R.string.HELP;	// sets the contents of the header bar fragment
	
	HeaderBarFragment hFrag;	// the header bar fragment
	ConnectionBarFragment cFrag;	// the connection bar fragment
	FragmentManager manager=getSupportFragmentManager();	// the fragment manager
	
	static AlertDialog authenticationAlert;
	public boolean didShowGPSAlert=false;	// determines if the GPS alert has been shown to the user
	public boolean isAuthenticationAlertShown=false;
	
	/**
	 * Five entries; their order must match the case numbers in the item click switch.
	 */
	private String helpOption[]=new String[5];	// array of String values that are the list items on the screen
	@SuppressWarnings("unused") private int imgId=R.drawable.listarrow;	// the resource id of the arrow image
	
	/**
	 * Called when the activity is created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// sets app theme based on font
		String font=SharedInstance.getFont();
		// The theme must be set before super.onCreate and setContentView to take effect.
		if(font!=null && font.equals("Large")) {
			setTheme(R.style.Theme_Light_BigFont);
		}
		
		super.onCreate(savedInstanceState);
		// This lets the help list follow every sensor orientation, whatever the other pages use.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);	// lets the screen rotate if the user rotates the device
		
		// gets the string values of the menu items and iterates through them to create the links
		helpOption[0]=getString(R.string.MANUAL);
		helpOption[1]=getString(R.string.USING);
		// The USING label holds a "${appdesc}" placeholder that is filled in before it is shown.
		helpOption[1]=helpOption[1].replace("${appdesc}", "American Supervisor");
		helpOption[2]=getString(R.string.SUPPORT);
		helpOption[3]=getString(R.string.STATUSICONS);
		helpOption[4]=getString(R.string.DISCLAIMER);
		
		setContentView(R.layout.help_select);
		
		// populates the links in the list
		List<Map<String,String>> data=new ArrayList<Map<String,String>>();
		// Each row map uses the key "view1", which the adapter binds to R.id.view1 in help_item.
		for(int i=0; i<helpOption.length; i++) {
			Map<String,String> map=new HashMap<String,String>();
			map.put("view1",helpOption[i]);
			data.add(map);
		}
		SimpleAdapter adapter=new SimpleAdapter(this,data,R.layout.help_item,new String[] {"view1"},new int[] {R.id.view1});
		ListView lv=(ListView)findViewById(R.id.listView1);
		lv.setAdapter(adapter);
		
		// this specifies what happens when the user taps on a list item to select it.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,final View v,int x,long y) {
				final Intent newactivity=new Intent();
				// x is the tapped row position: 0 Manual, 1 Using, 2 Support, 3 Status Icons, 4
				// Disclaimer. Any other position starts nothing.
				switch(x) {
				case 0:
					newactivity.setClass(HelpSelect.this,HelpPolicy.class);
					startActivity(newactivity);
					break;
				case 1:
					newactivity.setClass(HelpSelect.this,HelpUsing.class);
					startActivity(newactivity);
					break;
				case 2:
					newactivity.setClass(HelpSelect.this,HelpSupport.class);
					startActivity(newactivity);
					break;
				case 3:
					newactivity.setClass(HelpSelect.this,HelpIcons.class);
					startActivity(newactivity);
					break;
				case 4:
					newactivity.setClass(HelpSelect.this,HelpDisclaimer.class);
					startActivity(newactivity);
					break;
				}
			}
		});
		
		
		// inflates the fragments and stores them in the fragment manager if they are not already there
		if(manager.findFragmentByTag("headerBar")==null && manager.findFragmentByTag("connectionBar")==null) {
			hFrag=new HeaderBarFragment();
			addHeaderBarFrag();
			
			cFrag=new ConnectionBarFragment();
			Bundle bundle=new Bundle();
			// The connection bar is pointed at the mainlayout view of this layout.
			bundle.putInt("viewid",R.id.mainlayout);
			cFrag.setArguments(bundle);
			addConnectionBarFrag();
		}else {
			hFrag=(HeaderBarFragment)manager.findFragmentByTag("headerBar");
			cFrag=(ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
		}
	}
	
	/**
	 * Called when the device configuration changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the superclass is called, so a rotation leaves the list and fragments as they are.
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Inflates the menu for the activity
	 * @param menu - the resource file holding the menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu,menu);
		return true;
	}
	
	/**
	 * Called when the "Help" page is resumed.
	 */
	@Override
	protected void onResume() {
		// Runs before super.onResume, using the hFrag reference set in onCreate.
		hFrag.setPageTitle(PAGETITLE_RESOURCE,false);	// sets the page title of the header bar fragment
		SharedInstance.activityResumed();	// calls the activity resume method for the shared instance class
		super.onResume();
	}
	
	/**
	 * Called when the "Help" page is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with activityResumed so the shared state tracks whether a page is in front.
		SharedInstance.activityPaused();
	}
	
	
	/**
	 * Does nothing in this activity.
	 * @param title
	 * @param message
	 */
	public void ShowAlert(String title, String message) {
		
	}
	
	/**
	 * Does nothing in this activity.
	 */
	public void ShowAlert(String title, String message, String extras) {
		
	}
	
	/**
	 * Adds the header bar fragment to the display
	 */
	public void addHeaderBarFrag() {
		FragmentTransaction transaction=manager.beginTransaction();
		transaction.add(R.id.container,hFrag,"headerBar");
		transaction.commit();
	}
	
	/**
	 * Adds the connection bar fragment to the display
	 */
	public void addConnectionBarFrag() {
		FragmentTransaction transaction=manager.beginTransaction();
		transaction.add(R.id.container,cFrag,"connectionBar");
		transaction.commit();
	}

	/**
	 * Does nothing in this activity.
	 */
	public void showAuthenticationAlert() {
		
	}
}
