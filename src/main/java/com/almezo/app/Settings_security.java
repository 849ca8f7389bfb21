/*
 * Runs a settings screen where the user picks a security alert sound, turns vibration on or off,
 * previews the sound and saves both choices to SharedInstance. onCreate pads the layout and
 * registers this activity with SharedInstance. It attaches the header and connection bar
 * fragments, or reuses them by tag after recreation, then fills the controls from stored values.
 * Save writes the choices and closes the screen; onResume re-registers the activity and sets the
 * header title using the hFrag chosen in onCreate.
 */
package com.almezo.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.SharedInstance;
import com.almezo.util.SoundManager;
import com.almezo.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class Settings_security extends AppCompatActivity {

	private Context myCtx;
	static final int PAGETITLE_RESOURCE = R.string.SETTINGS;
	FragmentManager manager = getSupportFragmentManager();
	HeaderBarFragment hFrag ;
	ConnectionBarFragment cFrag;
	/**
	 * Holds the ID returned by the last preview so the next Play click can stop that loop. It is 0
	 * before any preview.
	 */
	int playingSoundID;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_security);
        myCtx = this;
        ScrollView sv = (ScrollView) findViewById(R.id.securityscroll);
        sv.setPadding(Tools.convertDPToInt(myCtx, 5),Tools.convertDPToInt(myCtx, 10),
        			  Tools.convertDPToInt(myCtx, 5),Tools.convertDPToInt(myCtx, 45));	        
        LinearLayout mainLayout = (LinearLayout)findViewById(R.id.securitylayout);
        mainLayout.setPadding(Tools.convertDPToInt(myCtx, 20),Tools.convertDPToInt(myCtx, 20),
        					  Tools.convertDPToInt(myCtx, 20),Tools.convertDPToInt(myCtx, 20));
        
        
		SharedInstance.setmContext(this);
		SharedInstance.setCurrentContext(this);
		SharedInstance.setCurrentActivity(this);	
		
		//If the fragments are not loaded yet then load them in
		if ( manager.findFragmentByTag("headerBar")==null &&
			 manager.findFragmentByTag("connectionBar")==null){

			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();
			
			cFrag = new ConnectionBarFragment();
			Bundle args = new Bundle();
			args.putInt("viewid", R.id.securityscroll); // pass in the scroll view's id
			cFrag.setArguments(args);
			addConnectionBarFrag();
		}else
		{
			// After recreation, the fragment manager restores the fragments under their tags, so
			// they are looked up here rather than added again as duplicates.
			hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
			
		}
				
		//Get the current values from storage and set the Spinner accordingly 
		boolean vibEnabled = SharedInstance.isSecurityVibrateEnabled();
		String sound = SharedInstance.getSecuritySound();
		// Defaults to index 0 (Bongo) when nothing is stored or the name is unrecognised. For
		// example, a stored "Siren" gives index 1, matching the order of spinnerArray below.
		int selectedSound = 0;
		if (sound!=null){
			if (sound.equals("Bongo"))
				selectedSound = 0;			
			else if (sound.equals("Siren"))
				selectedSound = 1;
		}
		
		final ToggleButton tBut = (ToggleButton)findViewById(R.id.securityvibonofftoggle);
		tBut.setChecked(vibEnabled);

		final Spinner soundSelect = (Spinner)findViewById(R.id.securityselectsound);
		
		// The entry order must match the index mapping above, and the strings must match the names
		// compared in the click handlers.
		List<String> spinnerArray =  new ArrayList<String>();
		spinnerArray.add("Bongo");
		spinnerArray.add("Siren");
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		soundSelect.setAdapter(spinnerArrayAdapter);
		soundSelect.setSelection(selectedSound);
		
		Button play = (Button) findViewById(R.id.securityplay);
    	play.setTextSize(SharedInstance.getFontFloat());    	
    	play.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Stops the previous preview loop first, so repeated clicks do not stack loops.
				SoundManager.stopLoop(playingSoundID);	
				
				String sound = (String) soundSelect.getSelectedItem();
				if ( sound.equals("Bongo"))
					playingSoundID = SoundManager.playSound(5, 1.0f, 4);
				else if (sound.equals("Siren"))
					playingSoundID = SoundManager.playSound(6, 1.0f, 4);
			}
		});
		
    	Button b = (Button) findViewById(R.id.securitysave);
    	b.setTextSize(SharedInstance.getFontFloat());    	
    	b.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				
				// when the user hits the save button
				boolean vibEnabled = tBut.isChecked();
				// Stores the spinner's display string, which is exactly what onCreate compares
				// against when it reloads the selection.
				SharedInstance.setSecuritySound((String) soundSelect.getSelectedItem());
				SharedInstance.setSecurityVibrateEnabled(vibEnabled);		
				
				finish();				
			}
		});
	}
	@Override
	public void onResume(){
		super.onResume();	
		SharedInstance.setmContext(this);
		SharedInstance.setCurrentContext(this);
		SharedInstance.setCurrentActivity(this);	
		// hFrag is set in both branches of onCreate, which always runs before onResume.
		hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
		
	}

	/**
	 * Adds the header fragment under the tag "headerBar", the tag onCreate checks to detect it.
	 * commit schedules the transaction rather than applying it immediately.
	 */
	public void addHeaderBarFrag(){
		FragmentTransaction trans = manager.beginTransaction();
		trans.add(R.id.container, hFrag, "headerBar");
		trans.commit();
	}
	
	/**
	 * Places the connection bar in the same container under the tag "connectionBar", carrying the
	 * scroll view ID argument set before this call.
	 */
	public void addConnectionBarFrag(){
		FragmentTransaction trans = manager.beginTransaction();
		trans.add(R.id.container, cFrag, "connectionBar");
		trans.commit();
	}
}
