/*
 * Shows the videos stored for one attribute of a job and lets the user add more or confirm. The
 * job, the attribute type and an optional checker user come from the intent extras. Each resume
 * reads the attribute's multiAttachment flag and its stored value, from the Checker tables
 * filtered by device when a checker user is set. With no stored value it goes straight to
 * VideoCapture. Otherwise it shows a list with an add button for multi-attachment types, or a
 * single video view. The save button and the done menu item both finish with RESULT_OK.
 */
package com.almezo.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.app.objects.Job;
import com.almezo.helpers.Cursor;
import com.almezo.objects.UserContext;
import com.almezo.util.ActivityCode;
import com.almezo.util.SharedInstance;
import com.almezo.util.SimpleArrayAdapter;
import com.almezo.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoCaptureList extends AppCompatActivity {

	/**
	 * Type id used as the first argument in both queries in onResume.
	 */
	private String attributeType;
	/**
	 * When non-null, the Checker tables and a deviceID filter are used; it stays null for this
	 * device's own data.
	 */
	private UserContext checkerUser;

	/**
	 * Static, so it is shared by every instance; onActivityResult uses it to decide whether a
	 * cancelled capture should close this screen.
	 */
	private static int videoCount;
	private Job jobToEdit;
	/**
	 * URI returned by the last capture, shown in single mode on the next resume.
	 */
	private Uri videoUri = null;
	/**
	 * Passed unchanged to VideoCapture on every launch.
	 */
	private Bundle intentBundle;
	
	FragmentManager manager = getSupportFragmentManager();
	HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;
    Intent intent;
    
    static final int PAGETITLE_RESOURCE = R.string.ADDTASKINFO;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videocapturelist);
		
		Intent intent = getIntent();
		intentBundle = intent.getExtras();
		if(intentBundle.get("checkerUser") != null) {
			checkerUser = Tools.fromJson(intentBundle.getString("checkerUser"), UserContext.class);
			// A checker user that has this device's own id is dropped, so the non-checker tables
			// are used.
			if(checkerUser.getDeviceId().equals(SharedInstance.getDeviceID())) {
				checkerUser = null;
			}
		}

		// The job arrives as JSON under "currentJob".
		jobToEdit =  Tools.fromJson(intentBundle.getString("currentJob"), Job.class);
		attributeType = intentBundle.getString("attributeType");
		
		if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null) {
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();
			
			cFrag = new ConnectionBarFragment();
			Bundle args = new Bundle();
			args.putInt("viewid", R.id.mainlayout);
			cFrag.setArguments(args);
			addConnectionBarFrag();
		}
		else {
			hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
		}
	}
	
	public void addHeaderBarFrag() {
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.container, hFrag, "headerBar");
		transaction.commit();
	}
	
	public void addConnectionBarFrag() {
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.container, cFrag, "connectionBar");
		transaction.commit();
	}
	
	@Override
    protected void onResume() {
		hFrag.setPageTitle(R.string.ADDTASKINFO, false);
        SharedInstance.setCurrentActivity(this);
		super.onResume();
		SharedInstance.activityResumed();
		
	    // The external id is preferred as the job key when present; for example, external id X1 is
	    // used over id 42.
	    String jobId = jobToEdit.getExternalID() != null ? jobToEdit.getExternalID() : jobToEdit.getId();
		Cursor c1;
		String attVal = null;
	    
		ArrayList<HashMap<String, String>> list = new ArrayList<>();
		
		// With a checker user this becomes "SELECT multiAttachment FROM CheckerAttributeTypeTable
		// WHERE typeID = ? AND deviceID = ?" with two arguments, so the argument count always
		// matches the placeholders.
		String set = "SELECT multiAttachment FROM "+ (checkerUser != null ? "Checker" : "") +"AttributeTypeTable WHERE typeID = ?"+ (checkerUser != null ? " AND deviceID = ?" : "");
		String[] setArgs = checkerUser != null
				? new String[]{ String.valueOf(attributeType), String.valueOf(checkerUser.getDeviceId()) }
				: new String[]{ String.valueOf(attributeType) };
				
		boolean multi = false;
				
		c1 = new Cursor(SharedInstance.getDb().rawQuery(set,setArgs));
		if (c1.getCount() > 0) {
    		c1.moveToFirst();
    		// Multi mode only when the column holds 1; a missing row leaves single mode.
    		multi = (c1.getInt(c1.getColumnIndex("multiAttachment")) == 1);
    	}
		c1.close();
		
		// Get attribute value from job
		String jobattribute = "SELECT * FROM "+ (checkerUser == null ? "" : "Checker") +"JobAttributeTable WHERE typeID == ? AND jobID == ?"+ (checkerUser != null ? " AND deviceID = ?" : "");
		String[] jobattributeArgs = checkerUser != null
				? new String[]{ String.valueOf(attributeType), String.valueOf(jobId), String.valueOf(checkerUser.getDeviceId()) }
				: new String[]{ String.valueOf(attributeType), String.valueOf(jobId) };
				
		c1 = new Cursor(SharedInstance.getDb().rawQuery(jobattribute,jobattributeArgs));
		if (c1.getCount() > 0) {
    		c1.moveToFirst();
    		
    		// Only the first matching row's value is read.
    		attVal = c1.getString(c1.getColumnIndex("attributeValue"));
    	}
		c1.close();
		
    	// With nothing stored, the count is reset to 0 and capture starts at once. The return
    	// skips the layout setup, and a cancelled capture then closes this screen (see
    	// onActivityResult).
    	if ((attVal == null) || (attVal.equals(""))) {
    		videoCount = 0;
    		Intent intent = new Intent(this, VideoCapture.class);
    		intent.putExtras(intentBundle);
    		startActivityForResult(intent, ActivityCode.ACTIVITY_VIDEOCAPTURE.getValue());
    		return;
    	}
		// The value is a list of file paths separated by semicolons: "a_1.mp4;b_2.mp4" gives a
		// count of 2. Trailing empty entries are dropped by split.
		String[] videos = attVal.split(";");
		
    	videoCount = videos.length;
    	
    	
    	LinearLayout mul = (LinearLayout) findViewById(R.id.listLayout);
    	LinearLayout sing = (LinearLayout) findViewById(R.id.singleLayout);
    	
    	if (multi) {
    		mul.setVisibility(View.VISIBLE);
    		sing.setVisibility(View.GONE);
    		
    		HashMap<String, String> map = new HashMap<>();
    		for(String file : videos) {
    			map = new HashMap<>();
    			// The label is the text after the last underscore: "dir/vid_0003.mp4" shows
    			// "0003.mp4", and a path with no underscore shows in full, because lastIndexOf
    			// returns -1.
    			int offset = file.lastIndexOf("_");
    			map.put("display", file.substring(offset + 1));
    			map.put("filepath", file);
    			
    			list.add(map);
    		}
    		
    		SimpleArrayAdapter adapter = new SimpleArrayAdapter(this, -1, list);
        	ListView listV = (ListView)findViewById(R.id.listview);
            listV.setAdapter(adapter);
            
            Button addBtn = (Button)findViewById(R.id.addBtn);
        	addBtn.setOnClickListener(new View.OnClickListener() {

        		@Override
        		public void onClick(View arg0) {
        			// Launches capture with the same extras; because onResume rebuilds everything,
        			// the list is refreshed after the capture returns.
        			final Intent intent = new Intent(VideoCaptureList.this, VideoCapture.class);
            		intent.putExtras(intentBundle);
                	startActivityForResult(intent, ActivityCode.ACTIVITY_VIDEOCAPTURE.getValue());
        		}});
    		
    	}
    	else {
    		mul.setVisibility(View.GONE);
    		sing.setVisibility(View.VISIBLE);

    		String video = videos[0];

			VideoView videoView = (VideoView)findViewById(R.id.videoView);

			// The view gets a source only when a capture result supplied a URI.
			if (videoUri != null) {
				videoView.setVideoURI(videoUri);
			}
    	}
    	Button t = (Button)findViewById(R.id.saveBtn);
    	t.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View arg0) {
    			// Returns OK without writing anything here.
    			setResult(RESULT_OK);
    			finish();
    		}
    	});
	}
    
	@Override
    protected void onPause() {
    	super.onPause();
    	SharedInstance.activityPaused();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Overwritten on every result, and null when the result carries no data.
		videoUri = data != null ? data.getData() : null;
		
		// Closes only when capture was opened automatically because there were no videos, and
		// reports OK so the caller treats the attribute as done.
		if((resultCode == RESULT_CANCELED) && (videoCount == 0)) {
    		setResult(RESULT_OK);
    		finish();
    	}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The done item makes the same OK-and-finish exit as the save button.
		menu.findItem(R.id.menu_done).setVisible(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				setResult(RESULT_OK);
				finish();
				return true;
			}
		});
		return true;
	}
}
