/*
 * Bridges the phone app and a paired wearable over the Google Play services Wearable API, using
 * the shared client in SharedInstance. Once the client connects, it registers for capability
 * changes and incoming messages and starts two asynchronous queries: one for nodes that advertise
 * the wear app capability and one for all connected nodes. Each query result lands in a field and
 * calls verifyNodeAndUpdateUI, which sends the clock state only after both lists are known.
 * Incoming messages carry a small JSON request in their path and are handled through
 * SharedInstance clock, break and task actions. An outcome message is sent back, followed by a
 * fresh state message, always to the first connected node.
 */
package com.almezo.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.almezo.app.Settings_wear;
import com.almezo.app.objects.Job;
import com.almezo.helpers.Cursor;
import com.almezo.util.TableObjects.WearSettingsTableObject;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.wearable.intent.RemoteIntent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

/*
 * Wearable handler sends and receives messages from the wearable device once GAPI connected.
 * List of nodes are stored for wearable devices.
 */

public class WearableHandler implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        CapabilityApi.CapabilityListener,
        MessageApi.MessageListener
{

    /**
     * Capability name that is both queried in findWearDevicesWithApp and watched by the listener
     * added in onConnected.
     */
    private static final String CAPABILITY_WEAR_APP = "verify_remote_example_wear_app";

    /**
     * Nodes advertising the capability; null until the first capability result or change arrives,
     * then replaced as a whole each time.
     */
    private Set<Node> mWearNodesWithApp;
    /**
     * Connected nodes; null until getConnectedNodes succeeds, and element 0 is the destination of
     * every outgoing message.
     */
    private List<Node> mAllConnectedNodes;

    /**
     * Market URI opened on each capable node by remoteIntentTemplate.
     */
    private static final String PLAY_STORE_APP_URI =
            "market://details?id=com.example.android.wearable.wear.wearverifyremoteapp";

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * RemoteIntent results are delivered on that thread.
     */
    private final ResultReceiver mResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Result of the remote Play Store request
            if (resultCode == RemoteIntent.RESULT_OK) {
                Toast.makeText(SharedInstance.getCurrentContext(), "Play Store Request to Wear device successful.",
                        Toast.LENGTH_SHORT).show();
            }
            else if (resultCode == RemoteIntent.RESULT_FAILED) {
                Toast.makeText(SharedInstance.getCurrentContext(), "Play Store Request Failed. Wear device(s) may not support Play Store,  that is, the Wear device may be version 1.0.",
                        Toast.LENGTH_LONG).show();
            }
            else {
                // Any result code other than OK or FAILED is treated as impossible and throws on
                // the handler's thread.
                throw new IllegalStateException("Unexpected result " + resultCode);
            }
        }
    };

    @Override
    public void onConnected(Bundle connectionHint) {
        // The listener is added before the two queries, so a capability change that arrives while
        // they are outstanding still reaches onCapabilityChanged.
        Wearable.CapabilityApi.addCapabilityListener(
                SharedInstance.googleWearApiClient, this, CAPABILITY_WEAR_APP
        );
        // Both queries are asynchronous and may finish in either order; each one re-runs
        // verifyNodeAndUpdateUI with whatever the other has stored so far.
        findWearDevicesWithApp();
        findAllWearDevices();

        // Messages are only routed to onMessageReceived from this point on.
        Wearable.MessageApi.addListener(SharedInstance.googleWearApiClient, this);

        // An analytics failure is recorded and does not stop connection handling.
        try {
            // Answers Code
            Answers.getInstance().logCustom(new CustomEvent("WearableConnection"));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * No action is taken; listeners stay registered and the node fields keep their last values.
     */
    @Override  // ConnectionCallbacks
    public void onConnectionSuspended(int cause) { }

    @Override  // OnConnectionFailedListener
    public void onConnectionFailed(ConnectionResult result) {}

    @Override  // CapabilityListener
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        // The set is replaced right away, but the connected list is re-queried, so verification
        // runs once now with the old list and again when the query returns.
        mWearNodesWithApp = capabilityInfo.getNodes();
        findAllWearDevices();
        verifyNodeAndUpdateUI();
    }

    private void findWearDevicesWithApp() {
        // FILTER_ALL counts capable nodes whether or not they are currently reachable, so this set
        // can be larger than the connected list.
        PendingResult<CapabilityApi.GetCapabilityResult> pendingResult = Wearable.CapabilityApi.getCapability(
                SharedInstance.googleWearApiClient, CAPABILITY_WEAR_APP,
                CapabilityApi.FILTER_ALL
        );

        pendingResult.setResultCallback(new ResultCallback<CapabilityApi.GetCapabilityResult>() {
            @Override
            public void onResult(CapabilityApi.GetCapabilityResult result) {
                // A failed status leaves the previous set in place and posts nothing.
                if (result.getStatus().isSuccess()) {
                    CapabilityInfo capabilityInfo = result.getCapability();
                    mWearNodesWithApp = capabilityInfo.getNodes();
                    verifyNodeAndUpdateUI();
                }
            }
        });
    }

    private void findAllWearDevices() {
        PendingResult<NodeApi.GetConnectedNodesResult> pendingResult =  Wearable.NodeApi.getConnectedNodes(
                SharedInstance.googleWearApiClient
        );

        pendingResult.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {
                if (result.getStatus().isSuccess()) {
                    // A failed query keeps the previous list, which may still be null.
                    mAllConnectedNodes = result.getNodes();
                    verifyNodeAndUpdateUI();
                }
            }
        });
    }

    private void verifyNodeAndUpdateUI() {
        // Only post an update if mAllConnectedNodes are in mWearNodesWithApp (I.e. all have an app installed)
        if (mWearNodesWithApp == null || mAllConnectedNodes==null || mAllConnectedNodes.isEmpty() || mWearNodesWithApp.isEmpty() || mWearNodesWithApp.size()<mAllConnectedNodes.size() ){
            return;
        }
        postStateUpdate();
    }

    /**
     * Builds a loosely JSON-like text with unquoted keys, for example { state: { deviceid:"D1",
     * status:"clockedin", statustext:"Site A", statustime:"01:20" } }. The values are inserted
     * exactly as they are.
     */
    public void postStateUpdate() {
        Job currentJob = SharedInstance.getCurrentJob();
        String deviceid = SharedInstance.getDeviceID();

        String clockstatus = "";
        String statustext = "";
        String statustime = "";

        // "onbreak" is reported only while clocked in, and only when a current job exists and is
        // on break.
        if( SharedInstance.isClockedIn() ){
            if( currentJob !=null && currentJob.isOnBreak() ) {
                clockstatus = "onbreak";   // options are clockedout, clockedin, or onbreak
            }else{
                clockstatus = "clockedin";
            }

        } else {
            clockstatus = "clockedout";
        }

        // Status text optional
        if( currentJob != null && currentJob.isActive() ) {
            // The decoded job notes are computed even when the break notes will be used instead.
            String decoded = SharedInstance.decodeString(currentJob.getJobNotesDisplay());

            statustext = ", statustext:\"" + (currentJob.isOnBreak() ? currentJob.getBreakNotes() : decoded) + "\"";
            // The variable is reused for the display time; statustime is left out when the display
            // time is null.
            decoded = Tools.getJobStatusDisplayTime(currentJob);
            if (decoded != null) {
                statustime = ", statustime:\"" + decoded + "\"";
            }
        }
        String data = "{ state: { deviceid:\""+deviceid+"\", status:\""+clockstatus+"\"" + statustext + statustime + " } }";

        // Sent to the first connected node only
        if( mAllConnectedNodes !=null && mAllConnectedNodes.size()>0 ) {
            // The whole text is sent as the message path with a null payload, and the send result
            // is not checked.
            Wearable.MessageApi.sendMessage(SharedInstance.googleWearApiClient, mAllConnectedNodes.get(0).getId(), data, null);
        }
    }

    private void postOutcome(String messageid,String outcome) {
        // Both values are inserted unquoted, for example { messageid: 00001, outcome : success }.
        String data = "{ messageid: "+messageid+", outcome : "+outcome+" }";

        if( mAllConnectedNodes !=null && mAllConnectedNodes.size()>0 ) {
            Wearable.MessageApi.sendMessage(SharedInstance.googleWearApiClient, mAllConnectedNodes.get(0).getId(), data, null);
        }
    }

    /*
       Message Received in the form { messageid : 00001, request : "clockInOut" }
    */
    @Override // MessageListener
    public void onMessageReceived(final MessageEvent messageEvent) {
        // Ensure connect
        if( SharedInstance.serviceConnect == null || !SharedInstance.serviceConnect.isConnected() ) {
            // The service is only started here; handling continues at once without waiting for it
            // to connect.
            SharedInstance.startService(SharedInstance.getCurrentContext());
        }
        // Reads the wear settings that hold the default task and break reason used by the requests
        // below.
        WearSettingsTableObject wearSettings = SharedInstance.getWearSettingsTableObject();
        // The job captured here is the one breakStartEnd checks before and after its action. If it
        // is null, that branch throws, and the catch below skips the outcome message.
        Job currentJob = SharedInstance.getCurrentJob();

        // Requests that match no branch, and the settings request, reply with "unknown".
        String outcome = "unknown";

        // Process JSON input
        try {
            // The request is parsed from the message path, not the payload. A missing messageid or
            // request key throws JSONException, so no outcome is sent, but the state update at the
            // end still runs.
            JSONObject json = new JSONObject(messageEvent.getPath());
            String messageid = json.getString("messageid");
            String request = json.getString("request");

            // Process request - Settings
            if( request.equals("settings") ){
                Intent intent = new Intent(SharedInstance.getCurrentContext(), Settings_wear.class);
                // Opens the wear settings screen using the current context.
                SharedInstance.getCurrentContext().startActivity(intent);  // Start the Settings screen

            // Process request - ClockInOut
            } else if( request.equals("clockInOut") ) {

                // The outcome comes from re-reading isClockedIn after the attempt, so a clock-out
                // blocked by a pending action reports "fail".
                if( SharedInstance.isClockedIn() ){ // if clocked in, this is a clockout request
                    if( !SharedInstance.anySystemActionPending() ) {
                        SharedInstance.systemClockOut();
                    }
                    if( SharedInstance.isClockedIn() ){
                        outcome = "fail";
                    } else {
                        outcome = "success";
                    }

                } else { // else this is a system clockin request....
                    // Example: "T7->J3" selects J3. For "T7->", split drops the trailing empty
                    // part, so the array has length 1 and T7 is used.
                    String clockinDefault = wearSettings.getSetting("clockinDefault"); // task->jtl
                    // "NONE" is Settings_wear's "None" row: no default task, so no clock in.
                    if( clockinDefault != null && !clockinDefault.equals("") && !clockinDefault.equals("NONE") ) {;

                        String jobid = clockinDefault;
                        // If the value stored by the user is task -> jtl, get the lowest (JTL setting) which must be last in the string
                        if( clockinDefault.contains("->") ){
                            String[] array = clockinDefault.split("->");
                            if( array.length > 1 && !array[1].equals("") ) {
                                jobid = array[1];
                            } else {
                                jobid = array[0];
                            }
                        }

                        // The resolved id is used both as the job id and as the task id.
                        Job selectedJob = new Job();
                        selectedJob.setId(jobid);
                        selectedJob.setTaskID(jobid);

                        Date startDateTime = null;
                        Date endDateTime = null;

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Stored times are read as UTC; a value that fails to parse leaves the
                        // date null.
                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                        // Look up the job type first, then fall back to the JTL table
                        String sqlJobType = "SELECT description, startDateTime, endDateTime FROM JobTypeTable WHERE jobTypeID = ?";
                        // The JTL table is queried only when the job type table returns no row,
                        // and only the first row of whichever query ran is used.
                        Cursor results = new Cursor(SharedInstance.getDb().rawQuery(sqlJobType, new String[] { jobid }));
                        if( results.getCount() < 1 ){
                            results.close();

                            String sqlJTL = "SELECT description, startDateTime, endDateTime FROM JobJTLTable WHERE jtlID = ?";
                            results = new Cursor(SharedInstance.getDb().rawQuery(sqlJTL, new String[] { jobid }));
                        }

                        if( results.getCount() > 0 ) {
                            if( results.moveToFirst() ){
                                String desc = results.getString(results.getColumnIndex("description"));
                                selectedJob.setJobNotes(desc);

                                try {
                                    startDateTime = dateFormat.parse(results.getString(results.getColumnIndex("startDateTime")));
                                } catch (ParseException pe) {}
                                try {
                                    endDateTime = dateFormat.parse(results.getString(results.getColumnIndex("endDateTime")));
                                } catch (ParseException pe) {}
                            }
                        }
                        // The cursor is closed on every path, including when no row was found.
                        results.close();

                        if( startDateTime != null ) {
                            AlmezoDateTime.diffMs(startDateTime, new Date());
                        }

                        if( endDateTime != null ) {
                            AlmezoDateTime.diffMs( new Date(), endDateTime );
                        }


                        // A fresh external id is generated for each clock-in.
                        selectedJob.setExternalID(MessageGenerator.generateExternalID());

                        // Perform System clock in
                        if( !SharedInstance.anySystemActionPending() ) {
                            SharedInstance.clearPendingMessageQueue(); // clear pending messages
                            SharedInstance.systemClockInToJob(selectedJob);
                        }
                    }
                    // This also reports "fail" when no usable default task is configured.
                    if( !SharedInstance.isClockedIn() ){
                        outcome = "fail";
                    } else {
                        outcome = "success";
                    }
                }

            // Process request - breakStartEnd
            } else if( request.equals("breakStartEnd") ) {

                // Ends the break if the captured job is on break; success means that same object
                // is no longer on break afterwards.
                if (currentJob.isOnBreak() ) { // if onbreak, we want to end the break
                    if( !SharedInstance.anySystemActionPending() ) {
                        SharedInstance.systemJobResume();
                    }
                    if( currentJob.isOnBreak() ){
                        outcome = "fail";
                    } else {
                        outcome = "success";
                    }

                } else { // else retrieve break details and start break
                    // The setting holds a reason id, which must exist in OnHoldReasonTable;
                    // without a matching description no break is started.
                    String breakDefault = wearSettings.getSetting("breakDefault"); // reasonid
                    if( breakDefault != null && !breakDefault.equals("") ) {

                        String description = null;
                        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM OnHoldReasonTable WHERE reasonID = ?", new String[] { breakDefault }));
                        // getString is only called when the query returned at least one row.
                        cursor.moveToFirst();
                        if (cursor.getCount() > 0) {
                            description = cursor.getString(cursor.getColumnIndex("description"));
                        }
                        cursor.close();

                        // Perform System Break
                        if (description != null) {
                            if (!SharedInstance.anySystemActionPending()) {
                                SharedInstance.systemJobOnHold(description, breakDefault);
                            }
                        }
                    }
                    // The outcome reads isOnBreak on the job object captured at the start of the
                    // handler.
                    if( !currentJob.isOnBreak() ){
                        outcome = "fail";
                    } else {
                        outcome = "success";
                    }

                }

            // Process request - changeTask
            } else if( request.equals("changeTask") ) {

                // Change to the default task
                Job selectedJob = new Job();

                // The id is generated before the setting is read. When no default task is
                // configured, no job carries this id, so the check at the end reports "fail".
                String package_externalid = MessageGenerator.generateExternalID();
                // Same task->jtl format and id resolution as the clock-in default above.
                String changeTaskDefault = wearSettings.getSetting("changeTaskDefault"); // task->jtl
                if( changeTaskDefault != null && !changeTaskDefault.equals("") && !changeTaskDefault.equals("NONE") ) {;
                    String jobid = changeTaskDefault;
                    // If the value stored by the user is task -> jtl, get the lowest (JTL setting) which must be last in the string
                    if( changeTaskDefault.contains("->") ){
                        String[] array = changeTaskDefault.split("->");
                        if( array.length > 1 && !array[1].equals("") ) {
                            jobid = array[1];
                        } else {
                            jobid = array[0];
                        }
                    }
                    selectedJob.setId(jobid);
                    selectedJob.setTaskID(jobid);

                    Date startDateTime = null;
                    Date endDateTime = null;

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                    // Look up the job type first, then fall back to the JTL table
                    String sqlJobType = "SELECT description, startDateTime, endDateTime FROM JobTypeTable WHERE jobTypeID = ?";
                    // Same lookup order as in clock-in: job type first, then the JTL table.
                    Cursor results = new Cursor(SharedInstance.getDb().rawQuery(sqlJobType, new String[] { jobid }));
                    if( results.getCount() < 1 ){
                        results.close();

                        String sqlJTL = "SELECT description, startDateTime, endDateTime FROM JobJTLTable WHERE jtlID = ?";
                        results = new Cursor(SharedInstance.getDb().rawQuery(sqlJTL, new String[] { jobid }));
                    }

                    if( results.getCount() > 0 ) {
                        if( results.moveToFirst() ){
                            String desc = results.getString(results.getColumnIndex("description"));
                            selectedJob.setJobNotes(desc);

                            try {
                                startDateTime = dateFormat.parse(results.getString(results.getColumnIndex("startDateTime")));
                            } catch (ParseException pe) {}
                            try {
                                endDateTime = dateFormat.parse(results.getString(results.getColumnIndex("endDateTime")));
                            } catch (ParseException pe) {}
                        }
                    }
                    results.close();

                    if( startDateTime != null ) {
                        AlmezoDateTime.diffMs(startDateTime, new Date());
                    }

                    if( endDateTime != null ) {
                        AlmezoDateTime.diffMs( new Date(), endDateTime );
                    }

                    selectedJob.setExternalID(package_externalid);

                    // Perform System change of task
                    if( !SharedInstance.anySystemActionPending() ) {
                        SharedInstance.clearPendingMessageQueue(); // clear pending messages
                        SharedInstance.systemChangeToJob(selectedJob);
                    }
                }

                // Succeeds only if the current job now carries this request's external id, which
                // shows the change actually took effect.
                if( SharedInstance.getCurrentJob()==null || SharedInstance.getCurrentJob().getExternalID()==null || !SharedInstance.getCurrentJob().getExternalID().equals(package_externalid) ){
                    outcome = "fail";
                } else {
                    outcome = "success";
                }
            }

            // Cascade update
            if( outcome.equals("success") ) {
                // Other screens are told to refresh only after a successful action.
                SharedInstance.broadcastMessageCall("refreshMainView");
            }

            // The outcome is sent before the state update, both to the first connected node.
            postOutcome(messageid,outcome);

        } catch( Exception e ) {
            android.util.Log.v("ErrorMessage", e.getMessage() );
        }

        // Post the current state
        postStateUpdate();
    }

    /**
     * Send the user to the Google Play Store to install the wear app on the wearable device.
     */
    private void remoteIntentTemplate() {
        // mWearNodesWithApp must already be set, because it is dereferenced without a null check.
        if (!mWearNodesWithApp.isEmpty()) {
            // Create a new intent to open the market on the wearable device
            final Intent intent =
                    new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE)
                            .setData(Uri.parse(PLAY_STORE_APP_URI));

            // One remote request is sent per capable node, and each result reaches mResultReceiver
            // separately, so one toast appears per node.
            for (Node node : mWearNodesWithApp) {
                // Send the intent to Wearable to install the app remotely
                RemoteIntent.startRemoteActivity(SharedInstance.getCurrentContext(),
                        intent,
                        mResultReceiver,
                        node.getId());
            }
        }
    }

}
