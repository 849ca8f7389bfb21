package com.almezo.app;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.SharedInstance;

/**
 * This is the "Help --> Using" page on the application.
 */
public class HelpUsing extends AppCompatActivity {
	
	// declares some global variables
	static final int PAGETITLE_RESOURCE=R.string.USING;	// sets the contents of the header bar fragment
	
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
		setContentView(R.layout.help_using);
		
		// replaces the "${appdesc}" with the product name and adds more information if this is the admin app
		TextView tv=(TextView)findViewById(R.id.helpusing);
		String message=tv.getText().toString();
		message=message.replace("${appdesc}","American Supervisor");
		// The condition is a constant string check, so it is always true and the admin text is
		// always appended.
		if("ATC_Admin".toLowerCase().contains("_admin")) {
			message+=("\n\n"+getString(R.string.ABOUTTEXT_ADMIN));
		}
		tv.setText(message);
		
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
	 * Inflates the menu for the fragment
	 * @param menu - the resource file holding the menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu,menu);
		return true;
	}
	
	/**
	 * Called when the "Using" page is resumed.
	 */
	@Override
	protected void onResume() {
		// The string overload of setPageTitle is used because the title needs its "${appdesc}"
		// placeholder filled in, which a resource id alone would not allow.
		String helpuset=getResources().getString(R.string.USING);
		helpuset=helpuset.replace("${appdesc}","American Supervisor");
		hFrag.setPageTitle(helpuset);
		SharedInstance.activityResumed();
		super.onResume();
	}
	
	/**
	 * Called when the "Using" page is paused.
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
