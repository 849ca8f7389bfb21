/*
 * Lists the notes stored for the current job and lets the user open one or add a new one. Each
 * onResume reads all JobNoteTable rows whose jobID matches SharedInstance's current job, wraps
 * them as JobNote objects and rebuilds the table, showing a single message row when there are
 * none. Every row carries its JobNote as its view tag, and a tap passes that note's internal ID to
 * NoteDetails. The options menu is built from a string array, with each item's ID equal to its
 * index, and any selection is refused for jobs in the statuses checked in onOptionsItemSelected.
 */
package com.almezo.notes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.almezo.app.R;
import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.objects.Job;
import com.almezo.app.objects.JobNote;
import com.almezo.enumerations.JobStatus;
import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.util.ArrayList;

public class TypeNotes extends AppCompatActivity {
	
	static final String tag = "eService Type Notes";
	
	private Context mainContext = null;
	
	float fontSize = SharedInstance.getFontFloat();
	
	/**
	 * Rebuilt from the database on each refresh; each row's tag points to one of its elements.
	 */
	ArrayList<JobNote> typeNotes;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes_typenotes);
	}
	
	
	public void onResume() {
		super.onResume();
		mainContext = this;
		SharedInstance.setmContext(this);
		// Refreshing on every resume reloads the list from the database whenever the screen
		// returns to the foreground.
		refreshTableRows();
	}
	
	private void refreshTableRows() {
		Job job;
		job = SharedInstance.getCurrentJob();
		TableLayout table = (TableLayout)findViewById(R.id.TypeNotesTable);
		DatabaseAssistant dba = new DatabaseAssistant();
    	Cursor result = dba.query("JobNoteTable", "jobID == '" + job.getId() + "'");
    	if (typeNotes != null) {
    		typeNotes.clear();
    		typeNotes = null;
    	}
    	
    	typeNotes = new ArrayList<JobNote>();
    	// Each cursor row becomes one JobNote, in the order the query returns them, and the cursor
    	// is closed once all rows are read.
    	if (result.getCount() > 0) {
    		if (result.moveToFirst()) {
    			do {
    				JobNote note = new JobNote(result);
    				typeNotes.add(note);
    			} while (result.moveToNext());
    		}
    	}
    	result.close();
    	
    	// Clearing first keeps repeated resumes from stacking duplicate rows.
    	table.removeAllViews();
    	if (typeNotes.size() == 0) {
    		String text = new String(mainContext.getString(R.string.no_notes_found));
    		TableRow row = new TableRow(mainContext);
	    	TableRow.LayoutParams rowLP = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
	    	rowLP.setMargins(0, Tools.convertDPToInt(this, 2), 0, Tools.convertDPToInt(this, 2));
	    	row.setLayoutParams(rowLP);
	    	
	    	// The dark row background shows only where the white inner layout does not cover it.
	    	row.setBackgroundColor(Color.parseColor("#333300"));
	    	
	    	LinearLayout rowLayout = new LinearLayout(this);
	    	rowLayout.setOrientation(LinearLayout.HORIZONTAL);
	    	
	    	TableRow.LayoutParams llLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
	    	rowLayout.setLayoutParams(llLayoutParams);
	    	rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
	    	rowLayout.setPadding(0, 12, 0, 12);
	    	
	    	TextView noteText = new TextView(this);
	    	TableRow.LayoutParams noteTextLayout = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
	    	noteTextLayout.weight = 0.95f;
	    	noteText.setLayoutParams(noteTextLayout);
	    	noteText.setText(text);
			noteText.setTextSize(fontSize);
			noteText.setTextColor(Color.parseColor("#000000"));
	    	
	    	rowLayout.addView(noteText);
	    	row.addView(rowLayout);
	        table.addView(row);
	        
	    } else if (typeNotes.size() > 0) {
			final int rowCount = typeNotes.size();
			int count = 0;
			for (final JobNote note : typeNotes) {
		    	final TableRow row = new TableRow(this);
		    	TableRow.LayoutParams rowLP = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		    	rowLP.setMargins(0, Tools.convertDPToInt(this, 2), 0, Tools.convertDPToInt(this, 2));
		    	row.setLayoutParams(rowLP);
		    	row.setBackgroundColor(Color.parseColor("#333300"));
		    	// Every row but the last gets one pixel of bottom padding, where the dark
		    	// background shows as a divider under the white layout; with 3 notes, counts 0 and
		    	// 1 get it and count 2 does not.
		    	if (count != rowCount - 1) {
		    		row.setPadding(0, 0, 0, 1);
		    	}
		    	row.setClickable(true);
		    	row.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				onTableRowClicked(v);
	    			}
		    	});
		    	// The tag is how onTableRowClicked finds which note was tapped.
		    	row.setTag(note);
		    	
		    	LinearLayout rowLayout = new LinearLayout(this);
		    	rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		    	
		    	TableRow.LayoutParams llLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		    	rowLayout.setLayoutParams(llLayoutParams);
		    	rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		    	rowLayout.setPadding(0, 12, 0, 12);
		    	
		    	LinearLayout leftBox = new LinearLayout(this);
		    	leftBox.setOrientation(LinearLayout.VERTICAL);
		    	TableRow.LayoutParams llLayoutParams2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		    	// Weights 0.95 and 0.05 split the spare row width between the text box and the
		    	// arrow image.
		    	llLayoutParams2.weight = 0.95f;
		    	leftBox.setLayoutParams(llLayoutParams2);
		    	leftBox.setBackgroundColor(Color.parseColor("#FFFFFF"));
		    	leftBox.setPadding(0, 12, 0, 12);
		    	
		    	TextView noteText = new TextView(this);
		    	TableRow.LayoutParams noteTextLayout = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		    	noteTextLayout.weight = 0.95f;
		    	noteText.setLayoutParams(noteTextLayout);
		    	String text = note.getNote().toString();
		    	
		    	// Only a preview is shown: a 35-character note displays its first 20 characters,
		    	// while one of 20 or fewer is shown whole.
		    	if (text.length() > 20) {
		    		text = text.substring(0, 20);
		    	}
		    	
		    	noteText.setText(text);
				noteText.setTextSize(SharedInstance.getFontFloat());
				noteText.setTextColor(Color.parseColor("#000000"));
				
				leftBox.addView(noteText);
		    	
				ImageView imageArrow = new ImageView(this);
		    	TableRow.LayoutParams image_arrow_lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
		    	image_arrow_lp.weight = 0.05f;
		    	image_arrow_lp.gravity = Gravity.RIGHT;
		    	imageArrow.setLayoutParams(image_arrow_lp);
		    	imageArrow.setImageResource(R.drawable.listarrow);
		    	
		    	rowLayout.addView(leftBox);
		    	rowLayout.addView(imageArrow);
		    	row.addView(rowLayout);
		        table.addView(row);
		        count++;
			}
		}
    	// Stretching the columns lets the single column in each row fill the table width.
    	table.setStretchAllColumns(true);
	}
	
//	Select events for the widgets on this screen
	
	public void onDetailsSelect(View v) {
		// The view's tag must be a String; only the two tags below start an activity, each by its
		// intent action name, and any other tag does nothing.
		String id = (String) v.getTag();
        if (id.equals("typeNotesMenu_")) {
        	Intent intent = new Intent("com.almezo.app.jobs.MOREJOBDETAILS");
    		startActivity(intent);
        } else if (id.equals("jobDetails_UsingeService")) {
        	Intent intent = new Intent("com.almezo.app.help.USINGESERVICE");
    		startActivity(intent);
        }
	}
	
	public void onTableRowClicked(View view) {
		// Relies on the JobNote set as the row tag in refreshTableRows.
		JobNote note = (JobNote)view.getTag();
		Intent intent = new Intent(getApplicationContext(), NoteDetails.class);
		intent.putExtra("InternalID", note.getInternalID());
		startActivity(intent);
	}
	
	String[] tableItems;
	
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        CreateMenu(menu);
        return true;
    }
	
	private void CreateMenu(Menu menu) {
		// Each item's ID and order equal its index in the array, so the array order decides which
		// case of MenuChoice runs.
		tableItems = getResources().getStringArray(R.array.typenotes_menulist_array);
        int u = 0;
        for (String tableItem : tableItems)
		{
			menu.add(Menu.NONE, u, u, tableItem);
			u++;
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		JobStatus status = SharedInstance.getCurrentJob().getStatus();
		// For a job in any of these six statuses, every menu selection is refused before
		// MenuChoice runs.
		if (status == JobStatus.COMPLETED || 
				status == JobStatus.REJECT ||
				status == JobStatus.CANCEL || 
				status == JobStatus.ONHOLD || 
				status == JobStatus.REASSIGN || 
				status == JobStatus.RECALL) {
			return false;
		}
        return MenuChoice(item);
	}
	
	private boolean MenuChoice(MenuItem item) {
		
		switch(item.getItemId()){
		case 0: // Add Note Menu Item
			Intent mainNote = new Intent(getApplicationContext(), AddNote.class);
	        // Passes isCanned as the string "no" for a plain note.
	        mainNote.putExtra("isCanned", "no");
			startActivity(mainNote);
			return true;
		case 1: // Add Canned Note Menu Item
			Intent intent = new Intent(getApplicationContext(), AddCannedNote.class);
			startActivity(intent);
			
			return true;
		}
		// IDs above 1, from any extra array entries, fall through to here and are not handled.
		return false;
	}
	
}
