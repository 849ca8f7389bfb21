/*
 * Runs the logon screen that lets someone sign on to this device under any device ID and shows a
 * progress dialog until their timesheet result arrives. The screen first looks for a cached
 * timesheet for that ID and shows it at once if one is found. Otherwise it queues a timesheet
 * request, shows a progress dialog and polls for a reply on a timer. A local broadcast carrying a
 * "trigger" or "notify" extra closes the dialog and either opens MultiUserDash or offers an early
 * timesheet request. The static dialog, timer, tick count and password field are shared by the
 * instance code, the broadcast receiver and the static request and notification methods. The
 * SharedInstance waiting flag keeps a second request from starting while one is outstanding.
 */
package com.almezo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.Severity;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.objects.UserContext;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.Log;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.TeamMemberObject;
import com.almezo.util.TableObjects.TeamMemberTableObject;
import com.almezo.util.Tools;
import com.almezo.util.XmlTree;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is registered as a local broadcast receiver between onCreate and onDestroy, and it
 * re-registers itself as SharedInstance's current activity in each onResume.
 */
public class MultiUserLogon extends AppCompatActivity
{
    static final int PAGETITLE_RESOURCE = R.string.headings_multiuserlogon;

    /**
     * Fetched when the instance is built, then used both for the lookups by tag and for the two
     * add transactions in onCreate.
     */
    FragmentManager manager = getSupportFragmentManager();
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;

    /**
     * Static, so the instance code, the receiver, the timer task and the static methods all cancel
     * the same progress dialog; its cancel listener sets it back to null.
     */
    static AlertDialog logonDialog       = null;
    /**
     * Counts the poll ticks of the current request; it is reset to zero for each request and
     * compared against 10.
     */
    static int         logonTimerCount   = 0;
    static Timer       logonTimer        = null;
    /**
     * Assigned in doLogon so that code without an activity reference (the cancel listener,
     * notifyTimesheetReceived) can clear or refill the password field.
     */
    private static EditText passwordText = null;
    /**
     * Set in onCreate; the receiver ignores a "trigger" broadcast while this is still null.
     */
    private Activity mActivity;

    private Button logonBtn;
    private Button backBtn;

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // A single unregister call removes this receiver for both of the filters it was registered
        // under in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // The theme has to be chosen before super.onCreate and setContentView so that the layout
        // is inflated with the large-font style.
        String font = SharedInstance.getFont();
        if ( font != null && font.equals("Large") )
        {
            setTheme(R.style.Theme_Light_BigFont);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_user_logon);
        mActivity = this;

        // The same receiver listens for two actions; onReceive never looks at the action, only at
        // the extras, so both are handled the same way.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                                                                 new IntentFilter("MultiUserLogon"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("AlmezoActivityCall"));

        //add the fragments
        if ( manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null )
        {
            // The two fragments are only built when neither tag exists, which is the first
            // creation; after recreation the fragment manager already holds them, and the else
            // branch looks them up by tag instead of adding duplicates.
            hFrag = new HeaderBarFragment();

            //add the fragment
            addHeaderBarFrag();

            cFrag = new ConnectionBarFragment();

            //pass data to the connectionbar fragment
            Bundle bundle = new Bundle();
            // Passes the id of the main layout to the connection bar under the key "viewid".
            bundle.putInt("viewid", R.id.mainlayout);
            cFrag.setArguments(bundle);

            //add the fragment
            addConnectionBarFrag();
        }
        else
        {
            hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
        }

        logonBtn = (Button) findViewById(R.id.multiuser_logon);
        backBtn = (Button) findViewById(R.id.multiuser_cancel);

        final ImageView editPasswordPINBtn = (ImageView) findViewById(R.id.editPasswordPINBtn);

        final EditText deviceIdText = (EditText) findViewById(R.id.deviceIDText);

        final Spinner deviceIdDropdown = (Spinner) findViewById(R.id.deviceIdDropdown);

        // Set the pin edit text to be the input type for a pin
        final EditText passwordEdit = (EditText) findViewById(R.id.editPasswordText);

        // The PIN shortcut button is only offered when an owner PIN is stored, meaning one that is
        // neither null nor empty.
        if ( SharedInstance.getOwnerPIN() == null || SharedInstance.getOwnerPIN().equals("") )
        {
            editPasswordPINBtn.setVisibility(View.GONE);
        }
        else
        {
            editPasswordPINBtn.setVisibility(View.VISIBLE);
        }

        editPasswordPINBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Switches the password field to a numeric password so that the soft keyboard
                // opens as a number pad for the PIN.
                passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                // Set the focus on the password edit field, to make the soft keyboard appear
                passwordEdit.requestFocus();

                // Open the soft keyboard
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The field is focused first so that the keyboard toggled here attaches to it.
                mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        });

        passwordEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Tapping the field itself switches it back to text password input, so the numeric
                // PIN mode only lasts until the field is next tapped.
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        });

        //Populate the dropdown list
        ArrayList<TeamMemberObject> teamMembers = new TeamMemberTableObject().getTeamMembers();
        // A placeholder member that holds only this device's own ID is put at position 0, ahead of
        // the team members read from the table, so the spinner's first choice is this device
        // itself.
        TeamMemberObject deviceIdFromSP = new TeamMemberObject();
        deviceIdFromSP.deviceID = SharedInstance.getDeviceID();
        teamMembers.add( 0, deviceIdFromSP );
        ArrayAdapter<TeamMemberObject> tmemberAdapter = new ArrayAdapter<TeamMemberObject>(this,
                                                                                           android.R.layout.simple_spinner_item, teamMembers)
        {
            // Hide the spinner text view because it never gets set - instead setting the deviceID text field
            @Override
            public View getView( int position, View convertView, ViewGroup parent )
            {
                View v = super.getView(position, convertView, parent);
                v.setVisibility(View.GONE);
                return v;
            }
        };
        // The open dropdown still uses the standard row layout, so each entry shows its toString
        // text even though the closed view is hidden.
        tmemberAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        deviceIdDropdown.setAdapter(tmemberAdapter);

        deviceIdDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected( AdapterView<?> parent, View view, int position, long id )
            {
                // Copies the chosen entry's toString into the device ID field, so that field and
                // not the spinner holds the value doLogon reads; the cursor goes to the end so
                // typing appends.
                deviceIdText.setText(parent.getAdapter().getItem(position).toString());
                deviceIdText.setSelection(deviceIdText.getText().length());
            }

            @Override
            public void onNothingSelected( AdapterView<?> parent )
            {

            }
        });

        deviceIdText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
            }

            @Override
            public void afterTextChanged( Editable s )
            {
                // The PIN button stays visible only while the typed ID exactly matches this
                // device's own ID and an owner PIN exists, because doLogon only swaps a PIN for
                // the stored password on the device's own ID; any other text hides it.
                if ( deviceIdText.getText() != null &&
                        deviceIdText.getText().toString().equals(SharedInstance.getDeviceID()) &&
                        ( SharedInstance.getOwnerPIN() != null && !SharedInstance.getOwnerPIN().equals("") ) )
                {
                    editPasswordPINBtn.setVisibility(View.VISIBLE);
                }
                else
                {
                    editPasswordPINBtn.setVisibility(View.GONE);
                }
            }
        });

        logonBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick( View v )
            {
                /*
                    Don't allow someone to use the device when they are on leave. So if the device ID
                    supplied for logon is on leave, then display an alert that shows a warning that
                    the Device is on leave.
                 */
                boolean onLeave =
                        SharedInstance.isDeviceOnLeave(((EditText) findViewById(R.id.deviceIDText)).getText().toString().trim());

                // The leave check uses the trimmed device ID text; when the ID is on leave,
                // logging on goes ahead only through the runnable given to the warning alert.
                if ( onLeave )
                {

                    SharedInstance.showAlert(MultiUserLogon.this, MultiUserLogon.this.getString(R.string.deviceonleavetitle)
                            , MultiUserLogon.this.getString(R.string.deviceonleavemsg)
                            , MultiUserLogon.this.getString(R.string.OK)
                            , MultiUserLogon.this.getString(R.string.CANCEL)
                            , new AlmezoRunnable()
                            {
                                @Override
                                public void run()
                                    {
                                    // Marks this as a normal request, so a failed result will
                                    // offer an early timesheet request instead of showing a plain
                                    // alert.
                                    pendingEarlyRequest = false;
                                    doLogon();
                                    }
                            }, null);
                }
                else
                {
                    pendingEarlyRequest = false;
                    doLogon();
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick( View v )
            {
                MultiUserLogon.this.finish();
            }
        });
    }

    /**
     * Becomes true only when the user accepts the early-request offer in the receiver; it decides
     * how a later failure is shown and is passed on to MultiUserDash by logonSuccess.
     */
    private boolean pendingEarlyRequest;

    /**
     * The normal, non-early logon used by the button, the keyboard Done action and the leave
     * alert.
     */
    private synchronized void doLogon()
    {
        doLogon( false );
    }

    /**
     * Checks the input, tries the timesheet cache, and either shows a cached timesheet or hands a
     * request to initiateTimesheetRequest. It is synchronized on the activity, which is a
     * different lock from the SharedInstance class lock used by initiateTimesheetRequest.
     */
    private synchronized void doLogon( boolean earlyRequest )
    {
        // While a request is outstanding, a second tap returns here without doing anything.
        if ( SharedInstance.isWaitingForTimesheet() )
        {
            return;
        }

        // The flag is set before any exit. The input, bad-password and wrong-password exits below
        // clear it again; the cached-timesheet exit leaves it set.
        SharedInstance.setIsWaitingForTimesheet(true);
        SharedInstance.setCurrentTimesheet(null);

        // Closes any earlier progress dialog. An IllegalArgumentException from cancel is logged to
        // Crashlytics rather than thrown.
        if ( logonDialog != null && logonDialog.isShowing() )
        {
            try
            {
                logonDialog.cancel();
            }
            catch ( IllegalArgumentException iae )
            {
                Crashlytics.logException(iae);
            }
        }

        // Hides the keyboard through the focused view's window token; with nothing focused there
        // is no keyboard to hide.
        View view = this.getCurrentFocus();
        if ( view != null )
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        EditText deviceIdText = (EditText) findViewById(R.id.deviceIDText);

        // Storing the field in the static reference here is what makes it reachable from the
        // receiver and from the static callbacks.
        passwordText = (EditText) findViewById(R.id.editPasswordText);

        String deviceID = deviceIdText.getText().toString();
        // The password is trimmed and passed through Tools.generateMD5FromString, while the device
        // ID is used exactly as typed, including surrounding spaces.
        String passwd = passwordText.getText().toString().trim();

        passwd = Tools.generateMD5FromString(passwd);

        if ( deviceID == null || deviceID.equals("") || passwd == null || passwd.equals("") )
        {
            Toast.makeText(this, R.string.errorlogonpass, Toast.LENGTH_LONG).show();
            SharedInstance.setIsWaitingForTimesheet(false);
            return;
        }
        // On the device's own ID only, the raw trimmed text (not its hash) is compared with the
        // owner PIN. For example, with an owner PIN of "1234", typing 1234 replaces passwd with
        // SharedInstance.getPassword(); any other text keeps the hash of what was typed.
        if ( deviceID.equals(SharedInstance.getDeviceID()) )
        {
            // This might be a cached pin, so lets check that
            String ownerPIN = SharedInstance.getOwnerPIN();
            if ( ownerPIN != null && !ownerPIN.equals("") && ownerPIN.equals(passwordText.getText().toString().trim()) )
            {
                // Replace the passwd with the cached passwd
                passwd = SharedInstance.getPassword();
            }
        }

        // This user context carries the device ID and the final password value for the cache
        // lookup, the local password check and the request.
        UserContext secUser = new UserContext(deviceID, passwd);

        boolean localAvailable = false;
        XmlTree cachedTimesheet = null;
        // Walks the cached users until the first one with the same device ID; the break stops the
        // loop after that entry, whatever its outcome.
        Set<UserContext> userList = SharedInstance.getTimesheetCacheUsers();
        if ( userList != null )
        {
            for (UserContext uc : userList)
            {
                if ( uc.getDeviceId().equals(secUser.getDeviceId()) )
                {
                    Pair<Date, XmlTree> cacheTimesheet = SharedInstance.getTimesheetFromCache(secUser);
                    // A cached user with no timesheet means a request for them is already awaiting
                    // a reply, so localAvailable tells the later request not to queue the message
                    // again.
                    if (cacheTimesheet == null)
                    {
                        // The user is cached but has no timesheet yet
                        localAvailable = true;
                    }
                    else
                    {
                        // The cached timesheet's age decides the case. An age of at most 43200
                        // keeps it, and within that an age of at most 2700 also sets
                        // localAvailable. For example, 1000 keeps it with localAvailable true,
                        // 5000 keeps it with localAvailable false, and 50000 drops the entry so a
                        // fresh request follows.
                        long time = AlmezoDateTime.timeIntervalSinceNow(cacheTimesheet.first);

                        if ( time <= 43200L )
                        {
                            if ( AlmezoDateTime.timeIntervalSinceNow(cacheTimesheet.first) <= 2700L )
                            {
                                localAvailable = true;
                            }
                            else
                            {
                                localAvailable = false;
                            }
                            // The cached timesheet is only handed over if the stored password
                            // matches the one just given; a mismatch clears the flag and the
                            // secondary user and stops.
                            if (uc.getPassword().equals(secUser.getPassword()))
                            {
                                cachedTimesheet = cacheTimesheet.second;
                            }
                            else
                            {
                                // Set alert to bad password
                                Toast.makeText(this, R.string.errorlogonpass, Toast.LENGTH_LONG).show();
                                SharedInstance.setIsWaitingForTimesheet(false);
                                SharedInstance.setSecondaryUser(null);
                                return;
                            }
                        }
                        else
                        {
                            // Remove the ones that are too old
                            SharedInstance.removeUserTimesheetCache(secUser);
                        }
                    }
                    break;
                }
            }
        }

        // Shows the cached timesheet behind a progress dialog and then removes the cache entry, so
        // the next logon for this user goes to the host. No timer is started on this path.
        if ( cachedTimesheet != null )
        {
            // Remove the other timesheets from the list, just in case the host refreshes some.
            SharedInstance.setTimesheetList(null);

            // A LinkedHashMap keeps insertion order, so the progress wheel comes before the
            // loading text. Each key is the content, and the pair's first element names the kind
            // of view to show it in.
            LinkedHashMap<String, Pair<String, Integer>> contents = new LinkedHashMap<String, Pair<String, Integer>>();
            contents.put("progresswheel", new Pair<String, Integer>("progresswheel", -1));
            contents.put(this.getString(R.string.loading), new Pair<String, Integer>("centeredtextview", -1));
            logonDialog = SharedInstance.showAlert(this, null, null, true, null, null
                                                    , null, null, contents);
            SharedInstance.handleTimesheet(cachedTimesheet, secUser, true);
            // We don't need it anymore because we have displayed it
            // next time use a server version.
            SharedInstance.removeUserTimesheetCache( secUser );
            return;
        }
        // Adding the user with a null timesheet marks them as waiting. For example, a first logon
        // adds the entry and queues the request message; a second logon before any reply finds the
        // null entry, sets localAvailable and only polls, without sending the message again.
        if ( !localAvailable )
        {
            SharedInstance.addUserTimesheetCache(secUser, null); // Wait for result
        }

        // For another device's ID the password is not checked here and the user becomes the
        // secondary user. For the device's own ID the password must equal the stored one; a
        // mismatch shows AUTHFAIL, clears the flag and removes the cache entry that may have just
        // been added.
        if ( !secUser.getDeviceId().equals(SharedInstance.getDeviceID()) )
        {
            SharedInstance.setSecondaryUser( secUser );
            // Don't check the password
        }
        else
        {
            SharedInstance.setSecondaryUser( null );
            // We're going to send it anyway so lets check that the password is correct
            if ( !passwd.equals(SharedInstance.getPassword()) )
            {
                Toast.makeText(this, R.string.AUTHFAIL, Toast.LENGTH_LONG).show();
                SharedInstance.setIsWaitingForTimesheet(false);
                SharedInstance.removeUserTimesheetCache(secUser);
                return;
            }
        }

        // force is true because the waiting flag was already set above, and without force
        // initiateTimesheetRequest would see that flag and return. localAvailable goes in as
        // alreadySent, so the request message is only queued when no request was pending.
        initiateTimesheetRequest(this, secUser, earlyRequest, true, localAvailable);
    }

    /**
     * Opens MultiUserDash with CLEAR_TOP and SINGLE_TOP, so an instance already on the back stack
     * is brought forward, with the activities above it cleared, instead of a new one being
     * stacked. The early-request state goes along as an extra.
     */
    public static void logonSuccess( Context context, boolean pendingEarlyRequest )
    {
        Intent dashIntent = new Intent(context, MultiUserDash.class);
        dashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        dashIntent.putExtra( "pendingEarlyRequest", pendingEarlyRequest );
        context.startActivity(dashIntent);
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Each return to this screen drops any leftover logon state: the waiting flag, the current
     * timesheet, the timesheet list and the secondary user. It also empties the password field.
     */
    @Override
    protected void onResume()
    {
        //set the page title and references to variables on the header bar fragment
        hFrag.setPageTitle( R.string.headings_multiuserlogon, false);

        // The receiver and notifyTimesheetReceived launch the dash through the activity registered
        // here.
        SharedInstance.setCurrentActivity(this);
        SharedInstance.activityResumed();

        super.onResume();

        SharedInstance.setIsWaitingForTimesheet(false);
        SharedInstance.setCurrentTimesheet(null);
        SharedInstance.setTimesheetList(null);
        SharedInstance.setSecondaryUser(null); // just in case
        EditText pass = (EditText) findViewById(R.id.editPasswordText);
        pass.setText("");

        // The keyboard's Done action runs the same normal logon as the button. Returning false
        // lets the default handling of the action carry on as well.
        pass.setImeActionLabel(getString(R.string.USERLOGON), EditorInfo.IME_ACTION_DONE);
        pass.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction( TextView textView, int i, KeyEvent keyEvent )
            {
                if ( i == EditorInfo.IME_ACTION_DONE )
                {
                    pendingEarlyRequest = false;
                    doLogon();
                }
                return false;
            }
        });

        // The message count in the connection bar is only shown once that fragment has created its
        // view.
        if ( cFrag != null )
        {
            View v = cFrag.getView();
            if ( v != null )
            {
                v.findViewById(R.id.connectionMsgCount).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Leaving the screen stops polling and cancels the progress dialog. When that dialog came from
     * initiateTimesheetRequest, its cancel listener also clears the timer, the waiting flag and
     * the password field.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        SharedInstance.activityPaused();
        if ( logonTimer != null )
        {
            logonTimer.cancel();
        }
        try
        {
            if ( this.logonDialog != null && this.logonDialog.isShowing() )
            {
                this.logonDialog.cancel();
            }
        }
        catch ( IllegalArgumentException iae )
        {
            Crashlytics.logException(iae);
        }
    }

    /**
     * Both fragments go into the same container under fixed tags, and onCreate relies on those
     * tags to find them again after recreation.
     */
    public void addHeaderBarFrag()
    {
        FragmentTransaction transaction = manager.beginTransaction();

        //add the fragment
        transaction.add(R.id.container, hFrag, "headerBar");

        //commit transaction
        transaction.commit();
    }

    public void addConnectionBarFrag()
    {
        FragmentTransaction transaction = manager.beginTransaction();

        //add the fragment
        transaction.add(R.id.container, cFrag, "connectionBar");

        //commit transaction
        transaction.commit();
    }

    /**
     * A "trigger" extra carries the result of a timesheet request; a "notify" extra carries other
     * notices about it. A trigger is only acted on while the progress dialog is showing, so a
     * result that arrives after the dialog is gone is ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            Bundle extras = intent.getExtras();

            if ( intent.hasExtra("trigger") )
            {
                Log.v("MultiUser-Listener", "Trigger");
                String trigger = intent.getStringExtra("trigger");

                if ( mActivity == null )
                {
                    return;
                }

                // The password is saved before the dialog is cancelled, because the dialog's
                // cancel listener empties the field and an accepted early request has to put it
                // back.
                String passwordStore = passwordText.getText().toString();

                //close the progress screen
                if ( logonDialog != null && logonDialog.isShowing() )
                {
                    try
                    {
                        logonDialog.cancel();
                    }
                    catch ( IllegalArgumentException iae )
                    {
                        Crashlytics.logException(iae);
                    }

                    // On success the dash opens and the new timesheet's cache entry is removed. A
                    // fresh UserContext stands for the device's own user when there is no
                    // secondary user.
                    if ( trigger.equals("success") )
                    {
                        // Go to multiuser dash
                        logonSuccess(SharedInstance.getCurrentActivity(), pendingEarlyRequest);
                        // Remove the timesheet the user has only just got. They'll get another if they switch users
                        UserContext uc = SharedInstance.getSecondaryUser() == null ? new UserContext() : SharedInstance.getSecondaryUser();
                        SharedInstance.removeUserTimesheetCache( uc );

                    }
                    else
                    {
                        // On failure the waiting flag, the cache entry and the secondary user are
                        // all cleared, so a later attempt starts from nothing.
                        SharedInstance.setIsWaitingForTimesheet(false);
                        // Remove the user from the timesheet cache
                        UserContext uc = SharedInstance.getSecondaryUser() == null ? new UserContext() : SharedInstance.getSecondaryUser();
                        SharedInstance.removeUserTimesheetCache( uc );
                        SharedInstance.setSecondaryUser(null);

                        // Display an alert box of the build in type
                        if ( pendingEarlyRequest )
                        {
                            // A failure of a request that was already early only shows the host's
                            // title and message. Otherwise the message is extended with a prompt,
                            // and YES requests the timesheet early.
                            SharedInstance.ShowAlert(intent.getStringExtra("title")
                                    , intent.getStringExtra("message") ,false);
                        }
                        else
                        {
                            String msg = intent.getStringExtra("message") + "\n\n"
                                    + SharedInstance.getCurrentActivity().getResources().getString(R.string.earlyTimesheetRequest);
                            // This time include an option to request early timesheet
                            // restart request if accepted
                            SharedInstance.showAlert(MultiUserLogon.this, intent.getStringExtra("title"),
                                                       msg, getString(R.string.YES), getString(R.string.NO),
                                                       new AlmezoRunnable()
                                                       {
                                                           @Override
                                                           public void run()
                                                           {
                                                               // Repopulate the password
                                                               passwordText.setText(passwordStore);
                                                               // doLogon(true) runs the whole logon again. Because
                                                               // the cache entry was removed above, it queues a new
                                                               // request message with the early flag set.
                                                               pendingEarlyRequest = true;
                                                               doLogon(true);
                                                           }
                                                       }, null);
                        }
                    }
                }
            }
            else if ( extras != null && extras.get("notify") != null )
            {
                // Every notice clears the secondary user. Only "secondarypasswordincorrect" also
                // drops that user's cache entry and cancels the dialog, whose cancel listener then
                // clears the waiting flag.
                String notify = (String) extras.get("notify");
                UserContext secondaryUser = Tools.fromJson(extras.getString("userContext"), UserContext.class);

                SharedInstance.setSecondaryUser(null);

                if ( notify.equals("secondarypasswordincorrect") )
                {
                    SharedInstance.removeUserTimesheetCache(secondaryUser);
                    // Remove the throbber
                    try
                    {
                        if ( logonDialog != null )
                        {
                            logonDialog.cancel();
                        }
                    }
                    catch ( IllegalArgumentException iae )
                    {
                        Crashlytics.logException(iae);
                    }
                }
            }
        }
    };


    /**
     * Passes force as false, so this overload does nothing while another request is already
     * waiting.
     */
    public static void initiateTimesheetRequest( final Activity ctxActivity
            , final UserContext secUser, final boolean earlyRequest
            , final boolean alreadySent )
    {
        initiateTimesheetRequest( ctxActivity, secUser, earlyRequest, false, alreadySent );
    }

    /**
     * Locking on the SharedInstance class makes the check and set of the waiting flag one step for
     * any code that holds the same lock.
     */
    public static void initiateTimesheetRequest( final Activity ctxActivity
                                     , final UserContext secUser, final boolean earlyRequest
                                     , boolean force, final boolean alreadySent
    )
    {
        synchronized ( SharedInstance.class )
        {
            if ( !force && SharedInstance.isWaitingForTimesheet() )
            {
                return;
            }
            SharedInstance.setIsWaitingForTimesheet(true);
            SharedInstance.setCurrentTimesheet(null); // Make sure another thread isn't going
            // through to the dash

            logonTimerCount = 0;

            // The tick count starts at zero for each request. java.util.Timer counts in
            // milliseconds, so the task first runs 3 s after the start and then every 3 s. The
            // ticks at 3 s through 30 s each raise the count, reaching 10, and poll for a reply;
            // the tick at 33 s finds 10 and reports the failure.
            logonTimer = new Timer();
            logonTimer.schedule(new TimerTask()
            {
                public void run()
                {
                    //only run this if is less than certain check times
                    if ( logonTimerCount >= 10 )
                    {
                        // TimerTask runs on the timer's own thread, so the query, the toasts and
                        // the alert are moved to the UI thread.
                        ctxActivity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Reads only the oldest unsent message, the one with sendStatus 0
                                // and the lowest messagePK. If it was queued more than 15 ago, as
                                // measured by timeIntervalSinceNow, the outgoing queue is taken to
                                // be stalled.
                                Cursor messages = new Cursor(SharedInstance.getDb()
                                        .rawQuery("SELECT * FROM MessageQueue WHERE sendStatus = 0 ORDER BY messagePK ASC LIMIT 1", null));
                                messages.moveToFirst();
                                boolean inStatus = false;
                                if ( messages.getCount() > 0 )
                                {
                                    String time = messages.getString(messages.getColumnIndex("timeStamp"));
                                    Date timestamp = AlmezoDateTime.generateDateFromTimestamp(time);
                                    long interval = AlmezoDateTime.timeIntervalSinceNow(timestamp);
                                    if ( interval > 15L )
                                    {
                                        inStatus = true;
                                    }
                                }
                                // The cursor is closed whether or not a row was found.
                                messages.close();
                                if ( inStatus )
                                {
                                    // A stalled queue is reported as a connection error, and a LOW
                                    // severity device error message is queued as well.
                                    SharedInstance.showAlert(ctxActivity,
                                                               ctxActivity.getString(R.string.ERROR_TITLE),
                                                               ctxActivity.getString(R.string
                                                                                            .errorpendingtimesheetnocomms)
                                            , ctxActivity.getString(R.string.OK), null
                                            , null, null);
                                    MessageGenerator.addToMessageQueue(MessageGenerator.generateFieldDeviceErrorMessage("Connectivity error" +
                                                                                                                               " when " +
                                                                                                                               "performing " +
                                                                                                                               "timesheet " +
                                                                                                                               "signoff", Severity.LOW));
                                }
                                else
                                {
                                    // With no stall, the toast depends on whether this request had
                                    // already been sent earlier or was sent by this call.
                                    if ( alreadySent )
                                    {
                                        // Already sent it and it didn't come down so
                                        // get them to try logging off and back in
                                        Toast
                                                .makeText(ctxActivity,
                                                                ctxActivity.getString(R.string.errorpendingtimesheet),
                                                                Toast.LENGTH_LONG)
                                                .show();
                                    }
                                    else
                                    {
                                        Toast.makeText(ctxActivity,
                                                         ctxActivity.getString(R.string
                                                    .errordownloadtimesheet),
                                                 Toast.LENGTH_LONG).show();
                                    }
                                }
                                SharedInstance.setSecondaryUser(null); // Just in case
                            }
                        });

                        //close the progress screen
                        try
                        {
                            // Cancelling the dialog here fires its cancel listener, which also
                            // cancels this timer and clears the waiting flag.
                            if ( logonDialog != null && logonDialog.isShowing() )
                            {
                                logonDialog.cancel();
                            }
                        }
                        catch ( IllegalArgumentException iae )
                        {
                            Crashlytics.logException(iae);
                        }
                    }
                    else
                    {
                        // Each tick below the limit counts itself and queues one more receive for
                        // the user.
                        logonTimerCount++;
                        //queue an automatic receive
                        SharedInstance.queueReceive( secUser );
                    }
                }
            }, 3000L, 3000L);

            //display progress screen and lock the interface
            LinkedHashMap<String, Pair<String, Integer>> contents = new LinkedHashMap<String, Pair<String, Integer>>();
            // The progress dialog is shown after the timer is scheduled, using the same two
            // ordered entries as the cached-timesheet path.
            contents.put("progresswheel", new Pair<String, Integer>("progresswheel", -1));
            contents.put(ctxActivity.getString(R.string.loading)
                                           , new Pair<String, Integer>("centeredtextview", -1));
            logonDialog = SharedInstance.showAlert(ctxActivity, null, null, true, null, null
                                                    , null, null, contents);
            if ( logonDialog != null )
            {
                // The single cleanup point: every cancel, whether from the receiver, onPause, the
                // timer or the user, nulls the dialog and the timer, clears the waiting flag and
                // empties the password field.
                logonDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel( DialogInterface dialog )
                    {
                        logonDialog = null;
                        if ( logonTimer != null )
                        {
                            logonTimer.cancel();
                        }
                        logonTimer = null;
                        SharedInstance.setIsWaitingForTimesheet(false);
                        if ( passwordText != null )
                        {
                            passwordText.setText("");
                        }
                    }
                });
            }

            if ( !alreadySent )
            {
                // The request message is only queued when it has not been sent already; a receive
                // is queued in both cases.
                MessageGenerator.addToMessageQueue(MessageGenerator
                                                           .generateTimesheetRequest(secUser
                                                           , earlyRequest), secUser);
            }
            //queue an automatic receive
            SharedInstance.queueReceive( secUser );

            // Send the location services request
            Bundle data = new Bundle();
            // A location request goes to the GPS thread alongside the timesheet request, tagged
            // with this screen's trigger ID, a request timestamp and the user context as JSON.
            data.putString("LBSType", "LBSUpdateTimer"); //this is used to set the lbs message type
            data.putString("TriggerID", "MultiUserLogon");
            data.putString("RequestedTimestamp", AlmezoDateTime.generateTimeStamp());
            data.putSerializable("UserContext", Tools.toJSON(secUser) );

            SharedInstance.fireThread(ThreadIdentifier.GPSThread, GPSAction.REQUEST_LOCATION.intValue(), data);

            SharedInstance.systemActionPerformed( "MultiLogon" );
        }
    }


    /*
        Handles a timesheet result outside of this screen's own receiver, managing the shared
        logon timer and dialog.
     */
    public static void notifyTimesheetReceived(Intent intent, boolean pendingEarlyRequest)
    {
        // Mirrors this screen's receiver for cases where no instance of it is handling the
        // broadcast. It uses SharedInstance's current activity, checks the static password field
        // for null, and takes the early-request state as a parameter rather than reading the
        // field.
        Bundle extras = intent.getExtras();
        if ( intent.hasExtra("trigger") )
        {
            Log.v("MultiUser-Listener", "Trigger");
            String trigger = intent.getStringExtra("trigger");
            Activity activity;

            activity = SharedInstance.getCurrentActivity();
            if ( activity == null )
            {
                return;
            }

            String passwordStore = null;
            // Saved before the dialog is cancelled, because its cancel listener empties the field.
            if (passwordText != null )
            {
                passwordStore = passwordText.getText().toString();
            }

            //close the progress screen
            if ( logonDialog != null && logonDialog.isShowing() )
            {
                try
                {
                    // As in the receiver, a result only counts while the progress dialog is still
                    // showing.
                    logonDialog.cancel();
                }
                catch ( IllegalArgumentException iae )
                {
                    Crashlytics.logException(iae);
                }

                // Unlike the receiver, success here leaves the user's timesheet cache entry in
                // place.
                if ( trigger.equals("success") )
                {
                    // Go to multiuser dash
                    logonSuccess(SharedInstance.getCurrentActivity(), pendingEarlyRequest);
                }
                else
                {
                    // The user the timesheet was for, so an early request goes for him again
                    final UserContext secUser = SharedInstance.getSecondaryUser();
                    // The secondary user is captured before it is cleared, so that an accepted
                    // early request goes out for the same user.
                    SharedInstance.setSecondaryUser(null);
                    SharedInstance.setIsWaitingForTimesheet(false);

                    // Display an alert box of the build in type
                    if ( pendingEarlyRequest )
                    {
                        // A failure of an early request only shows the host's title and message;
                        // otherwise the early-request prompt is appended.
                        SharedInstance.ShowAlert(intent.getStringExtra("title")
                                , intent.getStringExtra("message") ,false);
                    }
                    else
                    {
                        String msg = intent.getStringExtra("message") + "\n\n"
                                + SharedInstance.getCurrentActivity().getResources().getString(R.string.earlyTimesheetRequest);
                        // This time include an option to request early timesheet
                        // restart request if accepted
                        final String passwordStore_final = passwordStore;
                        SharedInstance.showAlert(activity, intent.getStringExtra("title"),
                                msg, activity.getString(R.string.YES), activity.getString(R.string.NO),
                                new AlmezoRunnable() {
                                    @Override
                                    public void run() {
                                        // Repopulate the password
                                        if ( passwordText != null )
                                        {
                                            passwordText.setText(passwordStore_final);
                                        }
                                        // Send the early request, as the screen's own receiver does
                                        SharedInstance.setSecondaryUser(secUser);
                                        // Calls the four-argument overload, which does not force,
                                        // with early set and alreadySent false. It passes the
                                        // waiting check because the flag was cleared above, and it
                                        // always queues a new request message. A missing secondary
                                        // user becomes a fresh UserContext for the device's own
                                        // user.
                                        initiateTimesheetRequest(activity, secUser == null ? new UserContext() : secUser, true, false);
                                    }
                                }, null);
                    }
                }
            }
        }
        else if ( extras != null && extras.get("notify") != null )
        {
            String notify = (String) extras.get("notify");

            // Every notice clears the secondary user. Unlike the receiver, this path does not read
            // the user context from the extras or touch the cache.
            SharedInstance.setSecondaryUser(null);

            if ( notify.equals("secondarypasswordincorrect") )
            {
                // Remove the throbber
                try
                {
                    // Cancelling the dialog runs its cancel listener, which clears the timer and
                    // the waiting flag.
                    if ( logonDialog != null )
                    {
                        logonDialog.cancel();
                    }
                }
                catch ( IllegalArgumentException iae )
                {
                    Crashlytics.logException(iae);
                }
            }
        }
    }
}
