/*
 * Reads an XML job feed with a pull parser into Job objects, then writes each job to the local
 * database together with its customer, location, contact, attributes and geofences. While parsing,
 * instance fields hold the element currently being built: its start tag creates it, child end tags
 * fill it in, and its own end tag attaches it to its parent and sets the field back to null. Tags
 * that several elements share, such as Type, Name, Description and OID, are routed by which of
 * these fields is non-null, so those null resets decide where later values land. After parsing,
 * each job is inserted or updated by its ID, its child rows are deleted and written again, a
 * received response is queued, a history row is added and the GPS thread may be asked for a
 * location. A job table refresh and a GPS reset then run once.
 */
package com.almezo.util.TableObjects;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.almezo.app.R;
import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.objects.Contact;
import com.almezo.app.objects.Customer;
import com.almezo.app.objects.CustomerAttribute;
import com.almezo.app.objects.GeofencePoint;
import com.almezo.app.objects.GeofenceRule;
import com.almezo.app.objects.History;
import com.almezo.app.objects.Job;
import com.almezo.app.objects.JobAttribute;
import com.almezo.app.objects.JobGeofence;
import com.almezo.app.objects.JobGeofencePoint;
import com.almezo.app.objects.JobGeofenceRule;
import com.almezo.app.objects.Location;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.JobStatus;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.helpers.Cursor;
import com.almezo.util.Log;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parse state lives in fields, not locals, and the jobs list is only ever appended to, so each
 * parseXml call writes every job this instance has collected so far.
 */
public class JobTableObject {

	private static final String tag = "JobTableObject";
	
	//used in xml parsing
	Job currentJob = null;
	/**
	 * Non-null only between a Customer start tag and its end tag; Attributes, Attribute, Type,
	 * Name and Description use this to tell customer data from job data.
	 */
	Customer currentCustomer = null;
	CustomerAttribute currentCustomerAttribute;
	/**
	 * Checked before currentCustomerAttribute for TypeID, Value, Required and OrderIndex, so those
	 * tags go to the customer attribute only when no job attribute is open.
	 */
	JobAttribute currentAttribute = null;
	Location currentLocation = null;
	Contact currentContact = null;
	GeofenceObject currentGeofence = null;
	GeofencePoint currentGeofencePoint = null;
	/**
	 * Non-null only inside a Rule element, which makes an OID tag apply to the rule instead of the
	 * enclosing geofence.
	 */
	GeofenceRule currentGeofenceRule = null;

	ArrayList<Job> jobs = new ArrayList<Job>();
	ArrayList<String> jobNotesSeq = null;
	ArrayList<JobAttribute> attributes = null;
	ArrayList<CustomerAttribute> customerAttributes;
	/**
	 * Recreated at each Geofences start tag, so it holds only the geofences of the block being
	 * read.
	 */
	ArrayList<GeofenceObject> geofences = new ArrayList<GeofenceObject>();
	/**
	 * Typed as Object lists; the writing loop stops at the first element that is not a
	 * GeofencePoint or GeofenceRule.
	 */
	ArrayList<Object> geofencePoints = null;
	ArrayList<Object> geofenceRules = null;
	
	/**
	 * Parses first, then persists; a parse exception is printed and swallowed, and the jobs
	 * completed before it are still written by the loop below.
	 */
	public void parseXml(String xmlResultsFromPost) {
		XmlPullParserFactory xppf;

		try {
			xppf = XmlPullParserFactory.newInstance();
			// With namespaces on, getName() returns local names, so the tag comparisons below do
			// not depend on prefixes.
			xppf.setNamespaceAware(true);
			XmlPullParser parser = xppf.newPullParser();
			parser.setInput(new StringReader(xmlResultsFromPost));
			int currentEvent = parser.getEventType();
			String currentTag = null;

			// Holds only the text of the most recent TEXT event; it is reset after every end tag,
			// so an end tag with no text of its own sees an empty string.
			String text = "";
			while (currentEvent != XmlPullParser.END_DOCUMENT) {
				switch (parser.getEventType()) {
				case XmlPullParser.START_TAG:
					currentTag = parser.getName();

					if (currentTag.equals("Job")) {
						currentJob = new Job();
					} else if (currentTag.equals("JobNotesSeq")) {
						jobNotesSeq = new ArrayList<String>();
					} else if (currentTag.equals("Customer")) {
						currentCustomer = new Customer();
					} else if (currentTag.equals("Attributes")) {
						if (currentCustomer != null) {
							customerAttributes = new ArrayList<CustomerAttribute>();
						} else {
							attributes = new ArrayList<JobAttribute>();
						}
					} else if (currentTag.equals("Attribute")) {
						if (currentCustomer != null) {
							currentCustomerAttribute = new CustomerAttribute();
						} else {
							currentAttribute = new JobAttribute();
							// The job ID is copied when the Attribute starts, so it comes from a
							// JobID element read earlier in the same Job.
							currentAttribute.setJobID(currentJob.getId());
						}
					} else if (currentTag.equals("Location")) {
						currentLocation = new Location();
						currentLocation.setJobID(currentJob.getId());
					} else if (currentTag.equals("Contact")) {
						currentContact = new Contact();
						currentContact.setJobID(currentJob.getId());
					} else if (currentTag.equals("Geofences")) {
						geofences = new ArrayList<GeofenceObject>();
					} else if (currentTag.equals("Geofence")) {
						currentGeofence = new GeofenceObject();
					} else if (currentTag.equals("Points")) {
						geofencePoints = new ArrayList<Object>();
					} else if (currentTag.equals("Point")) {
						currentGeofencePoint = new GeofencePoint();
					} else if (currentTag.equals("Rules")) {
						geofenceRules = new ArrayList<Object>();
					} else if (currentTag.equals("Rule")) {
						currentGeofenceRule = new GeofenceRule();
					}
					break;
				case XmlPullParser.TEXT:
					text = parser.getText();
					break;
				case XmlPullParser.END_TAG:
					String endTag = parser.getName();
					
					if (text.equals(null))
						text = "";
					
					//encode the text string
					String textString = SharedInstance.encodeString(text);

					if (endTag.equals("Job")) {
						// A finished Job goes on the list; the field is cleared so the next Job
						// start creates a new object.
						jobs.add(currentJob);
						currentJob = null;
					} else if (endTag.equals("JobID")) {
						currentJob.setId( textString );
					} else if (endTag.equals("ExternalAlternateID")) {
						currentJob.setExternalAlternateID( textString );
					} else if (endTag.equals("ExternalArea")) {
						currentJob.setExternalArea( textString );
					} else if (endTag.equals("ExternalID")) {
						currentJob.setExternalID( textString );
					} else if (endTag.equals("JobResource")) {
						currentJob.setResource( textString );
					} else if (endTag.equals("JobResourceQty")) {
						// The checked helper keeps empty or malformed text from stopping the parse.
						currentJob.setResourceQty( SharedInstance.checkFloatValue(textString) );
					} else if (endTag.equals("JobCost")) {
						currentJob.setCost( SharedInstance.checkFloatValue(textString) );
					} else if (endTag.equals("JobType")) {
						currentJob.setType(textString);
					} else if (endTag.equals("JobTypeID")) {
						currentJob.setTypeID( textString );
					} else if (endTag.equals("JobNotes")) {
						// Repeated JobNotes elements are joined in order; for example "ab" then
						// "cd" gives notes of "abcd".
						String jobNotes = currentJob.getNotes();
						if(jobNotes==null){
							currentJob.setNotes(textString);
						}else{
							jobNotes += textString;
							currentJob.setNotes(jobNotes);
						}
					} else if (endTag.equals("JobNotesSeq")) {
						String notes = currentJob.getNotes();
						if(notes == null)
							notes = "";
						
						// The collected sequence is appended to any notes already set, with
						// nothing between the pieces.
						for(String element : jobNotesSeq){
							notes += element;
						}
						currentJob.setNotes(notes);
					} else if (endTag.equals("Priority")) {
						currentJob.setPriority( SharedInstance.checkIntValue(textString) );
					} else if (endTag.equals("CommitmentStart")) {
						currentJob.setCommitmentStart( textString );
					} else if (endTag.equals("CommitmentEnd")) {
						currentJob.setCommitmentEnd( textString );
					} else if (endTag.equals("CustomerReference")) {
						currentJob.setCustomerReference( textString );
					} else if (endTag.equals("Customer")) {
						// Clearing the customer here sends later Name, Type and Description tags
						// on to the location, contact or geofence.
						currentJob.setCustomer(currentCustomer);
						currentCustomer = null;
					} else if (endTag.equals("PK")) {
						currentCustomer.setPk(textString);
					} else if (endTag.equals("Type")) {
						// Location is checked first, so a Type inside a Location never reaches the
						// customer, contact or geofence.
						if (currentLocation != null) {
							currentLocation.setType(textString);
						} else if (currentCustomer != null) {
							currentCustomer.setType(textString);
						} else if (currentContact != null) {
							currentContact.setType(textString);
						} else if (currentGeofence != null) {
							currentGeofence.setType(textString);
						}
					} else if (endTag.equals("Name")) {
						// Open attributes are checked before their parents because attribute Name
						// tags nest inside a Customer or Job.
						if (currentAttribute != null) {
							currentAttribute.setName(textString);
						} else if (currentCustomerAttribute != null) {
							currentCustomerAttribute.setName(textString);
						} else if (currentCustomer != null) {
							currentCustomer.setName(textString);
						} else if (currentLocation != null) {
							currentLocation.setName(textString);
						} else if (currentContact != null) {
							currentContact.setName(textString);
						}
					} else if (endTag.equals("Description")) {
						if (currentCustomer != null) {
							currentCustomer.setDescription(textString);
						} else if (currentLocation != null) {
							currentLocation.setDescription(textString);
						} else if (currentContact != null) {
							currentContact.setDescription(textString);
						}
					} else if (endTag.equals("Attributes")) {
						// Chooses the target the same way as the Attributes start tag, so the list
						// built there is the one handed over.
						if (currentCustomer != null) {
							currentCustomer.setAttributes(customerAttributes);
						} else {
							currentJob.setAttributes(attributes);
						}
					} else if (endTag.equals("Attribute")) {
						// With no job attribute open, the closing Attribute is taken to belong to
						// the customer list.
						if (currentAttribute != null) {
							attributes.add(currentAttribute);
							currentAttribute = null;
						}else{
							customerAttributes.add(currentCustomerAttribute);
							currentCustomerAttribute = null;
						}
					} else if (endTag.equals("TypeID")) {
						if (currentAttribute != null) {
							currentAttribute.setTypeID(textString);
						} else {
							currentCustomerAttribute.setTypeID(textString);
						}
					} else if (endTag.equals("Value")) {
						if (currentAttribute != null) {
							currentAttribute.setValue(textString);
						} else {
							currentCustomerAttribute.setValue(textString);
						}
					} else if (endTag.equals("Required")) {
						if (currentAttribute != null) {
							currentAttribute.setRequired(SharedInstance.checkBoolValue(textString));
						} else {
							currentCustomerAttribute.setRequired(SharedInstance.checkBoolValue(textString));
						}
					} else if (endTag.equals("OrderIndex")) {
						if (currentAttribute != null) {
							currentAttribute.setOrderIndex(SharedInstance.checkIntValue(textString));
						} else {
							currentCustomerAttribute.setOrderIndex(SharedInstance.checkIntValue(textString));
						}
					} else if (endTag.equals("Location")) {
						// The location is attached and cleared, so a later Type or Name falls
						// through to the next candidate.
						currentJob.setLocation(currentLocation);
						currentLocation = null;
					} else if (endTag.equals("Address1")) {
						currentLocation.setAddress1( textString );
					} else if (endTag.equals("Address2")) {
						currentLocation.setAddress2(textString);
					} else if (endTag.equals("Address3")) {
						currentLocation.setAddress3(textString);
					} else if (endTag.equals("Address4")) {
						currentLocation.setAddress4(textString);
					} else if (endTag.equals("PostCode")) {
						currentLocation.setPostCode(textString);
					} else if (endTag.equals("AccessPoint")) {
						currentLocation.setAccessPoint(textString);
					} else if (endTag.equals("Coordinate")) {
						currentLocation.setCoordinate(textString);
					} else if (endTag.equals("NavigationHint")) {
						currentLocation.setNavigationHint(textString);
					} else if (endTag.equals("Contact")) {
						currentJob.setContact(currentContact);
						currentContact = null;
					} else if (endTag.equals("PhoneNumber")) {
						currentContact.setPhoneNumber(textString);
					} else if (endTag.equals("MobileNumber")) {
						currentContact.setMobileNumber(textString);
					} else if (endTag.equals("PageNumber")) {
						currentContact.setPagerNumber(textString);
					} else if (endTag.equals("HomeNumber")) {
						currentContact.setHomeNumber(textString);
					} else if (endTag.equals("WorkNumber")) {
						currentContact.setWorkNumber(textString);
					} else if (endTag.equals("Attachment")) {
						currentJob.setAttachment(textString);
					} else if (endTag.equals("JobDetailsTitle")) {
						currentJob.setDetailsTitle(textString);
					} else if (endTag.equals("AllowCommitChange")) {
						currentJob.setAllowCommitChange(SharedInstance.checkBoolValue(textString));
					} else if (endTag.equals("WarnEarlyCommitStart")) {
						currentJob.setWarnEarlyCommitStart(SharedInstance.checkBoolValue(textString));
					} else if (endTag.equals("WarnMinutesBeforeCommitEnd")) { 
						currentJob.setWarnMinutesBeforeCommitEnd(SharedInstance.checkIntValue(textString));
					} else if (endTag.equals("WarnMinutesBeforeCommitStart")) {
						currentJob.setWarnMinutesBeforeCommitStart(SharedInstance.checkIntValue(textString));
					} else if (endTag.equals("SignatureRequired")) {
						currentJob.setSignatureRequired(SharedInstance.checkBoolValue(textString));
					} else if (endTag.equals("Geofences")) {
						// Copies the geofences collected in this block into JobGeofence wrappers.
						ArrayList<JobGeofence> jobGeofences = new ArrayList<JobGeofence>();
						// The wrappers are rebuilt from the whole list, the same as at each
						// Geofence end tag.
						for(GeofenceObject elem : geofences) {
							jobGeofences.add(new JobGeofence(elem));
						}
						currentJob.setGeofences(jobGeofences);
					} else if (endTag.equals("Geofence")) {
						// Each Geofence end tag sets the job's geofences to the list built so far.
						geofences.add(currentGeofence);
						currentGeofence = null;
						ArrayList<JobGeofence> jobGeofences = new ArrayList<JobGeofence>();
						for(GeofenceObject elem : geofences) {
							jobGeofences.add(new JobGeofence(elem));
						}
						currentJob.setGeofences(jobGeofences);
					} else if (endTag.equals("RadiusMetres")) {
						currentGeofence.setRadiusMetres(SharedInstance.checkFloatValue(textString));
					} else if (endTag.equals("Points")) {
						// The points list is not cleared here; the next Points start tag replaces
						// it.
						currentGeofence.setPoints(geofencePoints);
					} else if (endTag.equals("Point")) {
						geofencePoints.add(currentGeofencePoint);
						currentGeofencePoint = null;
					} else if (endTag.equals("Lat")) {
						currentGeofencePoint.setLatitude(SharedInstance.checkFloatValue(textString));
					} else if (endTag.equals("Long")) {
						currentGeofencePoint.setLongitude(SharedInstance.checkFloatValue(textString));
					} else if (endTag.equals("Rules")) {
						// Clearing the rules list means any later Rule needs its own Rules start
						// tag first.
						currentGeofence.setRules(geofenceRules);
						geofenceRules = null;
					} else if (endTag.equals("Rule")) {
						geofenceRules.add(currentGeofenceRule);
						currentGeofenceRule = null;
					} else if (endTag.equals("OID")) {
						// A null rule means the OID belongs to the geofence itself.
						if (currentGeofenceRule == null) 
							currentGeofence.setoID(textString);
						else 
							currentGeofenceRule.setoID(textString);
					}

					text = "";
					break;
				}
				// Advances the parser; the loop ends when the END_DOCUMENT event is reached.
				currentEvent = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			//unknown exception!
			e.printStackTrace();
		}

		// Persists each parsed job independently, using the job ID as the key for every child
		// table.
		for (Job job : jobs) {
			if (job == null) {
				continue;
			}

			// A new DatabaseAssistant is created for each job.
			DatabaseAssistant databaseAssistant = new DatabaseAssistant();

			// Update the job property with info from the database if the job
			// already exists.
			String jobID = null;
			// The ID is escaped with sqlEscapeString before being put into the selection string,
			// as is every other value in the queries below.
			Cursor jobCursor = databaseAssistant.query("JobTable", "jobID == " + DatabaseUtils.sqlEscapeString(job.getId()));
			// A missing or empty customer PK is filled from the parsed Customer element.
			if (job.getCustomerPK() == null || job.getCustomerPK().equals("")) {
				job.setCustomerPK(job.getCustomer().getPk());
			}
			// Every received job is stored as PENDING, whether new or already known.
			job.setStatus(JobStatus.PENDING);
			// A known job keeps its stored internal ID and is saved over; a new job is inserted
			// and gets its internal ID from the insert.
			if (jobCursor.getCount() > 0 && jobCursor.moveToFirst()) {
				Job existingJob = new Job(jobCursor);
				jobCursor.close();
				long existingInternalId = existingJob.getInternalID();
				jobID = existingJob.getId();
				job.setReceivedTimestamp(new Date());
				job.setId(jobID);
				job.setInternalID(existingInternalId);
				job.save();
			} else {
				jobCursor.close();
				job.setReceivedTimestamp(new Date());
				job.setInternalID(databaseAssistant.insertNewRow("JobTable", job.createContentValues()));
				jobID = job.getId();
			}
			// Both branches close the cursor already; this check only matters if neither did.
			if (!jobCursor.isClosed()) {
				jobCursor.close();
			}

			// Update the customer property with info from the database if the customer
			// already exists, or add new customer to the database.
			Cursor customerCursor = databaseAssistant.query("CustomerTable", new String[] { "rowid" },
					"pk == " + DatabaseUtils.sqlEscapeString(job.getCustomer().getPk()), null, null);
			// The customer is matched by PK: an existing row supplies its rowid before save(),
			// otherwise a new row is inserted first.
			if (customerCursor.getCount() > 0 && customerCursor.moveToFirst()) {
				job.getCustomer().setInternalID(customerCursor.getLong("rowid"));
				customerCursor.close();
				job.getCustomer().save();
			} else {
				customerCursor.close();
				job.getCustomer().setInternalID(databaseAssistant.insertNewRow("CustomerTable", job.getCustomer().createContentValues()));
				job.getCustomer().save();
			}

			//Delete previous entries for this Customer's attributes
			databaseAssistant.deleteRow("CustomerAttributeTable",
					"customerID == " + DatabaseUtils.sqlEscapeString(job.getCustomer().getPk()));

			// Customer attributes are written again after the delete above, except those whose
			// name contains the chargeable marker.
			for (CustomerAttribute attribute : job.getCustomer().getAttributes()) {
				if (attribute.getName().contains("NADS::Chargeable=")) {
					continue;
				}

				attribute.setInternalID(databaseAssistant.insertNewRow("CustomerAttributeTable", attribute.createContentValues()));
			}

			// Remove all previous locations, contacts, and attributes with the
			// matching IDs. Then add the new job's data to the database.

			//delete previous locations with same ID
			databaseAssistant.deleteRow("JobLocationTable", "jobID == " + DatabaseUtils.sqlEscapeString(jobID));

			// Locations, contacts and attributes follow the same pattern: delete every row for
			// this job ID, then insert what was parsed.
			job.getLocation().setInternalID(databaseAssistant.insertNewRow("JobLocationTable", job.getLocation().createContentValues()));

			//delete previous contact
			databaseAssistant.deleteRow("JobContactTable", "jobID == " + DatabaseUtils.sqlEscapeString(jobID));

			job.getContact().setInternalID(databaseAssistant.insertNewRow("JobContactTable", job.getContact().createContentValues()));

			//delete previous Attributes with same ID
			databaseAssistant.deleteRow("JobAttributeTable", "jobID == " + DatabaseUtils.sqlEscapeString(jobID));

			databaseAssistant.deleteRow("JobAttributeTable", "jobID == " + DatabaseUtils.sqlEscapeString(jobID));
			// Job attributes with the chargeable marker are skipped, as for customer attributes.
			for (JobAttribute attribute : job.getAttributes()){
				if (attribute.getName().contains("NADS::Chargeable=")) {
					continue;
				}
				//a NADS Dial attribute with a blank value gets an extra name/value row
				if((attribute.getName().contains("NADS::Dial=") && (attribute.getValue() == null
						|| attribute.getValue().equals("") || attribute.getValue() == ""))) {
					ContentValues values = new ContentValues();
					values.put("jobID", jobID);
					values.put("attributeName", attribute.getName());
					values.put("attributeValue", attribute.getValue());

					databaseAssistant.insertNewRow("JobAttributeTable", values);
				}

				attribute.setInternalID(databaseAssistant.insertNewRow("JobAttributeTable", attribute.createContentValues()));
				String attributeValueName = "";
				// Only a non-empty value is compared with the attribute type's stored typeValue;
				// for example typeValue "No" and value "Yes" adds a second name/value row, while
				// "Yes" and "Yes" adds none.
				if ((attribute.getValue() != null) && (!attribute.getValue().equalsIgnoreCase(""))) {
					Cursor cursor = databaseAssistant.query("AttributeTypeTable", "typeID == " + DatabaseUtils.sqlEscapeString(attribute.getTypeID()));
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						attributeValueName = cursor.getString("typeValue");
						if (!attributeValueName.equals(attribute.getValue())) {
							ContentValues values = new ContentValues();
							values.put("jobID", jobID);
							values.put("attributeName", attribute.getName());
							values.put("attributeValue", attribute.getValue());

							databaseAssistant.insertNewRow("JobAttributeTable", values);
						}
					}

					cursor.close();
				}
			}

			// Geofences, points and rules for this job are all cleared before the parsed set is
			// written.
			databaseAssistant.deleteRow("JobGeofenceTable", "jobID == " + DatabaseUtils.sqlEscapeString(jobID));
			databaseAssistant.deleteRow("JobGeofencePointsTable", "jobID == " + DatabaseUtils.sqlEscapeString(jobID));
			databaseAssistant.deleteRow("JobGeofenceRulesTable", "jobID == " + DatabaseUtils.sqlEscapeString(jobID));
			if (job.getGeofences() != null) {
				for (JobGeofence geofence : job.getGeofences()) {
					// job.getId() equals jobID at this point, because the update branch set it to
					// the stored ID and the insert branch used it unchanged.
					geofence.setJobID(job.getId());
					geofence.setInternalID(databaseAssistant.insertNewRow("JobGeofenceTable", geofence.createContentValues()));

					// Points are written in list order and writing stops at the first element of
					// another type.
					for (Object point : geofence.getPoints()) {
						if (point instanceof GeofencePoint) {
							JobGeofencePoint jobPoint = new JobGeofencePoint((GeofencePoint)point);
							jobPoint.setJobID(job.getId());

							databaseAssistant.insertNewRow("JobGeofencePointsTable", jobPoint.createContentValues());
						} else break;
					}

					for (Object rule : geofence.getRules()) {
						if (rule instanceof GeofenceRule) {
							JobGeofenceRule jobRule = new JobGeofenceRule((GeofenceRule)rule);
							jobRule.setJobID(job.getId());

							databaseAssistant.insertNewRow("JobGeofenceRulesTable", jobRule.createContentValues());
						} else break;
					}
				}
			}

			// Ensure that a successful job received response is sent to the server,
			// for new and existing jobs.
			MessageGenerator.addToMessageQueue(MessageGenerator.generateJobReceivedResponse(jobID));


			// Job history: add job received entry.
			History received = new History();
			// Each received job gets a PENDING history row with the localized received text and
			// the current time.
			received.setJobID(jobID);
			received.setType(JobStatus.PENDING);
			received.setMessage(SharedInstance.getmContext().getString(R.string.Received));
			received.setTimestamp(new Date());
			received.setInternalID(databaseAssistant.insertNewRow("history", received.createContentValues()));
			received.save();


			// When LBS control asks for it, the GPS thread receives a location request tagged with
			// the job ID and the "Receive" type.
			if(SharedInstance.getLBSControl().updateReceive()){
				Bundle bundle = new Bundle();
				bundle.putString("LBSType", "Receive");
				bundle.putString("JobID", jobID);
				SharedInstance.fireThread(ThreadIdentifier.GPSThread,
						GPSAction.REQUEST_LOCATION.intValue(), bundle);
			}

		}
		// The refresh and GPS reset run once after all jobs are written, even if parsing failed.
		SharedInstance.mainRefreshJobTable();
		SharedInstance.fireThread(ThreadIdentifier.GPSThread, GPSAction.RESET.intValue());
		Log.v("FAKE-AlmezoHttp", "END PARSE JOBS");
	}


}
