/*
 * Records a short video with the system camera, lets the user review, retake and describe it, then
 * transcodes it to a smaller MP4 and queues it as attachment messages for a job, a job attribute,
 * or a clock-in, clock-out or break event. Control flows from onCreate, which launches the camera
 * after the first layout, to onActivityResult, which stores the returned Uri, to onResume, which
 * previews it. Submitting goes through showPrompt or straight to doSubmit. submitVideo then starts
 * an asynchronous transcode whose completion calls compressionComplete, which splits the Base64
 * data into messages, records the file name in the job attribute table and finishes through
 * returnDone. The fields videoUri, mTmpFile, userInput and messageTS and the boolean flags carry
 * state between these steps, and across recreation through onSaveInstanceState.
 */
package com.almezo.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.db.DatabaseManager;
import com.almezo.app.objects.Job;
import com.almezo.app.objects.JobAttribute;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.objects.UserContext;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.AlmezoMD5;
import com.almezo.util.Log;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.ConfigTableObject;
import com.almezo.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ypresto.androidtranscoder.MediaTranscoder;
import net.ypresto.androidtranscoder.format.MediaFormatStrategyPresets;

/**
 * One instance handles one capture session; it finishes with RESULT_OK through returnDone after
 * queuing the video, or with RESULT_CANCELED from the back button.
 */
public class VideoCapture extends AppCompatActivity {

    final static String tag = "video capture tag";
    /**
     * Request code matched in onActivityResult to recognise the camera's reply; a reply with any
     * other code is handled as a cancel.
     */
    static private final int REQUEST_VIDEO_CAPTURE = 66;
    /**
     * Maximum number of characters the description field accepts, enforced by a LengthFilter in
     * showPrompt.
     */
    private static final int INPUTCHAR_LIMIT = 42;

    /**
     * True while the description dialog should be shown; onSaveInstanceState stores it as
     * showAlert so onCreate re-opens the dialog after recreation, and the dialog's cancel action
     * clears it.
     */
    private boolean persistAlert = false;
    /**
     * When true, the submit button opens the description prompt first; onCreate sets it false
     * whenever a from extra is present, so those flows start encoding directly.
     */
    private boolean showPrompt = true;
    /**
     * Set as the camera intent fires, so the layout listener launches the camera at most once even
     * if layout runs again before the listener is removed.
     */
    private boolean cameraIsLaunched = false;
    /**
     * Set when the camera returns without a result; onResume then skips playback, and the flag is
     * saved so a recreated activity keeps it.
     */
    private boolean cameraCancelled = false;

    private android.app.AlertDialog alertDialog;
    private android.app.AlertDialog encodingDialog;
    private Button retake;
    private Button submit;
    private VideoView video_image;
    private Uri videoUri = null;
    /**
     * Transcoded temporary MP4; assigned only when transcoding completes, read whole in
     * compressionComplete and deleted afterwards, or in onDestroy when finishing.
     */
    private File mTmpFile;
    /**
     * Number of this video among those stored for the job attribute; starts at 1 and becomes one
     * more than the count of semicolon-separated entries already saved.
     */
    private int videoNum;


    private JobAttribute jobAttribute;
    private Job jobToEdit;
    private String fromAction;           //parameter for clock in/out
    /**
     * Timestamp or generated ID of the last queued message; returnDone passes it back as captureTS
     * for clock and break actions.
     */
    private String messageTS;
    private Bundle intentBundle;
    /**
     * Attribute type ID from the intent, used to look up a pre-filled description and as typeID
     * when reading and writing the job attribute row.
     */
    private String attributeType;

    /**
     * Description field built by showPrompt; it stays null when no prompt was shown, and every
     * later read checks for that.
     */
    EditText userInput = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocapture);

        intentBundle = getIntent().getExtras();
        // The job arrives as JSON under currentJob and is parsed into a Job before anything else
        // reads it.
        jobToEdit = Tools.fromJson(intentBundle.getString("currentJob"), Job.class);
        attributeType = intentBundle.getString("attributeType");
        fromAction = null;
        if (intentBundle != null) {
            fromAction = intentBundle.getString("from");
        }

        // A from extra marks a flow that skips both the description prompt and loading the
        // existing attribute value.
        if (fromAction != null) {
            showPrompt = false;
        } else {
            // Without from, the attribute is identified by its InternalID and its value is read
            // from JobAttributeTable, taking the first row in descending attributeValue order; an
            // empty result leaves the value null.
            long internalId = intentBundle.getLong("InternalID");

            jobAttribute = new JobAttribute(internalId);
            DatabaseAssistant dbHelper = new DatabaseAssistant();
            Cursor cursor = dbHelper.query("JobAttributeTable", null, "jobID == " + sqlQuote(jobToEdit.getId()) + " AND attributeName == " + sqlQuote(jobAttribute.getName()), null, "attributeValue DESC");
            String video = null;

            if(cursor.getCount() > 0) {
                if(cursor.moveToFirst()) {

                    int index = cursor.getColumnIndex("attributeValue");

                    video = cursor.getString(index);

                }
            }
            cursor.close();

            jobAttribute.setValue(video);
        }

        video_image = (VideoView) this.findViewById(R.id.video_image);

        submit = (Button) findViewById(R.id.video_submit);
        // A null transformation method removes the button's default all-caps text transformation.
        submit.setTransformationMethod(null);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With the prompt enabled the description dialog decides when to submit; otherwise
                // encoding starts at once.
                if (showPrompt) {
                    showPrompt();
                } else {
                    doSubmit();
                }
            }
        });


        retake = (Button) findViewById(R.id.video_retake);
        retake.setTransformationMethod(null);
        retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the preview and the stored Uri before relaunching the camera so onResume
                // does not replay the old clip; cameraCancelled is reset so the new result can
                // play.
                video_image.setVideoURI(null);
                cameraCancelled = false;
                if (videoUri != null) {
                    videoUri = null;
                }

                dispatchTakevideoIntent();
            }
        });

        // On recreation the camera is not relaunched; the earlier clip, the cancel flag, the
        // prompt and the submit state are restored instead.
        if (savedInstanceState != null) {

            // State is restored only when a non-empty sImagePath was saved. onSaveInstanceState
            // writes that key when a video has been recorded.
            if (savedInstanceState.getString("sImagePath") == null || savedInstanceState.getString("sImagePath").equals("")) {
            } else {
                videoUri = Uri.parse(savedInstanceState.getString("sImagePath"));
                this.cameraCancelled = savedInstanceState.getBoolean("cameraCancelled");
                if (savedInstanceState.getBoolean("showAlert")) {
                    // If the attribute type has a pre-filled description, showPrompt submits
                    // instead of showing a dialog; either way it creates userInput before the
                    // saved text is written into it.
                    showPrompt();
                    userInput.setText(savedInstanceState.getString("userInputText"));
                }
                // A saved disabled state is re-applied by hiding and disabling submit.
                if (savedInstanceState.getBoolean("submitEnabled") == false) {
                    resetActionButtons(false);
                }
            }
        } else {
            // The camera is launched from the first global layout rather than directly here, and
            // the listener removes itself so later layouts do not fire it again.
            final ViewTreeObserver viewTree = video_image.getViewTreeObserver();
            viewTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    if (!cameraIsLaunched) {

                        if (viewTree.isAlive()) {
                            viewTree.removeGlobalOnLayoutListener(this);
                        }
                        dispatchTakevideoIntent();
                    }
                }
            });

            // Lets the user's rotation preference decide the orientation for this session.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }


    }

    @Override
    public void onResume() {
        // When returning from the camera, onActivityResult has already run, so videoUri already
        // reflects the new recording here.
        super.onResume();

        // Hide button if no video loaded
        submit.setVisibility(View.GONE);
        if (videoUri != null) {
            submit.setVisibility(View.VISIBLE);
        }

        if (!cameraCancelled && videoUri != null) {
            final VideoView videoView = (VideoView) this.findViewById(R.id.video_image);
            if (videoUri != null) {
                videoView.setVideoURI(videoUri);
                videoView.start();

                // Tapping the preview toggles between pause and play.
                videoView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        } else {
                            videoView.start();
                        }

                    }
                });
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("cameraCancelled", cameraCancelled);
        // The enabled state is saved so a disabled submit button stays disabled after recreation.
        outState.putBoolean("submitEnabled", submit.isEnabled());
        if (videoUri != null) {
            outState.putString("sImagePath", videoUri.toString());
        }

        // The dialog itself is dismissed here and rebuilt by showPrompt after recreation; the
        // typed text travels separately as userInputText.
        if (persistAlert) {

            if (alertDialog != null) {
                try {
                    alertDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    Crashlytics.logException(e);
                }
            }
            outState.putBoolean("showAlert", true);

            if (userInput != null && userInput.getText() != null && !userInput.getText().equals("")) {
                outState.putString("userInputText", userInput.getText().toString());
            }
        } else {
            outState.putBoolean("showAlert", false);
        }

        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {

        // Cleanup runs only when the activity is really finishing, so a rotation keeps the
        // temporary file and the Uri.
        if (isFinishing()) {
            if (mTmpFile != null) {
                mTmpFile.delete();
            }
            if (videoUri != null) {
                videoUri = null;
            }
            if (video_image != null) {
                video_image = null;
            }
        }

        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to REQUEST_VIDEO_CAPTURE is kept; its data Uri points at the
        // recording, and submit is re-enabled if a restore had disabled it.
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {

            videoUri = data.getData();

            if (!submit.isEnabled()) {
                resetActionButtons(true);
            }
        } else {
            // Camera cancelled

            cameraCancelled = true;
            if (videoUri != null) {
                videoUri = null;
            }
        }
    }


    /**
     * Fires the system video-capture intent; the reply arrives in onActivityResult under
     * REQUEST_VIDEO_CAPTURE.
     */
    private void dispatchTakevideoIntent() {
        cameraIsLaunched = true;

        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        // Recording is capped at 30 seconds, and quality 0 asks the camera for low quality,
        // keeping the file small before transcoding.
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);


        // A VmPolicy built with no options replaces the process-wide VM policy, so no VM policy
        // detections apply from here on.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);


    }

    /**
     * Builds the description field, then either submits at once with a stored default description
     * or shows a dialog whose submit runs doSubmit and whose cancel only clears persistAlert.
     */
    private void showPrompt() {
        userInput = new EditText(VideoCapture.this);
        userInput.setMinLines(2);

        userInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(INPUTCHAR_LIMIT)
        });

        persistAlert = true;
        String preFilledVal = null;

        // The default comes from AttributeTypeTable's typeValue for this attributeType; with no
        // row or an empty value the dialog is shown. For example, a typeValue of Damage fills the
        // field with Damage and starts encoding without asking.
        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT typeValue FROM AttributeTypeTable WHERE typeID = ?", new String[]{String.valueOf(attributeType)}));
        if(cursor.getCount() > 0) {
            if(cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("typeValue");
                preFilledVal = cursor.getString(index);
            }
        }
        cursor.close();

        if (preFilledVal != null && !preFilledVal.equals("")) {
            userInput.setText(preFilledVal);
            doSubmit();
        } else {
            alertDialog = SharedInstance.showAlert(VideoCapture.this, "Video Description", null, false, getString(R.string.signature_submit), getString(R.string.signature_cancel),

                    new AlmezoRunnable() {
                        @Override
                        public void run() {

                            doSubmit();
                        }
                    },
                    new AlmezoRunnable() {
                        @Override
                        public void run() {

                            persistAlert = false;
                        }
                    },
                    null, -1, userInput);

        }

    }

    /**
     * Shows a progress dialog with a wheel and the encoding label, then starts transcoding; the
     * dialog is cancelled in compressionComplete or when transcoding fails.
     */
    private void doSubmit() {

        LinkedHashMap<String, Pair<String, Object>> progressMap = new LinkedHashMap<String, Pair<String, Object>>();
        progressMap.put("progresswheel", new Pair<String, Object>("progresswheel", -1));
        progressMap.put(getString(R.string.encoding), new Pair<String, Object>("centeredtextview", -1));

        encodingDialog = SharedInstance.showAlert(VideoCapture.this, null, null, true, null, null, null, null, progressMap);
        submitVideo();

    }

    /**
     * Finishes with RESULT_OK and status done; for clock and break flows the result also carries
     * messageTS as captureTS plus every original intent extra.
     */
    private void returnDone() {

        //return from function while passing a parameter
        Bundle bundle = new Bundle();
        bundle.putString("status", "done");

        if (fromAction != null && (fromAction.equals("clockIn") || fromAction.equals("clockOut") || fromAction.equals("breakStart") || fromAction.equals("breakEnd"))) {
            bundle.putString("captureTS", messageTS);
            bundle.putAll(intentBundle);
        }

        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        setResult(RESULT_OK, mIntent);
        finish();

    }

    /**
     * true shows and enables submit; false hides and disables it.
     */
    private void resetActionButtons(boolean video) {
        // add video
        if (video) {
            submit.setEnabled(true);
            submit.setVisibility(View.VISIBLE);
        }
        //remove video
        else {
            submit.setEnabled(false);
            submit.setVisibility(View.GONE);
        }
    }


    /**
     * Back always finishes with RESULT_CANCELED, even when a video was recorded, and nothing is
     * queued.
     */
    @Override
    public void onBackPressed() {

        Bundle bundle = new Bundle();
        bundle.putString("status", "done");

        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        setResult(RESULT_CANCELED, mIntent);


        finish();
    }

    /**
     * Transcodes the captured clip into a new temporary MP4 in the external cache directory; the
     * work is asynchronous and the listener decides what happens next.
     */
    private void submitVideo() {

        // Without a recording nothing is encoded.
        if (videoUri == null) {
            return;
        }

        Uri outputFileUri = null;
        mTmpFile = null;

        try {
            // The temp name joins a prefix with a generated external ID, and createTempFile adds
            // its own random part to the name.
            outputFileUri = Uri.fromFile(File.createTempFile("Tempfile-" + MessageGenerator.generateExternalID(), ".mp4", getExternalCacheDir()));
            final File file = new File(outputFileUri.getPath());
            final VideoCapture activity = this;

            FileDescriptor fileDescriptor = null;
            // The recording is opened read-only through the content resolver, which accepts
            // content Uris as well as file Uris.
            ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(videoUri, "r");
            fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            MediaTranscoder.Listener listener = new MediaTranscoder.Listener() {

                @Override
                public void onTranscodeProgress(double progress) {

                }

                @Override
                public void onTranscodeCompleted() {

                    // mTmpFile is assigned only here, so compressionComplete reads the freshly
                    // transcoded output.
                    mTmpFile = file;

                    compressionComplete();
                }

                @Override
                public void onTranscodeFailed(Exception exception) {

                    // On failure the progress dialog is closed and a toast shown; the activity
                    // stays open, so the user can retake or submit again.
                    if (encodingDialog != null) {
                        encodingDialog.cancel();
                        encodingDialog = null;
                    }
                    Toast.makeText(activity, activity.getString(R.string.video_encode_failed), Toast.LENGTH_LONG).show();
                    Crashlytics.logException(new Exception("Video encoding error! Exception: " + exception.getMessage()));


                    if (mTmpFile != null)
                        mTmpFile.delete();

                }

                @Override
                public void onTranscodeCanceled() {

                }
            };

            String fullPath = file.getAbsolutePath();

            // The 720p preset fixes the output resolution; the numeric arguments are the video
            // bitrate, the audio bitrate and the audio channel count for the new file.
            MediaTranscoder.getInstance().transcodeVideo(fileDescriptor, fullPath, MediaFormatStrategyPresets.createAndroid720pStrategy(400000, 32000, 1), listener);

        } catch (Exception e) {

        }
    }

    /**
     * Runs after transcoding: loads the output into memory, chooses identifiers and message
     * routing for the flow, splits the Base64 payload into messages no larger than the configured
     * size, updates the stored attribute list, then cleans up and finishes.
     */
    private void compressionComplete() {

        UserContext checkoutUser = new UserContext();
        // A checkerUser extra replaces the default UserContext; when that user's device ID differs
        // from this device, reads and writes go to the Checker-prefixed table, filtered by an
        // extra deviceID column.
        if (intentBundle != null && intentBundle.containsKey("checkerUser") && intentBundle.getString("checkerUser") != null) {
            checkoutUser = Tools.fromJson(intentBundle.getString("checkerUser"), UserContext.class);
        }

        ConfigTableObject config = SharedInstance.getConfig();

        String jobID = null;

        videoNum = 1;
        byte[] fileAsBytes = null;
        try {

            // Reads the whole temp file into memory in 1024-byte chunks; read errors are only
            // logged.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            FileInputStream in = new FileInputStream(mTmpFile);
            byte[] buff = new byte[1024];
            int read = 0;
            while (-1 != (read = in.read(buff))) {
                bos.write(buff, 0, read);
            }


            fileAsBytes = bos.toByteArray();

        } catch (FileNotFoundException e) {
            Log.v("TESTING", e.getMessage());
        } catch (IOException e) {
            Log.v("TESTING", e.getMessage());
        }
        // 2000 characters are kept free from the configured message size, so with a maximum of
        // 12000 each message carries at most 10000 Base64 characters.
        int fileDataSizePadding = 2000;
        int maxDataSize = config.getMaxMsgSize() - fileDataSizePadding;

        // compute MD5
        String md5Base64;

        // The checksum is the upper-cased result of MD5FromBytes; any of the three caught
        // exceptions leaves it empty, and the MD5 header is still sent.
        try {

            String md5 = AlmezoMD5.MD5FromBytes(fileAsBytes);
            md5Base64 = md5.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            md5Base64 = "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            md5Base64 = "";
        } catch (NullPointerException e) {
            e.printStackTrace();
            md5Base64 = "";
        }

        String fileAsBase64 = Base64.encodeToString(fileAsBytes, Base64.NO_WRAP);
        // fileSize and segmentSize count raw bytes, not Base64 characters; segmentSize is used
        // only when everything fits in one message.
        String fileSize = fileAsBytes.length + "";
        String segmentSize = fileAsBytes.length + "";
        HashMap<String, String> m = new HashMap<String, String>();
        String requestToSend = null;
        String description;
        String attachToID;
        String identifier;
        String fileName;
        String attachToType;
        String date;
        Cursor cursor = null;
        String videoValue = "";


        //Case Video triggered by clock in, clock out, start break or end break;
        if (fromAction != null && (fromAction.equals("clockIn") || fromAction.equals("clockOut") || fromAction.equals("breakStart") || fromAction.equals("breakEnd"))) {

            if (fromAction.equals("clockIn"))
                date = "ClockInVideo";
            else if (fromAction.equals("clockOut"))
                date = "ClockOutVideo";
            else if (fromAction.equals("breakStart"))
                date = "BreakStartVideo";
            else if (fromAction.equals("breakEnd"))
                date = "BreakEndVideo";
            else
                date = "";

            String jobExternalId = "";
            String breakExternalId = "";
            if (jobToEdit != null) {
                jobExternalId = jobToEdit.getExternalID();
                breakExternalId = jobToEdit.getBreakExternalID();
            }
            // IDs passed explicitly in the intent override those taken from the job.
            if (intentBundle.getString("jobExternalId") != null) {
                jobExternalId = intentBundle.getString("jobExternalId");
            }
            if (intentBundle.getString("breakExternalId") != null) {
                breakExternalId = intentBundle.getString("breakExternalId");
            }
            // An empty job ID on clockIn, or an empty break ID on breakStart, is replaced by the
            // literal ${EXTID}; clockOut and breakEnd keep whatever values they have.
            if (fromAction.equals("clockIn") && (jobExternalId == null || jobExternalId.equals(""))) {
                jobExternalId = "${EXTID}";
            } else if (fromAction.equals("breakStart") && (breakExternalId == null || breakExternalId.equals(""))) {
                breakExternalId = "${EXTID}";
            }
            if (fromAction.equals("clockIn") || fromAction.equals("clockOut")) {
                identifier = date + "_" + jobExternalId;
                attachToID = checkoutUser.getDeviceId() + "," + jobExternalId;
                attachToType = "EXT_REF";
            } else if (fromAction.equals("breakStart") || fromAction.equals("breakEnd")) {
                identifier = date + "_" + jobExternalId + "," + breakExternalId;
                attachToID = checkoutUser.getDeviceId() + "," + jobExternalId + "," + breakExternalId;
                attachToType = "TIMECARD_BREAK";
            } else {
                attachToID = checkoutUser.getDeviceId() + "," + jobExternalId;
                identifier = date + "_" + jobExternalId;
                attachToType = "EXT_REF";
            }

            // Typed text is appended to the label, so ClockInVideo with Front door gives the
            // description ClockInVideo-Front door.mp4, while fileName stays the identifier.
            if (userInput != null && userInput.getText().toString() != null && !userInput.getText().toString().trim().equals("")) {
                date = date + "-" + userInput.getText().toString();
            }

            description = date + ".mp4";
            fileName = identifier;

        } else {

            // Jobs are addressed by external ID when one is present, otherwise by internal ID.
            if (jobToEdit.getExternalID() != null) {
                jobID = jobToEdit.getExternalID();
            } else {
                jobID = jobToEdit.getId();
            }

            // Reads the stored list of video file names for this job and attribute type; the
            // Checker table with its deviceID filter is used when the checkout user is on another
            // device.
            String query = "SELECT * FROM " + (checkoutUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : "Checker") + "JobAttributeTable WHERE jobID == ? AND typeID == ?" + (checkoutUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : " AND deviceID = ?");
            String[] queryArgs = checkoutUser.getDeviceId().equals(SharedInstance.getDeviceID())
                    ? new String[]{String.valueOf(jobID), String.valueOf(attributeType)}
                    : new String[]{String.valueOf(jobID), String.valueOf(attributeType), String.valueOf(checkoutUser.getDeviceId())};


            cursor = new Cursor(SharedInstance.getDb().rawQuery(query, queryArgs));
            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("attributeValue");
                    videoValue = cursor.getString(index);
                }
            }

            //Increase videoNum by number of videos the job already has.
            if (videoValue != null && !videoValue.equals("")) {
                // For example, a stored value of a.mp4;b.mp4 splits into 2 entries, so this video
                // becomes number 3.
                String[] videoValues = videoValue.split(";");
                videoNum = videoValues.length + 1;
            }

            attachToID = checkoutUser.getDeviceId() + "," + jobID;
            fileName = MessageGenerator.generateExternalID() + "_" + jobID;
            date = "video" + videoNum;
            identifier = fileName;
            attachToType = "EXT_REF";

            // In the job flow the video attaches directly to the job by its ID, with a readable
            // identifier such as Video 3 for Job J7.
            if (intentBundle != null && intentBundle.getString("from") != null && intentBundle.getString("from").equals("job")) {

                identifier = "Video " + videoNum + " for Job " + jobID;
                attachToType = "Job";
                attachToID = jobID;
            }

            // Any attribute type other than photo overrides the earlier target, including the job
            // flow's, and attaches to the device, the job and the attribute type.
            if (attributeType != null && !attributeType.equals("") && !attributeType.equals("photo")) {

                attachToType = "ATTRIBUTE_TYPE";
                attachToID = checkoutUser.getDeviceId() + "," + jobID + "," + attributeType;
            }

            if (userInput != null && userInput.getText().toString() != null && !userInput.getText().toString().trim().equals("")) {
                date = date + "-" + userInput.getText().toString();
            }
            description = date + ".mp4";

        }

        // Only the job branch opens a cursor
        if (cursor != null) {
            cursor.close();
        }


        // The new file name is appended to the semicolon-separated list: with a.mp4;b.mp4 stored
        // and videoNum 3, the list becomes a.mp4;b.mp4; followed by this fileUrl.
        String fileUrl = jobID + attributeType + "_" + getString(R.string.video) + videoNum + ".mp4";
        if (videoValue != null && !videoValue.equals("")) {
            videoValue = videoValue + ";";
        } else {
            videoValue = "";
        }

        videoValue = videoValue + fileUrl;


        String timestamp = AlmezoDateTime.generateTimeStamp();

        // With a non-positive limit no message is queued and the attribute table is not updated,
        // though cleanup and returnDone still run.
        if (maxDataSize > 0) {
            int count = fileAsBase64.length();


            // Oversized payloads are cut into pieces of maxDataSize characters plus a remainder.
            // For example, 18750 bytes encode to 25000 characters, and with a limit of 10000 the
            // pieces are 10000, 10000 and 5000 characters.
            if (count > maxDataSize) {

                int msgID = 0;


                int remainingSize = fileAsBase64.length();
                int startIndex = 0;
                ArrayList<String> segments = new ArrayList<String>();
                while (remainingSize > maxDataSize) {
                    int nextLength = maxDataSize;
                    int endIndex = startIndex + nextLength;
                    String nextString = fileAsBase64.substring(startIndex, endIndex);
                    remainingSize = fileAsBase64.length() - endIndex;
                    segments.add(nextString);
                    startIndex = endIndex;
                }
                // The final piece holds what is left; when the length is an exact multiple of the
                // limit, the loop stops one piece early, so this piece is a full one.
                segments.add(fileAsBase64.substring(startIndex, startIndex + remainingSize));

                startIndex = 0;

                // Each piece becomes its own message, with msgNumber counting from 0, totalNumber
                // set to the piece count and lastSegment true only for the final piece.
                for (String segment : segments) {


                    m.put("jobID", jobID);
                    m.put("fileSize", fileSize);
                    m.put("description", description);
                    m.put("msgNumber", msgID + "");
                    m.put("totalNumber", segments.size() + "");
                    // segmentOffset and segmentSize are in decoded bytes; in the example the
                    // pieces decode to 7500, 7500 and 3750 bytes at offsets 0, 7500 and 15000.
                    m.put("segmentOffset", startIndex + "");
                    m.put("segmentSize", Base64.decode(segment, Base64.NO_PADDING | Base64.NO_WRAP).length + "");
                    m.put("fileData", segment);
                    m.put("fileName", fileName);
                    m.put("lastSegment", (msgID == (segments.size() - 1)) ? "true" : "false");
                    m.put("MD5", md5Base64);
                    m.put("attachmentType", "Video");
                    m.put("attachToId", attachToID);
                    m.put("attachToType", attachToType);
                    m.put("identifier", identifier);
                    m.put("timestamp", timestamp);

                    ++msgID;
                    startIndex += Base64.decode(segment, Base64.NO_PADDING | Base64.NO_WRAP).length;

                    // true marks a segmented request, unlike the single-message call below.
                    requestToSend = MessageGenerator.generateAttachmentRequestWithFileData(m, true, checkoutUser);

                    // Messages for another device, with no job, with no current job, or for the
                    // current job itself go to the normal queue, except in clock and break flows,
                    // which use the pending queue with a generated ID; messages for a different
                    // job always go to the pending queue.
                    if ((checkoutUser != null && !checkoutUser.getDeviceId().equals(SharedInstance.getDeviceID()))
                            || jobToEdit == null || SharedInstance.getCurrentJob() == null
                            || (jobToEdit.getExternalID() != null && jobToEdit.getExternalID().equals(SharedInstance.getCurrentJob().getExternalID()))) {

                        if (fromAction != null) {
                            if (fromAction.equals("clockIn")) {
                                messageTS = MessageGenerator.generateExternalID();
                                SharedInstance.addToPendingMessageQueue(requestToSend, checkoutUser);
                            } else if (fromAction.equals("clockOut") || fromAction.equals("breakStart") || fromAction.equals("breakEnd")) {
                                messageTS = MessageGenerator.generateExternalID();
                                SharedInstance.addToPendingMessageQueue(requestToSend, checkoutUser);
                            } else {

                                messageTS = MessageGenerator.addToMessageQueueGetTimestamp(requestToSend, checkoutUser);
                            }
                        } else {
                            messageTS = MessageGenerator.addToMessageQueueGetTimestamp(requestToSend, checkoutUser);
                        }
                    } else {
                        messageTS = MessageGenerator.generateExternalID();
                        SharedInstance.addToPendingMessageQueue(requestToSend, checkoutUser);
                    }
                    // The map is reused for the next piece, so it is emptied after each request is
                    // built.
                    m.clear();
                }
            } else {

                // A payload within the limit goes as a single message: number 0 of 1, at offset 0,
                // marked as the last segment.
                m.put("jobID", jobID);
                m.put("fileSize", fileSize);
                m.put("description", description);
                m.put("msgNumber", "0");
                m.put("totalNumber", "1");
                m.put("segmentOffset", "0");
                m.put("segmentSize", segmentSize);
                m.put("fileData", fileAsBase64);
                m.put("fileName", fileName);
                m.put("lastSegment", "true");
                m.put("MD5", md5Base64);
                m.put("attachmentType", "Video");
                m.put("attachToId", attachToID);
                m.put("attachToType", attachToType);
                m.put("identifier", identifier);
                m.put("timestamp", timestamp);

                requestToSend = MessageGenerator.generateAttachmentRequestWithFileData(m, false, checkoutUser);

                if ((checkoutUser != null && !checkoutUser.getDeviceId().equals(SharedInstance.getDeviceID()))
                        || jobToEdit == null || SharedInstance.getCurrentJob() == null
                        || (jobToEdit.getExternalID() != null && jobToEdit.getExternalID().equals(SharedInstance.getCurrentJob().getExternalID()))) {

                    if (fromAction != null && (fromAction.equals("clockIn") || fromAction.equals("clockOut") || fromAction.equals("breakStart") || fromAction.equals("breakEnd"))) {
                        messageTS = MessageGenerator.generateExternalID();
                        SharedInstance.addToPendingMessageQueue(requestToSend, checkoutUser);
                    } else {
                        messageTS = MessageGenerator.addToMessageQueueGetTimestamp(requestToSend, checkoutUser);
                    }
                } else {
                    messageTS = MessageGenerator.generateExternalID();
                    SharedInstance.addToPendingMessageQueue(requestToSend, checkoutUser);
                }
            }



                // Job and attribute flows also request a GPS fix tagged with the device, job and
                // file name, and record the video in the attribute tables; clock and break flows
                // skip both.
                if (fromAction == null || (!fromAction.equals("clockIn") && !fromAction.equals("clockOut") && !fromAction.equals("breakStart") && !fromAction.equals("breakEnd"))) {
                    Bundle lbsBundle = new Bundle();
                    lbsBundle.putString("LBSType", "Attachment");
                    String deviceID = "" + SharedInstance.getDeviceID();

                    lbsBundle.putString("TriggerID", deviceID + "," + jobID + "," + fileName);
                    SharedInstance.fireThread(ThreadIdentifier.GPSThread, GPSAction.REQUEST_LOCATION.intValue(), lbsBundle);


                    // Three statements are passed together to processTransactions: mark the photo
                    // attribute value, create an empty row for this job and type if none exists,
                    // then write the updated file list into that row, so the update has a row to
                    // change.
                    ArrayList<String> tList = new ArrayList<String>();
                    // set photo done
                    tList.add("UPDATE AttributeValueTable SET typeValue = '1' WHERE typeID == 'photo'");
                    tList.add("INSERT INTO " + (checkoutUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : "Checker") + "JobAttributeTable(" + (checkoutUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : "deviceID, ") + "jobID, typeID, attributeValue) SELECT" + (checkoutUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : sqlQuote(checkoutUser.getDeviceId()) + ", ") + " " + sqlQuote(jobID) + ", " + sqlQuote(attributeType) + ", '' " + "WHERE NOT EXISTS (SELECT 1 FROM " + (checkoutUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : "Checker") + "JobAttributeTable WHERE jobID == " + sqlQuote(jobID) + " AND typeID == " + sqlQuote(attributeType) + (checkoutUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : " AND deviceID = " + sqlQuote(checkoutUser.getDeviceId())) + ")");
                    tList.add("UPDATE " + (checkoutUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : "Checker") + "JobAttributeTable SET attributeValue = " + sqlQuote(videoValue) + " WHERE jobID == " + sqlQuote(jobID) + " AND typeID == " + sqlQuote(attributeType) + (checkoutUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : " AND deviceID = " + sqlQuote(checkoutUser.getDeviceId())));

                    DatabaseManager manager = new DatabaseManager();
                    manager.processTransactions(tList);
                }
        }

        // Cleanup and finishing run whichever branch queued the video.
        SharedInstance.systemActionPerformed("VideoCaptured");

        if (mTmpFile != null) {
            mTmpFile.delete();
        }
        if (encodingDialog != null) {
            encodingDialog.cancel();
            encodingDialog = null;
        }

        returnDone();
    }

    /**
     * Escapes and single-quotes a value for inline SQL; String.valueOf turns null into the quoted
     * text null.
     */
    private static String sqlQuote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}
