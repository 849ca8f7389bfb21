/*
 * Shows the pending timesheets of the secondary user from SharedInstance, and lets that user
 * request an early timesheet or log out. onCreate sets the theme, attaches or recovers the header
 * and connection bar fragments, fills the list adapter and registers a local broadcast receiver.
 * The early-timesheet menu action shows a progress dialog, starts a 20 second timeout and queues a
 * request. An incoming "timesheetListUpdate" broadcast cancels both, refreshes the list and
 * disables the menu action. The dialog and timer fields are shared by the menu handler, the
 * timeout task and the receiver, and each one clears what it cancels.
 */
package com.almezo.app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.objects.Timesheet;
import com.almezo.objects.UserContext;
import com.almezo.util.MessageGenerator;
import com.almezo.util.PendingTimesheetListAdapter;
import com.almezo.util.SharedInstance;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MultiUserDash extends AppCompatActivity {
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;
    FragmentManager manager = getSupportFragmentManager();
    /**
     * Title resource applied to the header fragment on every onResume.
     */
    static final int PAGETITLE_RESOURCE = R.string.headings_multiuserlogon;
    UserContext currentUser;
    AlertDialog earlyTimesheetDialog;
    /**
     * Handle to the pending 20 second timeout, kept so the receiver can cancel it when a reply
     * arrives first.
     */
    ScheduledFuture earlyTimesheetTimer;
    /**
     * When true, the early-timesheet menu item is disabled; it starts from the launching intent's
     * "pendingEarlyRequest" extra and becomes true after any update broadcast.
     */
    private boolean earlySignoffEnabled;
    PendingTimesheetListAdapter mPendingTimesheetListAdapter;

    /**
     * Registered in onCreate for the "AlmezoActivityCall" action and unregistered in onDestroy, so
     * it receives only while this activity exists.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose "call" extra is "timesheetListUpdate" are handled; others on
            // the "AlmezoActivityCall" action are ignored. An intent without the extra never
            // reaches equals, so a missing extra is not a null dereference here.
            if (intent.hasExtra("call") && intent.getStringExtra("call").equals("timesheetListUpdate")) {
                // Closing the progress dialog and cancelling the timeout keeps the timeout's error
                // message from appearing after the reply has already arrived.
                if (earlyTimesheetDialog != null) {
                    earlyTimesheetDialog.cancel();
                    earlyTimesheetDialog = null;
                }
                if (earlyTimesheetTimer != null) {
                    earlyTimesheetTimer.cancel(true);
                    earlyTimesheetTimer = null;
                }
                // The list is captured before the refresh so the new contents can be compared
                // against it.
                List<Timesheet> tempList = mPendingTimesheetListAdapter.getList();
                mPendingTimesheetListAdapter.refreshDataView();
                boolean updated=false;
                // For example, if the list was [A, B] and is [A, B, C] after the refresh, C is not
                // in the earlier list, so updated becomes true; if it is [A] after the refresh,
                // nothing is new and the no-update message is shown.
                for (Timesheet t : mPendingTimesheetListAdapter.getList()) {
                    if (!tempList.contains(t))
                        updated=true;
                }
                // Set whether or not anything new arrived, so the menu item is disabled the next
                // time the menu is prepared.
                earlySignoffEnabled = true;
                if (updated) {
                    mPendingTimesheetListAdapter.notifyDataSetChanged();
                    SharedInstance.displayStatusMessage(getString(R.string.earlyTimesheet_enabled));
                }
                else
                    SharedInstance.displayStatusMessage(getString(R.string.earlyTimesheet_noupdate));

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView for the larger font to
        // apply.
        String font = SharedInstance.getFont();
        if (font != null && font.equals("Large"))
            setTheme(R.style.Theme_Light_BigFont);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_user_dash);

        earlySignoffEnabled = getIntent().getBooleanExtra("pendingEarlyRequest", false);

        // On a first launch neither tagged fragment exists, so both are created; after recreation
        // the manager has restored them, and they are looked up by tag instead of being added a
        // second time.
        if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null) {
            //Create HF and add to manager
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();
            //Create CF and add to manager
            cFrag = new ConnectionBarFragment();
            Bundle connectionParams = new Bundle();
            // Gives the connection bar the id of this screen's root view through the "viewid"
            // argument.
            connectionParams.putInt("viewid", R.id.dashscreen);
            cFrag.setArguments(connectionParams);
            addConnectionBarFrag();

        } else {
            //Handle fragment re-creation stuff
            hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
        }

        // Falls back to an empty UserContext so that later requests and queue calls never receive
        // a null user.
        currentUser = SharedInstance.getSecondaryUser();
        if (currentUser == null)
            currentUser = new UserContext();

        //setup listadapter
        ListView v = findViewById(R.id.pendingList);
        mPendingTimesheetListAdapter = new PendingTimesheetListAdapter(getLayoutInflater(), this);
        v.setAdapter(mPendingTimesheetListAdapter);

        //refresh list
        mPendingTimesheetListAdapter.refreshDataView();

        //register message handler
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("AlmezoActivityCall"));

        if (mPendingTimesheetListAdapter.getCount() > 0) {
            List<Timesheet> list = mPendingTimesheetListAdapter.getDataForListView();
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            // A timesheet not starting at midnight indicates a timezone mismatch
            for (Timesheet t : list) {
                // A start such as 09:30 formats as "09:30", not "00:00", which raises the notice;
                // the break limits it to one alert however many timesheets differ.
                if (!df.format(t.getStart()).equals("00:00")) {
                    SharedInstance.ShowAlert(getString(R.string.NOTICE), getString(R.string.timesheet_timezone_mismatch), false);
                    break;
                }
            }
        }

        // With exactly one pending timesheet, it becomes the current timesheet and TimesheetView
        // opens at once, leaving this activity underneath it.
        if(mPendingTimesheetListAdapter.getCount() == 1) {
            SharedInstance.setCurrentTimesheet(mPendingTimesheetListAdapter.getItem(0));
            Intent intent = new Intent(this,TimesheetView.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        // hFrag is set in every onCreate path before onResume runs, so the header title can be set
        // here.
        hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
        SharedInstance.setCurrentActivity(this);
        SharedInstance.activityResumed();
        super.onResume();
        if (cFrag != null) {
            // getView returns null until the fragment's view has been created, hence the check
            // before the message count is shown.
            View cFragmentRootView = cFrag.getView();
            if (cFragmentRootView != null) {
                cFragmentRootView.findViewById(R.id.connectionMsgCount).setVisibility(android.view.View.VISIBLE);
            }
        }
        mPendingTimesheetListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedInstance.activityPaused();
    }

    public void addHeaderBarFrag() {
        FragmentTransaction transaction = manager.beginTransaction();
        // Both fragments go into the same container, and the tags given here are what onCreate
        // searches for after recreation.
        transaction.add(R.id.container, hFrag, "headerBar");
        transaction.commit();
    }

    public void addConnectionBarFrag() {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.container, cFrag, "connectionBar");
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.earlyTimesheet);
        // onPrepareOptionsMenu runs each time the menu is shown, so the enabled state follows the
        // current earlySignoffEnabled value.
        item.setEnabled(!earlySignoffEnabled)
            .setVisible(true)
            .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    LinkedHashMap<String, Pair<String, Integer>> specialLayoutOptions = new LinkedHashMap<String, Pair<String, Integer>>();
                    // Passes a single layout option, "progresswheel" bound to R.id.input, under a
                    // null key, to the otherwise empty dialog.
                    specialLayoutOptions.put(null, new Pair<String,Integer>("progresswheel", R.id.input));
                    earlyTimesheetDialog = SharedInstance.showAlert(MultiUserDash.this, null, null, true, null, null, null, null, specialLayoutOptions);
                    // If no update broadcast arrives within 20 seconds, this task closes the
                    // progress dialog and shows the error message; the receiver cancels the task
                    // when a reply comes first.
                    earlyTimesheetTimer = SharedInstance.scheduleTask(new Runnable() {
                        @Override
                        public void run() {
                            if (earlyTimesheetDialog != null) {
                                earlyTimesheetDialog.cancel();
                                earlyTimesheetDialog = null;
                            }
                            SharedInstance.displayStatusMessage(getString(R.string.earlyTimesheetError));
                        }
                    }, 20, TimeUnit.SECONDS);
                    // The request is queued first, then the consumer thread is fired and a receive
                    // is queued for the same user.
                    MessageGenerator.addToMessageQueue(MessageGenerator.generateTimesheetRequest(currentUser,true),currentUser);
                    SharedInstance.fireThread(ThreadIdentifier.ConsumerThread, -1);
                    SharedInstance.queueReceive(currentUser);
                    return true;
                }
            });

        item = menu.findItem(R.id.multiLogout);
        item.setEnabled(true)
            .setVisible(true)
            .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    // If any pending timesheet is not complete, the user must confirm before
                    // logging out; otherwise logout happens at once.
                    if(!(mPendingTimesheetListAdapter.areAllComplete())) {
                        promptLogout();
                    } else {
                        doLogout();
                    }
                    return true;
                }
            });

        return true;
    }

    private void doLogout() {
        // The logging-out toast is shown only when no checker user is set.
        if (SharedInstance.getCheckerUser() == null)
            Toast.makeText(this, R.string.LOGGINGOUT, Toast.LENGTH_LONG).show();

        // Clearing the secondary user before finishing means a later getSecondaryUser call falls
        // back to a fresh UserContext.
        SharedInstance.setSecondaryUser(null);
        finish();
    }

    private void promptLogout() {
        String message = getResources().getString(R.string.multilogout_message);
        // When a checker user is present, the confirmation uses the checker-specific message.
        if (SharedInstance.getCheckerUser() != null)
            message = getResources().getString(R.string.multilogout_checker_message);

        SharedInstance.showAlert   ( this, getResources().getString(R.string.multilogout_title)
                , message
                , getResources().getString(R.string.YES), getResources().getString(R.string.CANCEL)
                , new AlmezoRunnable() {
                    @Override
                    public void run() {
                        doLogout();
                    }}
                , null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The first back press is routed through the logout confirmation, and returning true
        // suppresses the default back handling; auto-repeated key events go to the default
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            promptLogout();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
