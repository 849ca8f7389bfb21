/*
 * Shows the signatures already stored for one job attribute and launches SignatureCapture to add
 * more. Each onResume re-reads the attribute's ';'-separated path list, so returning from capture
 * refreshes the screen. The list comes from JobAttributeTable, or from CheckerJobAttributeTable
 * when the checker user is on another device. A default field lists every stored signature with an
 * add button, any other field shows only the first image, and with no stored paths capture starts
 * at once. The static sigCount lets onActivityResult end this screen when a first capture is
 * cancelled.
 */
package com.almezo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.app.objects.Job;
import com.almezo.helpers.Cursor;
import com.almezo.objects.UserContext;
import com.almezo.util.ActivityCode;
import com.almezo.util.AlmezoFileUtils;
import com.almezo.util.SharedInstance;
import com.almezo.util.SimpleArrayAdapter;
import com.almezo.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class SignatureCaptureList extends AppCompatActivity {

	FragmentManager manager = getSupportFragmentManager();
	Intent intent;
	HeaderBarFragment hFrag;
	ConnectionBarFragment cFrag;
	private String attributeType;
    private boolean isDefaultField;
    private int signatureNum;
	/**
	 * Number of stored signatures found by the last onResume; it is static, so all instances of
	 * this activity share it.
	 */
	private static int sigCount;
	private Job jobToEdit;
	private Bundle intentBundle;
	static final int PAGETITLE_RESOURCE = R.string.ADDTASKINFO;
	/**
	 * Null unless the extras name a checker user on a different device; null selects the local
	 * table.
	 */
	private UserContext checkerUser;

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signaturecapturelist);
		
		intentBundle = getIntent().getExtras();
		
		// A checker on this same device is dropped, so that device's data is read from the local
		// table.
		if (intentBundle.get("checkerUser") != null) {
			checkerUser = (UserContext) Tools.fromJson(
					intentBundle.getString("checkerUser"), UserContext.class);
			if (checkerUser.getDeviceId().equals(SharedInstance.getDeviceID()))
				checkerUser = null;
		}
		
		String jsonJob = intentBundle.getString("currentJob");
		jobToEdit = (Job) Tools.fromJson(jsonJob, Job.class);
    	
    	isDefaultField = intentBundle.getBoolean("defaultField");
    	attributeType = intentBundle.getString("attributeType");
		
		// The fragment manager restores tagged fragments on recreation, so new ones are added only
		// when neither tag is found; otherwise the existing ones are looked up.
		if (manager.findFragmentByTag("headerBar") == null
				&& manager.findFragmentByTag("connectionBar") == null) {
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();
	
			cFrag = new ConnectionBarFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("viewid", R.id.mainlayout);
			cFrag.setArguments(bundle);
			addConnectionBarFrag();
		} else {
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar"); 
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		}
    }
	
	public void addHeaderBarFrag()
	{
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(R.id.container, hFrag, "headerBar");
		ft.commit();
	}
	
	public void addConnectionBarFrag()
	{
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(R.id.container, cFrag, "connectionBar");
		ft.commit();
	}
	
	@Override
	protected void onResume() {
		hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
		SharedInstance.setCurrentActivity(this);
		super.onResume();
		SharedInstance.activityResumed();

		String tempID = null;
		if(jobToEdit.getExternalID() != null)
		{
			tempID = jobToEdit.getExternalID();
		} else {
			tempID = jobToEdit.getId();
		}

	    ArrayList<HashMap<String, String>> displayInfo = new ArrayList<HashMap<String, String>>();
	    HashMap<String, String> itemMap;

		String sqlString;
		String[] selectionArgs;
		// Same job key as SignatureCapture: the external ID, else the ID. Rows match on attribute
		// type and job, plus device for a checker. For a default field the fixed attribute name
		// replaces the type, and here the Checker table is used for it as well.
		sqlString = "SELECT * FROM " + (checkerUser != null ? "Checker" : "") +
				"JobAttributeTable WHERE typeID == ? AND jobID == ?" +
				(checkerUser != null ? " AND deviceID = ?" : "");
		selectionArgs = checkerUser != null
				? new String[] { String.valueOf(attributeType), String.valueOf(tempID), String.valueOf(checkerUser.getDeviceId()) }
				: new String[] { String.valueOf(attributeType), String.valueOf(tempID) };
		if (isDefaultField) {
			sqlString = "SELECT * FROM " + (checkerUser == null ? "" : "Checker") +
			"JobAttributeTable WHERE attributeName == '" +  "NADS::Edit=Signature Capture" + "' AND jobID == ?" +
			(checkerUser != null ? " AND deviceID = ?" : "");
			selectionArgs = checkerUser != null
					? new String[] { String.valueOf(tempID), String.valueOf(checkerUser.getDeviceId()) }
					: new String[] { String.valueOf(tempID) };
		}
		Cursor mCursor = new Cursor(SharedInstance.getDb().rawQuery(sqlString, selectionArgs));
		
		String attributeValue = null;
		
		if(mCursor.getCount() > 0)
        {
        	mCursor.moveToFirst();
        	attributeValue = mCursor.getString(mCursor.getColumnIndex("attributeValue"));
        }
        mCursor.close();
		
		// Any stored path shows the existing signatures; an empty or missing value goes straight
		// to capture.
		if (attributeValue != null && !attributeValue.equals("")) {
			String[] pathArray = attributeValue.split(";");
			
			sigCount = pathArray.length;
			final LinearLayout listLayout = (LinearLayout) findViewById(R.id.listLayout);
			final LinearLayout singleLayout = (LinearLayout) findViewById(R.id.singleLayout);
			
			if (isDefaultField) {
				//listLayout screen
				listLayout.setVisibility(View.VISIBLE);
				singleLayout.setVisibility(View.GONE);
				
				itemMap = new HashMap<String, String>();
				for (String pathVal : pathArray) {
					itemMap = new HashMap<String, String>();
					// The list shows the text after the last '_', so a path "A_B_C.jpg" appears as
					// "C.jpg".
					itemMap.put("display", pathVal.substring(pathVal.lastIndexOf("_") + 1));
					itemMap.put("filepath", pathVal);
					displayInfo.add(itemMap);
				}
				
				SimpleArrayAdapter adapter;
				adapter = new SimpleArrayAdapter(this,-1,displayInfo);
		        ListView listView = (ListView) findViewById(R.id.listview);
		        listView.setAdapter(adapter);
		        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
					//open the signature file when an item is tapped
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						String filepath;
						filepath = displayInfo.get(position).get("filepath");
						if (filepath != null && !filepath.equals("")) {
							AlmezoFileUtils.openInternalAttachment(filepath);
						}
					}
		        });
	
				Button addBtn = (Button) findViewById(R.id.addBtn);
				addBtn.setOnClickListener(new View.OnClickListener(){
	
					@Override
					public void onClick(View v) {
						Intent intentNext = new Intent(SignatureCaptureList.this,SignatureCapture.class);
						// Capture gets the same extras as this screen, so it writes to the same
						// attribute row.
						intentNext.putExtras(intentBundle);
				        startActivityForResult(intentNext,ActivityCode.ACTIVITY_SIGNATURECAPTURE.getValue());
					}
					
				});
			}
			else {
				listLayout.setVisibility(View.GONE);
				singleLayout.setVisibility(View.VISIBLE);
				
				// Only the first stored path is shown for a non-default field.
				String path = pathArray[0];
				ImageView imageView = (ImageView) findViewById(R.id.imageView);
				imageView.setImageBitmap(AlmezoFileUtils.loadBitmap(path));
			}
			
			Button saveBtn = (Button) findViewById(R.id.saveBtn);
			saveBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Save returns RESULT_OK without writing anything, since each capture has
					// already stored its own signature.
					setResult(RESULT_OK);
					finish();
				}
				
			    
			});
		}
		else {
			sigCount = 0;
			// With nothing stored, capture opens at once; onResume runs again when it returns, so
			// a saved signature then shows here.
			Intent intentNext = new Intent(this,SignatureCapture.class);
			intentNext.putExtras(intentBundle);
	        startActivityForResult(intentNext,ActivityCode.ACTIVITY_SIGNATURECAPTURE.getValue());
		}
		
	
  
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		SharedInstance.activityPaused();
	}
 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only a RESULT_CANCELED capture (the back key) with no stored signatures ends this
		// screen, and it reports RESULT_OK. A cancel sent through receiveSignature arrives as
		// RESULT_OK, so nothing happens here and onResume runs again.
		if (resultCode == RESULT_CANCELED && sigCount == 0) {
			setResult(RESULT_OK);
		    finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		MenuItem item;
		// The done item is made visible and, like the save button, ends the screen with RESULT_OK.
		item = menu.findItem(R.id.menu_done);
		item.setVisible(true);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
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
