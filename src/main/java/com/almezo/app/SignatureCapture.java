/*
 * Captures a signature bitmap for one job attribute, saves it as a JPEG file, records the file's
 * path in the job's attribute row and hands the bitmap to SignatureFragment. The launching intent
 * supplies the job as JSON, the attribute type, a default-field flag and optionally a checker
 * user; onCreate reads these into fields that submitSignature uses later. The flow is driven by
 * the SignatureReceiver callback receiveSignature. A bitmap triggers the save and ends the
 * activity with RESULT_OK, and a cancel status ends it with RESULT_OK plus that status. The back
 * key ends it with RESULT_CANCELED.
 */
package com.almezo.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.almezo.app.db.DatabaseManager;
import com.almezo.app.fragments.SignatureFragment;
import com.almezo.app.objects.Job;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.helpers.Cursor;
import com.almezo.interfaces.SignatureReceiver;
import com.almezo.objects.UserContext;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.AlmezoFileUtils;
import com.almezo.util.AlmezoMD5;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

public class SignatureCapture extends AppCompatActivity implements
		SignatureReceiver {
    /**
     * Attribute type from the extras. It selects the attribute row and goes into the stored file
     * name; unless it is empty or "signature", it also makes the attachment attach to this
     * attribute type.
     */
    private String attributeType;
    /**
     * When true, signatures go to the row with the fixed Signature Capture attribute name instead
     * of a row matched by attribute type.
     */
    private boolean isDefaultField;
    /**
     * Position of the new signature in this attribute's list, starting at 1; it is recomputed on
     * each submit.
     */
    private int signatureNum;
	private Job jobToEdit;
	/**
	 * Extras of the launching intent, kept so submitSignature can read the checker user and the
	 * "from" value.
	 */
	private Bundle intentBundle;
    Intent intent;

	@Override
	public void receiveSignature (Bitmap sig, Bundle extras)
	{
		// A null bitmap ends the activity only when the extras carry status "cancel"; otherwise
		// the activity stays open.
		if (sig == null)
		{
			if ( extras != null && extras.getString("status" ).equals("cancel") )
			{
				// The cancel is reported as RESULT_OK with status "cancel" in the result extras,
				// unlike the back key, which gives RESULT_CANCELED.
				Bundle statusBundle = new Bundle();
	  			statusBundle.putString("status" , "cancel");
	  	        Intent dataIntent = new Intent();
	  	        dataIntent.putExtras(statusBundle);
				setResult(RESULT_OK, dataIntent);
				finish();		
			}
		} else 
		{
			// The save runs before finish, so the attribute row and counters are written by the
			// time the caller gets the result; minValue and maxValue pass back unchanged.
			submitSignature(sig);
			Intent dataIntent = new Intent();
			dataIntent.putExtra("minValue", extras.getString("minValue"));
			dataIntent.putExtra("maxValue", extras.getString("maxValue"));
			setResult(RESULT_OK, dataIntent); 
	  		finish();
		}
	}
 
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signaturecapture);
		// Landscape is forced unless the shared setting asks for portrait signing, in which case
		// orientation is left as it is.
		if (!SharedInstance.forcePortraitSigning()) {
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		intentBundle = getIntent().getExtras();
		
		// The job arrives as JSON under "currentJob" and is decoded into a Job so its IDs can be
		// read.
		String jsonJob = intentBundle.getString("currentJob");
		jobToEdit = (Job) Tools.fromJson(jsonJob, Job.class);
    	
    	isDefaultField = intentBundle.getBoolean("defaultField");
    	attributeType = intentBundle.getString("attributeType");
		
    }
	
	private void submitSignature(Bitmap signature){
		
		if(signature == null) return;
		
		String tempID = null;
		String sqlString;
		String fileName;
		Bundle extraBundle;
		String attachToId = null;
		String timestamp;
		String TriggerID;
		
		// Without a usable "checkerUser" extra, a new UserContext is used as the checker user.
		UserContext checkerUser = new UserContext();
		if (intentBundle != null && 
				intentBundle.containsKey("checkerUser")
				&& intentBundle.getString("checkerUser") != null) {
			checkerUser = (UserContext) Tools.fromJson(
					intentBundle.getString("checkerUser"), UserContext.class);
		}
		
		// The job is keyed by its external ID when it has one, else by its own ID; the same key is
		// used for lookups, file names and updates.
		if(jobToEdit.getExternalID() != null)
		{
			tempID = jobToEdit.getExternalID();
		} else {
			tempID = jobToEdit.getId();
		}
		
		Cursor mCursor;
		signatureNum = 1;
		// Three lookups are possible. The default field matches the fixed attribute name in
		// JobAttributeTable, and a checker on another device matches CheckerJobAttributeTable by
		// type, job and device. Otherwise JobAttributeTable is matched by type and job. The
		// default-field query is set last, so it wins over the checker branch.
		sqlString = "SELECT * FROM JobAttributeTable WHERE typeID == ? AND jobID == ?";
		String[] selectionArgs = new String[] { String.valueOf(attributeType), String.valueOf(tempID) };
		if (!isDefaultField && !checkerUser.getDeviceId().equals(SharedInstance.getDeviceID())) {
			sqlString = "SELECT * FROM CheckerJobAttributeTable WHERE typeID == ? AND jobID == ? AND deviceID = ?";
			selectionArgs = new String[] { String.valueOf(attributeType), String.valueOf(tempID), String.valueOf(checkerUser.getDeviceId()) };
		}
		
		if (isDefaultField) {
			sqlString = "SELECT * FROM JobAttributeTable WHERE attributeName == 'NADS::Edit=Signature Capture' AND jobID == ?";
			selectionArgs = new String[] { String.valueOf(tempID) };
		}
		mCursor = new Cursor(SharedInstance.getDb().rawQuery(sqlString, selectionArgs));
		
		String attributeValue = null;
		
		// Only the first matching row is read; its attributeValue holds the paths of earlier
		// signatures.
		if(mCursor.getCount() > 0)
        {
        	mCursor.moveToFirst();
        	attributeValue = mCursor.getString(mCursor.getColumnIndex("attributeValue"));
        }
        mCursor.close();
		if (attributeValue != null && !attributeValue.equals("")) {
			// Each stored path is one signature, so the new number is the path count plus one:
			// "a.jpg;b.jpg" gives 3. With no row or an empty value the number stays 1.
			String[] pathArray = attributeValue.split(";");
			
			signatureNum = pathArray.length + 1;
		}	
		
		// For example, job key J7, attribute type t2 and signature 3 give "J7_t2_" followed by the
		// SIGNATURE string and "3.jpg". A default field puts "_default" in place of "_t2".
		String storedFilename = tempID + (isDefaultField? "_default": "_" + attributeType) + "_" + getString(R.string.SIGNATURE) + signatureNum + ".jpg";
		AlmezoFileUtils.saveBitmap(signature, storedFilename);
		
		sqlString = "SELECT * FROM AttributeValueTable WHERE typeID == 'signature'";
		
		// AttributeValueTable keeps app-wide running counts per typeID; the signature and photo
		// counts each start at 0 when their row is missing.
		mCursor = new Cursor(SharedInstance.getDb().rawQuery(sqlString, null));
		
        int numberOfSignature = 0;
		if(mCursor.getCount() > 0)
        {
        	mCursor.moveToFirst();
        	numberOfSignature += Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("typeValue")));
        }
		mCursor.close();
		
		sqlString = "SELECT * FROM AttributeValueTable WHERE typeID == 'photo'";
		
		mCursor = new Cursor(SharedInstance.getDb().rawQuery(sqlString, null));
        
		int numberOfPhoto = 0;
		if(mCursor.getCount() > 0)
        {
        	mCursor.moveToFirst();
        	numberOfPhoto += Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("typeValue")));
        }
		mCursor.close();
		
		
		// The signature counter advances by one and is written back below.
		int countNum = numberOfSignature + 1;
		
		mCursor.close();
		
		String attachmentType;
		
		String descrip = "Signature" + signatureNum + ".jpg";
		
		String expenseSrvID = checkerUser.getDeviceId();
		// Both counts are ints, so they are added before being joined to the string. For example,
		// 4 stored signatures and 2 photos give countNum 5 and a name starting "7_", followed by
		// the job key and the checker's device ID.
		fileName = countNum + numberOfPhoto + "_" + tempID + expenseSrvID;
		// TriggerID has the form "device,job,fileName".
		TriggerID = "" + expenseSrvID;
		TriggerID += "," + tempID;
		TriggerID += "," + fileName;
		
		attachToId = expenseSrvID + "," + tempID;
		extraBundle = intentBundle;
		String identifier;
		// A "from" extra of "job" attaches the signature to the job itself; any other value
		// attaches it as an external reference identified by fileName.
		if( extraBundle != null && extraBundle.getString("from") != null && extraBundle.getString("from").equals("job") ) {
			identifier = "SignatureForJob" + tempID;
			attachToId = tempID;
			attachmentType = "Job";
		} else {										
			attachmentType = "EXT_REF";
			identifier = fileName;
		}
		
		// A real attribute type overrides either choice above and attaches to "device,job,type",
		// while identifier keeps its earlier value.
		if (this.attributeType != null &&
				!this.attributeType.equals("") &&
				!this.attributeType.equals("signature")) {
			attachToId = expenseSrvID + "," + tempID + "," + this.attributeType;
			attachmentType = "ATTRIBUTE_TYPE";
		}
		
		timestamp = AlmezoDateTime.generateTimeStamp();
		
		Bundle sigBundle = new Bundle();
		sigBundle.putString("jobID", tempID);
		sigBundle.putString("attachToId", attachToId);
		sigBundle.putString("attachToType", attachmentType);
		sigBundle.putString("descrip", descrip);
		sigBundle.putString("fileName", fileName);
		sigBundle.putString("identifier", identifier);
		sigBundle.putString("TriggerID", TriggerID);
		sigBundle.putString("timestamp", timestamp);
		// The bitmap and these fields are handed to SignatureFragment.submitSignature before any
		// database statement is run.
		SignatureFragment.submitSignature(signature, sigBundle, new UserContext());

		String sqlStatement;
		ArrayList<String> sqlStatements = new ArrayList<String>();

		// The counter written here is countNum, which counts signatures only; the photo count was
		// used for the file name but is not added to it.
		sqlStatement = "UPDATE AttributeValueTable SET typeValue = '" + countNum + "' WHERE typeID == 'signature'";
		sqlStatements.add(sqlStatement);

		// stored paths are kept as a ';'-separated list
		String tempPath = attributeValue;
		
		// New paths are appended after a ';' so the stored value stays the list read above; an
		// empty or missing value starts the list fresh.
		if(tempPath != null && !tempPath.equals("")) {
			tempPath += ";";
		} else {
			tempPath = "";
		}
		tempPath += storedFilename;

		// sqlEscapeString wraps each value in quotes and doubles any embedded single quotes,
		// because these statements are built as strings rather than with bound arguments.
		String quotedPath = DatabaseUtils.sqlEscapeString(tempPath);
		String quotedJobID = DatabaseUtils.sqlEscapeString(String.valueOf(tempID));

		// The default field only updates the row found by the fixed name; no row is created for
		// it, so if none exists the update changes nothing.
		if (isDefaultField) {
			sqlStatement = "UPDATE JobAttributeTable SET attributeValue = " + quotedPath + " WHERE jobID == " + quotedJobID + " AND attributeName == 'NADS::Edit=Signature Capture'";
		} else {
			// another device's signature goes into the Checker table, keyed by its device ID
			boolean isOwnDevice = checkerUser.getDeviceId().equals(SharedInstance.getDeviceID());
			String tablePrefix = isOwnDevice ? "" : "Checker";
			String quotedType = DatabaseUtils.sqlEscapeString(String.valueOf(this.attributeType));
			String quotedDeviceID = DatabaseUtils.sqlEscapeString(String.valueOf(checkerUser.getDeviceId()));
			// The INSERT ... WHERE NOT EXISTS adds an empty row for this job and type only when
			// none is there; in the Checker table it also matches on device. It is placed before
			// the UPDATE in the list, since without it a first signature would update no row.
			sqlStatements.add("INSERT INTO " + tablePrefix + "JobAttributeTable(" + (isOwnDevice ? "" : "deviceID, ") +
					"jobID, typeID, attributeValue) SELECT" + (isOwnDevice ? "" : " " + quotedDeviceID + ", ") +
					" " + quotedJobID + ", " + quotedType + ", '' WHERE NOT EXISTS (SELECT 1 FROM " + tablePrefix +
					"JobAttributeTable JobAttributeTable WHERE jobID == " + quotedJobID + " AND typeID == " + quotedType +
					(isOwnDevice ? "" : " AND deviceID = " + quotedDeviceID) + ")");
			sqlStatement = "UPDATE " + tablePrefix + "JobAttributeTable SET attributeValue = " + quotedPath + " WHERE jobID == " + quotedJobID +
					" AND typeID == " + quotedType +
					(!isOwnDevice ? " AND deviceID = " + quotedDeviceID : "");
		}
		sqlStatements.add(sqlStatement);

		// All statements, counter first, are handed together to
		// DatabaseManager.processTransactions.
		new DatabaseManager().processTransactions(sqlStatements);
	}
 
   
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only a first back-key press, not its repeats, is routed to onBackPressed and consumed;
	    // other keys and repeat events get the default handling. The SDK check parses the platform
	    // version string as an int.
	    if(Integer.parseInt(Build.VERSION.SDK) > 5  && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        onBackPressed();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}  
   
   @Override
   public void onBackPressed() {
		// Back ends capture with RESULT_CANCELED and saves nothing.
		setResult(RESULT_CANCELED);
		finish();		 
   }
   
   
   /**
    * Sends the signature itself as one or more attachment messages instead of saving a file. It
    * stores a signature number, not file paths, in the attribute value and takes the job from
    * SharedInstance instead of from the intent.
    */
   private void submitSignatureOLD(Bitmap signature){
		
		if(signature == null) return;
		
		String tempID = null;
		String sqlString;
		String dataToSend;
		String md5hash = "";
		String base64StringSig;
		Job editJob = SharedInstance.getCurrentJob();
		
		if(editJob.getExternalID() != null)
		{
			tempID = editJob.getExternalID();
		} else {
			tempID = editJob.getId();
		}
	
		Cursor mCursor;
		signatureNum = 1;
		sqlString = "SELECT * FROM JobAttributeTable WHERE attributeName == 'NADS::Edit=Signature Capture' AND jobID = ?";
		
		mCursor = new Cursor(SharedInstance.getDb().rawQuery(sqlString, new String[] { String.valueOf(tempID) }));
		
		if(mCursor.getCount() > 0)
        {
        	mCursor.moveToFirst();
        	// Here the attribute value holds the previous signature number, so the new number is
        	// that value plus one.
        	signatureNum = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("attributeValue")));
        	signatureNum++;
        }
        
		sqlString = "SELECT * FROM AttributeValueTable WHERE typeID == 'signature'";
		
		mCursor = new Cursor(SharedInstance.getDb().rawQuery(sqlString, null));
		
        int mCount = 0;
		if(mCursor.getCount() > 0)
        {
        	mCursor.moveToFirst();
        	mCount += Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("typeValue")));
        }
		
		sqlString = "SELECT * FROM AttributeValueTable WHERE typeID == 'photo'";
		
		mCursor = new Cursor(SharedInstance.getDb().rawQuery(sqlString, null));
        
		int mCountPhoto = 0;
		if(mCursor.getCount() > 0)
        {
        	mCursor.moveToFirst();
        	mCountPhoto += Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("typeValue")));
        }
		
		// mCount becomes signatures plus photos plus one: 4 and 2 give 7. It is used in the file
		// name and written back as the new signature counter.
		mCount += mCountPhoto + 1;
		mCursor.close();
		
		//the max message needs to be reduced by an amount due to overhead
		int messageSize = SharedInstance.getConfig().getMaxMsgSize() - 2000;
		
		// If the configured maximum is 2000 or less, nothing is sent or written, though the
		// SignatureCaptured action below still fires.
		if (messageSize > 0) {
			
			String fileInt = "0";
			String description = "Signature" + signatureNum + ".jpg";
			
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();       
			// The bitmap is compressed to JPEG at quality 50. The MD5 of those bytes is sent in
			// upper case and stays "" if hashing throws.
			signature.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			byte[] imageInByte = baos.toByteArray();
			
			try {
				md5hash = AlmezoMD5.MD5FromBytes(imageInByte).toUpperCase();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				
				e.printStackTrace();
			}
			
			dataToSend = mCount + "_" + tempID;
			
			base64StringSig = Base64.encodeToString(imageInByte, 
					Base64.NO_WRAP);// everything should be encoded in base64
			String fileSize = "" + imageInByte.length; 
			String fileContentSize = "" + imageInByte.length;
			String msgNumber;
			int totalMsgs;
			int segmentOffset;
			
			HashMap<String, String> extras = new HashMap<String, String> ();
			
			String timestamp = AlmezoDateTime.generateTimeStamp();

			// A Base64 string longer than messageSize is cut into messageSize-character pieces
			// plus a remainder. For example, 2500 characters with messageSize 1000 give pieces of
			// 1000, 1000 and 500, so totalMsgs is 3.
			if( base64StringSig.length() > messageSize ) 
			{
				String dataString = base64StringSig;
				int dataStringLength = dataString.length();

				int totalSize = dataStringLength;		
				ArrayList<String> dataList = new ArrayList<String>();

				segmentOffset = 0;

				//continues to break out the file content into multiple message segments till 
				//all the file content is exhausted
				while( totalSize > messageSize) {
					dataList.add(dataString.substring(segmentOffset, segmentOffset + 
							messageSize));
					segmentOffset += messageSize;
					totalSize = dataStringLength - segmentOffset;
				}

				dataList.add(dataString.substring(segmentOffset, 
						segmentOffset + totalSize));

				totalMsgs = dataList.size();
				// segmentOffset is reset because from here on it counts decoded bytes, not Base64
				// characters.
				segmentOffset = 0;
				int msgPos = 0;

				for(String dataSegment : dataList)
				{	       
					fileInt = "" + msgPos;
					
					msgNumber = "" + fileInt;
					boolean isLast = false;

					// Only the final piece is flagged as lastSegment.
					if(msgPos == totalMsgs - 1)
						isLast = true;

					extras.put("jobID", tempID);
		    		extras.put("fileSize", fileSize);
		    		extras.put("description", description);
		    		extras.put("msgNumber", msgNumber);
		    		extras.put("totalNumber", totalMsgs + "");
		    		extras.put("segmentOffset", segmentOffset + "");
		    		extras.put("segmentSize", Base64.decode(dataSegment, Base64.NO_PADDING | Base64.NO_WRAP).length + "");
		    		extras.put("fileData", dataSegment);
		    		extras.put("fileName", dataToSend);
		    		extras.put("lastSegment", isLast+"");
		    		extras.put("MD5", md5hash);
		    		extras.put("attachmentType", "Signature");
					
					extras.put("timestamp", timestamp);
					
					if (SharedInstance.getCurrentJob() == null) {
						if (jobToEdit != null && jobToEdit.getExternalID().equals(SharedInstance.getCurrentJob().getExternalID())) {
							MessageGenerator.addToMessageQueue(MessageGenerator
									.generateAttachmentRequestWithFileData(extras, true));
						} else {
							SharedInstance.addToPendingMessageQueue(MessageGenerator
									.generateAttachmentRequestWithFileData(extras, true));
						}
					} else {
						MessageGenerator.addToMessageQueue(MessageGenerator
								.generateAttachmentRequestWithFileData(extras, true));
					}
					
					// extras is reused for every piece, so it is cleared once each message is
					// queued.
					extras.clear();

					msgPos++;
					// The offset advances by the piece's decoded length: a 1000-character piece
					// decodes to 750 bytes, so the second piece starts at offset 750.
					segmentOffset += Base64.decode(dataSegment, Base64.NO_PADDING | Base64.NO_WRAP).length;
				}
			}
			else 
			{
				// this block of code is used to store file content of a message all on one line
				extras.put("jobID", tempID);
	    		extras.put("fileSize", fileSize);
	    		extras.put("description", description);
	    		extras.put("msgNumber", "0");
	    		extras.put("totalNumber", "1");
	    		extras.put("segmentOffset", "0");
	    		extras.put("segmentSize", fileContentSize);
	    		extras.put("fileData", base64StringSig);
	    		extras.put("fileName", dataToSend);
	    		extras.put("lastSegment", "true");
	    		extras.put("MD5", md5hash);
	    		extras.put("attachmentType", "Signature");
				
				extras.put("timestamp", timestamp);
				
				if (SharedInstance.getCurrentJob() == null) {
					if (jobToEdit != null && jobToEdit.getExternalID().equals(SharedInstance.getCurrentJob().getExternalID())) {
						MessageGenerator.addToMessageQueue(MessageGenerator
								.generateAttachmentRequestWithFileData(extras, false));
					} else {
						SharedInstance.addToPendingMessageQueue(MessageGenerator
								.generateAttachmentRequestWithFileData(extras, false));
					}
				} else {
					MessageGenerator.addToMessageQueue(MessageGenerator
							.generateAttachmentRequestWithFileData(extras, false));
				}
			}

			// After queuing, a location request tagged with device ID, job key and file name is
			// fired on the GPS thread.
			Bundle bundle = new Bundle();
			bundle.putString("LBSType", "Attachment");
			String deviceID = SharedInstance.getDeviceID();
			String triggerId = deviceID + "," + tempID + "," + dataToSend + 
					deviceID;
			bundle.putString("TriggerID", triggerId);
			
			SharedInstance.fireThread(ThreadIdentifier.GPSThread, GPSAction.REQUEST_LOCATION.intValue(), bundle);


			String sqlStatement;
			ArrayList<String> sqlStatements = new ArrayList<String>();


			// This version sets the signature counter to mCount, which includes the photo count.
			sqlStatement = "UPDATE AttributeValueTable SET typeValue = '" + mCount + "' WHERE typeID == 'signature'";
			sqlStatements.add(sqlStatement);


			sqlStatement = "UPDATE JobAttributeTable SET attributeValue = '" + signatureNum + "' WHERE jobID == " + DatabaseUtils.sqlEscapeString(String.valueOf(tempID)) + " AND attributeName == 'NADS::Edit=Signature Capture'"; 

			sqlStatements.add(sqlStatement);

			DatabaseManager dbManager = new DatabaseManager();

			dbManager.processTransactions(sqlStatements);
		}
	
		// Fires whether or not any message was sent.
		SharedInstance.systemActionPerformed("SignatureCaptured");
	}


	/**
	 * SignatureReceiver method that this activity does not use for saving; it does nothing and
	 * always returns true.
	 */
	@Override
	public boolean submitSignature(Bitmap signature, Bundle extras) {
		return true;
	}
    

}
