/*
 * Lets the user pick a font size from a spinner and hands the choice back as the activity result.
 * The spinner listener keeps resultSize up to date, and both the save button and the save menu
 * item call save. save returns RESULT_OK with the choice under "fontSize" and closes the screen.
 * When the stored setting is "Large", the screen is themed with the big font and the last spinner
 * entry is preselected.
 */
package com.almezo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.SharedInstance;

public class SetFontSize extends AppCompatActivity {
	
	static final int PAGETITLE_RESOURCE = R.string.FONTSIZE; // Don't forget to also set the page title in onResume
	
	FragmentManager manager = getSupportFragmentManager();
	
	HeaderBarFragment hFrag;
	ConnectionBarFragment cFrag;
	
	private Spinner spinner = null;
	
	/**
	 * This value is returned if the user saves before any spinner selection is reported.
	 */
	String resultSize = "Default";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The theme has to be applied before super.onCreate and setContentView so that the
		// inflated views pick up the larger font.
		String fs = SharedInstance.getFont();
		
		if(fs != null) {
			if(fs.equals("Large")){
				setTheme(R.style.Theme_Light_BigFont);
			}
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_font);
		
		//Spinner stuff
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.spinner,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource
		(android.R.layout.simple_spinner_dropdown_item);
		
		spinner = (Spinner) findViewById(R.id.spinner1);
		spinner.setAdapter(adapter);
		
		spinner.setPrompt("Font Size");
		spinner.setOnItemSelectedListener(
				new SpinnerOnSelectedListener());
		
		
		Button savebutton = findViewById(R.id.savebutton);
		savebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
				
			}
		});
		
		
		if(fs != null && fs.equals("Large")){
			// The last entry of R.array.spinner is taken to be the large size. For any other
			// stored value the spinner keeps its first entry.
			spinner.setSelection(spinner.getCount()-1);
		}
		
		
		if(manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null )
		{
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();
			
			cFrag = new ConnectionBarFragment();
			
			// Set arguments on this fragment.
			Bundle args = new Bundle();
			args.putInt("viewid", R.id.mainlayout);
			cFrag.setArguments(args);
			
			addConnectionBarFrag();
		}else{
			hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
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
		
		// Runs each time the menu is prepared, so the save item is made visible and rewired to
		// save every time.
		final MenuItem menuSave = menu.findItem(R.id.menu_save);
		menuSave.setVisible(true)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						save();
						return true;
					}
				});
		
		return true;
	}
	
	
	private void save(){
		
        Intent res = new Intent();
        setResult(RESULT_OK, res);
        res.putExtra("fontSize", resultSize);
		
		finish();
	}
	
	
	
	@Override
	protected void onResume() {
		hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
        // Paired with activityPaused in onPause, so each resume of this screen is matched by a
        // pause call.
        SharedInstance.activityResumed();
		super.onResume();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		SharedInstance.activityPaused();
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
	
	//Helper class to manage events for spinner
	class SpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The selected entry's text itself becomes the result, not its position.
			resultSize = parent.getItemAtPosition(position).toString();
			
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}
}
