/*
 * Runs a camera screen that sends the system camera's output to a temporary JPEG in the external
 * cache, shows a downscaled, EXIF-rotated preview and submits the photo. The camera starts once
 * the image view has been measured. The result is decoded in onResume, or at once when auto-submit
 * is on. Submit goes through initiateSubmit to a leave-form attachment, a description prompt or
 * submitPhoto, which queues Base64 segments and records the saved path on the job attribute. The
 * static mBitmap links decoding, rotation and submission, and onSaveInstanceState carries state
 * into onCreate across rotation.
 */
package com.almezo.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.crashlytics.android.Crashlytics;
import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.db.DatabaseManager;
import com.almezo.app.objects.Attachment;
import com.almezo.app.objects.Job;
import com.almezo.app.objects.JobAttribute;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.objects.UserContext;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.AlmezoFileUtils;
import com.almezo.util.AlmezoMD5;
import com.almezo.util.Log;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.ConfigTableObject;
import com.almezo.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class PhotoCapture extends AppCompatActivity {
	static final String tag = "photo capture tag";

	private Button submit;
	private Button retake;

	/**
	 * Static, so it outlives a single activity instance; parseBitmap fills it, the static
	 * rotateBitmap reads it and submitPhoto and initiateSubmit compress it, so those steps depend
	 * on parseBitmap having run first.
	 */
	private static Bitmap mBitmap;
	private ImageView mImage;

	/**
	 * Request code matched in onActivityResult; it has the same value as INPUTCHAR_LIMIT, but the
	 * two are unrelated.
	 */
	private static final int REQUEST_IMAGE_CAPTURE = 42;
	private static final int INPUTCHAR_LIMIT = 42;

	/**
	 * Measured size of the preview view; parseBitmap does nothing while either is 0, so nothing is
	 * decoded before layout has run or the values have been restored.
	 */
	private int imgViewHeight = 0;
	private int imgViewWidth = 0;

	/**
	 * Taken from the "from" extra; any non-null value switches off the description prompt, and the
	 * values clockIn, clockOut, breakStart, breakEnd, leaveform and job each pick different
	 * naming, routing and result data.
	 */
	private String fromAction;

	/**
	 * Id of the last queued attachment message, sent back by returnDone for clock and break
	 * captures.
	 */
	private String messageTS;

	private Job jobToEdit;

	private Bundle intentBundle;

	private int photoNum;

	// use this boolean to flag that an alert dialog is displayed when device is rotated so we can reinstate it.
    private boolean persistAlert = false;
	/**
	 * True only when no "from" extra was passed.
	 */
	private boolean showPrompt = true;
	/**
	 * Set when the camera intent is sent, so the layout listener launches the camera only once
	 * even if layout passes repeat.
	 */
	private boolean cameraIsLaunched = false;
	/**
	 * Set when the camera returns without RESULT_OK; it stops parseBitmap from decoding a stale
	 * file, is cleared by Retake and is carried across rotation.
	 */
	private boolean cameraCancelled = false;

	/**
	 * Both URIs point at the same temp file: the file URI gives a local path for decoding and the
	 * size check, and the FileProvider URI is handed to the camera app.
	 */
	private Uri imageUri = null;
	private Uri imageUriFromProvider = null;
	private File mTmpFile = null;

	/**
	 * Created by showPrompt; submitPhoto appends its trimmed text to the photo description when it
	 * is not blank.
	 */
	EditText userInput = null;

    private AlertDialog alertDialog;

	private JobAttribute jobAttribute;
	private String attributeType;
	private boolean isDefaultField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photocapture);

		// the passed Bundle
		Bundle intentBundle = getIntent().getExtras();
		this.intentBundle = intentBundle;

		// The job arrives as JSON in the "currentJob" extra and is read before the null check on
		// the bundle below.
		jobToEdit = Tools.fromJson(intentBundle.getString("currentJob"), Job.class);
		isDefaultField = intentBundle.getBoolean("defaultField");
		attributeType = intentBundle.getString("attributeType");
		fromAction = null;
		if (intentBundle != null) {
			fromAction = intentBundle.getString("from");
		}

		if (fromAction != null) {
			showPrompt = false;
		} else {
			// Prompt mode only: the stored attribute value is a semicolon-separated list of photo
			// paths, and the first row by descending attributeValue is kept.
			long internalID = intentBundle.getLong("InternalID");
			jobAttribute = new JobAttribute(internalID);
			String value = null;

			DatabaseAssistant dba = new DatabaseAssistant();
			Cursor cursor = dba.query("JobAttributeTable", null, "jobID == " + sqlQuote(jobToEdit.getId()) + " AND attributeName == " + sqlQuote(jobAttribute.getName()), null, "attributeValue DESC");
			if(!isDefaultField){
				// Non-default fields replace the name-based cursor with one filtered by attribute
				// type.
				cursor = dba.query("JobAttributeTable", null, "jobID == " + sqlQuote(jobToEdit.getId()) + " AND typeID == " + sqlQuote(attributeType), null, "attributeValue DESC");
			}

			// get the number of files attached and set up an initial filename
			if(cursor.getCount() > 0){
				if(cursor.moveToFirst()){
					value = cursor.getString( cursor.getColumnIndex( "attributeValue" ) );
				}
			}

			cursor.close();

			jobAttribute.setValue(value);

			if(value !=null && !value.equals("") ){
				int photoNum = (value.split(";")).length;
			}
		}

		mImage = (ImageView)findViewById( R.id.camera_image );

		submit = (Button)findViewById(R.id.photo_submit);
		submit.setTransformationMethod(null);
		// Submit goes through initiateSubmit, which picks leave-form, prompt or direct submission.
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initiateSubmit();
			} //end on click
		}); //end on click registration.

		retake = (Button)findViewById(R.id.photo_retake);
		retake.setTransformationMethod(null);
		// Retake deletes the cached JPEGs, makes a fresh temp file and URIs, clears the preview
		// and static bitmap, then relaunches the camera.
		retake.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clearPhotoCache();
				resetTempImageAndPath();
				mImage.setImageBitmap(null);
				cameraCancelled = false;
				if (mBitmap != null) {
					mBitmap = null;
				}
				dispatchTakePictureIntent();
			} //end on click
		}); //end on click registration.

		if (savedInstanceState != null) {
			// I need to reset the img_bitmap so that the activity can reset its width/height.
			if (savedInstanceState.getString("sImagePath") != null && !savedInstanceState.getString("sImagePath").equals("")) {
				File tempFile = new File(savedInstanceState.getString("sImagePath"));
				this.imageUri = Uri.fromFile(tempFile);

				this.imgViewWidth = savedInstanceState.getInt("width");
				this.imgViewHeight = savedInstanceState.getInt("height");
				this.cameraCancelled = savedInstanceState.getBoolean("cameraCancelled");

				// A prompt open at rotation is rebuilt and its typed text put back.
				if (savedInstanceState.getBoolean("showAlert")) {
					showPrompt();
                    userInput.setText(savedInstanceState.getString("userInputText"));
				}

				// Keeps Submit hidden if it was hidden before rotation.
				if (!savedInstanceState.getBoolean("submitEnabled")) {
					resetActionButtons(false);
				}

				final ViewTreeObserver viewTree = mImage.getViewTreeObserver();
				// Re-measures the view after the new layout so the preview is sampled for the new
				// orientation; the listener removes itself after the first pass.
				viewTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						imgViewHeight = mImage.getMeasuredHeight();
						imgViewWidth = mImage.getMeasuredWidth();
						if (viewTree.isAlive()) {
							viewTree.removeGlobalOnLayoutListener(this);
						}
					}
				});
			}
		} else {
			final ViewTreeObserver viewTree = mImage.getViewTreeObserver();
			// First start: waits for the image view to be measured, stores its size for sampling,
			// then launches the camera once.
			viewTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					if (!cameraIsLaunched) {
						imgViewHeight = mImage.getMeasuredHeight();
						imgViewWidth = mImage.getMeasuredWidth();
						if (viewTree.isAlive()) {
							viewTree.removeGlobalOnLayoutListener(this);
						}
						dispatchTakePictureIntent();
					}
				}
			});

			// Cached JPEGs from earlier captures are deleted before the new temp file is created,
			// because clearPhotoCache removes every ".jpg" name in that directory.
			clearPhotoCache();
			if (mTmpFile == null) {
				resetTempImageAndPath();
			} else {
				imageUriFromProvider = FileProvider.getUriForFile(PhotoCapture.this, getApplicationContext().getPackageName(), mTmpFile);
				imageUri = Uri.fromFile(mTmpFile);
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	} // end on create

	@Override
	public void onResume() {
		super.onResume();
		// Returning from the camera leads here, so this is where the capture is decoded for
		// preview.
		parseBitmap();
	}

	private void parseBitmap() {
		if (!cameraCancelled) {
			if (imageUri != null && imgViewHeight > 0 && imgViewWidth > 0) {
				try {
					// Decodes a sample sized to the view and stores it in the static field, which
					// rotateBitmap then reads.
					mBitmap = decodeSampledBitmapFromFile(imageUri.getPath().toString(), imgViewWidth, imgViewHeight);

					mBitmap = rotateBitmap(imageUri.getPath().toString());
					if (mBitmap != null) {
						ByteArrayOutputStream bs = new ByteArrayOutputStream();
						// Quality 1 under a low-memory warning, otherwise 30; this affects only
						// the preview, which is decoded from the compressed bytes, while mBitmap
						// keeps the uncompressed pixels for submission.
						int intCompressFactor = SharedInstance.isLowMemoryWarned() ? 1 : 30;
						if (mBitmap.compress(Bitmap.CompressFormat.JPEG, intCompressFactor, bs)) {
							mImage.setImageBitmap(BitmapFactory.decodeByteArray(bs.toByteArray(), 0, bs.toByteArray().length));
						}
					} else {
						Log.v("PHOTOCAPTURE", "FAILURE: mBitmap is NULL!");
					}
				} catch (OutOfMemoryError o) {
					o.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stores the values that onCreate's restore branch reads: file path, view size, cancel flag
	 * and whether Submit is enabled.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    savedInstanceState.putString("sImagePath", imageUri.getPath().toString());
	    savedInstanceState.putInt("width", imgViewWidth);
	    savedInstanceState.putInt("height", imgViewHeight);
	    savedInstanceState.putBoolean("cameraCancelled", cameraCancelled);
	    savedInstanceState.putBoolean("submitEnabled", submit.isEnabled());

        // An open prompt is dismissed so it is not tied to the old window, and is flagged to be
        // rebuilt; the dismissal exception is logged rather than thrown.
        if (persistAlert) {
            if (alertDialog != null) {
                try {
                    alertDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    Crashlytics.logException(e);
                }
            }
            savedInstanceState.putBoolean("showAlert", true);

			if(userInput != null && userInput.getText() != null && !userInput.getText().equals("")){
				savedInstanceState.putString("userInputText", userInput.getText().toString());
			}
        } else {
            savedInstanceState.putBoolean("showAlert", false);
        }

	    super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Cleanup runs only when the activity is really closing, not on a rotation restart, so the
		// temp file and shared bitmap survive recreation.
		if (isFinishing()) {
			clearPhotoCache();
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
			if (imageUri != null) {
				imageUri = null;
			}
			if (mImage != null) {
				mImage = null;
			}
		}
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// With auto-submit on, parseBitmap is called here because onResume has not yet run when
		// the camera result arrives.
		boolean autoSubmit = SharedInstance.autoSubmitPhoto();
		if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK)
		{
			// A successful capture brings back a Submit button hidden by an earlier cancel.
			if (!submit.isEnabled()) {
				resetActionButtons(true);
			}

			// an empty capture file is discarded
			Double dbFileSize = 0.0;
			File tmpFile = new File(imageUri.getPath());
			dbFileSize = Double.valueOf(tmpFile.length());

			Double dblFileSizeKB = dbFileSize / 1024.0;

			// A zero-byte file gives 0 KB, so the empty capture is deleted and a new temp file and
			// URIs are prepared for Retake.
			if (dblFileSizeKB <= 0) {
				clearPhotoCache();
				resetTempImageAndPath();
			}

			if (autoSubmit) {
				parseBitmap();
				initiateSubmit();
			}
		} else {
			// Cancel or failure: the preview and bitmap are cleared, and Submit is hidden only
			// when the temp file is empty; a file left from an earlier capture keeps Submit
			// available.
			cameraCancelled = true;
			if (mBitmap != null) {
				mBitmap = null;
			}
			mImage.setImageBitmap(null);

			// an empty capture file is discarded
			Double dbFileSize = 0.0;
			File tmpFile = new File(imageUri.getPath());
			dbFileSize = Double.valueOf(tmpFile.length());

			Double dblFileSizeKB = dbFileSize / 1024.0;

			if (dblFileSizeKB <= 0) {
				resetActionButtons(false);
				clearPhotoCache();
			}
		}
	}

	private void dispatchTakePictureIntent() {
		cameraIsLaunched = true;
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Falls back to the current temp file when no URI has been set yet, using the package name
		// as the FileProvider authority.
		if (imageUri == null) {
			imageUriFromProvider = FileProvider.getUriForFile(PhotoCapture.this, getApplicationContext().getPackageName(), mTmpFile);
			imageUri = Uri.fromFile(mTmpFile);
		}

		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromProvider);
		// reset the VM policy so that no file URI exposure checks are applied
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		// Lets the camera app read the content URI it is writing to.
		takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
	}

	// prompt user for a name to assign to new photo
	private void showPrompt() {
		// The description is limited to INPUTCHAR_LIMIT characters.
		userInput = new EditText(PhotoCapture.this);
		userInput.setMinLines(2);
		userInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(INPUTCHAR_LIMIT) });

        // Set before the dialog is shown so a rotation while it is open rebuilds it.
        persistAlert = true;

		String sAttTypeDesc = null;

		// If the attribute type has a stored description, it becomes the photo description and
		// submission goes ahead without a dialog; an empty or missing value falls through to the
		// dialog.
		Cursor attTypes = new Cursor(SharedInstance.getDb().rawQuery("SELECT typeValue FROM AttributeTypeTable WHERE typeID = ?", new String[] { String.valueOf(attributeType) }));
		if (attTypes.getCount()> 0) {
			attTypes.moveToFirst();
			sAttTypeDesc = attTypes.getString(attTypes.getColumnIndex("typeValue"));
		}
		attTypes.close();

		if (sAttTypeDesc != null && !sAttTypeDesc.equals("")) {
			userInput.setText(sAttTypeDesc);
			doSubmit();
		} else {
			// Submit in the dialog runs doSubmit; Cancel only clears persistAlert, leaving the
			// activity open.
			this.alertDialog = SharedInstance.showAlert(PhotoCapture.this, "Picture Description", null, false, getString(R.string.signature_submit), getString(R.string.signature_cancel), new AlmezoRunnable() {

				@Override
				public void run() {
					doSubmit();
				}
			}, new AlmezoRunnable() {

				@Override
				public void run() {
					persistAlert = false;
				}
			}, null, -1, userInput);
		}
    }

	private void initiateSubmit() {

		// Leave-form captures skip the job message flow: the bitmap is stored as a local
		// Attachment at JPEG quality 50, linked with type 'LeaveForm' and link id -1, and its
		// primary key is returned to the caller.
		if (fromAction != null && fromAction.equals("leaveform")) {
			Date createdOn = new Date();
			Date modifiedOn = new Date();
			String fileName = "LeaveForm_" + createdOn.getTime();
			String identifier = "LeaveForm_" + createdOn.getTime() + ".jpg";
			leavePhoto = new Attachment(fileName, identifier, createdOn, modifiedOn, identifier);
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bs);
			leavePhoto.data = bs.toByteArray();
			leavePhoto.save();

			String linkID = "INSERT INTO AttachmentLink(attachmentPK, linkType, linkID) SELECT " + leavePhoto.pk + ", 'LeaveForm', -1";

			SharedInstance.getDb().execSQL(linkID);

			returnDone();
		} else if(showPrompt){
			showPrompt();
		} else {
			doSubmit();
		}
	}

	private Attachment leavePhoto;

	/**
	 * Order matters: submitPhoto compresses mBitmap before the cached files are removed and the
	 * activity finishes.
	 */
	private void doSubmit() {
		submitPhoto();
		clearPhotoCache();
		returnDone();
	}

	/**
	 * Every path returns RESULT_OK with status "done"; clock and break captures also return
	 * messageTS and all original extras, and leave-form returns the attachment's primary key.
	 */
	private void returnDone() {
		Bundle bundle = new Bundle();

		bundle.putString("status", "done");

		if (fromAction != null && (fromAction.equals("clockIn") || fromAction.equals("clockOut") || fromAction.equals("breakStart") || fromAction.equals("breakEnd"))) {
			bundle.putString("captureTS", messageTS);
			bundle.putAll(intentBundle);
		} else if (fromAction != null && fromAction.equals("leaveform")) {
			bundle.putInt("attachmentpk", leavePhoto.pk);
		}

		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);

		setResult(RESULT_OK, mIntent);
		PhotoCapture.this.finish();
	}

	/**
     * Delete cached camera output
     */
	private void clearPhotoCache() {
		// Deletes every file in the external cache directory whose name contains ".jpg", not only
		// the current temp file.
		File dir = getExternalCacheDir();

		if(dir!=null) {
			File[] files = dir.listFiles();
			if(files!=null && files.length>0) {
				for (File file : files) {
					if (file.getName().contains(".jpg")) {
						file.delete();
					}
				}
			}
		}
	}

	public void resetTempImageAndPath() {
		try {
			// Creates a uniquely named "Tempfile-<id>…jpg" in the external cache; if creation
			// fails, mTmpFile keeps its previous value and the URIs below are built from it.
			Uri tempUri = Uri.fromFile(File.createTempFile("Tempfile-" + MessageGenerator.generateExternalID(), ".jpg", this.getExternalCacheDir()));
			this.mTmpFile = new File(tempUri.getPath());
		} catch (IOException e) {
			Log.e(tag, "Temp File not created");
            e.printStackTrace();
		}
		imageUriFromProvider = FileProvider.getUriForFile(PhotoCapture.this, getApplicationContext().getPackageName(), mTmpFile);
		imageUri = Uri.fromFile(mTmpFile);

	}

	private void resetActionButtons(boolean success) {
		if (success) {
			submit.setEnabled(true);
			submit.setVisibility(View.VISIBLE);
		} else {
			submit.setEnabled(false);
			submit.setVisibility(View.GONE);
		}
	}

	@Override
    public void onBackPressed() {
		clearPhotoCache();
		Bundle bundle = new Bundle();
		bundle.putString("status", "done");
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(RESULT_CANCELED, mIntent);
        PhotoCapture.this.finish();
    }

	private void submitPhoto()
	{
		// Nothing is sent, saved or reported when no bitmap was decoded.
		if (mBitmap == null) {
			return;
		}

		// A checker user passed as JSON replaces the default context; its device id decides
		// whether the local or the Checker-prefixed tables are used and how messages are routed.
		UserContext checkerUser = new UserContext();
		// if there's a Bundle and it has a "checkerUser" element, process it.
		if (intentBundle != null && intentBundle.containsKey("checkerUser") && intentBundle.getString("checkerUser") != null) {
			checkerUser = Tools.fromJson(intentBundle.getString("checkerUser"), UserContext.class);
		}

		ConfigTableObject configTableObject = SharedInstance.getConfig();

		photoNum = 1;

		int maxMsgSize = configTableObject.getMaxMsgSize();

		// segments are kept 2000 characters below the configured maximum message size
		int difference = 2000;
		maxMsgSize = maxMsgSize - difference;

		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		// The submitted photo is a JPEG at quality 50 of the full decoded bitmap; the MD5 and file
		// size both describe these bytes.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bs);
		byte[] fileDataBytes = bs.toByteArray();

		// need an MD5
		String MD5 = "";
		try {
			MD5 = AlmezoMD5.MD5FromBytes(fileDataBytes).toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// read the stored signature and photo counters
		int signCount = 0;
		Cursor signatures = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM AttributeValueTable WHERE typeID == 'signature'", null));
		if (signatures.getCount() > 0) {
			signatures.moveToFirst();
			signCount += Integer.parseInt(signatures.getString(signatures.getColumnIndex("typeValue")));
		}

		signatures.close();

		int photoCount = 0;
		Cursor photos = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM AttributeValueTable WHERE typeID == 'photo'", null));
		if (photos.getCount() > 0) {
			photos.moveToFirst();
			photoCount += Integer.parseInt(photos.getString(photos.getColumnIndex("typeValue")));
		}
		photos.close();

		photoCount++;

		int attachCount = signCount + photoCount;

		// Base64 encode fileDataBytes
		String base64FileData = Base64.encodeToString(fileDataBytes, Base64.NO_WRAP);

		String fileSize = "" + fileDataBytes.length;
		String segmentSize = fileSize;
		HashMap<String, String> msgArgs = new HashMap<String, String>();

		String from = fromAction;
		String jobExternalID = null;
		String attachToId = "";
		String attachToType = "EXT_REF";
		String userDescription = "";
		String defaultFileName = "";
		Cursor attributeTable = null;
		String identifier = "";
		String jobAttributeValue = "";

		// Clock and break captures are named after the action and attached by device and job
		// external id, plus break id for breaks.
		if (from != null && (from.equals("clockIn") || from.equals("clockOut") || from.equals("breakStart") || from.equals("breakEnd"))) {

			String clockFileName = "";

			if (from.equals("clockIn")) {
				clockFileName = "ClockInPhoto";
			} else if (from.equals("clockOut")) {
				clockFileName = "ClockOutPhoto";
			} else if (from.equals("breakStart")) {
				clockFileName = "BreakStartPhoto";
			} else if (from.equals("breakEnd")) {
				clockFileName = "BreakEndPhoto";
			}

			String clockJobExternalID;
			String breakExternalID;
			if (jobToEdit != null) {
				clockJobExternalID = jobToEdit.getExternalID();
				breakExternalID = jobToEdit.getBreakExternalID();
			} else {
				breakExternalID = "";
				clockJobExternalID = "";
			}

			// Ids passed in the extras override the ones read from the job.
			if (intentBundle.getString("jobExternalId") != null) {
				clockJobExternalID = intentBundle.getString("jobExternalId");
			}

			if (intentBundle.getString("breakExternalId") != null) {
				breakExternalID = intentBundle.getString("breakExternalId");
			}

			// A missing id for clockIn or breakStart becomes the literal "${EXTID}" string in the
			// file name and attach id.
			if (from.equals("clockIn") && (clockJobExternalID == null || clockJobExternalID.equals(""))) {
				clockJobExternalID = "${EXTID}";
			} else if (from.equals("breakStart") && (breakExternalID == null || breakExternalID.equals(""))) {
				breakExternalID = "${EXTID}";
			}

			if (from.equals("clockIn") || from.equals("clockOut")) {
				defaultFileName = clockFileName + "_" + clockJobExternalID;
				attachToId = checkerUser.getDeviceId() + "," + clockJobExternalID;
			} else {
				if (from.equals("breakStart") || from.equals("breakEnd")) {
					defaultFileName = clockFileName + "_" + clockJobExternalID + "," + breakExternalID;
					attachToId = checkerUser.getDeviceId() + "," + clockJobExternalID + "," + breakExternalID;
					attachToType = "TIMECARD_BREAK";
				}
			}

			// For example, clockOut with text "Door" gives "ClockOutPhoto-Door.jpg", and with
			// blank text "ClockOutPhoto.jpg".
			if (userInput != null && userInput.getText().toString() != null && !userInput.getText().toString().trim().equals("")) {
				userDescription = clockFileName + "-" + userInput.getText().toString();
			} else {
				userDescription = clockFileName;
			}

			userDescription += ".jpg";

			identifier = defaultFileName;

		} else {

			// Job photos use the job's external id, or its internal id when there is none.
			if (jobToEdit.getExternalID() != null) {
				jobExternalID = jobToEdit.getExternalID();
			} else {
				jobExternalID = jobToEdit.getId();
			}
			// the default field is looked up by attribute name, other fields by type
			if (isDefaultField) {
				// Reads the current path list from the local table, or from the Checker table
				// filtered by device when the checker is another device.
				String uri = "SELECT * FROM " + (checkerUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : "Checker") + "JobAttributeTable WHERE jobID == " + sqlQuote(jobExternalID) + " AND attributeName == '" + "NADS::Edit=Photo Capture" + "'"
						+ (checkerUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : " AND deviceID = " + sqlQuote(checkerUser.getDeviceId()));
				attributeTable = new Cursor(SharedInstance.getDb().rawQuery(uri, null));
			} else {
				String uri = "SELECT * FROM " + (checkerUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : "Checker") + "JobAttributeTable WHERE jobID == " + sqlQuote(jobExternalID) + " AND typeID == " + sqlQuote(attributeType)
						+ (checkerUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : " AND deviceID = " + sqlQuote(checkerUser.getDeviceId()));
				attributeTable = new Cursor(SharedInstance.getDb().rawQuery(uri, null));
			}

			if (attributeTable.getCount() > 0) {
				attributeTable.moveToFirst();
				jobAttributeValue = attributeTable.getString(attributeTable.getColumnIndex("attributeValue"));
			}

			// The new photo number follows the stored list, for example "a.jpg;b.jpg" splits into
			// 2 parts, so this photo is number 3 and its task description is "photo3".
			if (jobAttributeValue != null && !jobAttributeValue.equals("")) {
				photoNum = (jobAttributeValue.split(";")).length;
				photoNum++;
			}

			defaultFileName = attachCount + "_" + jobExternalID;

			String taskDescription = "photo" + photoNum;
			attachToId = checkerUser.getDeviceId() + "," + jobExternalID;

			if (userInput != null && userInput.getText().toString() != null && !userInput.getText().toString().trim().equals("")) {
				userDescription = taskDescription + "-" + userInput.getText().toString();
			} else {
				userDescription = taskDescription;
			}

			userDescription += ".jpg";

			identifier = defaultFileName;

			// A "job" origin attaches directly to the job with a readable identifier such as
			// "Photo 3 for Job J1".
			if (intentBundle != null && intentBundle.getString("from") != null && intentBundle.getString("from").equals("job")) {

				identifier = "Photo " + photoNum + " for Job " + jobExternalID;
				attachToType = "Job";
				attachToId = jobExternalID;
			}

			// Checked last, so an attribute type other than "photo" overrides the job attachment
			// target above.
			if (attributeType != null && !attributeType.equals("") && !attributeType.equals("photo")) {

				attachToId = checkerUser.getDeviceId() + "," + jobExternalID + "," + attributeType;
				attachToType = "ATTRIBUTE_TYPE";
			}

		}

		if (attributeTable != null) {
			attributeTable.close();
		}

		// For example, job J1 on the default field as photo 3 gives "J1_default_" plus the photo
		// string resource, then "3.jpg"; the path is appended to the semicolon list saved below.
		String newPhotoPath = jobExternalID + (isDefaultField ? "_default" : "_" + attributeType) + "_" + getString(R.string.photo) + photoNum + ".jpg";

		AlmezoFileUtils.saveBitmap(mBitmap, newPhotoPath);

		if (jobAttributeValue != null && !jobAttributeValue.equals("")) {
			jobAttributeValue += ";";
		} else {
			jobAttributeValue = "";
		}

		jobAttributeValue += newPhotoPath;

		String timestamp = AlmezoDateTime.generateTimeStamp();

		if (maxMsgSize > 0) {

			int fileDataLength = base64FileData.length();

			// is the image size greater than the max allowed size incl. metadata?
			if (fileDataLength > maxMsgSize) {

				// process a multi-message.
				fileDataLength = base64FileData.length();
				int stringCounter = 0;
				int msgNumCounter = 0;
				int segmentSizeInt = 0;
				String segmentFileData = "";
				ArrayList<String> items = new ArrayList<>();

				// create the array of segments
				while (fileDataLength > maxMsgSize) {
					segmentFileData = base64FileData.substring(stringCounter, stringCounter + maxMsgSize);
					fileDataLength = base64FileData.length() - (stringCounter + maxMsgSize);
					stringCounter += maxMsgSize;
					items.add(segmentFileData);
				}
				items.add(base64FileData.substring(stringCounter, stringCounter + fileDataLength));

				for (Iterator<String> it = items.iterator(); it.hasNext();) {
					segmentFileData = it.next();
					msgArgs.put("jobID", jobExternalID);
					msgArgs.put("fileSize", fileSize);
					msgArgs.put("description", userDescription);
					msgArgs.put("msgNumber", msgNumCounter + "");
					msgArgs.put("totalNumber", items.size() + "");
					msgArgs.put("segmentOffset", segmentSizeInt + "");
					// Offsets and sizes count decoded bytes, not Base64 characters: 8000
					// characters decode to 6000 bytes, so the segments above get offsets 0, 6000
					// and 12000.
					segmentSizeInt += Base64.decode(segmentFileData, Base64.NO_PADDING | Base64.NO_WRAP).length;
					msgArgs.put("segmentSize", Base64.decode(segmentFileData, Base64.NO_PADDING | Base64.NO_WRAP).length + "");
					msgArgs.put("fileData", segmentFileData);
					msgArgs.put("fileName", defaultFileName);
					// Only the final segment is marked as the last one, and every segment carries
					// the MD5 of the whole file.
					msgArgs.put("lastSegment", msgNumCounter == items.size() - 1 ? "true" : "false");
					msgArgs.put("MD5", MD5);
					msgArgs.put("attachmentType", "Photo");
					msgArgs.put("attachToId", attachToId);
					msgArgs.put("attachToType", attachToType);
					msgArgs.put("identifier", identifier);
					msgArgs.put("timestamp", timestamp);

					msgNumCounter++;
					segmentFileData = MessageGenerator.generateAttachmentRequestWithFileData(msgArgs, true, checkerUser);

					// Messages go through addToMessageQueueGetTimestamp only when the checker is
					// another device, there is no job or current job, or the edited job is the
					// current job; other cases, and every clock and break capture, go to the
					// pending queue with a freshly generated id.
					if ((checkerUser != null && !checkerUser.getDeviceId().equals(SharedInstance.getDeviceID()))
							|| jobToEdit == null || SharedInstance.getCurrentJob() == null
							|| (jobToEdit.getExternalID() != null && jobToEdit.getExternalID().equals(SharedInstance.getCurrentJob().getExternalID()))) {

						if (from != null) {
							if (from.equals("clockIn")) {
								messageTS = MessageGenerator.generateExternalID();
								SharedInstance.addToPendingMessageQueue(segmentFileData, checkerUser);
							} else if (from.equals("clockOut") || from.equals("breakStart") || from.equals("breakEnd")) {
								messageTS = MessageGenerator.generateExternalID();
								SharedInstance.addToPendingMessageQueue(segmentFileData, checkerUser);
							} else {
								messageTS = MessageGenerator.addToMessageQueueGetTimestamp(segmentFileData, checkerUser);
							}
						} else {
							messageTS = MessageGenerator.addToMessageQueueGetTimestamp(segmentFileData, checkerUser);
						}
					} else {
						messageTS = MessageGenerator.generateExternalID();
						SharedInstance.addToPendingMessageQueue(segmentFileData, checkerUser);
					}

					// The argument map is reused, so it is emptied before the next segment.
					msgArgs.clear();
				}

			} else {

				// A payload that fits goes as one message, numbered 0 of 1, with segmentSize equal
				// to the whole file size.
				msgArgs.put("jobID", jobExternalID);
				msgArgs.put("fileSize", fileSize);
				msgArgs.put("description", userDescription);
				msgArgs.put("msgNumber", 0 + "");
				msgArgs.put("totalNumber", 1 + "");
				msgArgs.put("segmentOffset", 0 + "");
				msgArgs.put("segmentSize", segmentSize);
				msgArgs.put("fileData", base64FileData);
				msgArgs.put("fileName", defaultFileName);
				msgArgs.put("lastSegment", "true");
				msgArgs.put("MD5", MD5);
    			msgArgs.put("attachmentType", "Photo");
				msgArgs.put("attachToId", attachToId);
				msgArgs.put("attachToType", attachToType);
				msgArgs.put("identifier", identifier);
				msgArgs.put("timestamp", timestamp);


				String msgData = MessageGenerator.generateAttachmentRequestWithFileData(msgArgs, false, checkerUser);

				if ((checkerUser != null && !checkerUser.getDeviceId().equals(SharedInstance.getDeviceID()))
						|| jobToEdit == null || SharedInstance.getCurrentJob() == null
						|| (jobToEdit.getExternalID() != null && jobToEdit.getExternalID().equals(SharedInstance.getCurrentJob().getExternalID()))) {

					if (from != null && (from.equals("clockIn") || from.equals("clockOut") || from.equals("breakStart") || from.equals("breakEnd"))) {
						messageTS = MessageGenerator.generateExternalID();
						SharedInstance.addToPendingMessageQueue(msgData, checkerUser);
					} else {
						messageTS = MessageGenerator.addToMessageQueueGetTimestamp(msgData, checkerUser);
					}
				} else {
					messageTS = MessageGenerator.generateExternalID();
					SharedInstance.addToPendingMessageQueue(msgData, checkerUser);
				}
			}

			// Clock and break captures stop after queuing; they request no location and change no
			// attribute rows.
			if (from != null && (from.equals("clockIn") || from.equals("clockOut") || from.equals("breakStart") || from.equals("breakEnd"))) {

			} else {

				// fire a thread to request GPS location
				Bundle extras = new Bundle();
				extras.putString("LBSType", "Attachment");
				// The location request is tied to this attachment by device id, job id and default
				// file name.
				extras.putString("TriggerID", ""+SharedInstance.getDeviceID()+","+jobExternalID+","+defaultFileName);
				SharedInstance.fireThread(ThreadIdentifier.GPSThread, GPSAction.REQUEST_LOCATION.intValue(), extras);

				ArrayList<String> commands = new ArrayList<>();
				commands.add("UPDATE AttributeValueTable SET typeValue = '" + photoCount + "' WHERE typeID == 'photo'");

				if(isDefaultField){
					// The default field row is updated in place by attribute name.
					commands.add("UPDATE JobAttributeTable SET attributeValue = " + sqlQuote(jobAttributeValue) + " WHERE jobID == " + sqlQuote(jobExternalID) + " AND attributeName == 'NADS::Edit=Photo Capture'");
				} else {
					// Other fields first insert an empty row for the job and type when none
					// exists, then overwrite its value; both run in one transaction list, so the
					// update always finds a row.
					commands.add("INSERT INTO " + (checkerUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : "Checker") + "JobAttributeTable("
							+ (checkerUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : "deviceID, ") + "jobID, typeID, attributeValue) SELECT"
							+ (checkerUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : sqlQuote(checkerUser.getDeviceId()) + ", ") + " " + sqlQuote(jobExternalID) + ", " + sqlQuote(attributeType) + ", '' WHERE NOT EXISTS ("
							+ "SELECT 1 FROM " + (checkerUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : "Checker") + "JobAttributeTable WHERE jobID == " + sqlQuote(jobExternalID) + " AND typeID == "
							+ sqlQuote(attributeType) + (checkerUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? ""
							: " AND deviceID = " + sqlQuote(checkerUser.getDeviceId())) +
							")");
					commands.add("UPDATE " + (checkerUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? "" : "Checker") + "JobAttributeTable SET attributeValue = " + sqlQuote(jobAttributeValue)
							+ " WHERE jobID == " + sqlQuote(jobExternalID) + " AND typeID == " + sqlQuote(attributeType)
							+ (checkerUser.getDeviceId().equals(SharedInstance.getDeviceID()) ? ""
							: " AND deviceID = " + sqlQuote(checkerUser.getDeviceId()))
					);
				}

				DatabaseManager dbm = new DatabaseManager();
				dbm.processTransactions(commands);
			}
		}

		// Reported after every submission that has a bitmap, including clock captures and cases
		// where nothing was queued.
		SharedInstance.systemActionPerformed("PhotoCaptured");
	}

	/**
	 * Returns the given value as a quoted SQL string literal.
	 */
	private static String sqlQuote(String value) {
		// A null value becomes the text null inside quotes; embedded quotes are doubled, so O'Neil
		// becomes 'O''Neil'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	* Decodes the image file at the given path as a {@link Bitmap}, sampled down so that it fits the given width and height.
	*
	* @param sImgPath path of the image file
	* @param width target width
	* @param height target height
	* @return decoded {@link Bitmap}
	*/
	private static Bitmap decodeSampledBitmapFromFile(String sImgPath, int width, int height) {
		Bitmap mBitmap = null;

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(sImgPath, options);

	    // Calculate inSampleSize
	    int heightRatio = (int)Math.ceil((float)options.outHeight / (float)height);
	    int widthRatio = (int)Math.ceil((float)options.outWidth / (float)width);

	    // Images already smaller than the view keep the default sample size and decode at full
	    // size.
	    if (heightRatio > 1 || widthRatio > 1) {
	    	if (heightRatio > widthRatio) {
	    		options.inSampleSize = heightRatio;
	    	} else {
	    		options.inSampleSize = widthRatio;
	    	}
	    }

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    mBitmap = BitmapFactory.decodeFile(sImgPath, options);

	    return mBitmap;
	}

	/**
	 * Rotates {@link #mBitmap} according to the EXIF orientation stored in the photo file.
	 *
	 * @param photoPath path of the photo file holding the EXIF data
	 * @return the rotated bitmap, or null if there is no bitmap or the EXIF data can't be read
	 */
	private static Bitmap rotateBitmap(String photoPath) {

		// Reads the static bitmap set by decodeSampledBitmapFromFile, so it must run after that
		// decode.
		if (mBitmap == null) {
			return null;
		}

		Bitmap bmpRotated = Bitmap.createBitmap(mBitmap);

		try {
			ExifInterface exif = new ExifInterface(photoPath);

			String strRotation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			// A missing tag counts as normal; only the 90, 180 and 270 values rotate, and any
			// other orientation value uses an angle of 0.
			int orientation = strRotation != null ? Integer.parseInt(strRotation) : ExifInterface.ORIENTATION_NORMAL;

			int rotationAngle = 0;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

			Matrix matrix = new Matrix();
			matrix.setRotate(rotationAngle, mBitmap.getWidth()/2.0F, mBitmap.getHeight()/2.0F);

			// Makes a new bitmap with the rotation applied and filtering on; for a 90 or 270 turn,
			// width and height swap.
			bmpRotated = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);

		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable file makes the result null, which parseBitmap logs and leaves without
			// a preview.
			bmpRotated = null;
		}

		return bmpRotated;
	}

	@SuppressLint("NewApi")
	private void testViewBounds(String sPrefix) {
		// the width and height of the whole screen irrespective of layout orientation
		// x/y corresponds to the current orientation; So if we were in landscape, x = WIDTH and y = HEIGHT.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int x = size.x;
		int y = size.y;

		String strOrientation = "";
		int shape = getResources().getConfiguration().orientation;
		switch(shape)
		{
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			strOrientation = "LANDS";
			break;
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			strOrientation = "PORT";
			break;
		case ActivityInfo.SCREEN_ORIENTATION_USER:
			strOrientation = "USER";
			break;
		case ActivityInfo.SCREEN_ORIENTATION_BEHIND:
			strOrientation = "BEHIND";
			break;
		case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
			strOrientation = "FULLSENSOR";
			break;
		case ActivityInfo.SCREEN_ORIENTATION_FULL_USER:
			strOrientation = "FULL_USER";
			break;
		case ActivityInfo.SCREEN_ORIENTATION_LOCKED:
			strOrientation = "LOCKED";
			break;
		case ActivityInfo.SCREEN_ORIENTATION_NOSENSOR:
			strOrientation = "NOSENSOR";
			break;
		case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
			strOrientation = "REV_LANDS";
			break;
		case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
			strOrientation = "REV_PORT";
			break;
		case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
			strOrientation = "SENS_LANDS";
			break;
		case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
			strOrientation = "SENS_PORT";
			break;
		case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
			strOrientation = "UNSPECIFIED";
			break;
		case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
			strOrientation = "USER_LANDS";
			break;
		case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
			strOrientation = "USER_PORT";
			break;
		default:
			strOrientation = "UNKNOWN";
			break;
		}

		Log.v(tag, sPrefix+"-"+strOrientation + " mImage W: " + mImage.getWidth() + " and H: " + mImage.getHeight());
	}
} // end class PhotoCapture
