package com.almezo.app;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;

/**
 * This is the "Help --> Disclaimer" page on the application.
 */
public class HelpDisclaimer extends AppCompatActivity {
	
	// declares some global variables
	static final int PAGETITLE_RESOURCE=R.string.DISCLAIMER;	// sets the contents of the header bar fragment
	
	HeaderBarFragment hFrag;	// header bar fragment
	ConnectionBarFragment cFrag;	// connection bar fragment
	/**
	 * The manager is fetched when the field is initialised, before onCreate runs.
	 */
	FragmentManager manager=getSupportFragmentManager();	// fragment manager
	
	/**
	 * Called when the activity is created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// sets app theme based on font
		String font=SharedInstance.getFont();
		// The theme must be set before super.onCreate and setContentView, or the large font style
		// is not applied.
		if(font!=null && font.equals("Large")) {
			setTheme(R.style.Theme_Light_BigFont);
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_policy);
		
		// inflates the fragments and stores them in the fragment manager if they are not already there
		if(manager.findFragmentByTag("headerBar")==null && manager.findFragmentByTag("connectionBar")==null) {
			hFrag=new HeaderBarFragment();
			addHeaderBarFrag();
			
			cFrag=new ConnectionBarFragment();
			Bundle bundle=new Bundle();
			// viewid tells the connection bar which view in this layout it works with.
			bundle.putInt("viewid",R.id.scrollView1);
			cFrag.setArguments(bundle);
			addConnectionBarFrag();
		}else {
			hFrag=(HeaderBarFragment)manager.findFragmentByTag("headerBar");
			cFrag=(ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
		}
		
		// loads the disclaimer from the database and displays it to the user
		TextView tv=(TextView)findViewById(R.id.helppolicy);
		// Only the first row of settings is read; with no rows the text view keeps its layout
		// text.
		Cursor c=new Cursor(SharedInstance.getDb().rawQuery("SELECT disclaimer FROM settings",null));
		c.moveToFirst();
		if(c.getCount()>0) {
			tv.setText(SharedInstance.decodeString(c.getString(c.getColumnIndex("disclaimer"))));
		}
		c.close();
	}
	
	/**
	 * Inflates the menu for the fragment
	 * @param menu - the resource file holding the menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu,menu);
		return true;
	}
	
	/**
	 * Called when the "Disclaimer" page is resumed.
	 */
	@Override
	protected void onResume() {
		// Runs before super.onResume; hFrag was set in onCreate by either branch, so it is not
		// null here.
		hFrag.setPageTitle(PAGETITLE_RESOURCE,false);	// sets the page title of the header bar fragment
		SharedInstance.activityResumed();	// calls the activity resume method for the shared instance class
		super.onResume();
	}
	
	/**
	 * Called when the "Disclaimer" page is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with activityResumed in onResume so the shared state knows whether a page is in
		// front.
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
