/*
 * Shows the administrator password for editing and hands the edited text back to the calling
 * activity as a result; nothing is written to storage here. onCreate picks the theme, reads the
 * current value from the settings table through getAdminPassword, which also sets the field's
 * title, and attaches the header and connection bar fragments. The on-screen button and the save
 * menu item both call save, which packs the field text into the result Intent and closes the
 * screen. onResume depends on onCreate having assigned hFrag.
 */
package com.almezo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;

public class SettingsAdministrator extends AppCompatActivity {

    /**
     * String resource pushed to the header bar as the page title on each resume.
     */
    static final int PAGETITLE_RESOURCE = R.string.ADMINISTRATOR;
    /**
     * Assigned when the activity object is constructed, before onCreate; every fragment add and
     * lookup below goes through this one manager.
     */
    FragmentManager manager = getSupportFragmentManager();
    EditText adminPassword;
    TextView titleAdminPassword;
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView, or the inflated
        // views would not use the larger font style.
        String uifont = SharedInstance.getFont();
        if(uifont != null && uifont.equals("Large")){
            setTheme(R.style.Theme_Light_BigFont);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_administrator);

        titleAdminPassword = (TextView) findViewById(R.id.titleAdminPassword);
        adminPassword = (EditText) findViewById(R.id.editAdminPassword);
        // getAdminPassword also writes to titleAdminPassword, so that view must be looked up on
        // the line above first.
        adminPassword.setText(getAdminPassword());

        // After a recreation such as a rotation, the fragment manager restores both fragments
        // under their tags, so new ones are built only on a fresh start; otherwise the restored
        // instances are reused and the container does not get duplicates.
        if(manager.findFragmentByTag("headerBar")==null && manager.findFragmentByTag("connectionBar")==null) {
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();

            cFrag = new ConnectionBarFragment();
            // The connection bar receives the id of this layout's root view through its "viewid"
            // argument.
            Bundle bundle = new Bundle();
            bundle.putInt("viewid", R.id.mainlayout);
            cFrag.setArguments(bundle);
            addConnectionBarFrag();
        }else{
            hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
        }

        Button saveBtn = (Button) findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    save();
                }
        });
    }

    /**
     * Uses only the first row of settings; with no rows, a null column, an empty value or the
     * literal text "(null)", it returns "" and titles the field as creating a password, otherwise
     * it returns the stored text and titles it as updating.
     */
    private String getAdminPassword() {
        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT administrator FROM settings", null));
        int LCV = cursor.getCount();

        String adminPassword = "";
        if (LCV > 0 && cursor.moveToFirst()) {
            adminPassword = cursor.getString(0);
        }
        // The cursor is closed before the value is checked, because the string has already been
        // copied out.
        cursor.close();

        if(adminPassword == null || adminPassword.equals("") || adminPassword.equals("(null)")){
            titleAdminPassword.setText(R.string.ADMINCREATE);
            adminPassword = "";
        }else{
            titleAdminPassword.setText(R.string.ADMINUPDATE);
        }

        return adminPassword;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared: the save item is made visible and bound to save,
        // replacing any listener from an earlier pass.
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_save).setVisible(true)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        save();
                        return true;
                    }
                });
        return true;
    }

    private void save() {
        Intent intent = new Intent();
        // The text is returned as typed, without trimming, under the "adminPassword" extra.
        intent.putExtra("adminPassword", adminPassword.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        // hFrag is never null here, since both branches in onCreate assign it before the first
        // resume.
        hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
        // Paired with activityPaused in onPause, so SharedInstance can tell when this screen is in
        // the foreground.
        SharedInstance.activityResumed();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedInstance.activityPaused();
    }


    /**
     * The transaction is committed asynchronously; the "headerBar" tag is what the check in
     * onCreate finds after a recreation.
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
