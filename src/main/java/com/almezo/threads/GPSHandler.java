/*
 * Runs location fixing on its own looper thread. Callers post Messages through the singleton's
 * sendMessage, and the child thread's Handler turns them into queued GPSRequest entries, resets or
 * a shutdown. When the newest fix in locationHistory is too old for a request, bindGpsListener
 * registers MyGPSListener on the enabled providers and schedules a CUTOFF message. Each fix then
 * goes through updateLocation, which fills in missing speed and bearing, filters out bad points,
 * unbinds and calls fulfilRequests. fulfilRequests sends the position notifications, records
 * distance and breadcrumb rows, tracks stationary state and schedules the next GETCRUMB through
 * queueCrumb. These methods share the listener key, stationary fields, the speed window and the
 * static handler, and that handler exists only once run has executed.
 */
package com.almezo.threads;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.almezo.app.R;
import com.almezo.app.db.DatabaseManager;
import com.almezo.app.gps.GPSRequest;
import com.almezo.app.gps.GpsListener;
import com.almezo.app.gps.PositionData;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.GPSTrack;
import com.almezo.enumerations.PendingShutdownAction;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.objects.UserContext;
import com.almezo.util.BreadCrumbProcessor;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.GPSAccuracy;
import com.almezo.util.Log;
import com.almezo.util.MessageGenerator;
import com.almezo.util.RuleHandler;
import com.almezo.util.SharedInstance;
import com.almezo.util.SoundManager;
import com.almezo.util.TableObjects.LBSControlTableObject;
import com.almezo.util.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GPSHandler {

    public static final String tag = "Timecard GPSHandler";

    /**
     * The looper thread started by the constructor; request handling runs on it.
     */
    private GPSChildThread mChild;
    /**
     * Set by createInstance and cleared by shutdown, so a later createInstance builds and starts a
     * new child thread.
     */
    private static GPSHandler instance;

    /**
     * Static, so the provider-disabled alert is not offered again until a bind finds the GPS
     * provider enabled, which resets it.
     */
    private static boolean gpsAlertShown = false;

    /**
     * Private message codes that the child handler's default branch matches by their raw what
     * value.
     */
    private static final int GETCRUMB = 9001;
    private static final int CUTOFF = 9000;

    /**
     * Starts the child thread at once. Its Handler is only created inside run, so until then
     * sendMessage discards messages.
     */
    public GPSHandler(Context inContext) {

        Log.v("GPSHandler", "Creating new handler");

        mChild = new GPSChildThread(inContext, this);
        mChild.setName("GPSChild");
        mChild.start();
    }

    public void breakSleep() {


    }

    /**
     * Forwards to the child thread's static handler. When that handler does not exist yet, the
     * message is dropped without notice.
     */
    public void sendMessage(Message msg) {

        Log.v("GPSHandler", "Sending message to child handler");
        if (mChild != null && GPSChildThread.mHandler != null) {
            GPSChildThread.mHandler.sendMessage(msg);
        }
    }

    /**
     * Posts SHUTDOWN, which unbinds the listener and quits the child looper, and clears the
     * singleton. It uses the static handler directly, so run must already have created it.
     */
    public void shutdown() {

        Log.v("GPSHandler", "Shutdown");
        Message msg = GPSChildThread.mHandler.obtainMessage();
        msg.what = GPSAction.SHUTDOWN.intValue();
        GPSChildThread.mHandler.sendMessage(msg);
        instance = null;
    }

    /**
     * Lazily creates the singleton. Later calls return the existing instance and ignore their
     * context.
     */
    public static GPSHandler createInstance(Context context) {
        if (instance == null) {
            instance = new GPSHandler(context);
        }
        return instance;
    }

    /**
     * Returns the current singleton without creating one, so the result is null before
     * createInstance or after shutdown.
     */
    public static GPSHandler getInstance(Context context) {
        return instance;
    }

    // Child thread class
    private static class GPSChildThread extends Thread {
        private Context mContext;
        private GPSHandler mParent;
        /**
         * Requests waiting for a fix. processRequests and fulfilRequests guard them by
         * synchronizing on the list itself.
         */
        private ArrayList<GPSRequest> pendingRequests;
        /**
         * Accepted fixes, oldest first, capped at 20 by addToLocationHistory. The last entry is
         * reused for recent-fix requests and for speed and bearing estimates.
         */
        private ArrayList<Location> locationHistory;
        private MyGPSListener myGpsListener;
        private LocationManager mLocationManager;
        private RuleHandler mRuleHandler;
        /**
         * Non-null only while a listener binding is active. It identifies that binding, so a
         * CUTOFF left over from an earlier binding is ignored.
         */
        private String listenerKey;
        /**
         * 0 while moving and 1 once flagStationary has run. A level above 0 lowers the accuracy
         * index in locationValid and switches crumbMsDelay to the stationary back-off.
         */
        private int stationaryLevel;
        /**
         * Start of the current stationary spell, passed to the rule handler; breakStationary sets
         * it back to null.
         */
        private Date stationaryStart;
        /**
         * Extra seconds of crumb delay while stationary. flagStationary grows it in steps of 300
         * up to 5400.
         */
        private int stationaryDelay;
        /**
         * Anchor for distance accumulation. It only moves when a fix is far enough away, so small
         * position jitter never adds distance.
         */
        private Location lastMeasuredToLocation;
        /**
         * Last fix written to breadCrumbs. It is used for the bearing change test and to skip
         * writing the same Location object twice.
         */
        private Location lastCrumb;
        /**
         * Static window of at most five recent speeds. updateLocation uses it to clamp speed
         * spikes and crumbMsDelay uses it to pick the travel speed.
         */
        private static ArrayList<Float> speedCollection;

        /**
         * Exists only after a stationary spell passes 300; breakStationary uses its presence to
         * know that a sensor listener must be removed.
         */
        private MyAccelerometerListener accelerListener;
        /**
         * Compared with the sum of the absolute accelerometer axis values in m/s², which include
         * gravity, so a device at rest already contributes about 9.8.
         */
        private double accelerationSensitivity = 13.0;

        /**
         * Only sets up fields; the Handler is created later in run. speedCollection is static, so
         * each new child thread starts an empty speed window.
         */
        public GPSChildThread(Context context, GPSHandler handler) {
            mContext = context;
            mParent = handler;
            pendingRequests = new ArrayList<GPSRequest>();
            locationHistory = new ArrayList<Location>();
            speedCollection = new ArrayList<Float>();
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            listenerKey = null;
            stationaryLevel = 0;
            stationaryStart = null;
            stationaryDelay = 0;
        }

        /**
         * Fetches the shared RuleHandler on first use and caches it.
         */
        private RuleHandler getRuleHandler() {
            if (mRuleHandler == null) {
                mRuleHandler = RuleHandler.getInstance();
            }
            return mRuleHandler;
        }

        /**
         * Ends the stationary state when the summed absolute axes exceed accelerationSensitivity.
         * For example, readings 3, 4 and 9 sum to 16, which is above 13, so breakStationary is
         * called.
         */
        private class MyAccelerometerListener implements SensorEventListener {

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (Math.abs(event.values[0]) + Math.abs(event.values[1]) + Math.abs(event.values[2]) > accelerationSensitivity) {
                    breakStationary();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        }

        /**
         * Queues a GPSRequest built from the bundle. An empty bundle is first turned into null, so
         * both cases build the same kind of request.
         */
        private void addLocationRequest(Bundle myLBSInfo) {
            // Treat an empty bundle the same as no bundle
            if (myLBSInfo != null && myLBSInfo.toString().equals("Bundle[{}]")) {
                myLBSInfo = null;
            }
            pendingRequests.add(new GPSRequest(myLBSInfo));
        }

        /**
         * Prepares sounds with the application context rather than the context passed in.
         */
        private void initSounds() {
            SoundManager.setup(mContext.getApplicationContext());
        }

        /**
         * Prepares the looper before building the Handler so the Handler binds to this thread. It
         * then blocks in Looper.loop until SHUTDOWN quits it.
         */
        public void run() {
            Looper.prepare();

            // Pre-load the sounds so they don't have to be loaded as needed
            initSounds();

            // Messages are handled one at a time on this thread. This is also the thread that
            // requests location updates, so listener fixes arrive here too.
            mHandler = new Handler() {
                public void handleMessage(Message msg) {

                    Bundle b;

                    Log.v("GPSHandler", "Handling message");
                    // GETCRUMB and CUTOFF are not GPSAction values; they are handled in the
                    // default branch by their raw what value.
                    GPSAction action = GPSAction.actionForInt(msg.what);
                    switch (action) {
                        case REQUEST_LOCATION:
                            addLocationRequest(msg.getData());
                            processRequests();
                            break;
                        case STOP_REQUEST:
                            unBindGpsListener();
                            break;
                        // Drops the binding and geofence state, reloads the sounds, and queues a
                        // request with no bundle so that a fresh fix is sought.
                        case RESET:
                            unBindGpsListener();
                            clearAndRefreshRuleHandler();
                            SoundManager.setup(mContext.getApplicationContext());
                            addLocationRequest(null);
                            processRequests();
                            break;
                        // The location listener is removed before the looper quits, because its
                        // callbacks are delivered on this looper.
                        case SHUTDOWN:
                            unBindGpsListener();
                            Looper.myLooper().quit();
                            break;
                        case SAVE_STATE:
                            requestSaveState();
                            break;
                        default:
                            switch (msg.what) {
                                // The timer-driven crumb request goes through the normal request
                                // path. fulfilRequests then schedules the next GETCRUMB through
                                // queueCrumb, which keeps the cycle going.
                                case GETCRUMB:
                                    addLocationRequest(SharedInstance.timerPositionRequest());
                                    processRequests();
                                    break;
                                // Sent expectTimeToFixSec after a bind. The key it carries lets
                                // cutOff ignore a timer left from an earlier binding.
                                case CUTOFF:
                                    b = msg.getData();
                                    cutOff(b.getString("listenerkey"));
                            }
                    }
                }
            };

            Looper.loop();
        }

        private void requestSaveState() {
            getRuleHandler().requestedSaveState();
        }

        /**
         * Refresh failures are only printed, so a RESET still goes on to request a fix.
         */
        public void clearAndRefreshRuleHandler() {
            RuleHandler rh = getRuleHandler();
            rh.clearGeofenceState();
            try {
                rh.refresh();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Runs fulfilRequests with no fix, so requests fall back to the newest history fix or
         * count down their attempts, and then releases the listener. If fulfilRequests already
         * unbound on an emptied queue, the final unbind does nothing.
         */
        public void cutOff(String key) {
            Log.v("NEWGPSTHREAD", "FIREENDGPS");
            if (listenerKey != null && listenerKey.equals(key)) {
                fulfilRequests(null);
                unBindGpsListener();
            }
        }

        /**
         * For each listener fix, fills in missing speed and bearing from history, rejects bad
         * points and clamps speed spikes. Then, only while a binding is active, it stores the last
         * known position, unbinds and fulfils the queue. The unbind clears listenerKey, so each
         * binding fulfils the queue at most once.
         */
        public synchronized void updateLocation(Location newLocation) {
            // First of all, we'll sanity check this Location's
            // speed. If speed is hasSpeed() == false, then
            // calculate the speed from locationHistory
            if (locationHistory.size() > 0) {
                if (!newLocation.hasSpeed()) {
                    // Walks history newest first and uses the first older fix that is more than a
                    // second away and implies a plausible acceleration.
                    for (int index = locationHistory.size() -1; index >= 0; index--) {
                        Location oldLoc = locationHistory.get(index);
                        float distanceM = newLocation.distanceTo(oldLoc);
                        long diffMs = Math.abs(newLocation.getTime() - oldLoc.getTime());
                        long diffS = diffMs/(long)1000;
                        if (diffMs > (long)1000) {
                            float speed = (float)1000 * distanceM / (float)diffMs;
                            // 2d/t² − 2v0/t is the constant acceleration needed to cover d metres
                            // in t seconds from the old speed. For d = 100 m, t = 5 s and old
                            // speed 0 this is 8, under 22.38, so the speed becomes 1000·100/5000 =
                            // 20 m/s. diffS holds whole seconds, so 1.5 s counts as 1 here, while
                            // the speed uses exact milliseconds.
                            if (!(((float)2 * distanceM / (float)(diffS*diffS) - ((float)2 * oldLoc.getSpeed() / (float)diffS)) >= 22.38))
                            {
                                newLocation.setSpeed(speed);
                                Log.v("NEWGPSTHREAD-Fixes", "Calculated speed: " + speed + " Using distance: " + distanceM + " and ms: " + diffMs);
                                break;
                            }
                        }
                    }
                }
                Log.v("NEWGPSTHREAD-Fixes", "HasSpeed: " + newLocation.hasSpeed() + " Speed: " + newLocation.getSpeed());

                // Lastly, if this location does not have a bearing, we
                // can calculate the bearing using locationHistory.
                Location oldLocation = locationHistory.get(locationHistory.size()-1);
                // Bearing is computed from the newest history fix when it is absent, negative or
                // not finite.
                if (!newLocation.hasBearing() || newLocation.getBearing() < 0 || Float.isNaN(newLocation.getBearing()) || Float.isInfinite(newLocation.getBearing())) {
                    newLocation.setBearing((float)Tools.calcBearingWithCurrentLocationLastLocation(newLocation, oldLocation));
                }
            }

            if (newLocation == null || !locationValid(newLocation)) {
                return;
            }

            // Once five speeds are held, a speed above all of them is replaced by the highest
            // speed strictly below that maximum, while the window records the raw speed. Example:
            // window 3, 4, 5, 6, 7 and a new 30 gives a speed of 6, and the window becomes 4, 5,
            // 6, 7, 30.
            if (speedCollection.size() >= 5) {

                float fastestSpeed = findFastestFromSpeedCollection();
                float thisSpeed = newLocation.getSpeed();

                // Force-set the speed to the second fastest remaining
                // speed if the this point's speed is faster than fastest
                if (newLocation.getSpeed() > fastestSpeed) {
                    newLocation.setSpeed( findSecondFastestFromSpeedCollection(fastestSpeed) );
                }

                // Clear first point
                while (speedCollection.size() >= 5) {
                    speedCollection.remove(0);
                }

                // Add the new speed onto end
                speedCollection.add(new Float(thisSpeed));

            } else {
                speedCollection.add(Float.valueOf(newLocation.getSpeed()));
            }


            // Fixes arriving after the binding is released still feed the speed window but go no
            // further.
            if (listenerKey == null) {
                return;
            }
            PositionData pd = new PositionData(newLocation);
            SharedInstance.setLastKnownPosition(pd);
            unBindGpsListener();
            fulfilRequests(newLocation);
        }

        /**
         * Reuses the newest history fix when it is younger than minAgeSecsBeforeNewFix, and
         * otherwise binds the listener. With a limit of 30, a fix 12 s old is reused, while one
         * 30.5 s old truncates to 30 and triggers a bind.
         */
        public void processRequests() {

            synchronized(pendingRequests) {

                if (pendingRequests.size() > 0) {
                    LBSControlTableObject lbsControl = SharedInstance.getLBSControl();

                    // Check if the last un-aged fix is young/strong enough to fulfill this request
                    if (locationHistory.size() <= 0 || Math.abs((new Date()).getTime() - locationHistory.get(locationHistory.size() - 1).getTime()) / 1000 >= lbsControl.minAgeSecsBeforeNewFix()) {
                        bindGpsListener();
                    } else {
                        // The last fix is recent enough, so use it
                        fulfilRequests(locationHistory.get(locationHistory.size() -1));
                    }
                }
            }
        }

        /**
         * Completes what it can of the queue, using newLocation or no fix as cutOff does. For a
         * new fix it then updates distance, stationary state, breadcrumbs and history, and
         * otherwise counts a failed fix. Finally it schedules the next crumb and unbinds once the
         * queue is empty. The two early returns leave before queueCrumb, so no next GETCRUMB is
         * scheduled on those paths.
         */
        private void fulfilRequests(Location newLocation) {

            synchronized(pendingRequests) {

                // We can only fufill if we are NOT waiting for a strong fix
                // and also if this user is tracking
                if (SharedInstance.isGPSPendingStrongFix()) {
                    return;
                }

                // We've chosen not to track... so clear the pending requests
                if (!SharedInstance.isTrackingEnabled() && SharedInstance.getTrackingType() == GPSTrack.TRACKING_ASK_USER) {
                    pendingRequests.clear();
                    return;
                }

                Log.v("NEWGPSTHREAD", "fulfilling requests" + (newLocation == null ? "" :
                        (" - Provider: " + newLocation.getProvider() +
                                " Lat: " + newLocation.getLatitude() + " Lng: " + newLocation.getLongitude() +
                                " HasSpeed: " + newLocation.hasSpeed() + " Speed: " + newLocation.getSpeed() +
                                " HasBearing: " + newLocation.hasBearing() + " Bearing: " + newLocation.getBearing() +
                                " Accuracy: " + newLocation.getAccuracy() + " Time: " + newLocation.getTime())));

                LBSControlTableObject lbsControl = SharedInstance.getLBSControl();

                Location curLocation;

                // curLocation is the fallback used when this call has no new fix.
                if (locationHistory == null || locationHistory.size() == 0) {
                    curLocation = null;
                } else {
                    curLocation = locationHistory.get(locationHistory.size()-1);
                }

                ArrayList<GPSRequest> removeRequests = new ArrayList<GPSRequest>();
                for (GPSRequest r : pendingRequests) {

                    boolean complete = false;
                    // Requests with no info, or marked HollowRequest, complete without sending
                    // anything.
                    if (r.myLBSInfo == null || r.myLBSInfo.getBoolean("HollowRequest", false)) {
                        complete = true;
                    } else {

                        boolean foundFullfilable = false;

                        // AttemptsLeft counts down once per call, and a missing key (-1) means no
                        // limit. The call that reads 0 forces completion even without a position,
                        // so a start value of 2 forces completion on the third unfulfilled call.
                        long attemptsLeft = r.myLBSInfo.getLong("AttemptsLeft", -1);
                        if (attemptsLeft > -1) {
                            if (attemptsLeft == 0) {
                                r.myLBSInfo.putBoolean("ForceComplete", true);
                            } else {
                                r.myLBSInfo.putLong("AttemptsLeft", attemptsLeft - 1);
                            }
                        }

                        // Use the new location, or fall back to the
                        // last location in the history
                        PositionData pd = null;
                        if (newLocation == null) {
                            if (curLocation == null) {
                                pd = null;
                            } else {
                                pd = new PositionData(curLocation);
                            }
                        }  else {
                            pd = new PositionData(newLocation);
                        }
                        // Drop a last known position that is too old for this request
                        if (newLocation == null && pd != null && Math.abs(pd.getTimestamp().getTime() - r.msTimestamp) >= (lbsControl.maxAgeSecsForLastKnownGood() * 1000)) {
                            pd = null;
                        }
                        if (pd != null) {
                            Date pdDate = new Date(pd.getTimestamp().getTime());
                            foundFullfilable = true;
                        }

                        // getBoolean without a default gives false when ForceComplete is absent. A
                        // request completes here only with a position or exhausted attempts, and
                        // pd may still be null when completion is forced.
                        if (r.myLBSInfo.getBoolean("ForceComplete") || foundFullfilable) {

                            // A UserContext parsed from the bundle's JSON replaces the default
                            // one; a null parse result keeps the default.
                            UserContext myUserContext = new UserContext();
                            if (r.myLBSInfo.getString("UserContext") != null) {
                                UserContext c = Tools.fromJson(r.myLBSInfo.getString("UserContext"), UserContext.class);
                                if (c != null) {
                                    myUserContext = c;
                                }
                            }

                            String lbsType = r.lbsType;
                            String triggerID = SharedInstance.calculateTriggerID(lbsType, r.lbsTrigger);

                            // A request made for another device, or one that names its job (a clock
                            // action's), gets its trigger ID built from the job and break IDs it carries.
                            if (myUserContext != null && (!myUserContext.getDeviceId().equals(SharedInstance.getDeviceID()) || r.myLBSInfo.containsKey("jobExternalId"))) {
                                HashMap<String, String> myParams = new HashMap<String, String>();
                                myParams.put("extraInfo", r.lbsTrigger);
                                myParams.put("jobTriggerTag", r.myLBSInfo.getString("jobExternalId"));
                                myParams.put("jobExternalId", r.myLBSInfo.getString("jobExternalId"));
                                myParams.put("breakExternalId", r.myLBSInfo.getString("breakExternalId"));
                                myParams.put("deviceId", myUserContext.getDeviceId());
                                triggerID = SharedInstance.calculateTriggerID(lbsType, myParams);
                            }
                            // pd may be null here when the request was forced complete.
                            String jsonObject = MessageGenerator.generateLBSPositionNotification(lbsType, pd, triggerID, r.myLBSInfo, myUserContext);
                            // A form submission made while not clocked in, outside forms-only
                            // mode, is parked as a pending job attribute edit instead of being
                            // queued. Its key uses the trigger ID from its last comma onward.
                            if (lbsType.equals("FormSubmit") && !SharedInstance.isClockedIn() && !SharedInstance.isFormsOnly()) {
                                SharedInstance.putPendingJobAttributeEdits("FORMDONE-" + triggerID.substring(triggerID.lastIndexOf(",")), jsonObject);
                            } else {
                                MessageGenerator.addToMessageQueue(jsonObject, myUserContext);
                            }
                            // High-priority requests also fire the consumer thread after queueing
                            // their message.
                            if (r.myLBSInfo != null && r.myLBSInfo.containsKey("Priority") && r.myLBSInfo.get("Priority").equals("High")) {
                                SharedInstance.fireThread(ThreadIdentifier.ConsumerThread, -1);
                            }

                            if (r.lbsType != null && r.lbsType.equals("ServerRequest")) {
                                SharedInstance.setPendingServerGPSRequest(false);
                            }

                            complete = true;
                        }
                    }

                    if (complete) {
                        removeRequests.add(r);
                        // Completing a request marked ServerRequestShutdown registers the COMMS
                        // pending shutdown action.
                        if (r.myLBSInfo != null && r.myLBSInfo.getBoolean("ServerRequestShutdown", false)) {
                            SharedInstance.addIsPendingShutdownAction(PendingShutdownAction.COMMS);
                        }
                    }

                }

                // Removal happens after the loop because removing inside the for-each would throw
                // ConcurrentModificationException.
                for (GPSRequest r : removeRequests) {
                    pendingRequests.remove(r);
                }

                if (newLocation != null) {
                    Log.v("NEWGPSTHREAD", "fulfilling newLocation");

                    // A fix that is the same object as lastMeasuredToLocation skips distance,
                    // rule, breadcrumb and history updates, so it is never counted twice.
                    if (newLocation != lastMeasuredToLocation && SharedInstance.shouldTrackCrumbs()) {
                        synchronized (BreadCrumbProcessor.CrumbLock) {
                            if (lastMeasuredToLocation != null) {
                                float distanceAdded = newLocation.distanceTo(lastMeasuredToLocation);
                                // Only add if a 50 meters away or 2 times our reported accuracy (whichever is greater)
                                if (distanceAdded > (newLocation.getAccuracy() * 2) && distanceAdded > 50.0f) {
                                    SharedInstance.addToDistanceTraveled(distanceAdded);

                                    // Update lastMeasuredToLocation, to continue to measure distance traveled
                                    lastMeasuredToLocation = newLocation;

                                    // Save to the distance crumbs table
                                    String speed = String.format("%.0f", newLocation.getSpeed() * 100);

                                    StringBuilder sb = new StringBuilder();
                                    // Values are concatenated into the SQL text. The timestamp is
                                    // quoted, the numbers are not, and the accuracy fills both
                                    // uncertainty columns.
                                    sb.append("INSERT INTO distanceCrumbs (latitude, longitude, speed, direction, horizontalUncertainty, verticalUncertainty, timestamp, distance) VALUES (");
                                    sb.append(newLocation.getLatitude()).append(", ");
                                    sb.append(newLocation.getLongitude()).append(", ");
                                    sb.append(speed).append(", ");
                                    sb.append(newLocation.getBearing()).append(", ");
                                    sb.append(newLocation.getAccuracy()).append(", ");
                                    sb.append(newLocation.getAccuracy()).append(", ");
                                    sb.append("\"").append(AlmezoDateTime.generateTimeStampIntoUTC(new Date(newLocation.getTime()))).append("\", ").append(distanceAdded).append(")");
                                    SharedInstance.execSQL(sb.toString());
                                    Log.v("NEWGPSTHREAD", "Adding distance: " + distanceAdded + ". For a new total of: " + SharedInstance.getDistanceTraveled());
                                    breakStationary();
                                } else {
                                    // A fix too close to the anchor counts as standing still.
                                    flagStationary();
                                }
                            } else {
                                // The first measured fix becomes the anchor and is recorded with
                                // distance 0.
                                lastMeasuredToLocation = newLocation;

                                // Save to the distance crumbs table
                                String speed = String.format("%.0f", newLocation.getSpeed() * 100);
                                StringBuilder sb = new StringBuilder();
                                sb.append("INSERT INTO distanceCrumbs (latitude, longitude, speed, direction, horizontalUncertainty, verticalUncertainty, timestamp, distance) VALUES (");
                                sb.append(newLocation.getLatitude()).append(", ");
                                sb.append(newLocation.getLongitude()).append(", ");
                                sb.append(speed).append(", ");
                                sb.append(newLocation.getBearing()).append(", ");
                                sb.append(newLocation.getAccuracy()).append(", ");
                                sb.append(newLocation.getAccuracy()).append(", ");
                                sb.append("\"").append(AlmezoDateTime.generateTimeStampIntoUTC(new Date(newLocation.getTime()))).append("\", 0)");
                                SharedInstance.execSQL(sb.toString());
                                breakStationary();
                            }
                        }

                        // Each new fix that passed the same-object test goes to the rule handler,
                        // the breadcrumb check and history, whether or not distance was added.
                        getRuleHandler().processLocation(new PositionData(newLocation));
                        addBreadcrumb(newLocation);
                        SharedInstance.checkBreadCrumbCollection();
                        addToLocationHistory(newLocation);
                    }

                    SharedInstance.setNumberFailedFixes(0);
                } else {
                    // A call without a fix treats the device as stationary and counts one more
                    // failed fix, while a new fix resets that count.
                    flagStationary();
                    SharedInstance.setNumberFailedFixes( (SharedInstance.getNumberFailedFixes() + 1) );
                }

                // Every path that gets this far schedules another GETCRUMB, which keeps the
                // periodic cycle going.
                queueCrumb();
                // The listener is kept only while requests remain. With a pending shutdown, the
                // GPS part is reported done at that point.
                if (pendingRequests.size() == 0) {
                    unBindGpsListener();
                    if (SharedInstance.isPendingShutdown()) {
                        SharedInstance.completePendingShutdownAction(PendingShutdownAction.GPS);
                    }
                }
            }
        }

        private void queueCrumb() {
            queueCrumb(-1);
        }

        /**
         * With crumb tracking on or requests pending, a negative delay is replaced by crumbMsDelay
         * plus the timer period. Otherwise the delay becomes the time until tracking is enabled,
         * and any passed-in delay is ignored. A result below zero schedules nothing. Example: a 90
         * s hop with a 30 s timer gives crumbMsDelay 60 000, plus 30 000, for 90 000 ms.
         */
        private void queueCrumb(long crumbDelay) {
            long addAmount = SharedInstance.getLBSControl().timerPeriodSec() * 1000;
            if (SharedInstance.shouldTrackCrumbs() ||
                    pendingRequests.size() != 0) {

                if (crumbDelay < 0) {
                    crumbDelay = crumbMsDelay() + addAmount;
                }
            } else {
                crumbDelay = SharedInstance.secondsUntilCrumbTrackingEnabled() * 1000L;
            }

            Log.v("NEWGPSTHREAD", "crumbDelay: " + crumbDelay);

            if (crumbDelay >= 0) {
                Message msg = Message.obtain();
                msg.what = GETCRUMB;
                // Earlier GETCRUMB messages are not removed here; only breakStationary clears them
                // first.
                mHandler.sendMessageDelayed(msg, crumbDelay);
            }
        }

        /**
         * Resets the stationary state. When an accelerometer listener exists, it also removes
         * pending GETCRUMB messages and the sensor listener, then schedules a crumb five seconds
         * out in place of the long stationary wait. Without such a listener, the existing schedule
         * is kept.
         */
        private synchronized void breakStationary() {
            Log.v("NEWGPSTHREAD", "Breaking out of stationary");
            stationaryLevel = 0;
            stationaryDelay = 0;
            stationaryStart = null;
            getRuleHandler().setStationaryStartTime(stationaryStart);
            if (accelerListener != null) {
                mHandler.removeMessages(GETCRUMB);
                SensorManager sensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
                Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (accelerometer != null) {
                    sensorManager.unregisterListener(accelerListener);
                    Log.v("NEWGPSTHREAD-ACCELER666", "Deregistered");
                }
                accelerListener = null;
                queueCrumb(5000);
            }
        }

        /**
         * The first call starts the stationary clock. Once timeIntervalSinceNow(stationaryStart)
         * exceeds 300 in magnitude, each call adds 300 to the delay and makes sure the
         * accelerometer listener is registered. The third such call gives 900, and the eighteenth
         * reaches the 5400 cap.
         */
        private synchronized void flagStationary() {
            if (stationaryLevel == 0 || stationaryStart == null) {
                stationaryLevel = 1;
                stationaryStart = new Date();
                getRuleHandler().setStationaryStartTime(stationaryStart);
                stationaryDelay = 0;
                Log.v("NEWGPSTHREAD", "Init stationary");
            }

            if (Math.abs(AlmezoDateTime.timeIntervalSinceNow(stationaryStart)) > 300) {
                    stationaryDelay += 300;
                    if (stationaryDelay > 5400) {
                        stationaryDelay = 5400;
                    }
                    if (accelerListener == null) {
                        accelerListener = new MyAccelerometerListener();
                        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
                        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                        if (accelerometer != null) {
                            // Sampling period in microseconds
                            sensorManager.registerListener(accelerListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 500000);
                            Log.v("NEWGPSTHREAD-ACCELER666", "Registered");
                        }
                    }
                    Log.v("NEWGPSTHREAD", "Been stationary for over 60s. Now delaying an additional: " + stationaryDelay);
            }
        }

        /**
         * While stationary, returns the accumulated stationaryDelay in milliseconds. While moving,
         * it returns the seconds until the next crumb is due, minus the timer period. That time
         * comes from the remaining distance at the fastest recent speed, bounded by the minimum
         * and maximum crumb times.
         */
        private long crumbMsDelay() {

            long result = 0;

            if (stationaryLevel == 1) {
                result += stationaryDelay * 1000L;
            } else {
                LBSControlTableObject lbsControl = SharedInstance.getLBSControl();
                double currentSpeed;
                // Don't let speed go below 11 m/s
                currentSpeed = findFastestFromSpeedCollection();

                if (currentSpeed < (double)11) {
                    currentSpeed = (double)11;
                }

                double distanceTraveled = SharedInstance.getDistanceTraveled();
                // Distances left to trackMaxDist and trackMinDist since the last crumb; they turn
                // negative once exceeded.
                double distRemaining = ((double)lbsControl.trackMaxDist() - distanceTraveled);
                double distRemainingMin = ((double)lbsControl.trackMinDist() - distanceTraveled);

                long maxTimeDelta = lbsControl.trackMaxTimeSec();
                long minTimeDelta = lbsControl.trackMinTimeSec();
                // With no breadcrumb yet, timeDelta keeps the current epoch milliseconds, far
                // above any maxTimeDelta, so the minimum-distance branch is taken.
                long timeDelta = (new Date()).getTime();
                Date lastBreadCrumb = SharedInstance.getLastBreadCrumbTime();

                // Seconds since the last breadcrumb, if there is one
                if (lastBreadCrumb != null) {
                    timeDelta = ((new Date()).getTime() - lastBreadCrumb.getTime()) / 1000;
                }

                int hopSeconds;
                // Example: trackMaxDist 1000, 100 m travelled, 15 m/s, 20 s since the last crumb,
                // minimum 30 s and maximum 300 s. Then 900/15 = 60, which is below 280 and above
                // 10, so the hop stays 60 s.
                if (timeDelta >= maxTimeDelta) {
                    hopSeconds = (int)(distRemainingMin / currentSpeed);
                } else {
                    hopSeconds = (int)(distRemaining / currentSpeed);

                    // If the hop is due and the minimum time has passed, there is no extra wait.
                    // Otherwise the hop is clamped between (min − elapsed) and (max − elapsed),
                    // with the upper bound checked first.
                    if (hopSeconds <= 0 && minTimeDelta - timeDelta <= 0) {
                        hopSeconds = 0;
                    } else {
                        if (hopSeconds >= (maxTimeDelta - timeDelta)) {
                            hopSeconds = (int)(maxTimeDelta - timeDelta);
                        } else {
                            if (hopSeconds <= (minTimeDelta - timeDelta)) {
                                hopSeconds = (int)(minTimeDelta - timeDelta);
                            }
                        }
                    }
                }



                // The timer period is subtracted here because queueCrumb adds it back
                long maxDelayMs = ((long)(hopSeconds) - (long)(lbsControl.timerPeriodSec())) * 1000;

                // With a hop of 0 and a 30 s timer this is −30 000, which queueCrumb's addition
                // brings back to 0, an immediate crumb.
                result += maxDelayMs;
            }

            return result;
        }

        /**
         * Returns 0 for an empty window.
         */
        private float findFastestFromSpeedCollection() {
            if (GPSChildThread.speedCollection == null || GPSChildThread.speedCollection.size() < 1) {
                return (float)0.0;
            }

            float fastestSpeed = GPSChildThread.speedCollection.get(0).floatValue();
            for (Float f : GPSChildThread.speedCollection) {
                if (f > fastestSpeed) {
                    fastestSpeed = f.floatValue();
                }
            }

            return fastestSpeed;
        }

        /**
         * Returns 0 when no speed is strictly below the maximum, as with a window of equal speeds.
         * The clamp in updateLocation then sets the speed to 0.
         */
        private float findSecondFastestFromSpeedCollection(float fastestSpeed) {
            float secondFastestSpeed = (float)0.0;
            for (Float f : GPSChildThread.speedCollection) {
                // Only speeds strictly below fastestSpeed are considered
                if (f < fastestSpeed) {
                    if (f > secondFastestSpeed) {
                        secondFastestSpeed = f.floatValue();
                    }
                }
            }

            return secondFastestSpeed;
        }

        /**
         * Writes a breadCrumbs row for the first fix, and later ones when the distance and time
         * limits or a fast sharp turn call for it, then resets the distance travelled. The same
         * Location object is never written twice in a row.
         */
        private void addBreadcrumb(Location crumb) {
            if (crumb == null || crumb == lastCrumb) {
                return;
            }

            if (!SharedInstance.shouldTrackCrumbs()) {
                Log.v("NEWGPSTHREAD", "We haven't received the LBS Control Table... or tracking is disabled");
                return;
            }

            ArrayList<String> queries = new ArrayList<String>();
            synchronized(BreadCrumbProcessor.CrumbLock) {

                float distanceTraveled = SharedInstance.getDistanceTraveled();
                Date lastBreadCrumb = SharedInstance.getLastBreadCrumbTime();

                // If our last breadcrumb is not null...
                if (lastBreadCrumb != null && lastCrumb != null) {
                    // Seconds since the last breadcrumb
                    long crumbDuration = (crumb.getTime() - lastBreadCrumb.getTime()) / (long)1000;

                    // Change of bearing since the last crumb
                    float bearingRaw = crumb.getBearing();
                    // Bearings under 180 are shifted up by 360 on both sides before the difference
                    // is taken. For example, 350 and 10 become 350 and 370, a delta of 20.
                    float bearing = bearingRaw;
                    if (bearingRaw < (float)180) {
                        bearing += (float)360;
                    }
                    float lastBearingRaw = lastCrumb.getBearing();
                    float lastBearing = lastBearingRaw;
                    if (lastBearingRaw < (float)180) {
                        lastBearing += (float)360;
                    }
                    float bearingDelta = Math.abs(bearing - lastBearing);

                    LBSControlTableObject lbsControl = SharedInstance.getLBSControl();
                    int trackMinDist = lbsControl.trackMinDist();
                    int trackMaxDuration = lbsControl.trackMaxTimeSec();
                    int trackMaxDist = lbsControl.trackMaxDist();
                    // 80% of trackMaxDist; a value of 1000 gives 800.
                    int trackMinDistDurationConstraint = (int)(0.80 * (double)trackMaxDist);
                    int trackMinDurationDistConstraint = lbsControl.trackMinTimeSec();
                    int trackDegreeChangeDirection = lbsControl.trackMaxDirectionChangeDegrees();
                    // Compared below against the speed in cm/s.
                    int trackDegreeChangeMS = lbsControl.trackMinSpeedForDirectionChange();

                    // A breadcrumb is dropped if any of these conditions holds:
                    //
                    // 1) Distance traveled is >= minimum travel distance AND duration
                    //    is >= the maximum duration between crumbs
                    if (distanceTraveled >= trackMinDist && crumbDuration >= trackMaxDuration) {
                        // The empty bodies mean these conditions fall through to writing the
                        // crumb; only the else branches return.
                        ;

                        // 2) Distance traveled is >= 80% of the maximum distance AND
                        //    duration is >= the minimum duration between crumbs
                    } else if (distanceTraveled >= trackMinDistDurationConstraint && crumbDuration >= trackMinDurationDistConstraint) {
                        ;

                        // 3) If we made a very sharp turn, also drop a breadcrumb
                    } else if (bearingDelta >= trackDegreeChangeDirection) {
                        // The speed threshold is compared against speed in cm/s
                        if (((crumb.getSpeed() * (float)100)) >= trackDegreeChangeMS) {
                            ;

                        } else {
                            return;
                        }
                    } else {
                        return;
                    }

                    String speed = String.format("%.0f", crumb.getSpeed() * 100);
                    lastBreadCrumb = new Date(crumb.getTime());
                    SharedInstance.setLastBreadCrumbTime(lastBreadCrumb);
                    lastCrumb = crumb;

                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT INTO breadCrumbs (latitude, longitude, speed, direction, horizontalUncertainty, verticalUncertainty, timestamp, distance) VALUES (");
                    sb.append(crumb.getLatitude()).append(", ");
                    sb.append(crumb.getLongitude()).append(", ");
                    sb.append(speed).append(", ");
                    sb.append(crumb.getBearing()).append(", ");
                    sb.append(crumb.getAccuracy()).append(", ");
                    sb.append(crumb.getAccuracy()).append(", ");
                    sb.append("\"").append(AlmezoDateTime.generateTimeStampIntoUTC(new Date(crumb.getTime()))).append("\"").append(", ");
                    sb.append(distanceTraveled).append(")");

                    Log.v("NEWGPSTHREAD", "Adding breadcrumb");

                    queries.add(sb.toString());

                    // Breadcrumb inserts go through DatabaseManager.processTransactions, while
                    // distanceCrumbs rows use SharedInstance.execSQL.
                    DatabaseManager dm = new DatabaseManager();
                    dm.processTransactions(queries);

                    // Distance since the last crumb restarts at zero after each crumb.
                    SharedInstance.setDistanceTraveled(0);

                    // Here's our first breadcrumb
                } else {
                    // Taken when there is no previous crumb time or no lastCrumb, with no
                    // distance, time or turn test.
                    Log.v("NEWGPSTHREAD", "Adding our first breadcrumb!");
                    String speed = String.format("%.0f", crumb.getSpeed() * 100);
                    lastBreadCrumb = new Date(crumb.getTime());
                    SharedInstance.setLastBreadCrumbTime(lastBreadCrumb);
                    lastCrumb = crumb;

                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT INTO breadCrumbs (latitude, longitude, speed, direction, horizontalUncertainty, verticalUncertainty, timestamp, distance) VALUES (");
                    sb.append(crumb.getLatitude()).append(", ");
                    sb.append(crumb.getLongitude()).append(", ");
                    sb.append(speed).append(", ");
                    sb.append(crumb.getBearing()).append(", ");
                    sb.append(crumb.getAccuracy()).append(", ");
                    sb.append(crumb.getAccuracy()).append(", ");
                    sb.append("\"").append(AlmezoDateTime.generateTimeStampIntoUTC(new Date(crumb.getTime()))).append("\"").append(", ");
                    sb.append(distanceTraveled).append(")");

                    queries.add(sb.toString());

                    DatabaseManager dm = new DatabaseManager();
                    dm.processTransactions(queries);

                    SharedInstance.setLastBreadCrumbCollection(null);
                    SharedInstance.setDistanceTraveled(0);
                }
            }
        }

        /**
         * Static and assigned in run. GPSHandler's sendMessage and shutdown use it, so it refers
         * to the most recently started child thread.
         */
        private static Handler mHandler;

        /**
         * Keeps the newest 20 fixes by dropping from the front.
         */
        private void addToLocationHistory(Location l) {
            locationHistory.add(l);

            while (locationHistory.size() > 20) {
                locationHistory.remove(0);
            }
        }


        /**
         * A fix must report an accuracy below the metres that GPSAccuracy gives for
         * maxHorizontalUncertainty's index. While stationary, the index drops by 2 but not below
         * 1, so 5 becomes 3 and 2 becomes 1. Fixes at 343 m/s or faster are refused.
         */
        private boolean locationValid(Location l) {
            int accuracyIndex = (int) SharedInstance.getLBSControl().maxHorizontalUncertainty();
            boolean inBuilding = stationaryLevel > 0;
            if (inBuilding) {
                accuracyIndex -= 2;
                if (accuracyIndex < 1) {
                    accuracyIndex = 1;
                }
            }
            float accuracyThreshold = GPSAccuracy.getMetersForIndex(accuracyIndex);
            boolean valid = l.hasAccuracy() && l.getAccuracy() < accuracyThreshold;

            // We can assume the device isn't turning into a rocket ship
            if (l.getSpeed() >= 343.0F) {
                Log.v("NEWGPSTHREAD", "Throwing away point, speed is: " + l.getSpeed());
                valid = false;
            }

            return valid;
        }

        /**
         * Registers the listener with every enabled provider and schedules
         * the cut-off message for this listener.
         */
        private synchronized void bindGpsListener() {

            // Does nothing while already bound or before the LBS table has been received.
            if (listenerKey != null || !SharedInstance.haveReceivedLBSTable()) {
                Log.v("AlmezoGPS", "BingGPSListerner - abort");
                return;
            } else {
                SharedInstance.ensureGPSPermissionsGranted();
            }

            Log.v("NEWGPSTHREAD", "BINDGPS");

            myGpsListener = new MyGPSListener();

            List<String> providers = mLocationManager.getProviders(true);

            String requiredPermission = Manifest.permission.ACCESS_FINE_LOCATION;
            // From API level R onward, the background location permission is checked instead of
            // fine location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requiredPermission = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
            }
            boolean gpsPermissionsGranted = true;
            if (ContextCompat.checkSelfPermission(mContext, requiredPermission) == PackageManager.PERMISSION_GRANTED) {
                gpsPermissionsGranted = true;
            } else {
                gpsPermissionsGranted = false;
            }


            // With the permission granted but no enabled GPS provider, the bind is abandoned: no
            // listener, no key and no CUTOFF. The location settings alert is offered instead.
            // gpsAlertShown is set only when a live activity exists, so otherwise the alert is
            // offered again on later binds.
            if (gpsPermissionsGranted &&
                    (providers == null || !providers.contains(LocationManager.GPS_PROVIDER))) {

                if (!gpsAlertShown) {

                    if (SharedInstance.getCurrentActivity() != null && !SharedInstance.getCurrentActivity().isFinishing()) {
                        gpsAlertShown = true;
                    }

                    // Shown on the current activity, on its UI thread, as the other alerts are
                    SharedInstance.executeRunnable(new Runnable() {
                        @Override
                        public void run() {
                    SharedInstance.showAlert(SharedInstance.getCurrentActivity(), mContext.getString(R.string.gps_disabled), mContext.getString(R.string.gps_disabled_msg), mContext.getString(R.string.ENABLE), mContext.getString(R.string.DISMISS), new AlmezoRunnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SharedInstance.getCurrentContext().startActivity(intent);
                        }
                    }, null);
                        }
                    });
                }

                return;
            } else {

                // Reset so that a later loss of the GPS provider shows the alert again.
                gpsAlertShown = false;
            }

            // Each enabled provider, network included, reports to the same listener with no
            // minimum time or distance. A SecurityException is logged and the bind still
            // completes.
            try {
                for (String provider : providers) {
                    mLocationManager.requestLocationUpdates(provider, 0, 0, myGpsListener);
                }
            } catch (SecurityException ex) {
                Crashlytics.logException(ex);
            }

            // The new key goes into the CUTOFF bundle, so cutOff acts only on this binding.
            listenerKey = MessageGenerator.generateExternalID();
            Message msg = Message.obtain();
            msg.what = CUTOFF;
            Bundle b = new Bundle();
            b.putString("listenerkey", listenerKey);
            msg.setData(b);

            LBSControlTableObject lbsControl = SharedInstance.getLBSControl();
            // For example, expectTimeToFixSec 45 with getFixIfNoTimeLeft set gives a 105 000 ms
            // cut-off.
            long seconds = lbsControl.expectTimeToFixSec();

            // Allow an extra 60 seconds when getFixIfNoTimeLeft is set
            if (lbsControl.getFixIfNoTimeLeft()) {
                seconds += 60;
            }

            long delTime = seconds * 1000;
            // Earlier CUTOFF messages are removed so that only one is pending.
            mHandler.removeMessages(CUTOFF);
            mHandler.sendMessageDelayed(msg, delTime);
        }

        /**
         * Unbind and dereferences the signal listener
         */
        private synchronized void unBindGpsListener() {

            // Does nothing when not bound, so callers may call it more than once.
            if (listenerKey == null) {
                return;
            }

            Log.v("NEWGPSTHREAD", "UNBINDGPS");

            mLocationManager.removeUpdates(myGpsListener);
            myGpsListener = null;
            listenerKey = null;
        }

        /**
         * Location listener for change events for gps position
         */
        private class MyGPSListener implements GpsListener {

            public MyGPSListener() {

            }

            /**
             * Updates were requested on the child thread without a looper argument, so this runs
             * on the child looper, one at a time with handler messages.
             */
            public void onLocationChanged(Location location) {

                // Network fixes reporting a zero speed have their speed
                // removed, so it gets calculated from the location history
                if (location.getProvider().equals(LocationManager.NETWORK_PROVIDER) &&
                        (location.hasSpeed() && location.getSpeed() <= (float)0)) {

                    location.removeSpeed();
                }

                Log.v("NEWGPSTHREAD-Fixes", "GPSListener Location update - Provider: " + location.getProvider() +
                        " Lat: " + location.getLatitude() + " Lng: " + location.getLongitude() +
                        " HasSpeed: " + location.hasSpeed() + " Speed: " + location.getSpeed() +
                        " HasBearing: " + location.hasBearing() + " Bearing: " + location.getBearing() +
                        " Accuracy: " + location.getAccuracy() + " Time: " + location.getTime());


                updateLocation(location);
            }

            public void onProviderDisabled(String provider) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

        }
    }
}
