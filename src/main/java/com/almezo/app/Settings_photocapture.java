/*
 * Shows a photo-capture settings screen with a toggle and a Save button. onCreate pads the scroll
 * and inner layouts, registers this activity with SharedInstance and adds or re-finds the header
 * and connection bar fragments. It also sizes the Save button's text from the shared font setting.
 * onResume registers the activity again and sets the header title.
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

public class Settings_photocapture extends AppCompatActivity {
    FragmentManager manager = getSupportFragmentManager();

    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;
    final static int PAGETITLE_RESOURCE = R.string.SETTINGS;
    private Context myCtx;

    /** Called when the activity is created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_photocapture);
        // myCtx is set before the padding calls, which pass it to Tools.convertDPToInt to get the
        // pixel values setPadding expects.
        myCtx = this;

        ((ScrollView)findViewById(R.id.photosettingsscroll)).setPadding(
                Tools.convertDPToInt(myCtx, 5), Tools.convertDPToInt(myCtx, 10),
                Tools.convertDPToInt(myCtx, 5), Tools.convertDPToInt(myCtx, 45));
        ((LinearLayout)findViewById(R.id.photosettingslayout)).setPadding(
                Tools.convertDPToInt(myCtx, 20), Tools.convertDPToInt(myCtx, 20),
                Tools.convertDPToInt(myCtx, 20), Tools.convertDPToInt(myCtx, 20));

        SharedInstance.setmContext(this);
        SharedInstance.setCurrentContext(this);
        SharedInstance.setCurrentActivity(this);

        // New fragments are added only when neither tag exists; a recreated activity reuses the
        // instances the FragmentManager restored under those tags.
        if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null) {
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();

            cFrag = new ConnectionBarFragment();
            Bundle args = new Bundle();
            // The connection bar receives this layout's scroll view id as "viewid".
            args.putInt("viewid", R.id.photosettingsscroll);
            cFrag.setArguments(args);
            addConnectionBarFrag();
        }
        else {
            hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
        }

        Button b = findViewById(R.id.photosettingssave);
        // setTextSize with a float reads the value from getFontFloat as scaled pixels.
        b.setTextSize(SharedInstance.getFontFloat());
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns to whichever screen started it.
                finish();
            }
        });

        ToggleButton b2=findViewById(R.id.photosettingstoggle);
        b2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers the activity again after another screen may have replaced it in
        // SharedInstance.
        SharedInstance.setmContext(this);
        SharedInstance.setCurrentContext(this);
        SharedInstance.setCurrentActivity(this);

        // hFrag is assigned in both branches of onCreate, so it is available here on every resume.
        hFrag.setPageTitle(PAGETITLE_RESOURCE, false);

    }

    /**
     * Both add methods use R.id.container and the same tags that onCreate searches for; commit()
     * schedules the transaction.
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
