/*
 * Lets the user pick a default task for clock-in, a default task for change-task and a default
 * break reason, then writes them back as settings. onCreate reads the three stored values from the
 * shared WearSettingsTableObject. It splits each task value on "->" into task, subtask and
 * custom-text parts held in fields, fills spinners whose item 0 is a None entry, and preselects
 * the stored choice. Listeners on the two task spinners rebuild a subtask spinner and reset a
 * custom-text field from those fields. The save button joins the visible choices back into the
 * same "->" format, stores all three and closes the screen.
 */
package com.almezo.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;
import com.almezo.util.SimpleArrayAdapter;
import com.almezo.util.TableObjects.WearSettingsTableObject;
import com.almezo.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class Settings_wear extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; used only for the dp padding conversions.
     */
    private Context myCtx;
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;

    /**
     * Created when the activity object is built, so the fragment add methods and the tag lookups
     * in onCreate share one manager.
     */
    FragmentManager manager = getSupportFragmentManager();

    /**
     * Shown by the header bar on every resume.
     */
    static final int PAGETITLE_RESOURCE = R.string.SETTINGS;
    /**
     * Parts of the stored clock-in value "task->subtask->custom"; null means that part was absent
     * or empty. The spinner listeners read them later to preselect the subtask and refill the
     * custom field.
     */
    private String clockinDefaultTask = null;
    private String clockinDefaultSubTask = null;
    private String clockinDefaultCustomTask = null;

    /**
     * Same three parts for the change-task value, used the same way by the change-task listeners.
     */
    private String changeTaskDefaultTask = null;
    private String changeTaskDefaultSubTask = null;
    private String changeTaskDefaultCustomTask = null;

    /**
     * Builds the whole screen in one pass: layout and padding, shared context, header fragments,
     * parsing of stored values, the three spinners with their listeners, and the save handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_wear);
        myCtx = this;
        ScrollView svView = findViewById(R.id.wearsettinglayout);
        // Padding is given in dp and passed through Tools.convertDPToInt, 5/25/5/0 on the scroll
        // view and 20/0/20/0 on the inner layout.
        svView.setPadding(Tools.convertDPToInt(myCtx, 5), Tools.convertDPToInt(myCtx,25),  Tools.convertDPToInt(myCtx,5), Tools.convertDPToInt(myCtx,0));
        LinearLayout llView = findViewById(R.id.wearsettinglinearlayout);
        llView.setPadding(Tools.convertDPToInt(myCtx, 20), Tools.convertDPToInt(myCtx,0),  Tools.convertDPToInt(myCtx,20), Tools.convertDPToInt(myCtx,0));
        // Registers this activity in SharedInstance before anything else runs, since later code
        // such as SharedInstance.ShowAlert goes through that shared state.
        SharedInstance.setmContext(this);
        SharedInstance.setCurrentContext(this);
        SharedInstance.setCurrentActivity(this);

        // The bars are created only when neither tag is found, as on a first launch. When the
        // activity is recreated, the fragment manager already holds them, so they are looked up by
        // tag instead of being added twice.
        if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null) {
            //add header bar
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();

            // The connection bar receives the scroll view's id under "viewid" as its argument.
            cFrag = new ConnectionBarFragment();
            Bundle extras = new Bundle();
            extras.putInt("viewid", R.id.wearsettinglayout);
            cFrag.setArguments(extras);
            addConnectionBarFrag();

        } else {
            hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
        }


        // A selection of 0 means the None item, used when nothing stored matches.
        String clockinDefault, changetaskDefault, breakDefault;
        int clockinSelection = 0, changeTaskSelection = 0, breakSelection = 0;


        // A missing or empty setting leaves every part field null.
        WearSettingsTableObject wst = SharedInstance.getWearSettingsTableObject();
        clockinDefault = wst.getSetting("clockinDefault");
        changetaskDefault = wst.getSetting("changeTaskDefault");
        breakDefault = wst.getSetting("breakDefault");

        if (clockinDefault != null && !clockinDefault.equals("")) {
            // String.split drops trailing empty pieces. For example, "12->34->Foo" gives task 12,
            // subtask 34 and custom Foo, "12->->Foo" gives task 12 and custom Foo with no subtask,
            // and "12->->" gives only task 12.
            if (clockinDefault.contains("->")) {
                String[] tmp = clockinDefault.split("->");
                clockinDefaultTask = tmp[0];
                if ((tmp.length >= 2) && !tmp[1].equals(""))
                    clockinDefaultSubTask = tmp[1];
                if ((tmp.length >= 3) && !tmp[2].equals(""))
                    clockinDefaultCustomTask = tmp[2];
            } else
                clockinDefaultTask = clockinDefault;
        }

        if (changetaskDefault != null && !changetaskDefault.equals("")) {
            // Same parsing as for clock-in, into the change-task fields.
            if (changetaskDefault.contains("->")) {
                String[] tmp = changetaskDefault.split("->");
                changeTaskDefaultTask = tmp[0];
                if ((tmp.length >= 2) && !tmp[1].equals(""))
                    changeTaskDefaultSubTask = tmp[1];
                if ((tmp.length >= 3) && !tmp[2].equals(""))
                    changeTaskDefaultCustomTask = tmp[2];
            } else
                changeTaskDefaultTask = changetaskDefault;
        }


        final Spinner clockinDefaultSpinner = findViewById(R.id.clockinDefaultSpinner);
        final Spinner changetaskDefaultSpinner = findViewById(R.id.changetaskDefaultSpinner);
        final Spinner breakdDefaultSpinner = findViewById(R.id.breakDefaultSpinner);
        final Spinner clockinDefaultSubtaskSpinner = findViewById(R.id.clockinDefaultSubtaskSpinner);
        final Spinner changetaskDefaultSubtaskSpinner = findViewById(R.id.changetaskDefaultSubtaskSpinner);

        final EditText clockInCustomEntry = findViewById(R.id.clockInCustomEntry);
        final EditText changeTaskCustomEntry = findViewById(R.id.changeTaskCustomEntry);


        // TOPOFLIST selects item 1, the first real entry after None. A match found in the loop
        // below still overrides it.
        if (clockinDefaultTask != null)
            if (clockinDefaultTask.equals("TOPOFLIST"))
                clockinSelection = 1;
        if (changeTaskDefaultTask != null)
            if (changeTaskDefaultTask.equals("TOPOFLIST"))
                changeTaskSelection = 1;


        //final lists so the event handlers below can use them

        final ArrayList<HashMap<String, String>> clockInOptionsList = new ArrayList<HashMap<String, String>>();
        // Both task spinners share this list layout: None first, then the top-level items.
        final ArrayList<HashMap<String, String>> changeTaskOptionsList = new ArrayList<HashMap<String, String>>();

        // The same None map object is added to both lists. Index 0 of each list is therefore None,
        // and every option index is shifted up by one.
        HashMap<String, String> noneOption = new HashMap();
        noneOption.put("display", "None");
        noneOption.put("extraId", "NONE");
        clockInOptionsList.add(noneOption);
        changeTaskOptionsList.add(noneOption);

        int optionIndex = 0;

        // The top-level entries are maps read for "display", "taskLink" and "extraId"; the
        // "__INVALID" argument is passed as it stands.
        ArrayList<HashMap<String, String>> al = Tools.populateTaskItems("__INVALID");
        // Becomes -1 once an entry with extraId CUSTOMTASK has been skipped, so matches after it
        // are placed one index lower.
        int customTaskIndexGap = 0;

        for (int i = 0; i < al.size(); i++) {
            HashMap<String, String> option = al.get(i);
            HashMap<String, String> newOption = new HashMap();
            newOption.put("display", option.get("display"));
            // The source key "taskLink" is stored as "taskId", the key the listeners and the save
            // handler read.
            if (option.containsKey("taskLink")) {
                newOption.put("taskId", option.get("taskLink"));
            }
            if (option.containsKey("extraId")) {
                // Entries with extraId CUSTOMTASK are left out of the top-level lists; the
                // continue also skips the default matching for them.
                if (option.get("extraId").equals("CUSTOMTASK")) {
                    customTaskIndexGap = -1;
                    continue;
                }
                newOption.put("extraId", option.get("extraId"));
            }
            // The same newOption map goes into both lists, so a change to one entry would show in
            // both spinners.
            clockInOptionsList.add(newOption);

            changeTaskOptionsList.add(newOption);

            if (clockinDefaultTask != null) {
                // A stored task matches either a task id or an extraId. For example, with entries
                // [A, CUSTOMTASK, B] and a stored id for B, i is 2, the gap is -1, and the
                // selection is 2, which is B's slot in [None, A, B].
                if (clockinDefaultTask.equals(newOption.get("taskId")) || clockinDefaultTask.equals(newOption.get("extraId"))) {
                    clockinSelection = (customTaskIndexGap + i) + 1;
                }
            }
            if (changeTaskDefaultTask != null) {
                if (changeTaskDefaultTask.equals(newOption.get("taskId")) || changeTaskDefaultTask.equals(newOption.get("extraId"))) {
                    changeTaskSelection = (customTaskIndexGap + i) + 1;

                }
            }
        }

        //populate list, set callbacks for populating subitems. Also set callbacks for retrieving values on button press.

        SimpleArrayAdapter saa = new SimpleArrayAdapter(this, 0, clockInOptionsList);
        // The selection is set before the listener is attached. The spinner reports its selection
        // once it is laid out, so the listener still builds the subtask spinner for the
        // preselected task.
        clockinDefaultSpinner.setAdapter(saa);
        clockinDefaultSpinner.setSelection(clockinSelection);

        SimpleArrayAdapter saa2 = new SimpleArrayAdapter(this, 0, changeTaskOptionsList);
        changetaskDefaultSpinner.setAdapter(saa2);
        changetaskDefaultSpinner.setSelection(changeTaskSelection);

        // Runs on every pick, including the first report after layout. It rebuilds the subtask
        // spinner and resets the custom field for the chosen top-level task.
        clockinDefaultSpinner.setOnItemSelectedListener(

                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parentView,
                                               View view, final int position, long id) {
                        // The custom field is refilled from the stored custom text and hidden on
                        // each pick, so edits made under an earlier choice are dropped.
                        clockInCustomEntry.setText("");
                        if (clockinDefaultCustomTask != null)
                            clockInCustomEntry.setText(clockinDefaultCustomTask);
                        clockInCustomEntry.setVisibility(View.GONE);

                        // position indexes clockInOptionsList directly, because the adapter was
                        // built from that same list.
                        final HashMap<String, String> option = clockInOptionsList.get(position);

                        // The old subtask adapter is cleared and the spinner hidden. The save
                        // handler reads the subtask only while this spinner is visible, so a task
                        // without subtasks saves an empty subtask part.
                        clockinDefaultSubtaskSpinner.setAdapter(null);
                        clockinDefaultSubtaskSpinner.setSelected(false);
                        clockinDefaultSubtaskSpinner.setVisibility(View.GONE);

                        // Entries with an extraId, such as None, carry no taskId, so no subtask
                        // lookup is done for them.
                        if (option.containsKey("extraId")) {
                            if (option.get("extraId").equals("CUSTOMTASK"))
                                clockInCustomEntry.setVisibility(View.VISIBLE);
                        } else {

                            String taskID = option.get("taskId");
                            // The subtask spinner is built and shown only when TaskSelectActivity
                            // reports subtasks for this task id.
                            if (TaskSelectActivity.hasSubtask(taskID)) {
                                final ArrayList<HashMap<String, String>> subtaskOptionsList = new ArrayList<HashMap<String, String>>();
                                // Subtask entries come from the same helper, keyed by the chosen
                                // task id, and are converted with the same key renaming as the
                                // top-level list.
                                ArrayList<HashMap<String, String>> al = Tools.populateTaskItems(option.get("taskId"));
                                for (int i = 0; i < al.size(); i++) {
                                    HashMap<String, String> subOption = al.get(i);
                                    HashMap<String, String> newOption = new HashMap();

                                    newOption.put("display", subOption.get("display"));
                                    if (subOption.containsKey("taskLink"))
                                        newOption.put("taskId", subOption.get("taskLink"));
                                    if (subOption.containsKey("extraId")) {
                                        // CUSTOMTASK entries are skipped here too, so the subtask
                                        // list holds only task ids and other extraIds.
                                        if (subOption.get("extraId").equals("CUSTOMTASK"))
                                            continue;
                                        newOption.put("extraId", subOption.get("extraId"));
                                    }
                                    subtaskOptionsList.add(newOption);
                                }

                                SimpleArrayAdapter saa3 = new SimpleArrayAdapter(Settings_wear.this, 0, subtaskOptionsList);
                                clockinDefaultSubtaskSpinner.setAdapter(saa3);

                                // Selects the first subtask whose taskId or extraId equals the
                                // stored subtask part. Without a match, the spinner keeps its
                                // default item.
                                for (int i = 0; i < subtaskOptionsList.size(); i++) {
                                    HashMap<String, String> retrieved_option = subtaskOptionsList.get(i);
                                    if (clockinDefaultSubTask != null)
                                        if (clockinDefaultSubTask.equals(retrieved_option.get("taskId")) || clockinDefaultSubTask.equals(retrieved_option.get("extraId"))) {
                                            clockinDefaultSubtaskSpinner.setSelection(i);
                                            break;
                                        }
                                }

                                // Each subtask pick refills the custom field from the stored text
                                // and hides it, shown again only for an entry marked CUSTOMTASK.
                                clockinDefaultSubtaskSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> parentView,
                                                               View view, int position, long id) {

                                        HashMap<String, String> retrieved_option = subtaskOptionsList.get(position);

                                        clockInCustomEntry.setVisibility(View.GONE);
                                        clockInCustomEntry.setText("");
                                        if (clockinDefaultCustomTask != null)
                                            clockInCustomEntry.setText(clockinDefaultCustomTask);
                                        clockInCustomEntry.setVisibility(View.GONE);

                                        if (retrieved_option.containsKey("extraId"))
                                            if (retrieved_option.get("extraId").equals("CUSTOMTASK")) {
                                                clockInCustomEntry.setVisibility(View.VISIBLE);
                                            }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parentView) {
                                        // An "interface callback"
                                    }
                                });

                                // Made visible only after the adapter, selection and listener are
                                // in place. Visibility is what the save handler checks before
                                // reading this spinner.
                                clockinDefaultSubtaskSpinner.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                        // An "interface callback"
                    }
                });

        // Mirrors the clock-in listener, using the change-task list, subtask spinner, custom field
        // and stored parts.
        changetaskDefaultSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parentView,
                                               View view, final int position, long id) {

                        changeTaskCustomEntry.setText("");
                        if (changeTaskDefaultCustomTask != null)
                            changeTaskCustomEntry.setText(changeTaskDefaultCustomTask);
                        changeTaskCustomEntry.setVisibility(View.GONE);

                        final HashMap<String, String> option = changeTaskOptionsList.get(position);
                        changetaskDefaultSubtaskSpinner.setAdapter(null);
                        changetaskDefaultSubtaskSpinner.setSelected(false);
                        changetaskDefaultSubtaskSpinner.setVisibility(View.GONE);

                        if (option.containsKey("extraId")) {
                            if (option.get("extraId").equals("CUSTOMTASK"))
                                changeTaskCustomEntry.setVisibility(View.VISIBLE);
                        } else {

                            // Only entries without an extraId reach here, so taskId is the value
                            // that was copied from taskLink.
                            String taskID = option.get("taskId");
                            if (TaskSelectActivity.hasSubtask(taskID)) {
                                final ArrayList<HashMap<String, String>> subtaskOptionsList = new ArrayList<HashMap<String, String>>();
                                ArrayList<HashMap<String, String>> al = Tools.populateTaskItems(option.get("taskId"));
                                for (int i = 0; i < al.size(); i++) {
                                    HashMap<String, String> subOption = al.get(i);
                                    HashMap<String, String> newOption = new HashMap();
                                    newOption.put("display", subOption.get("display"));
                                    if (subOption.containsKey("taskLink"))
                                        newOption.put("taskId", subOption.get("taskLink"));
                                    if (subOption.containsKey("extraId")) {
                                        if (subOption.get("extraId").equals("CUSTOMTASK"))
                                            continue;
                                        newOption.put("extraId", subOption.get("extraId"));
                                    }
                                    subtaskOptionsList.add(newOption);
                                }

                                SimpleArrayAdapter saa4 = new SimpleArrayAdapter(Settings_wear.this, 0, subtaskOptionsList);
                                changetaskDefaultSubtaskSpinner.setAdapter(saa4);
                                // Preselects the stored change-task subtask by taskId or extraId
                                // and stops at the first match.
                                for (int i = 0; i < subtaskOptionsList.size(); i++) {
                                    HashMap<String, String> retrieved_option = subtaskOptionsList.get(i);
                                    if (changeTaskDefaultSubTask != null)
                                        if (changeTaskDefaultSubTask.equals(retrieved_option.get("taskId")) || changeTaskDefaultSubTask.equals(retrieved_option.get("extraId"))) {
                                            changetaskDefaultSubtaskSpinner.setSelection(i);
                                            break;
                                        }
                                }

                                // Resets and hides the change-task custom field on each subtask
                                // pick, the same way as the clock-in subtask listener.
                                changetaskDefaultSubtaskSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> parentView,
                                                               View view, int position, long id) {

                                        HashMap<String, String> retrieved_option = subtaskOptionsList.get(position);

                                        changeTaskCustomEntry.setVisibility(View.GONE);
                                        changeTaskCustomEntry.setText("");
                                        if (changeTaskDefaultCustomTask != null)
                                            changeTaskCustomEntry.setText(changeTaskDefaultCustomTask);
                                        changeTaskCustomEntry.setVisibility(View.GONE);

                                        if (retrieved_option.containsKey("extraId"))
                                            if (retrieved_option.get("extraId").equals("CUSTOMTASK")) {
                                                changeTaskCustomEntry.setVisibility(View.VISIBLE);
                                            }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parentView) {
                                        // An "interface callback"
                                    }
                                });

                                // Shown last, after the adapter and listener are set, for the same
                                // reason as the clock-in subtask spinner.
                                changetaskDefaultSubtaskSpinner.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                        // An "interface callback"
                    }
                });

        // Prefills both custom fields with the stored custom parts. The fields stay hidden until a
        // listener decides otherwise.
        clockInCustomEntry.setText(clockinDefaultCustomTask);
        changeTaskCustomEntry.setText(changeTaskDefaultCustomTask);

        // for the break default
        if (breakDefault != null)
            if (breakDefault.equals("TOPOFLIST"))
                breakSelection = 1;

        // Break options follow the same layout: None at index 0, then one entry per row of
        // OnHoldReasonTable.
        final ArrayList<HashMap<String, String>> breakTaskOptionsList = new ArrayList<HashMap<String, String>>();

        // Keeps extraId NONE, so saving this entry writes NONE as the break setting.
        HashMap<String, String> noneBreakOption = new HashMap();
        noneBreakOption.put("display", "None");
        noneBreakOption.put("extraId", "NONE");
        breakTaskOptionsList.add(noneBreakOption);

        // Every row of OnHoldReasonTable is read; only the description and reasonID columns are
        // used.
        Cursor cur = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM OnHoldReasonTable", null));

        cur.moveToFirst();

        optionIndex = 0;

        // The row count is checked first, so an empty table adds no options and the selection
        // stays at None or TOPOFLIST.
        while (cur.getCount() > 0 && !cur.isAfterLast()) {

            String description = cur.getString(cur.getColumnIndex("description"));
            String reasonID = cur.getString(cur.getColumnIndex("reasonID"));

            HashMap<String, String> newOption = new HashMap();

            newOption.put("display", description);
            newOption.put("reasonID", reasonID);
            breakTaskOptionsList.add(newOption);

            if (breakDefault != null) {
                if (breakDefault.equals(newOption.get("reasonID"))) {
                    // The +1 skips the None entry. A stored reasonID equal to the third row's id
                    // gives optionIndex 2 and selection 3.
                    breakSelection = optionIndex + 1;
                }
            }
            optionIndex++;
            cur.moveToNext();
        }
        // The cursor is closed as soon as the rows are copied into the option list.
        cur.close();


        SimpleArrayAdapter saa5 = new SimpleArrayAdapter(this, 0, breakTaskOptionsList);

        breakdDefaultSpinner.setAdapter(saa5);
        // Selects None (0), the first reason for TOPOFLIST (1), or the matching reason.
        breakdDefaultSpinner.setSelection(breakSelection);


        Button saveBtn = findViewById(R.id.saveBtn);
        // Checks the custom fields, then encodes and stores all three settings, then closes the
        // screen.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // if a custom task button is selected, some custom item is being selected, which means the custom field needs to not be blank
                if (clockInCustomEntry.getVisibility() == View.VISIBLE)
                    if (clockInCustomEntry.getText().toString().equals("")) {
                        // Returns before any setSetting call, so an empty visible custom field
                        // stops the whole save and nothing is written.
                        SharedInstance.ShowAlert("Error", "You must enter a value for custom task", false);
                        return;
                    }

                if (changeTaskCustomEntry.getVisibility() == View.VISIBLE)
                    if (changeTaskCustomEntry.getText().toString().equals("")) {
                        SharedInstance.ShowAlert("Error", "You must enter a value for custom task", false);
                        return;
                    }


                // A setting stays null when the selected item has neither of the keys checked
                // below.
                String clockInSetting = null, changeTaskSetting = null, breakSetting = null;

                // The selected item is one of the option maps the adapter was built from.
                HashMap<String, String> clockinSelectedValue = (HashMap<String, String>) clockinDefaultSpinner.getSelectedItem();
                if (clockinSelectedValue != null) {
                    if (clockinSelectedValue.containsKey("taskId")) {
                        // Builds "task->subtask->custom". For example, task 12 with subtask 34 and
                        // a hidden custom field gives "12->34->", and task 12 with no subtask
                        // spinner gives "12->->". onCreate parses both back through split.
                        clockInSetting = clockinSelectedValue.get("taskId") + "->";
                        if (clockinDefaultSubtaskSpinner.getVisibility() == View.VISIBLE) {
                            HashMap<String, String> clockinSubtaskSelectedValue = (HashMap<String, String>) clockinDefaultSubtaskSpinner.getSelectedItem();
                            // Subtask entries carry either a taskId or an extraId; the taskId is
                            // written in preference.
                            if (clockinSubtaskSelectedValue.containsKey("taskId"))
                                clockInSetting += clockinSubtaskSelectedValue.get("taskId");
                            else if (clockinSubtaskSelectedValue.containsKey("extraId"))
                                clockInSetting += clockinSubtaskSelectedValue.get("extraId");
                        }
                        // The second separator is always added after a task id, even when the
                        // subtask part is empty.
                        clockInSetting += "->";
                        if (clockInCustomEntry.getVisibility() == View.VISIBLE)
                            clockInSetting += clockInCustomEntry.getText().toString();

                    } else {
                        // Items without a taskId, such as None, are saved as their bare extraId,
                        // for example NONE.
                        if (clockinSelectedValue.containsKey("extraId"))
                            clockInSetting = clockinSelectedValue.get("extraId");
                    }
                }

                // Written even when null, replacing whatever clock-in value was stored before.
                wst.setSetting("clockinDefault", clockInSetting);

                HashMap<String, String> changeTaskSelectedValue = (HashMap<String, String>) changetaskDefaultSpinner.getSelectedItem();
                if (changeTaskSelectedValue != null) {
                    if (changeTaskSelectedValue.containsKey("taskId")) {
                        // Same encoding as clock-in, using the change-task spinners and custom
                        // field.
                        changeTaskSetting = changeTaskSelectedValue.get("taskId") + "->";
                        if (changetaskDefaultSubtaskSpinner.getVisibility() == View.VISIBLE) {
                            HashMap<String, String> changeTaskSubtaskSelectedValue = (HashMap<String, String>) changetaskDefaultSubtaskSpinner.getSelectedItem();
                            if (changeTaskSubtaskSelectedValue.containsKey("taskId"))
                                changeTaskSetting += changeTaskSubtaskSelectedValue.get("taskId");
                            else if (changeTaskSubtaskSelectedValue.containsKey("extraId"))
                                changeTaskSetting += changeTaskSubtaskSelectedValue.get("extraId");
                        }
                        changeTaskSetting += "->";
                        if (changeTaskCustomEntry.getVisibility() == View.VISIBLE)
                            changeTaskSetting += changeTaskCustomEntry.getText().toString();

                    } else {
                        if (changeTaskSelectedValue.containsKey("extraId"))
                            changeTaskSetting = changeTaskSelectedValue.get("extraId");
                    }
                }
                // Written even when null, replacing the previous change-task value.
                wst.setSetting("changeTaskDefault", changeTaskSetting);

                // A break entry stores its reasonID, or NONE for the None entry, with no "->"
                // parts.
                HashMap<String, String> breakSelectedValue = (HashMap<String, String>) breakdDefaultSpinner.getSelectedItem();
                if (breakSelectedValue != null) {
                    if (breakSelectedValue.containsKey("reasonID")) {
                        breakSetting = breakSelectedValue.get("reasonID");
                    } else if (breakSelectedValue.containsKey("extraId")) {
                        breakSetting = breakSelectedValue.get("extraId");
                    }
                }
                wst.setSetting("breakDefault", breakSetting);

                // Closes the screen only after all three settings have been passed to the settings
                // object.
                Settings_wear.this.finish();
            }
        });


    }

    /**
     * Sets the shared context and activity again on each resume, not only in onCreate, so they
     * refer to this screen whenever it is in front. It also reapplies the page title.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedInstance.setmContext(this);
        SharedInstance.setCurrentContext(this);
        SharedInstance.setCurrentActivity(this);

        // hFrag is assigned in onCreate on both the new and the restored path, so it is set by the
        // time onResume runs.
        hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
    }

    /**
     * Needs hFrag to be assigned first. The header bar goes into R.id.container under the tag
     * onCreate looks up.
     */
    public void addHeaderBarFrag() {
        FragmentTransaction ft = manager.beginTransaction();

        ft.add(R.id.container, hFrag, "headerBar");
        ft.commit();
    }

    /**
     * Needs cFrag and its arguments set first. It is added after the header bar in the same
     * container, under the tag "connectionBar".
     */
    public void addConnectionBarFrag() {
        FragmentTransaction ft = manager.beginTransaction();

        ft.add(R.id.container, cFrag, "connectionBar");
        ft.commit();
    }
}
