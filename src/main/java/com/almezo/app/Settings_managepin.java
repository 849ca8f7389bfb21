/*
 * Lets the owner set, replace or remove a PIN held in SharedInstance. onCreate registers the
 * activity and adds or re-finds the header and connection bar fragments. It then wires two
 * buttons: Set opens an alert with a PIN field and stores the entry if it is 4 to 6 characters,
 * while Remove asks for confirmation and stores an empty string. updateView then labels Set and
 * shows or hides Remove depending on whether a PIN is stored. A null or empty PIN counts as no PIN
 * in every check, and both successful actions close the screen.
 */
package com.almezo.app;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.util.SharedInstance;

import java.util.LinkedHashMap;

public class Settings_managepin extends AppCompatActivity {
    FragmentManager manager = getSupportFragmentManager();

    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;
    final static int PAGETITLE_RESOURCE = R.string.SETTINGS;
    private Context myCtx;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_managepin);
        myCtx = this;

        SharedInstance.setmContext(this);
        SharedInstance.setCurrentContext(this);
        SharedInstance.setCurrentActivity(this);

        // Fragments are created only when neither tag is found; after a configuration change the
        // restored instances are looked up instead, so the bars are not added twice.
        if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null) {

            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();
            cFrag = new ConnectionBarFragment();
            Bundle args = new Bundle();
            // Here the connection bar gets the inner linear layout's id, not a scroll view's.
            args.putInt("viewid", R.id.settinglinearlayout);

            cFrag.setArguments(args);
            addConnectionBarFrag();
        }
        else {
            hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
        }

        final Context self = this;
        // Read once in onCreate and used by the Set listener to choose the dialog title; since
        // every successful change finishes the activity, this snapshot is not reused after the PIN
        // changes.
        final String currentPIN = SharedInstance.getOwnerPIN();

        final Button setButton = findViewById(R.id.managepin_set);
        if (currentPIN != null && !currentPIN.equals("")) {
            setButton.setText(getResources().getString(R.string.PIN_reset));
        }
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // LinkedHashMap keeps the fields in insertion order; the single entry pairs the
                // PIN label with the "passwordpositivenum" key and R.id.PIN, the same id the
                // callback below looks up in the alert's view.
                LinkedHashMap<String,Pair<String,Integer>> ITEMS = new LinkedHashMap<>();
                ITEMS.put(getResources().getString(R.string.PIN),new Pair<>("passwordpositivenum",R.id.PIN));

                String msg = getResources().getString(R.string.PIN_firstenter);

                String title = getResources().getString(R.string.PIN_reset);
                // With no stored PIN the dialog is titled as a first-time setup, otherwise as a
                // reset.
                if (currentPIN == null || currentPIN.equals("")) {
                    title = getResources().getString(R.string.PIN_popuptitle);
                }

                SharedInstance.showAlert(
                        self,
                        title,
                        msg,
                        true,
                        getResources().getString(R.string.managepin_set),
                        getResources().getString(R.string.CANCEL),
                        new AlmezoRunnable() { @Override public void run() {
                            // The callback reaches the PIN field through the view stored under
                            // "alertview" by getObject.
                            EditText t = ((View) getObject("alertview")).findViewById(R.id.PIN);
                            String newp = null;
                            if (t.getText() != null) {
                                newp = t.getText().toString().trim();
                            }

                            // After trimming, 4 to 6 characters are accepted: " 1234 " becomes
                            // "1234" and passes, while "123" and "1234567" fail. Only length is
                            // checked here, and on failure a toast is shown and the screen stays
                            // open.
                            if (newp == null || newp.length() > 6 || newp.length() < 4) {
                                Toast.makeText(self, getResources().getString(R.string.PIN_invalid), Toast.LENGTH_LONG).show();
                            } else {

                                // The PIN is stored before the toast and finish, so the stored
                                // value is already updated when the activity closes.
                                SharedInstance.setOwnerPIN(newp);
                                Toast.makeText(self, getResources().getString(R.string.PIN_set), Toast.LENGTH_LONG).show();


                                finish();
                            }
                        }}, null, ITEMS, -1, null);
            }
        });

        Button removeButton = findViewById(R.id.managepin_remove);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedInstance.showAlert(
                        self,
                        getResources().getString(R.string.managepin_remove),
                        getResources().getString(R.string.managepin_resetmsg),
                        false,
                        getResources().getString(R.string.REMOVE),
                        getResources().getString(R.string.CANCEL),
                        new AlmezoRunnable() { @Override public void run() {

                            // Removal stores an empty string, which every check in this file
                            // treats the same as null.
                            SharedInstance.setOwnerPIN("");
                            Toast.makeText(self, getResources().getString(R.string.managepin_pinremoved), Toast.LENGTH_LONG).show();

                            // As with Set, the activity closes right after the change.
                            finish();
                        }}, null);
            }
        });

        // Runs last and sets both buttons from the stored PIN: with no PIN, Remove is hidden and
        // Set shows the set label.
        updateView();
    }

    private void updateView() {
        Button s = findViewById(R.id.managepin_set);
        Button r = findViewById(R.id.managepin_remove);

        String currentPIN = SharedInstance.getOwnerPIN();

        // Null and empty both mean no PIN, matching the check in onCreate.
        if (currentPIN == null || currentPIN.equals("")) {
            r.setVisibility(View.GONE);

            s.setText(getString(R.string.managepin_set));

        } else {
            s.setText(getString(R.string.PIN_reset));

            r.setVisibility(View.VISIBLE);
        }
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
     * Each add method places its fragment in R.id.container under the tag onCreate looks for;
     * commit() runs the transaction asynchronously.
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
