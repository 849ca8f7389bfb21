/*
 * Final help page that tells the user whom to contact. The helppolicy view's text comes from the
 * layout with a [forgotten] marker. When the starting intent carries a forgotten extra, the marker
 * is replaced by the device ID or password wording; otherwise the whole text is replaced by the
 * WIZARDCONTACTADMIN string. It has no buttons and never sets a result.
 */
package com.almezo.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.SharedInstance;

public class Logon_wizard3 extends AppCompatActivity {
    static final int PAGETITLE_RESOURCE = R.string.headings_help2;
    FragmentManager manager = getSupportFragmentManager();
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logon_wizard3);

        if(manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null){
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();
            cFrag = new ConnectionBarFragment();
            Bundle bundle = new Bundle();
            bundle.putInt( "viewid", R.id.scrollView1 );
            cFrag.setArguments(bundle);
            addConnectionBarFrag();
        } else {
            hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
        }

        TextView contactText = (TextView)findViewById(R.id.helppolicy);
        String deviceid = getString(R.string.DEVICEID);
        String or = getString(R.string.OR).toLowerCase();
        String password = getString(R.string.PASSWORD);

        Intent i = getIntent();
        // Logon_wizard sends the extra with deviceID or password, while Logon_wizard2 sends none
        // and so reaches the else branch.
        if (i != null && i.getStringExtra("forgotten") != null){
            // The password wording is the default, so any value other than deviceID, including
            // password, yields it. Example: forgotten=deviceID turns the marker into the DEVICEID
            // string.
            String forgottenstr = password;
            if (i.getStringExtra("forgotten").equals("deviceID")){
                // DeviceID is forgotten...
                forgottenstr = deviceid;
            }
            String contacthelptext = contactText.getText().toString();
            // String.replace swaps every occurrence of the marker; if the layout text has none,
            // the text is set back unchanged.
            contactText.setText( contacthelptext.replace("[forgotten]",forgottenstr));
        } else {
            contactText.setText(getString(R.string.WIZARDCONTACTADMIN));
        }

    }

    public void addHeaderBarFrag(){
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.container, hFrag, "headerBar");
        transaction.commit();
    }

    public void addConnectionBarFrag(){
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.container, cFrag, "connectionBar");
        transaction.commit();
    }

    @Override
    protected void onResume() {
        hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
        SharedInstance.setCurrentActivity(this);
        SharedInstance.activityResumed();
        super.onResume();
    }

}
