/*
 * Lists the checker users stored in the CheckerUser table, lets the user mark rows for deletion,
 * and after a confirmation dialog deletes each marked device's rows from the checker tables. The
 * mark is a "selected" entry inside each row map in itemList. The click listener writes it, and
 * promptConfirm and confirmRemove read it later. The Save button and the options-menu save item
 * both open the same prompt, and confirmRemove queues a checker-list message and closes the
 * screen.
 */
package com.almezo.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.almezo.util.SimpleArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckerManage extends AppCompatActivity {

	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static Context ctContext;
    HeaderBarFragment hFrag;
	ConnectionBarFragment cFrag;
    EditText taskEntry;
	FragmentManager manager = this.getSupportFragmentManager();
	/**
	 * One map per list row with keys "display", "deviceid" and, once the row has been tapped,
	 * "selected" ("true" or "false"). The same map objects back the adapter and the deletion
	 * logic.
	 */
	private ArrayList<HashMap<String, String>> itemList;
	
	/**
	 * Static, so the title read from resources in onCreate is shared by all instances until it is
	 * read again.
	 */
	private static String PAGETITLE = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_checker_manage);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ctContext = this;

		PAGETITLE = getString(R.string.checker_manage);
		
		// Fragments are created and added only when neither tag is present. After a recreation the
		// existing ones are looked up by tag instead, so the header and connection bars are not
		// added twice.
		if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null) {
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();

			cFrag = new ConnectionBarFragment();
			Bundle args = new Bundle();
			cFrag.setArguments(args);
			addConnectionBarFrag();
		}
		else{
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		}
		
		final ListView tList = ((ListView)findViewById(R.id.checkerManageList));
		
     	// Get list of checker users
		itemList = new ArrayList<HashMap<String,String>>();
		// Each CheckerUser row becomes one list entry. userName is stored encoded and is decoded
		// for display, while deviceID is kept raw because it is the key used by the DELETE
		// statements.
		Cursor userCheckerList = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM CheckerUser", null));
		userCheckerList.moveToFirst();
		HashMap<String, String> map = new HashMap<String, String>();		
  		// The count check covers an empty result, where the cursor is not positioned on a row.
  		while (userCheckerList.getCount() > 0 && !userCheckerList.isAfterLast()) {
  			map = new HashMap<String, String>();
				map.put("display", SharedInstance.decodeString(userCheckerList.getString(userCheckerList.getColumnIndex("userName"))));
				map.put("deviceid", userCheckerList.getString(userCheckerList.getColumnIndex("deviceID")));
				itemList.add(map);

			userCheckerList.moveToNext();
		}
  		userCheckerList.close();
  		
  		
  		// If no checkers added, notify user
  		if (itemList.size() == 0) {
  			// Placeholder row with only a "display" key and no "deviceid". The list is disabled so
  			// it cannot be marked and passed to deletion.
  			map = new HashMap<String, String>();
			map.put("display", getString(R.string.checker_nouser));
			itemList.add(map);
			
			tList.setEnabled(false);
  		}
  		
  		// Populate and set adapter
  		ListAdapter adapter = new SimpleArrayAdapter(this, 0, itemList, R.layout.checkermanage_cell);
      	// SimpleArrayAdapter receives itemList itself, so flags written into its maps are the ones
      	// promptConfirm later scans.
      	tList.setAdapter(adapter);
		
      		
      	tList.setOnItemClickListener(new ListView.OnItemClickListener() {
	      		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	      			
	      			// The map comes from the adapter, which holds the same objects as itemList, so
	      			// writing "selected" here updates the entry that deletion reads.
	      			HashMap<String, String> item = (HashMap<String, String>) parent.getItemAtPosition(position);
	      			// Get the text view of the item clicked
	      			TextView display = (TextView) view.findViewById(R.id.display);
	      			
	      			HashMap<String, String> map = itemList.get(position);
	      			
	      			// If already selected, deselect
	      			if (item.get("selected") != null && item.get("selected").equals("true")) {
		      			// A second tap on a marked row unmarks it: black text on a transparent
		      			// background, with the flag set back to "false".
		      			display.setTextColor(Color.BLACK);
	      				view.setBackgroundColor(Color.TRANSPARENT);
		      			item.put("selected", "false");
		      			
	      			}
	      			// Otherwise, select
	      			else {
		      			// Marking a row paints red text on gray and sets the flag that
		      			// promptConfirm and confirmRemove test.
		      			display.setTextColor(Color.RED);
	      				view.setBackgroundColor(Color.GRAY);
		      			item.put("selected", "true");
	      			}
	      		}
	      	});
		
		
      	((Button)findViewById(R.id.saveBtn)).setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {

                   // Nothing is deleted here; deletion waits until the dialog's DELETE action
                   // runs.
                   promptConfirm();

               }
        });

	}
	
	private void promptConfirm() {

        // Collects the rows whose "selected" flag is exactly "true", to build the message. Rows
        // never tapped have no flag and are skipped.
        ArrayList<HashMap<String, String>> itemsToRemove = new ArrayList<HashMap<String, String>>();
        for (HashMap<String, String> map : itemList) {
            if (map.get("selected") != null && map.get("selected").equals("true"))
                itemsToRemove.add(map);
        }

        String msg = getString(R.string.checker_deletemsg);

        // With nothing marked, only an OK alert is shown and no delete action is offered.
        if (itemsToRemove.size() == 0) {
            SharedInstance.showAlert(this,getString(R.string.checker_noneselected),getString(R.string.checker_noneselectedmsg),
                    false,getString(R.string.OK),null,null,null);
        }
        else {

            // The message becomes the base text, a blank line, then one display name per line. For
            // two marked users "A" and "B" it reads base, empty line, A, B.
            msg += "\n";

            for (HashMap<String, String> item : itemsToRemove) {
                msg += "\n" + item.get("display");
            }

            // confirmRemove runs only through the DELETE action's runnable. CANCEL has no
            // callback, so the marks stay in place.
            SharedInstance.showAlert(this,getString(R.string.checker_delete),msg, false,getString(R.string.DELETE),getString(R.string.CANCEL),new AlmezoRunnable(){
                @Override
                public void run() {

                    confirmRemove();

                }
            },null, null);
        }
    }

    /**
     * Scans itemList again instead of reusing the prompt's list, so rows are judged by their flags
     * at the moment DELETE is pressed.
     */
    private void confirmRemove() {

        for (HashMap<String, String> map : itemList) {

            if (map.get("selected") != null && map.get("selected").equals("true")) {

                // Remove in every table
                Object[] deviceArgs = new Object[] { String.valueOf(map.get("deviceid")) };
                // The same single-argument array is bound to every statement. Each table is
                // filtered by deviceID, so all of one device's rows are cleared in sequence.
                SharedInstance.getDb().execSQL("DELETE FROM CheckerUser WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerJob WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerTasks WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerPIN WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerTableVersions WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerAttributeTable WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerAttributeTypeTable WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerAttributeValueTable WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerAttributeSetTable WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerAttributeTypeSetLinkTable WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerUserSettings WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerRuleTable WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerRuleOutcomeTable WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerRuleRosterTable WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerGeofenceTable WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerGeofencePointsTable WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerGeofenceRulesTable WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerMealBreakTable WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerOnHoldReasonTable WHERE deviceID = ?", deviceArgs);
                SharedInstance.getDb().execSQL("DELETE FROM CheckerBreakSkipCountCache WHERE deviceID = ?", deviceArgs);

            }
        }

        // Once the local tables are changed, the checker-list message is queued and the activity
        // finishes. The displayed list is never rebuilt in place.
        MessageGenerator.addToMessageQueue(MessageGenerator.generateCheckerListMessage());
        CheckerManage.this.finish();
    }

    @Override
	protected void onResume() {		
		super.onResume();
		// hFrag was set in onCreate, by either the new-instance branch or the tag lookup, before
		// onResume runs.
		hFrag.setPageTitle(PAGETITLE);
	}

	public void addHeaderBarFrag() {		
		FragmentTransaction hTrn = manager.beginTransaction();
		hTrn.add(R.id.container, hFrag, "headerBar");
		hTrn.commit();
	}

	public void addConnectionBarFrag() {

		FragmentTransaction cTrn = manager.beginTransaction();
		cTrn.add(R.id.container, cFrag, "connectionBar");
		cTrn.commit();

	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        // The save item is made visible each time the menu is prepared, and its listener leads to
        // the same confirmation as the Save button.
        menu.findItem(R.id.menu_save).setVisible(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener () {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                promptConfirm();

                return true;
            }
        });


        return true;
    }
	
}
