/*
 * Lets the user turn pocket detection on or off with a toggle whose state is stored through
 * SharedInstance. onCreate pads the layouts, registers the activity and adds or re-finds the
 * header and connection bar fragments. It then loads the toggle from the stored flag. Save writes
 * the toggle's state and closes the screen, so leaving any other way keeps the old value. onResume
 * registers the activity again and sets the header title.
 */
package com.almezo.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

public class Settings_pocketDetection extends AppCompatActivity {
    FragmentManager manager = getSupportFragmentManager();

    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;
    final static int PAGETITLE_RESOURCE = R.string.SETTINGS;
    private Context myCtx;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_pocketdetection);
        // myCtx must be set before the padding calls, which convert the dp values to the pixels
        // setPadding takes.
        myCtx = this;

        ((ScrollView)findViewById(R.id.settinglayout)).setPadding(
                Tools.convertDPToInt(myCtx, 5), Tools.convertDPToInt(myCtx, 25),
                Tools.convertDPToInt(myCtx, 5), Tools.convertDPToInt(myCtx, 45));
        ((LinearLayout)findViewById(R.id.settinglinearlayout)).setPadding(
                Tools.convertDPToInt(myCtx, 20), Tools.convertDPToInt(myCtx, 0),
                Tools.convertDPToInt(myCtx, 20), Tools.convertDPToInt(myCtx, 20));

        SharedInstance.setmContext(this);
        SharedInstance.setCurrentContext(this);
        SharedInstance.setCurrentActivity(this);

        // Fragments are added only when neither tag is found; on recreation the restored ones are
        // looked up, so the bars are not added twice.
        if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null) {

            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();

            cFrag = new ConnectionBarFragment();
            Bundle args = new Bundle();
            // The connection bar is told to use this layout's scroll view id.
            args.putInt("viewid", R.id.settinglayout);
            cFrag.setArguments(args);
            addConnectionBarFrag();
        }
        else {
            hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
        }

        final ToggleButton enabled = findViewById(R.id.settingcheckbox);
        // The toggle starts from the stored flag, so opening and saving without touching it writes
        // the same value back.
        enabled.setChecked(SharedInstance.pocketDetectionEnabled());

        Button saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Only this click writes the flag, and it reads the toggle at the moment Save is
                // pressed.
                SharedInstance.setPocketDetectionEnabled(enabled.isChecked());

                finish();
            }
        });

    }

    /** Called when the activity becomes visible. */
    @Override
    public void onResume() {
        super.onResume();

        // Registers the activity again in case another screen took over the shared context while
        // this one was hidden.
        SharedInstance.setmContext(this);
        SharedInstance.setCurrentContext(this);
        SharedInstance.setCurrentActivity(this);

        hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
    }

    /**
     * Each add method commits an asynchronous transaction placing its fragment in R.id.container
     * under the tag onCreate checks.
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
