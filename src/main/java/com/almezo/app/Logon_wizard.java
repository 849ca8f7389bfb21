/*
 * First screen of a help wizard made of Logon_wizard to Logon_wizard4. Its three buttons open the
 * next steps for a result: the first goes to Logon_wizard2, and the other two go to Logon_wizard3
 * with a forgotten extra of deviceID or password. When any child returns RESULT_OK this screen
 * finishes too, so a successful contact-form submission in Logon_wizard4, passed back through
 * Logon_wizard2, closes the whole chain.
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

public class Logon_wizard extends AppCompatActivity {

    static final int PAGETITLE_RESOURCE = R.string.headings_help2;
    FragmentManager manager = getSupportFragmentManager();
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logon_wizard);

        // Same fragment setup as the other screens, except that the connection bar gets
        // scrollView1 as its viewid.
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
                Intent i = new Intent(Logon_wizard.this,Logon_wizard2.class);
                // Each request code comes from ActivityCode, but onActivityResult ignores it and
                // checks only the result code.
                startActivityForResult(i, ActivityCode.WIZARD_1.getValue());
            }
        });
        Button mBtn2 = (Button) findViewById(R.id.helpsignoff_btn2);
        mBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Logon_wizard.this,Logon_wizard3.class);
                // Logon_wizard3 puts the device ID wording in place of its [forgotten] marker when
                // it sees deviceID, and the password wording for any other value, such as the
                // password sent by the next button.
                i.putExtra("forgotten","deviceID");
                startActivityForResult(i, ActivityCode.WIZARD_3.getValue());
            }
        });
        Button mBtn3 = (Button) findViewById(R.id.helpsignoff_btn3);
        mBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Logon_wizard.this,Logon_wizard3.class);
                i.putExtra("forgotten","password");
                startActivityForResult(i, ActivityCode.WIZARD_3.getValue());
            }
        });
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Logon_wizard3 never sets a result, so returning from it arrives as cancelled and leaves
        // this screen open; only an OK passed up from Logon_wizard2 ends it.
        if(resultCode == Activity.RESULT_OK){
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
