/*
 * Builds the device's outbound XML messages as plain strings and stores finished ones in the local
 * MessageQueue table. Each generator fills a HashMap of header fields and then concatenates a
 * fixed sequence of parts: the NUL-framed device ID and password from generateRESTHeader, a serial
 * number, the XML declaration, the header from buildMessageHeaderFromMap, and a body specific to
 * the message type. Many time values are left as placeholder tokens such as <timeStampWithoutZone>
 * or <timeStampIntervalSince1970>, and addToMessageQueueGetTimestamp or prepareMessageForQueue
 * replace them at queue time, so those times reflect queuing rather than building. Many generators
 * read the device ID, password and current job from the static SharedInstance, while overloads
 * taking a UserContext act for another user such as a checker. Some generators also write to the
 * database, and handlePasswordError and updatePendingMessageQueueHeaders rewrite or park rows that
 * are already queued.
 */
package com.almezo.util;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;
import com.almezo.app.R;
import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.db.DatabaseManager;
import com.almezo.app.gps.PositionData;
import com.almezo.app.objects.History;
import com.almezo.app.objects.Job;
import com.almezo.app.objects.JobResource;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.JobStatus;
import com.almezo.enumerations.Server;
import com.almezo.enumerations.Severity;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.helpers.Cursor;
import com.almezo.objects.UserContext;
import com.almezo.util.TableObjects.TeamMemberObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Every member is static, so the class is never instantiated. Its only state is the two static
 * fields used by generateExternalID, and these are shared by every caller in the process.
 */
public class MessageGenerator
{
	/**
	 * Uses no explicit time and no rule, so WhenOccurred becomes the current time.
	 */
	public static String generateClockInRequest()
	{
		return generateClockInRequest(null);
	}

	public static String generateClockInRequest(Date inDate)
	{
		return generateClockInRequest(inDate, null);
	}

	/**
	 * Builds a Session/ClockIn message whose ClockInID is the shared device ID. WhenOccurred is
	 * formatted immediately as UTC, taken from inDate when it is given. The header TimeStamp, by
	 * contrast, stays a placeholder until the message is queued, so the two values can differ. A
	 * ByRuleID element is added only for a rule ID that is non-null and non-empty.
	 */
	public static String generateClockInRequest(Date inDate, RuleContext inRuleContext)
	{
		HashMap<String, String> lHeaderObjects = new HashMap<String, String>();
		String lXMLData, lDeviceID = SharedInstance.getDeviceID();
		lHeaderObjects.put("MessageDomain", "Session");
		lHeaderObjects.put("SourceID", lDeviceID);
		lHeaderObjects.put("MessageType", "ClockIn");
		lHeaderObjects.put("TimeStamp", "<timeStampWithoutZone>");

		// The parts are always joined in one order: credentials, serial, declaration, header,
		// body. handlePasswordError and updatePendingMessageQueueHeaders find the end of the
		// credential prefix by searching for this exact <?xml version="1.0"?> text, so the
		// declaration must stay byte-for-byte the same.
		lXMLData = generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderObjects)) +
				"<MessageBody>" +
				"<ClockInID>" + lDeviceID + "</ClockInID>" +
				"<WhenOccurred>" + ((inDate != null)? AlmezoDateTime.generateTimeStampIntoUTC(inDate): AlmezoDateTime.generateTimeStampIntoUTC()) + "</WhenOccurred>" +
				((inRuleContext != null && inRuleContext.getRuleID() != null && !inRuleContext.getRuleID().equals(""))? "<ByRuleID>" + inRuleContext.getRuleID() + "</ByRuleID>": "") +
				"</MessageBody></Message>";

		return lXMLData;
	}

	public static String generateClockOutRequest()
	{
		return generateClockOutRequest(null);
	}

	/**
	 * Has the same shape as the clock-in request, except that WhenOccurred is always the current
	 * time; this method has no overload that takes a date.
	 */
	public static String generateClockOutRequest(RuleContext inRuleContext)
	{
		String lDeviceID, lXMLData;

		lDeviceID = SharedInstance.getDeviceID();;

		HashMap<String, String> lHeaderObjects = new HashMap<String, String>();
		lHeaderObjects.put("MessageDomain", "Session");
		lHeaderObjects.put("SourceID", lDeviceID);
		lHeaderObjects.put("MessageType", "ClockOut");
		lHeaderObjects.put("TimeStamp", "<timeStampWithoutZone>");

		lXMLData = generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderObjects)) +
				"<MessageBody>" +
				"<ClockOutID>" + lDeviceID + "</ClockOutID>" +
				"<WhenOccurred>" + AlmezoDateTime.generateTimeStampIntoUTC() + "</WhenOccurred>" +
				((inRuleContext != null && inRuleContext.getRuleID() != null && !inRuleContext.getRuleID().equals(""))? "<ByRuleID>" + inRuleContext.getRuleID() + "</ByRuleID>": "") +
				"</MessageBody></Message>";

		return lXMLData;
	}

	public static String generateTimeClockIn(Job inJob, RuleContext inRuleContext)
	{
		return generateTimeClockIn(inJob, inRuleContext, null);
	}

	/**
	 * Maps a Job onto the flat clock-in builder. A task that has a task ID sends that ID. A task
	 * without one sends its notes instead. A job sends its own ID, and any other object type
	 * leaves both values null. The job's external ID becomes ExternalID, and the shared device ID
	 * becomes ExternalArea.
	 */
	public static String generateTimeClockIn(Job inJob, RuleContext inRuleContext, String inTimeStamp)
	{
		String lJobTypeID = null, lJobNotes = null, lExternalID = inJob.getExternalID(), lJobObjectType = inJob.getJobObjectType(), lByRuleID = null;

		String lDeviceID = SharedInstance.getDeviceID();

		// equals is called on the object type, so getJobObjectType must not return null here.
		if(lJobObjectType.equals("task"))
		{
			if(inJob.getTaskID() != null && !inJob.getTaskID().equals(""))
			{
				lJobTypeID = inJob.getTaskID();
			}
			else
			{
				lJobNotes = inJob.getJobNotes();
			}
		}
		else if(lJobObjectType.equals("job"))
			lJobTypeID = inJob.getId();

		// An empty rule ID is handled the same as no rule, so the builder omits ByRuleID.
		if(inRuleContext != null && inRuleContext.getRuleID() != null && !inRuleContext.getRuleID().equals(""))
			lByRuleID = inRuleContext.getRuleID();

		return generateTimeClockIn(new UserContext(), lJobNotes, lJobTypeID, lJobObjectType, lExternalID, lDeviceID, lByRuleID, inTimeStamp);
	}

	/**
	 * Older entry point that fixes the object type to task, so the ID is treated as a task type
	 * ID.
	 */
	public static String generateTimeClockIn(UserContext inUserContext, String inJobNotes, String inTaskTypeID, String inExternalID, String inExternalArea, String inByRuleID)
	{
		return generateTimeClockIn(inUserContext, inJobNotes, inTaskTypeID, "task", inExternalID, inExternalArea, inByRuleID);
	}

	public static String generateTimeClockIn(UserContext inUserContext, String inJobNotes, String inJobID, String inJobObjectType, String inExternalID, String inExternalArea, String inByRuleID)
	{
		return generateTimeClockIn(inUserContext, inJobNotes, inJobID, inJobObjectType, inExternalID, inExternalArea, inByRuleID, null);
	}

	/**
	 * Builds the Timeclock/TimeClockIn envelope for the given user. A non-null inTimeStamp
	 * replaces the header TimeStamp placeholder directly. In that case the header carries the
	 * caller's value, and the queue step has nothing to substitute there.
	 */
	public static String generateTimeClockIn(UserContext inUserContext, String inJobNotes, String inJobID, String inJobObjectType, String inExternalID, String inExternalArea, String inByRuleID, String inTimeStamp)
	{
		String lTimeStamp = (inTimeStamp == null)? "<timeStampWithoutZone>": inTimeStamp;
		String lDeviceID = inUserContext.getDeviceId(), lXMLData;

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("MessageDomain", "Timeclock");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("MessageType", "TimeClockIn");
		lMessageHeaderMap.put("TimeStamp", lTimeStamp);

		String lJobTypeXML;

		// Chooses exactly one job element. A fake-task sends an empty TaskTypeID. A task sends
		// TaskTypeID, or JobNotes when it has no ID, or nothing when neither is present. Every
		// other type sends JobID. For example, a task with an empty ID and the notes Fence repair
		// yields <JobNotes>Fence repair</JobNotes>.
		if(inJobObjectType.equals("fake-task"))
		{
			lJobTypeXML = "<TaskTypeID></TaskTypeID>";
		} else {
			if(inJobObjectType.equals("task"))
			{
				if(inJobID != null && !inJobID.equals(""))
				{
					lJobTypeXML = "<TaskTypeID>" + inJobID + "</TaskTypeID>";
				}
				else
				{
					if(inJobNotes != null)
						lJobTypeXML = "<JobNotes>" + inJobNotes + "</JobNotes>";
					else
						lJobTypeXML = "";
				}
			} else {
				lJobTypeXML = "<JobID>" + inJobID + "</JobID>";
			}
		}

		// ExternalArea and ExternalID are written only as a pair, and only when both are non-null.
		// The job element always follows them.
		String lExternalSection =
				((inExternalArea != null && inExternalID != null)? "<ExternalArea>" + inExternalArea + "</ExternalArea><ExternalID>" + inExternalID + "</ExternalID>": "") +
						lJobTypeXML;

		// ByRuleID goes last, and only for a non-empty rule ID.
		String lMessageBody = lExternalSection +
				((inByRuleID != null && !inByRuleID.equals(""))? "<ByRuleID>" + inByRuleID + "</ByRuleID>": "");

		lXMLData = generateRESTHeader(inUserContext) +
				(getSerialNumber(inUserContext)) +
				"<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lMessageHeaderMap, inUserContext)) +
				"<MessageBody>" +
				lMessageBody +
				"</MessageBody></Message>";

		return lXMLData;
	}

	/**
	 * Clock-out for the primary user. The area is the shared device ID and the external ID comes
	 * from SharedInstance's current job, so a current job must be set or this throws. An empty
	 * rule ID is passed on as null.
	 */
	public static String generateTimeClockout(RuleContext inRuleContext, boolean inPremiumPay, String inExtras)
	{
		return generateTimeClockout(new UserContext(), SharedInstance.getDeviceID(), SharedInstance.getCurrentJob().getExternalID(), ((inRuleContext != null && inRuleContext.getRuleID() != null && !inRuleContext.getRuleID().equals(""))? inRuleContext.getRuleID(): null), inPremiumPay, inExtras);
	}

	/**
	 * Wraps the body from generateTimeClockoutPayload in the standard envelope, using the
	 * context's credentials and header. The message type is TimeClockOut.
	 */
	public static String generateTimeClockout(UserContext inUserContext, String inExternalArea, String inExternalID, String inByRuleID, boolean inPremiumPay, String inExtras)
	{
		String lDeviceID = inUserContext.getDeviceId(), lXMLData;

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("MessageDomain", "Timeclock");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("MessageType", "TimeClockOut");
		lMessageHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		Job lCurrentJob = SharedInstance.getCurrentJob();

		String lMessageBody = generateTimeClockoutPayload(inExternalArea, inExternalID, inByRuleID, inPremiumPay, inExtras);

		lXMLData = generateRESTHeader(inUserContext) +
				(getSerialNumber(inUserContext)) +
				"<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lMessageHeaderMap, inUserContext)) +
				"<MessageBody>" +
				lMessageBody +
				"</MessageBody></Message>";

		return lXMLData;
	}

	/**
	 * Builds only the clock-out body, so that generateCheckerStatusUpdate can embed the same
	 * elements. The order is: external pair, optional ByRuleID, PremiumPay as true or false, then
	 * inExtras appended verbatim. inExtras must therefore already be well-formed XML.
	 */
	public static String generateTimeClockoutPayload(String inExternalArea, String inExternalID, String inByRuleID, boolean inPremiumPay, String inExtras)
	{
		// Here a single non-null value is enough to emit both external elements, unlike the
		// clock-in body, which needs both values to be present.
		String lExternalSection =
				((inExternalArea != null || inExternalID != null)? "<ExternalArea>" + inExternalArea + "</ExternalArea><ExternalID>" + inExternalID + "</ExternalID>": "");

		String lMessageBody = lExternalSection +
				((inByRuleID != null && !inByRuleID.equals(""))? "<ByRuleID>" + inByRuleID + "</ByRuleID>": "") +
				"<PremiumPay>" + ((inPremiumPay)? "true": "false") + "</PremiumPay>" +
				((inExtras != null)? inExtras: "");

		return lMessageBody;
	}


	public static String generateChangeTaskMessage(Job inNewJob, RuleContext inRuleContext)
	{
		return generateChangeTaskMessage(inNewJob, inRuleContext, false);
	}

	/**
	 * Turns the new Job into builder arguments. The From ID is the current job's external ID and
	 * the To ID is the new job's external ID. For a job, its own ID replaces the task ID; for a
	 * task, the task ID is kept as read. This requires a current job in SharedInstance.
	 */
	public static String generateChangeTaskMessage(Job inNewJob, RuleContext inRuleContext, boolean isCompletingJob)
	{
		UserContext lUserContext = new UserContext();
		String lExternalIDFrom = SharedInstance.getCurrentJob().getExternalID(), lExternalIDTo = inNewJob.getExternalID(), lTaskID = inNewJob.getTaskID(), lJobNotes = inNewJob.getJobNotes(), lJobObjectType = inNewJob.getJobObjectType();

		if(lJobObjectType.equals("task"))
		{
			if(inNewJob.getTaskID() != null && !inNewJob.getTaskID().equals(""))
				lTaskID = inNewJob.getTaskID();
		}
		else if(lJobObjectType.equals("job"))
			lTaskID = inNewJob.getId();

		return generateChangeTaskMessage(lUserContext, lTaskID, lJobObjectType, lJobNotes, lExternalIDFrom, lExternalIDTo, inRuleContext, isCompletingJob);
	}

	/**
	 * Older entry point that fixes the object type to task.
	 */
	public static String generateChangeTaskMessage(UserContext inUserContext, String inTaskID, String inJobNotes, String inExternalIDFrom, String inExternalIDTo, RuleContext inRuleContext)
	{
		return generateChangeTaskMessage(inUserContext, inTaskID, "task", inJobNotes, inExternalIDFrom, inExternalIDTo, inRuleContext);
	}

	public static String generateChangeTaskMessage(UserContext inUserContext, String inJobID, String inJobObjectType, String inJobNotes, String inExternalIDFrom, String inExternalIDTo, RuleContext inRuleContext)
	{
		return generateChangeTaskMessage(inUserContext, inJobID, inJobObjectType, inJobNotes, inExternalIDFrom, inExternalIDTo, inRuleContext, false);
	}

	/**
	 * Builds Timeclock/ChangeTask. A job target sends JobIDTo together with a CompleteJob flag.
	 * Any other type sends TaskTypeID, or JobNotes when the ID is null or empty. Both
	 * ExternalAreaTo and ExternalAreaFrom carry the sending context's device ID.
	 */
	public static String generateChangeTaskMessage(UserContext inUserContext, String inJobID, String inJobObjectType, String inJobNotes, String inExternalIDFrom, String inExternalIDTo, RuleContext inRuleContext, boolean isCompletingJob)
	{
		String lDeviceID = inUserContext.getDeviceId(), lXMLData;

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("MessageDomain", "Timeclock");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("MessageType", "ChangeTask");
		lMessageHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		String lTaskOrJobXML;
		if(inJobObjectType.equals("job"))
		{
			lTaskOrJobXML = "<JobIDTo>" + inJobID + "</JobIDTo>";
			lTaskOrJobXML += "<CompleteJob>" + ((isCompletingJob)? "true": "false") + "</CompleteJob>";
		}
		else
		{
			if(inJobID != null && !inJobID.equals(""))
				lTaskOrJobXML = "<TaskTypeID>" + inJobID + "</TaskTypeID>";
			else
			{
				lTaskOrJobXML = "<JobNotes>" + inJobNotes + "</JobNotes>";
			}
		}

		String lMessageBody;

		// Elements are written in this order: the To pair, then the job or task element, then the
		// From pair, then an optional ByRuleID.
		lMessageBody =
				"<ExternalAreaTo>" + lDeviceID + "</ExternalAreaTo><ExternalIDTo>" + inExternalIDTo + "</ExternalIDTo>" +
						lTaskOrJobXML +
						"<ExternalAreaFrom>" + lDeviceID + "</ExternalAreaFrom><ExternalIDFrom>" + inExternalIDFrom + "</ExternalIDFrom>" +
						((inRuleContext != null && inRuleContext.getRuleID() != null && !inRuleContext.getRuleID().equals(""))? "<ByRuleID>" + inRuleContext.getRuleID() + "</ByRuleID>": "");

		lXMLData = generateRESTHeader(inUserContext) +
				(getSerialNumber(inUserContext)) +
				"<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lMessageHeaderMap, inUserContext)) +
				"<MessageBody>" +
				lMessageBody +
				"</MessageBody></Message>";

		return lXMLData;
	}


	public static String generateEndBreakRequest()
	{
		return generateEndBreakRequest(false, null);
	}

	/**
	 * Reads the break ID, the break external ID and the job external ID from the current job. A
	 * null break ID defaults to 1 here, and the builder applies the same default again. The break
	 * external ID is sent as ExternalRef.
	 */
	public static String generateEndBreakRequest(boolean inPremiumPay, String inExtras)
	{
		Job lCurrentJob = SharedInstance.getCurrentJob();

		String lBreakExternalID = lCurrentJob.getBreakID(), lTimesheetExternalID = lCurrentJob.getBreakExternalID(), lExternalID = lCurrentJob.getExternalID(), lDeviceID = SharedInstance.getDeviceID();
		lBreakExternalID = (lBreakExternalID != null)? lBreakExternalID: "1";
		UserContext userContext = new UserContext();
		return generateEndBreakRequest(userContext, inPremiumPay, lBreakExternalID, lTimesheetExternalID, lExternalID, lDeviceID, inExtras);
	}

	public static String generateEndBreakRequest(UserContext inUserContext, boolean inPremiumPay, String inBreakExternalID, String inTimesheetExternalID, String inExternalID, String inExternalArea)
	{
		return generateEndBreakRequest(inUserContext, inPremiumPay, inBreakExternalID, inTimesheetExternalID, inExternalID, inExternalArea, null);
	}

	/**
	 * Builds Timeclock/EndBreak. Its header map adds MessageVersion, SourceType and destination
	 * fields to the usual ones. This method writes the MessageBody tags itself, so the body is
	 * appended to the envelope without another wrapper.
	 */
	public static String generateEndBreakRequest(UserContext inUserContext, boolean inPremiumPay, String inBreakExternalID, String inTimesheetExternalID, String inExternalID, String inExternalArea, String inExtras)
	{
		String lDeviceID = inUserContext.getDeviceId(), lXMLData;

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");
		lMessageHeaderMap.put("MessageVersion", "0.0.1");
		lMessageHeaderMap.put("MessageType", "EndBreak");
		lMessageHeaderMap.put("MessageDomain", "Timeclock");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("SourceType", "FieldDevice");
		lMessageHeaderMap.put("DestinationType", "Server");
		lMessageHeaderMap.put("DestinationID", "Server");

		String lMessageBody;

		lMessageBody = "<MessageBody>";
		if(inBreakExternalID != null)
			lMessageBody += "<BreakID>" + inBreakExternalID + "</BreakID>";
		else
			lMessageBody += "<BreakID>1</BreakID>";

		// The external block is sent when any of the three values is non-null. Its ExternalArea
		// element is filled from the context's device ID.
		if(inTimesheetExternalID != null || inExternalID != null || inExternalArea != null)
		{
			lMessageBody += "<ExternalRef>" + inTimesheetExternalID + "</ExternalRef>" +
					"<ExternalID>" + inExternalID + "</ExternalID>" +
					"<ExternalArea>" + lDeviceID + "</ExternalArea>";
		}

		lMessageBody += "<PremiumPay>" + ((inPremiumPay)? "true": "false") + "</PremiumPay>" +
				((inExtras != null)? inExtras: "");

		lMessageBody += "</MessageBody>";

		lXMLData = generateRESTHeader(inUserContext) +
				(getSerialNumber(inUserContext)) +
				"<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lMessageHeaderMap, inUserContext)) +
				lMessageBody +
				"</Message>";

		return lXMLData;
	}

	/**
	 * The break type becomes the message type, and StartBreak is used when it is null. The area is
	 * the device ID of a new default UserContext, and the external ID comes from the current job.
	 */
	public static String generateTakeBreakRequest(String inBreakExternalID, String inBreakType, boolean inPremiumPay, String inTimesheetExternalID, String inExtras)
	{
		Job lCurrentJob = SharedInstance.getCurrentJob();

		UserContext lUserContext;
		String lDeviceID, lExternalID, lMessageType;

		lUserContext = new UserContext();
		lDeviceID = lUserContext.getDeviceId();
		lExternalID = lCurrentJob.getExternalID();
		lMessageType = (inBreakType != null)? inBreakType: "StartBreak";

		return generateTakeBreakRequest(lUserContext, inBreakExternalID, lMessageType, inPremiumPay, inTimesheetExternalID, lExternalID, lDeviceID, inExtras);
	}

	public static String generateTakeBreakRequest(UserContext inUserContext, String inBreakExternalID, String inBreakType, boolean inPremiumPay, String inTimesheetExternalID, String inExternalID, String inExternalArea)
	{
		return generateTakeBreakRequest(inUserContext, inBreakExternalID, inBreakType, inPremiumPay, inTimesheetExternalID, inExternalID, inExternalArea, null);
	}

	/**
	 * Builds a break message whose MessageType is inBreakType, or StartBreak when that is null.
	 * Unlike EndBreak, the ExternalRef, ExternalID and ExternalArea elements are always written,
	 * whatever their values. BreakID falls back to 1.
	 */
	public static String generateTakeBreakRequest(UserContext inUserContext, String inBreakExternalID, String inBreakType, boolean inPremiumPay, String inTimesheetExternalID, String inExternalID, String inExternalArea, String inExtras)
	{
		String lDeviceID = inUserContext.getDeviceId(), lXMLData;

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");
		lMessageHeaderMap.put("MessageVersion", "0.0.1");
		lMessageHeaderMap.put("MessageType", (inBreakType != null)? inBreakType: "StartBreak");
		lMessageHeaderMap.put("MessageDomain", "Timeclock");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("SourceType", "FieldDevice");
		lMessageHeaderMap.put("DestinationType", "Server");
		lMessageHeaderMap.put("DestinationID", "Server");

		String lMessageBody;

		lMessageBody = "<MessageBody>";
		if(inBreakExternalID != null)
			lMessageBody += "<BreakID>" + inBreakExternalID + "</BreakID>";
		else
			lMessageBody += "<BreakID>1</BreakID>";

		lMessageBody += "<ExternalRef>" + inTimesheetExternalID + "</ExternalRef>" +
				"<ExternalID>" + inExternalID + "</ExternalID>" +
				"<ExternalArea>" + inExternalArea + "</ExternalArea>";

		lMessageBody += "<PremiumPay>" + ((inPremiumPay)? "true": "false") + "</PremiumPay>" +
				((inExtras != null)? inExtras: "");

		lMessageBody += "</MessageBody>";

		lXMLData = generateRESTHeader(inUserContext) +
				(getSerialNumber(inUserContext)) +
				"<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lMessageHeaderMap, inUserContext)) +
				lMessageBody +
				"</Message>";

		return lXMLData;
	}

	/**
	 * Sends a push-notification token as System/NotificationToken. The token sits in a
	 * NotificationToken element directly under Message, with no MessageBody wrapper.
	 */
	public static String generateCloudMessagingTokenUpdate(String inCloudMessagingToken)
	{
		String lXMLData, lDeviceID = SharedInstance.getDeviceID();

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("MessageDomain", "System");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("MessageType", "NotificationToken");
		lMessageHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		String lMessageBody =
				"<Token>" + inCloudMessagingToken + "</Token>";

		lXMLData = generateRESTHeader() + (getSerialNumber()) +
				"<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lMessageHeaderMap)) +
				"<NotificationToken>" +
				lMessageBody +
				"</NotificationToken>" +
				"</Message>";

		return lXMLData;
	}

	/**
	 * Builds System/SafetyEmail. The recipient and text are inserted as given under a SafetyEmail
	 * element directly below Message, so the caller must supply XML-safe text.
	 */
	public static String generateSafetyEmail(String inSafetyEmailRecipientEmailAddress, String inSafetyEmailText)
	{
		String lXMLData, lDeviceID = SharedInstance.getDeviceID();

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("MessageDomain", "System");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("MessageType", "SafetyEmail");
		lMessageHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		int lBatteryPercentage = (int)SharedInstance.getCurrentBatteryPercentage();

		String lEmailRecipientXML = "<EmailTo>" + inSafetyEmailRecipientEmailAddress + "</EmailTo>";
		String lBatteryEmailBody = "<EmailBody>" + inSafetyEmailText + "</EmailBody>";

		lXMLData = generateRESTHeader() + (getSerialNumber()) +
				"<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lMessageHeaderMap)) +
				"<SafetyEmail>" +
				lEmailRecipientXML +
				lBatteryEmailBody +
				"</SafetyEmail>" +
				"</Message>";

		return lXMLData;
	}

	/**
	 * Reports the battery level after an int cast; for a fractional reading such as 87.9 this
	 * truncates to 87. Requested holds inDate converted to UTC, or the current UTC time when
	 * inDate is null.
	 */
	public static String generateBatteryPercentage(Date inDate)
	{
		String lXMLData, lTimeStamp = (inDate != null)? AlmezoDateTime.generateTimeStampIntoUTC(inDate): AlmezoDateTime.generateTimeStampIntoUTC(), lDeviceID = SharedInstance.getDeviceID();

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("MessageDomain", "Session");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("MessageType", "BatteryPercentage");
		lMessageHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		int lBatteryPercentage = (int)SharedInstance.getCurrentBatteryPercentage();

		String lBatteryPercentageXML = "<Percentage>" + lBatteryPercentage + "</Percentage>";
		String lBatteryRequestedWhenXML = "<Requested>" + lTimeStamp + "</Requested>";

		lXMLData = generateRESTHeader() + (getSerialNumber()) +
				"<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lMessageHeaderMap)) +
				"<BatteryPercentage>" +
				lBatteryPercentageXML +
				lBatteryRequestedWhenXML +
				"</BatteryPercentage>" +
				"</Message>";

		return lXMLData;
	}

	/**
	 * A null context is replaced by one built from the shared device ID and password. Accept is
	 * written from the boolean as true or false, and Reason is inserted even when it is null.
	 */
	public static String generateTimesheetSignoff(String inTimesheetID, boolean inUserWhoClockedInSignedOff, String inClockedOffReason, UserContext inUserContext)
	{
		if(inUserContext == null)
			inUserContext = new UserContext(SharedInstance.getDeviceID(), SharedInstance.getPassword());

		String lXMLData, lDeviceID = inUserContext.getDeviceId();

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("MessageDomain", "Session");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("MessageType", "TimesheetSignoff");
		lMessageHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		String lTimesheetXML, lClockedOffReasonXML, lClockedOffWhoXML;

		lTimesheetXML = "<Timesheet>" + inTimesheetID + "</Timesheet>";
		lClockedOffReasonXML = "<Reason>" + inClockedOffReason + "</Reason>";
		lClockedOffWhoXML = "<Accept>" + inUserWhoClockedInSignedOff + "</Accept>";

		lXMLData = generateRESTHeader(inUserContext) + (getSerialNumber(inUserContext)) +
				"<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lMessageHeaderMap, inUserContext)) +
				"<TimesheetSignoff>" +
				lTimesheetXML +
				lClockedOffReasonXML +
				lClockedOffWhoXML +
				"</TimesheetSignoff>" +
				"</Message>";

		return lXMLData;
	}

	/**
	 * Sends TimesheetApproval as the default context's user. Status is Approved or Rejected,
	 * DeviceID is filled from inRejectDeviceID, and Reason is included only when the notes are
	 * non-empty.
	 */
	public static String generateTimesheetApprove(String inTimesheetID, boolean inTimesheetApproved, String inRejectReasonNotes, String inRejectDeviceID)
	{
		UserContext lUserContext;
		String lXMLData, lDeviceID;

		lUserContext = new UserContext();
		lDeviceID = lUserContext.getDeviceId();

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("MessageDomain", "Session");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("MessageType", "TimesheetApproval");
		lMessageHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		String lTimesheetXML, lStatusXML, lRejectReasonNotesXML, lRejectDeviceIDXML;

		lTimesheetXML = "<Timesheet>" + inTimesheetID + "</Timesheet>";
		lRejectDeviceIDXML = "<DeviceID>" + inRejectDeviceID + "</DeviceID>";
		lStatusXML = "<Status>" + ((inTimesheetApproved)? "Approved": "Rejected") + "</Status>";
		lRejectReasonNotesXML = ((inRejectReasonNotes != null && !inRejectReasonNotes.equals(""))? "<Reason>" + inRejectReasonNotes + "</Reason>": "");

		lXMLData = generateRESTHeader(lUserContext) + (getSerialNumber(lUserContext)) +
				"<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lMessageHeaderMap, lUserContext)) +
				"<TimesheetApproval>" +
				lTimesheetXML +
				lRejectDeviceIDXML +
				lStatusXML +
				lRejectReasonNotesXML +
				"</TimesheetApproval>" +
				"</Message>";

		return lXMLData;
	}

	/**
	 * Start and End are both stamped with the current UTC time. IncludeDate adds the same moment
	 * only for review requests, and SendOldTimesheets is always true.
	 */
	public static String generateTimesheetRequest(UserContext inUserContext, boolean inIsToBeTimesheetReview)
	{
		if(inUserContext == null)
			inUserContext = new UserContext(SharedInstance.getDeviceID(), SharedInstance.getPassword());

		String lXMLData, lDeviceID = inUserContext.getDeviceId();

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("MessageDomain", "Session");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("MessageType", "Timesheet");
		lMessageHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		String lStartXML, lEndXML, lTimestampXML, lSendOldXML;

		lStartXML = "<Start>" + AlmezoDateTime.generateTimeStampIntoUTC() + "</Start>";
		lEndXML = "<End>" + AlmezoDateTime.generateTimeStampIntoUTC() + "</End>";
		lSendOldXML = "<SendOldTimesheets>true</SendOldTimesheets>";
		lTimestampXML = (inIsToBeTimesheetReview)? "<IncludeDate>" + AlmezoDateTime.generateTimeStampIntoUTC() + "</IncludeDate>": "";

		lXMLData = generateRESTHeader(inUserContext) + (getSerialNumber(inUserContext)) +
				"<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lMessageHeaderMap, inUserContext)) +
				"<Timesheet>" +
				lStartXML +
				lEndXML +
				lTimestampXML +
				lSendOldXML +
				"</Timesheet>" +
				"</Message>";

		return lXMLData;
	}

	public static String generateTrackingSettingsRequest()
	{
		String lXMLData, lDeviceID = SharedInstance.getDeviceID();

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("MessageDomain", "System");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("MessageType", "TrackingSettings");
		lMessageHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		String lWhenToTrackXML, lWhenLastUpdatedXML;

		// A tracking type of -1 is sent as 3; any other value is sent unchanged.
		lWhenToTrackXML = "<WhenToTrack>" + ((SharedInstance.getTrackingType().intValue() == -1)? 3: SharedInstance.getTrackingType().intValue()) + "</WhenToTrack>";
		lWhenLastUpdatedXML = "<WhenLastUpdated>" + AlmezoDateTime.generateTimeStampIntoUTC() + "</WhenLastUpdated>";

		lXMLData = generateRESTHeader() + (getSerialNumber()) +
				"<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lMessageHeaderMap)) +
				"<TrackingSettings>" +
				lWhenToTrackXML +
				lWhenLastUpdatedXML +
				"</TrackingSettings>" +
				"</Message>";

		return lXMLData;
	}

	/**
	 * TimeSync sets no TimeStamp header entry. The interval placeholder inside the serial number
	 * is replaced here, immediately, so the serial carries the build time rather than the queue
	 * time.
	 */
	public static String generateTimeSyncRequest()
	{
		String lXMLData, lDeviceID = SharedInstance.getDeviceID();

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("MessageDomain", "System");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("MessageType", "TimeSync");

		String lTimeSentXML;

		lTimeSentXML = "<TimeSent>" + AlmezoDateTime.generateTimeStampIntoUTC() + "</TimeSent>";

		lXMLData = generateRESTHeader() + (getSerialNumber()) +
				"<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lMessageHeaderMap)) +
				"<TimeSync>" +
				lTimeSentXML +
				"</TimeSync>" +
				"</Message>";

		lXMLData = lXMLData.replace("<timeStampIntervalSince1970>", AlmezoDateTime.generateTimeStampInterval());
		return lXMLData;
	}

	/**
	 * Uses the primary user's credentials from SharedInstance.
	 */
	public static String generateRESTHeader()
	{
		return generateRESTHeader(new UserContext(SharedInstance.getDeviceID(), SharedInstance.getPassword()));
	}

	/**
	 * Frames the device ID and password with NUL characters; for example, device D1 and password P
	 * give \0D1\0P\0. The queue methods match stored rows by the encoded form of this prefix with
	 * LIKE, so changing the framing changes which rows they find.
	 */
	public static String generateRESTHeader(UserContext inUserContext)
	{
		return "\0" + inUserContext.getDeviceId() + "\0" + inUserContext.getPassword() + "\0";
	}

	public static String getSerialNumber()
	{
		return getSerialNumber(new UserContext(SharedInstance.getDeviceID(), SharedInstance.getPassword()));
	}

	/**
	 * Yields the device ID, a dash, the interval placeholder, a literal 1 and a closing NUL. Once
	 * the placeholder becomes an interval N, device D1 yields D1-N1.
	 */
	public static String getSerialNumber(UserContext inUserContext)
	{
		return inUserContext.getDeviceId() + "-<timeStampIntervalSince1970>" + 1 + "\0";
	}

	/**
	 * Builds the body of a Logon message. It lists the version the device holds for each lookup
	 * table, then software, hardware and carrier details. The result is embedded by
	 * generateLogonRequest.
	 */
	public static String getTableVersions(UserContext inUserContext)
	{
		String lDeviceSoftwareVersion, lDeviceSoftwareBuild;

		String lSoftwareFlavor = "American Pacific";
		String lSoftwareProduct = "TimeCard";

		HashMap<String,String> lVersionsMap = SharedInstance.getSoftwareVersion();
		lDeviceSoftwareVersion = lVersionsMap.get("versionName");
		lDeviceSoftwareBuild = lVersionsMap.get("versionCode");


		ArrayList<String> lTableList = new ArrayList<String>();

		String lTableVersionSection;

		// Checker users keep their versions in CheckerTableVersions, one row per device ID.
		// Without a row, all seven tables fall back to one fixed early default version.
		if(Tools.isCheckerUser(inUserContext.getDeviceId()))
		{
			HashMap<String, String> lTableVersionMap = new HashMap<String, String>();
			String lSQL = "SELECT * FROM CheckerTableVersions WHERE deviceID = ?";
			Cursor lCursor = new Cursor(SharedInstance.getDb().rawQuery(lSQL, new String[] { String.valueOf(inUserContext.getDeviceId()) }));
			lCursor.moveToFirst();
			if(lCursor.getCount() > 0)
			{
				lTableVersionMap.put("JobTypeTable", lCursor.getString(lCursor.getColumnIndex("JobTypeTable")));
				lTableVersionMap.put("AttributeTypeTable", lCursor.getString(lCursor.getColumnIndex("AttributeTypeTable")));
				lTableVersionMap.put("RuleTable", lCursor.getString(lCursor.getColumnIndex("RuleTable")));
				lTableVersionMap.put("GeofenceTable", lCursor.getString(lCursor.getColumnIndex("GeofenceTable")));
				lTableVersionMap.put("OnHoldReasonTable", lCursor.getString(lCursor.getColumnIndex("OnHoldReasonTable")));
				lTableVersionMap.put("MealBreakTable", lCursor.getString(lCursor.getColumnIndex("MealBreakTable")));
				lTableVersionMap.put("SimpleRosterTable", lCursor.getString(lCursor.getColumnIndex("SimpleRosterTable")));
			} else {
				lTableVersionMap.put("JobTypeTable", "2001-01-01 00:00:01");
				lTableVersionMap.put("AttributeTypeTable", "2001-01-01 00:00:01");
				lTableVersionMap.put("RuleTable", "2001-01-01 00:00:01");
				lTableVersionMap.put("GeofenceTable", "2001-01-01 00:00:01");
				lTableVersionMap.put("OnHoldReasonTable", "2001-01-01 00:00:01");
				lTableVersionMap.put("MealBreakTable", "2001-01-01 00:00:01");
				lTableVersionMap.put("SimpleRosterTable", "2001-01-01 00:00:01");
			}
			lCursor.close();

			lTableVersionSection = "<MessageBody><TableVersions>";

			// HashMap iteration order is unspecified, so these TableVersion elements may not
			// follow the insertion order above.
			for(String lTableName : lTableVersionMap.keySet())
			{
				lTableVersionSection = lTableVersionSection + "<TableVersion>" +
						"<Name>" + lTableName + "</Name>" +
						"<Version>" + lTableVersionMap.get(lTableName) + "</Version>" +
						"</TableVersion>";
			}
		} else {
			// For other users the list order sets the element order. Each version is looked up in
			// SharedInstance's table-version map, and a table missing from that map yields a null
			// lookup.
			lTableList.add("JobTypeTable");
			lTableList.add("PTOInfoTable");
			lTableList.add("TeamTable");
			lTableList.add("ConfigTable");
			lTableList.add("OnHoldReasonTable");
			lTableList.add("ResourceGroupTable");
			lTableList.add("ResourceTable");
			lTableList.add("AttributeTypeTable");
			lTableList.add("GeofenceTable");
			lTableList.add("RuleTable");
			lTableList.add("LBSControlTable");
			lTableList.add("ResellerAppConfigTable");
			lTableList.add("CustomLabelTable");
			lTableList.add("TimesheetRestrictedTaskTable");
			lTableList.add("MealBreakTable");
			lTableList.add("SimpleRosterTable");
			lTableList.add("PremiumPayQuestionsTable");

			// The literal username contains _admin, so this condition holds and
			// TimesheetHistoryTable is always appended.
			String lUsername = "ATC_Admin";
			if(lUsername.toLowerCase().contains("_admin"))
			{
				lTableList.add("TimesheetHistoryTable");
			}

			lTableVersionSection = "<MessageBody><TableVersions>";

			for(int lTable=0; lTable<lTableList.size(); lTable++)
			{
				String lTableVersion = SharedInstance.getTableVersions().get(lTableList.get(lTable));
				lTableVersionSection = lTableVersionSection + "<TableVersion>" +
						"<Name>" + lTableList.get(lTable) + "</Name>" +
						"<Version>" + lTableVersion + "</Version>" +
						"</TableVersion>";
			}
		}

		// Any exception from the operator lookup, including a missing telephony service, is
		// ignored, and Carrier stays Unknown.
		TelephonyManager lTelephonyManager = (TelephonyManager) SharedInstance.getCurrentContext().getSystemService(Context.TELEPHONY_SERVICE);
		String lCarrier = "Unknown";
		try {
			lCarrier = lTelephonyManager.getNetworkOperatorName();
		} catch(Exception e) {
		}

		int lScreenWidth = SharedInstance.getScreenWidth();
		int lScreenHeight = SharedInstance.getScreenHeight();
		// Screen size is sent only when both dimensions are known; -1 in either one omits both
		// elements.
		String lScreenOptionalXML = ((lScreenWidth != -1 && lScreenHeight != -1)? "<ScreenWidth>" + lScreenWidth + "</ScreenWidth><ScreenHeight>" + lScreenHeight + "</ScreenHeight>": "");

		// Build fields that are null or empty are reported as unknown, so the Make and Model
		// elements always have content.
		String lModel = (Build.MODEL != null && !Build.MODEL.equals(""))? Build.MODEL: "unknown";
		String lMake =  (Build.MANUFACTURER != null && !Build.MANUFACTURER.equals(""))? Build.MANUFACTURER: "unknown";

		lTableVersionSection +=
				"</TableVersions>" +
						"<SoftwareFlavor>" + lSoftwareFlavor + "</SoftwareFlavor>" +
						"<SoftwareProduct>" + lSoftwareProduct + "</SoftwareProduct>" +
						"<SoftwareVersion>" + lDeviceSoftwareVersion + " Android</SoftwareVersion>" +
						"<Make>" + lMake + "</Make>" +
						"<Model>" + lModel + "</Model>" +
						"<OS>Android</OS>" +
						lScreenOptionalXML +
						"<BuildNumber>" + lDeviceSoftwareBuild + "</BuildNumber>" +
						"<GPSEnabled>true</GPSEnabled>" +
						"<Carrier>" + lCarrier  + "</Carrier>" +
						"</MessageBody>";

		// The logged section contains only table versions and device details, never the credential
		// prefix.
		Log.v("Sending TableDownloadVersions:", lTableVersionSection);

		return lTableVersionSection;
	}

	public static String buildMessageHeaderFromMap(HashMap<String, String> inHeadersMap)
	{
		return buildMessageHeaderFromMap(inHeadersMap, null);
	}

	/**
	 * Writes each map entry as an element named by its key, in HashMap order. It then adds the
	 * device's Android ID and fixed Server destination elements. Keys and values are inserted
	 * unescaped, so they must already be valid XML.
	 */
	public static String buildMessageHeaderFromMap(HashMap<String, String> inHeadersMap, UserContext inUserContext)
	{
		String lMessageHeader = "<MessageHeader>";
		String lKey, lValue;

		for (Map.Entry<String, String> entry : inHeadersMap.entrySet())
		{
			lKey = entry.getKey();
			lValue = entry.getValue();
			lMessageHeader += "<" + lKey + ">" + lValue + "</" + lKey + ">";
		}

		String lDuid;
		try
		{
			// ANDROID_ID is read on every call. Any failure, such as a null current context,
			// yields an empty ID rather than an exception.
			lDuid = Settings.Secure.getString(SharedInstance.getCurrentContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch(Exception e)
		{
			lDuid = "";
		}
		// A checker context sends the ID in ownerDUID and other contexts use DUID. A null context
		// always takes the DUID form.
		boolean lIsChecker = (inUserContext != null && Tools.isCheckerUser(inUserContext.getDeviceId()));
		lMessageHeader += (lIsChecker? "<ownerDUID>" + lDuid + "</ownerDUID>": "<DUID>" + lDuid + "</DUID>") + "<DestinationType>Server</DestinationType><DestinationID>Server</DestinationID></MessageHeader>";

		return lMessageHeader;
	}

	public static String generateLogonRequest()
	{
		return generateLogonRequest(new UserContext(SharedInstance.getDeviceID(), SharedInstance.getPassword()));
	}

	/**
	 * The Logon body comes from getTableVersions, which queries the database and the telephony
	 * service, so building a logon message does that work as well.
	 */
	public static String generateLogonRequest(UserContext inUserContext)
	{
		String lXMLData, lDeviceID = inUserContext.getDeviceId();

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("MessageDomain", "Session");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("MessageType", "Logon");
		lMessageHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		lXMLData = generateRESTHeader(inUserContext) +
				(getSerialNumber(inUserContext)) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lMessageHeaderMap, inUserContext)) +
				"<Logon>" + (getTableVersions(inUserContext)) + "</Logon></Message>";



		return lXMLData;
	}

	/**
	 * Builds one PositionList message from the breadCrumbs table using LIMIT offset, count. With
	 * inNumberOfMessages 10 and inStartingID 20, rows 21 to 30 are read. It returns an empty
	 * string when there are no rows or when every row is filtered out.
	 */
	public static String generatePositionList(int inNumberOfMessages, int inStartingID)
	{
		String lXMLData = "", lSQL;

		lSQL = "SELECT * FROM breadCrumbs LIMIT " + inStartingID + ", " + inNumberOfMessages;
		Cursor lCursor = new Cursor(SharedInstance.getDb().rawQuery(lSQL, null));
		if(lCursor.getCount()>0)
		{
			String lDeviceID = SharedInstance.getDeviceID();

			HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
			lMessageHeaderMap.put("MessageDomain", "Session");
			lMessageHeaderMap.put("SourceType", "FieldDevice");
			lMessageHeaderMap.put("SourceID", lDeviceID);
			lMessageHeaderMap.put("MessageType", "PositionList");
			lMessageHeaderMap.put("MessageVersion", "0.0.1");
			lMessageHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

			lXMLData = generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
					(buildMessageHeaderFromMap(lMessageHeaderMap)) +
					"<MessageBody>" +
					"<PositionList><List>";

			lCursor.moveToFirst();
			// Counts filtered rows, so that a batch in which every row was filtered can be dropped
			// below.
			int lSkipCount=0;
			while(lCursor.isAfterLast() == false)
			{
				// Each kept row becomes one comma-separated line with these fields: timestamp, a
				// constant 1, Got Fix or No Fix (No Fix when speed or direction is -1), failed fix
				// count, bad fix count, uncertainty index, two zeros, latitude, longitude, speed,
				// direction, a constant 91, and distance.
				int lSpeed = lCursor.getInt(lCursor.getColumnIndex("speed"));
				// Rows whose timestamp is the text (null) are skipped, just like rows that are too
				// fast.
				if(!lCursor.getString(lCursor.getColumnIndex("timestamp")).equals("(null)") && lSpeed < 4474 /* Speed less than 100mph (4474cm/s) */)
				{
					// The pattern keeps six decimals, so 51.5 becomes 51.500000. The replace below
					// turns a locale's decimal comma into a dot, so the comma-separated line keeps
					// its field count.
					DecimalFormat locationDecimalFormatUsToInternationalPosition = new DecimalFormat("##.000000");
					String lLatitude = locationDecimalFormatUsToInternationalPosition.format(lCursor.getFloat(lCursor.getColumnIndex("latitude")));
					String lLongitude = locationDecimalFormatUsToInternationalPosition.format(lCursor.getFloat(lCursor.getColumnIndex("longitude")));

					lLatitude = lLatitude.replace(",", ".");
					lLongitude = lLongitude.replace(",", ".");

					// One comma separated line per breadcrumb
					lXMLData += lCursor.getString(lCursor.getColumnIndex("timestamp")) + "," +
							"1" + "," +
							((lCursor.getFloat(lCursor.getColumnIndex("speed")) != -1 && lCursor.getFloat(lCursor.getColumnIndex("direction")) != -1)? "Got Fix": "No Fix") + "," +
							SharedInstance.getNumberFailedFixes() + ",".toString() +
							SharedInstance.getNumberBadFixes() + ",".toString() +
							GPSAccuracy.generateHorizontalUncertaintyIndex(lCursor.getFloat(lCursor.getColumnIndex("horizontalUncertainty"))) + "," +
							"0" + "," +
							"0" + "," +
							lLatitude + "," +
							lLongitude + "," +
							(String.format("%.0f", lCursor.getFloat(lCursor.getColumnIndex("speed")))) + "," +
							(String.format("%.0f", lCursor.getFloat(lCursor.getColumnIndex("direction")))) + "," +
							"91" + "," +
							(String.format("%.0f", lCursor.getFloat(lCursor.getColumnIndex("distance")))) +
							"\n";
				}
				else
					lSkipCount++;

				lCursor.moveToNext();
			}

			// Reset fix counters
			SharedInstance.setNumberBadFixes(0);
			// Both shared counters are cleared whenever rows were read, even if every row was
			// skipped, so the next message counts from zero.
			SharedInstance.setNumberFailedFixes(0);

			// When every row was skipped, the partial XML is discarded and the caller receives an
			// empty string.
			if(lSkipCount == lCursor.getCount())
				lXMLData = "";
			else
				lXMLData += "</List></PositionList></MessageBody></Message>";
		}
		lCursor.close();

		return lXMLData;
	}

	/**
	 * Builds Job/NewFieldJob and, as side effects, records the ExternalIDs link, makes inNewJob
	 * the current job, and updates SavedState. A null job sends an empty job request and writes
	 * nothing.
	 */
	public static String generateNewFieldJobRequest(Job inNewJob)
	{
		String lXMLData, lDeviceID = SharedInstance.getDeviceID();

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("MessageDomain", "Job");
		lMessageHeaderMap.put("SourceType", "FieldDevice");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("MessageType", "NewFieldJob");
		lMessageHeaderMap.put("MessageVersion", "0.0.1");
		lMessageHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		if(inNewJob != null)
		{
			// A job that already has an external ID keeps it. The body carries its notes, plus its
			// task ID when one is set.
			if(inNewJob.getExternalID() != null)
			{
				if(inNewJob.getTaskID() != null && (inNewJob.getTaskID() != ""))
				{
					updateExternalIdLink(inNewJob.getExternalID(), "Job", inNewJob.getJobNotes(), inNewJob.getTaskID());
					lXMLData = generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
							(buildMessageHeaderFromMap(lMessageHeaderMap)) +
							"<MessageBody><Job>" +
							"<JobNotes>" + inNewJob.getJobNotes() + "</JobNotes>" +
							"<Customer><Name>TimeCard</Name><AdditionalData /></Customer>" +
							"<AssignToMe>true</AssignToMe>" +
							"<TaskTypeID>" + inNewJob.getTaskID() + "</TaskTypeID>";
				}
				else
				{
					updateExternalIdLink(inNewJob.getExternalID(), "Job", inNewJob.getJobNotes(), null);
					lXMLData = generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
							(buildMessageHeaderFromMap(lMessageHeaderMap)) +
							"<MessageBody><Job>" +
							"<JobNotes>" + inNewJob.getJobNotes() + "</JobNotes>" +
							"<Customer><Name>TimeCard</Name></Customer>" +
							"<AssignToMe>true</AssignToMe>";
				}
			}
			else
			{
				// A job without an external ID receives a new time-based one, and inNewJob itself
				// is changed.
				inNewJob.setExternalID(generateExternalID());

				String lSQL = "SELECT 1 FROM JobJTLETable WHERE jtleID = ? AND jtlID != '__INVALID'";
				// The task counts as linked when JobJTLETable has a row for it with a jtlID other
				// than __INVALID.
				boolean lIsLinked = (new Cursor(SharedInstance.getDb().rawQuery(lSQL, new String[] { String.valueOf(inNewJob.getTaskID()) }))).getCount() > 0;

				if(lIsLinked)
				{
					// For a linked task, the notes become the linked description, a comma and a
					// space, then the job type description; for example, Site A and Painting give
					// Site A, Painting. These notes are stored in the link but are not sent in
					// this branch.
					lSQL = "SELECT JobJTLTable.description AS jtlDesc, JobTypeTable.description AS jobDesc FROM JobJTLETable LEFT JOIN JobJTLTable ON JobJTLETable.jtlID = JobJTLTable.jtlID LEFT JOIN JobTypeTable ON jtleID = jobTypeID WHERE jtleID = ?";
					Cursor lCursor = new Cursor(SharedInstance.getDb().rawQuery(lSQL, new String[] { String.valueOf(inNewJob.getTaskID()) }));
					lCursor.moveToFirst();

					String lJobJTLDescription = lCursor.getString(lCursor.getColumnIndex("jtlDesc"));
					String lJobDescription = lCursor.getString(lCursor.getColumnIndex("jobDesc"));
					inNewJob.setJobNotes(lJobJTLDescription + ", " + lJobDescription);

					lCursor.close();

					updateExternalIdLink(inNewJob.getExternalID(), "Job", inNewJob.getJobNotes(), inNewJob.getTaskID());
					lXMLData = generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" + (buildMessageHeaderFromMap(lMessageHeaderMap)) + "<MessageBody>" +
							"<Job>" +
							"<TaskTypeID>" + inNewJob.getTaskID() + "</TaskTypeID>" +
							"<Customer><Name>TimeCard</Name><AdditionalData /></Customer>" +
							"<AssignToMe>true</AssignToMe>";
				}
				else
				{
					// Unlinked jobs take their notes from JobTypeTable by the job's own ID, which
					// is also sent as TaskTypeID. The type row must exist, because the first row
					// is read without a count check.
					lSQL = "SELECT description FROM JobTypeTable WHERE jobTypeID = ?";
					Cursor lCursor = new Cursor(SharedInstance.getDb().rawQuery(lSQL, new String[] { String.valueOf(inNewJob.getId()) }));
					lCursor.moveToFirst();
					inNewJob.setJobNotes(lCursor.getString(lCursor.getColumnIndex("description")));
					lCursor.close();

					updateExternalIdLink(inNewJob.getExternalID(), "Job", inNewJob.getJobNotes(), null);
					lXMLData = generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
							(buildMessageHeaderFromMap(lMessageHeaderMap)) +
							"<MessageBody><Job>" +
							"<JobNotes>" + inNewJob.getJobNotes() + "</JobNotes>" +
							"<Customer><Name>TimeCard</Name><AdditionalData /></Customer>" +
							"<AssignToMe>true</AssignToMe>" +
							"<TaskTypeID>" + inNewJob.getId() + "</TaskTypeID>";
				}
			}

			// Every path for a non-null job closes the Job element the same way: the external ID,
			// then this device as ExternalArea.
			lXMLData = lXMLData + "<ExternalID>" + inNewJob.getExternalID() + "</ExternalID>" +
					"<ExternalArea>" + lDeviceID + "</ExternalArea></Job></MessageBody></Message>";

			SharedInstance.setCurrentJob(inNewJob);
			Job lCurrentJob = SharedInstance.getCurrentJob();

			// Start and break times are stored as UTC strings, and an unset start time is stored
			// as empty.
			String lJobStartTimeDatabaseString = (lCurrentJob.getJobStartTime() != null) ? AlmezoDateTime.generateTimeStampIntoUTC(lCurrentJob.getJobStartTime()) : "";
			String lBreakStartTimeString = (lCurrentJob.getBreakStartTime() != null) ? AlmezoDateTime.generateTimeStampIntoUTC(lCurrentJob.getBreakStartTime()) : "";
			lBreakStartTimeString = (lBreakStartTimeString.equals("") ? AlmezoDateTime.generateTimeStampIntoUTC(lCurrentJob.getBreakStartTime()) : lBreakStartTimeString);

			ArrayList<String> lTransactions = new ArrayList<String>();
			// The SavedState update has no WHERE clause, so it applies to every row of that table.
			// Each value goes through sqlQuote, so a null field is stored as the quoted text null.
			String lUpdateSavedState = "UPDATE SavedState SET saveStateTime = " + sqlQuote(new Date()) + ", active = " + ((lCurrentJob.isActive()) ? 1 : 0) +
					", jobObjectType = " + sqlQuote(lCurrentJob.getJobObjectType()) + ", onBreak = " + ((lCurrentJob.isOnBreak()) ? 1 : 0) +
					", jobID = " + sqlQuote(lCurrentJob.getId()) + ", taskID = " + sqlQuote(lCurrentJob.getTaskID()) + ", jobNotes = " + sqlQuote(lCurrentJob.getJobNotes()) +
					", jobResponseID = " + sqlQuote(lCurrentJob.getJobResponseID()) + ", jobExternalID = " + sqlQuote(lCurrentJob.getExternalID()) +
					", breakID = " + sqlQuote(lCurrentJob.getBreakID()) + ", breakNotes = " + sqlQuote(lCurrentJob.getBreakNotes()) +
					", jobStartTime = " + sqlQuote(lJobStartTimeDatabaseString) +
					", breakStartTime = " + sqlQuote(lBreakStartTimeString) +
					", breakTotalTime = " + lCurrentJob.getBreakTotalTime() + ", byRuleID = " + sqlQuote(lCurrentJob.getByRuleID());

			lTransactions.add(lUpdateSavedState);

			DatabaseManager lDatabaseManager = new DatabaseManager();
			lDatabaseManager.processTransactions(lTransactions);
		}
		else
		{
			lXMLData = generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
					(buildMessageHeaderFromMap(lMessageHeaderMap)) +
					"<MessageBody><Job>" +
					"<JobNotes></JobNotes>" +
					"<Customer><Name>TimeCard</Name><AdditionalData /></Customer>" +
					"<AssignToMe>true</AssignToMe></Job></MessageBody></Message>";
		}

		return lXMLData;
	}

	/**
	 * Answers a popup. The ID and result are sent unescaped under PopUp.
	 */
	public static String generatePopupResponseWithResult(String inPopupID, String inResult)
	{
		String lXMLData, lDeviceID = SharedInstance.getDeviceID();

		HashMap<String, String> lHeaderObjects = new HashMap<String, String>();
		lHeaderObjects.put("MessageDomain", "System");
		lHeaderObjects.put("SourceID", lDeviceID);
		lHeaderObjects.put("MessageType", "PopUp");
		lHeaderObjects.put("TimeStamp", "<timeStampWithoutZone>");

		lXMLData = generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderObjects)) +
				"<MessageBody><PopUp>" +
				"<ID>" + inPopupID + "</ID>" +
				"<Result>" + inResult + "</Result>" +
				"</PopUp></MessageBody></Message>";

		return lXMLData;
	}

	/**
	 * Uses the same PopUp message type as the popup response, but carries To and a Text that goes
	 * through Tools.encodeXML. ID and To are sent as given.
	 */
	public static String generateSendMessage(String inMessageID, String inMessageTo, String inMessageText)
	{
		String lXMLData, lDeviceID = SharedInstance.getDeviceID();

		HashMap<String, String> lHeaderObjects = new HashMap<String, String>();
		lHeaderObjects.put("MessageDomain", "System");
		lHeaderObjects.put("SourceID", lDeviceID);
		lHeaderObjects.put("MessageType", "PopUp");
		lHeaderObjects.put("TimeStamp", "<timeStampWithoutZone>");

		lXMLData = generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderObjects)) +
				"<MessageBody><PopUp>" +
				"<ID>" + inMessageID + "</ID>" +
				"<To>" + inMessageTo + "</To>" +
				"<Text>" + Tools.encodeXML(inMessageText) + "</Text>" +
				"</PopUp></MessageBody></Message>";

		return lXMLData;
	}

	public static String generateExternalID()
	{
		return generateExternalID(new Date());
	}

	public static String generateExternalID(Date inDate)
	{
		// The default format gives 14-digit IDs at one-second resolution.
		return generateExternalID(inDate, "yyyyMMddHHmmss");
	}

	public static String generateExternalID(Date inDate, String inFormatString)
	{
		return generateExternalID(inDate, inFormatString, true);
	}

	/**
	 * Shared state across calls: the last ID returned, and the formatted date it was derived from.
	 * Comparing against the seed detects a second call that falls within the same formatted
	 * second.
	 */
	private static	String	lastExternalID, lastExternalIDseed;

	/**
	 * Formats inDate. When the result equals the previous call's formatted date and the check is
	 * on, a letter suffix keeps the IDs distinct. For example, three calls that all format to S
	 * return S, then SA, then SB. The seed is updated even when the check is off.
	 */
	public static String generateExternalID(Date inDate, String inFormatString, boolean inCheckAndAvoidOverlap)
	{
		SimpleDateFormat lSimpleDateFormat = new SimpleDateFormat(inFormatString);
		String lResult = lSimpleDateFormat.format(inDate), lLastLastDate = lastExternalIDseed;
		lastExternalIDseed = lResult;

		if(lResult.equals(lLastLastDate) && inCheckAndAvoidOverlap)
		{
			// External ID overlap!

			char lNewChar = 'A';
			// the first overlap adds a letter (the seconds stay), a later one moves it on
			String lBase = lastExternalID;

			// The last character of the previous ID decides the suffix. A letter is advanced to
			// the next character and replaces itself. A digit means this is the first repeat, so A
			// is appended.
			char lLastChar = (lastExternalID.substring(lastExternalID.length() - 1, lastExternalID.length())).toCharArray()[0];
			if(Character.isLetter(lLastChar)) {
				lNewChar = (char)(lLastChar+1);
				lBase = lastExternalID.substring(0, lastExternalID.length() - 1);
			}

			// The overlap is reported to Crashlytics as a non-fatal exception and is not thrown.
			Crashlytics.logException(new Exception("ExternalID overlap! Altering " + lResult + " -> " + lBase + lNewChar));

			lResult = lBase + lNewChar;
		}

		lastExternalID = lResult;
		return lResult;
	}

	/**
	 * Obtain a string for job recall response, for reply to RecallRequest
	 * @param inJobID JobID to respond to
	 * @return	the string containing the response
	 */
	public static String generateJobRecallResponse(String inJobID)
	{
		// The result starts as Success and the new status as RECALL. The switch below adjusts both
		// according to the job's stored status.
		String lMessageType = "JobRecall", lRecallResult = "Success";
		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());

		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", AlmezoDateTime.generateTimeStampIntoUTC());

		History lHistory;
		JobStatus lStatus = JobStatus.RECALL;

		// find job in database
		DatabaseAssistant lDatabase = new DatabaseAssistant();
		// The job ID is quoted by sqlQuote before it is placed in the selection text.
		Cursor lJobCursor = lDatabase.query("JobTable", "jobID == " + sqlQuote(inJobID));

		if(lJobCursor.getCount() > 0 && lJobCursor.moveToFirst())
		{
			Job lJob = new Job(lJobCursor);

			// Completed, rejected, started, en route and on-hold jobs report that state but still
			// become RECALL. An accepted job reports Success. Any other status also reports
			// Success but marks the job MISSED.
			switch(lJob.getStatus())
			{
				case COMPLETED:
					lRecallResult = "Completed";
					break;

				case REJECT:
					lRecallResult = "Rejected";
					break;

				case ACCEPTED:
					break;

				case START:
				case ENROUTE:
				case ONHOLD:
					lRecallResult = "Started";
					break;

				default:
					lStatus = JobStatus.MISSED;
					break;
			}

			lJobCursor.close();
			lJob.setStatus(lStatus);

			// The job is saved with its new status and an old-job time. A history row with the
			// Recalled string is then inserted, its row ID stored, and the row saved.
			lJob.setWhenBecameOldJob(new Date());
			lJob.save();

			lHistory = new History();
			lHistory.setJobID(lJob.getId());
			lHistory.setMessage(SharedInstance.backgroundService.getString(R.string.Recalled));
			lHistory.setTimestamp(new Date());
			lHistory.setType(lStatus);
			lHistory.setInternalID(lDatabase.insertNewRow("history", lHistory.createContentValues()));

			lHistory.save();

			// When LBS control asks for recall updates, a location request tagged Recall with this
			// job ID is handed to the GPS thread.
			if(SharedInstance.getLBSControl().updateRecall())
			{
				Bundle lBundle = new Bundle();
				lBundle.putString("LBSType", "Recall");
				lBundle.putString("JobID", inJobID);

				SharedInstance.fireThread(ThreadIdentifier.GPSThread, GPSAction.REQUEST_LOCATION.intValue(), lBundle);
			}
		}
		else
			lRecallResult = "UnknownError";

		// For an unknown job ID the reply is UnknownError, and the database is not touched.
		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody><Job><JobID>" + inJobID + "</JobID>" +
				"<RecallResult>" + lRecallResult + "</RecallResult></Job></MessageBody></Message>");
	}

	/**
	 * Obtain a string for a job received response, for reply to NewJob
	 * @param inJobID JobID to respond to
	 * @return	the string containing the response
	 */
	public static String generateJobReceivedResponse(String inJobID)
	{
		// Acknowledges a NewJob. The error code is always Success, and the header time is filled
		// now rather than at queue time.
		String lMessageType = "NewJob";
		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());

		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", AlmezoDateTime.generateTimeStampIntoUTC());

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody><Job><JobID>" + inJobID + "</JobID>" +
				"<NewJobErrorCode>Success</NewJobErrorCode></Job></MessageBody></Message>");
	}

	/**
	 * RejectReasonNotes appears only for non-null notes. The header uses the zoned time
	 * placeholder.
	 */
	public static String generateJobReject(String inJobID, String inRejectReason, String inRejectReasonNotes)
	{
		String lMessageType = "JobReject";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());
		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithZone>");

		String lMessageInBlock = "<Job><JobID>" + inJobID + "</JobID><RejectReasonID>" + inRejectReason + "</RejectReasonID>" + ((inRejectReasonNotes != null)? ("<RejectReasonNotes>" + inRejectReasonNotes + "</RejectReasonNotes>"): "") + "</Job>";

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody>" + lMessageInBlock + "</MessageBody></Message>");
	}

	/**
	 * Null notes become an empty ReassignReasonNotes element. DeviceID is taken from inDeviceID.
	 */
	public static String generateJobReassign(String inJobID, String inReassignReasonID, String inReassignReasonNotes, String inDeviceID)
	{
		String lMessageType = "JobReassign";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());
		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithZone>");

		String lMessageInBlock = "<Job><JobID>" + inJobID + "</JobID><ReassignReasonID>" + inReassignReasonID + "</ReassignReasonID>" +
				((inReassignReasonNotes != null)? ("<ReassignReasonNotes>" + inReassignReasonNotes + "</ReassignReasonNotes>"): "<ReassignReasonNotes/>") + "<DeviceID>" + inDeviceID + "</DeviceID></Job>";

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody>" + lMessageInBlock + "</MessageBody></Message>");
	}

	/**
	 * Accepts a server job by ID; the header uses the zoned time placeholder.
	 */
	public static String generateJobAccept(String inJobID)
	{
		String lMessageType = "JobAccept";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());
		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithZone>");

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody><Job><JobID>" + inJobID + "</JobID></Job></MessageBody></Message>");
	}

	/**
	 * Marks a server job as en route; apart from the message type it has the same shape as the
	 * accept message.
	 */
	public static String generateJobEnroute(String inJobID)
	{
		String lMessageType = "JobEnroute";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());
		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithZone>");

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody><Job><JobID>" + inJobID + "</JobID></Job></MessageBody></Message>");
	}

	/**
	 * Queues using the primary user's credentials from SharedInstance.
	 */
	public static void addToMessageQueue(String inXML)
	{
		addToMessageQueue(inXML, new UserContext(SharedInstance.getDeviceID(), SharedInstance.getPassword()));
	}

	public static void addToMessageQueue(String inXML, UserContext inUserContext)
	{
		addToMessageQueueGetTimestamp(inXML, inUserContext);
	}

	/**
	 * Queues for the default context and returns the stamp that was used, or null when nothing was
	 * queued.
	 */
	public static String addToMessageQueueGetTimestamp(String inXML)
	{
		return addToMessageQueueGetTimestamp(inXML, new UserContext());
	}

	/**
	 * Finalises and stores one message. It returns null without queuing when the XML is empty or
	 * the context has no password. Otherwise it fills every time placeholder from a single Date,
	 * encodes the text, inserts a pending row, and returns the zone-less UTC stamp it used.
	 */
	public static String addToMessageQueueGetTimestamp(String inXML, UserContext inUserContext)
	{
		if(inUserContext == null)
			inUserContext = new UserContext();

		if(inXML.equals(""))
			return null;

		if(inUserContext.getPassword() == null || inUserContext.getPassword().equals(""))
			return null;

		String lDeviceID = inUserContext.getDeviceId(), lTimestampStringWithoutZone, lSQL, lEncodedXML;

		Job lCurrentJob = SharedInstance.getCurrentJob();

		Date lCurrentDate;

		lCurrentDate = new Date();

		lTimestampStringWithoutZone = AlmezoDateTime.generateTimeStampIntoUTC(lCurrentDate);
		inXML = inXML.replace("<timeStampWithoutZone>", lTimestampStringWithoutZone);
		// The dashless form is the same stamp with dashes and spaces removed.
		if(inXML.indexOf("<timeStampWithoutZoneOrDashes>") != -1)
		{
			String	lTimestampStringWithoutZoneOrDashes = new String(lTimestampStringWithoutZone);
			lTimestampStringWithoutZoneOrDashes = lTimestampStringWithoutZoneOrDashes.replace("-", "");
			lTimestampStringWithoutZoneOrDashes = lTimestampStringWithoutZoneOrDashes.replace(" ", "");
			inXML = inXML.replace("<timeStampWithoutZoneOrDashes>", lTimestampStringWithoutZoneOrDashes);
		}

		String lMessageType2 = AlmezoXml.extractElementFromXml("MessageType", inXML);
		// For NewFieldJob, the current job's start time is set to the same Date used for the zoned
		// stamp, so both agree. A current job must exist for this message type.
		if(lMessageType2.equals("NewFieldJob"))
		{
			inXML = inXML.replace("<timeStampWithZone>", AlmezoDateTime.generateTimeStampIntoUTC(lCurrentDate, true));
			lCurrentJob.setJobStartTime(lCurrentDate);
		}
		else
			inXML = inXML.replace("<timeStampWithZone>", AlmezoDateTime.generateTimeStampIntoUTC(true));
		inXML = inXML.replace("<timeStampIntervalSince1970>", AlmezoDateTime.generateTimeStampInterval());
		inXML = inXML.replace("\0" + lDeviceID + "--", "\0" + lDeviceID + "--");

		// Encoding happens after every substitution, and the encoded text is what is stored and
		// matched later.
		lEncodedXML = SharedInstance.encodeString(inXML);

		// The message carries the password in its header, so only the type is logged
		Log.v("MessageGenerator - adding message to Q: " , lMessageType2);

		ArrayList<String> lTransactions = new ArrayList<String>();
		// Rows parked at status 666 by handlePasswordError whose text starts with this user's
		// encoded REST header are reset to pending, with their retry fields cleared, so they are
		// sent again along with the new message.
		lSQL = "UPDATE MessageQueue SET sendStatus = 0, retryNumber = 0, retryPeriod = 0, failureReason = '', nextAttempt = '' WHERE sendStatus = 666" +
				" AND message LIKE " + sqlQuote(SharedInstance.encodeString(generateRESTHeader(inUserContext)) + "%");
		lTransactions.add(lSQL);

		// The new row starts pending with zero retries, destination Server.CONSUMER, and this
		// context's device as source.
		lSQL = "INSERT INTO MessageQueue (sendStatus, message, destination, retryNumber, retryPeriod, source, timeStamp) VALUES(0, " +
				sqlQuote(lEncodedXML) + ", " + Server.CONSUMER.getServerInt() + ", 0, 0, " + sqlQuote(lDeviceID) + ", " + sqlQuote(AlmezoDateTime.generateTimeStamp()) + ")";
		lTransactions.add(lSQL);

		DatabaseManager lDatabaseManager = new DatabaseManager();
		lDatabaseManager.processTransactions(lTransactions);

		return lTimestampStringWithoutZone;
	}

	public static void addToMessageQueueWithDestination(String inXML, int inDestination)
	{
		addToMessageQueueWithDestination(inXML, inDestination, new UserContext(SharedInstance.getDeviceID(), SharedInstance.getPassword()));
	}

	/**
	 * Behaves like addToMessageQueueGetTimestamp, but the destination comes from the caller,
	 * placeholders are filled by prepareMessageForQueue, and nothing is returned.
	 */
	public static void addToMessageQueueWithDestination(String inXML, int inDestination, UserContext inUserContext)
	{
		if(inXML == "")
			return;

		String lDeviceID = inUserContext.getDeviceId(), lEncodedXML;
		String lPassword = inUserContext.getPassword();
		if(lPassword == null || lPassword == "")
			return;

		lEncodedXML = prepareMessageForQueue(inXML, inUserContext);

		ArrayList<String> lTransactions = new ArrayList<String>();
		String lSQL = "UPDATE MessageQueue SET sendStatus = 0, retryNumber = 0, retryPeriod = 0, failureReason = '', nextAttempt = '' WHERE sendStatus = 666" +
				" AND message LIKE " + sqlQuote(SharedInstance.encodeString(generateRESTHeader(inUserContext)) + "%");
		lTransactions.add(lSQL);

		lSQL = "INSERT INTO MessageQueue (sendStatus, message, destination, retryNumber, retryPeriod, source, timeStamp) VALUES(0, " +
				sqlQuote(lEncodedXML) + ", '" + inDestination + "', 0, 0, " + sqlQuote(lDeviceID) + ", " + sqlQuote(AlmezoDateTime.generateTimeStamp()) + ")";
		lTransactions.add(lSQL);

		DatabaseManager lDatabaseManager = new DatabaseManager();
		lDatabaseManager.processTransactions(lTransactions);
	}

	public static String prepareMessageForQueue(String inXML)
	{
		return prepareMessageForQueue(inXML, new UserContext());
	}

	/**
	 * Fills the same placeholders as the queue method, but each from its own clock reading, so
	 * stamps within one message can differ slightly. A doubled dash after the device ID in the
	 * prefix becomes a single dash. Returns the encoded string without storing it.
	 */
	public static String prepareMessageForQueue(String inXML, UserContext inUserContext)
	{
		String lDeviceID = inUserContext.getDeviceId(), lPassword = inUserContext.getPassword(), lEncodedXML;

		inXML = inXML.replace("<timeStampWithoutZone>", AlmezoDateTime.generateTimeStampIntoUTC());
		if(inXML.contains("<timeStampWithoutZoneOrDashes>"))
			inXML = inXML.replace("<timeStampWithoutZoneOrDashes>", AlmezoDateTime.generateTimeStampIntoUTC().replace("-", "").replace(" ", ""));

		String lMessageType = AlmezoXml.extractElementFromXml("MessageType", inXML);
		if(lMessageType == "NewFieldJob")
			inXML = inXML.replace("<timeStampWithZone>", AlmezoDateTime.generateTimeStampIntoUTC(new Date(), true));
		else
			inXML = inXML.replace("<timeStampWithZone>", AlmezoDateTime.generateTimeStampIntoUTC(true));

		inXML = inXML.replace("<timeStampIntervalSince1970>", AlmezoDateTime.generateTimeStampInterval());
		inXML = inXML.replace("\0" + lDeviceID + "--", "\0" + lDeviceID + "-");

		lEncodedXML = SharedInstance.encodeString(inXML);

		return lEncodedXML;
	}

	public static String generateSerialNumber()
	{
		return generateSerialNumber(new UserContext());
	}

	/**
	 * Produces the same serial as getSerialNumber, built from the given context.
	 */
	public static String generateSerialNumber(UserContext inUserContext)
	{
		return inUserContext.getDeviceId() + "-<timeStampIntervalSince1970>" + 1 + "\0";
	}

	/**
	 * Sets the send status and a sendTime taken from Date.toString() on one row by primary key,
	 * then clears SharedInstance's current message.
	 */
	public static void markMessageQueueMessage(String inMessagePK, int inSendStatus)
	{
		if(inMessagePK == null || inMessagePK == "(null)" || inMessagePK == "")
			return;

		String lSQL = "UPDATE MessageQueue SET sendStatus = " + inSendStatus + ", sendTime = '" + new Date() + "' WHERE messagePK = " + sqlQuote(inMessagePK);
		ArrayList<String> lTransactions = new ArrayList<String>();
		lTransactions.add(lSQL);

		DatabaseManager lDatabaseManager = new DatabaseManager();
		lDatabaseManager.processTransactions(lTransactions);

		SharedInstance.resetCurrentMessage();
	}

	/**
	 * Builds Job/JobEnd for a server job and lists its resources from JobResourceTable. Only rows
	 * with a quantity above zero are sent, each marked Chargeable.
	 */
	public static String generateJobEndRequest(String inJobID, String inFieldNotes, String inRuleID)
	{
		String lMessageType = "JobEnd";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());
		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithZone>");

		DatabaseAssistant lDatabaseAssistant = new DatabaseAssistant();
		Cursor lJobResourceCursor = lDatabaseAssistant.query("JobResourceTable", "jobID == " + sqlQuote(inJobID));

		String lResources = null;

		if(lJobResourceCursor.getCount() > 0 && lJobResourceCursor.moveToFirst())
		{
			lResources = "";

			String lResourceID, lQuantity, lGroup, lBillCharge, lTaxRate, lDescription;

			do
			{
				JobResource lJobResource = new JobResource(lJobResourceCursor);

				if(lJobResource.getQuantity() > 0)
				{
					lResourceID = "<ResourceID>" + lJobResource.getResourceID() + "</ResourceID>";
					// Quantity and charge use two decimals and tax rate none. A quantity of 2.5
					// gives 2.50, and a tax rate of 12.5 gives 13 because Formatter rounds
					// half-up.
					lQuantity = "<Quantity>" + (String.format("%.02f", lJobResource.getQuantity())) + "</Quantity>";
					lGroup = "<ResourceGroup>" + (lJobResource.getGroupID() == null ? "" : lJobResource.getGroupID()) + "</ResourceGroup>";
					lBillCharge = "<BillCharge>" + (String.format("%.02f", (lJobResource.getChargeOutRate()))) + "</BillCharge>";
					lTaxRate = "<TaxRate>" + (String.format("%.0f", lJobResource.getTaxRate())) + "</TaxRate>";
					lDescription = "<Description>" + (lJobResource.getDescription() == null ? "" : lJobResource.getDescription()) + "</Description>";

					lResources += "<Resource>" + lQuantity + lResourceID + lGroup + lBillCharge + lTaxRate + lDescription + "<Chargeable>True</Chargeable>" + "</Resource>";
				}
			}
			while(lJobResourceCursor.moveToNext());
		}
		lJobResourceCursor.close();

		// FieldNotes and RuleID are optional. When no resource is sent, an empty Resources element
		// is written instead.
		String lMessageInBlock = "<Job><JobID>" + inJobID + "</JobID>" + (inFieldNotes == null ? "" : ("<FieldNotes>" + inFieldNotes + "</FieldNotes>")) +
				((lResources != null && !lResources.equals(""))? "<Resources>" + lResources + "</Resources>": "<Resources/>") +
				((inRuleID != null)? "<RuleID>" + inRuleID + "</RuleID>": "") + "</Job>";

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody>" + lMessageInBlock + "</MessageBody></Message>");
	}

	/**
	 * Ends the current job. A job with a response ID is named by JobID. Otherwise it is named by
	 * its external ID, with this device as ExternalArea.
	 */
	public static String generateJobEndRequest()
	{
		String lDeviceID = SharedInstance.getDeviceID(), lExternalID, lJobResponseID, lMessageType, lMessageInBlock, lXMLData;

		Job lCurrentJob = SharedInstance.getCurrentJob();

		lMessageType = "JobEnd";

		HashMap<String, String> lHeaderObjects = new HashMap<String, String>();

		lHeaderObjects.put("MessageDomain", "Job");
		lHeaderObjects.put("SourceID", lDeviceID);
		lHeaderObjects.put("MessageType", lMessageType);
		lHeaderObjects.put("TimeStamp", "<timeStampWithoutZone>");

		if(lCurrentJob.getJobResponseID() == null)
		{
			lExternalID = lCurrentJob.getExternalID();
			lMessageInBlock = "<Job><ExternalID>" + lExternalID + "</ExternalID><ExternalArea>" + lDeviceID + "</ExternalArea></Job>";
		}
		else
		{
			lJobResponseID = lCurrentJob.getJobResponseID();
			lMessageInBlock = "<Job><JobID>" + lJobResponseID + "</JobID></Job>";
		}

		lXMLData = generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderObjects)) +
				"<MessageBody>" + lMessageInBlock + "</MessageBody></Message>";

		return lXMLData;
	}

	public static String generateReceiveRequest()
	{
		return generateReceiveRequest(new UserContext(SharedInstance.getDeviceID(), SharedInstance.getPassword()));
	}

	/**
	 * A receive poll carries only the REST credentials, with no serial and no XML.
	 */
	public static String generateReceiveRequest(UserContext inUserContext)
	{
		return generateRESTHeader(inUserContext);
	}

	public static String generateAcknowledgeResponseWithSerialNumber(String inSerialNumber)
	{
		return generateAcknowledgeResponseWithSerialNumber(inSerialNumber, new UserContext());
	}

	/**
	 * Acknowledges a received message by echoing its serial number after the credentials, followed
	 * by a closing NUL.
	 */
	public static String generateAcknowledgeResponseWithSerialNumber(String inSerialNumber, UserContext inUserContext)
	{
		return generateRESTHeader(inUserContext) + inSerialNumber + "\0";
	}

	public static String generateLBSPositionNotification(String inTrigger, PositionData inPositionData, String inTriggerID)
	{
		return generateLBSPositionNotification(inTrigger, inPositionData, inTriggerID, null);
	}

	public static String generateLBSPositionNotification(String inTrigger, PositionData inPositionData, String inTriggerID, Bundle inBundle)
	{
		return generateLBSPositionNotification(inTrigger, inPositionData, inTriggerID, inBundle, new UserContext());
	}


	/**
	 * Builds Session/Position for a trigger; for checker users, the checker's own current job is
	 * used. WhenRequested is resolved in order: the job time stamp or now; then now for Rule and
	 * Attachment; the job end or start time for LBSUpdateComplete or LBSUpdateStart when set; and
	 * finally a non-empty RequestedTimestamp bundle extra, which overrides everything.
	 */
	public static String generateLBSPositionNotification(String inTrigger, PositionData inPositionData, String inTriggerID, Bundle inBundle, UserContext inUserContext)
	{
		String lDeviceID = inUserContext.getDeviceId();

		Job lCurrentJob = SharedInstance.getCurrentJob();

		if(Tools.isCheckerUser(lDeviceID))
			lCurrentJob = SharedInstance.getCurrentCheckerJob(lDeviceID);

		// Build the header
		HashMap<String, String> lActivityHeaderMap = new HashMap<String, String>();
		lActivityHeaderMap.put("MessageDomain", "Session");
		lActivityHeaderMap.put("SourceType", "FieldDevice");
		lActivityHeaderMap.put("SourceID", lDeviceID);
		lActivityHeaderMap.put("MessageType", "Position");
		lActivityHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");
		lActivityHeaderMap.put("MessageVersion", "0.0.1");
		String lMessageHeader = buildMessageHeaderFromMap(lActivityHeaderMap, inUserContext);

		String lRequestedTimeStamp = (lCurrentJob != null && lCurrentJob.getTimeStamp() != null)? AlmezoDateTime.generateTimeStampIntoUTC(lCurrentJob.getTimeStamp()): AlmezoDateTime.generateTimeStampIntoUTC();
		if(inTrigger.equals("Rule") || inTrigger.equals("Attachment"))
			lRequestedTimeStamp = AlmezoDateTime.generateTimeStampIntoUTC();
		else if(inTrigger.equals("LBSUpdateComplete"))
		{
			if(lCurrentJob != null && lCurrentJob.getJobEndTime() != null)
				lRequestedTimeStamp = AlmezoDateTime.generateTimeStampIntoUTC(lCurrentJob.getJobEndTime());
		}
		else if(inTrigger.equals("LBSUpdateStart"))
		{
			if(lCurrentJob != null && lCurrentJob.getJobStartTime() != null)
				lRequestedTimeStamp = AlmezoDateTime.generateTimeStampIntoUTC(lCurrentJob.getJobStartTime());
		}

		if(inBundle != null)
		{
			String lRequestedTimeStampFromExtra = inBundle.getString("RequestedTimestamp");
			if(lRequestedTimeStampFromExtra != null && !lRequestedTimeStampFromExtra.equals(""))
			{
				Date lDate = AlmezoDateTime.generateDateFromTimestamp(lRequestedTimeStampFromExtra);
				lRequestedTimeStamp = AlmezoDateTime.generateTimeStampIntoUTC(lDate);
			}
		}

		// Values from position data
		float lSpeed = -1, lHeading = 0, lHorizontalAccuracy = 9001;
		// Without position data the message still goes out, with zero coordinates, speed -1,
		// heading 0, accuracy 9001, the current time, and provider unknown.
		Date lTimestamp = new Date();
		double lLatitude = 0, lLongitude = 0;
		String lProvider = "unknown";
		if(inPositionData != null)
		{
			lLatitude = inPositionData.getLatitute();
			lLongitude = inPositionData.getLongitude();
			// Speed is multiplied by 100, so 2.5 becomes 250.0, and is written as a float rather
			// than rounded as in position lists.
			lSpeed = inPositionData.getSpeed() * 100f;
			lHeading = inPositionData.getBearing();
			lHorizontalAccuracy = inPositionData.getHorizontalAccuracy();
			lTimestamp = inPositionData.getTimestamp();
			lProvider = inPositionData.getProvider();
		}

		String lReasonExtra = "";
		// ReasonExtra is included only when the bundle carries that key.
		if(inBundle != null && inBundle.getString("reasonExtra") != null)
			lReasonExtra = "<ReasonExtra>" + inBundle.getString("reasonExtra") + "</ReasonExtra>";

		// generateSerialNumber produces the same serial format as getSerialNumber.
		String lXMLData =  generateRESTHeader(inUserContext) + (generateSerialNumber(inUserContext)) +
				"<?xml version=\"1.0\"?>" +
				"<Message>" +
				lMessageHeader +

				// START BODY

				"<MessageBody>" +
				"<Position>" +

				"<HorizontalUncertainty>" + GPSAccuracy.generateHorizontalUncertaintyIndex(lHorizontalAccuracy) + "</HorizontalUncertainty>" +
				"<HorizontalUncertaintyPerpendicular>0</HorizontalUncertaintyPerpendicular>" +
				"<HorizontalUncertaintyAngle>0</HorizontalUncertaintyAngle>" +
				"<FailedFixes>" + SharedInstance.getNumberFailedFixes() + "</FailedFixes>" +
				"<ImpreciseFixes>" + SharedInstance.getNumberBadFixes() + "</ImpreciseFixes>" +
				"<ValidFields>0</ValidFields>" +
				"<Result>0</Result>" +
				"<TriggerID>" + inTriggerID + "</TriggerID>" +
				"<Trigger>" + inTrigger + "</Trigger>" +
				"<Accuracy>Got Fix</Accuracy>" +
				"<Heading>" + lHeading + "</Heading>" +
				"<Speed>" + lSpeed + "</Speed>" +
				"<Latitude>" + lLatitude + "</Latitude>" +
				"<Longitude>" + lLongitude + "</Longitude>" +
				"<WhenRequested>" + lRequestedTimeStamp + "</WhenRequested>" +
				"<WhenFix>" + AlmezoDateTime.generateTimeStampIntoUTC(lTimestamp) + "</WhenFix>" +
				lReasonExtra +
				"<Provider>" + lProvider + "</Provider>" +
				"</Position>" +
				"</MessageBody>";

		// FINISH MESSAGE
		lXMLData += "</Message>";

		// Reset fix counters because we just added this one...
		if(inPositionData != null)
		{
			SharedInstance.setNumberBadFixes(0);
			SharedInstance.setNumberFailedFixes(0);
		}



		return lXMLData;
	}


	/**
	 * Same as the plain JobEnd request, with a leading ByRuleID element. inRuleContext must be
	 * non-null, because its ruleID field is read directly.
	 */
	public static String generateJobEndRequestWithRuleContext(RuleContext inRuleContext)
	{
		String lDeviceID = SharedInstance.getDeviceID(), lExternalID, lJobResponseID, lMessageType, lMessageInBlock, lXMLData;

		Job lCurrentJob = SharedInstance.getCurrentJob();

		lMessageType = "JobEnd";

		HashMap<String, String> lHeaderObjects = new HashMap<String, String>();

		lHeaderObjects.put("MessageDomain", "Job");
		lHeaderObjects.put("SourceID", lDeviceID);
		lHeaderObjects.put("MessageType", lMessageType);
		lHeaderObjects.put("TimeStamp", "<timeStampWithoutZone>");

		if(lCurrentJob.getJobResponseID() == null)
		{
			lExternalID = lCurrentJob.getExternalID();
			lMessageInBlock = "<Job><ByRuleID>" + inRuleContext.ruleID + "</ByRuleID><ExternalID>" + lExternalID + "</ExternalID><ExternalArea>" + lDeviceID + "</ExternalArea></Job>";
		}
		else
		{
			lJobResponseID = lCurrentJob.getJobResponseID();
			lMessageInBlock = "<Job><ByRuleID>" + inRuleContext.ruleID + "</ByRuleID><JobID>" + lJobResponseID + "</JobID></Job>";
		}

		lXMLData = generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderObjects)) +
				"<MessageBody>" + lMessageInBlock + "</MessageBody></Message>";

		return lXMLData;
	}

	/**
	 * Adds a field note to the current job. Without a response ID, the external ID is sent inside
	 * the JobID element.
	 */
	public static String generateJobNote(String inJobNote)
	{
		String lDeviceID = SharedInstance.getDeviceID(), lExternalID, lJobResponseID, lMessageType, lMessageInBlock, lXMLData;

		Job lCurrentJob = SharedInstance.getCurrentJob();

		lMessageType = "JobFieldNote";

		HashMap<String, String> lHeaderObjects = new HashMap<String, String>();

		lHeaderObjects.put("MessageDomain", "Job");
		lHeaderObjects.put("SourceID", lDeviceID);
		lHeaderObjects.put("MessageType", lMessageType);
		lHeaderObjects.put("TimeStamp", "<timeStampWithoutZone>");

		if(lCurrentJob.getJobResponseID() == null)
		{
			lExternalID = lCurrentJob.getExternalID();
			lMessageInBlock = "<Job><JobID>" + lExternalID + "</JobID><FieldNote>" + inJobNote + "</FieldNote></Job>";
		}
		else
		{
			lJobResponseID = lCurrentJob.getJobResponseID();
			lMessageInBlock = "<Job><JobID>" + lJobResponseID + "</JobID><FieldNote>" + inJobNote + "</FieldNote></Job>";
		}

		lXMLData = generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" + (buildMessageHeaderFromMap(lHeaderObjects)) +
				"<MessageBody>" + lMessageInBlock + "</MessageBody></Message>";

		return lXMLData;
	}

	public static String generateAttributEditRequest(String inNewValue, String inExistingAttributeName, String inExternalID, Job inJob)
	{
		return generateAttributEditRequest(inNewValue, inExistingAttributeName, inExternalID, inJob, new UserContext());
	}

	/**
	 * Names the attribute directly and refers to the job by its own ID. The header uses the zoned
	 * time placeholder.
	 */
	public static String generateAttributEditRequest(String inNewValue, String inExistingAttributeName, String inExternalID, Job inJob, UserContext inUserContext)
	{
		UserContext userContext = inUserContext;
		String lMessageType = "JobAttributes";
		String lJobReference;

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", userContext.getDeviceId());

		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithZone>");

		lJobReference = "<JobID>" + inJob.getId() + "</JobID>";

		return (generateRESTHeader(userContext) + (getSerialNumber(userContext)) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap, userContext)) +
				"<MessageBody><Job>" +
				lJobReference +
				"<Attributes><Attribute>" +
				"<Name>" + inExistingAttributeName + "</Name>" +
				"<Value>" + inNewValue + "</Value>" +
				"</Attribute></Attributes>" +
				"</Job></MessageBody></Message>");
	}

	public static String generateAttributEditRequestForID(String inNewValue, String inExistingAttributeID, Job inJob)
	{
		return generateAttributEditRequestForID(inNewValue, inExistingAttributeID, inJob, new UserContext());
	}

	/**
	 * Looks up the attribute name by type ID. The primary user reads AttributeTable, and any other
	 * user reads CheckerAttributeTable restricted to its own device ID. A missing row leaves the
	 * name empty, and the type ID is always sent.
	 */
	public static String generateAttributEditRequestForID(String inNewValue, String inExistingAttributeID, Job inJob, UserContext inUserContext)
	{
		String lJobReference;
		UserContext lUserContext = inUserContext;

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", lUserContext.getDeviceId());

		lHeaderMap.put("MessageType", "JobAttributes");
		lHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		// The table prefix and the extra device filter depend on the same comparison, so the SQL
		// and its argument array stay in step.
		String lSQL = "SELECT attributeName FROM " + (lUserContext.getDeviceId().equals(SharedInstance.getDeviceID())? "": "Checker") + "AttributeTable WHERE typeID = ?" +
				(lUserContext.getDeviceId().equals(SharedInstance.getDeviceID())? "": " AND deviceID = ?");
		String[] lSelectionArgs = (lUserContext.getDeviceId().equals(SharedInstance.getDeviceID())? new String[] { String.valueOf(inExistingAttributeID) }: new String[] { String.valueOf(inExistingAttributeID), lUserContext.getDeviceId() });

		Cursor lCursor = new Cursor(SharedInstance.getDb().rawQuery(lSQL, lSelectionArgs));
		lCursor.moveToFirst();

		String lExistingAttributeName = "";
		if(lCursor.getCount() > 0)
			lExistingAttributeName = lCursor.getString(lCursor.getColumnIndex("attributeName"));

		// id or extid
		if(inJob.getJobResponseID() == null)
		{
			// Jobs without a server response ID are identified by their external ID, with this
			// context's device as area.
			lJobReference = "<ExternalID>" + inJob.getExternalID() + "</ExternalID><ExternalArea>" + lUserContext.getDeviceId() + "</ExternalArea>";

			String lResult = (generateRESTHeader(lUserContext) + (getSerialNumber(lUserContext)) + "<?xml version=\"1.0\"?><Message>" + (buildMessageHeaderFromMap(lHeaderMap, lUserContext)) +
					"<MessageBody><Job>" +
					lJobReference +
					"<Attributes><Attribute>" +
					"<Name>" + lExistingAttributeName + "</Name>" +
					"<Value>" + inNewValue + "</Value>" +
					"<TypeID>" + inExistingAttributeID + "</TypeID>" +
					"</Attribute></Attributes>" +
					"</Job></MessageBody></Message>");

			lCursor.close();
			return lResult;
		}
		else
		{
			lJobReference = "<JobID>" + inJob.getJobResponseID() + "</JobID>";

			String lResult = (generateRESTHeader(lUserContext) + (getSerialNumber(lUserContext)) + "<?xml version=\"1.0\"?><Message>" + (buildMessageHeaderFromMap(lHeaderMap, lUserContext)) +
					"<MessageBody><Job>" +
					lJobReference +
					"<Attributes><Attribute>" +
					"<Name>" + lExistingAttributeName + "</Name>" +
					"<Value>" + inNewValue + "</Value>" +
					"<TypeID>" + inExistingAttributeID + "</TypeID>" +
					"</Attribute></Attributes>" +
					"</Job></MessageBody></Message>");

			lCursor.close();
			return lResult;
		}
	}

	/**
	 * Builds Session/TeamBreak for the given members. For each member it also updates the
	 * TeamMemberStatus row to onBreak or clockIn with the break ID, one transaction per member.
	 * Those writes happen during building, so they stay even if the message is never queued.
	 */
	public static String generateTeamMemberBreakRequest(ArrayList<TeamMemberObject> inTeamMemberObjectArrayList)
	{
		String lDeviceID = SharedInstance.getDeviceID();

		// Build the header
		HashMap<String, String> lActivityHeaderMap = new HashMap<String, String>();
		lActivityHeaderMap.put("MessageDomain", "Session");
		lActivityHeaderMap.put("SourceType", "FieldDevice");
		lActivityHeaderMap.put("SourceID", lDeviceID);
		lActivityHeaderMap.put("MessageType", "TeamBreak");
		lActivityHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");
		lActivityHeaderMap.put("MessageVersion", "0.0.1");
		String lMessageHeader = buildMessageHeaderFromMap(lActivityHeaderMap);

		String lXMLData =  generateRESTHeader() + (getSerialNumber()) +
				"<?xml version=\"1.0\"?>" +
				"<Message>" +
				lMessageHeader +

				// START BODY

				"<MessageBody>" +
				"<TeamBreak><TeamMembers>";

		for(TeamMemberObject lTeamMemberObject: inTeamMemberObjectArrayList) {
			Date lDate = new Date();
			String lTimeNow = AlmezoDateTime.generateTimeStamp(lDate);
			String lSQL = (lTeamMemberObject.jobInfo.isOnBreak()? "UPDATE TeamMemberStatus SET status='onBreak', timeStamp = " + sqlQuote(lTimeNow) + ", breakID = " + sqlQuote(lTeamMemberObject.jobInfo.getBreakID()) + "  WHERE deviceID = " + sqlQuote(lTeamMemberObject.deviceID): "UPDATE TeamMemberStatus SET status='clockIn', timeStamp = " + sqlQuote(lTimeNow) + ", breakID = " + sqlQuote(lTeamMemberObject.jobInfo.getBreakID()) + "  WHERE deviceID = " + sqlQuote(lTeamMemberObject.deviceID));
			String lBreakStatus = (lTeamMemberObject.jobInfo.isOnBreak()? "true": "false");

			lXMLData +=
					"<TeamMember>" +
							"<DeviceID>" + lTeamMemberObject.deviceID + "</DeviceID>" +
							"<WhenOccurred>" + AlmezoDateTime.generateTimeStampIntoUTC(lDate) + "</WhenOccurred>" +
							"<ExternalRef>" + lTeamMemberObject.jobInfo.getBreakID() + "</ExternalRef>" +
							"<ExternalID>" + lTeamMemberObject.jobInfo.getExternalID() + "</ExternalID>" +
							"<BreakStatus>" + lBreakStatus + "</BreakStatus>" +
							"</TeamMember>";

			ArrayList<String> lTransactions = new ArrayList<String>();
			lTransactions.add(lSQL);

			DatabaseManager lDatabaseManager = new DatabaseManager();
			lDatabaseManager.processTransactions(lTransactions);
		}
		// FINISH BODY
		lXMLData += "</TeamMembers></TeamBreak></MessageBody>";

		// FINISH MESSAGE
		lXMLData += "</Message>";

		return lXMLData;
	}

	/**
	 * Builds Session/TeamClockInOut and updates each member's status row. Active members get
	 * clockIn or travel along with their job. Inactive members have their status fields cleared.
	 * Each member's update is its own transaction.
	 */
	public static String generateTeamMemberClockInOutRequest(ArrayList<TeamMemberObject> inTeamMembersObjectArrayList)
	{
		String lDeviceID = SharedInstance.getDeviceID();

		// Build the header
		HashMap<String, String> lActivityHeaderMap = new HashMap<String, String>();
		lActivityHeaderMap.put("MessageDomain", "Session");
		lActivityHeaderMap.put("SourceType", "FieldDevice");
		lActivityHeaderMap.put("SourceID", lDeviceID);
		lActivityHeaderMap.put("MessageType", "TeamClockInOut");
		lActivityHeaderMap.put("MessageVersion", "0.0.1");
		lActivityHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");
		String lMessageHeader = buildMessageHeaderFromMap(lActivityHeaderMap);

		String lXMLData =  generateRESTHeader() + (getSerialNumber()) +
				"<?xml version=\"1.0\"?>" +
				"<Message>" +
				lMessageHeader +

				// START BODY

				"<MessageBody><TeamClockInOut><TeamMembers>";

		for(TeamMemberObject lTeamMemberObject: inTeamMembersObjectArrayList) {
			String lClockinStatus = lTeamMemberObject.jobInfo.isActive() ? "true" : "false";
			// A single apostrophe at the start and at the end of the job notes is stripped and
			// written back into the member's job; a note wrapped as 'Paint' becomes Paint.
			if (lTeamMemberObject.jobInfo.getJobNotes().startsWith("'"))
				lTeamMemberObject.jobInfo.setJobNotes(lTeamMemberObject.jobInfo.getJobNotes().substring(1));
			if (lTeamMemberObject.jobInfo.getJobNotes().endsWith("'"))
				lTeamMemberObject.jobInfo.setJobNotes(lTeamMemberObject.jobInfo.getJobNotes().substring(0, lTeamMemberObject.jobInfo.getJobNotes().lastIndexOf("'")));
			String jobLabel = lTeamMemberObject.jobInfo.getJobNotes();
			String jobTypeID = lTeamMemberObject.jobInfo.getTaskID();
			// TaskTypeID is omitted for a null, (null) or __INVALID task ID. Otherwise apostrophes
			// are removed from the ID.
			jobTypeID = (jobTypeID == null || lTeamMemberObject.jobInfo.getTaskID().equals("(null)") || lTeamMemberObject.jobInfo.getTaskID().equals("__INVALID") ? "" : "<TaskTypeID>" + lTeamMemberObject.jobInfo.getTaskID().replace("'", "") + "</TaskTypeID>");
			Date lDate = new Date();
			String lTimeNow = AlmezoDateTime.generateTimeStamp(lDate);

			lXMLData +=
					"<TeamMember>" +
							"<DeviceID>" + lTeamMemberObject.deviceID + "</DeviceID>" +
							"<WhenOccurred>" + AlmezoDateTime.generateTimeStampIntoUTC(lDate) + "</WhenOccurred>" +
							"<Task>" + jobLabel + "</Task>" +
					jobTypeID +
					"<ExternalID>" + lTeamMemberObject.jobInfo.getExternalID() + "</ExternalID>" +
							"<ClockInStatus>" + lClockinStatus + "</ClockInStatus>" +
					"</TeamMember>";
			String lSQL = "";
			if(lTeamMemberObject.jobInfo.isActive())
			{
				String lStatus = "clockIn";
				if(lTeamMemberObject.state != null && lTeamMemberObject.state.equals("travel")) // Note: state may be null
					lStatus = "travel";
				// The stored job description is encoded by SharedInstance.encodeString, unlike the
				// plain text sent in Task.
				lSQL = "UPDATE TeamMemberStatus SET status=" + sqlQuote(lStatus) + ", timeStamp=" + sqlQuote(lTimeNow) + ", jobID=" + sqlQuote(lTeamMemberObject.jobInfo.getExternalID()) + ", jobDesc=" + sqlQuote(SharedInstance.encodeString(lTeamMemberObject.jobInfo.getJobNotes())) + " WHERE deviceID=" + sqlQuote(lTeamMemberObject.deviceID);
			}
			else
				lSQL = "UPDATE TeamMemberStatus SET status='', timeStamp='', jobID='', jobDesc='' WHERE deviceID=" + sqlQuote(lTeamMemberObject.deviceID);

			ArrayList<String> lTransactions = new ArrayList<String>();
			lTransactions.add(lSQL);

			DatabaseManager lDatabaseManager = new DatabaseManager();
			lDatabaseManager.processTransactions(lTransactions);
		}
		// FINISH BODY
		lXMLData += "</TeamMembers></TeamClockInOut></MessageBody>";

		// FINISH MESSAGE
		lXMLData += "</Message>";

		return lXMLData;
	}

	public static String generateAttachmentRequestWithFileData(HashMap<String, String> inAttachmentMap, boolean inLastSegmentAttachmentMessage)
	{
		return generateAttachmentRequestWithFileData(inAttachmentMap, inLastSegmentAttachmentMessage, new UserContext());
	}

	/**
	 * Builds one segment of a chunked Attachment upload from a map of strings. Every key read here
	 * must be present, because toString on a missing value throws NullPointerException. File type
	 * and encoding are fixed to JPEG and base64.
	 */
	public static String generateAttachmentRequestWithFileData(HashMap<String, String> inAttachmentMap, boolean inLastSegmentAttachmentMessage, UserContext inUserContext)
	{
		UserContext lUserContext = ((inUserContext == null)? new UserContext(): inUserContext);
		String lDeviceID = lUserContext.getDeviceId();

		// Build the header
		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "System");
		lHeaderMap.put("SourceType", "FieldDevice");
		lHeaderMap.put("SourceID", lDeviceID);
		lHeaderMap.put("MessageType", "Attachment");
		lHeaderMap.put("MessageVersion", "0.0.1");
		lHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		String lFileSizeXML = "<FileSize>" + inAttachmentMap.get("fileSize").toString() + "</FileSize>";
		String lMsgNumberXML = "<MsgNumber>" + inAttachmentMap.get("msgNumber").toString() + "</MsgNumber>";
		String lTotalNumberXML = "<TotalNumber>" + inAttachmentMap.get("totalNumber").toString() + "</TotalNumber>";
		String lSegmentOffsetXML = "<SegmentOffset>" + inAttachmentMap.get("segmentOffset").toString() + "</SegmentOffset>";
		String lSegmentSizeXML = "<SegmentSize>" + inAttachmentMap.get("segmentSize").toString() + "</SegmentSize>";
		String lAttachToIDXML = "<AttachToID>" + inAttachmentMap.get("attachToId").toString() + "</AttachToID>";
		String lFileDataXML = "<FileData>" + inAttachmentMap.get("fileData").toString() + "</FileData>";
		String lIdentifierXML = "<Identifier>" + inAttachmentMap.get("identifier").toString() + "</Identifier>";
		String lLastSegmentXML = "<Last>" + inAttachmentMap.get("lastSegment").toString() + "</Last>";
		String lMD5XML = "<MD5>" + inAttachmentMap.get("MD5").toString() + "</MD5>";
		String lDescriptionXML = "<Description>" + inAttachmentMap.get("description").toString() + "</Description>";
		String lAttachmentTypeXML = "<AttachmentType>" + inAttachmentMap.get("attachmentType").toString() + "</AttachmentType>";
		String lAttachToTypeXML = "<AttachToType>" + inAttachmentMap.get("attachToType").toString() + "</AttachToType>";

		String lFileTypeXML = "<FileType>image/jpeg</FileType>";
		String lFileEncodingXML = "<FileEncoding>base64</FileEncoding>";

		String lResultXML;

		String lNowTimeStamp = AlmezoDateTime.generateTimeStampIntoUTC();
		// A non-empty timestamp entry is converted to UTC and used for both Timestamp and
		// WhenAttached. Otherwise both get the current time.
		if(inAttachmentMap.get("timestamp") != null && !inAttachmentMap.get("timestamp").toString().equals(""))
			lNowTimeStamp = AlmezoDateTime.generateTimeStampIntoUTC(AlmezoDateTime.generateDateFromTimestamp(inAttachmentMap.get("timestamp").toString()));

		String lTimestampXML = "<Timestamp>" + lNowTimeStamp + "</Timestamp>", lWhenAttachedXML = "<WhenAttached>" + lNowTimeStamp + "</WhenAttached>";

		lResultXML = generateRESTHeader(lUserContext) +
				(getSerialNumber(lUserContext)) +
				"<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap, lUserContext)) +
				"<MessageBody><Attachment>" +
				lAttachmentTypeXML +
				lAttachToTypeXML +
				lAttachToIDXML +
				lTimestampXML +
				lWhenAttachedXML +
				lDescriptionXML +
				lFileTypeXML +
				lFileEncodingXML +
				lFileSizeXML +
				lIdentifierXML +
				lMsgNumberXML +
				lTotalNumberXML +
				lSegmentOffsetXML +
				lSegmentSizeXML +
				lMD5XML +
				lFileDataXML;

		// Last is added only when the caller flags this segment as final; the map's lastSegment
		// value alone does not add it.
		if(inLastSegmentAttachmentMessage)
			lResultXML += lLastSegmentXML;

		lResultXML += "</Attachment></MessageBody></Message>";

		return lResultXML;
	}

	/**
	 * Reports the outcome with the current time, and uses the epoch interval as its ID.
	 * SecurityConfirmation sits directly under Message.
	 */
	public static String generateSecurityConfirmation(boolean inResult)
	{
		String lXMLData, lDeviceID = SharedInstance.getDeviceID();

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("MessageDomain", "System");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("MessageType", "SecurityConfirmation");
		lMessageHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		String lOutXML = "";
		lOutXML += "<Success>" + inResult + "</Success><When>" + AlmezoDateTime.generateTimeStampIntoUTC() + "</When><ID>" + AlmezoDateTime.generateTimeStampInterval() + "</ID>";

		lXMLData = generateRESTHeader() + (getSerialNumber()) +
				"<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lMessageHeaderMap)) +
				"<SecurityConfirmation>" +
				lOutXML +
				"</SecurityConfirmation>" +
				"</Message>";

		return lXMLData;
	}

	/**
	 * Keeps one ExternalIDs row per external ID by deleting and then inserting in a single
	 * transaction list. A null or empty ID does nothing. Notes are stored encoded, and a null
	 * alternate ID is stored as SQL NULL.
	 */
	public static void updateExternalIdLink(String inExternalID, String inExternalType, String inExternalNotes, String inAltID1)
	{
		if(inExternalID == null || inExternalID.equals(""))
			return;

		Log.v("updateExternalIdLink", "Linking:" + inExternalID + " to:" + inAltID1);

		ArrayList<String> lTransactions = new ArrayList<String>();
		lTransactions.add("DELETE FROM ExternalIDs WHERE externalID = " + sqlQuote(inExternalID));
		lTransactions.add("INSERT INTO ExternalIDs (externalID, externalType, externalNotes, altID1) VALUES (" + sqlQuote(inExternalID) + "," + sqlQuote(inExternalType) + "," + sqlQuote(SharedInstance.encodeString(inExternalNotes)) + "," + ((inAltID1 == null) ? ("NULL") : sqlQuote(inAltID1)) + ")");
		DatabaseManager lDatabaseManager = new DatabaseManager();
		lDatabaseManager.processTransactions(lTransactions);
	}

	/**
	 * Returns the stored alternate ID. It returns empty when the ID is blank, no row exists, or
	 * the value is null, (null) or <null>.
	 */
	public static String getExternalIdLink(String inExternalID)
	{
		String lSQL = "SELECT altID1 FROM ExternalIDs WHERE externalID = ?";
		String lLinkID = "";

		if(inExternalID != null && !inExternalID.equals(""))
		{
			Cursor lCursor = new Cursor(SharedInstance.getDb().rawQuery(lSQL, new String[] { inExternalID }));
			if(lCursor.getCount()>0)
			{
				lCursor.moveToFirst();
				lLinkID = lCursor.getString(lCursor.getColumnIndex("altID1"));
				if(lLinkID == null || lLinkID.equals("(null)") || lLinkID.equals("<null>"))
					lLinkID = "";
			}

			lCursor.close();
		}

		return lLinkID;
	}

	/**
	 * Sends JobPreSignoff for a server job ID; the header uses the zoned time placeholder.
	 */
	public static String generateJobPresignoff(String inJobID)
	{
		String lMessageType = "JobPreSignoff";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());

		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithZone>");

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody><Job><JobID>" + inJobID + "</JobID></Job></MessageBody></Message>");
	}

	/**
	 * Uses the default context's device ID as the external area.
	 */
	public static String generateJobStartUpdate(String inExternalID, Date inDate, String inReason)
	{
		UserContext lUserContext = new UserContext();
		String lExternalArea = lUserContext.getDeviceId();
		return generateJobStartUpdate(lExternalArea, inExternalID, inDate, inReason);
	}

	/**
	 * The header SourceID is the shared device ID even when a different area is passed. The reason
	 * is written unescaped.
	 */
	public static String generateJobStartUpdate(String inExternalArea, String inExternalID, Date inDate, String inReason)
	{
		String lMessageType = "JobStartUpdate";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());

		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		String lExternalID = "<ExternalID>" + inExternalID + "</ExternalID>", lExternalArea = "<ExternalArea>" + inExternalArea + "</ExternalArea>", lNewStartTime = "<NewStartTime>" + AlmezoDateTime.generateTimeStampIntoUTC(inDate) + "</NewStartTime>", lReason = "<Reason>" + inReason + "</Reason>";

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody><Job>" +
				lExternalID +
				lExternalArea +
				lNewStartTime +
				lReason +
				"</Job></MessageBody></Message>");
	}

	public static String generateJobEndUpdate(String inExternalID, Date inDate, String inReason)
	{
		UserContext lUserContext = new UserContext();
		String lExternalArea = lUserContext.getDeviceId();
		return generateJobEndUpdate(lExternalArea, inExternalID, inDate, inReason);
	}

	public static String generateJobEndUpdate(String inExternalArea, String inExternalID, Date inDate, String inReason)
	{
		String lMessageType = "JobEndUpdate";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());

		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		String lExternalID = "<ExternalID>" + inExternalID + "</ExternalID>", lExternalArea = "<ExternalArea>" + inExternalArea + "</ExternalArea>", lNewEndTime = "<NewEndTime>" + AlmezoDateTime.generateTimeStampIntoUTC(inDate) + "</NewEndTime>", lReason = "<Reason>" + inReason + "</Reason>";

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody><Job>" +
				lExternalID +
				lExternalArea +
				lNewEndTime +
				lReason +
				"</Job></MessageBody></Message>");
	}

	/**
	 * Uses the default context's device ID as the external area.
	 */
	public static String generateJobOnHoldUpdate(String inExternalRef, String inExternalID, Date inDate, String inReason)
	{
		UserContext lUserContext = new UserContext();
		String lExternalArea = lUserContext.getDeviceId();
		return generateJobOnHoldUpdate(lExternalArea, inExternalRef, inExternalID, inDate, inReason);
	}

	/**
	 * Same shape as the start and end updates, plus ExternalRef; the new time is sent as
	 * NewOnHoldTime.
	 */
	public static String generateJobOnHoldUpdate(String inExternalArea, String inExternalRef, String inExternalID, Date inDate, String inReason)
	{
		String lMessageType = "JobOnHoldUpdate";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());

		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		String lExternalID = "<ExternalID>" + inExternalID + "</ExternalID>", lExternalArea = "<ExternalArea>" + inExternalArea + "</ExternalArea>", lExternalRef = "<ExternalRef>" + inExternalRef + "</ExternalRef>", lNewEndTime = "<NewOnHoldTime>" + AlmezoDateTime.generateTimeStampIntoUTC(inDate) + "</NewOnHoldTime>", lReason = "<Reason>" + inReason + "</Reason>";

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody><Job>" +
				lExternalID +
				lExternalArea +
				lExternalRef +
				lNewEndTime +
				lReason +
				"</Job></MessageBody></Message>");
	}

	/**
	 * Uses the default context's device ID as the external area.
	 */
	public static String generateJobResumeUpdate(String inExternalRef, String inExternalID, Date inDate, String inReason)
	{
		UserContext lUserContext = new UserContext();
		String lExternalArea = lUserContext.getDeviceId();
		return generateJobResumeUpdate(lExternalArea, inExternalRef, inExternalID, inDate, inReason);
	}

	public static String generateJobResumeUpdate(String inExternalArea, String inExternalRef, String inExternalID, Date inDate, String inReason)
	{
		String lMessageType = "JobResumeUpdate";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());

		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		String lExternalID = "<ExternalID>" + inExternalID + "</ExternalID>", lExternalArea = "<ExternalArea>" + inExternalArea + "</ExternalArea>", lExternalRef = "<ExternalRef>" + inExternalRef + "</ExternalRef>", lNewResumeTime = "<NewResumeTime>" + AlmezoDateTime.generateTimeStampIntoUTC(inDate) + "</NewResumeTime>", lReason = "<Reason>" + inReason + "</Reason>";

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody><Job>" +
				lExternalID +
				lExternalArea +
				lExternalRef +
				lNewResumeTime +
				lReason +
				"</Job></MessageBody></Message>");
	}

	/**
	 * The amount is written with Integer's toString, so a null amount appears as the text null.
	 */
	public static String generatePayment(String inExternalID, String inMethod, Integer inAmount)
	{
		String lMessageType = "Payment";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());

		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithZone>");

		String lJobID = "<JobID>" + inExternalID + "</JobID>", lPaymentMethod = "<Method>" + inMethod + "</Method>", lAmount = "<Amount>" + inAmount + "</Amount>";

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody><Job>" +
				lJobID +
				lPaymentMethod +
				lAmount +
				"</Job></MessageBody></Message>");
	}

	/**
	 * The start time is converted to UTC, and the header uses the zoned placeholder.
	 */
	public static String generateEstimatedStartWithJobID(String inJobID, Date inStartTime)
	{
		String lMessageType = "EstimatedStartTime";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());

		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithZone>");

		String lJobID = "<JobID>" + inJobID + "</JobID>", lStartTime = "<EstimatedStartTime>" + AlmezoDateTime.generateTimeStampIntoUTC(inStartTime) + "</EstimatedStartTime>";

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody><Job>" +
				lJobID +
				lStartTime +
				"</Job></MessageBody></Message>");
	}

	public static String generateEstimatedEndWithJobID(String inJobID, Date inEndTime)
	{
		String lMessageType = "EstimatedEndTime";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());

		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithZone>");


		String lJobID = "<JobID>" + inJobID + "</JobID>", lEndTime = "<EstimatedEndTime>" + AlmezoDateTime.generateTimeStampIntoUTC(inEndTime) + "</EstimatedEndTime>";

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody><Job>" +
				lJobID +
				lEndTime +
				"</Job></MessageBody></Message>");
	}

	/**
	 * UserID repeats the shared device ID that also appears in SourceID.
	 */
	public static String generateLogoffRequest()
	{
		String lMessageType = "Logoff";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Session");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());

		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithZone>");

		String lBody = "<UserID>" + SharedInstance.getDeviceID() + "</UserID>";

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody><Logoff>" + lBody +
				"</Logoff></MessageBody></Message>");
	}

	/**
	 * ResourceGroupID is optional, and MaxResults is omitted when it is 0.
	 */
	public static String generateSearchResourceGroupRequest(String inResourceGroupID, int inMaxResults, String inSearchString)
	{
		String lMessageType = "SearchResourceGroup";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());

		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithZone>");

		String lOutXML = "<SearchResourceGroup><SearchStr>" + inSearchString + "</SearchStr>" +
				((inResourceGroupID != null)? ("<ResourceGroupID>" + inResourceGroupID + "</ResourceGroupID>"): "") +
				((inMaxResults != 0)? ("<MaxResults>" + inMaxResults + "</MaxResults>"): "") +
				"</SearchResourceGroup>";

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody>" + lOutXML +
				"</MessageBody></Message>");
	}

	/**
	 * RuleID is omitted when no rule is given.
	 */
	public static String generateJobResume(String inJobID, String inRuleID)
	{
		String lMessageType = "JobResume";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());

		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithZone>");

		String lJobID = "<JobID>" + inJobID + "</JobID>",
				lByRuleID = ((inRuleID == null)? "": ("<RuleID>" + inRuleID + "</RuleID>"));

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody><Job>" +
				lJobID +
				lByRuleID +
				"</Job></MessageBody></Message>");
	}

	/**
	 * A null reason, notes or rule produces an empty element rather than omitting it. Both
	 * follow-up times are converted to UTC.
	 */
	public static String generateJobOnHold(String inJobID, String inReasonID, String inReasonNotes, Date inFollowupDate, Date followupEnd, String inRuleID)
	{
		String lMessageType = "JobOnHold";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());

		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithZone>");

		String lJobID = "<JobID>" + inJobID + "</JobID>",
				lReasonID = (inReasonID == null)? "<OnHoldReasonID/>": ("<OnHoldReasonID>" + inReasonID + "</OnHoldReasonID>"),
				lReasonNotes = (inReasonNotes == null)? "<OnHoldReasonNotes/>": ("<OnHoldReasonNotes>" + inReasonNotes + "</OnHoldReasonNotes>"),
				lFollowupDate = "<NewStartTime>" + AlmezoDateTime.generateTimeStampIntoUTC(inFollowupDate) + "</NewStartTime><NewEndTime>" + AlmezoDateTime.generateTimeStampIntoUTC(followupEnd) + "</NewEndTime>",
				lByRuleID = (inRuleID == null)? "<RuleID/>": ("<RuleID>" + inRuleID + "</RuleID>");

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody><Job>" +
				lJobID +
				lReasonID +
				lReasonNotes +
				lFollowupDate +
				lByRuleID +
				"</Job></MessageBody></Message>");
	}

	/**
	 * The zoned placeholder is replaced by a real UTC stamp, which is also stored as the job's LBS
	 * start time. NewEndTime comes from generateTimeStampIntoUTCInFutureMinutes with 1.
	 */
	public static String generateJobStart(String inJobID)
	{
		String lMessageType = "JobStart";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Job");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());
		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithZone>");

		lHeaderMap.put("TimeStamp", AlmezoDateTime.generateTimeStampIntoUTC());
		SharedInstance.setJobLBSStartTime(lHeaderMap.get("TimeStamp"));

		String lJobID = "<JobID>" + inJobID + "</JobID>",
				lNow = "<NewStartTime>" + AlmezoDateTime.generateTimeStampIntoUTC() + "</NewStartTime>",
				lNext = "<NewEndTime>" + AlmezoDateTime.generateTimeStampIntoUTCInFutureMinutes(false, 1) + "</NewEndTime>";

		return (generateRESTHeader() + (getSerialNumber()) + "<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lHeaderMap)) +
				"<MessageBody><Job>" +
				lJobID +
				lNow +
				lNext +
				"</Job></MessageBody></Message>");
	}

	/**
	 * The header time is filled now. SearchAllDates and SearchAllTeams follow the SearchTask
	 * element inside MessageBody.
	 */
	public static String generateTaskServerSearch(String inSearchText, boolean inSearchAllTeams, boolean inSearchAllDates)
	{
		String lMessageType = "SearchTask";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "System");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());
		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", "<timeStampWithZone>");

		lHeaderMap.put("TimeStamp", AlmezoDateTime.generateTimeStampIntoUTC());


		String lOtherXML = "<SearchTask><SearchText>" + inSearchText + "</SearchText></SearchTask>" +
				"<SearchAllDates>" + (inSearchAllDates ? "true" : "false") + "</SearchAllDates>" +
				"<SearchAllTeams>" + (inSearchAllTeams ? "true" : "false") + "</SearchAllTeams>";

		String lMessage = "";
		lMessage += generateRESTHeader();
		lMessage += generateSerialNumber();
		lMessage += "<?xml version=\"1.0\"?><Message>";
		lMessage += buildMessageHeaderFromMap(lHeaderMap);
		lMessage += "<MessageBody>";
		lMessage += lOtherXML;
		lMessage += "</MessageBody></Message>";

		return lMessage;
	}

	/**
	 * Sends a leave application for the given context; Start and End are converted to UTC.
	 */
	public static String generateLeaveApplication(String inExternalRef, String inType, Date inStart, Date inEnd, String inDescription, UserContext inUserContext)
	{
		String lMessageType = "LeaveApplication";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Session");
		lHeaderMap.put("SourceID", inUserContext.getDeviceId());
		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", AlmezoDateTime.generateTimeStampIntoUTC());

		String lOtherXML = "<LeaveApplication><ExternalID>" + inExternalRef + "</ExternalID>" +
				"<Start>" + AlmezoDateTime.generateTimeStampIntoUTC(inStart) + "</Start>" +
				"<End>" + AlmezoDateTime.generateTimeStampIntoUTC(inEnd) + "</End>" +
				"<Type>" + inType + "</Type>" +
				"<Description>" + inDescription + "</Description></LeaveApplication>";

		String lMessage = "";
		lMessage += generateRESTHeader(inUserContext);
		lMessage += generateSerialNumber(inUserContext);
		lMessage += "<?xml version=\"1.0\"?><Message>";
		lMessage += buildMessageHeaderFromMap(lHeaderMap, inUserContext);
		lMessage += "<MessageBody>";
		lMessage += lOtherXML;
		lMessage += "</MessageBody></Message>";

		return lMessage;
	}

	/*
	INSERT EVENT SET MESSAGE

		<MessageBody>
			<InsertEventSet>
				<InsertEventSetID>...</InsertEventSetID>
				<InsertType>...</InsertType>
				<Start>...</Start>
				<End>...</End>
				<TaskTypeID>...</TaskTypeID> -- optional
				<JobNotes>...</JobNotes>
				<ExternalID>...</ExternalID>
				<ExternalID2>...</ExternalID2> -- optional
				<ExternalArea>...</ExternalArea>
				<ExternalRef>...</ExternalRef> -- optional
				<BreakID>...</BreakID> -- optional
			</InsertEventSet>
		</MessageBody>

	 */

	// -----------------------------------------------------------
	public static String generateInsertEventSet
	(
			String inInsertEventSetID,
			String inExternalID,
			String inInsertType,
			String inTaskTypeID,

			Date inStartDate,
			Date inEndDate,
			String inJobNotes,

			String inBreakExternalRef,
			String inBreakID,
			String inExternalID2
	)
	{
		// The header time is stamped now rather than left as a placeholder for the queue.
		String lMessageType = "InsertEventSet";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Session");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());
		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", AlmezoDateTime.generateTimeStampIntoUTC());

		String lExternalIDXMLPayload = "", lTaskTypeIDXMLPayload = "", lExternalID2 = "";

		// The break section is only sent when a break reference is given
		if(inBreakExternalRef != null)
			lExternalIDXMLPayload += "<ExternalRef>" + inInsertEventSetID + "</ExternalRef>" + "<BreakID>" + inBreakID + "</BreakID>";

		// TaskTypeID is sent only for a non-empty ID, and ExternalID2 follows the same rule.
		if(inTaskTypeID != null && !inTaskTypeID.equals(""))
			lTaskTypeIDXMLPayload = "<TaskTypeID>" + inTaskTypeID + "</TaskTypeID>";

		if(inExternalID2 != null && !inExternalID2.equals(""))
			lExternalID2 = "<ExternalID2>" + inExternalID2 + "</ExternalID2>";

		String lXMLPayload = "<InsertEventSet>" +
				"<InsertEventSetID>" + inInsertEventSetID + "</InsertEventSetID>" +
				"<InsertType>" + inInsertType + "</InsertType>" +
				"<Start>" + AlmezoDateTime.generateTimeStampIntoUTC(inStartDate) + "</Start>" +
				"<End>" + AlmezoDateTime.generateTimeStampIntoUTC(inEndDate) + "</End>" +
				lTaskTypeIDXMLPayload +
				"<JobNotes>" + inJobNotes + "</JobNotes>" +
				"<ExternalID>" + inExternalID + "</ExternalID>" +
				lExternalID2 +
				"<ExternalArea>" + SharedInstance.getDeviceID() + "</ExternalArea>" +
				lExternalIDXMLPayload +
				"</InsertEventSet>";


		String lMessage = "";
		lMessage += generateRESTHeader();
		lMessage += generateSerialNumber();
		lMessage += "<?xml version=\"1.0\"?><Message>";
		lMessage += buildMessageHeaderFromMap(lHeaderMap);
		lMessage += "<MessageBody>";
		lMessage += lXMLPayload;
		lMessage += "</MessageBody></Message>";

		return lMessage;
	}

	/*
	DESK TIME START MESSAGE

		<MessageBody>
			<DeskTimeStart>
				<Start></Start>
			</DeskTimeStart>
		</MessageBody>
	 */

	public static String generateDeskTimeStart(Date inStartDate)
	{
		// The start date is converted to UTC, and the header time is filled now.
		String lMessageType = "DeskTimeStart";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Session");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());
		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", AlmezoDateTime.generateTimeStampIntoUTC());

		String lXMLPayload = "<DeskTimeStart>" +
				"<Start>" + AlmezoDateTime.generateTimeStampIntoUTC(inStartDate) + "</Start>" +
				"</DeskTimeStart>";

		String lMessage = "";
		lMessage += generateRESTHeader();
		lMessage += generateSerialNumber();
		lMessage += "<?xml version=\"1.0\"?><Message>";
		lMessage += buildMessageHeaderFromMap(lHeaderMap);
		lMessage += "<MessageBody>";
		lMessage += lXMLPayload;
		lMessage += "</MessageBody></Message>";

		return lMessage;
	}

	/*
	DESK TIME END MESSAGE

		<MessageBody>
			<DeskTimeEnd>
				<End></End>
				<Duration></Duration>
			</DeskTimeEnd>
		</MessageBody>
	 */

	public static String generateDeskTimeEnd(Date inEndDate, long inDuration)
	{
		// The end date is converted to UTC, and inDuration is written as given.
		String lMessageType = "DeskTimeEnd";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Session");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());
		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", AlmezoDateTime.generateTimeStampIntoUTC());

		String lXMLPayload = "<DeskTimeEnd>" +
				"<End>" + AlmezoDateTime.generateTimeStampIntoUTC(inEndDate) + "</End>" +
				"<Duration>" + inDuration + "</Duration>" +
				"</DeskTimeEnd>";

		String lMessage = "";
		lMessage += generateRESTHeader();
		lMessage += generateSerialNumber();
		lMessage += "<?xml version=\"1.0\"?><Message>";
		lMessage += buildMessageHeaderFromMap(lHeaderMap);
		lMessage += "<MessageBody>";
		lMessage += lXMLPayload;
		lMessage += "</MessageBody></Message>";

		return lMessage;
	}

	/*
	CHANGE TIMEZONE MESSAGE

		<MessageBody>
			<Timezone></Timezone>
		</MessageBody>
	 */

	public static String generateTimeZoneChangeMessage()
	{
		// Reports the JVM's default time zone ID, for example Europe/London.
		String lMessageType = "SetTimezone";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "System");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());
		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", AlmezoDateTime.generateTimeStampIntoUTC());

		String lXMLPayload = "<Timezone>" + TimeZone.getDefault().getID() + "</Timezone>";

		String lMessage = "";
		lMessage += generateRESTHeader();
		lMessage += generateSerialNumber();
		lMessage += "<?xml version=\"1.0\"?><Message>";
		lMessage += buildMessageHeaderFromMap(lHeaderMap);
		lMessage += "<MessageBody>";
		lMessage += lXMLPayload;
		lMessage += "</MessageBody></Message>";

		return lMessage;
	}

	/*
	SEARCH FIELD WORKER MESSAGE

		<MessageBody>
			<SearchFieldWorker>
				<DeviceID></DeviceID>
			</SearchFieldWorker>
		</MessageBody>
	 */

	public static String generateSearchFieldWorkerMessage(String inDeviceID)
	{
		// inDeviceID must be non-null, since it is trimmed before use.
		String lMessageType = "SearchFieldWorker";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "System");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());
		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", AlmezoDateTime.generateTimeStampIntoUTC());

		String lXMLPayload = "<SearchFieldWorker><DeviceID>" + inDeviceID.trim() + "</DeviceID></SearchFieldWorker>";

		String lMessage = "";
		lMessage += generateRESTHeader();
		lMessage += generateSerialNumber();
		lMessage += "<?xml version=\"1.0\"?><Message>";
		lMessage += buildMessageHeaderFromMap(lHeaderMap);
		lMessage += "<MessageBody>";
		lMessage += lXMLPayload;
		lMessage += "</MessageBody></Message>";

		return lMessage;
	}

	/*
	FIELD DEVICE ERROR MESSAGE

		<MessageBody>
			<FieldDeviceError>
				<Severity></Severity>
				<ErrorMessage></ErrorMessage>
			</FieldDeviceError>
		</MessageBody>

	 */

	public static String generateFieldDeviceErrorMessage(String inErrorMessage, Severity inSeverity)
	{
		// Severity is sent as its integer value, and the error text is inserted unescaped.
		String lMessageType = "FieldDeviceError";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "System");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());
		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", AlmezoDateTime.generateTimeStampIntoUTC());

		String lXMLPayload = "<FieldDeviceError><Severity>" + inSeverity.intValue() + "</Severity><ErrorMessage>" + inErrorMessage + "</ErrorMessage></FieldDeviceError>";

		String lMessage = "";
		lMessage += generateRESTHeader();
		lMessage += generateSerialNumber();
		lMessage += "<?xml version=\"1.0\"?><Message>";
		lMessage += buildMessageHeaderFromMap(lHeaderMap);
		lMessage += "<MessageBody>";
		lMessage += lXMLPayload;
		lMessage += "</MessageBody></Message>";

		return lMessage;
	}

	/*
	<ReplyMessage>
	<RecipientID></RecipientID>
	<SenderID></SenderID>
	<ReplyToID></ReplyToID>
	<ReplyID></ReplyID>
	<Message></Message>
	</ReplyMessage>
	 */
	public static String generateReplyMessage(String inRecipientID, String inSenderID, String inReplyToID, String inReplyID, String inMessage)
	{
		// All five reply fields are inserted as given, without XML encoding.
		String lMessageType = "ReplyMessage";

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "System");
		lHeaderMap.put("SourceID", SharedInstance.getDeviceID());
		lHeaderMap.put("MessageType", lMessageType);
		lHeaderMap.put("TimeStamp", AlmezoDateTime.generateTimeStampIntoUTC());

		String lXMLPayload = "<ReplyMessage><RecipientID>" +
				inRecipientID +
				"</RecipientID><SenderID>" +
				inSenderID +
				"</SenderID><ReplyToID>" +
				inReplyToID +
				"</ReplyToID><ReplyID>" +
				inReplyID +
				"</ReplyID><Message>" +
				inMessage +
				"</Message></ReplyMessage>";

		String lMessage = "";
		lMessage += generateRESTHeader();
		lMessage += generateSerialNumber();
		lMessage += "<?xml version=\"1.0\"?><Message>";
		lMessage += buildMessageHeaderFromMap(lHeaderMap);
		lMessage += "<MessageBody>";
		lMessage += lXMLPayload;
		lMessage += "</MessageBody></Message>";

		return lMessage;
	}

	/**
	 * The new password is sent in the body, and the current credentials are sent in the REST
	 * prefix.
	 */
	public static String generateResetPasswordRequest(String inNewPassword)
	{
		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		String lDeviceID = SharedInstance.getDeviceID();
		lHeaderMap.put("MessageDomain", "Session");
		lHeaderMap.put("SourceID", lDeviceID);
		lHeaderMap.put("MessageType", "ResetPassword");
		lHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		String lMessage = "";
		lMessage += generateRESTHeader() + getSerialNumber() + "<?xml version=\"1.0\"?><Message>" +
				buildMessageHeaderFromMap(lHeaderMap) +
				"<MessageBody><ResetPassword><NewPassword>" + inNewPassword + "</NewPassword></ResetPassword></MessageBody></Message>";

		return lMessage;
	}

	/**
	 * Sends a break notification for a checker user, or for the default context when none is
	 * given. The text passes through Tools.encodeXML, and MinsToBreak is optional.
	 */
	public static String generateCheckerBreakNotification(UserContext inCheckerUser, String inPopupMessage, String inMinsToBreak)
	{
		UserContext lCheckerUser = (inCheckerUser != null)? inCheckerUser: new UserContext();
		String lDeviceID = lCheckerUser.getDeviceId();

		HashMap<String, String> lHeaderMap = new HashMap<String, String>();
		lHeaderMap.put("MessageDomain", "Session");
		lHeaderMap.put("SourceID", lDeviceID);
		lHeaderMap.put("MessageType", "BreakNotification");
		lHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		StringBuilder lBuilder = new StringBuilder();
		lBuilder.append(generateRESTHeader(lCheckerUser));
		lBuilder.append(getSerialNumber(lCheckerUser));
		lBuilder.append("<?xml version=\"1.0\"?><Message>");
		lBuilder.append(buildMessageHeaderFromMap(lHeaderMap, lCheckerUser));
		lBuilder.append("<MessageBody><BreakNotification>");
		lBuilder.append("<deviceID>").append(lDeviceID).append("</deviceID>");
		lBuilder.append("<Message>").append(Tools.encodeXML(inPopupMessage)).append("</Message>");

		if(inMinsToBreak != null && !inMinsToBreak.equals(""))
			lBuilder.append("<MinsToBreak>").append(inMinsToBreak).append("</MinsToBreak>");

		lBuilder.append("</BreakNotification>");
		lBuilder.append("</MessageBody></Message>");

		return lBuilder.toString();
	}

	/**
	 * Reacts to a queued message rejected for its password. It decides, by the user in that
	 * message's credential prefix, whether to park that user's messages, invalidate a checker,
	 * flag the current user, or mark matching messages failed. It does nothing when the password
	 * is already flagged invalid.
	 */
	public static void handlePasswordError(Cursor inErrorMessageCursor)
	{
		if(SharedInstance.isPasswordInvalidated())
			return;

		String lProblematicUsername, lProblematicReseller, lProblematicPassword, lMessageQueue, lSQL, lQueueMessage = inErrorMessageCursor.getString(inErrorMessageCursor.getColumnIndex("message"));

		// The credential prefix ends at the XML declaration, or spans the whole message when there
		// is no declaration.
		int lEnd = lQueueMessage.indexOf("<?xml version=\"1.0\"?>");
		lEnd = (lEnd < 0? lQueueMessage.length(): lEnd);

		String lStartMessage = lQueueMessage.substring(0, lEnd);
		// The first three pieces split on the <NULL> marker are reassembled into a LIKE prefix
		// that matches every queued message with the same credentials. Missing pieces become
		// empty.
		String[] lFirstSplitFromQueue =  lStartMessage.split("<NULL>");

		lProblematicReseller = (lFirstSplitFromQueue.length > 0 && lFirstSplitFromQueue[0] != null? lFirstSplitFromQueue[0]: "");
		lProblematicUsername = (lFirstSplitFromQueue.length > 1 && lFirstSplitFromQueue[1] != null? lFirstSplitFromQueue[1]: "");
		lProblematicPassword = (lFirstSplitFromQueue.length > 2 && lFirstSplitFromQueue[2] != null? lFirstSplitFromQueue[2]: "");
		lMessageQueue = lProblematicReseller + "<NULL>" + lProblematicUsername + "<NULL>" + lProblematicPassword + "<NULL>";

		// Only an authenticated session takes these branches, and the secondary user skips them
		// too.
		if(SharedInstance.isAuthenticated())
		{
			boolean lIsCheckerUser = Tools.isCheckerUser(lProblematicUsername);
			boolean lIsBackEndUser = (SharedInstance.getSecondaryUser() != null && SharedInstance.getSecondaryUser().getDeviceId().equals(lProblematicUsername));

			if(!lIsBackEndUser)
			{
				// A failure for some other non-checker user only parks that user's pending rows at
				// 666, where the next queued message for that user releases them.
				if(!lProblematicUsername.equals(SharedInstance.getDeviceID()) && !lIsCheckerUser)
				{
					lSQL = "UPDATE MessageQueue SET sendStatus = 666 WHERE sendStatus = 0 AND message LIKE ?";
					SharedInstance.getDb().execSQL(lSQL, new Object[] { lMessageQueue + "%" });
					return;
				}

				boolean lInvalidateCurrentUser = false;

				if(SharedInstance.getCheckerUser() != null && SharedInstance.getCheckerUser().getDeviceId().equals(lProblematicUsername))
				{
					// A checker user that has already been removed doesn't invalidate the current user
					android.database.Cursor lCursor1 = SharedInstance.getDb().rawQuery("SELECT * FROM CheckerUser WHERE deviceId = ?", new String[] { lProblematicUsername });
					if(lCursor1 == null || lCursor1.getCount() != 0)
						lInvalidateCurrentUser = true;
					lCursor1.close();
				}
				else if(lIsCheckerUser)
				{
					// Another checker user is marked invalid and its pending rows are parked,
					// without affecting the current user.
					SharedInstance.passwordInvalid(lProblematicUsername);
					SharedInstance.getDb().execSQL("UPDATE MessageQueue SET sendStatus = 666 WHERE sendStatus = 0 AND message LIKE ?",
							new Object[] { lMessageQueue + "%" });
					return;
				}
				else
					lInvalidateCurrentUser = true;

				if(lInvalidateCurrentUser)
				{
					// For the current user only the shared flag is set, and no queue rows change.
					SharedInstance.setPasswordInvalidated(true);
					return;
				}
			}
		}

		// Reached when the session is not authenticated, or for the secondary user. Every message
		// with the prefix is set to -1, and that user is marked invalid.
		ArrayList<String> lTransactions = new ArrayList<String>();

		try
		{
			lSQL = "UPDATE MessageQueue SET sendStatus = -1 WHERE message LIKE " +
					sqlQuote(lMessageQueue + "%");
		}
		catch(Exception e)
		{
			// If building the prefix statement throws, the shared password is cleared and only the
			// failing row, by messagePK, is marked.
			SharedInstance.setPassword(null);
			lSQL = "UPDATE MessageQueue SET sendStatus = -1 WHERE messagePK = " + sqlQuote(inErrorMessageCursor.getString(inErrorMessageCursor.getColumnIndex("messagePK")));
		}
		lTransactions.add(lSQL);

		DatabaseManager lDatabaseManager = new DatabaseManager();
		lDatabaseManager.processTransactions(lTransactions);
		SharedInstance.passwordInvalid(lProblematicUsername);
	}

	/**
	 * Rewrites the credential prefix of each pending message whose username piece equals
	 * inNewUsername, using inNewUsername with inExistingPassword. Retry state is reset as it goes,
	 * and rows are visited in messagePK order.
	 */
	public static void updatePendingMessageQueueHeaders(String inNewUsername, String inExistingUsername, String inExistingPassword)
	{
		UserContext lExistingUserContext = new UserContext(inNewUsername, inExistingPassword);
		android.database.Cursor lCursor = SharedInstance.getDb().rawQuery("SELECT * FROM MessageQueue WHERE sendStatus = 0 ORDER BY messagePK ASC", null);
		if(lCursor != null && lCursor.getCount() > 0)
		{
			lCursor.moveToFirst();
			while(lCursor.isAfterLast() == false)
			{
				int lMessagePK = lCursor.getInt(lCursor.getColumnIndex("messagePK"));
				String lNewRESTData, lXMLFromQueueMessage, lQueueMessage, lXMLData, lSQL;

				lQueueMessage = lCursor.getString(lCursor.getColumnIndex("message"));
				// The declaration is also searched for in URL-encoded form, with %22 in place of
				// the quotes.
				int lEnd = lQueueMessage.indexOf("<?xml version=\"1.0\"?>");
				if(lEnd < 0)
					lEnd = lQueueMessage.indexOf("<?xml version=%221.0%22?>");
				lEnd = (lEnd < 0? lQueueMessage.length(): lEnd);

				String lStartMessage = lQueueMessage.substring(0, lEnd);
				String[] lFirstSplitFromQueue =  lStartMessage.split("<NULL>");

				// At least three pieces are required; a shorter prefix throws
				// ArrayIndexOutOfBoundsException.
				String lUsernameFromQueue = lFirstSplitFromQueue[1];
				String lPrefixFromQueue = lFirstSplitFromQueue[0];
				String lPasswordFromQueue = lFirstSplitFromQueue[2];
				// A fourth piece, if present, is kept after the new header, and a <NULL> marker
				// then separates it from the XML.
				String lExtra = (lFirstSplitFromQueue.length > 3 ? lFirstSplitFromQueue[3] : "");

				if(lUsernameFromQueue.equals(inNewUsername))
				{
					lNewRESTData = SharedInstance.encodeString((generateRESTHeader(lExistingUserContext)) + lExtra);
					// A message with no XML keeps only the new header.
					if(lEnd == lQueueMessage.length())
						lNewRESTData = SharedInstance.encodeString(generateRESTHeader(lExistingUserContext));
					lXMLFromQueueMessage = lQueueMessage.substring(lEnd);

					lXMLData = lNewRESTData +
							(lExtra.equals("")? "": "<NULL>") +
							lXMLFromQueueMessage;

					String lPlaceholderStart = "<Placeholder>";
					String lPlaceholderEnd = "</Placeholder>";

					// Placeholder messages are dropped instead of being re-sent
					if(lXMLData.contains(lPlaceholderStart) && lXMLData.contains(lPlaceholderEnd))
						lSQL = "UPDATE MessageQueue SET sendStatus = -1 WHERE messagePK = " + lMessagePK;
					else
						lSQL = "UPDATE MessageQueue SET retryNumber = 0, retryPeriod = 0, failureReason = '', message = " + sqlQuote(SharedInstance.encodeString(lXMLData)) + " WHERE messagePK = " + lMessagePK;

					// Each row is updated immediately through execSQL rather than collected into a
					// transaction list.
					SharedInstance.getDb().execSQL(lSQL);
				}
				lCursor.moveToNext();
			}
		}
		lCursor.close();
	}

	/**
	 * Builds a Placeholder document carrying the owner ID, password and message type, optionally
	 * prefixed with the REST header and serial. updatePendingMessageQueueHeaders marks such queued
	 * rows -1 instead of rewriting them.
	 */
	public static String generatePlaceholderMessage(String inMessageType, UserContext inUserContext, boolean inIncludeRESTHeader)
	{
		String
				lXML,
				lOwner = inUserContext.getDeviceId(),
				lOwnerPassword = inUserContext.getPassword();

		StringBuilder lBuilder = new StringBuilder();

		if(inIncludeRESTHeader)
		{
			lBuilder.append(MessageGenerator.generateRESTHeader(inUserContext));
			lBuilder.append(MessageGenerator.getSerialNumber(inUserContext));
		}

		lBuilder.append("<?xml version=\"1.0\"?><Placeholder>");
		lBuilder.append("<Owner>").append(lOwner).append("</Owner>");
		lBuilder.append("<OwnerPassword>").append(lOwnerPassword).append("</OwnerPassword>");

		lBuilder.append("<MessageType>").append(inMessageType).append("</MessageType>");
		lBuilder.append("</Placeholder>");

		lXML = lBuilder.toString();

		return lXML;
	}

	/**
	 * Lists every checker user together with its PIN. The LEFT JOIN keeps users that have no PIN,
	 * and IFNULL turns the missing PIN into empty, which is then omitted.
	 */
	public static String generateCheckerListMessage()
	{
		String lXMLData, lDeviceID = SharedInstance.getDeviceID();

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("MessageDomain", "System");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("MessageType", "CheckerUserListUpdate");
		lMessageHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		Cursor lCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT CheckerUser.*, IFNULL(cp.PIN, '') as PIN FROM CheckerUser LEFT JOIN CheckerPIN cp ON CheckerUser.deviceID = cp.deviceID", null));
		lCursor.moveToFirst();

		StringBuilder lBuilder = new StringBuilder();

		// The count check makes an empty table produce an empty user list without reading any row.
		while(lCursor.getCount() > 0 && lCursor.isAfterLast() == false)
		{
			lBuilder.append("<User>");
			lBuilder.append("<deviceID>").append(lCursor.getString(lCursor.getColumnIndex("deviceID"))).append("</deviceID>");
			String lPIN = lCursor.getString(lCursor.getColumnIndex("PIN"));
			if(lPIN != null && !lPIN.equals(""))
			{
				lBuilder.append("<PIN>").append(lPIN).append("</PIN>");
			}
			lBuilder.append("</User>");

			lCursor.moveToNext();
		}
		lCursor.close();

		lXMLData = generateRESTHeader() + (getSerialNumber()) +
				"<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lMessageHeaderMap)) +
				"<MessageBody><CheckerUserListUpdate>" + lBuilder.toString() + "</CheckerUserListUpdate>" +
				"</MessageBody></Message>";

		return lXMLData;
	}

	/**
	 * Reports a checker user's clock-out by reusing the clock-out payload, without a rule ID,
	 * inside UserClockOut. StatusTimestamp uses generateTimeStamp rather than the UTC form.
	 */
	public static String generateCheckerStatusUpdate(UserContext inCheckerUser, String inExtArea, String inExternalID, boolean inPremiumPay, String inExtras)
	{
		String lDeviceID = inCheckerUser.getDeviceId(), lXMLData;

		HashMap<String, String> lMessageHeaderMap = new HashMap<String, String>();
		lMessageHeaderMap.put("MessageDomain", "Session");
		lMessageHeaderMap.put("SourceID", lDeviceID);
		lMessageHeaderMap.put("MessageType", "CheckerStatusUpdate");
		lMessageHeaderMap.put("TimeStamp", "<timeStampWithoutZone>");

		String lMessageBody = "<CheckerDeviceID>" + lDeviceID + "</CheckerDeviceID><StatusUpdateType>UserClockOut</StatusUpdateType><ExternalID>" + inExternalID + "</ExternalID><StatusTimestamp>" + AlmezoDateTime.generateTimeStamp() + "</StatusTimestamp>";

		String lPayload = generateTimeClockoutPayload(inExtArea, inExternalID, null, inPremiumPay, inExtras);
		lMessageBody += "<UserClockOut>" + lPayload + "</UserClockOut>";

		lXMLData = generateRESTHeader(inCheckerUser) +
				(getSerialNumber(inCheckerUser)) +
				"<?xml version=\"1.0\"?><Message>" +
				(buildMessageHeaderFromMap(lMessageHeaderMap, inCheckerUser)) +
				"<MessageBody><CheckerStatusUpdate>" +
				lMessageBody +
				"</CheckerStatusUpdate></MessageBody></Message>";

		return lXMLData;
	}

	/**
	 * Converts any value with String.valueOf and escapes it as a quoted SQL literal. For example,
	 * it's becomes 'it''s', a Date becomes its toString text, and null becomes the quoted text
	 * null rather than SQL NULL.
	 */
	private static String sqlQuote(Object inValue)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(inValue));
	}
}
