/*
 * Edits the checker options, five on/off toggles plus a size and a sort spinner, read from and
 * written straight back to SharedInstance. onCreate sets paddings in dp, registers this activity
 * as the current context, attaches the header and connection bar fragments, loads each control
 * from its stored value and wires the save button. Saving empties the CheckerTableVersions table,
 * stores every control's value and closes the screen without setting a result. No large-font theme
 * is applied on this screen.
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

import com.almezo.enumerations.CheckerSizeOption;
import com.almezo.enumerations.CheckerSortOrder;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class Settings_checker extends AppCompatActivity {

    static final int PAGETITLE_RESOURCE = R.string.SETTINGS_CHECKER;
    /**
     * Set to this activity in onCreate and used as the Context for the dp conversions.
     */
    private Context myCtx;
    FragmentManager manager = getSupportFragmentManager();
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_checker);
        myCtx = this;

        ScrollView extrassettinglayout = (ScrollView) findViewById(R.id.extrassettinglayout);
        // Tools.convertDPToInt turns dp into pixels for this device, so the scroll view gets 5 dp
        // on the sides, 25 dp on top and none at the bottom at any screen density.
        extrassettinglayout.setPadding(Tools.convertDPToInt(myCtx,5), Tools.convertDPToInt(myCtx,25), Tools.convertDPToInt(myCtx,5), Tools.convertDPToInt(myCtx,0));

        LinearLayout extrassettinglinearlayout = (LinearLayout) findViewById(R.id.extrassettinglinearlayout);
        extrassettinglinearlayout.setPadding(Tools.convertDPToInt(myCtx,20), Tools.convertDPToInt(myCtx,0), Tools.convertDPToInt(myCtx,20), Tools.convertDPToInt(myCtx,0));

        // Registers this activity as the current context and activity; onResume repeats it so the
        // registration points back here after returning from another screen.
        SharedInstance.setmContext(this);
        SharedInstance.setCurrentContext(this);
        SharedInstance.setCurrentActivity(this);

        // Fragments are built only when neither tag exists; after a recreation the restored ones
        // are looked up instead of being added twice.
        if(manager.findFragmentByTag("headerBar")==null && manager.findFragmentByTag("connectionBar")==null) {
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();

            cFrag = new ConnectionBarFragment();
            Bundle bundle = new Bundle();
            // The connection bar is given the scroll view's id as its target view.
            bundle.putInt("viewid", R.id.extrassettinglayout);
            cFrag.setArguments(bundle);
            addConnectionBarFrag();
        }else{
            hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
        }

        // The toggles are final so the save listener below can read them when it runs.
        final ToggleButton boolfield_checker_enable_taskselect = (ToggleButton) findViewById(R.id.boolfield_checker_enable_taskselect);
        boolfield_checker_enable_taskselect.setChecked(SharedInstance.isCheckerSelectTaskEnabled());

        final ToggleButton boolfield_checker_enable_taskchange = (ToggleButton) findViewById(R.id.boolfield_checker_enable_taskchange);
        boolfield_checker_enable_taskchange.setChecked(SharedInstance.isCheckerChangeTaskEnabled());

        final ToggleButton boolfield_checker_enable_customfields = (ToggleButton) findViewById(R.id.boolfield_checker_enable_customfields);
        boolfield_checker_enable_customfields.setChecked(SharedInstance.isCheckerCustomFieldsEnabled());

        final ToggleButton boolfield_checker_enable_actionforms = (ToggleButton) findViewById(R.id.boolfield_checker_enable_actionforms);
        boolfield_checker_enable_actionforms.setChecked(SharedInstance.isCheckerActionFormsEnabled());

        final ToggleButton boolfield_checker_hide_list = (ToggleButton) findViewById(R.id.boolfield_checker_hide_list);
        boolfield_checker_hide_list.setChecked(SharedInstance.isCheckerHideListEnabled());

        Spinner checkerSizeListSelect = (Spinner) findViewById(R.id.extraspinner_checkerSize);

        // The list order is the mapping: position = getSelectedCheckerSizeOption().intValue() on
        // load and CheckerSizeOption.actionForInt(position) on save, so a stored value of 1
        // selects the second entry, LARGE. Reordering these entries changes what is saved.
        List<String> checkerSizeSelectValues= new ArrayList<>();
        checkerSizeSelectValues.add(getString(R.string.NORMAL));
        checkerSizeSelectValues.add(getString(R.string.LARGE));
        checkerSizeSelectValues.add(getString(R.string.HUGE));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, checkerSizeSelectValues);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The stored position is read before the adapter is set, and the selection is applied
        // after, since setSelection works against the adapter's items.
        int spinnerPosition = SharedInstance.getSelectedCheckerSizeOption().intValue();
        checkerSizeListSelect.setAdapter(dataAdapter);
        checkerSizeListSelect.setSelection(spinnerPosition);

        Spinner checkerSortListSelect = (Spinner) findViewById(R.id.extraspinner_checkerSort);

        // Labels come from CheckerSortOrder.display, and positions map to sort values through
        // intValue and actionForInt in the same way as the size spinner.
        List<String> checkerSortSelectValues = new ArrayList<>();
        checkerSortSelectValues.add(CheckerSortOrder.display(CheckerSortOrder.DEFAULT));
        checkerSortSelectValues.add(CheckerSortOrder.display(CheckerSortOrder.ALPHA_FIRST));
        checkerSortSelectValues.add(CheckerSortOrder.display(CheckerSortOrder.ALPHA_LAST));
        ArrayAdapter<String> dataAdapterSort = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, checkerSortSelectValues);
        dataAdapterSort.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        int sortSpinnerPosition = SharedInstance.getSelectedCheckerSortOption().intValue();
        checkerSortListSelect.setAdapter(dataAdapterSort);
        checkerSortListSelect.setSelection(sortSpinnerPosition);

        Button savebtn = (Button) findViewById(R.id.savebtn);
        savebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every row of CheckerTableVersions is deleted on each save, whether or not any
                // option changed, and this happens before the new values are stored.
                SharedInstance.getDb().execSQL("DELETE FROM CheckerTableVersions");
                SharedInstance.setCheckerSelectTaskEnabled(boolfield_checker_enable_taskselect.isChecked());
                SharedInstance.setCheckerChangeTaskEnabled(boolfield_checker_enable_taskchange.isChecked());
                SharedInstance.setCheckerCustomFieldsEnabled(boolfield_checker_enable_customfields.isChecked());
                SharedInstance.setCheckerActionFormsEnabled(boolfield_checker_enable_actionforms.isChecked());
                // The selected spinner position is turned back into the enum value through
                // actionForInt.
                SharedInstance.setSelectedCheckerSizeOption(CheckerSizeOption.actionForInt(checkerSizeListSelect.getSelectedItemPosition()));
                SharedInstance.setSelectedCheckerSortOption(CheckerSortOrder.actionForInt(checkerSortListSelect.getSelectedItemPosition()));
                // The hide-list value is saved even when its row is hidden below, so an earlier
                // choice is written back unchanged.
                SharedInstance.setCheckerHideListEnabled(boolfield_checker_hide_list.isChecked());
                finish();
            }
        });

        LinearLayout boolfield_checker_enable_hide_list = (LinearLayout) findViewById(R.id.boolfield_checker_enable_hide_list);
        // The hide-list row is shown only when allowToClockinWithPin is true; GONE also removes
        // its space from the layout.
        if (SharedInstance.allowToClockinWithPin()) {
            boolfield_checker_enable_hide_list.setVisibility(View.VISIBLE);
        } else {
            boolfield_checker_enable_hide_list.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedInstance.setmContext(this);
        SharedInstance.setCurrentContext(this);
        SharedInstance.setCurrentActivity(this);
        hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
    }

    /**
     * The "headerBar" tag is what onCreate searches for after a recreation.
     */
    public void addHeaderBarFrag()
    {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.container, hFrag,"headerBar");
        ft.commit();
    }

    public void addConnectionBarFrag()
    {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.container, cFrag,"connectionBar");
        ft.commit();
    }
}
