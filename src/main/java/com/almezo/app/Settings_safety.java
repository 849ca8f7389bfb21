/*
 * Edits the safety configuration held in the SafetyConfig returned by SharedInstance: panic alerts
 * on or off, the help message, a contact list and a sensitivity level. onCreate builds one
 * editable row per stored contact. It then shows either the alert panel, while a panic is
 * triggered, or the settings scroll view. Sensitivity is saved on every slider change, but the
 * toggle, message and contacts are saved only by the Save button, which joins the rows into one
 * comma-separated string. Stopping an alert clears the panic flag, saves and closes the screen.
 */
package com.almezo.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.Log;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.SafetyConfig;
import com.almezo.util.Tools;

import java.util.ArrayList;

public class Settings_safety extends AppCompatActivity {
    FragmentManager manager = getSupportFragmentManager();

    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;
    final static int PAGETITLE_RESOURCE = R.string.SETTINGS;
    private Context myCtx;

    /**
     * Inflated contact rows in the order they were added to the container; Save reads each row's
     * safetycontactval field from this list.
     */
    private ArrayList<View> contactRows;
    /**
     * Kept as a field so the Save listener can read its checked state.
     */
    private ToggleButton panicToggle;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_safety);
        // myCtx must be set before the padding calls and before addContactRow, which both use it.
        myCtx = this;

        ((ScrollView)findViewById(R.id.safetysettinglayout)).setPadding(
                Tools.convertDPToInt(myCtx,5), Tools.convertDPToInt(myCtx, 10),
                Tools.convertDPToInt(myCtx, 5), Tools.convertDPToInt(myCtx, 5));
        ((LinearLayout)findViewById(R.id.safetysettinglinearlayout)).setPadding(
                Tools.convertDPToInt(myCtx, 20), Tools.convertDPToInt(myCtx, 0),
                Tools.convertDPToInt(myCtx, 20), Tools.convertDPToInt(myCtx, 20));

        SharedInstance.setmContext(this);
        SharedInstance.setCurrentContext(this);
        SharedInstance.setCurrentActivity(this);

        // Fragments are added only when neither tag exists; on recreation the restored instances
        // are reused.
        if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null) {

            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();

            cFrag = new ConnectionBarFragment();
            Bundle args = new Bundle();
            args.putInt("viewid", R.id.safetysettinglayout);
            cFrag.setArguments(args);
            addConnectionBarFrag();
        }
        else {
            hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
        }

        // Must exist before addContactRow runs, since each call appends to it.
        this.contactRows = new ArrayList<>();
        SafetyConfig c = SharedInstance.getSafetyConfig();
        String[] contacts = c.getContactList();
        // One row per stored contact; an empty array leaves the container empty until the add
        // button is used.
        for (String contact: contacts) {
            addContactRow(contact);
        }

        LinearLayout alertLayout = findViewById(R.id.safetyalertlayout);
        ScrollView mainLayout = findViewById(R.id.safetysettinglayout);

        // While a panic is triggered only the alert panel is visible; INVISIBLE, unlike GONE,
        // keeps the hidden view's space in the layout.
        if (c.isPanicTriggered()) {

            alertLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.INVISIBLE);

        } else {

            alertLayout.setVisibility(View.INVISIBLE);
            mainLayout.setVisibility(View.VISIBLE);

        }

        Button stopAlert = findViewById(R.id.safetystopalerts);
        stopAlert.setTextSize(SharedInstance.getFontFloat());
        stopAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the flag and calling save() before finish writes the change before the
                // screen closes.
                SafetyConfig c = SharedInstance.getSafetyConfig();
                c.setPanicTriggered(false);
                c.save();


                finish();
            }
        });

        panicToggle = findViewById(R.id.safetypanicenabled);
        panicToggle.setChecked(c.isPanicEnabled());

        final EditText helpMsgText = findViewById(R.id.safetyhelpmsg);
        helpMsgText.setTextSize(SharedInstance.getFontFloat());
        helpMsgText.setText(c.getPanicMessage());

        Button addContact = findViewById(R.id.safetyaddcontact);
        addContact.setTextSize(SharedInstance.getFontFloat());
        addContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adds a blank row; it stays in contactRows and is written on Save even if left
                // empty.
                addContactRow("");

            }
        });

        SeekBar sensitivity = findViewById(R.id.safety_sensitivity_seekbar);
        // The progress is set before the listener is attached, so loading the stored value does
        // not trigger a save.
        sensitivity.setProgress(c.getSensitivity());
        sensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change is written straight away, unlike the other fields, which wait for
                // Save.
                SafetyConfig c = SharedInstance.getSafetyConfig();
                c.setSensitivity(seekBar.getProgress());
                c.save();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        Button learnMoreButton = findViewById(R.id.safetyhow);
        learnMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens Safety_help on top of this screen; nothing here is saved by doing so.
                Intent i = new Intent(Settings_safety.this, Safety_help.class);
                startActivity(i);

            }
        });

        final Button saveButton = findViewById(R.id.safetysave);
        saveButton.setTextSize(SharedInstance.getFontFloat());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                boolean panicEnabled = panicToggle.isChecked();
                String panicMsg = helpMsgText.getText().toString();

                // Rows are joined with ", " in display order: rows A, B and a blank third give "A,
                // B, ", and no rows give an empty string.
                String contacts = "";
                for (int i = 0; i < contactRows.size(); i++) {
                    EditText contact = contactRows.get(i).findViewById(R.id.safetycontactval);
                    String contactVal = contact.getText().toString();

                    if (i != 0) {
                        contacts += ", ";
                    }

                    contacts += contactVal;
                }

                Log.v("SAFETY", "Panic: " + panicEnabled + ". Msg: " + panicMsg + ". Contacts: " + contacts);


                // All three values are set on the config before the single save() call.
                SafetyConfig c = SharedInstance.getSafetyConfig();
                c.setPanicEnabled(panicEnabled);
                c.setPanicMessage(panicMsg);
                c.setContactList(contacts);
                c.save();


                finish();
            }
        });

    }

    /** Called when the activity becomes visible. */
    @Override
    public void onResume() {
        super.onResume();

        // Registers the activity again after another screen, such as Safety_help, may have
        // replaced it in SharedInstance.
        SharedInstance.setmContext(this);
        SharedInstance.setCurrentContext(this);
        SharedInstance.setCurrentActivity(this);

        hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
    }

    /**
     * Inflates one row, fills its field with the given contact and gives its test button a
     * listener. The row is appended both to contactRows and to the container, so Save reads the
     * rows in the order they are shown.
     */
    private void addContactRow(String contact) {
        LinearLayout contacts = findViewById(R.id.safetycontactcontainer);
        LayoutInflater inflater = (LayoutInflater) myCtx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a null parent the row root's layout parameters are not applied; addView below gives
        // it the container's defaults.
        final View newRow = inflater.inflate(R.layout.settings_safety_contactrow, null);

        final EditText c = newRow.findViewById(R.id.safetycontactval);
        c.setText(contact);
        Button test = newRow.findViewById(R.id.safetytest);
        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Test email
                String contact = c.getText().toString();
                // Checks the text in this row at click time: an invalid value shows a toast and
                // sends nothing, and a valid one is sent a message whose subject is the testing
                // string.
                if (!Tools.isValidEmail(contact)) {
                    Toast.makeText(myCtx, R.string.invalidcontact, Toast.LENGTH_LONG).show();
                } else if (Tools.isValidEmail(contact)) {
                    String subject = getResources().getString(R.string.testing);
                    SharedInstance.sendEmailMessage(contact, subject);
                }
            }
        });

        contactRows.add(newRow);
        contacts.addView(newRow);
    }

    /**
     * Both add methods commit an asynchronous transaction into R.id.container under the tags
     * onCreate searches for.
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
