/*
 * Shows the stored canned notes as a tappable table with a search box that filters them, and opens
 * the note editor prefilled with the chosen note. On each resume, refreshTableRows reads every row
 * of the CannedNotes table into noteList and allItems and draws one row per note, or a single
 * placeholder row when there are none. Each keystroke in the search box rebuilds tableItems from
 * allItems by case-insensitive prefix match, and updateTable redraws the table from it. Tapping a
 * row reads the note from the row's tag, clears the search box and starts AddNote with the note
 * text as extras.
 */
package com.almezo.notes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.almezo.app.R;
import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.objects.CannedNote;
import com.almezo.helpers.Cursor;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.util.ArrayList;

public class AddCannedNote extends AppCompatActivity{
    static final String tag = "eService Add Canned Note";
    /**
     * Notes loaded by the last refresh. The list is rebuilt on every call of refreshTableRows and
     * is used to draw the full list.
     */
    ArrayList<CannedNote> noteList;
    /**
     * Read once when the activity is constructed. Only the placeholder rows use it; note rows read
     * the current font size each time they are drawn.
     */
    float fontSize = SharedInstance.getFontFloat();
    /**
     * Subset of allItems matching the search text. It is rebuilt from scratch on every text change
     * and drawn by updateTable.
     */
    ArrayList<CannedNote> tableItems;
    /**
     * Full list the search filters against. It holds the same note objects as noteList.
     */
    ArrayList<CannedNote> allItems;
    /**
     * Set at the start of onResume. refreshTableRows builds views and strings with it, so it must
     * be assigned before the table is refreshed.
     */
    private Context mainContext;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes_addcannednote);
    }

    @Override
    public void onResume(){
        super.onResume();
        mainContext = this;
        SharedInstance.setmContext(this);

        // Reloading here rather than in onCreate makes notes changed while this screen was hidden
        // appear on return.
        refreshTableRows();

        final EditText searchBar = (EditText)findViewById(R.id.CannedNoteSearchEntry);
        searchBar.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed span, so the filter always uses
                // the complete current text.
                String charsEntered = searchBar.getText().toString();
                Log.i(tag, "Search bar contains: " + charsEntered);

                //Only show the rows that start with what the user has entered
                if(tableItems != null){
                    tableItems.clear();
                    tableItems = null;
                }
                // A fresh list each time, so no matches from the previous text linger.
                tableItems = new ArrayList<>();
                tableItems.clear();

                for(CannedNote n : allItems){
                    // Case-insensitive prefix test: typing "ca" keeps "Called client" but drops
                    // "Recall", and an empty box keeps every note.
                    if(n.getDescription().toString().toLowerCase().startsWith(charsEntered.toLowerCase())){
                        tableItems.add(n);
                    }
                }
                // Redraws even when nothing matched, which leaves the table empty.
                updateTable();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void refreshTableRows(){
        TableLayout table = (TableLayout)findViewById(R.id.AddCannedNoteTable);
        // Clearing first is what keeps rows from piling up on repeated resumes.
        table.removeAllViews();

        // Returns the helper wrapper, which is read below with getCount, moveToFirst and
        // moveToNext.
        Cursor tmp = new DatabaseAssistant().query("CannedNotes", null);

        // The count is read before the null test, so the null check never guards anything. This
        // branch returns without closing the cursor.
        if(tmp.getCount() == 0 || tmp == null){
            EditText searchBar = (EditText)findViewById(R.id.CannedNoteSearchEntry);
            // With no notes there is nothing to filter, so the search box no longer takes focus
            // from touch.
            searchBar.setFocusableInTouchMode(false);

            String rowStr = new String(mainContext.getString(R.string.no_notes_found));

            TableRow row = new TableRow(mainContext);
            TableRow.LayoutParams lp = new TableRow.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            // The 2 dp gap above and below each row is converted to pixels for the current screen
            // density.
            lp.topMargin = Tools.convertDPToInt(this, 2);
            lp.bottomMargin = lp.topMargin;
            row.setLayoutParams(lp);
            row.setBackgroundColor(Color.parseColor("#333300"));

            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setLayoutParams(new TableRow.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // This padding is given in raw pixels, unlike the margin above.
            ll.setPadding(0, 12, 0, 12);

            TextView description = new TextView(this);
            TableRow.LayoutParams descLP1 = new TableRow.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            descLP1.weight = (float)0.95;
            description.setLayoutParams(descLP1);
            description.setText(rowStr);
            description.setTextSize(fontSize);
            description.setTextColor(Color.parseColor("#000000"));

            ll.addView(description);
            row.addView(ll);

            table.addView(row);
            // Returns before the lists are rebuilt, so noteList and allItems keep whatever an
            // earlier refresh left in them.
            return;
        }else if((tmp.getCount() > 0) && tmp.moveToFirst()){
            //Load notes into the data object's list
            if(noteList != null){
                noteList.clear();
                noteList = null;
            }
            noteList = new ArrayList<>();
            if(allItems != null){
                allItems.clear();
                allItems = null;
            }
            allItems = new ArrayList<>();
            // A do-while is used because moveToFirst already placed the cursor on the first row.
            // Each pass reads the current row, then moves on until moveToNext reports no more
            // rows.
            do{
                // Builds the note from the cursor's current row, so this must run before
                // moveToNext.
                CannedNote note = new CannedNote(tmp);
                noteList.add(note);
                allItems.add(note);
            }while(tmp.moveToNext());
        }
        // Closed only after every row has been copied into CannedNote objects.
        tmp.close();

        // Draws the same placeholder row as the empty-query branch above.
        if(noteList.size() == 0){
            //Set the first row text to, "No notes found"
            String  rowStr = new String(mainContext.getString(R.string.no_notes_found));

            TableRow row = new TableRow(mainContext);
            TableRow.LayoutParams lp = new TableRow.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = Tools.convertDPToInt(this, 2);
            lp.bottomMargin = lp.topMargin;
            row.setLayoutParams(lp);
            row.setBackgroundColor(Color.parseColor("#333300"));

            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setLayoutParams(new TableRow.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ll.setPadding(0, 12, 0, 12);

            TextView description = new TextView(this);
            TableRow.LayoutParams descLP1 = new TableRow.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            descLP1.weight = (float)0.95;
            description.setLayoutParams(descLP1);
            description.setText(rowStr);
            description.setTextSize(fontSize);
            description.setTextColor(Color.parseColor("#000000"));

            ll.addView(description);
            row.addView(ll);

            table.addView(row);
        }else if(noteList.size() > 0){
            int index = 0;
            // Each row is wired to the same click handler and keeps its note in its tag.
            for(final CannedNote n : noteList){
                TableRow row = new TableRow(this);
                TableRow.LayoutParams lp = new TableRow.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = Tools.convertDPToInt(this, 2);
                lp.bottomMargin = lp.topMargin;
                row.setLayoutParams(lp);
                row.setBackgroundColor(Color.parseColor("#333300"));
                // Every row but the last gets 1 pixel of bottom padding, where the dark row
                // background shows below the white inner layout as a divider. With 3 notes, rows 0
                // and 1 get it.
                if(index!= noteList.size()-1) {
                    row.setPadding(0, 0, 0, 1);
                }
                row.setClickable(true);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTableRowClicked(v);
                    }
                });
                // The tag is how onTableRowClicked gets back the note behind the tapped row.
                row.setTag(n);

                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setLayoutParams(new TableRow.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ll.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ll.setPadding(0, 12, 0, 12);

                LinearLayout ll2 = new LinearLayout(this);
                ll2.setOrientation(LinearLayout.VERTICAL);
                TableRow.LayoutParams ll2LP = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                // Weights of 0.95 for the text column and 0.05 for the arrow image share the row
                // width roughly 19 to 1.
                ll2LP.weight = (float)0.95;
                ll2.setLayoutParams(ll2LP);
                ll2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ll2.setPadding(0, 12, 0, 12);

                TextView description = new TextView(this);
                TableRow.LayoutParams descLP1 = new TableRow.LayoutParams(
                        TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
                descLP1.weight = (float)0.95;
                description.setLayoutParams(descLP1);
                String desc = n.getDescription().toString();
                // Longer descriptions are cut to their first 20 characters, so "Customer not at
                // home today" shows as "Customer not at home". The full text still goes to AddNote
                // on tap.
                if(desc.length() > 20){
                    desc = desc.substring(0,20);
                }
                description.setText(desc);
                description.setTextSize(SharedInstance.getFontFloat());
                description.setTextColor(Color.parseColor("#000000"));

                ll2.addView(description);

                ImageView imV = new ImageView(this);
                TableRow.LayoutParams imVP1 = new TableRow.LayoutParams(
                        TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT);
                imVP1.weight = (float)0.05;
                // Keeps the arrow at the right edge of its slot.
                imVP1.gravity = Gravity.RIGHT;
                imV.setLayoutParams(imVP1);
                imV.setImageResource(R.drawable.listarrow);

                ll.addView(ll2);
                ll.addView(imV);

                row.addView(ll);
                table.addView(row);
                index++;
            }
        }
        // Lets the table's columns widen to fill its width.
        table.setStretchAllColumns(true);
    }

    /**
     * Click handler shared by every note row, whether drawn by refreshTableRows or updateTable.
     */
    public void onTableRowClicked(final View view){
        CannedNote n = (CannedNote)view.getTag();
        Intent intent = new Intent(getApplicationContext(), AddNote.class);
        intent.putExtra("isCanned", "yes");
        // Appending "" turns the description into a String for the extra, which AddNote reads back
        // with getStringExtra.
        intent.putExtra("noteStr", n.getDescription() + "");
        EditText edit = (EditText)findViewById(R.id.CannedNoteSearchEntry);
        // Clearing the box fires onTextChanged with empty text, so the full list is redrawn for
        // when the user comes back.
        edit.setText("");
        startActivity(intent);
    }

    /**
     * Redraws the table from tableItems only, with the same row layout as the note rows in
     * refreshTableRows. Unlike refreshTableRows, it adds no placeholder, so a search with no
     * matches shows an empty table.
     */
    private void updateTable(){
        TableLayout table = (TableLayout)findViewById(R.id.AddCannedNoteTable);

        table.removeAllViews();
        // tableItems is set here, because onTextChanged creates it just before calling this
        // method.
        if(tableItems.size() > 0){
            int index = 0;
            for(final CannedNote n : tableItems){
                TableRow row = new TableRow(this);
                TableRow.LayoutParams lp = new TableRow.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = Tools.convertDPToInt(this, 2);
                lp.bottomMargin = lp.topMargin;
                row.setLayoutParams(lp);

                row.setBackgroundColor(Color.parseColor("#333300"));
                // Same divider rule as the full list: padding goes on every match except the last.
                if(index!= tableItems.size()-1) {
                    row.setPadding(0, 0, 0, 1);
                }
                row.setClickable(true);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTableRowClicked(v);
                    }
                });
                row.setTag(n);

                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setLayoutParams(new TableRow.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ll.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ll.setPadding(0, 12, 0, 12);

                LinearLayout ll2 = new LinearLayout(this);
                ll2.setOrientation(LinearLayout.VERTICAL);
                TableRow.LayoutParams ll2LP = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                ll2LP.weight = (float)0.95;
                ll2.setLayoutParams(ll2LP);
                ll2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ll2.setPadding(0, 12, 0, 12);

                TextView description = new TextView(this);
                TableRow.LayoutParams descLP1 = new TableRow.LayoutParams(
                        TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
                descLP1.weight = (float)0.95;
                description.setLayoutParams(descLP1);
                String desc = n.getDescription().toString();
                if(desc.length() > 20){
                    desc = desc.substring(0,20);
                }
                description.setText(desc);
                description.setTextSize(SharedInstance.getFontFloat());
                description.setTextColor(Color.parseColor("#000000"));

                ll2.addView(description);

                ImageView imV = new ImageView(this);
                TableRow.LayoutParams imVP1 = new TableRow.LayoutParams(
                        TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT);
                imVP1.weight = (float)0.05;
                imVP1.gravity = Gravity.RIGHT;
                imV.setLayoutParams(imVP1);
                imV.setImageResource(R.drawable.listarrow);

                ll.addView(ll2);
                ll.addView(imV);

                row.addView(ll);
                table.addView(row);
                index++;
            }
        }
        if(tableItems.size() > 0){
            table.setStretchAllColumns(true);
        }
    }
}
