/*
 * Lets the user type a note for the current job, optionally starting from canned text passed in
 * the intent, and saves it to the local database and the outgoing message queue. The typed text
 * survives pauses and recreation through the static editableNoteText: onPause and
 * onSaveInstanceState store it, onResume puts it back, and onDestroy clears it. Saving happens
 * from the Save button or the menu item. An empty note is not stored, and the activity finishes
 * either way.
 */
package com.almezo.notes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.almezo.app.R;
import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.objects.Job;
import com.almezo.app.objects.JobNote;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;

import java.util.Date;

public class AddNote extends AppCompatActivity {
    static final String tag = "eService Add Note";
    float fontSize = SharedInstance.getFontFloat();
    /**
     * Captured once when the activity is constructed. The saved note is filed under this job's ID.
     */
    Job j = SharedInstance.getCurrentJob();

    private Context mainContext;

    /**
     * Static, so the draft outlives this instance and is shared by any AddNote created later,
     * until onDestroy clears it.
     */
    public static String editableNoteText = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes_addnote);
    }

    @Override
    public void onResume(){
        super.onResume();
        mainContext = this;
        SharedInstance.setmContext(this);

        // Inflating the layout again on every resume gives fresh views, so the draft is restored
        // by hand below.
        setContentView(R.layout.notes_addnote);

        TextView tv = (TextView)findViewById(R.id.AddNoteInstructionsText);
        tv.setTextSize(fontSize);

        Intent i = getIntent();
        String isCanned = i.getStringExtra("isCanned");
        String cannedNote = i.getStringExtra("noteStr");

        EditText edittext = (EditText)findViewById(R.id.AddNoteEditText);

        // The launching intent must carry isCanned; a missing extra makes this call throw. Only a
        // value of "yes" with non-empty text prefills the box.
        if(isCanned.equals("yes")){
            if(!cannedNote.equals("")){
                edittext.setText(cannedNote);
                edittext.setTextSize(fontSize);
            }
        }

        // Applied after the canned text, so a draft kept from a pause wins. If canned "Left card"
        // is edited to "Left card at door", the edited text shows on return.
        if(editableNoteText != null){
            if(!editableNoteText.isEmpty() || editableNoteText != ""){
                edittext.setText(editableNoteText);
            }
        }

        Button saveBtn = (Button)findViewById(R.id.save);

        saveBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                saveNote();
                finish();
            }
        });
    }

    private void saveNote(){
        EditText edittext = (EditText)findViewById(R.id.AddNoteEditText);

        String noteStr = edittext.getText().toString();

        // A blank note closes the screen without writing anything.
        if(noteStr.equals(null) || noteStr.equals("")){
            finish();
        }else {
            DatabaseAssistant d = new DatabaseAssistant();

            JobNote tmpNote = new JobNote();

            // The note is stamped with the current job's ID and the current time before being
            // stored.
            tmpNote.setJobID(j.getId());
            tmpNote.setNote(noteStr);
            long milliseconds = System.currentTimeMillis();
            tmpNote.setTimestamp(new Date((milliseconds)));

            // Stored locally first, then queued as a message built from the same text.
            d.insertNewRow("JobNoteTable", tmpNote.createContentValues());

            MessageGenerator.addToMessageQueue(MessageGenerator.generateJobNote(noteStr));

            finish();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();

        EditText edit = (EditText)findViewById(R.id.AddNoteEditText);
        // Keeps the draft so the next onResume can put it back.
        editableNoteText = edit.getText().toString();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        EditText edit = (EditText)findViewById(R.id.AddNoteEditText);
        edit.setText("");
        // Clears the draft once this screen is gone, so the next new note starts empty.
        editableNoteText = null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        EditText edit = (EditText)findViewById(R.id.AddNoteEditText);
        editableNoteText = edit.getText().toString();

        // Stored under "editableNote", the key onRestoreInstanceState reads back.
        savedInstanceState.putString("editableNote",editableNoteText.toString());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        editableNoteText = savedInstanceState.getString("editableNote").toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        CreateMenu(menu);
        return true;
    }

    private void CreateMenu(Menu m){
        // Adds a single item with ID 0. MenuChoice saves on any item without checking which one
        // was chosen.
        m.add(0, 0, 0, "Save");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        return MenuChoice (item);
    }

    private boolean MenuChoice (MenuItem item){
        saveNote();
        return true;
    }
}
