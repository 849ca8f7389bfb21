/*
 * Shows a status bar with the current job status and icon, elapsed job time, a count of unsent
 * messages, an animated connection indicator and a weather banner. onActivityCreated binds views
 * from the host activity. onResume applies configured colours, starts a six-second repeating
 * timer, registers a local broadcast receiver and waits for the first layout to set margins.
 * onPause stops the timers and the animation and unregisters the receiver. Broadcasts and timer
 * ticks lead to checkConnectionBar, initWeather, updateJobTime and updateMsgCount, which post
 * their view changes to the activity's UI thread. Job, weather and network state are read from
 * SharedInstance.
 */
package com.almezo.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.almezo.app.objects.Job;
import com.almezo.helpers.Cursor;
import com.almezo.objects.UserContext;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.ResellerAppConfigTableObject;
import com.almezo.util.Tools;
import com.kwabenaberko.openweathermaplib.model.common.Weather;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ConnectionBarFragment extends Fragment {
    /**
     * Background of connectionStatusIcon cast to AnimationDrawable; reassigned whenever the
     * background resource is swapped so it always points at the drawable actually shown.
     */
    AnimationDrawable connectionAnimation;

    /**
     * Created in onResume and cancelled and nulled in onPause, so each resume starts a fresh
     * repeating timer.
     */
    Timer jobTimeTimer;
    private TextView activityStatus;
    private TextView jobTimestatus;
    private TextView msgCountView;

    private ImageView activityStatusIcon;
    private ImageView connectionStatusIcon;

    /**
     * Id of a view inside mContainer whose bottom margin is set to the bar height; -1 means no
     * such view and disables the margin step.
     */
    private int mainViewId = -1;
    /**
     * Taken from the "calculateMargin" argument, default true; when false the margin step is
     * skipped even if a view id is set.
     */
    private boolean calculateMargin = true;
    /**
     * The parent ViewGroup passed to onCreateView, not the inflated bar; weather and margin
     * lookups search this parent's hierarchy and are skipped when it is null.
     */
    private View mContainer;
    /**
     * Holds the restored bundle so the runnable posted in onActivityCreated can read it.
     */
    private Bundle tempSavedInst;

    /**
     * Only reset in onPause here: set false there and the timer cancelled and nulled.
     */
    private Boolean connectionTimerActive = false;
    private Timer connectionTimer;

    /**
     * Epoch milliseconds when the last two-second animation run started; state-0 stop requests
     * within 2000 ms of this are ignored.
     */
    private long animationTimerLastSet = 0;
    private Timer animationTimer;
    /**
     * True while a two-second animation run is in progress; blocks a second run and keeps the
     * indicator drawable from being swapped mid-run.
     */
    private boolean animationTimerActive = false;

    /**
     * Arguments are usually not attached yet when a fragment is constructed, so this call normally
     * leaves the defaults; calculateAndSetMargins calls checkArgs again later to pick up the real
     * arguments.
     */
    public ConnectionBarFragment(){
        checkArgs();
    }

    /**
     * Safe to call repeatedly: mainViewId falls back to -1 whenever "viewid" is absent, while
     * calculateMargin is only overwritten when a bundle exists.
     */
    private void checkArgs(){
        Bundle bundle = getArguments();
        if (bundle != null){
            calculateMargin = bundle.getBoolean("calculateMargin", true);
        }

        if (bundle != null && bundle.containsKey("viewid")) {
            mainViewId = bundle.getInt("viewid");
        }
        else {
            mainViewId = -1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = container;
        return inflater.inflate(R.layout.connection_bar_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activityStatus = (TextView) getActivity().findViewById(R.id.activityStatus);
        jobTimestatus = (TextView) getActivity().findViewById(R.id.jobTimestatus);
        msgCountView = (TextView) getActivity().findViewById(R.id.connectionMsgCount);
        activityStatusIcon = (ImageView) getActivity().findViewById(R.id.activityStatusIcon);
        connectionStatusIcon = (ImageView) getActivity().findViewById(R.id.connectionStatusIcon);
        // The background must be set before getBackground is read, or the cast would apply to
        // whatever background the icon had before.
        connectionStatusIcon.setBackgroundResource(R.drawable.connection_indicator);
        connectionAnimation = (AnimationDrawable) connectionStatusIcon.getBackground();

        // Restores the two status texts saved in onSaveInstanceState; the work is posted through
        // runOnUiThread and reads the bundle from the field.
        if (savedInstanceState != null){
            tempSavedInst = savedInstanceState;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setActivityStatus(tempSavedInst.getCharSequence("activityStatus"));
                    setJobTimeStatus(tempSavedInst.getCharSequence("jobTimestatus"));
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("activityStatus",activityStatus.getText());
        outState.putCharSequence("jobTimestatus",jobTimestatus.getText());
    }

    @Override
    public void onPause() {
        super.onPause();
        connectionTimerActive = false;
        if(connectionAnimation != null) {
            connectionAnimation.stop();
        }
        if (connectionTimer != null){
            connectionTimer.cancel();
        }
        connectionTimer = null;
        if (jobTimeTimer != null){
            jobTimeTimer.cancel();
        }
        jobTimeTimer = null;

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Receives the "updateConnectionState2" and "weatherUpdate" actions registered in onResume,
     * but acts on extras rather than on the action, so one intent can start several updates. A
     * missing int value for "connectionState" defaults to 0, the stop-animation case in
     * animateConnectionBar.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        protected boolean connectionSuccess = false;
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("ConnectionBar","BCast received intent");
            if (intent.hasExtra("connectionSuccess")) {
                connectionSuccess = intent.getBooleanExtra("connectionSuccess", false);
            }
            if (intent.hasExtra("connectionState")) {
                checkConnectionBar(intent.getIntExtra("connectionState", 0));
            }
            if(intent.hasExtra("weatherUpdate")){
                initWeather();
            }

            if(intent.hasExtra("updateJobTime")){
                updateJobTime();
            }
        }
    };

    /**
     * Fills or hides the weather banner. It is hidden when the temperature unit is -1 or no
     * current weather exists; otherwise location, condition text, rounded temperature and an icon
     * are shown.
     */
    private void initWeather(){
        if (mContainer == null){
            return;
        }

        LinearLayout weatherBanner = (LinearLayout) mContainer.findViewById(R.id.weatherBanner);

        CurrentWeather weather = SharedInstance.getCurrentWeather();
        int tempUnit = SharedInstance.getTemperatureUnit();
        if (tempUnit == -1 || weather == null){
            weatherBanner.setVisibility(View.GONE);
        }
        else {
            weatherBanner.setVisibility(View.VISIBLE);

            List<Weather> weatherDetails = weather.getWeather();
            // The "HH" pattern parses only an hour. Night means now is not before the 18 mark or
            // is before the 06 mark as AlmezoDateTime.timeIsBefore judges it: 19:30 and 05:00
            // count as night, 12:00 as day. If parsing or the comparison throws, isNight stays
            // false and day icons are used.
            SimpleDateFormat dayFormat = new SimpleDateFormat("HH");
            boolean isNight = false;

            try {
                Date now = new Date();

                boolean isAfterSunset = !AlmezoDateTime.timeIsBefore(now, dayFormat.parse("18"));
                boolean isBeforeSunrise = AlmezoDateTime.timeIsBefore(now, dayFormat.parse("06"));

                if (isAfterSunset || isBeforeSunrise) {
                    isNight = true;
                } else {
                    isNight = false;
                }
            }
            catch (Exception ex){

            }

            String weatherCondition = "";
            String currCondition = "";
            int vIcondId = -1;
            // Joins a localized label for every weather entry with ", ", but only entry 0 picks
            // the icon. Example: ["Rain","Clouds"] gives the rainy and cloudy labels and the rain
            // icon. An unlisted main value adds an empty label after its separator, and if entry 0
            // is unlisted vIcondId stays -1 and no icon is shown. An empty list yields empty text
            // and no icon.
            for (int i=0; i<weatherDetails.size(); i++){
                if (i > 0){
                    weatherCondition += ", ";
                }
                String main = weatherDetails.get(i).getMain();
                currCondition = "Unknown";
                switch (main){
                    case "Clear":
                        currCondition = getActivity().getString(R.string.weather_clear);
                        if (i == 0){
                            if(isNight){
                                vIcondId = R.drawable.clear_night;
                            }
                            else {
                                vIcondId = R.drawable.clear;
                            }
                        }
                        break;
                    case "Clouds":
                        currCondition = getActivity().getString(R.string.weather_cloudy);
                        if (i == 0){
                            if(isNight){
                                vIcondId = R.drawable.cloud_night;
                            }
                            else {
                                vIcondId = R.drawable.cloud;
                            }
                        }
                        break;
                    case "Drizzle":
                    case "Rain":
                        currCondition = getActivity().getString(R.string.weather_rainy);
                        if (i == 0){
                            vIcondId = R.drawable.rain;
                        }
                        break;
                    case "Extreme":
                    case "Thunderstorm":
                        currCondition = getActivity().getString(R.string.weather_stormy);
                        if (i == 0){
                            vIcondId = R.drawable.storm;
                        }
                        break;
                    case "Atmosphere":
                        currCondition = getActivity().getString(R.string.weather_foggy);
                        if (i == 0){
                            if(isNight){
                                vIcondId = R.drawable.fog_night;
                            }
                            else {
                                vIcondId = R.drawable.fog;
                            }
                        }
                        break;
                    case "Snow":
                        currCondition = getActivity().getString(R.string.weather_icy);
                        if (i == 0){
                            vIcondId = R.drawable.icy;
                        }
                        break;
                    case "Additional":
                        currCondition = getActivity().getString(R.string.weather_windy);
                        if (i == 0){
                            vIcondId = R.drawable.wind;
                        }
                        break;
                    // A main value of "Unknown" keeps the literal text "Unknown" set above the
                    // switch.
                    case "Unknown":
                        break;

                    default:
                        currCondition = "";
                        break;
                }

                weatherCondition += currCondition;
            }

            TextView locationView = (TextView) mContainer.findViewById(R.id.location);
            TextView conditionView = (TextView) mContainer.findViewById(R.id.condition);
            TextView tempView = (TextView) mContainer.findViewById(R.id.temperature);

            locationView.setText(SharedInstance.getWeatherLocationText());
            conditionView.setText(weatherCondition);

            // Unit 1 selects Fahrenheit and any other value except -1 selects Celsius; the maximum
            // temperature is rounded, so 21.6 shows as "22℃".
            String tempUnitStr = "℃";
            if (tempUnit == 1){
                tempUnitStr = "℉";
            }
            tempView.setText(Math.round(weather.getMain().getTempMax()) + tempUnitStr);

            ImageView weatherIcon = (ImageView) mContainer.findViewById(R.id.weathericon);
            // -1 means no entry 0 matched a known condition, so any earlier icon is cleared.
            weatherIcon.setImageDrawable(vIcondId == -1 ? null : getActivity().getResources().getDrawable(vIcondId));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedInstance.setCurrentActivity(getActivity());

        int colour3 = 0;

        int activityStatusColour = getResources().getColor(R.color.connectionTopHue);
        int connectionBarColour = getResources().getColor(R.color.connectionBotHue);

        ResellerAppConfigTableObject appConfig = SharedInstance.getResellerAppConfig();
        if (appConfig != null){
            if(appConfig.getColour3() != 0) {
                colour3 = appConfig.getColour3();
            }

            if(appConfig.getColour4() != 0) {
                activityStatusColour = Color.argb(125,Color.red(appConfig.getColour4()),Color.green(appConfig.getColour4()),Color.blue(appConfig.getColour4()));
                connectionBarColour = Color.argb(125,Color.red(appConfig.getColour4()),Color.green(appConfig.getColour4()),Color.blue(appConfig.getColour4()));
            }
        }

        if (colour3 != 0) {
            View v = getActivity().findViewById(R.id.activityBackground);
            if(v != null) {
                v.setBackgroundColor(colour3);
            }
        }

        // Because both colours start from resource values, this block runs unless both end up 0.
        // Text colour follows Tools.colorBrightness: 125 or below gives white, 185 or above gives
        // black, and values from 126 to 184 leave the text colour unchanged.
        if (activityStatusColour != 0 || connectionBarColour != 0){
            View tromboneOverlay = getActivity().findViewById(R.id.tromboneOverlay);
            View connectionTint = getActivity().findViewById(R.id.connectionTint);
            View topTrombone = getActivity().findViewById(R.id.topTrombone);

            if (activityStatusColour != 0) {
                topTrombone.setBackgroundColor(activityStatusColour);
            }
            if (connectionBarColour != 0) {
                tromboneOverlay.setBackgroundColor(connectionBarColour);
                connectionTint.setBackgroundColor(connectionBarColour);
            }

            final TextView mainActivityStatus = (TextView)getActivity().findViewById(R.id.activityStatus);
            final TextView msgCount = (TextView) getActivity().findViewById(R.id.connectionMsgCount);
            final TextView _jobTimeStatus = (TextView)getActivity().findViewById(R.id.jobTimestatus);
            final TextView connectionStatusText = (TextView)getActivity().findViewById(R.id.connectionStatusText);

            if (activityStatusColour != 0) {
                if (Tools.colorBrightness(activityStatusColour) <= 125) {
                    mainActivityStatus.setTextColor(Color.WHITE);
                }
                else if (Tools.colorBrightness(activityStatusColour) >= 185) {
                    mainActivityStatus.setTextColor(Color.BLACK);
                }
            }
            if (connectionBarColour != 0) {
                if (Tools.colorBrightness(connectionBarColour) <= 125) {
                    msgCount.setTextColor(Color.WHITE);
                    _jobTimeStatus.setTextColor(Color.WHITE);
                    connectionStatusText.setTextColor(Color.WHITE);
                }
                else if (Tools.colorBrightness(connectionBarColour) >= 185) {
                    msgCount.setTextColor(Color.BLACK);
                    _jobTimeStatus.setTextColor(Color.BLACK);
                    connectionStatusText.setTextColor(Color.BLACK);
                }
            }
        }

        // Sets the job status once before the timer starts so the bar is not blank until a
        // broadcast arrives.
        updateConnectionBar();
        Log.v("ConnectionBar","Resume");

        // refresh job time, message count and wearable every 6 seconds
        jobTimeTimer = new Timer();
        // The task first runs with no delay and then every 6000 ms on the Timer's own background
        // thread; updateJobTime and updateMsgCount post their view work to the UI thread
        // themselves.
        jobTimeTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateJobTime();
                updateMsgCount();
                SharedInstance.getCurrentWeather();
                SharedInstance.postWearableUpdate();
            }
        }, 0, 1000*6);

        initWeather();

        // One receiver is registered for two actions; the single unregisterReceiver call in
        // onPause removes it for both.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,new IntentFilter("updateConnectionState2"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,new IntentFilter("weatherUpdate"));

        if (mContainer == null){
            return;
        }
        // Margins need the bar's measured height, which is only known after layout. The listener
        // removes itself on its first call, so margins are set once per resume; below API 16 the
        // older removal method is used.
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    mContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                calculateAndSetMargins();
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Decides the job status on the UI thread. Checker mode with no checker user shows no icon and
     * empty text. A checker device uses its own checker job and counts as clocked in only when
     * that job exists. Several setJobStatus calls can happen in one pass and the last one posted
     * wins: an active job that is also on break ends with the break icon.
     */
    public void updateConnectionBar() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            Log.v("ConnectionBar", "UpdateConnBar");

            UserContext user = SharedInstance.getCheckerUser();
            boolean hasChecker = false;

                if (user != null) {
                hasChecker = true;
            }

            boolean isChecker = false;
                if (hasChecker) {
                isChecker = Tools.isCheckerUser(user.getDeviceId());
            }

            if (SharedInstance.isCheckerModeEnabled() && !hasChecker) {
                setJobStatus(-1, "");
            } else {
                Job currJob = SharedInstance.getCurrentJob();
                if (isChecker) {
                    currJob = SharedInstance.getCurrentCheckerJob(user.getDeviceId());
                }

                boolean isClockedIn = SharedInstance.isClockedIn();

                if (isChecker) {
                    isClockedIn = true;
                    if (currJob == null) {
                        isClockedIn = false;
                    }
                }

                // When clocked out the else branch below still runs, but every call in it needs
                // isClockedIn, so the clocked-out status stays.
                if (!isClockedIn) {
                    setJobStatus(R.drawable.icon_clockout, getActivity().getResources().getString(R.string.CLOCKEDOUT));
                }

                if (isClockedIn && SharedInstance.isFormsOnly()) {
                    setJobStatus(R.drawable.icon_clockin, getActivity().getResources().getString(R.string.CLOCKEDIN));
                } else {
                    boolean isOnBreak = false;
                    if (currJob != null) {
                        isOnBreak = currJob.isOnBreak();
                    }

                    boolean isActiveJob = false;
                    if (currJob != null) {
                        isActiveJob = currJob.isActive();
                    }

                    String statusText = "";
                    if (currJob != null) {
                        statusText = currJob.getJobNotesDisplay();
                    }

                    String breakNotes = "";
                    if (currJob != null) {
                        breakNotes = currJob.getBreakNotes();
                    }

                    // Break notes are appended only while on break; notes "Lunch" with break notes
                    // "Doctor" show "Lunch: Doctor".
                    if (isOnBreak && breakNotes != null && !breakNotes.equals("")) {
                        statusText += ": " + breakNotes;
                    }

                    if (isClockedIn && isActiveJob) {
                        // Job notes equal to the TRAVELTASK string get the travel icon instead of
                        // the clock-in icon.
                        if (statusText != null && statusText.equals(getResources().getString(R.string.TRAVELTASK))) {
                            setJobStatus(R.drawable.icon_travel_18, statusText);
                        } else {
                            setJobStatus(R.drawable.icon_clockin, statusText);
                        }
                    }

                    if (isClockedIn && isOnBreak) {
                        setJobStatus(R.drawable.icon_startbreak, statusText);
                    }
                }
            }
            }
        });

        // Runs on the caller's thread right after posting the runnable; with no connection issues
        // it sends state 0, which stops an animation older than two seconds.
        if (SharedInstance.isNetworkConnectionIssues() == false) {
            checkConnectionBar(0);
        }
    }

    public void setActivityStatus(CharSequence msg){
        activityStatus.setText(msg);
    }

    public void setJobTimeStatus(CharSequence msg){
        if (jobTimestatus == null){
            return;
        }

        this.jobTimestatus.setText(msg);
    }

    public void setMsgCount(int i){
        if (msgCountView == null){
            return;
        }
        msgCountView.setText(Integer.toString(i));
    }

    /**
     * -1 hides the icon but keeps its layout space (INVISIBLE), unlike the job time view, which
     * uses GONE.
     */
    public void setActivityStatusIcon(int icon){
        if(icon == -1) {
            this.activityStatusIcon.setVisibility(View.INVISIBLE);
        }else {
            this.activityStatusIcon.setImageResource(icon);
            this.activityStatusIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the image source, while the indicator animation lives in the background, so the two are
     * layered on the same view.
     */
    public void setConnectionStatusIcon(int icon){
        if(icon == -1) {
            this.connectionStatusIcon.setVisibility(View.INVISIBLE);
        }else {
            this.connectionStatusIcon.setImageResource(icon);
            this.connectionStatusIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The visibility value is computed first, but nothing changes if the job time view is not yet
     * bound.
     */
    public void setJobTimeVisibile(Boolean bool){
        int val = View.GONE;
        if (bool){
            val = View.VISIBLE;
        }
        if(jobTimestatus == null){
            return;
        }

        jobTimestatus.setVisibility(val);
    }

    /**
     * Posts to the UI thread; the notes are passed through SharedInstance.decodeString before
     * display, and an icon of -1 hides the icon.
     */
    public void setJobStatus(final int icon, final String statusNotes){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle args = new Bundle();
                args.putString("jobStatusText", statusNotes);
                setActivityStatus(SharedInstance.decodeString(statusNotes));
                setActivityStatusIcon(icon);
            }
        });
    }

    /**
     * Counts MessageQueue rows with SendStatus 0 on the UI thread and shows the total; with no
     * result row the count stays 0. The cursor is closed after the value is read. Returns early
     * when the fragment has no activity, which can happen when a timer tick arrives after detach.
     */
    public void updateMsgCount(){
        Activity a = getActivity();
        if (a == null){
            return;
        }

        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cursor msgCt = new Cursor(SharedInstance.getDb().rawQuery("SELECT count(*) as count FROM MessageQueue WHERE SendStatus = 0", null));
                msgCt.moveToFirst();
                int count = 0;
                if (msgCt.isAfterLast() == false) {
                    count = msgCt.getInt(msgCt.getColumnIndex("count"));
                }
                setMsgCount(count);
                msgCt.close();
            }
        });
    }

    /**
     * Skipped while the activity is missing, changing configuration or finishing. The time is
     * hidden and cleared in checker mode, when the job is neither active nor on break, when it has
     * no start time, or when SharedInstance.isEnabled is false. Otherwise
     * Tools.getJobStatusDisplayTime supplies the text; a null result hides the view but leaves the
     * old text in it.
     */
    public void updateJobTime(){
        Activity act = getActivity();
        if (act == null || act.isChangingConfigurations() || act.isFinishing()){
            return;
        }
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Job currJob = SharedInstance.getCurrentJob();
                if (SharedInstance.isCheckerModeEnabled()) {
                        setJobTimeVisibile(false);
                        setJobTimeStatus("");
                    }
                    else if (!currJob.isActive() && !currJob.isOnBreak()) {
                        setJobTimeVisibile(false);
                        setJobTimeStatus("");
                    } else if (currJob.getJobStartTime() == null) {
                        setJobTimeVisibile(false);
                        setJobTimeStatus("");
                    } else if (SharedInstance.isEnabled() == false) {
                        setJobTimeVisibile(false);
                        setJobTimeStatus("");
                    } else {
                        String timeTxt = Tools.getJobStatusDisplayTime(currJob);
                        if (timeTxt == null) {
                            setJobTimeVisibile(false);
                        } else {
                            setJobTimeVisibile(true);
                            setJobTimeStatus(timeTxt);
                        }
                    }
            }
        });
    }

    /**
     * Only clears the network-issue flag when a network is available, and does so before animating
     * so the indicator can switch back to the normal drawable; the flag is not set to true here.
     */
    public void checkConnectionBar(final int value){
        if (SharedInstance.isNetworkAvailable(SharedInstance.currentContext)){
            SharedInstance.setNetworkConnectionIssues(false);
        }

        animateConnectionBar(value);
    }

    /**
     * When no run is active, the indicator drawable is chosen by the network-issue flag. Value 0
     * stops the animation only if the last run began more than 2000 ms ago: a run started at
     * t=10000 ignores a stop at 11500, and its own timer stops it at 12000. Any non-zero value
     * starts a two-second run unless one is already active; further calls during the run are
     * ignored.
     */
    private void animateConnectionBar(final int value){
        Activity a = getActivity();
        if (a == null){
            return;
        }

        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v("AnimationWatcher", "Animate START");

                if (animationTimerActive == false){
                    if (SharedInstance.isNetworkConnectionIssues()){
                        connectionStatusIcon.setBackgroundResource(R.drawable.connection_indicatorbad);
                        connectionAnimation = (AnimationDrawable) connectionStatusIcon.getBackground();
                    }
                    else{
                        connectionStatusIcon.setBackgroundResource(R.drawable.connection_indicator);
                        connectionAnimation = (AnimationDrawable) connectionStatusIcon.getBackground();
                    }
                }

                if ((value == 0)){
                    Log.v("AnimationWatcher", "state 0");
                    if (Math.abs(animationTimerLastSet - new Date().getTime()) > 2000){
                        try {
                            Log.v("AnimationWatcher", "state 0 - stop override");
                            connectionAnimation.stop();
                            animationTimerActive = false;
                        }
                        catch (Exception ex){

                        }
                    }
                    return;
                }

                if (animationTimer == null || animationTimerActive == false) {
                    try {
                        Log.v("AnimationWatcher", "Trying");
                        animationTimerActive = true;
                        // AnimationDrawable.start has no effect while the animation is running, so
                        // stopping first makes each run restart from the first frame.
                        connectionAnimation.stop();
                        connectionAnimation.start();
                        animationTimer = new Timer();
                        animationTimerLastSet = new Date().getTime();
                        // After 2000 ms this task stops the animation and clears the flag on the
                        // Timer's background thread, which lets the next non-zero state start a
                        // new run.
                        animationTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                connectionAnimation.stop();
                                animationTimerActive = false;
                            }
                        }, 2000);
                    }
                    catch (Exception ex){
                        Log.v("AnimationWatcher", "Error: " + ex.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Re-reads the arguments, since they may have been attached after construction. The bottom
     * margin of the mainViewId view is set to the bar's measured height so content is not hidden
     * behind the bar: a 48-pixel bar gives a 48-pixel margin. The target view's layout params must
     * be MarginLayoutParams, and requestLayout makes the new margin take effect.
     */
    public void calculateAndSetMargins(){
        checkArgs();

        if ((mContainer != null) && (mainViewId != -1) && calculateMargin) {
            int Height = mContainer.findViewById(R.id.connectionBar).getHeight();

            // set margin on page
            View pV = mContainer.findViewById(mainViewId);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)pV.getLayoutParams();
            params.bottomMargin = Height;
            pV.invalidate();
            pV.requestLayout();
        }
    }
}
