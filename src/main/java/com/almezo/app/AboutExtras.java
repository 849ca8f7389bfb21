/*
 * Shows the license text on its own screen and uses the same font theme, header and connection bar
 * setup, and resume and pause reporting as the about screen that opens it. The header fragment
 * found or created in onCreate is needed by onResume to set the page title.
 */
package com.almezo.app;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.SharedInstance;

public class AboutExtras extends AppCompatActivity {

	static final int PAGETITLE_RESOURCE = R.string.headings_about;
	
	TextView almezoExtra;
	
	ConnectionBarFragment cFrag;
	HeaderBarFragment hFrag;
	FragmentManager manager = getSupportFragmentManager();


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		String fontsize = SharedInstance.getFont();
		if (fontsize != null){
			if (fontsize.equals("Large")) {
				setTheme(R.style.Theme_Light_BigFont);
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutextras_view);

		almezoExtra = (TextView)findViewById(R.id.almezoExtra);
		almezoExtra.setText(R.string.LICENSETEXT);

		// Both tagged fragments are absent on a first creation; after a recreation the fragment
		// manager restores them and they are reused, so they are not added twice.
		if(manager.findFragmentByTag("headerBar") == null &&
				manager.findFragmentByTag("connectionBar") == null){

			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();

			cFrag = new ConnectionBarFragment();

			Bundle args = new Bundle();
			// The connection bar is given the scroll view id under the "viewid" argument.
			args.putInt("viewid", R.id.scrollView1);
			cFrag.setArguments(args);

			addConnectionBarFrag();

		}else{
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	protected void onResume(){
		// The page title uses the same heading resource as the about screen.
		hFrag.setPageTitle(PAGETITLE_RESOURCE, false);

		SharedInstance.activityResumed();
		super.onResume();
	}
	@Override
	protected void onPause(){
		super.onPause();
		SharedInstance.activityPaused();
	}

	public void addHeaderBarFrag(){
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.container, hFrag, "headerBar");
		transaction.commit();
	}

	public void addConnectionBarFrag(){
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.container, cFrag, "connectionBar");
		// Commit the transaction
		transaction.commit();
	}

}
