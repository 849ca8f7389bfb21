/*
 * Shows the current job's voice notes as a table of tappable rows and opens playback or recording
 * screens from it. Each onResume stores the activity as the shared context and rebuilds the table:
 * it queries VoiceNoteLookup for the job from SharedInstance, loads the rows into voiceNotes, then
 * draws either a single "none found" row or one row per note. Each note row carries its VoiceNote
 * as its view tag, which onTableRowClicked reads to start PlaybackVoiceNote with the note's name
 * and timestamp. The options menu adds one item that opens AddVoiceNote, and the menu is hidden
 * for a set of closed job statuses.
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
import com.almezo.app.objects.VoiceNote;
import com.almezo.enumerations.JobStatus;
import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.util.ArrayList;

public class VoiceNotes extends AppCompatActivity {
    static final String tag = "eService Voice Notes";
    /**
     * Read once when the activity is created; it sizes only the "none found" label, while note
     * labels read the shared font size again on every refresh.
     */
    float fontSize = SharedInstance.getFontFloat();
    private Context mainContext;
    ArrayList<VoiceNote> voiceNotes;
    String[] tableItems;

/*--------------*
 * Activity Life
 *--------------*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes_voicenotes);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must be set before refreshTableRows runs, because the empty-table branch builds its row
        // and reads its string through mainContext.
        mainContext = this;
        SharedInstance.setmContext(this);

        // Rebuilding here, not in onCreate, lets a note recorded in AddVoiceNote appear when this
        // screen comes back to the front.
        refreshTableRows();
    }



/*--------
 * Layout
 *--------*/

    private void refreshTableRows() {
        Job currentJob = SharedInstance.getCurrentJob();
        TableLayout tl = (TableLayout) findViewById(R.id.VoiceNotesTable);
        // Clears the rows from the previous resume; without it every refresh would append a second
        // copy of the table.
        tl.removeAllViews();

        DatabaseAssistant db = new DatabaseAssistant();
        Cursor cursor = db.query("VoiceNoteLookup", "jobID == '" + currentJob.getId() + "'");

        // The list is replaced on each refresh, so it only ever holds the notes from the latest
        // query.
        if (voiceNotes != null) {
            voiceNotes.clear();
            voiceNotes = null;
        }
        voiceNotes = new ArrayList<>();

        // Each cursor row becomes one VoiceNote in query order, which is also the order of the
        // table rows.
        if (cursor.getCount() > 0 ) {
            if (cursor.moveToFirst()) {
                do {
                    VoiceNote note = new VoiceNote(cursor);
                    voiceNotes.add(note);
                } while (cursor.moveToNext());
            }
        }

        // Closed as soon as the notes are read, before any views are built; nothing after this
        // touches the cursor.
        cursor.close();

        // No notes for the job gives one plain white row with the localized message, with no click
        // listener and no tag.
        if (voiceNotes.size() == 0) {
            String text = new String(mainContext.getString(R.string.no_voicenotes_found));

            TableRow tr = new TableRow(mainContext);
            TableRow.LayoutParams trp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT , TableRow.LayoutParams.WRAP_CONTENT);
            trp.topMargin = Tools.convertDPToInt(this, 2);
            trp.bottomMargin = trp.topMargin;
            tr.setLayoutParams(trp);
            tr.setBackgroundColor(Color.parseColor("#333300"));

            LinearLayout tableLayout = new LinearLayout(this);
            tableLayout.setOrientation(LinearLayout.HORIZONTAL);
            tableLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            tableLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tableLayout.setPadding(0, 12, 0, 12);

            TextView nameLabel = new TextView(this);
            TableRow.LayoutParams lp1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            lp1.weight = 0.95f;
            nameLabel.setLayoutParams(lp1);
            nameLabel.setText(text);
            nameLabel.setTextSize(fontSize);
            nameLabel.setTextColor(Color.parseColor("#000000"));

            tableLayout.addView(nameLabel);
            tr.addView(tableLayout);
            tl.addView(tr);

        } else if (voiceNotes.size() > 0) {
            int index = 0;
            for (VoiceNote note : voiceNotes) {
                TableRow tr = new TableRow(this);
                TableRow.LayoutParams trp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT , TableRow.LayoutParams.WRAP_CONTENT);
                trp.topMargin = Tools.convertDPToInt(this, 2);
                trp.bottomMargin = trp.topMargin;
                tr.setLayoutParams(trp);
                tr.setBackgroundColor(Color.parseColor("#333300"));

                // Every row but the last gets 1 pixel of bottom padding, so the dark row
                // background shows under the white inner layout as a divider; with three notes,
                // rows 0 and 1 get it and row 2 does not.
                if (index != voiceNotes.size() - 1) {
                    tr.setPadding(0,0,0, 1);
                }

                tr.setClickable(true);
                tr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTableRowClicked(v);
                    }
                });
                // The tag is the only link from the row back to its note; onTableRowClicked
                // depends on it.
                tr.setTag(note);

                LinearLayout tableLayout = new LinearLayout(this);
                tableLayout.setOrientation(LinearLayout.HORIZONTAL);
                tableLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                tableLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tableLayout.setPadding(0, 12, 0, 12);

                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                lp.weight = 0.95f;
                linearLayout.setLayoutParams(lp);
                linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                linearLayout.setPadding(0,12,0,12);

                TextView nameLabel = new TextView(this);
                TableRow.LayoutParams lp1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                lp1.weight = 0.95f;
                nameLabel.setLayoutParams(lp1);
                String text = note.getName().toString();
                // Removes every ".3gp" in the name, then keeps at most 20 characters; for example
                // "site_inspection_recording_01.3gp" becomes "site_inspection_recording_01" and
                // then "site_inspection_reco".
                text = text.replace(".3gp", "");
                if (text.length() > 20) {
                    text = text.substring(0, 20);
                }
                nameLabel.setText(text);
                nameLabel.setTextSize(SharedInstance.getFontFloat());
                nameLabel.setTextColor(Color.parseColor("#000000"));

                linearLayout.addView(nameLabel);

                // The arrow takes the small 0.05 weight against the label's 0.95, so it sits at
                // the right edge of the row.
                ImageView arrow = new ImageView(this);
                TableRow.LayoutParams lp2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                lp2.weight = 0.05f;
                lp2.gravity = Gravity.RIGHT;
                arrow.setLayoutParams(lp2);
                arrow.setImageResource(R.drawable.listarrow);

                tableLayout.addView(linearLayout);
                tableLayout.addView(arrow);
                tr.addView(tableLayout);

                tl.addView(tr);

                ++index;
            }
        }

        tl.setStretchAllColumns(true);
    }

    /**
     * Only note rows have this listener, so the tag is always a VoiceNote here. The timestamp is
     * sent as its string form under "timestamp", next to the name under "noteName".
     */
    public void onTableRowClicked(View v) {
        VoiceNote note = (VoiceNote) v.getTag();
        Intent intent = new Intent(getApplicationContext(), PlaybackVoiceNote.class);
        intent.putExtra("noteName", note.getName());
        intent.putExtra("timestamp", note.getTimestamp().toString());
        startActivity(intent);
    }

/*----------
 *  Methods
 *----------*/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning false below means the activity shows no options menu at all for those
        // statuses.
        Job currentJob = SharedInstance.getCurrentJob();
        //create menu only for non-completed job status
        JobStatus js = currentJob.getStatus();
        // Completed, rejected, cancelled, on-hold, reassigned and recalled jobs get no menu;
        // every other status shows it.
        if (js == JobStatus.COMPLETED ||
                js == JobStatus.REJECT ||
                js == JobStatus.CANCEL ||
                js == JobStatus.ONHOLD ||
                js == JobStatus.REASSIGN ||
                js == JobStatus.RECALL)
            return false;

        super.onCreateOptionsMenu(menu);
        // The item is added with Menu.add(CharSequence), which gives it item id 0 (Menu.NONE);
        // MenuChoice matches on that 0.
        CreateMenu(menu);
        return true;
    }

    private void CreateMenu(Menu menu) {
        menu.add("Add Voice Note");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return MenuChoice(item);
    }

    private boolean MenuChoice(MenuItem item) {
        // Any item id other than 0 is left unhandled and returns false.
        switch (item.getItemId()) {
            case 0:
                //add voice note
                Intent addVoiceNotes = new Intent(getApplicationContext(), AddVoiceNote.class);
                startActivity(addVoiceNotes);
                return true;
        }

        return false;
    }


}
