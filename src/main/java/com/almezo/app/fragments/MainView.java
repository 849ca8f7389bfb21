/*
 * Runs the main time-clock screen. It shows clock-in/out, break, change-task and history buttons
 * whose icons, labels and clickability follow the current user's state. In checker mode it also
 * shows a list of checker users, who unlock those buttons with a PIN. A tap first passes the GPS
 * gate in canPerformActions, then may go through PhotoCapture and a task or break selection
 * activity. onActivityResult reads each returned result and asks SharedInstance to do the clock or
 * break action. Other components drive refreshes through a local broadcast receiver, and two
 * scheduled timers (screen saver, checker idle) are re-armed by touches. Most state lives in
 * SharedInstance and the local database, and mView must be set in onActivityCreated before any
 * layout or list method runs.
 */
package com.almezo.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.almezo.app.CheckerBreakSelect;
import com.almezo.app.CheckerTaskSelect;
import com.almezo.app.ConnectionBarFragment;
import com.almezo.app.HeaderBarFragment;
import com.almezo.app.MainActivity;
import com.almezo.app.MultiUserDash;
import com.almezo.app.PhotoCapture;
import com.almezo.app.R;
import com.almezo.app.ScreenSaver;
import com.almezo.app.SettingsActivity;
import com.almezo.app.TakeBreakActivity;
import com.almezo.app.TaskInfoSelect;
import com.almezo.app.TaskSelectActivity;
import com.almezo.app.TeamActionSelect;
import com.almezo.app.Traveldash;
import com.almezo.app.TriggerSets;
import com.almezo.app.ViewHistory;
import com.almezo.app.db.DatabaseManager;
import com.almezo.app.objects.Job;
import com.almezo.enumerations.CheckerAuthState;
import com.almezo.enumerations.CheckerSortOrder;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.enumerations.UserState;
import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.objects.ServiceMessage;
import com.almezo.objects.UserContext;
import com.almezo.services.BackgroundService;
import com.almezo.util.ActivityCode;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.Log;
import com.almezo.util.MessageGenerator;
import com.almezo.util.RuleContext;
import com.almezo.util.RuleContextObject;
import com.almezo.util.RuleHandler;
import com.almezo.util.SharedInstance;
import com.almezo.util.SimpleArrayAdapter;
import com.almezo.util.TableObjects.ConfigTableObject;
import com.almezo.util.TableObjects.CustomLabelTableObject;
import com.almezo.util.TableObjects.TeamMemberObject;
import com.almezo.util.TeamActionsAdapter;
import com.almezo.util.Tools;
import com.almezo.util.UserSettings;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MainView extends Fragment {

    /**
     * Taken in onCreate, before super.onCreate runs. It is used to add the header and connection
     * bar fragments and to find them again by their tags "headerBar" and "connectionBar".
     */
    FragmentManager fManager;
    /**
     * Assigned in setLayoutUI, either newly created or found by tag. Many methods call
     * cFrag.updateConnectionBar or updateJobTime, so they rely on setLayoutUI having run first.
     */
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;
    private Activity mActivity;
    /**
     * Caches the inflated layout so onCreateView hands back the same view tree if the framework
     * asks again.
     */
    private View mRootView;
    /**
     * Set from getView in onActivityCreated; every findViewById in this fragment goes through it,
     * so view lookups fail if they run before that point.
     */
    private View mView;
    /**
     * Rows for the checker ListView, one map per user, holding string values under display,
     * deviceID, authStatus and state. The adapter is built over this same list object, so
     * refreshCheckerList clears and refills it in place rather than replacing it.
     */
    private ArrayList<HashMap<String, String>> checkerList;
    /**
     * Maps a deviceID to the UserContext built for that row; list clicks and PIN lookups resolve
     * users through it. refreshCheckerList adds or replaces entries and nothing here removes them,
     * so it can hold users filtered out of the current list.
     */
    private HashMap<String, UserContext> checkerUsers;
    private SimpleArrayAdapter checkerAdapter;
    private Menu mMenu;
    private Button
            btnStatusClockIn,
            btnStatusBreakTime,
            btnChangeTask,
            btnViewHistory,
            checkerChangeBtn,
            onlyFormsBtn;
    private LinearLayout mainBtnContainer, onlyFormsLayout;
    /**
     * Pending screen-saver task from resetScreenSaverTimer, cancelled by cancelScreenSaverTimer.
     */
    private ScheduledFuture screenSaverTimer = null;
    /**
     * Pending task that sends a logged-in checker back to the list after one idle minute; see
     * resetCheckerIdleTimer.
     */
    private ScheduledFuture checkerIdleTimer = null;
    /**
     * The PIN dialog shown last, from either the PIN button or a list tap. The screen-saver task
     * reads it so it does not cover an open PIN prompt.
     */
    private AlertDialog verifyPinPopup;

    boolean connectionTimerActive = false;
    /**
     * Debounce handle for the checker search box; initCheckerSearchTimer cancels it before
     * scheduling a new refresh.
     */
    ScheduledFuture checkerSearchTimer;
    boolean isAuthenticationAlertShown = false;
    /**
     * Created in onActivityCreated; onResume reads its size after the first launch, so it must
     * exist before then.
     */
    private ArrayList<String> alertCache;
    /**
     * Toggled by the list button. When PIN login and list hiding are both on, true shows the user
     * list and false shows only the PIN box. showScreenSaver resets it to false.
     */
    private boolean pinDisplayList = false;
    /**
     * True on a fresh create and false once the fragment was restored from saved state, paused or
     * stopped. While true, onResume skips the alert, restoreState and team prompt steps, because
     * onActivityCreated has just run initState, which already calls restoreState.
     */
    private boolean didJustLaunchActivity=true;

    /**
     * Serializes broadcast handling so two calls cannot run their UI and state updates
     * interleaved.
     */
    private Object BroadcastLock = new Object();
    /**
     * Handles local broadcasts with action "AlmezoActivityCall", registered in onCreate and
     * unregistered in onDestroy. A "call" extra picks one UI or state action by name; otherwise a
     * "tabledownloadreceived" extra reports a finished table download by name.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                synchronized (BroadcastLock) {
                    if (bundle.get("call") != null) {
                        String call = (String) bundle.get("call");
                        if (call.equals("checkEnabled")) {
                            checkEnabled();
                        } else if (call.equals("refreshCheckerList")) {
                            refreshCheckerList();
                            // The connection bar is refreshed after the list so it shows the
                            // checker state just reloaded.
                            cFrag.updateConnectionBar();
                        } else if (call.equals("checkTeamForTaskChange")) {
                            // The query runs on every such broadcast, but the prompt only shows
                            // while the fragment is visible. Otherwise the list waits in the
                            // field, and onResume's call to checkTeamForTaskChange shows it later.
                            teamForTaskChangeMembers = (ArrayList<TeamActionsAdapter.teamMember>) TeamActionsAdapter.getDataFromQuery("SELECT * FROM TeamMemberStatus WHERE status = 'clockIn'");
                            if (isVisible()) {
                                checkTeamForTaskChange();
                            }
                        } else if (call.equals("checkerEnabled")) {
                            // Only acts when no checker is set. A blank UserContext is stored
                            // first, and showCheckerList then clears it back to null when checker
                            // mode is enabled. If checker mode is off, showCheckerList returns at
                            // once and the blank context stays.
                            if (SharedInstance.getCheckerUser() == null) {
                                SharedInstance.setCheckerUser(new UserContext());
                                showCheckerList();
                                cFrag.updateConnectionBar();
                            }
                        } else if (call.equals("initState")) {
                            initState();
                        } else if (call.equals("updateMainView")) {
                            updateAllActionItems();
                            cFrag.updateConnectionBar();
                        } else if (call.equals("checkerClockOutTaskAttr")) {
                            // Opens task-attribute entry flagged as a clock-out check; an OK
                            // result clocks out in onActivityResult.
                            navigateActionItems(null, ActivityCode.ACTIVITY_ADDTASKINFO_TASKATTRIBUTES, "clockOut");
                        } else if (call.equals("refreshMainView")) {
                            // Job time is refreshed before the buttons and saved state, so the
                            // saved state matches what is displayed.
                            cFrag.updateJobTime();
                            updateAllActionItems();
                            SharedInstance.saveState();
                            resetMenuOptions();
                            cFrag.updateConnectionBar();
                        } else if (call.equals("systemJobResume")) {
                            // A system resume ends the break through the same path as a user's
                            // end-break: SharedInstance first, then the UI refreshes.
                            endBreak();
                        } else if (call.equals("passwordincorrect")) {
                            SharedInstance.logonWaitAuthError();
                        } else if (call.equals("checkerpasswordincorrect")) {
                            SharedInstance.logonWaitAuthError();
                        } else if (call.equals("logonresponsereceived")) {
                            SharedInstance.activateDownloadingDataNotif();
                        } else if (call.equals("forceLogonClockIn")) {
                            // Starts clock-in with the on-leave check on, so an on-leave device
                            // still gets its confirmation prompt.
                            initiateClockIn(null);
                        }

                        // This check comes after the dispatch above and nothing follows it in the
                        // block, so it has no effect on the call already handled.
                        if (mActivity == null) {
                            return;
                        }

                    } else if (bundle.get("tabledownloadreceived") != null) {
                        // Table download notices arrive without a "call" extra and are passed on
                        // by table name.
                        SharedInstance.receivedTable((String)bundle.get("tabledownloadreceived"));
                    }
                }
            }
        }
    };

    /**
     * Runs when the enabled state may have changed. If enabled, it starts the background service
     * when none is running, initializes it with true and hides the validate-time menu item. In
     * every case it then dismisses the time-wait dialog and reruns initState, which handles the
     * disabled case itself.
     */
    public void checkEnabled() {

        if (SharedInstance.isEnabled()) {
            if (SharedInstance.backgroundService == null) {
                SharedInstance.startService(mActivity.getApplicationContext());
            }
            SharedInstance.serviceInit(true);
            if (mMenu != null) {
                mMenu.findItem(R.id.menu_validatetime).setVisible(false).setEnabled(false);
            }
        }
        SharedInstance.dismissTimeWaitDialog();
        initState();
    }

    /**
     * Clocked-in team members waiting for the auto-change-task prompt; filled by the broadcast
     * receiver and used once by checkTeamForTaskChange.
     */
    private ArrayList<TeamActionsAdapter.teamMember> teamForTaskChangeMembers = null;

    /**
     * Shows the pending team prompt at most once. The list is copied and the field set to null
     * before the alert, so a later call from onResume finds nothing. The message is the prompt
     * text followed by one member name per line. YES marks every listed member selected with
     * status "changeTask" and hands them to TeamActionSelect.updateTeamMembers; NO passes a null
     * action, so nothing changes.
     */
    public void checkTeamForTaskChange() {
        if (teamForTaskChangeMembers != null && teamForTaskChangeMembers.size() > 0) {
            final ArrayList<TeamActionsAdapter.teamMember> members = teamForTaskChangeMembers;
            teamForTaskChangeMembers = null;

            String alertMsg = mActivity.getString(R.string.team_autochangetask) + "\n";
            for (TeamActionsAdapter.teamMember member : members) {
                alertMsg += "\n" + member.memberName;
            }
            SharedInstance.showAlert(mActivity, mActivity.getString(R.string.NOTICE), alertMsg, mActivity.getString(R.string.YES), mActivity.getString(R.string.NO), new AlmezoRunnable() {
                @Override
                public void run() {
                    for (TeamActionsAdapter.teamMember tm: members) {
                        tm.isSelected = true;
                        tm.selectedStatus = "changeTask";
                    }

                    TeamActionSelect.updateTeamMembers(members);
                }
            }, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so broadcasts stop reaching a
        // destroyed fragment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle savedInstanceState) {
        // Returns the cached tree when it exists, so one fragment instance inflates main_view at
        // most once.
        if (mRootView != null) {
            return mRootView;
        } else {
            mRootView = i.inflate(R.layout.main_view, c, false);
            return mRootView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment manager is read before super.onCreate; setLayoutUI later uses it to find or
        // add the bar fragments.
        fManager = getFragmentManager();
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Log.v("MainView", "Create started");

        // onSaveInstanceState always writes the "didJustLaunch" key, so its presence alone marks a
        // recreation and its value is not read. A first launch has no bundle and stays true.
        if (savedInstanceState != null && savedInstanceState.containsKey("didJustLaunch")) {
            didJustLaunchActivity = false;
        } else {
            didJustLaunchActivity = true;
        }

        if (BroadcastLock == null) BroadcastLock = new Object();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver, new IntentFilter("AlmezoActivityCall"));

        // Time validation runs here only on the app's first launch; onResume clears that flag
        // later.
        if (SharedInstance.getDidJustLaunchApp()) {
            SharedInstance.validateTime();
        }

        Log.v("MainActivity", "Create finished");
    }

    /**
     * Chooses the startup path from the device ID, password and enabled flag. When disabled, it
     * shows the duplicate-device or invalid-time alert, then brings MainActivity to the front with
     * clear-top and single-top. When enabled but either credential is null or empty, it opens the
     * logon popup unless logon is forced at clock-in. With credentials present, an authenticated
     * user gets the last job loaded, launch-time validation and the travel check; an
     * unauthenticated user gets the logon popup on launch. Both then show any queued alerts
     * through restoreState.
     */
    public void initState() {
        String deviceID = SharedInstance.getDeviceID();
        String password = SharedInstance.getPassword();
        // Buttons are set from the current state before any alert or popup, so the screen is
        // correct behind them.
        updateAllActionItems();

        if (!SharedInstance.isEnabled()) {
            if (SharedInstance.isDuplicateDeviceID()) {
                SharedInstance.showDuplicateDeviceAlert();
            } else {
                SharedInstance.showInvalidTimeAlert();
            }
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

        } else {
            //Check if this is a first start
            if (deviceID == null || deviceID.equals("") || password == null || password.equals("")) {
                // When logon is forced at clock-in, the popup is left for the clock-in button; see
                // its handler.
                if (SharedInstance.getForceLogonAtClockIn() == 0) {
                    SharedInstance.logonPopup();
                }
            } else {
                //Check authentication status
                if (SharedInstance.isAuthenticated()) {
                    SharedInstance.initLastJobObject();
                    if (SharedInstance.getDidJustLaunchApp()) {
                        // This overload gets true, unlike onCreate's call; that is the only
                        // difference shown here.
                        SharedInstance.validateTime(true);
                    }
                    checkTravelling();
                } else {
                    if (SharedInstance.getDidJustLaunchApp() && SharedInstance.getForceLogonAtClockIn() == 0) {
                        SharedInstance.logonPopup();
                    }
                }
                restoreState();
            }
        }
    }

    /**
     * Opens the travel dashboard when SharedInstance reports the user is travelling.
     */
    private void checkTravelling() {
        if (SharedInstance.isTravelling()) {
            showTravelDashScreen();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // The steps run in this order. First the current activity is set, so SharedInstance popups
        // attach here. A pending PIN validation or an authenticated secondary user stops the
        // method early. Otherwise the branding and title are set, the buttons refreshed, the
        // launch flag cleared, and security, logon and disclaimer prompts handled.
        super.onResume();
        SharedInstance.setCurrentActivity(mActivity);

        if (SharedInstance.requirePINValidation()) {
            SharedInstance.logonPopup();
            return;
        }

        // With no checker chosen, the checker list is shown; showCheckerList returns at once when
        // checker mode is off.
        if (SharedInstance.getCheckerUser() == null) {
            showCheckerList();
        }

        if (SharedInstance.getSecondaryUser() != null && SharedInstance.getSecondaryUser().isAutheticated()) {
            startActivity(new Intent(getContext(), MultiUserDash.class));
            return;
        }

        // The bundled logo is the default and a saved logo file replaces it. If the file cannot be
        // opened, the exception is printed and the bundled logo stays. If the file opens but does
        // not decode, decodeStream gives null and the brand layout is hidden instead.
        LinearLayout brandLayout = (LinearLayout) mView.findViewById(R.id.brandimagelayout);
        Bitmap brand = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.brandlogo);
        try {
            InputStream in = mActivity.openFileInput("RESELLER_APP_MAIN_PAGE_LOGO.jpg");
            brand = BitmapFactory.decodeStream(in);
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (brand != null) {
            ImageView brandImg = (ImageView) mView.findViewById(R.id.brandlogo);
            if (brandImg != null) {
                brandImg.setImageBitmap(brand);
            }
        } else {
            if (brandLayout != null) {
                brandLayout.setVisibility(View.GONE);
            }
        }

        hFrag.setPageTitle("Crew Clock");

        updateAllActionItems();
        resetMenuOptions();
        // Cleared after the first resume, so later initState and onCreate runs skip launch-only
        // steps such as validateTime.
        SharedInstance.setDidJustLaunchApp(false);

        if (SharedInstance.isSecurityConfPending()) {
            SharedInstance.displaySecurityConfDialog(getContext());
        }

        // A user who is neither logged on nor has a disclaimer gets the logon popup. If a
        // disclaimer exists and has not been agreed to, the old disclaimer alert is cleared and
        // the disclaimer fetched again.
        if (!SharedInstance.isAuthenticated() && !SharedInstance.haveDisclaimer()) {
            //user did not logon, logon requested
            SharedInstance.logonPopup();
        } else if (SharedInstance.haveDisclaimer()) {
            if (!SharedInstance.didAgreeToDisclaimer()) {
                //get disclaimer
                SharedInstance.clearDisclaimerAlert();
                SharedInstance.didGetDisclaimer();
            }
        } //if user has Disclaimer

        // A first resume stops here, since onActivityCreated has just done the alert restore
        // through initState.
        if (didJustLaunchActivity) return;

        //show any alerts (from msg queue) not shown?
        if (alertCache.size() > 0) {
            // Alerts are pending only while the cache is non-empty; title and message both come
            // from the ALERT resource.
            SharedInstance.ShowAlert(getContext().getResources().getString(R.string.ALERT), getContext().getResources().getString(R.string.ALERT), true);
        }

        //restore state data if necessary
        restoreState();

        //check if we need to prompt
        checkTeamForTaskChange();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Only the key's presence matters to onCreate; the stored false is never read as a value.
        outState.putBoolean("didJustLaunch", false);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the connection-timer flag when the fragment leaves the foreground.
        connectionTimerActive = false;

        SharedInstance.activityPaused();

        // State is saved only when the service connection is up and the app is enabled.
        if (SharedInstance.serviceConnect.isConnected()) {
            if (SharedInstance.isEnabled()) {
                SharedInstance.saveState();
            }

        }

        // From here on, a later onResume does the full alert, restore and team-prompt pass.
        didJustLaunchActivity=false;

    }

    @Override
    public void onStop() {
        super.onStop();
        didJustLaunchActivity = false;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        try {
            // The container is looked up once if missing. The try block drops any exception, so a
            // missing view does not crash a rotation. Landscape lays the buttons in a row and
            // portrait in a column; other orientation values leave the layout as it was.
            if (mainBtnContainer == null) {
                mainBtnContainer = (LinearLayout) mView.findViewById(R.id.mainBtnContainer);
            }

            if (mainBtnContainer != null) {
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mainBtnContainer.setOrientation(LinearLayout.HORIZONTAL);
                } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mainBtnContainer.setOrientation(LinearLayout.VERTICAL);
                }
            }
        } catch (Exception e) {

        }
        // Buttons are restyled after the layout change so their icons and alpha match the current
        // state.
        updateAllActionItems();
    }

    /**
     * With destroyed true, new header and connection bar fragments are created and added before
     * the common wiring in setLayoutUI(). Otherwise only the wiring runs, and the fragments are
     * found by tag.
     */
    public void setLayoutUI(boolean destroyed) {
        if (destroyed) {
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();

            cFrag = new ConnectionBarFragment();
            Bundle args = new Bundle();
            // The connection bar gets the main layout's ID as "viewid" and "calculateMargin" set
            // to false.
            args.putInt("viewid", R.id.mainlayout);
            args.putBoolean("calculateMargin", false);
            cFrag.setArguments(args);
            addConnectionBarFrag();
        }
        setLayoutUI();
    }

    /**
     * Debounces the search box. Each edit cancels the pending refresh and schedules a new one 900
     * ms later, so typing three letters quickly leads to one refresh 900 ms after the last letter.
     * The task posts to the UI thread because refreshCheckerList changes views.
     */
    private void initCheckerSearchTimer() {
        if (checkerSearchTimer != null) {
            checkerSearchTimer.cancel(true);
            checkerSearchTimer = null;
        }

        checkerSearchTimer = SharedInstance.scheduleTask(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshCheckerList();
                    }
                });
            }
        }, 900, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the screen to checker selection; it does nothing outside checker mode. It clears
     * checker attribute types, reloads the list, clears the current checker, dismisses any
     * password confirmation, hides the main layout, shows the checker view and blanks the checker
     * name. It then resets the activity menu, starts the screen-saver countdown and refreshes the
     * connection bar.
     */
    public void showCheckerList() {
        if (!SharedInstance.isCheckerModeEnabled()) return;
        SharedInstance.clearCheckerAttributeTypeTableObjects();
        refreshCheckerList();

        // With the checker set to null, updateAllActionItems treats the device's own user as
        // current until a checker logs in again.
        SharedInstance.setCheckerUser(null);
        SharedInstance.dismissPasswordConfirm();
        LinearLayout main = (LinearLayout) mView.findViewById(R.id.mainlayout);
        LinearLayout checkerList = (LinearLayout) mView.findViewById(R.id.checkerView);
        main.setVisibility(View.GONE);
        checkerList.setVisibility(View.VISIBLE);

        TextView checkerDisplayName = (TextView) mView.findViewById(R.id.checker_display_name);
        checkerDisplayName.setVisibility(View.GONE);
        checkerDisplayName.setText("");

        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).resetMenuOptions();
        }

        resetScreenSaverTimer();
        cFrag.updateConnectionBar();
    }

    /**
     * Connects the fragment to its bar fragments and wires every button and list listener. New
     * bars are created only when neither tag is found; otherwise both are looked up by tag. In
     * forms-only mode it shows the forms button and returns before the action buttons are wired.
     * updateAllActionItems returns early in the same mode, so those button fields are not styled
     * there.
     */
    public void setLayoutUI() {
        if (fManager.findFragmentByTag("headerBar") == null && fManager.findFragmentByTag("connectionBar") == null) {
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();

            cFrag = new ConnectionBarFragment();
            Bundle args = new Bundle();

            args.putInt("viewid", R.id.mainlayout);
            args.putBoolean("calculateMargin", false);

            cFrag.setArguments(args);
            addConnectionBarFrag();
        } else {
            hFrag = (HeaderBarFragment) fManager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment) fManager.findFragmentByTag("connectionBar");
        }

        mainBtnContainer = (LinearLayout) mView.findViewById(R.id.mainBtnContainer);

        onlyFormsLayout = (LinearLayout) mView.findViewById(R.id.onlyFormsLayout);
        onlyFormsBtn = (Button) mView.findViewById(R.id.onlyFormsBtn);
        onlyFormsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<HashMap<String, String>> formsList = TriggerSets.getFormsList();
                // A null or empty forms list gives a toast instead of opening TriggerSets with
                // nothing to show.
                if (formsList == null || formsList.size() == 0) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.FORMSONLY_noforms), Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(mActivity, TriggerSets.class);
                    startActivity(intent);
                }
            }
        });

        if (SharedInstance.isFormsOnly()) {
            if (onlyFormsLayout != null) onlyFormsLayout.setVisibility(View.VISIBLE);
            if (mainBtnContainer != null) mainBtnContainer.setVisibility(View.GONE);
            return;
        } else {
            onlyFormsLayout.setVisibility(View.GONE);
            if (mainBtnContainer != null) {
                mainBtnContainer.setVisibility(View.VISIBLE);
                // Uses the same orientation rule as onConfigurationChanged, so the layout is
                // correct on first display.
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mainBtnContainer.setOrientation(LinearLayout.HORIZONTAL);
                } else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mainBtnContainer.setOrientation(LinearLayout.VERTICAL);
                }
            }
        }

        btnStatusClockIn = (Button) mView.findViewById(R.id.status_clocked_state);
        // Clearing the transformation method removes the button's default all-caps text, so labels
        // appear as set.
        btnStatusClockIn.setTransformationMethod(null);
        btnStatusClockIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every action button except history first checks the GPS requirement in
                // canPerformActions.
                if (!canPerformActions()) return;

                SharedInstance.clearPendingMessageQueue();

                UserContext checker = SharedInstance.getCheckerUser();

                // A chosen checker who is not the device's own user takes a separate path. The
                // checker's state and job are read from the database. A clocked-in checker reuses
                // the stored job external ID, so the clock-out refers to the same job; other
                // states get a newly generated one. Any state other than CLOCKED_OUT is sent as a
                // clock-out.
                if (checker != null && !checker.getDeviceId().equals(SharedInstance.getDeviceID())) {
                    String query = "SELECT * FROM checkerUser LEFT JOIN checkerJob ON checkerUser.deviceID = checkerJob.deviceID WHERE checkerUser.deviceID = ?";
                    Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(query, new String[]{checker.getDeviceId()}));
                    cursor.moveToFirst();

                    UserState currentState = UserState.actionForInt(cursor.getInt(cursor.getColumnIndex("state")));

                    String jobID = cursor.getString(cursor.getColumnIndex("jobId"));
                    String jobExternalId = MessageGenerator.generateExternalID();
                    if (currentState == UserState.CLOCKED_IN) {
                        jobExternalId = cursor.getString(cursor.getColumnIndex("jobExternalId"));
                    }

                    cursor.close();

                    // Unless the checker's photo setting is disabled, a photo comes first. The
                    // extras carry the checker as JSON, the state and the job IDs, so
                    // onActivityResult can finish the action without reading the database again.
                    if (!SharedInstance.getCheckerSettingBool(checker.getDeviceId(), "checkerActionPhotoDisabled")) {
                        Intent photoIntent = new Intent(mActivity, PhotoCapture.class);
                        Bundle photoExtras = new Bundle();
                        if (currentState == UserState.CLOCKED_OUT) {
                            photoExtras.putString("from", "clockIn");
                        } else {
                            photoExtras.putString("from", "clockOut");
                        }
                        photoExtras.putString("checkerUser", Tools.toJSON(checker));
                        photoExtras.putInt("checkerState", currentState.intValue());
                        photoExtras.putString("jobId", jobID);
                        photoExtras.putString("jobExternalId", jobExternalId);
                        photoExtras.putString("deviceId", checker.getDeviceId());
                        photoIntent.putExtras(photoExtras);

                        startActivityForResult(photoIntent, ActivityCode.ACTIVITY_PHOTOCAPTURE.getValue());
                    } else {
                        // Without a photo, a clocked-out checker picks a task first when checker
                        // task selection is enabled; any other case goes straight to
                        // checkerClockInOut.
                        if (currentState == UserState.CLOCKED_OUT && SharedInstance.isCheckerSelectTaskEnabled()) {
                            Intent intent = new Intent(mActivity, CheckerTaskSelect.class);
                            intent.putExtra("customTaskAllowed", false);
                            intent.putExtra("requiredFieldsFilled", true);
                            intent.putExtra("checkerUser", Tools.toJSON(checker));
                            intent.putExtra("checkerState", currentState.intValue());
                            intent.putExtra("jobExternalId", jobExternalId);
                            startActivityForResult(intent, ActivityCode.ACTIVITY_SELECTTASK.getValue());
                        } else {
                            SharedInstance.checkerClockInOut(currentState, checker, jobID, jobExternalId);
                        }
                    }

                    return;
                }

                // For the device's own user, clocked out means clock in. If logon is forced at
                // clock-in, the logon popup opens with true instead. Clocked in means clock out.
                if (!SharedInstance.isClockedIn()) {
                    if (SharedInstance.getForceLogonAtClockIn() == 0) {
                        initiateClockIn(v);
                    } else {
                        SharedInstance.logonPopup(true);
                    }
                } else {
                    initiateClockOut();
                }
            }
        });

        btnStatusBreakTime = (Button) mView.findViewById(R.id.status_break_state);
        btnStatusBreakTime.setTransformationMethod(null);
        btnStatusBreakTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canPerformActions()) return;

                try {
                    // Sends an updateJobTime broadcast so the job time is current before the break
                    // checks below. Any exception, such as a missing current activity, is ignored.
                    Intent intent = new Intent("updateJobTime");
                    intent.putExtra("updateJobTime", true);
                    LocalBroadcastManager.getInstance(SharedInstance.getCurrentActivity()).sendBroadcast(intent);
                } catch (Exception e) {
                }

                UserContext checker = SharedInstance.getCheckerUser();
                SharedInstance.clearPendingMessageQueue();

                // Unlike the clock button, checker status here comes from Tools.isCheckerUser, not
                // from comparing the checker with the device ID.
                boolean forChecker = (checker != null && Tools.isCheckerUser(checker.getDeviceId()));
                Job job = SharedInstance.getCurrentJob();

                if (forChecker) {
                    job = SharedInstance.getCurrentCheckerJob(checker.getDeviceId());
                }

                // The state starts as CLOCKED_IN and becomes ONBREAK only from job.isOnBreak,
                // which is why job must be non-null here.
                UserState currentState = UserState.CLOCKED_IN;
                if (forChecker) {
                    Tools.getCheckerUserState(checker.getDeviceId());
                }

                if (job.isOnBreak()) {
                    currentState = UserState.ONBREAK;
                }

                // Ending a break first checks "breaktooshort" rules, checker-specific or general.
                // A rule naming a breakID applies only to that break; a rule with no breakID
                // applies to any break. If a rule locks the phone and its minimum is above the
                // elapsed seconds, it is fired and the break is not ended. For example, minSecs
                // 900 with 600 seconds elapsed fires the rule; 1000 seconds elapsed passes.
                if (currentState == UserState.ONBREAK) {
                    RuleHandler rHandler = RuleHandler.getInstance();
                    ArrayList<RuleContext> rules = null;
                    if (forChecker) {
                        rules = rHandler.getValidRulesFromCriteria(checker.getDeviceId(), "breaktooshort", null, true, null);
                    } else {
                        rules = rHandler.getValidRulesFromCriteria("breaktooshort");
                    }

                    if (rules != null && rules.size() > 0) {

                        // Break length is converted from milliseconds to whole seconds, matching
                        // minSecs; 125400 ms becomes 125.
                        int breakTime = (int) (job.getCurrentBreakLengthMilliSeconds() / 1000);
                        for (int i = 0; i < rules.size(); i++) {
                            RuleContext rule = rules.get(i);

                            if (rule.breakID != null && !rule.breakID.equals("")) {
                                if (!rule.breakID.equals(job.getBreakID())) {
                                    //break ID's are specified and do not match
                                    continue;
                                }
                            }

                            if (rule.lockPhone && rule.minSecs > breakTime) {
                                RuleContextObject rco = new RuleContextObject();
                                // Fired rules get the "default" geo ID. For the device's own user,
                                // checker may be null here.
                                rco.geoID = "default";
                                rHandler.fireRule(checker, rule, rco, null);
                                return;
                            }
                        }
                    }
                }

                // A checker's break action is built from the database row. When on break, the
                // stored break external ID and breakID are reused, so the end matches the start.
                // Otherwise a new external ID is generated and breakID starts as "1" until a break
                // is chosen.
                if (forChecker) {
                    //get current checker state
                    String query = "SELECT * FROM checkerUser LEFT JOIN checkerJob ON checkerUser.deviceID = checkerJob.deviceID WHERE checkerUser.deviceID = ?";
                    Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(query, new String[]{checker.getDeviceId()}));
                    cursor.moveToFirst();

                    UserState state = UserState.actionForInt(cursor.getInt(cursor.getColumnIndex("state")));

                    String breakExternalID = MessageGenerator.generateExternalID();
                    String breakID = "1";
                    if (state == UserState.ONBREAK) {
                        breakExternalID = cursor.getString(cursor.getColumnIndex("breakExternalId"));
                        breakID = cursor.getString(cursor.getColumnIndex("breakID"));
                    }

                    String jobExternalId = cursor.getString(cursor.getColumnIndex("jobExternalId"));

                    cursor.close();

                    // With photos enabled, "from" records whether this ends or starts a break, so
                    // onActivityResult knows which flow to continue.
                    if (!SharedInstance.getCheckerSettingBool(checker.getDeviceId(), "checkerActionPhotoDisabled")) {
                        Intent photoIntent = new Intent(mActivity, PhotoCapture.class);
                        Bundle photoExtras = new Bundle();
                        if (state == UserState.ONBREAK) {
                            photoExtras.putString("from", "breakEnd");
                        } else {
                            photoExtras.putString("from", "breakStart");
                        }
                        photoExtras.putString("checkerUser", Tools.toJSON(checker));
                        photoExtras.putInt("checkerState", state.intValue());
                        photoExtras.putString("jobExternalId", jobExternalId);
                        photoExtras.putString("breakExternalId", breakExternalID);
                        photoExtras.putString("breakID", breakID);
                        photoExtras.putString("deviceId", checker.getDeviceId());

                        photoIntent.putExtras(photoExtras);
                        startActivityForResult(photoIntent, ActivityCode.ACTIVITY_PHOTOCAPTURE.getValue());
                    } else {
                        // Without a photo, starting a break opens CheckerBreakSelect, while ending
                        // one is sent straight away with the stored IDs.
                        if (state != UserState.ONBREAK) {
                            Intent intent = new Intent(mActivity, CheckerBreakSelect.class);
                            intent.putExtra("checkerUser", Tools.toJSON(checker));
                            intent.putExtra("checkerState", state.intValue());
                            intent.putExtra("jobExternalId", jobExternalId);
                            startActivityForResult(intent, ActivityCode.ACTIVITY_SELECTBREAK.getValue());
                        } else {
                            SharedInstance.checkerBreakStartEnd(checker, state, jobExternalId, breakExternalID, breakID);
                        }
                    }

                    return;
                }


                // The device's own user starts or ends a break from the job's current break flag.
                if (job.isOnBreak()) {
                    initiateEndBreak();
                } else {
                    initiateStartBreak(v);
                }
            }
        });

        btnChangeTask = (Button) mView.findViewById(R.id.change_task);
        btnChangeTask.setTransformationMethod(null);
        btnChangeTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!canPerformActions()) return;

                SharedInstance.clearPendingMessageQueue();
                // Change task reuses the task-select flow with the "changeTask" flag, which adds
                // the changeTask extra.
                navigateActionItems(v, ActivityCode.ACTIVITY_SELECTTASK, "changeTask");
            }
        });

        btnViewHistory = (Button) mView.findViewById(R.id.view_history);
        btnViewHistory.setTransformationMethod(null);
        btnViewHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History skips canPerformActions, so it opens even when the GPS requirement is
                // not met.
                navigateActionItems(v, ActivityCode.ACTIVITY_VIEWHISTORY, null);
            }
        });

        if (checkerUsers == null) {
            checkerUsers = new HashMap<String, UserContext>();
        }

        checkerChangeBtn = (Button) mView.findViewById(R.id.checkerChangeBtn);
        CustomLabelTableObject customLabels = SharedInstance.getCustomLabelTable();

        // A non-empty custom change-task label replaces the checker change button's text.
        if (checkerChangeBtn != null && customLabels != null && !customLabels.getChangeTaskLabel().equals("")) {
            checkerChangeBtn.setText(customLabels.getChangeTaskLabel());
        }

        // The exit and checker change-task controls are wired only when checker mode is on and the
        // device is authenticated.
        if (SharedInstance.isCheckerModeEnabled() && SharedInstance.isAuthenticated()) {
            LinearLayout thirdBtnContainer = (LinearLayout) mView.findViewById(R.id.thirdButtonLayout);
            thirdBtnContainer.setVisibility(View.VISIBLE);

            ImageButton exitButton = (ImageButton) mView.findViewById(R.id.exitBtn);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCheckerList();
                }
            });

            if (checkerChangeBtn != null) {
                checkerChangeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checker task change reads the checker's current job external ID and
                        // sends it as "checkerChangeTaskFrom" with a fixed CLOCKED_IN state.
                        // onActivityResult checks that extra to call checkerChangeTask instead of
                        // clock in/out.
                        if (!canPerformActions()) return;

                        UserContext checker = SharedInstance.getCheckerUser();

                        //get current job id
                        String query = "SELECT * FROM checkerUser LEFT JOIN checkerJob ON checkerUser.deviceID = checkerJob.deviceID WHERE checkerUser.deviceID = ?";
                        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(query, new String[]{checker.getDeviceId()}));
                        cursor.moveToFirst();

                        String currentJobExternalID = cursor.getString(cursor.getColumnIndex("jobExternalId"));

                        cursor.close();

                        Intent intent = new Intent(mActivity, CheckerTaskSelect.class);
                        intent.putExtra("customTaskAllowed", false);
                        intent.putExtra("requiredFieldsFilled", true);
                        intent.putExtra("checkerUser", Tools.toJSON(checker));
                        intent.putExtra("checkerState", UserState.CLOCKED_IN.intValue());
                        intent.putExtra("checkerChangeTaskFrom", currentJobExternalID);
                        startActivityForResult(intent, ActivityCode.ACTIVITY_SELECTTASK.getValue());
                    }
                });
            }

        }

        ImageView addButton = (ImageView) mView.findViewById(R.id.checkerAddBtn);
        if (addButton != null) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding a checker opens the logon popup.
                    SharedInstance.logonPopup();
                }
            });
        }

        ImageView showListBtn = (ImageView) mView.findViewById(R.id.showListBtn);
        if (showListBtn != null) {
            showListBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips between list view and PIN view; refreshCheckerList applies the
                    // visibility.
                    pinDisplayList = !pinDisplayList;
                    refreshCheckerList();
                }
            });
        }

        // Logs a checker in by PIN alone, without picking from the list. The dialog's dismiss
        // callback hides the keyboard. The positive button gets its own listener after the dialog
        // is shown, so a wrong PIN leaves the dialog open instead of closing it.
        ImageButton pinBtn = (ImageButton) mView.findViewById(R.id.pinBtn);
        if (pinBtn != null) {
            pinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkedHashMap<String, Pair<String, Integer>> alertSets = new LinkedHashMap<>();
                    alertSets.put(SharedInstance.getCurrentContext().getResources().getString(R.string.PIN), new Pair<>("textinputPIN_focus", R.id.PIN));

                    verifyPinPopup = SharedInstance.showAlert(mActivity, mActivity.getString(R.string.PIN_verify), "", false, mActivity.getString(R.string.VERIFY), null, null, null, alertSets, -1, null, new AlmezoRunnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
                        }
                    });

                    verifyPinPopup.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clicked view is the button, so the search climbs parent views
                            // until one contains the PIN field.
                            EditText inputPIN = (EditText) v.findViewById(R.id.PIN);
                            View inputContainer = (View) v.getParent();
                            while (inputPIN == null && v.getParent() != null) {
                                inputPIN = (EditText) inputContainer.findViewById(R.id.PIN);
                                inputContainer = (View) inputContainer.getParent();
                            }

                            String pin = inputPIN.getText().toString();

                            // The PIN must match exactly one checker row; a PIN shared by two
                            // checkers matches none and shows the no-match toast. The matched user
                            // must also be in checkerUsers, which only holds users loaded by
                            // refreshCheckerList.
                            String query = "SELECT cu.* FROM CheckerUser cu JOIN CheckerPIN cp ON cu.deviceID = cp.deviceID WHERE cp.PIN = ?";
                            Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(query, new String[]{pin}));
                            cursor.moveToFirst();

                            CheckerAuthState authState = CheckerAuthState.INVALID;

                            UserContext match = null;
                            if (cursor.getCount() == 1) {
                                String deviceID = cursor.getString(cursor.getColumnIndex("deviceID"));
                                authState = CheckerAuthState.actionForInt(cursor.getInt(cursor.getColumnIndex("authStatus")));
                                match = checkerUsers.get(deviceID);
                            }

                            cursor.close();

                            if (match != null) {
                                // A matched checker who is not AUTHENTICATED is refused and the
                                // field is cleared for another try.
                                if (authState != CheckerAuthState.AUTHENTICATED) {
                                    Toast.makeText(mActivity, mActivity.getString(R.string.PIN_invalid_auth), Toast.LENGTH_LONG).show();
                                    inputPIN.setText("");
                                } else {
                                    // On success the checker becomes current, their attribute
                                    // types load and a logon is queued. The form attribute cache
                                    // is cleared so forms are rebuilt for this checker.
                                    SharedInstance.setCheckerUser(match);
                                    SharedInstance.loadCheckerAttributeTypeTableObject(match.getDeviceId());
                                    SharedInstance.queueLogon(match);
                                    Tools.clearValidFormAttributesCache();

                                    // The search text is cleared on the UI thread so the next list
                                    // shows every user.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            EditText searchText = (EditText) mView.findViewById(R.id.checkerSearchText);
                                            searchText.setText("");
                                        }
                                    });

                                    TextView checkerDisplayName = (TextView) mView.findViewById(R.id.checker_display_name);
                                    checkerDisplayName.setVisibility(View.VISIBLE);

                                    String name = match.getUserName();
                                    // Shows the user name, or the device ID when the name is null
                                    // or empty.
                                    if (name == null || name.equals("")) {
                                        name = match.getDeviceId();
                                    }

                                    checkerDisplayName.setText(name);

                                    LinearLayout main = (LinearLayout) mView.findViewById(R.id.mainlayout);
                                    LinearLayout checkerList = (LinearLayout) mView.findViewById(R.id.checkerView);
                                    main.setVisibility(View.VISIBLE);
                                    checkerList.setVisibility(View.GONE);

                                    // Password checks come after the main layout is visible, so
                                    // any prompt shows over the buttons.
                                    SharedInstance.checkPasswordInvalidated();

                                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                                    try {
                                        verifyPinPopup.dismiss();
                                    } catch (Exception e) {
                                        //dismiss should be safe but lets make sure no exceptions bomb the app
                                    }

                                    updateAllActionItems();

                                    if (mActivity instanceof MainActivity) {
                                        ((MainActivity) mActivity).resetMenuOptions();
                                    }

                                    // The layout is wired again with the checker now set, so
                                    // checker-only controls and their listeners match the new
                                    // user.
                                    setLayoutUI();

                                    // Starts the one-minute idle countdown that returns to the
                                    // list if the checker stops touching the screen.
                                    resetCheckerIdleTimer();
                                    cFrag.updateConnectionBar();
                                }
                            } else {
                                Toast.makeText(mActivity, mActivity.getString(R.string.PIN_nomatch), Toast.LENGTH_LONG).show();
                                inputPIN.setText("");
                            }
                        }
                    });
                }
            });
        }

        EditText searchText = (EditText) mView.findViewById(R.id.checkerSearchText);
        if (searchText != null) {
            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit restarts the screen-saver countdown and the debounced list
                    // refresh.
                    resetScreenSaverTimer();
                    initCheckerSearchTimer();
                }
            });
        }


        // Filling the list first makes sure checkerList exists before the adapter is built over
        // it.
        refreshCheckerList();

        checkerAdapter = new SimpleArrayAdapter(
                mActivity.getApplicationContext(),
                -1,
                checkerList,
                R.layout.checker_list);

        ListView listView = (ListView) mView.findViewById(R.id.checkerList);
        listView.setAdapter(checkerAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row's deviceID selects the UserContext, and its authStatus string is parsed
                // back to an enum. The branches run in order: no password starts the
                // "firstsetpassword" flow, and no PIN starts "firstset". INVALIDPASSWORD asks for
                // the password again, and PREAUTH only re-queues the logon. Any other state asks
                // for the PIN.
                HashMap<String, String> thisChecker = checkerList.get(position);
                final UserContext selectedUser = checkerUsers.get(thisChecker.get("deviceID"));
                CheckerAuthState authState = CheckerAuthState.actionForInt(Integer.parseInt(thisChecker.get("authStatus")));

                if (selectedUser.getPassword() == null || selectedUser.getPassword().equals("")) {
                    SharedInstance.setCheckerUserPIN(selectedUser, "firstsetpassword");
                } else if (selectedUser.getPIN() == null || selectedUser.getPIN().equals("")) {
                    SharedInstance.setCheckerUserPIN(selectedUser, "firstset");
                } else if (authState == CheckerAuthState.INVALIDPASSWORD) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog has one password field; the confirm button gets its own
                            // listener so a bad entry keeps it open.
                            LinkedHashMap<String, Pair<String, Integer>> alertSets = new LinkedHashMap<String, Pair<String, Integer>>();
                            alertSets.put(SharedInstance.getCurrentContext().getResources().getString(R.string.PASSWORD), new Pair<String, Integer>("password", R.id.password));
                            String msg = mActivity.getString(R.string.confirmpassword_msg);

                            final AlertDialog d = SharedInstance.showAlert(mActivity, mActivity.getString(R.string.confirmpassword_invalid), msg, false, mActivity.getString(R.string.CONFIRM), null, null, null, alertSets);
                            d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            EditText inputPassword = (EditText) v.findViewById(R.id.password);
                                            View inputContainer = (View) v.getParent();
                                            while (inputPassword == null && v.getParent() != null) {
                                                inputPassword = (EditText) inputContainer.findViewById(R.id.password);
                                                inputContainer = (View) inputContainer.getParent();
                                            }

                                            // The entered password is stored only as its MD5
                                            // string. When that string is non-empty, queued
                                            // messages for this checker have their headers moved
                                            // from the old password to the new one. Then the
                                            // stored password changes and the status becomes
                                            // PREAUTH.
                                            String md5 = Tools.generateMD5FromString(inputPassword.getText().toString());
                                            if (md5 != null && md5.length() >= 1) {
                                                //replace all pending msg queue msgs for a checker with password change
                                                MessageGenerator.updatePendingMessageQueueHeaders(
                                                        selectedUser.getDeviceId(),
                                                        selectedUser.getPassword(),
                                                        md5);

                                                SharedInstance.setCheckerUserPassword(selectedUser.getDeviceId(), selectedUser.getPassword(), md5);
                                                selectedUser.setPassword(md5);
                                                // With PREAUTH set, later taps on this row show the
                                                // waiting toast until the status changes.
                                                SharedInstance.getDb().execSQL("UPDATE CheckerUser SET AuthStatus = " + CheckerAuthState.PREAUTH.intValue() + " WHERE deviceID = ?", new Object[]{String.valueOf(selectedUser.getDeviceId())});
                                                refreshCheckerList();

                                                SharedInstance.queueLogon(selectedUser);

                                                InputMethodManager imm = (InputMethodManager) SharedInstance.getCurrentContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                                d.dismiss();
                                                return;
                                            } else {
                                                Toast.makeText(SharedInstance.getCurrentContext(), SharedInstance.getCurrentContext().getResources().getString(R.string.confirmpassword_empty), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                        }
                    });
                    // Returns so nothing after the branches runs while the dialog is open.
                    return;
                } else if (authState == CheckerAuthState.PREAUTH) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.PREAUTH_waiting), Toast.LENGTH_LONG).show();
                    SharedInstance.queueLogon(selectedUser);
                } else {
                    // The PIN dialog has a PIN field and a forgot-PIN link. The message's
                    // ${deviceID} becomes the user name with the ID in brackets, or the bare ID
                    // when there is no name. A user "Dock Lead" on device "D7" shows as "Dock Lead
                    // (D7)".
                    LinkedHashMap<String, Pair<String, Integer>> alertSets = new LinkedHashMap<>();
                    alertSets.put(SharedInstance.getCurrentContext().getResources().getString(R.string.PIN), new Pair<>("textinputPIN", R.id.PIN));
                    alertSets.put(SharedInstance.getCurrentContext().getResources().getString(R.string.PIN_forgot), new Pair<>("PINhelptext", R.id.PINforgot));

                    String userDisplay = selectedUser.getDeviceId();
                    if (selectedUser.getUserName() != null && !selectedUser.getUserName().equals("")) {
                        userDisplay = selectedUser.getUserName() + " (" + userDisplay + ")";
                    }

                    verifyPinPopup = SharedInstance.showAlert(mActivity, mActivity.getString(R.string.PIN_verify), mActivity.getString(R.string.PIN_verifymsg).replace("${deviceID}", userDisplay), false, mActivity.getString(R.string.VERIFY), null, null, null, alertSets);

                    verifyPinPopup.findViewById(R.id.PINforgot).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Forgot PIN starts the "forgot" PIN flow for this user and closes the
                            // verify dialog.
                            SharedInstance.setCheckerUserPIN(selectedUser, "forgot");
                            try {
                                verifyPinPopup.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });

                    verifyPinPopup.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText inputPIN = (EditText) v.findViewById(R.id.PIN);
                            View inputContainer = (View) v.getParent();
                            while (inputPIN == null && v.getParent() != null) {
                                inputPIN = (EditText) inputContainer.findViewById(R.id.PIN);
                                inputContainer = (View) inputContainer.getParent();
                            }

                            String entry = inputPIN.getText().toString();
                            String actual = selectedUser.getPIN();


                            // The entry is trimmed before comparison and the stored PIN is not, so
                            // " 1234 " matches a stored "1234".
                            if (entry.trim().equals(actual)) {

                                SharedInstance.setCheckerUser(selectedUser);
                                SharedInstance.loadCheckerAttributeTypeTableObject(selectedUser.getDeviceId());
                                SharedInstance.queueLogon(selectedUser);
                                Tools.clearValidFormAttributesCache();


                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        EditText searchText = (EditText) mView.findViewById(R.id.checkerSearchText);
                                        searchText.setText("");
                                    }
                                });


                                TextView checkerDisplayName = (TextView) mView.findViewById(R.id.checker_display_name);
                                checkerDisplayName.setVisibility(View.VISIBLE);

                                String name = selectedUser.getUserName();
                                if (name == null || name.equals("")) {
                                    name = selectedUser.getDeviceId();
                                }

                                checkerDisplayName.setText(name);

                                LinearLayout main = (LinearLayout) mView.findViewById(R.id.mainlayout);
                                LinearLayout checkerList = (LinearLayout) mView.findViewById(R.id.checkerView);
                                main.setVisibility(View.VISIBLE);
                                checkerList.setVisibility(View.GONE);

                                SharedInstance.checkPasswordInvalidated();

                                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                                try {
                                    verifyPinPopup.dismiss();
                                } catch (Exception e) {
                                    //dismiss should be safe but lets make sure no exceptions bomb the app
                                }

                                updateAllActionItems();

                                if (mActivity instanceof MainActivity) {
                                    ((MainActivity) mActivity).resetMenuOptions();
                                }

                                // The layout is wired again with the checker set, as in the
                                // PIN-button path.
                                setLayoutUI();
                                resetCheckerIdleTimer();
                                cFrag.updateConnectionBar();
                            } else {
                                Toast.makeText(mActivity, mActivity.getString(R.string.PIN_nomatch), Toast.LENGTH_LONG).show();
                                inputPIN.setText("");
                            }

                        }
                    });
                }
            }
        });
    }


    private void initiateStartBreak(View v) {
        // A normal tap does not force presence, so the photo lock still applies.
        initiateStartBreak(v, false);
    }

    /**
     * When forcePresent is true or no break-start photo is required, break selection opens
     * directly. Otherwise PhotoCapture opens with "from" set to "breakStart" and the job's
     * external ID. Its OK result calls this again with forcePresent true, which skips the photo
     * the second time.
     */
    private void initiateStartBreak(View v, boolean forcePresent) {
        if (!canPerformActions()) return;

        ConfigTableObject config = SharedInstance.getConfig();
        if (forcePresent || !config.isBreakStartPhotoLock()) {
            navigateActionItems(v, ActivityCode.ACTIVITY_SELECTBREAK, null);
        } else {
            Intent intent = new Intent(getContext(), PhotoCapture.class);
            Job currentJob = SharedInstance.getCurrentJob();

            Bundle extras = new Bundle();
            extras.putString("from", "breakStart");
            extras.putString("jobExternalId", currentJob.getExternalID());

            intent.putExtras(extras);
            startActivityForResult(intent, ActivityCode.ACTIVITY_PHOTOCAPTURE.getValue());
        }
    }

    private void initiateEndBreak() {
        initiateEndBreak(false);
    }

    /**
     * Same shape as starting a break. Without a photo lock, or once the photo is done, the break
     * ends at once through processEndBreakRequest. Otherwise the photo request also carries the
     * break's external ID.
     */
    private void initiateEndBreak(boolean forcePresent) {
        if (!canPerformActions()) return;

        ConfigTableObject config = SharedInstance.getConfig();
        if (forcePresent || !config.isBreakEndPhotoLock()) {
            processEndBreakRequest();
            cFrag.updateConnectionBar();
        } else {
            Intent intent = new Intent(getContext(), PhotoCapture.class);
            Job currentJob = SharedInstance.getCurrentJob();

            Bundle extras = new Bundle();
            extras.putString("from", "breakEnd");
            extras.putString("jobExternalId", currentJob.getExternalID());
            extras.putString("breakExternalId", currentJob.getBreakExternalID());

            intent.putExtras(extras);
            startActivityForResult(intent, ActivityCode.ACTIVITY_PHOTOCAPTURE.getValue());
        }
    }

    private void initiateClockOut() {
        initiateClockOut(false);
    }

    /**
     * Once past the photo lock, the clock-out happens at once if required fields are filled or the
     * job notes read "travel" in any case. It then asks about team members. Otherwise
     * task-attribute entry opens with the clock-out check, and its OK result finishes the
     * clock-out in onActivityResult. The photo path returns here with forcePresent true.
     */
    private void initiateClockOut(boolean forcePresent) {
        if (!canPerformActions()) return;

        ConfigTableObject config = SharedInstance.getConfig();
        if (forcePresent || !config.isClockOutPhotoLock()) {
            Job currentJob = SharedInstance.getCurrentJob();
            if (areRequiredFieldsFilled(false) || (currentJob.getJobNotesDisplay() != null && currentJob.getJobNotesDisplay().toLowerCase().equals("travel"))) {
                clockOut();
                doTeamMembersClockOut();
                cFrag.updateConnectionBar();
            } else {
                navigateActionItems(null, ActivityCode.ACTIVITY_ADDTASKINFO_TASKATTRIBUTES, "clockOut");
            }
        } else {
            Intent intent = new Intent(getContext(), PhotoCapture.class);
            Job currentJob = SharedInstance.getCurrentJob();

            Bundle extras = new Bundle();
            extras.putString("from", "clockOut");
            extras.putString("jobExternalId", currentJob.getExternalID());

            intent.putExtras(extras);
            startActivityForResult(intent, ActivityCode.ACTIVITY_PHOTOCAPTURE.getValue());
        }
    }

    /**
     * Only blocks when a config exists and requires GPS. Then fine-location permission must be
     * granted and the GPS provider enabled. If not, an alert offers the app's settings screen and
     * the method returns false, so the caller stops. A null config lets every action through.
     */
    private boolean canPerformActions() {
        ConfigTableObject config = SharedInstance.getConfig();
        if (config != null && config.isActionRequireGPS()) {
            LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = lm.getProviders(true);

            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || !providers.contains(LocationManager.GPS_PROVIDER)) {
                SharedInstance.showAlert(null, mActivity.getString(R.string.gps_disabled), mActivity.getString(R.string.gps_disabled_action_msg), mActivity.getString(R.string.ENABLE), mActivity.getString(R.string.DISMISS), new AlmezoRunnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", mActivity.getPackageName(), null));
                        // The alert is not tied to an activity, so the settings intent is started
                        // as a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    }
                }, null);
                return false;
            }
        }

        return true;
    }

    /**
     * Rebuilds checkerList and checkerUsers from the search text and the database, then sets which
     * checker controls are visible. The device's own user comes first, marked AUTHENTICATED, with
     * a state from the clock and break flags: CLOCKED_IN, ONBREAK or CLOCKED_OUT. Database
     * checkers follow in the chosen sort order.
     */
    private void refreshCheckerList() {
        EditText ctext = (EditText) mView.findViewById(R.id.checkerSearchText);
        String search = null;
        if (ctext != null) search = ctext.getText().toString();

        if (checkerList == null) {
            checkerList = new ArrayList<HashMap<String, String>>();
        }

        // Clears the list in place, not by replacing it, because the adapter holds this same list
        // object.
        checkerList.clear();

        HashMap<String, String> self = new HashMap<>();

        if (SharedInstance.getDeviceID() != null && !SharedInstance.getDeviceID().equals("")) {
            self.put("display", SharedInstance.getUserName());
            self.put("deviceID", SharedInstance.getDeviceID());
            self.put("authStatus", Integer.toString(CheckerAuthState.AUTHENTICATED.intValue()));

            Job job = SharedInstance.getCurrentJob();
            if (SharedInstance.isClockedIn() && job != null && !job.isOnBreak()) {
                //Clocked In State
                self.put("state", Integer.toString(UserState.CLOCKED_IN.intValue()));
            } else if (SharedInstance.isClockedIn() && job != null && job.isOnBreak()) {
                //On Break State
                self.put("state", Integer.toString(UserState.ONBREAK.intValue()));
            } else {
                //Clocked Out State
                self.put("state", Integer.toString(UserState.CLOCKED_OUT.intValue()));
            }

            if (checkerUsers == null) {
                checkerUsers = new HashMap<String, UserContext>();
            }

            UserContext self_ctx = new UserContext();

            //see if we have a PIN set
            String pinQuery = "SELECT * FROM checkerPIN WHERE deviceID = ?";
            // The own-user context's PIN is read from checkerPIN using that context's device ID.
            Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(pinQuery, new String[]{String.valueOf(self_ctx.getDeviceId())}));
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                self_ctx.setPIN(cursor.getString(cursor.getColumnIndex("PIN")));
            }
            cursor.close();

            self_ctx.setUserName(SharedInstance.getUserName());

            if (self.get("display") != null) {
                // A row passes when the search is empty, its name contains the search ignoring
                // case, or its device ID equals the search ignoring case. Search "ann" matches
                // "Joanna"; "d7" matches device "D7" but not "D70".
                if (search == null || search.equals("") || self.get("display").toLowerCase().contains(search.toLowerCase()) || self.get("deviceID").toLowerCase().equals(search.toLowerCase())) {
                    checkerList.add(self);
                    checkerUsers.put(SharedInstance.getDeviceID(), self_ctx);
                }
            }
        }

        // Sorting defaults to device ID. ALPHA_FIRST sorts by full user name, and ALPHA_LAST by
        // the text after the first space, with commas treated as spaces. "Jo Smith" sorts as
        // "Smith". A name with no space has instr 0 and sorts by the whole name.
        CheckerSortOrder sortType = SharedInstance.getSelectedCheckerSortOption();
        String sortOption = "checkerUser.deviceID";
        if(sortType == CheckerSortOrder.ALPHA_FIRST) {
            sortOption = "checkerUser.userName";
        } else if (sortType == CheckerSortOrder.ALPHA_LAST) {
            //sort by the part of the name after the first space (commas count as spaces)
            sortOption = "SUBSTR(checkerUser.userName,    instr(replace(trim(checkerUser.userName), ',', ' '), ' ') + 1)";
        }

        // The left join keeps checkers who have no PIN, with PIN null, so they still appear and
        // can start the first-set flow.
        String query = "SELECT checkerUser.*, PIN FROM checkerUser LEFT JOIN checkerPIN ON checkerPIN.deviceID = checkerUser.deviceID ORDER BY " + sortOption + " ASC";
        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(query, null));
        cursor.moveToFirst();

        // The count check stops the loop at once for an empty result.
        while (cursor.getCount() > 0 && !cursor.isAfterLast()) {

            String deviceID = cursor.getString(cursor.getColumnIndex("deviceID"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            String user_name = cursor.getString(cursor.getColumnIndex("userName"));

            // Stored user names are passed through decodeString before display and search.
            user_name = SharedInstance.decodeString(user_name);

            String PIN = null;
            int pinIndex = cursor.getColumnIndex("PIN");
            if (pinIndex != -1) PIN = cursor.getString(cursor.getColumnIndex("PIN"));

            int status = cursor.getInt(cursor.getColumnIndex("state"));
            int authStatus = cursor.getInt(cursor.getColumnIndex("authStatus"));

            HashMap<String, String> checker = new HashMap<>();

            checker.put("display", user_name);
            checker.put("authStatus", Integer.toString(authStatus));
            checker.put("state", Integer.toString(status));
            checker.put("deviceID", deviceID);

            UserContext checker_ctx = new UserContext(deviceID, password);
            checker_ctx.setPIN(PIN);
            checker_ctx.setUserName(user_name);

            if (checkerUsers == null) {
                checkerUsers = new HashMap<>();
            }

            // Rows with no display name are left out of both the list and the map.
            if (checker.get("display") != null) {
                if (search == null || search.equals("") || checker.get("display").toLowerCase().contains(search.toLowerCase()) || checker.get("deviceID").toLowerCase().equals(search.toLowerCase())) {
                    checkerList.add(checker);
                    checkerUsers.put(deviceID, checker_ctx);
                }
            }

            cursor.moveToNext();
        }
        cursor.close();

        if (checkerAdapter != null) {
            // The adapter is notified after the list is filled, so the ListView redraws from the
            // new rows.
            checkerAdapter.notifyDataSetChanged();
        }

        RelativeLayout checkerSearchContainer = (RelativeLayout) mView.findViewById(R.id.checkerSearchTextContainer);
        // The search box appears once checkerUsers holds 15 or more users. It counts the map,
        // which includes the own user and users from earlier refreshes. With 14 it stays hidden.
        if (checkerUsers.size() >= 15) {
            checkerSearchContainer.setVisibility(View.VISIBLE);
        } else {
            checkerSearchContainer.setVisibility(View.GONE);
        }

        ImageView showListBtn = (ImageView) mView.findViewById(R.id.showListBtn);
        ListView checkerListView = (ListView) mView.findViewById(R.id.checkerList);
        RelativeLayout pinContainer = (RelativeLayout) mView.findViewById(R.id.pinContainer);
        RelativeLayout listContainer = (RelativeLayout) mView.findViewById(R.id.showListContainer);
        LinearLayout checkerTopContainer = (LinearLayout) mView.findViewById(R.id.checkerTopContainer);

        // Visibility applies only in checker mode. When PIN login and list hiding are both on, the
        // toggle is shown: a list icon with the PIN box alone, or a close icon with the list. PIN
        // login without hiding shows both the PIN box and the top container. Without PIN login
        // only the list controls show.
        if (SharedInstance.isCheckerModeEnabled()) {
            if (SharedInstance.allowToClockinWithPin()) {
                if (SharedInstance.isCheckerHideListEnabled()) {
                    listContainer.setVisibility(View.VISIBLE);

                    if (pinDisplayList) {
                        showListBtn.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_close));
                        pinContainer.setVisibility(View.GONE);
                        checkerTopContainer.setVisibility(View.VISIBLE);
                        checkerListView.setVisibility(View.VISIBLE);
                    } else {
                        showListBtn.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_list));
                        pinContainer.setVisibility(View.VISIBLE);
                        checkerTopContainer.setVisibility(View.GONE);
                        checkerListView.setVisibility(View.GONE);
                    }
                } else {
                    pinContainer.setVisibility(View.VISIBLE);
                    checkerTopContainer.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.GONE);
                }
            } else {
                pinContainer.setVisibility(View.GONE);
                checkerTopContainer.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
            }
        }
    }

    //region handlers
    public void initiateClockIn(View v) {
        // Plain clock-in always runs the on-leave check.
        initiateClockIn(v, true);
    }

    /**
     * Pending job-attribute edits are cleared first. If the device is on leave, a confirmation
     * appears whose YES reruns this with checkOnLeave false so the check is skipped. Otherwise a
     * required clock-in photo comes first; its result later opens task selection with the capture
     * timestamp. Without one, task selection opens now.
     */
    public void initiateClockIn(final View v, boolean checkOnLeave) {
        if (!canPerformActions()) return;

        SharedInstance.clearPendingJobAttributeEdits();

        if (checkOnLeave && SharedInstance.isDeviceOnLeave(SharedInstance.getDeviceID())) {
            SharedInstance.showAlert(mActivity, getString(R.string.deviceonleavetitle), getString(R.string.ONLEAVEMESSAGE), getString(R.string.YES), getString(R.string.CANCEL), new AlmezoRunnable() {
                @Override
                public void run() {
                    initiateClockIn(v, false);
                }
            }, null);
        } else {

            ConfigTableObject config = SharedInstance.getConfig();

            if (config.isClockInPhotoLockEnabled()) {
                Intent intent = new Intent(getContext(), PhotoCapture.class);

                Bundle extras = new Bundle();
                extras.putString("from", "clockIn");

                intent.putExtras(extras);
                startActivityForResult(intent, ActivityCode.ACTIVITY_PHOTOCAPTURE.getValue());
            } else {
                navigateActionItems(v, ActivityCode.ACTIVITY_SELECTTASK, "clockIn");
            }
        }
    }

    //endregion

    public void addHeaderBarFrag() {
        // Adds the header bar to R.id.container under the tag setLayoutUI uses to find it again.
        FragmentTransaction fragTransaction = fManager.beginTransaction();
        fragTransaction.add(R.id.container, hFrag, "headerBar");
        fragTransaction.commit();
    }

    public void addConnectionBarFrag() {
        // Adds the connection bar to the same container under its lookup tag.
        FragmentTransaction fragTransaction = fManager.beginTransaction();
        fragTransaction.add(R.id.container, cFrag, "connectionBar");
        fragTransaction.commit();
    }

    private void navigateActionItems(View v, ActivityCode activityCode, String navFlag) {
        // Calls without return data; only the clock-in photo path passes extras.
        navigateActionItems(v, activityCode, navFlag, null);
    }

    /**
     * Maps an action code to an activity. A result code of -1 means startActivity without a
     * result; history uses that, while the others start for a result with their own code. navFlag
     * must be non-null for task selection and task attributes, because equals is called on it.
     */
    private void navigateActionItems(View v, ActivityCode activityCode, String navFlag, Bundle returnData) {
        Intent intent = new Intent();

        /* remove all activities above the target in the stack */
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        boolean startActivity = false;
        int result = -1;

        switch (activityCode) {
            case ACTIVITY_SELECTTASK:

                intent.setClass(getContext(), TaskSelectActivity.class);
                startActivity = true;

                // The intent is rebuilt here, so this branch carries only the extras added below,
                // not the flag set above.
                intent = new Intent(getContext(), TaskSelectActivity.class);

                // boolean extra to indicate task change
                if (navFlag.equals("changeTask")) {
                    intent.putExtra("changeTask", true);
                }

                // The current required-field status is sent; a clock-in then overrides it to true.
                intent.putExtra("requiredFieldsFilled", areRequiredFieldsFilled(false));

                if (navFlag.equals("clockIn")) {
                    intent.putExtra("requiredFieldsFilled", true);

                    // After a clock-in photo, its capture timestamp is passed on to task
                    // selection.
                    if (returnData != null && returnData.getString("captureTS") != null) {
                        intent.putExtra("captureTS", returnData.getString("captureTS"));
                    }

                    if (SharedInstance.requiresUpdate()) {
                        // When an update is required, the notice is posted one second later from a
                        // Handler on this thread. The message is the build warning note, if any,
                        // plus the update text with its placeholder replaced by the formatted
                        // deadline.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                String infoMsg = SharedInstance.getBuildWarningNoteStr();
                                String alertMsg = "";

                                if (infoMsg != null && !infoMsg.equals("")) {
                                    alertMsg = infoMsg + "\n\n";
                                }

                                Date updatedBy = SharedInstance.getBuildUpdateBy();
                                String strDate = AlmezoDateTime.formatDateForUserDisplay(updatedBy, true);

                                alertMsg += getString(R.string.softwareupdatemsg).replace("[updatedate]", strDate);

                                SharedInstance.ShowAlert(getString(R.string.softwareupdatereq), alertMsg, false);
                            }
                        }, 1000);
                    }

                }
                result = activityCode.getValue();
                break;
            case ACTIVITY_VIEWHISTORY:
                intent.setClass(getContext(), ViewHistory.class);
                startActivity = true;
                break;
            case ACTIVITY_ADDTASKINFO_TASKATTRIBUTES:
                // A new intent opens TaskInfoSelect; "clockOut" adds the clockOutCheck extra that
                // the clock-out paths depend on.
                intent = new Intent(getContext(), TaskInfoSelect.class);

                if (navFlag.equals("clockOut")) {
                    intent.putExtra("clockOutCheck", true);
                }

                startActivity = true;
                result = activityCode.getValue();
                break;
            case ACTIVITY_SELECTBREAK:
                intent.setClass(mActivity, TakeBreakActivity.class);
                startActivity = true;
                result = activityCode.getValue();
                break;
            default:
                break;
        }
        if (startActivity) {
            if (result == -1) {
                startActivity(intent);
            } else {
                startActivityForResult(intent, result);
            }
        }
    }

    /**
     * SharedInstance does the clock-out first, then the bar, job time, menu and buttons are
     * refreshed from the new state.
     */
    private void clockOut() {
        SharedInstance.systemClockOut();
        cFrag.updateConnectionBar();
        cFrag.updateJobTime();
        resetMenuOptions();
        updateAllActionItems();
    }

    /**
     * Resumes the job in SharedInstance, then refreshes the same views as a clock-out.
     */
    private void endBreak() {
        SharedInstance.systemJobResume();
        cFrag.updateConnectionBar();
        cFrag.updateJobTime();
        updateAllActionItems();
        resetMenuOptions();
    }

    /**
     * Restyles the action buttons from one state code: 0 not authenticated, 1 clocked out, 2
     * clocked in, 3 on break. Forms-only mode shows the forms layout and returns before any button
     * is touched.
     */
    private void updateAllActionItems() {
        //setup latest view
        mainBtnContainer = (LinearLayout) mView.findViewById(R.id.mainBtnContainer);

        onlyFormsLayout = (LinearLayout) mView.findViewById(R.id.onlyFormsLayout);
        if (SharedInstance.isFormsOnly()) {
            if (onlyFormsLayout != null) onlyFormsLayout.setVisibility(View.VISIBLE);
            if (mainBtnContainer != null) mainBtnContainer.setVisibility(View.GONE);
            return;
        }

        int STATE_LOGGED_OUT = 1;
        int STATE_CLOCKED_IN = 2;
        int STATE_ON_BREAK = 3;

        int currentState = 0;

        boolean forChecker = false;
        UserContext checker = SharedInstance.getCheckerUser();
        Job currentJob = SharedInstance.getCurrentJob();

        // A chosen checker who is not the device's own user gets the checker path; otherwise the
        // device user's flags are used.
        if (checker != null && !checker.getDeviceId().equals(SharedInstance.getDeviceID())) {
            forChecker = true;
        }

        // A checker's state comes from the checkerUser row. If no row exists, the code stays 0 and
        // every button is inactive. The secondary button row is hidden for checkers.
        if (forChecker) {
            //get current checker state
            String query = "SELECT * FROM checkerUser WHERE deviceID = ?";
            Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(query, new String[]{checker.getDeviceId()}));
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                UserState state = UserState.actionForInt(cursor.getInt(cursor.getColumnIndex("state")));

                cursor.close();

                switch (state) {
                    case CLOCKED_IN:
                        currentState = STATE_CLOCKED_IN;
                        break;
                    case CLOCKED_OUT:
                        currentState = STATE_LOGGED_OUT;
                        break;
                    case ONBREAK:
                        currentState = STATE_ON_BREAK;
                        break;
                    default:
                        break;
                }
            }

            cursor.close();

            mView.findViewById(R.id.secondaryButtonLayout).setVisibility(View.GONE);
        } else {
            // The own user starts from 1 when authenticated or when logon is forced at clock-in.
            // Being clocked in raises it to 2, and also being on break raises it to 3. An
            // unauthenticated device without forced logon stays 0.
            if (SharedInstance.isAuthenticated() || SharedInstance.getForceLogonAtClockIn() != 0) {
                currentState = STATE_LOGGED_OUT;
            }

            if (SharedInstance.isAuthenticated() && SharedInstance.isClockedIn()) {
                currentState = STATE_CLOCKED_IN;
            }

            if (SharedInstance.isAuthenticated() && SharedInstance.isClockedIn() && currentJob.isOnBreak()) {
                currentState = STATE_ON_BREAK;
            }

            mView.findViewById(R.id.secondaryButtonLayout).setVisibility(View.VISIBLE);
        }

        // In pocket state the buttons are inactive too, so a tap through the pocket does nothing.
        boolean almezoDisabled = !SharedInstance.isEnabled() || SharedInstance.isInPocket();
        // Only for the log line; a null job logs "NO".
        String strOnBreak = (currentJob != null && currentJob.isOnBreak()) ? "YES" : "NO";


        Log.v("MainActivity", "Setting actionitems to state: " + currentState + ". We are " + (SharedInstance.isAuthenticated() ? "Autheticated" : "Not Authenticated!") + ". And we are Clocked " + (SharedInstance.isClockedIn() ? "IN" : "OUT") + ". On break:" + strOnBreak + ". And almezoDisabled:" + (almezoDisabled ? "YES" : "NO"));

        // Each case sets buttons 0 to 4 (clock, break, change task, history, checker change),
        // where true means inactive. Clocked out: clock in and history follow the disabled flag
        // and the rest stay off. Clocked in: all five follow it. On break: only end break and
        // history follow it. For example, state 3 while enabled leaves clock-out and change task
        // greyed.
        switch (currentState) {
            case 0: //Not authenticated
                setActionItemState(0, "clock_in", true);
                setActionItemState(1, "take_break", true);
                setActionItemState(2, "", true);
                setActionItemState(3, "", true);
                setActionItemState(4, "", true);
                break;
            case 1: //Logged Out
                setActionItemState(0, "clock_in", almezoDisabled);
                setActionItemState(1, "take_break", true);
                setActionItemState(2, "", true);
                setActionItemState(3, "", almezoDisabled);
                setActionItemState(4, "", true);
                break;
            case 2: //Logged In
                setActionItemState(0, "clock_out", almezoDisabled);
                setActionItemState(1, "take_break", almezoDisabled);
                setActionItemState(2, "", almezoDisabled);
                setActionItemState(3, "", almezoDisabled);
                setActionItemState(4, "", almezoDisabled);
                break;
            case 3: //On-Break
                setActionItemState(0, "clock_out", true);
                setActionItemState(1, "end_break", almezoDisabled);
                setActionItemState(2, "", true);
                setActionItemState(3, "", almezoDisabled);
                setActionItemState(4, "", true);
                break;
        }
        // Job time is refreshed with every restyle, so it always goes with the button state.
        cFrag.updateJobTime();
    }

    /**
     * Applies the icon, label and clickability for one button position. Labels come from string
     * resources unless the custom label table has a non-empty value. Inactive buttons use the
     * "_f2" icon variant. Position 4 only sets the checker change button's visibility and sets no
     * icon, so it returns before styling.
     */
    private void setActionItemState(int position, String option, boolean isInactive) {
        CustomLabelTableObject customLabels = SharedInstance.getCustomLabelTable();

        Button button = null;
        int icon = -1;
        String actionLabel = "";

        switch (position) {
            case 0:
                button = btnStatusClockIn;
                // Options are compared by reference; this works because every caller passes the
                // same string literals.
                if (option == "clock_in") {
                    icon = isInactive ? R.drawable.clock_in_f2 : R.drawable.clock_in;

                    actionLabel = getString(R.string.CLOCKIN);
                    if (customLabels != null && !customLabels.getClockInLabel().equals("")) {
                        actionLabel = customLabels.getClockInLabel();
                    }
                } else if (option == "clock_out") {
                    icon = isInactive ? R.drawable.clock_out_f2 : R.drawable.clock_out;

                    actionLabel = getString(R.string.CLOCKOUT);
                    if (customLabels != null && !customLabels.getClockOutLabel().equals("")) {
                        actionLabel = customLabels.getClockOutLabel();
                    }
                }
                break;
            case 1:
                button = btnStatusBreakTime;
                if (option == "take_break") {
                    icon = isInactive ? R.drawable.take_break_f2 : R.drawable.take_break;

                    actionLabel = getString(R.string.STARTBREAK);
                    if (customLabels != null && !customLabels.getStartBreakLabel().equals("")) {
                        actionLabel = customLabels.getStartBreakLabel();
                    }
                } else if (option == "end_break") {
                    icon = isInactive ? R.drawable.end_break_f2 : R.drawable.end_break;

                    actionLabel = getString(R.string.ENDBREAK);
                    if (customLabels != null && !customLabels.getEndBreakLabel().equals("")) {
                        actionLabel = customLabels.getEndBreakLabel();
                    }
                }
                break;
            case 2:
                button = btnChangeTask;
                icon = isInactive ? R.drawable.change_task_f2 : R.drawable.change_task;

                actionLabel = getString(R.string.CHANGETASK);
                if (customLabels != null && !customLabels.getChangeTaskLabel().equals("")) {
                    actionLabel = customLabels.getChangeTaskLabel();
                }
                break;
            case 3:
                button = btnViewHistory;
                icon = isInactive ? R.drawable.view_entries_f2 : R.drawable.view_entries;

                actionLabel = getString(R.string.VIEWHISTORY);
                if (customLabels != null && !customLabels.getHistoryLabel().equals("")) {
                    actionLabel = customLabels.getHistoryLabel();
                }
                break;
            case 4:
                int taskCount = 0;
                UserContext checkerUser = SharedInstance.getCheckerUser();
                if (checkerUser != null
                        && SharedInstance.isCheckerSelectTaskEnabled()
                        && SharedInstance.isCheckerChangeTaskEnabled()) {
                    //if select task for checker is allowed, ignore from the main change task button and allow only the select task
                    String checkerTaskQuery = "SELECT * FROM CheckerTasks WHERE deviceId = ?";
                    Cursor checkerTask = new Cursor(SharedInstance.getDb().rawQuery(checkerTaskQuery, new String[]{String.valueOf(checkerUser.getDeviceId())}));
                    taskCount = checkerTask.getCount();
                    checkerTask.close();
                }

                if (checkerChangeBtn != null) {
                    // The checker change button shows only when active and the checker has at
                    // least one CheckerTasks row; with no rows, taskCount stays 0 and it is
                    // hidden.
                    checkerChangeBtn.setVisibility(isInactive || taskCount < 1 ? View.GONE : View.VISIBLE);
                }
        }

        // An empty option at position 0 or 1, or position 4, leaves icon at -1, so the button is
        // not restyled.
        if (button == null || icon == -1) return;

        button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        button.setText(actionLabel);
        // Inactive buttons become unclickable and are dimmed to 60% opacity with light grey text.
        // Fill-after keeps that opacity after the zero-length animation; active buttons are set
        // back to full opacity and white text.
        button.setClickable(!isInactive);

        if (isInactive) {
            AlphaAnimation alphaDisabled = new AlphaAnimation(0.6f, 0.6f);
            alphaDisabled.setFillAfter(true);
            button.setTextColor(getResources().getColor(R.color.ltgrey));
            button.startAnimation(alphaDisabled);
        } else {
            AlphaAnimation alphaEnabled = new AlphaAnimation(1.0f, 1.0f);
            alphaEnabled.setFillAfter(true);
            button.setTextColor(getResources().getColor(R.color.white));
            button.startAnimation(alphaEnabled);
        }
    }

    public void resetMenuOptions() {
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).resetMenuOptions();
        }
    }

    public void showSettingsSelectScreen() {
        startActivity(new Intent(getContext(), SettingsActivity.class));
    }

    public void showTravelDashScreen() {
        startActivity(new Intent(getContext(), Traveldash.class));
    }

    /**
     * Runs on the UI thread. The reset happens only when adminCheck equals currentAdmin and check
     * is "YES", and adminCheck must be non-null. The reset clears authentication, settings,
     * product version, saved state and geofence state, and writes a default settings row and a
     * saved-state row. It then resets table versions, reinitializes SharedInstance and resets the
     * GPS thread. Either kind of mismatch shows the same reset-invalid alert, whose OK clears the
     * displaying-alert flag.
     */
    public void DidCheckResetConfirmation(final String adminCheck, final String currentAdmin, final String check) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adminCheck.equals(currentAdmin)) {
                    if (check != null && check.equals("YES")) {
                        isAuthenticationAlertShown = false;
                        SharedInstance.resetDB(mActivity);
                        SharedInstance.setIsAuthenticated(false);

                        ArrayList<String> sqlTrans = new ArrayList<>();

                        sqlTrans.add("DELETE FROM settings ");
                        sqlTrans.add("DELETE FROM ProductVersion ");
                        sqlTrans.add("DELETE FROM SavedState ");
                        sqlTrans.add("DELETE FROM GeofenceState ");

                        // The new settings row has an empty device ID and password, so initState
                        // treats the next start as a first start and asks for logon.
                        sqlTrans.add("INSERT INTO settings (deviceID, password, font, disclaimer, trackingType, trackingEnabledByUser) VALUES ('', '', 'Default', '', 1, 0)");

                        SharedInstance.resetTableVersions();

                        // Every saved-state field gets the literal text '(null)', except
                        // jobObjectType, which is 'task'.
                        sqlTrans.add("INSERT INTO SavedState (saveStateTime, active, onBreak, jobID, taskID, jobNotes, jobResponseID, jobExternalID, breakID, breakExternalID, breakNotes, jobStartTime, breakStartTime, " +
                                                        "lastPositionTime, lastPositionLatitude, lastPositionLongitude, lastBreadCrumbCollection, timeStamp, stationaryFor, stationaryStartTime, distanceTraveled, " +
                                                        "jobObjectType) VALUES ('(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', " +
                                                        "'(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', 'task')");
                        DatabaseManager transactionHandler = new DatabaseManager();
                        // All five statements run as one batch through
                        // DatabaseManager.processTransactions, after the table versions were
                        // reset.
                        transactionHandler.processTransactions(sqlTrans);

                        SharedInstance.init();

                        SharedInstance.fireThread(ThreadIdentifier.GPSThread, GPSAction.RESET.intValue());

                    } else {
                        SharedInstance.showAlert(mActivity, mActivity.getResources().getString(R.string.RESETCANCEL), mActivity.getResources().getString(R.string.RESETINVALID), mActivity.getResources().getString(R.string.OK), null, new AlmezoRunnable() {
                            @Override
                            public void run() {
                                SharedInstance.setIsDisplayingAlert(false);
                            }
                        }, null);
                    }
                } else {
                    SharedInstance.showAlert(mActivity, mActivity.getResources().getString(R.string.RESETCANCEL), mActivity.getResources().getString(R.string.RESETINVALID), mActivity.getResources().getString(R.string.OK), null, new AlmezoRunnable() {
                        @Override
                        public void run() {
                            SharedInstance.setIsDisplayingAlert(false);
                        }
                    }, null);
                }
            }
        });

    }

    /**
     * The entry point for a completed end-break request; it goes to endBreak, which updates
     * SharedInstance and then the views.
     */
    public void processEndBreakRequest() {
        endBreak();

    }

    public void DidSaveTeamClockInChanges(String teamChangeResult) {

        if (teamChangeResult.equals("")) {
            //lets go back to the main view
            resetMenuOptions();
            return;

        } else {

            Job currentJob = SharedInstance.getCurrentJob();

            String[] teamInputFields = teamChangeResult.split("@@");
            if (teamInputFields.length > 0) {
                ArrayList<TeamMemberObject> breakEndUpdateArray = new ArrayList<>();
                ArrayList<TeamMemberObject> clockinUpdateArray = new ArrayList<>();


                for (String item : teamInputFields) {
                    TeamMemberObject tmo = new TeamMemberObject();
                    String[] deviceId = item.split("@#@");
                    String[] interimValues = deviceId[1].split("~~");

                    //interimValues[0] = action
                    //interimValues[1] = break status
                    //interimValues[2] = taskID
                    //interimValues[3] = job id
                    //interimValues[4] = jobnotes

                    tmo.deviceID = deviceId[0];

                    String action = interimValues[0];

                    // Absent trailing fields default to empty strings, so the equals checks below
                    // work on them.
                    String breakID = (interimValues.length > 1) ? interimValues[1] : "";
                    String taskID = (interimValues.length > 2) ? interimValues[2] : "";
                    String externalCustId = (interimValues.length > 3) ? interimValues[3] : "";
                    String jobnotes = (interimValues.length > 4) ? interimValues[4] : "";


                    // Only the final "@" is removed: "Paint@" becomes "Paint".
                    if (jobnotes != null && jobnotes.endsWith("@")) {
                        jobnotes = jobnotes.substring(0, jobnotes.lastIndexOf("@"));
                    }

                    //check current teamMemberJob
                    String query = "SELECT jobID, jobDesc FROM TeamMemberStatus WHERE deviceID = ?";
                    Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(query, new String[]{tmo.deviceID}));
                    cursor.moveToFirst();
                    String teamMemberCurrentJobExternalID = cursor.getString(cursor.getColumnIndex("jobID"));
                    String teamMemberCurrentJobNotes = cursor.getString(cursor.getColumnIndex("jobDesc"));

                    tmo.jobInfo.setExternalID(teamMemberCurrentJobExternalID);
                    tmo.jobInfo.setJobNotes(teamMemberCurrentJobNotes);
                    tmo.jobInfo.setActive(true);

                    MessageGenerator.updateExternalIdLink(teamMemberCurrentJobExternalID, "Job", teamMemberCurrentJobNotes, null); //map new receive id


                    // A clock-out or task change of a member whose break status is "onBreak" also
                    // queues that member for a break end.
                    if (action.equals("clockOut") || action.equals("changeTask")) {
                        //end break
                        if (breakID.equals("onBreak")) {
                            tmo.jobInfo.setOnBreak(false);
                            breakEndUpdateArray.add(tmo);
                        }
                    }

                    // Clock-out marks the job inactive. A task change or clock-in that gives a
                    // task or job ID builds a new job with a new external ID. One that gives
                    // neither copies the team leader's job.
                    if (action.equals("clockOut")) {
                        tmo.jobInfo.setActive(false);
                    } else {
                        //this request is to change task or clock in

                        if (!taskID.equals("") || !externalCustId.equals("")) {

                            tmo.jobInfo.setId(externalCustId);
                            tmo.jobInfo.setTaskID(taskID);
                            tmo.jobInfo.setJobNotes(jobnotes);
                            tmo.jobInfo.setExternalID(MessageGenerator.generateExternalID());

                            MessageGenerator.updateExternalIdLink(tmo.jobInfo.getExternalID(), "Job", jobnotes, taskID); //map new receive id

                        } else {
                            //COPY TEAM LEADER Job since team leader will set all tasks!

                            if (currentJob.getJobNotesDisplay() == null || currentJob.getJobNotesDisplay().equals("")) {
                                //team leader needs a job before force clock ins
                                Toast.makeText(mActivity, "Team Leader has no job assigned, unable to clock in Team Members without assigning a job first.", Toast.LENGTH_LONG).show();
                                // Returns without queuing anything, so entries already parsed in
                                // this batch are dropped along with this one.
                                return;
                            }

                            tmo.jobInfo.setId(currentJob.getId());
                            tmo.jobInfo.setTaskID(currentJob.getTaskID());
                            tmo.jobInfo.setExternalID(MessageGenerator.generateExternalID());
                            tmo.jobInfo.setJobNotes(currentJob.getJobNotes());

                            MessageGenerator.updateExternalIdLink(tmo.jobInfo.getExternalID(), "Job", currentJob.getJobNotesDisplay(), currentJob.getTaskID());


                        }

                    }

                    clockinUpdateArray.add(tmo);

                }


                // Break ends are queued before the clock-in/out message, so each member's break
                // closes ahead of the job change.
                if (breakEndUpdateArray.size() > 0)
                    MessageGenerator.addToMessageQueue(MessageGenerator.generateTeamMemberBreakRequest(breakEndUpdateArray));

                MessageGenerator.addToMessageQueue(MessageGenerator.generateTeamMemberClockInOutRequest(clockinUpdateArray));

                SharedInstance.systemActionPerformed("TeamClockInOut");
            }
        }

        resetMenuOptions();

    }

    /**
     * Clocks out every team member whose status is non-empty; members with an empty status are
     * already out and are skipped. Each gets an inactive job built from the stored job, notes and
     * break, with the task ID taken from the external-ID link. Members on break are also queued
     * for a break end. A message is queued only when its list is non-empty.
     */
    public void TeamMemberClockOut() {

        String teamMemberStatusQuery = "SELECT * FROM TeamMemberStatus";
        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(teamMemberStatusQuery, null));
        cursor.moveToFirst();

        ArrayList<TeamMemberObject> breakEndUpdateArray = new ArrayList<>();
        ArrayList<TeamMemberObject> clockoutUpdateArray = new ArrayList<>();

        // On an empty cursor, moveToFirst leaves it past the end, so the loop does not run.
        while (!cursor.isAfterLast()) {
            TeamMemberObject tmo = new TeamMemberObject();
            tmo.deviceID = cursor.getString(cursor.getColumnIndex("deviceID"));

            //this only applies to teammembers with pending actions. others are already clocked out.
            if (!cursor.getString(cursor.getColumnIndex("status")).equals("")) {
                tmo.jobInfo.setActive(false);
                tmo.jobInfo.setExternalID(cursor.getString(cursor.getColumnIndex("jobID")));
                tmo.jobInfo.setJobNotes(cursor.getString(cursor.getColumnIndex("jobDesc")));
                tmo.jobInfo.setBreakID(cursor.getString(cursor.getColumnIndex("breakID")));

                String teamMemberCurrentJobID = MessageGenerator.getExternalIdLink(tmo.jobInfo.getExternalID());
                tmo.jobInfo.setTaskID(teamMemberCurrentJobID);

                if (cursor.getString(cursor.getColumnIndex("status")).equals("onBreak")) {
                    //end break
                    tmo.jobInfo.setOnBreak(false);
                    breakEndUpdateArray.add(tmo);
                }

                clockoutUpdateArray.add(tmo);

            }

            cursor.moveToNext();
        }

        cursor.close();

        if (breakEndUpdateArray.size() > 0)
            MessageGenerator.addToMessageQueue(MessageGenerator.generateTeamMemberBreakRequest(breakEndUpdateArray));

        if (clockoutUpdateArray.size() > 0) {
            MessageGenerator.addToMessageQueue(MessageGenerator.generateTeamMemberClockInOutRequest(clockoutUpdateArray));
            SharedInstance.systemActionPerformed("TeamClockInOut");
        }

    }

    /**
     * Shows pending alerts once and then removes them. Unshown messages are decoded and duplicates
     * dropped, and each goes on its own line under the please-review header, so rows "A", "B", "A"
     * become header, A, B. Afterwards every row is marked shown and deleted in one batch, and a
     * fixed notification ID is cancelled.
     */
    public void restoreState() {
        ArrayList<String> alertSet = new ArrayList<>();

        String query = "SELECT * FROM AlertQueue WHERE hasShown = 0";
        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(query, null));

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String alertMsg = getResources().getString(R.string.PLEASEREVIEW);

            while (!cursor.isAfterLast()) {

                String message = cursor.getString(cursor.getColumnIndex("message"));
                message = SharedInstance.decodeString(message);

                if (!alertSet.contains(message)) {
                    alertSet.add(message);
                    alertMsg += "\r\n" + message;
                }

                cursor.moveToNext();
            }

            SharedInstance.ShowAlert(mActivity.getResources().getString(R.string.INFORMATION), alertMsg, false);
        }

        cursor.close();

        ArrayList<String> sqlTrans = new ArrayList<>();

        // Every row is updated and then deleted, including any added since the read above.
        sqlTrans.add("UPDATE AlertQueue SET hasShown = 1");
        sqlTrans.add("DELETE FROM AlertQueue WHERE hasShown = 1");

        DatabaseManager transactionHandler = new DatabaseManager();
        transactionHandler.processTransactions(sqlTrans);

        NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(-31325353);

    }

    /**
     * Continues the action each launched activity started. The request code maps back to an
     * ActivityCode; a result other than OK does nothing. Checker flows are recognized by the
     * extras those flows put in, while the own user's flows rerun their initiate method with
     * presence forced.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        ActivityCode activityCode = ActivityCode.fromValue(requestCode);

        SharedInstance.setCurrentActivity(mActivity);
        SharedInstance.getCurrentJob();

        Bundle extras = null;
        if (data != null) extras = data.getExtras();

        switch (activityCode) {
            case ACTIVITY_PHOTOCAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // After a photo, "from" and an optional checker JSON choose the next step. For
                    // a checker, clock-in may go to task selection first, while clock-in/out and
                    // break end finish at once and break start goes to break selection. For the
                    // own user, clock-in opens task selection with the photo extras, and the other
                    // cases rerun with forcePresent true.
                    if (extras != null && extras.getString("from") != null) {
                        String photoCapturedFrom = extras.getString("from");
                        UserContext checker = null;

                        if (extras.getString("checkerUser") != null) {
                            checker = Tools.fromJson(extras.getString("checkerUser"), UserContext.class);
                        }

                        if (checker != null) {
                            if (photoCapturedFrom.equals("clockIn") || photoCapturedFrom.equals("clockOut")) {
                                if (photoCapturedFrom.equals("clockIn") && SharedInstance.isCheckerSelectTaskEnabled()) {
                                    Intent intent = new Intent(mActivity, CheckerTaskSelect.class);
                                    intent.putExtras(extras);
                                    startActivityForResult(intent, ActivityCode.ACTIVITY_SELECTTASK.getValue());
                                    return;
                                }

                                SharedInstance.checkerClockInOut(UserState.actionForInt(extras.getInt("checkerState")), Tools.fromJson(extras.getString("checkerUser"), UserContext.class), extras.getString("jobId"), extras.getString("jobExternalId"));
                                return;
                            } else if (photoCapturedFrom.equals("breakStart")) {
                                Intent intent = new Intent(mActivity, CheckerBreakSelect.class);
                                intent.putExtras(extras);
                                startActivityForResult(intent, ActivityCode.ACTIVITY_SELECTBREAK.getValue());
                                return;
                            } else if (photoCapturedFrom.equals("breakEnd")) {
                                SharedInstance.checkerBreakStartEnd(Tools.fromJson(extras.getString("checkerUser"), UserContext.class), UserState.actionForInt(extras.getInt("checkerState")), extras.getString("jobExternalId"), extras.getString("breakExternalId"), extras.getString("breakID"));
                                return;
                            }
                        } else {
                            if (photoCapturedFrom.equals("clockIn")) {
                                navigateActionItems(null, ActivityCode.ACTIVITY_SELECTTASK, "clockIn", extras);
                                return;
                            } else if (photoCapturedFrom.equals("clockOut")) {
                                initiateClockOut(true);
                                return;
                            } else if (photoCapturedFrom.equals("breakStart")) {
                                initiateStartBreak(null, true);
                                return;
                            } else if (photoCapturedFrom.equals("breakEnd")) {
                                initiateEndBreak(true);
                                return;
                            }
                        }
                    }
                    // An OK result with no extras, or with an unrecognized "from", falls through
                    // to clock-in task selection.
                    navigateActionItems(null, ActivityCode.ACTIVITY_SELECTTASK, "clockIn", extras);
                }
                break;
            case ACTIVITY_SELECTTASK:
                if (resultCode == Activity.RESULT_OK) {
                    // A checker's chosen task ID becomes the job ID. The job external ID comes
                    // from the extras when present, otherwise a new one. A "checkerChangeTaskFrom"
                    // extra makes this a task change; without it, it is a clock-in or clock-out
                    // for the state sent.
                    if (extras != null && extras.get("checkerSelectedTask") != null) {
                        HashMap<String, String> checkerSelectedTask = (HashMap<String, String>)extras.get("checkerSelectedTask");
                        UserContext checker = Tools.fromJson(extras.getString("checkerUser"), UserContext.class);
                        UserState currentState = UserState.actionForInt(extras.getInt("checkerState"));

                        String newJobID = checkerSelectedTask.get("ID");
                        String jobExternalId = MessageGenerator.generateExternalID();
                        if (extras.getString("jobExternalId") != null) {
                            jobExternalId = extras.getString("jobExternalId");
                        }

                        if (extras.getString("checkerChangeTaskFrom") != null) {
                            SharedInstance.checkerChangeTask(checker, newJobID, extras.getString("checkerChangeTaskFrom"), jobExternalId);
                        } else {
                            SharedInstance.checkerClockInOut(currentState, checker, newJobID, jobExternalId);
                        }

                        break;
                    }

                    // The own user's task choice may start travel. With no destination, the travel
                    // dashboard opens. With a destination, the map overlay and navigation start
                    // when map-on-travel is set and overlay permission is granted; otherwise the
                    // dashboard opens. Either way the host activity then finishes.
                    if (SharedInstance.isTravelling()) {

                        if (SharedInstance.getTravellingToLatLong().equals("")) {
                            checkTravelling();
                        } else {
                            if (UserSettings.showMapOnTravel()) {
                                if (SharedInstance.requestOverlayPermission()) {
                                    SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ACTION, BackgroundService.MSG_ACTION_SHOWTRAVELHEAD));
                                    SharedInstance.startNavigationToTravellingJob();
                                }
                            } else {
                                showTravelDashScreen();
                            }

                            mActivity.finish();
                        }
                    }
                }
                break;
            case ACTIVITY_ADDTASKINFO_TASKATTRIBUTES:
                if (resultCode == Activity.RESULT_OK) {
                    // After task attributes are entered, a checker is clocked in or out from their
                    // database row, as the clock button does. The own user is clocked out, and
                    // team members are offered a clock-out.
                    UserContext checker = SharedInstance.getCheckerUser();

                    if (checker != null && Tools.isCheckerUser(checker.getDeviceId())) {
                        //get current job id
                        String query = "SELECT * FROM checkerUser LEFT JOIN checkerJob ON checkerUser.deviceID = checkerJob.deviceID WHERE checkerUser.deviceID = ?";
                        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(query, new String[]{checker.getDeviceId()}));
                        cursor.moveToFirst();

                        UserState currentState = UserState.actionForInt(cursor.getInt(cursor.getColumnIndex("state")));

                        String jobID = cursor.getString(cursor.getColumnIndex("jobId"));
                        String jobExternalId = MessageGenerator.generateExternalID();
                        if (currentState == UserState.CLOCKED_IN) {
                            jobExternalId = cursor.getString(cursor.getColumnIndex("jobExternalId"));
                        }

                        cursor.close();

                        SharedInstance.checkerClockInOut(currentState, checker, jobID, jobExternalId);
                    } else {
                        clockOut();
                        doTeamMembersClockOut(); // force team to clock out as well
                    }

                    cFrag.updateConnectionBar();
                }
                break;
            case ACTIVITY_SELECTBREAK:
                if (resultCode == Activity.RESULT_OK) {
                    // A checker's chosen break ID starts or ends the break, reusing the job and
                    // break external IDs when sent and generating new ones otherwise.
                    if (extras != null && extras.get("checkerSelectedBreak") != null) {
                        HashMap<String, String> checkerSelectedBreak = (HashMap<String, String>)extras.get("checkerSelectedBreak");
                        UserContext checker = Tools.fromJson(extras.getString("checkerUser"), UserContext.class);
                        UserState currentState = UserState.actionForInt(extras.getInt("checkerState"));

                        String breakID = checkerSelectedBreak.get("ID");
                        String jobExternalId = MessageGenerator.generateExternalID();
                        if (extras.getString("jobExternalId") != null) {
                            jobExternalId = extras.getString("jobExternalId");
                        }

                        String breakExternalId = MessageGenerator.generateExternalID();
                        if (extras.getString("breakExternalId") != null) {
                            breakExternalId = extras.getString("breakExternalId");
                        }
                        SharedInstance.checkerBreakStartEnd(checker, currentState, jobExternalId, breakExternalId, breakID);

                        break;
                    } else {
                        Intent returnIntent = data;

                        // For the own user an OK result must carry data. Only a "systemJobOnHold"
                        // flag causes work here: it puts the job on hold with the returned message
                        // and break ID.
                        if (returnIntent.getBooleanExtra("systemJobOnHold", false)) {
                            SharedInstance.systemJobOnHold(returnIntent.getStringExtra("breakMessage"), returnIntent.getStringExtra("breakID"));
                        }
                        break;
                    }
                }
        }
    }

    /**
     * After the leader clocks out, asks whether to clock out every team member whose status is
     * non-empty. YES clears the displaying-alert flag and runs TeamMemberClockOut, which reads the
     * table again. NO only clears the flag. The cursor here is used only for its count.
     */
    public void doTeamMembersClockOut(){
        //see if we have team members clocked in right now...
        String teamQuery = "SELECT * FROM TeamMemberStatus WHERE status != ''";
        Cursor teamCursor = new Cursor(SharedInstance.getDb().rawQuery(teamQuery, null));

        if  (teamCursor.getCount() >0) {
            SharedInstance.showAlert(mActivity, mActivity.getResources().getString(R.string.NOTICE), mActivity.getResources().getString(R.string.TEAMCONFIRM), mActivity.getResources().getString(R.string.YES), mActivity.getResources().getString(R.string.NO), new AlmezoRunnable() {
                                    @Override
                                    public void run() {

                                        SharedInstance.setIsDisplayingAlert(false);
                                        TeamMemberClockOut(); //casting off all team members right now!

                                    }
                                }, new AlmezoRunnable() {
                                    @Override
                                    public void run() {
                                        SharedInstance.setIsDisplayingAlert(false);

                                    }
                                }
                    );

        }//team members cursor

        teamCursor.close();
    }

    public boolean areRequiredFieldsFilled(boolean updateServerRequired) {
        return areRequiredFieldsFilled(updateServerRequired, null);
    }

    public boolean areRequiredFieldsFilled(boolean updateServerRequired, String selectedTaskExternalId) {
        // Delegates to SharedInstance; the optional task external ID selects which task's required
        // fields are checked.
        return SharedInstance.areRequiredFieldsFilled(updateServerRequired, selectedTaskExternalId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mView must be set before setLayoutUI and initState, since both look up views through it.
        mView = getView();
        setLayoutUI();
        
        // Created before onResume first reads its size.
        alertCache = new ArrayList<>();
        initState();

        RelativeLayout container = (RelativeLayout)mView.findViewById(R.id.mainbackdrop);
        // Taps on the backdrop, outside the buttons, are reported as pocket touches.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("ProxSensor", "BAD AREAS TOUCHED!");
                SharedInstance.registerPocketTouch();
            }
        });

        SharedInstance.connectToGoogleApi();
    }

    //region SCREEN SAVER
    private void showScreenSaver() {
        // Resets the list toggle so the screen returns in PIN view, opens ScreenSaver with a fade,
        // and clears the search text on the UI thread.
        pinDisplayList = false;
        Intent intent = new Intent(mActivity, ScreenSaver.class);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.hold);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditText searchText = (EditText) mView.findViewById(R.id.checkerSearchText);
                searchText.setText("");
            }
        });
    }

    public void cancelScreenSaverTimer() {
        // Cancels with interrupt; the field keeps the cancelled future until the next reset
        // replaces it.
        if (screenSaverTimer != null) screenSaverTimer.cancel(true);
    }

    public void resetScreenSaverTimer() {
        // Acts only in checker mode while the host activity is in the foreground; the cast assumes
        // the host is MainActivity. The previous countdown is cancelled and a new two-minute one
        // scheduled. When it fires with no checker chosen and no PIN, logon or verify popup open,
        // the screen saver starts. Otherwise it schedules itself again, so the check repeats every
        // two minutes.
        if (SharedInstance.isCheckerModeEnabled() && ((MainActivity) mActivity).isForeground()) {
            cancelScreenSaverTimer();

            screenSaverTimer = SharedInstance.scheduleTask(new Runnable() {
                @Override
                public void run() {
                    if (SharedInstance.isCheckerModeEnabled() && SharedInstance.getCheckerUser() == null && (verifyPinPopup == null || !verifyPinPopup.isShowing()) && !SharedInstance.isLogonPopupShowing() && !SharedInstance.isPinPopupShowing()) {
                        showScreenSaver();
                    } else {
                        resetScreenSaverTimer();
                    }
                }
            }, 2, TimeUnit.MINUTES);
        }
    }

    public void cancelCheckerIdleTimer() {
        if (checkerIdleTimer != null) checkerIdleTimer.cancel(true);
    }

    public void resetCheckerIdleTimer() {
        // Same preconditions as the screen-saver timer. After one minute, if a checker is still
        // logged in and no password confirmation is showing, the list is shown on the UI thread.
        // It does not reschedule itself, so touches must re-arm it.
        if (SharedInstance.isCheckerModeEnabled() && ((MainActivity) mActivity).isForeground()) {
            cancelCheckerIdleTimer();

            checkerIdleTimer = SharedInstance.scheduleTask(new Runnable() {
                @Override
                public void run() {
                    if (SharedInstance.isCheckerModeEnabled() && SharedInstance.getCheckerUser() != null && !SharedInstance.isPasswordConfirmShown()) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCheckerList();
                            }
                        });
                    }
                }
            }, 1, TimeUnit.MINUTES);
        }
    }
    //endregion

    public void dispatchTouchEvent(MotionEvent e) {

        // With checker mode on and no checker chosen, a touch restarts the screen-saver countdown
        // and stops the idle timer. Once a checker is in, a touch stops the screen saver and
        // restarts the idle timer, so the checker is returned to the list one minute after the
        // last touch.
        if (SharedInstance.isCheckerModeEnabled() && SharedInstance.getCheckerUser() == null) {
            resetScreenSaverTimer();
            cancelCheckerIdleTimer();
            return;
        }

        cancelScreenSaverTimer();

        resetCheckerIdleTimer();
    }


}
