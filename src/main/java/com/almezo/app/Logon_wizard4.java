/*
 * Contact form at the end of the help wizard. On submit it reads name, email, phone and comments,
 * checks them, and sends them on a background thread as URL-encoded query parameters in a GET
 * request. A 200 response shows a success message, sets RESULT_OK and closes the screen, which
 * Logon_wizard2 and Logon_wizard pass on so the wizard closes. Any other outcome shows a failure
 * message and keeps the filled form for another try.
 */
package com.almezo.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Logon_wizard4 extends AppCompatActivity {

    static final int PAGETITLE_RESOURCE = R.string.headings_help2;
    public static final String CONTACT_FORM = "almezo.contactform";
    FragmentManager manager = getSupportFragmentManager();
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;
    /**
     * Holds this activity so the background Runnable can call runOnUiThread; it is set in onCreate
     * right after the layout.
     */
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logon_wizard4);

        mActivity = this;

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

        // Go to contact us page.
        TextView contactdetails = (TextView)findViewById(R.id.contactdetails);
        contactdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Logon_wizard4.this, HelpSales.class);
                startActivity(i);
            }
        });

        // Submit form to google forms.
        Button submitBtn = (Button)findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView name_field = (TextView) findViewById(R.id.salesform_name);
                TextView email_field = (TextView) findViewById(R.id.salesform_email);
                TextView phone_field = (TextView) findViewById(R.id.salesform_phone);
                TextView comments_field = (TextView) findViewById(R.id.salesform_comments);

                // The checks below treat a blank field as the empty string. Leading or trailing
                // spaces count as filled, because trimming happens only when the URL is built.
                String name = name_field.getText().toString();
                String email = email_field.getText().toString();
                String phone = phone_field.getText().toString();
                String comments = comments_field.getText().toString();

                // A name is required, at least one of email or phone must be given, and an email,
                // if given, must pass Tools.isValidEmail. Example: name Ann, empty email and phone
                // 555 passes; name Ann, email ann@ and empty phone fails if isValidEmail rejects
                // it.
                if(name.equals("") || (email.equals("") && phone.equals("")) || (!email.equals("") && !Tools.isValidEmail(email))) {
                    String errorMsg = "";
                    // The branches repeat the checks in the same order, so only the first broken
                    // rule is reported. By the third branch, the name is present and the email is
                    // non-empty but invalid.
                    if (name.equals("")){
                        errorMsg = getString(R.string.wizard_namemissing);
                    } else if (email.equals("") && phone.equals("")){
                        errorMsg = getString(R.string.wizard_emailandphonemissing);
                    } else if (!Tools.isValidEmail(email)){
                        errorMsg = getString(R.string.wizard_emailinvalid);
                    }
                    Toast.makeText(Logon_wizard4.this, errorMsg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Logon_wizard4.this, getString(R.string.SENDINGMSG), Toast.LENGTH_LONG).show();

                    String formURL = null;
                    try {
                        // The form service's address: the setting almezo.contactform, else the one written here.
                        String base = System.getProperty(CONTACT_FORM, "https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/formResponse") + "?";
                        // Each value is trimmed, encoded as UTF-8 (Ann Lee becomes Ann+Lee) and
                        // attached to its own fixed entry parameter. The name joins the base
                        // through the question mark added above, and the rest follow with
                        // ampersands. A blank email or phone is still sent as an empty parameter.
                        formURL = base + "entry.2005620554=" + URLEncoder.encode(name.trim(), "UTF-8");
                        formURL += (email == null ? "": "&entry.1045781291=" + URLEncoder.encode(email.trim(), "UTF-8"));
                        formURL += (phone == null ? "": "&entry.1166974658=" + URLEncoder.encode(phone.trim(), "UTF-8"));
                        formURL += (comments == null ? "": "&entry.839337160=" + URLEncoder.encode(comments.trim(), "UTF-8"));
                    } catch (Exception e) {
                    }

                    // Copied into a final local so the anonymous Runnable can capture it.
                    final String finalFormURL = formURL;
                    // Android forbids network I/O on the main thread, so AsyncTask.execute runs
                    // the request on a background executor.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean connected = false;
                            HttpURLConnection urlc = null;
                            try {
                                URL url = new URL(finalFormURL);
                                urlc = (HttpURLConnection) url.openConnection();
                                // Only the connect step is bounded, at 5000 ms; no read timeout is
                                // set here.
                                urlc.setConnectTimeout(5000);
                                urlc.getInputStream(); // This triggers connection to server.
                                // Success means exactly HTTP 200; any other code, and any
                                // exception including a malformed URL, leaves connected false.
                                connected = urlc.getResponseCode() == 200;
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (urlc != null) urlc.disconnect();
                            }

                            // Update UI on main thread.
                            if (connected) {
                                // Toast, setResult and finish act on the activity, so they are
                                // posted to the main thread.
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(Logon_wizard4.this, getString(R.string.MESSAGESENT) + ". " + getString(R.string.INTOUCHSHORTLY), Toast.LENGTH_LONG).show();
                                        Intent i = new Intent();
                                        setResult(Activity.RESULT_OK, i);
                                        finish();
                                    }
                                });
                            } else {
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(Logon_wizard4.this, getString(R.string.MESSAGESENDFAIL), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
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
