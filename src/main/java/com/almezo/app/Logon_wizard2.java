/*
 * Second help-wizard step, reached from the first button of Logon_wizard. One button opens
 * Logon_wizard3 with no forgotten extra, so that screen shows the general contact-administrator
 * text; the other opens the Logon_wizard4 contact form, and both use request code WIZARD_2. On an
 * OK result this screen passes OK up to its own caller and closes, which is how a sent contact
 * form also closes Logon_wizard.
 */
package com.almezo.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.ActivityCode;
import com.almezo.util.SharedInstance;

public class Logon_wizard2 extends AppCompatActivity {

    static final int PAGETITLE_RESOURCE = R.string.headings_help2;
    FragmentManager manager = getSupportFragmentManager();
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logon_wizard2);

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

        Button mBtn = (Button) findViewById(R.id.helpsignoff_btn1);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Logon_wizard2.this,Logon_wizard3.class);
                // Both buttons share the same request code, so onActivityResult cannot tell which
                // child answered; it relies on only Logon_wizard4 returning OK.
                startActivityForResult(i,ActivityCode.WIZARD_2.getValue());
            }
        });
        Button mBtn2 = (Button) findViewById(R.id.helpsignoff_btn2);
        mBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Logon_wizard2.this,Logon_wizard4.class);
                startActivityForResult(i, ActivityCode.WIZARD_2.getValue());
            }
        });
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or back-pressed child leaves this step open, so the user can pick the other
        // option.
        if(resultCode == Activity.RESULT_OK){
            // Pass the result back to the parent activity.
            Intent resultIntent = new Intent();
            // The intent carries no extras because the caller looks only at RESULT_OK. The result
            // must be set before finish, since it is delivered when the activity finishes.
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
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
