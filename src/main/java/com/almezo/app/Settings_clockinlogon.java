/*
 * Lets the user choose the force-logon-at-clock-in option from a spinner and stores the choice
 * through SharedInstance. onCreate pads the scroll and inner layouts and registers this activity
 * with SharedInstance. It then adds or re-finds the header and connection bar fragments and
 * preselects the spinner from the stored value. Save writes the chosen position back and closes
 * the screen. onResume registers the activity again and sets the page title on the header
 * fragment.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

public class Settings_clockinlogon extends AppCompatActivity {
    /**
     * Shared by onCreate and both add methods, so every fragment lookup and transaction goes
     * through the same manager.
     */
    FragmentManager manager = getSupportFragmentManager();

    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;
    final static int PAGETITLE_RESOURCE = R.string.SETTINGS;
    private Context myCtx;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_clockinlogon);
        // myCtx must be set before the padding calls below, which pass it to Tools.convertDPToInt
        // to turn dp values into the pixel values setPadding expects.
        myCtx = this;

        ((ScrollView)findViewById(R.id.settinglayout)).setPadding(
                Tools.convertDPToInt(myCtx,5), Tools.convertDPToInt(myCtx, 25),
                Tools.convertDPToInt(myCtx, 5), Tools.convertDPToInt(myCtx, 45));
        ((LinearLayout)findViewById(R.id.settinglinearlayout)).setPadding(Tools.convertDPToInt(myCtx,20),
                Tools.convertDPToInt(myCtx, 0), Tools.convertDPToInt(myCtx,20),
                Tools.convertDPToInt(myCtx, 20));

        SharedInstance.setmContext(this);
        SharedInstance.setCurrentContext(this);
        SharedInstance.setCurrentActivity(this);



        // After a configuration change the FragmentManager restores fragments under their tags, so
        // new ones are created and added only when neither tag is found; otherwise the restored
        // instances are reused and the bars are not added twice.
        if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null) {

            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();

            cFrag = new ConnectionBarFragment();
            Bundle args = new Bundle();
            // The connection bar is given the id of this layout's scroll view as its "viewid"
            // argument.
            args.putInt("viewid", R.id.settinglayout);
            cFrag.setArguments(args);
            addConnectionBarFrag();
        }
        else {
            hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
        }

        // The stored value is used as a position in forcelogonoptions_array: a stored 1 preselects
        // the second entry.
        final int initialOption = SharedInstance.getForceLogonAtClockIn();

        final Spinner forceOptionSpinner = findViewById(R.id.forceoptionspinner);
        String[] options = this.getResources().getStringArray(R.array.forcelogonoptions_array);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, options);

        forceOptionSpinner.setAdapter(adapter);
        // Passing false selects the entry without animating.
        forceOptionSpinner.setSelection(initialOption, false);

        Button saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The position index is stored, not the option text, so the array order must stay
                // in step with the stored values.
                SharedInstance.setForceLogonAtClockIn(forceOptionSpinner.getSelectedItemPosition());

                finish();
            }
        });

    }

    /** Called when the activity becomes visible. */
    @Override
    public void onResume() {
        super.onResume();

        // Repeated here because another activity may have registered itself with SharedInstance
        // while this one was in the background.
        SharedInstance.setmContext(this);
        SharedInstance.setCurrentContext(this);
        SharedInstance.setCurrentActivity(this);

        // hFrag is assigned in both branches of onCreate, so the title can be applied on every
        // resume.
        hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
    }

    /**
     * Both add methods place their fragment in R.id.container under the tag that onCreate searches
     * for; commit() schedules the transaction rather than running it at once.
     */
    public void addHeaderBarFrag() {
        FragmentTransaction ft = manager.beginTransaction();

        ft.add(R.id.container, hFrag, "headerBar");
        ft.commit();
    }

    public void addConnectionBarFrag() {
        FragmentTransaction ft = manager.beginTransaction();

        ft.add(R.id.container, cFrag, "connectionBar");
        ft.commit();
    }
}
