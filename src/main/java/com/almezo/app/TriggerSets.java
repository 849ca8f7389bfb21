/*
 * Lists the form sets that the user can open by hand for the current job, and opens a set when it
 * is tapped. getFormsList is static so it can be called from elsewhere. It picks the job and the
 * attribute tables of either this device or a checker device. It keeps a set only if three tests
 * pass: the set's job list covers the job, its triggers include the one asked for, and at least
 * one of its attribute types is valid for that job. It returns null instead of an empty list, both
 * when data is missing and when no set matches.
 */
package com.almezo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.app.objects.Job;
import com.almezo.objects.UserContext;
import com.almezo.util.ActivityCode;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;
import com.almezo.util.SimpleArrayAdapter;
import com.almezo.util.TableObjects.AttributeTypeSet;
import com.almezo.util.TableObjects.AttributeTypeSetTableObject;
import com.almezo.util.TableObjects.AttributeTypeTableObject;
import com.almezo.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class TriggerSets extends AppCompatActivity {
    static final int PAGETITLE_RESOURCE = R.string.headings_forms;

    /**
     * The header and connection bars are added once and looked up again by tag after the activity
     * is recreated.
     */
    FragmentManager manager = getSupportFragmentManager();
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;

    /**
     * Uses a fresh UserContext and the "manual" trigger.
     */
    public static ArrayList<HashMap<String, String>> getFormsList() {
        return getFormsList(new UserContext());
    }

    public static ArrayList<HashMap<String, String>> getFormsList(UserContext checkerUser) {
        return getFormsList(checkerUser, "manual");
    }

    /** As above, the sets with that trigger ("manual" for this list, "clockin" at a clock-in). */
    public static ArrayList<HashMap<String, String>> getFormsList(UserContext checkerUser, String trigger) {
        Log.v("TIMETESTING", "GetFormList-Start");

        // A null user is replaced so that getDeviceId can be called; a fresh context is then
        // treated like the device's own user.
        if(checkerUser == null) {
            checkerUser = new UserContext();
        }
        
        ArrayList<HashMap<String, String>> returning = new ArrayList<>();
        String checkerDeviceID = checkerUser.getDeviceId();
        Job current = SharedInstance.getCurrentJob();
        // For a checker device, the checker's job is used, and both table lookups below are keyed
        // by the same device id.
        if(Tools.isCheckerUser(checkerDeviceID)){
            current = SharedInstance.getCurrentCheckerJob(checkerDeviceID);
        }
        if(current == null){
            return null;
        }

        AttributeTypeTableObject typeTable = SharedInstance.getAttributeTypeTableObject(checkerDeviceID);
        AttributeTypeSetTableObject SetTableObject = SharedInstance.getAttributeTypeSetTableObject(checkerDeviceID);
        if(SetTableObject == null || SetTableObject.getSetList() == null || typeTable == null || typeTable.getAttributeTypeSets() == null) {
            return null;
        }

        HashMap<String, String> hasEntry = new HashMap<>();
        if(typeTable.getAttributeTypes() != null && typeTable.getAttributeTypes().size() > 0) {
            // The keys are the attribute type ids valid for this job. With no attribute types this
            // map stays empty, so the attribute check below drops every set.
            hasEntry = Tools.getValidFormAttributes(typeTable.getAttributeTypes(), current);
        }

        HashMap<Integer, ArrayList<String>> setMap = SetTableObject.getSetList();
        for(AttributeTypeSet set : typeTable.getAttributeTypeSets()) {
            // sets without a job list apply to every job
            boolean add = true;
            // A set with a job list is kept only if that list holds the job's task id or its
            // parent id. For example, with list [A, B], task C and parent B the set is kept; with
            // task C and a null parent it is dropped.
            if(setMap.containsKey(set.getId())) {
                ArrayList<String> jobIDs = setMap.get(set.getId());
                if(!jobIDs.contains(current.getTaskID()) && (current.getParentId() == null || !jobIDs.contains(current.getParentId()))) {
                    add = false;
                }
            }

            // Only sets with the trigger asked for qualify (manual for this list).
            if(add && !set.getTriggers().contains(trigger)) {
                add = false;
            }

            if(add) {
                boolean hasValidAttribute = false;
                ArrayList<String> attributes = set.getAttributeTypeIds();

                // The loop stops at the first attribute id found among the valid ones; a null
                // attribute list counts as having none.
                for(int x = 0; attributes != null && !hasValidAttribute && x < attributes.size(); x++) {
                    String attributeId = attributes.get(x);
                    if(hasEntry.containsKey(attributeId)) {
                        hasValidAttribute = true;
                    }
                }
                add = hasValidAttribute;
            }

            if(add) {
                // "display" is the text shown in the list; "setId" is parsed back to an int when a
                // row is tapped.
                HashMap<String, String> formItem = new HashMap<>();
                formItem.put("display",set.getName());
                formItem.put("setId", Integer.toString(set.getId()));

                returning.add(formItem);
            }
        }

        if(returning.size() == 0) {
            returning = null;
        }

        Log.v("TIMETESTING", "GetFormList-End");
        return returning;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trigger_sets);

        // Both fragments are created only on the first create. After recreation the
        // FragmentManager restores them, so they are fetched by tag and not added twice.
        if(manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null) {
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();

            cFrag = new ConnectionBarFragment();
            Bundle fragArgs = new Bundle();
            // Tells the connection bar which layout it should use.
            fragArgs.putInt("viewid", R.id.containerLayout);
            cFrag.setArguments(fragArgs);
            addConnectionBarFrag();
        } else {
            hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
        }

        UserContext checkerUser = new UserContext();
        if(SharedInstance.getCheckerUser() != null) {
            checkerUser = SharedInstance.getCheckerUser();
        }

        ListView formList = (ListView)findViewById(R.id.formList);
        // May be null, which the adapter receives as it is.
        final ArrayList<HashMap<String, String>> _formList = getFormsList(checkerUser);

        SimpleArrayAdapter adapter = new SimpleArrayAdapter(this, -1, _formList, R.layout.tasklist_cell);
        formList.setAdapter(adapter);
        formList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String setId = _formList.get(position).get("setId");
                // Opens the chosen set by its id, passing true as the second argument.
                SharedInstance.triggerFormSet(Integer.parseInt(setId), true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityCode code = ActivityCode.fromValue(requestCode);
        // Only a finished manual form with an OK result closes this list; every other result is
        // ignored.
        switch (code) {
            case ACTIVITY_MANUALFORMDONE:
                if(resultCode == RESULT_OK) {
                    finish();
                }

                break;
            default:
                break;
        }
    }

    public void addHeaderBarFrag() {
        FragmentTransaction transaction = manager.beginTransaction();
        // Both bars go into the same container, and their tags are the ones the lookup in onCreate
        // searches for.
        transaction.add(R.id.container, hFrag, "headerBar");
        transaction.commit();
    }

    public void addConnectionBarFrag() {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.container, cFrag, "connectionBar");
        transaction.commit();
    }

    @Override
    protected void onResume() {
        // hFrag is assigned in both branches of onCreate, so it is set by the time this runs.
        hFrag.setPageTitle(R.string.headings_forms, false);

        SharedInstance.setCurrentActivity(this);
        SharedInstance.activityResumed();
        super.onResume();
    }
}
