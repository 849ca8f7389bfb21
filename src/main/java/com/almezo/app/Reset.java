/*
 * Lets the user wipe the app's local state after typing a confirmation word. onCreate picks the
 * font theme, loads the layout and attaches the header and connection bar fragments.
 * onPrepareOptionsMenu turns the save item into the confirm button: it checks the typed text and
 * either calls didCheckResetConfirmation or shows a cancel alert that closes the screen.
 * didCheckResetConfirmation clears shared flags, resets the database, writes default rows, resets
 * table versions, tells the GPS thread to reset and finishes.
 */
package com.almezo.app;

import android.os.Bundle;
import android.os.Messenger;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.app.db.DatabaseManager;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;

import java.util.ArrayList;

@SuppressWarnings("ConstantConditions")
public class Reset extends AppCompatActivity {

	/**
	 * Holds the confirmation text typed by the user; it is read each time the save item is
	 * clicked.
	 */
	private EditText myEditText;

	static final int PAGETITLE_RESOURCE = R.string.RESET;

	ConnectionBarFragment cFrag;
	HeaderBarFragment hFrag;
	FragmentManager manager = getSupportFragmentManager();

	Messenger mService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be chosen before super.onCreate and setContentView so the larger font
		// style applies to the views inflated below; a null font or any value other than "Large"
		// keeps the default theme.
		String font = SharedInstance.getFont();
		if(font != null)
			if(font.equals("Large"))
				setTheme(R.style.Theme_Light_BigFont);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_reset);

		myEditText = findViewById(R.id.input);

		TextView resetTV = findViewById(R.id.resettext2);
		String tv = resetTV.getText().toString();
		// Fills the placeholder token in the layout's text with a fixed app description before
		// showing it.
		tv = tv.replace("${appdesc}", "American Supervisor");
		resetTV.setText(tv);

		// verify headerBar and connectionBar are added
		if ((manager.findFragmentByTag("headerBar") == null) && manager.findFragmentByTag("connectionBar") == null) {
			// Both fragments are created only when neither tag is found; when the activity is
			// recreated the fragment manager already holds them under these tags, so the else
			// branch reuses them instead of adding duplicates.
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();

			cFrag = new ConnectionBarFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("viewid", R.id.scrollView1);
			cFrag.setArguments(bundle);
			addConnectionBarFrag();
		} else {
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// The save item from the shared main menu is made visible here and reused as the confirm
		// button.
		MenuItem mi = menu.findItem(R.id.menu_save);
		mi.setVisible(true).setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						final String adminCheck = myEditText.getText().toString();

						// The match is exact and case-sensitive, so "yes" or " YES" falls through
						// to the cancel alert.
						if (adminCheck.equals("YES")) {
							Toast.makeText(Reset.this, getResources().getString(R.string.RESETAPPFULL), Toast.LENGTH_LONG).show();
							didCheckResetConfirmation("", "");
						} else {
							SharedInstance.showAlert(Reset.this,
									getResources().getString(R.string.RESETCANCEL),
									getResources().getString(R.string.RESETINVALID),
									getResources().getString(R.string.OK),
									null,
									new AlmezoRunnable() {
										@Override
										public void run() {
											SharedInstance.setIsDisplayingAlert(false);
											Reset.this.finish();
										}
									},
									null);
						}

						return true;
					}
				}
		);

		return true;
	}

	@Override
	protected void onResume() {
		hFrag.setPageTitle(PAGETITLE_RESOURCE, false);

		SharedInstance.activityResumed();

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedInstance.activityPaused();
	}

	//######
	//Method for adding header bar fragment
	//@param void
	//@return void
	//######
	public void addHeaderBarFrag(){
		FragmentTransaction fragTransaction = manager.beginTransaction();
		fragTransaction.add(R.id.container, hFrag, "headerBar");
		fragTransaction.commit();
	}

	//######
	//Method for adding connection bar fragment
	//@param void
	//@return void
	//######
	public void addConnectionBarFrag(){
		FragmentTransaction fragTransaction = manager.beginTransaction();
		fragTransaction.add(R.id.container, cFrag, "connectionBar");
		fragTransaction.commit();
	}


	/**
	 * Resets only when the two arguments are equal; otherwise it shows the same cancel alert as a
	 * wrong confirmation word. The work is posted with runOnUiThread, so the method may be called
	 * from a thread other than the main one.
	 */
	public void didCheckResetConfirmation(String p_result, String p_keyResult){
		final String adminCheck = p_result;
		final String adminRecord = p_keyResult;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(adminCheck.equals(adminRecord)){
					String TAG = "RESET";
					Log.v(TAG, "Resetting");
					SharedInstance.isAuthenticationAlertShown = false;
					// Order matters: the database is reset and SharedInstance re-initialised
					// before the default rows are written. The authentication and disclaimer flags
					// are cleared so both read as not yet done.
					SharedInstance.resetDB(SharedInstance.databaseContext);
					SharedInstance.init();
					SharedInstance.setIsAuthenticated(false);
					SharedInstance.setDidAgreeToDisclaimer(false);

					ArrayList<String> txns = new ArrayList<>();
					// The three tables are emptied, then settings and SavedState each get one
					// default row while GeofenceState stays empty. All statements go to
					// processTransactions as one list, in this order.
					txns.add("DELETE FROM settings ");
					txns.add("DELETE FROM SavedState ");
					txns.add("DELETE FROM GeofenceState ");
					txns.add("INSERT INTO settings (deviceID, password, font, disclaimer, trackingType) VALUES ('', '', 'Default', '', 1)");
					txns.add("INSERT INTO SavedState (saveStateTime, active, onBreak, jobID, taskID, jobNotes, jobResponseID, jobExternalID, breakID, breakExternalID, breakNotes, jobStartTime, breakStartTime, breakLastEndTime, lastPositionTime, lastPositionLatitude, lastPositionLongitude, lastBreadCrumbCollection, timeStamp, stationaryFor, stationaryStartTime, distanceTraveled, jobObjectType) VALUES ('(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', 'task')");
					DatabaseManager db = new DatabaseManager();
					db.processTransactions(txns);

					// Reset last known table versions
					SharedInstance.resetTableVersions();

					// Sends the reset action to the GPS thread only after the stored state has
					// been cleared.
					SharedInstance.fireThread(ThreadIdentifier.GPSThread, GPSAction.RESET.intValue());

					Reset.this.finish();
				} else {
					SharedInstance.showAlert(Reset.this,
							getResources().getString(R.string.RESETCANCEL),
							getResources().getString(R.string.RESETINVALID),
							getResources().getString(R.string.OK),
							null,
							new AlmezoRunnable() {
								@Override
								public void run() {
									SharedInstance.setIsDisplayingAlert(false);
									Reset.this.finish();
								}
							},
							null);
				}
			}
		});
	}
}
