/*
 * Shows an admin dashboard of each user's latest clock, task or break event and lets the admin
 * filter it. The rows are built from filtered data held by SharedInstance. The filter controls
 * (user text with a suggestion dropdown, team spinner, time spinner with an optional date picker,
 * status spinner) turn their choices into a key/value map. populateFilters hands that map to
 * SharedInstance and redraws the list. A local broadcast receiver, registered in onActivityCreated
 * and removed in onDestroy, rebuilds the list and both dropdowns when data messages arrive. It
 * also finishes the trail and history requests started from each row's slide-out options overlay.
 */
package com.almezo.app.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.FensaLio.WebServices.timecard1.WS_Enums;
import com.almezo.app.R;
import com.almezo.app.SupervisorEventHistory;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Fields are filled in onActivityCreated, so each helper below assumes that method has already run
 * and mView points at the inflated layout.
 */
public class AdminDashList extends Fragment {

    /**
     * Root view used for every findViewById here. refreshUserView and the receiver dereference it,
     * so neither may run before onActivityCreated assigns it.
     */
    private View mView;
    private Spinner userSearchDropdown;
    private Spinner teamSearchDropdown;
    private EditText userSearch;
    /**
     * Backing list of the user suggestion adapter. The refresh methods clear and refill this same
     * list instead of replacing it, so the adapter created on it sees the new entries after
     * notifyDataSetChanged.
     */
    private ArrayList<String> userSearchArray;
    /**
     * Backing list of the team adapter, refilled in place like the user list. Index 0 always holds
     * the empty "all teams" entry.
     */
    private ArrayList<String> teamSearchArray;
    private ArrayAdapter<String> userSearchDataAdapter;
    private ArrayAdapter<String> teamSearchDataAdapter;
    private Button filterBtn;
    private Button clearFilterBtn;
    private Button datePickerBtn;
    private TableRow datePickerContainer;
    private Spinner statusSpin;
    private Spinner timeSpin;
    /**
     * Day used only when the time spinner is on its date option. It is reset to now each time that
     * option is picked, changed by the date picker, and turned into a yyyyMMdd string by
     * populateFilters.
     */
    private Date filterDate = new Date();
    /**
     * Loading dialog shared by the trail and history buttons. The receiver only acts on arriving
     * GPS or history data while this dialog is showing, then cancels it and sets it back to null.
     */
    private AlertDialog trailDialog = null;
    /**
     * Set by a real touch on the user dropdown and consumed by the next selection. Selections
     * fired without a touch (adapter setup or refreshed data) therefore never overwrite the typed
     * search text.
     */
    private boolean userSearchTouched = false;

    /**
     * Monitor that makes message handling in the receiver run one message at a time.
     */
    private Object BroadcastLock = new Object();

    public AdminDashList() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // This listens for a broadcast to let the fragments and activity know that new data to update their views have arrived
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no extras are ignored. The message text is read from the "Admin" extra,
            // so intents carrying other extras do nothing here.
            Bundle extras = intent.getExtras();
            if(extras != null) {
                synchronized (BroadcastLock) {
                    if(extras.get("Admin") != null) {
                        String message = (String) extras.get("Admin");

                        // Either message rebuilds the rows from the filtered data and also reloads
                        // both dropdowns from the full event data. Filters already chosen stay in
                        // place.
                        if(message.equals("adminDataReceived") || message.equals("refreshUserView")) {
                            refreshUserView();
                            refreshUserSearchDropdown();
                            refreshTeamSearchDropdown();
                        } else if(message.equals("adminGPSDataReceived")) {
                            // If the loading dialog was dismissed or never opened, the arriving
                            // GPS data is dropped. The map is shown only for a request still in
                            // progress.
                            if(trailDialog != null && trailDialog.isShowing()) {
                                trailDialog.cancel();
                                trailDialog = null;

                                if (SharedInstance.getAdminGPSData() != null && SharedInstance.getAdminGPSData().size() > 0) {
                                    // This will pass execution to the activity
                                    SharedInstance.broadcastMessageCall("displayMap");
                                } else {
                                    Toast.makeText(mView.getContext(), mView.getContext().getString(R.string.admindashlist_notrail), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if(message.equals("adminHistoryDataReceived")) {
                            // Same rule as the GPS branch: the history screen opens only while the
                            // loading dialog from the history button is still up, and an empty
                            // result shows a toast instead.
                            if(trailDialog != null && trailDialog.isShowing()) {
                                trailDialog.cancel();
                                trailDialog = null;

                                if (SharedInstance.getAdminHistoryData() != null && SharedInstance.getAdminHistoryData().size() > 0) {
                                    Intent i = new Intent(getContext(), SupervisorEventHistory.class);
                                    startActivity(i);
                                } else {
                                    Toast.makeText(mView.getContext(), mView.getContext().getString(R.string.admindashlist_nohistory), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Order matters: mView must be set before the first refreshUserView. The adapters must be
     * attached before the dropdown refreshes so their notifyDataSetChanged calls reach a spinner.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set mView throughout in order to make findViewById available
        mView = getView();

        // Refresh the current fragment's view based on the filtered data
        refreshUserView();

        // Register to receive the message that signals the adminData model has been updated, this will trigger an update to the user view
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver, new IntentFilter("AlmezoActivityCall"));

        // Assign popup values and add onclick events
        datePickerContainer = (TableRow) mView.findViewById(R.id.datepickercontainer);
        statusSpin = (Spinner) mView.findViewById(R.id.adminlist_status);
        timeSpin = (Spinner) mView.findViewById(R.id.adminlist_time);
        datePickerBtn = (Button) mView.findViewById(R.id.datepicker);
        userSearch = (EditText) mView.findViewById(R.id.userSearch);
        teamSearchDropdown = (Spinner) mView.findViewById(R.id.adminlist_team);
        userSearchDropdown = (Spinner) mView.findViewById(R.id.userSearchDropdown);

        // This array will retain the values of all current user search options
        if (userSearchArray == null) {
            // Reused on later calls by clearing, so any adapter still built on the old list keeps
            // a valid, emptied reference.
            userSearchArray = new ArrayList<String>();
        } else {
            userSearchArray.clear();
        }
        // This array will retain the values of all current team search options
        if (teamSearchArray == null) {
            teamSearchArray = new ArrayList<String>();
        } else {
            teamSearchArray.clear();
        }

        // The closed spinner's own view is hidden, so the control shows nothing selected and only
        // its drop-down list appears. The user dropdown therefore acts purely as a suggestion
        // picker feeding the text field.
        userSearchDataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, userSearchArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                v.setVisibility(View.GONE);
                return v;
            }
        };

        userSearchDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Attach the adapter to the spinner
        userSearchDropdown.setAdapter(userSearchDataAdapter);
        // Returning false leaves the touch to the spinner so it still opens. The flag only marks
        // that the next selection came from the user.
        userSearchDropdown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userSearchTouched = true;
                return false;
            }
        });
        userSearchDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!userSearchTouched) {
                    return;
                }
                userSearchTouched = false;
                // Copies the picked suggestion, which has the form name (device), into the search
                // field exactly as listed. It then becomes the user filter on the next Filter
                // press.
                userSearch.setText(parent.getAdapter().getItem(position).toString());
                // Puts the cursor after the inserted text so further typing appends to it.
                userSearch.setSelection(userSearch.getText().length());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs after setAdapter so the refill is announced to an adapter already attached to the
        // spinner.
        refreshUserSearchDropdown();

        teamSearchDataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, teamSearchArray);
        teamSearchDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Attach the adapter to the spinner
        teamSearchDropdown.setAdapter(teamSearchDataAdapter);
        // Fills the team list with its empty first entry plus the distinct teams, after the
        // adapter is attached.
        refreshTeamSearchDropdown();

        timeSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // If "Date" is selected
                if (position == 8) {
                    datePickerContainer.setVisibility(View.VISIBLE);
                    // Set the filterDate to whatever is current
                    filterDate = new Date();
                    // Shows the leading ten characters of the generated timestamp, the date part
                    // also used by the list rows. Position 8 must stay equal to case 8 in
                    // populateFilters, which formats filterDate.
                    datePickerBtn.setText(AlmezoDateTime.generateTimeStamp(filterDate).substring(0, 10));
                } else {
                    // Hiding the picker leaves filterDate unchanged, but populateFilters only
                    // reads it when the time index is 8.
                    datePickerContainer.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        filterBtn = (Button) mView.findViewById(R.id.filterBtn);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filters take effect only on this press (or on Clear), not when a spinner or the
                // text changes.
                populateFilters();
            }
        });

        View.OnClickListener datePickerClickListener = new View.OnClickListener() {
            public void onClick(final View view) {
                // Create the date picker popup
                final LayoutInflater inflater = getLayoutInflater(null);
                final View popupView = inflater.inflate(R.layout.history_edittimepopup, null);
                // Get the time and date pickers and just show the date
                final TimePicker timePicker = (TimePicker) popupView.findViewById(R.id.historyTimePicker);
                final DatePicker datePicker = (DatePicker) popupView.findViewById(R.id.historyDatePicker);
                timePicker.setVisibility(View.GONE);
                datePicker.setVisibility(View.VISIBLE);

                // Set the proper date
                final Calendar c = Calendar.getInstance();
                c.setTime(filterDate);
                // The picker opens on filterDate. The change listener copies only year, month and
                // day back into filterDate, so its time of day is kept and the button label
                // updates on each change.
                datePicker.init(c.get(c.YEAR), c.get(c.MONTH), c.get(c.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePic, int year, int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(filterDate);
                        c.set(Calendar.YEAR, datePic.getYear());
                        c.set(Calendar.MONTH, datePic.getMonth());
                        c.set(Calendar.DAY_OF_MONTH, datePic.getDayOfMonth());
                        filterDate = c.getTime();
                        datePickerBtn.setText(AlmezoDateTime.generateTimeStamp(filterDate).substring(0, 10));
                    }
                });

                // Create a new popup and define the parameters
                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Make sure the user is unable to interact with anything else
                popupWindow.setFocusable(true);
                // A background drawable is set on the focusable popup, which lets a touch outside
                // the window dismiss it on older platform versions.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

                // Get the y coordinate because the popup is always centered in the x direction anyway
                int[] location = new int[2];
                int yCoord = 0;
                yCoord += location[1] + view.getHeight();
                // Get the coordinates of the button that was clicked
                view.getLocationOnScreen(location);
                // Top of the popup goes at the button's bottom edge in screen pixels; for example,
                // a button at y 600 with height 80 gives 680.
                yCoord = location[1] + view.getHeight();

                // Make the dropDown appear right below the clicked button
                popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER, 0, yCoord);

                final ViewTreeObserver popupViewTreeObserver = popupView.getViewTreeObserver();
                // Runs after the popup's first layout, when its real height is known, to keep it
                // on screen.
                popupViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int[] popupLocation = new int[2];
                        popupView.getLocationOnScreen(popupLocation);
                        int yBottomPopupLocation = (popupLocation[1] + popupView.getHeight());

                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        display.getMetrics(outMetrics);

                        int height = outMetrics.heightPixels;
                        if (height < yBottomPopupLocation) {
                            int popupContentY = 0;
                            int[] popupContentLocation = new int[2];
                            popupWindow.getContentView().getLocationOnScreen(popupContentLocation);
                            popupContentY = popupContentLocation[1];
                            // Moves the popup up by exactly the overflow. With a 1920 px screen
                            // and a popup bottom at 2100, it moves 180 px up.
                            popupContentY -= (yBottomPopupLocation - height);
                            // Width and height of -1 keep the popup's current size; only its
                            // position changes.
                            popupWindow.update(0, popupContentY, -1, -1, true);
                        }
                        // Unregister listener, otherwise it will run multiple time
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            popupView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        };

        datePickerBtn.setOnClickListener(datePickerClickListener);

        clearFilterBtn = (Button) mView.findViewById(R.id.clearFilterBtn);
        clearFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets every control to its index-0 "no filter" entry, so populateFilters below
                // sends a map with no user, team, time or status keys.
                statusSpin.setSelection(0);
                timeSpin.setSelection(0);
                userSearch.setText("");
                // The team spinner goes back to its empty first entry, which means all teams.
                teamSearchDropdown.setSelection(0);
                // Applies the cleared filters at once.
                populateFilters();
            }
        });
    }

    /**
     * Builds a fresh map on each call holding only the non-default choices, then replaces the
     * shared filter options with it. Filters dropped since the last call are therefore removed,
     * not kept.
     */
    private void populateFilters() {
        HashMap<String,String> adminFilterOptions = new HashMap<String,String>();

        // Hide the keyboard
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mView.getWindowToken(), 0);

        // User
        String user_name = userSearch.getText().toString();
        // Any non-empty text becomes the user filter as typed, including a whole "name (device)"
        // suggestion.
        if(user_name != null && !user_name.equals("")) {
            adminFilterOptions.put("userSearch",user_name);
        }

        // Team
        String team_name = (String) teamSearchDropdown.getSelectedItem();
        // The empty first team entry, or no selection, adds no team key.
        if(team_name != null && !team_name.equals("")) {
            adminFilterOptions.put("teamSearch",team_name);
        }

        // Time
        int timeIndex = (int) timeSpin.getSelectedItemId();
        if(timeIndex > 0) {
            switch(timeIndex) {
                case 1:
                    adminFilterOptions.put("time","historical");
                    break;
                case 2:
                    adminFilterOptions.put("time","lastweek");
                    break;
                case 3:
                    adminFilterOptions.put("time","48h");
                    break;
                case 4:
                    adminFilterOptions.put("time","24h");
                    break;
                case 5:
                    adminFilterOptions.put("time","8h");
                    break;
                case 6:
                    adminFilterOptions.put("time","1h");
                    break;
                case 7:
                    adminFilterOptions.put("time","10m");
                    break;
                case 8:
                    SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd");
                    Calendar c = Calendar.getInstance();
                    c.setTime(filterDate);
                    adminFilterOptions.put("time",myFormat.format(c.getTime()));
                    break;
                default:
                    break;
            }
        }

        // Status
        int statusIndex = (int) statusSpin.getSelectedItemId();
        if(statusIndex > 0) {
            switch(statusIndex) {
                case 1:
                    adminFilterOptions.put("status","clockedIn");
                    break;
                case 2:
                    adminFilterOptions.put("status","clockedOut");
                    break;
                case 3:
                    adminFilterOptions.put("status","onBreak");
                    break;
                default:
                    break;
            }
        }

        // Set the new filter options
        SharedInstance.setAdminFilterOptions(adminFilterOptions);

        // Refresh the user data view based on the new filters
        refreshUserView();
    }

    /**
     * Lists one suggestion per entry of the full (unfiltered) event data, written as userName then
     * deviceID in parentheses. Duplicates are kept, and null data leaves the list empty.
     */
    private void refreshUserSearchDropdown() {
        ArrayList<HashMap<String,Object>> adminEventData = SharedInstance.getAdminEventData();
        if (userSearchArray == null) {
            userSearchArray = new ArrayList<String>();
        } else {
            userSearchArray.clear();
        }

        if(adminEventData == null)  {
            if(userSearchDataAdapter != null) {
                // Still notifies on null data so the spinner drops the entries just cleared.
                userSearchDataAdapter.notifyDataSetChanged();
            }
            return;
        }

        for (HashMap<String,Object> adminEventData_member : adminEventData) {
            String userSearchValue = (String) adminEventData_member.get("userName") + " (" + (String) adminEventData_member.get("deviceID") + ")";
            userSearchArray.add(userSearchValue);
        }
        if(userSearchDataAdapter != null) {
            userSearchDataAdapter.notifyDataSetChanged();
        }
    }

    private void refreshTeamSearchDropdown() {
        ArrayList<HashMap<String,Object>> adminEventData = SharedInstance.getAdminEventData();
        if (teamSearchArray == null) {
            teamSearchArray = new ArrayList<String>();
        } else {
            teamSearchArray.clear();
        }
        // The empty first entry means all teams: populateFilters leaves the team out for it.
        teamSearchArray.add("");

        if(adminEventData == null)  {
            if(teamSearchDataAdapter != null) {
                teamSearchDataAdapter.notifyDataSetChanged();
            }
            return;
        }

        // Adds each non-null team once, in first-seen order, after the empty entry. contains keeps
        // duplicates out.
        for (HashMap<String,Object> adminEventData_member : adminEventData) {
            String team = (String) adminEventData_member.get("team");
            if(team != null && !teamSearchArray.contains(team)) {
                teamSearchArray.add(team);
            }
        }

        if(teamSearchDataAdapter != null) {
            teamSearchDataAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Removes every existing row and inflates one row per filtered entry, so each call fully
     * rebuilds the list and its click handlers.
     */
    private void refreshUserView() {
        LinearLayout dashlist_view = (LinearLayout) mView.findViewById(R.id.dashlist_scrollcontainer);
        dashlist_view.removeAllViews();

        LayoutInflater inflater = getLayoutInflater(null);

        // Populate the data
        ArrayList<HashMap<String,Object>> filteredData = SharedInstance.getAdminFilteredData();

        // No filtered data leaves the list empty. The dropdown adapters are still notified, but
        // their contents are not reloaded here.
        if(filteredData == null) {
            if(userSearchDataAdapter != null) {
                userSearchDataAdapter.notifyDataSetChanged();
            }
            if(teamSearchDataAdapter != null) {
                teamSearchDataAdapter.notifyDataSetChanged();
            }
            return;
        }

        // Parses whenOccured once it is reduced to "yyyy-MM-dd HH:mm:ss".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        for (final HashMap<String,Object> filteredData_member : filteredData) {
            View item_view = inflater.inflate(R.layout.admindash_item, null);

            // Get the values that need to be displayed
            final String userID = (String) filteredData_member.get("userPK");
            // Missing userName or deviceID values show as empty text rather than "null".
            String userName = (filteredData_member.get("userName") != null) ? (String) filteredData_member.get("userName") :   "";
            String deviceID = (filteredData_member.get("deviceID") != null) ? (String) filteredData_member.get("deviceID") : "";

            String eventName = "";
            if(filteredData_member.get("eventType") != null) {
                WS_Enums.EventType event = (WS_Enums.EventType) filteredData_member.get("eventType");

                // Event types not listed here leave the last-event label blank.
                switch (event) {
                    case CLOCK_IN:
                        eventName = getString(R.string.CLOCKIN);
                        break;
                    case CLOCK_OUT:
                        eventName = getString(R.string.CLOCKOUT);
                        break;
                    case TASK_START:
                        eventName = getString(R.string.TASKSTART);
                        break;
                    case TASK_END:
                        eventName = getString(R.string.TASKEND);
                        break;
                    case BREAK_START:
                        eventName = getString(R.string.BREAKSTART);
                        break;
                    case BREAK_END:
                        eventName = getString(R.string.BREAKEND);
                        break;
                }
            }

            String taskName = (filteredData_member.get("taskName") != null) ? (String) filteredData_member.get("taskName") : "";

            // Set the values to the UI elements
            TextView v = ((TextView) item_view.findViewById(R.id.list_name));
            v.setText(userName);

            v = ((TextView) item_view.findViewById(R.id.list_deviceid));
            v.setText(deviceID);

            v = ((TextView) item_view.findViewById(R.id.list_lastevent));
            v.setText(eventName);

            v = ((TextView) item_view.findViewById(R.id.list_task));
            v.setText(taskName);

            // Add the date and time information as necessary
            Date lastEventTime = null;

            String datetime = (filteredData_member.get("whenOccured") != null) ? (String) filteredData_member.get("whenOccured") : "";

            try {
                // Turns a value like "yyyy-MM-ddTHH:mm:ss.fff" into "yyyy-MM-dd HH:mm:ss" by
                // dropping the T and everything past 19 characters. Shorter text, including the
                // empty default, throws here; the catch then leaves the date and time blank.
                datetime = datetime.replace("T", " ").substring(0, 19);
                lastEventTime = (Date) formatter.parse(datetime);
            }
            catch (Exception ex) {}

            if(lastEventTime != null) {

                // Date of the last event
                v = ((TextView) item_view.findViewById(R.id.list_date));
                v.setText(AlmezoDateTime.generateTimeStamp(lastEventTime).substring(0, 10));

                // Time of the last event, next to the date
                v = ((TextView) item_view.findViewById(R.id.list_at));
                // Characters 10 to 16 of the generated timestamp are the time part shown next to
                // the date.
                v.setText(AlmezoDateTime.generateTimeStamp(lastEventTime).substring(10, 16));
            }

            // Add event handlers for the option button popup
            final LinearLayout extraOverlay = (LinearLayout) item_view.findViewById(R.id.extraOverlay);
            final ImageView extraBtn = (ImageView) item_view.findViewById(R.id.extraBtn);

            // The list icon opens this row's options overlay and closes any other row's overlay
            // through toggleOverlays.
            extraBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOverlays(extraOverlay, extraBtn);
                }
            });

            if(deviceID == null) {
                deviceID = "";
            }

            if (deviceID != null) {
                // Final copy captured by the send listener and its alert callback.
                final String targetDeviceID = deviceID;

                Button sendBtn = (Button) item_view.findViewById(R.id.sendBtn);
                sendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Close the Options dropdown
                        toggleOverlays(extraOverlay, extraBtn);

                        LinkedHashMap<String, Pair<String, ?>> views = new LinkedHashMap<String, Pair<String, ?>>();
                        // Asks the alert to include an edit field with id sendmessage. The
                        // callback below finds that field in the alert view by the same id.
                        views.put("Message", new Pair("sendmessage", R.id.sendmessage));
                        SharedInstance.showAlert(getContext(), getString(R.string.ALERT_SENDINGMSG), getString(R.string.ALERT_SENDINGMSGTO) + targetDeviceID, false, getString(R.string.SEND), getString(R.string.CANCEL), new AlmezoRunnable() {
                            @Override
                            public void run() {
                                // The alert's content view is read back under the key "alertview"
                                // so the typed text can be taken from it.
                                View alertView = (View) getObject("alertview");
                                EditText msg = (EditText) alertView.findViewById(R.id.sendmessage);

                                String message = msg.getText().toString();
                                String receiverDeviceID = targetDeviceID;
                                // Each send gets a new external id, and the message is queued
                                // rather than sent directly. The toast only reports that sending
                                // has begun.
                                String messageID = MessageGenerator.generateExternalID();
                                MessageGenerator.addToMessageQueue(MessageGenerator.generateSendMessage(messageID, receiverDeviceID, message));

                                Toast.makeText(AdminDashList.this.getContext(), R.string.SENDINGMSG, Toast.LENGTH_LONG).show();
                            }
                        }, null, views);
                    }
                });
            }

            Button trailBtn = (Button) item_view.findViewById(R.id.trailBtn);
            trailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close the Options dropdown
                    toggleOverlays(extraOverlay, extraBtn);

                    // Display the map and retrieve the breadcrumb data
                    SharedInstance.setAdminGPSUserPK(userID);

                    final LinkedHashMap<String, Pair<String, ?>> views = new LinkedHashMap<String, Pair<String, ?>>();
                    views.put("progresswheel", new Pair("progresswheel", -1));
                    views.put(getString(R.string.loading), new Pair("centeredtextview", -1));
                    // Stored in trailDialog before the request starts, because the receiver
                    // ignores arriving GPS data unless this dialog is showing.
                    trailDialog = SharedInstance.showAlert(mView.getContext(), null, null, true, null, null, null, null, views);

                    SharedInstance.requestAdminGPSData(userID);
                }
            });

            Button historyBtn = (Button) item_view.findViewById(R.id.historyBtn);
            historyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close the Options dropdown
                    toggleOverlays(extraOverlay, extraBtn);

                    // Display the history and retrieve the activity data
                    SharedInstance.setAdminHistoryUserPK(userID);

                    final LinkedHashMap<String, Pair<String, ?>> views = new LinkedHashMap<String, Pair<String, ?>>();
                    views.put("progresswheel", new Pair("progresswheel", -1));
                    views.put(getString(R.string.loading), new Pair("centeredtextview", -1));
                    // Shares trailDialog with the trail button, so the receiver's history branch
                    // only acts while this loading dialog is up.
                    trailDialog = SharedInstance.showAlert(mView.getContext(), null, null, true, null, null, null, null, views);

                    SharedInstance.requestAdminHistoryData(userID);
                }
            });

            // Append the new item to the list
            dashlist_view.addView(item_view);
        }
    }

    /**
     * Overlays currently open. After toggleOverlays it holds at most the one overlay just opened.
     */
    private ArrayList<Pair<LinearLayout,ImageView>> overlayCache = null;

    /**
     * Closes every cached overlay except the target, empties the cache, then toggles the target.
     * Example: with row A open, tapping B closes A and opens B, leaving the cache as [B]. Tapping
     * B again skips B in the loop, clears the cache and closes B, leaving it empty.
     */
    private void toggleOverlays(LinearLayout overlay, ImageView overlayImg) {
        if(overlayCache == null) {
            overlayCache = new ArrayList<Pair<LinearLayout,ImageView>>();
        }

        for(Pair<LinearLayout,ImageView> item : overlayCache) {
            if(item.first != overlay) {
                // Remove the cached item
                toggleOverlay(item.first,item.second);
            }
        }
        overlayCache.clear();

        // Set the new item to the cache
        toggleOverlay(overlay,overlayImg);
    }

    /**
     * Slides the overlay out to the right when it is visible and in from the right otherwise, over
     * 500 ms. Visibility changes at once. It writes to overlayCache when opening, so it must only
     * be called through toggleOverlays, which creates the cache first.
     */
    private void toggleOverlay(LinearLayout overlay, ImageView overlayImg) {
        // Replace the button with the appropriate image
        if(overlay.getVisibility() == View.VISIBLE) {
            TranslateAnimation trans = new TranslateAnimation(0,overlay.getWidth(),0,0);
            trans.setDuration(500);
            trans.setFillAfter(true);
            overlay.startAnimation(trans);
            overlay.setVisibility(View.GONE); // End animation
            // Closed state shows the list icon; the open branch below swaps in the close icon.
            overlayImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_small));
        } else {
            TranslateAnimation trans = new TranslateAnimation(overlay.getWidth(),0,0,0);
            trans.setDuration(500);
            trans.setFillAfter(true);
            overlay.startAnimation(trans);
            overlay.setVisibility(View.VISIBLE); // Begin animation
            overlayImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_close_small));

            // Save to cache
            overlayCache.add(new Pair<LinearLayout,ImageView>(overlay,overlayImg));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment container attaches it.
        return inflater.inflate(R.layout.fragment_admin_dash_list, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onActivityCreated so no broadcast reaches a destroyed
        // fragment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
    }
}
