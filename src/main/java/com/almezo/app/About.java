package com.almezo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.enumerations.Server;
import com.almezo.util.SharedInstance;

import java.util.Calendar;

public class About extends AppCompatActivity {

	static final int PAGETITLE_RESOURCE = R.string.headings_about;

	TextView licensesText, copyrightText, appversion, serverversion, deviceIDtext;
	
	ConnectionBarFragment cFrag;
	HeaderBarFragment hFrag;
	FragmentManager manager = getSupportFragmentManager();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String fontsize = SharedInstance.getFont();
		// The large-font theme is chosen before super.onCreate and setContentView so the inflated
		// views use it; any other value, or null, keeps the default theme.
		if (fontsize != null){
			if (fontsize.equals("Large")) {
				setTheme(R.style.Theme_Light_BigFont);
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_view);

		licensesText = (TextView) findViewById(R.id.licenses);
		licensesText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AboutExtras.class);
				startActivity(intent);
			}
		});
		
		copyrightText = (TextView)findViewById(R.id.almezoCopyright);

		// A fixed fallback year is used if reading the build timestamp fails; the leading space is
		// kept in both cases.
		String year = " 2016";
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(BuildConfig.TIMESTAMP);
			// The year comes from BuildConfig.TIMESTAMP in the device's default calendar, so the
			// shown year is the build year, not the current one.
			year = " " + cal.get(Calendar.YEAR);
		} catch (Exception e) {}
		
		copyrightText.setText(getResources().getString(R.string.COPYRIGHT)+"\n"+year);

		appversion = (TextView)findViewById(R.id.version);
		appversion.setText("Version " + SharedInstance.getAppVersion().toString());
		
		deviceIDtext = (TextView)findViewById(R.id.deviceid);
		deviceIDtext.setText(SharedInstance.getDeviceID());
		
		serverversion = (TextView)findViewById(R.id.serverversion);
		serverversion.setText(Server.getSystemType()+ " "  + SharedInstance.getServerVersion().toString());

		// After a recreation the fragment manager already holds the tagged fragments, so they are
		// looked up instead of being added again, which would duplicate the bars.
		if(manager.findFragmentByTag("headerBar") == null &&
				manager.findFragmentByTag("connectionBar") == null){

			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();

			cFrag = new ConnectionBarFragment();
			Bundle args = new Bundle();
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
		// hFrag is set on both paths of onCreate, so it is non-null here.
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
