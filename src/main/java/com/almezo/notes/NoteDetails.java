/*
 * Shows the timestamp and text of one job note, looked up by the long "InternalID" intent extra,
 * which is matched against rowid in JobNoteTable. Each resume inflates the layout again and
 * reloads the row, so the screen shows the stored note every time it comes back.
 */
package com.almezo.notes;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.almezo.app.R;
import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.objects.JobNote;
import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;

import java.text.SimpleDateFormat;

public class NoteDetails extends AppCompatActivity {
	
	final static String tag = "eService Type Note Details";
	private Context mainContext;
	
	float fontSize = SharedInstance.getFontFloat();
	
	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		setContentView(R.layout.notes_notedetails);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		mainContext = this;
		SharedInstance.setmContext(this);
		// The layout is set again here so every resume starts from freshly inflated views.
		setContentView(R.layout.notes_notedetails);
		
		Bundle extras = getIntent().getExtras();
        long selectedNoteID = 0;
        // The default 0 is replaced by the extra; Bundle.getLong also returns 0 when the key is
        // absent.
        selectedNoteID = extras.getLong("InternalID");
        
        DatabaseAssistant dba = new DatabaseAssistant();
        Cursor jobNoteCursor;
      
        // rowid is SQLite's built-in row key, so this matches at most one row.
        String whereClause = "rowid == "+selectedNoteID;
        jobNoteCursor = dba.query("JobNoteTable", whereClause);
        if(jobNoteCursor.getCount()>0){
        	if(jobNoteCursor.moveToFirst()){
        		// The JobNote is built from the current row before the cursor is closed.
        		JobNote jobNote = new JobNote(jobNoteCursor);
        		jobNoteCursor.close();
        		TextView noteTimestamp = (TextView)findViewById(R.id.textNoteTimeStamp);
        		noteTimestamp.setTextSize(fontSize);
        		// The quoted dash is a literal; the timestamp shows day, month name and time, but
        		// no year.
        		noteTimestamp.setText((new SimpleDateFormat("dd'-'MMM HH:mm").format(jobNote.getTimestamp())));
        		TextView noteText = (TextView)findViewById(R.id.textNoteDetails);
        		String note = jobNote.getNote();
        		noteText.setTextSize(fontSize);
        		noteText.setText(note);
        	}
        }
	}

}
