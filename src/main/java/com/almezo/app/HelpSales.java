package com.almezo.app;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.SharedInstance;

/**
 * This is the "Help" sales page on the application.
 */
public class HelpSales extends AppCompatActivity {
	
	// declares some global variables
	static final int PAGETITLE_RESOURCE=R.string.HELP;	// sets the contents of the header bar fragment
	
	HeaderBarFragment hFrag;	// header bar fragment
	ConnectionBarFragment cFrag;	// connection bar fragment
	FragmentManager manager=getSupportFragmentManager();	// fragment manager
	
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
		setContentView(R.layout.help_sales);
		
		// inflates the fragments and stores them in the fragment manager if they are not already there
		if(manager.findFragmentByTag("headerBar")==null && manager.findFragmentByTag("connectionBar")==null) {
			hFrag=new HeaderBarFragment();
			addHeaderBarFrag();
			cFrag=new ConnectionBarFragment();
			Bundle bundle=new Bundle();
			// The connection bar is pointed at scrollView1 of this layout.
			bundle.putInt("viewid",R.id.scrollView1);
			cFrag.setArguments(bundle);
			addConnectionBarFrag();
		}else {
			hFrag=(HeaderBarFragment)manager.findFragmentByTag("headerBar");
			cFrag=(ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
		}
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
}
