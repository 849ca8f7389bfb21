/*
 * Edits the password and returns it as an MD5 hash. onCreate fills the field with the stored value
 * only when one exists and the session is authenticated, so save must tell whether the field still
 * holds that stored value or new input that needs hashing. The chosen value is returned under the
 * "password" extra and also handed to SharedInstance.setAdminPassword before the screen closes.
 * The header and connection bar fragments and the save button are set up in onCreate.
 */
package com.almezo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

public class SettingsPassword extends AppCompatActivity {

    static final int PAGETITLE_RESOURCE = R.string.SETPASSWORD;
    FragmentManager manager = getSupportFragmentManager();
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;
    EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate for the large font to apply to the layout.
        String uifont = SharedInstance.getFont();
        if(uifont != null && uifont.equals("Large")){
            setTheme(R.style.Theme_Light_BigFont);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_password);

        password = (EditText) findViewById(R.id.editPasswordText);
        String passwordPref = SharedInstance.getPassword();
        SharedInstance.getDeviceID();
        // All three checks must pass; without authentication the field stays empty even when a
        // password is stored, and a null or blank stored value is never shown.
        if(passwordPref != null && !passwordPref.trim().isEmpty() && SharedInstance.isAuthenticated()) {
            password.setText(passwordPref);
        }

        // New fragments only on a fresh start; a recreated activity reuses the ones the manager
        // restored under these tags.
        if(manager.findFragmentByTag("headerBar")==null && manager.findFragmentByTag("connectionBar")==null) {
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();

            cFrag = new ConnectionBarFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("viewid", R.id.mainlayout);
            cFrag.setArguments(bundle);
            addConnectionBarFrag();
        }else{
            hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
        }



        Button saveBtn = (Button) findViewById(R.id.save);
        // Button text is sized from the stored font setting.
        saveBtn.setTextSize(SharedInstance.getFontFloat());
        saveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                save();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Makes the save item visible and sends it through save, the same as the button.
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

    @Override
    protected void onResume() {
        // Needs hFrag, which onCreate always assigns in one of its two branches.
        hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
        SharedInstance.activityResumed();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedInstance.activityPaused();
    }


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

    private void save() {
        Intent intent = new Intent();
        // Trimmed first, so the comparison below and the hash both ignore spaces at either end.
        String passinput = password.getText().toString().trim();
        // the field shows the stored MD5 until the user types a new password
        String myhash = passinput.equals(SharedInstance.getPassword()) ? passinput : Tools.generateMD5FromString(passinput);
        intent.putExtra("password", myhash);
        // Written to SharedInstance right away as well as returned, so the new value is in place
        // even if the caller ignores the result.
        SharedInstance.setAdminPassword(myhash);
        setResult(RESULT_OK, intent);
        finish();
    }
}
