/*
 * Builds the app's local SQLite schema and its first rows by queuing SQL text in two lists and
 * handing each list to DatabaseManager.processTransactions. createListTable queues every CREATE
 * TABLE, plus ALTER TABLE statements placed right after the table they change, and submits them in
 * list order. insertInitialValues queues INSERTs into settings, ProductVersion, SavedState and
 * userOverride, so it depends on createListTable having run first. The constructor receives a
 * database handle but keeps nothing; all work goes through a fresh DatabaseManager in each method.
 */
package com.almezo.app.db;

import android.database.sqlite.SQLiteDatabase;

import com.almezo.util.SharedInstance;

import java.util.ArrayList;

/**
 * Holds no connection of its own; each method builds its statement list and passes it to a new
 * DatabaseManager, so callers only choose when and in what order the two methods run.
 */
public class SchemaCreator {
	/**
	 * Accumulates schema statements across calls and is never cleared, so a second createListTable
	 * on the same instance would resubmit the first call's statements as well as the new copies.
	 */
	private ArrayList<String> dbStructure = new ArrayList<String>();
	/**
	 * Seed INSERT statements, kept apart from dbStructure so rows are only submitted after the
	 * tables exist; like dbStructure it is never emptied after processing.
	 */
	private ArrayList<String> dbBaseItems = new ArrayList<String>();
	
	/**
	 * Statement order matters: each ALTER TABLE must follow the CREATE TABLE it modifies, or
	 * SQLite rejects it for a missing table. No column declares a foreign key or NOT NULL, so
	 * links between tables (geoID, jobID, deviceID, messageFK) are kept only by the code that
	 * writes rows. Types like nvarchar and float get TEXT and REAL affinity in SQLite, so sizes
	 * are not enforced.
	 */
	protected void createListTable() {
		// settings
		dbStructure.add("CREATE TABLE settings (deviceOwnerID nvarchar, deviceID nvarchar, password nvarchar, userName nvarchar, font nvarchar, disclaimer text, administrator nvarchar, maximumAccuracy integer, allowedFixAttempts integer, trackingType integer, trackingEnabledByUser integer, cannedNotesGroupResourceID nvarchar, jobList integer, purgeJobsInterval nvarchar, securitySound nvarchar, securityVibOn integer, purgeAttachmentsInterval integer default 360, forceClockInLogon integer default 0, keepJobHistoryFor integer, currentMsgQRetryCount integer default 0, currentMsgQRetryPeriod integer default 0, pocketDetectionEnabled integer default 1, tempUnit integer default -1, adminEnabled integer default 0, checkerModeEnabled integer default 0, TZ nvarchar, firstLogonSent integer default 0, jobShowRadiusMetres nvarchar default \"0\", jobShowRadiusUnit nvarchar, jobShowRadiusHideOnMissingCoord integer default 0, jobShowFixStaleMins integer default 15, milliSecondsWorkedThisWeek integer default 0, historySummaryView integer default 0, clockInSummaryDurationSeconds integer default 0, taskSearchAllDateCheck integer default 0, taskSearchAllTeamCheck integer default 0, enhancedFieldEntryViewEnabled integer default 1, timesheetDisplayOption integer default 0, boolFieldEnhanced integer default 0, passwordResetRequired integer default 0, checkerSelectTaskEnabled integer default 0, disableSubmitOnRestrictedTask integer default 0, defaultAssetCaptureServerControlled integer default 0, alarmRemindersRestrictedToBusinessDays integer default 0, enablePremiumPayClockoutForm integer default 1, allowTravelMode integer default 1, selectedCheckerSizeOption integer default 0, checkerActionFormsEnabled integer default 0, checkerChangeTaskEnabled integer default 0, checkerCustomFieldsEnabled integer default 0, ownerPIN nvarchar, allowToClockinWithPin integer default 0, checkerHideListEnabled integer default 0, selectedCheckerSortOption integer default 0, adminpass nvarchar, jobShowServerControlled integer default 0, clockInFormLock integer default 1, showCovidFormsFirst integer default 1, formsOnly integer default 0, allowTravelToParent integer default 0, autoSubmitPhoto integer default 0, forcePortraitSigning integer default 0)");
		
		// history
		dbStructure.add("CREATE TABLE history (historyPK integer, historyType integer, timeStamp nvarchar, timeStampZone nvarchar default '', historyMessage nvarchar, externalID nvarchar, tags nvarchar, ctxID nvarchar default '')");
		// a dispatched job's own entries (History) carry its job ID
		dbStructure.add("ALTER TABLE history ADD COLUMN jobID nvarchar");
		
		// table versions
		dbStructure.add("CREATE TABLE tableVersions (GeofenceTable nvarchar, RuleTable nvarchar, LBSControlTable nvarchar, JobTypeTable nvarchar, TeamMemberTable nvarchar, OnHoldReasonTable nvarchar, RejectReasonTable nvarchar, ConfigTable nvarchar, ResourceGroupTable nvarchar, ResourceTable nvarchar, AttributeTypeTable nvarchar, ResellerAppConfigTable nvarchar, CustomLabelTable nvarchar, TimesheetRestrictedTaskTable nvarchar default '2001-01-01 00:00:01', MealBreakTable nvarchar default '2001-01-01 00:00:01', SimpleRosterTable nvarchar default '2001-01-01 00:00:01', TimesheetHistoryTable nvarchar default '2001-01-01 00:00:01', PTOInfo nvarchar default '2001-01-01 00:00:01', PremiumPayQuestionsTable nvarchar default '2001-01-01 00:00:01')");
		
		// job type table
		dbStructure.add("CREATE TABLE JobTypeTable (jobTypeID nvarchar, description nvarchar, latLng nvarchar, address nvarchar, startDateTime nvarchar, endDateTime nvarchar, commentRequired integer, resourceGroupIDs nvarchar, jtrgRules nvarchar, jtrgQuantities nvarchar, allowJobAccept integer, allowJobReject integer, allowJobEnroute integer, allowJobStart integer, allowJobOnHold integer, allowJobPresignoff integer, allowJobComplete integer)");
		// No key or uniqueness is declared, so duplicate jtlID rows are stored as given.
		dbStructure.add("CREATE TABLE JobJTLTable (jtlID nvarchar, description nvarchar, startDateTime nvarchar, endDateTime nvarchar, ruleID nvarchar)");
		// isList is an integer flag column; nothing here restricts it to 0 or 1.
		dbStructure.add("CREATE TABLE JobJTLETable (jtlID nvarchar, jtleID nvarchar, isList integer)");
		// dwellTime defaults to 0 for rows inserted without it; radiusMetres has REAL affinity, so
		// integer input is stored as a float.
		dbStructure.add("CREATE TABLE JobJTLGeofenceTable (oID nvarchar, geoType nvarchar, radiusMetres float, dwellTime integer default 0)");
		// oPK is INTEGER PRIMARY KEY, an alias of the rowid, so inserting NULL or omitting it
		// makes SQLite assign the next rowid; "long" is a plain column name here.
		dbStructure.add("CREATE TABLE JobJTLGeofencePointsTable (oPK integer primary key, geoID nvarchar, lat float, long float)");
		// Pairs a geoID with an oID, one row per pair; nothing stops the same pair being inserted
		// twice.
		dbStructure.add("CREATE TABLE JobJTLGeofenceRulesTable (oPK integer primary key, geoID nvarchar, oID nvarchar)");
		// Uses "int" rather than "integer" for required; both give INTEGER affinity in SQLite.
		dbStructure.add("CREATE TABLE JobTypeAttributeTable (jobID nvarchar, typeID nvarchar, typeValue nvarchar, required int, minimum float, maximum float)");
		// Same shape as JobJTLGeofenceTable plus jobTypeID, so each fence row carries the job type
		// it belongs to.
		dbStructure.add("CREATE TABLE JobTypeGeofenceTable (oID nvarchar, geoType nvarchar, radiusMetres float, jobTypeID nvarchar, dwellTime integer default 0)");
		// Points and rules for job type fences follow the same auto-assigned oPK pattern as the
		// JTL fence tables above.
		dbStructure.add("CREATE TABLE JobTypeGeofencePointsTable (oPK integer primary key, geoID nvarchar, lat float, long float)");
		// Rules link to fences only through the geoID text, with no declared constraint.
		dbStructure.add("CREATE TABLE JobTypeGeofenceRulesTable (oPK integer primary key, geoID nvarchar, oID nvarchar)");

		// team
		dbStructure.add("CREATE TABLE TeamMemberTable (deviceID nvarchar, memberName nvarchar, manualAddition integer default 0)");
		// start and end are text columns, so any ordering on them is string order, not numeric.
		dbStructure.add("CREATE TABLE TeamMemberTimeOff (deviceID nvarchar, start nvarchar, end nvarchar)");
		// Holds one status snapshot per insert; no key on deviceID, so several rows per member are
		// possible.
		dbStructure.add("CREATE TABLE TeamMemberStatus (deviceID nvarchar, memberName nvarchar, status nvarchar, timeStamp nvarchar, jobID nvarchar, jobDesc nvarchar, breakID nvarchar)");		
		// Unlike the device's own history table, historyPK here is INTEGER PRIMARY KEY, so it is
		// auto-assigned when omitted; tags also defaults to an empty string here.
		dbStructure.add("CREATE TABLE TeamMemberHistory (historyPK integer primary key, deviceID nvarchar, historyType integer, timeStamp nvarchar, timeStampZone nvarchar default '', historyMessage nvarchar, externalID nvarchar, tags nvarchar default '', ctxID nvarchar default '')");
		
		// reason tables
		dbStructure.add("CREATE TABLE OnHoldReasonTable (reasonID nvarchar, description nvarchar, orderIndex integer)");		
		// Same columns as OnHoldReasonTable; orderIndex gives the display order, read back only if
		// queries sort by it.
		dbStructure.add("CREATE TABLE RejectReasonTable (reasonID nvarchar, description nvarchar, orderIndex integer)");
		
		// config table
		dbStructure.add("CREATE TABLE ConfigTable (host nvarchar, port nvarchar, dataTimeOut integer, callTimeout integer, ackTimeout integer, pollsecs integer, jobTimeout integer, maxmsgsize integer, canReassign integer, forceLogin integer, autoLogoutTime integer, commentRequired integer, warnLowDiskBytes integer, warnCriticalDiskBytes integer, allowJobAccept integer, allowJobReject integer, allowJobEnroute integer, allowJobStart integer, allowJobOnHold integer, allowJobPresignoff integer, allowJobComplete integer, preventMultipleStartedJobs integer default 0, retryPeriod1 integer, retryPeriod2 integer, retryPeriod3 integer, retryCount1 integer, retryCount2 integer, retryCount3 integer, clockInLock integer, allowDirectionRequest integer, allowCustomTask integer, newJobAlertSecs integer, maxLogFileSizeBytes integer, logonPeriodMinutes integer, logLevel integer, monFriAutoStart nvarchar, monFriAutoEnd nvarchar, satAutoStart nvarchar, satAutoEnd nvarchar, sunAutoStart nvarchar, sunAutoEnd nvarchar, securityConfCode nvarchar, securityConfCodeReq integer, securityConfFreq integer, securityConfResponseTime integer, maxContinuousMinutes integer default 0, maxMinutesPerWeek integer default 0, maxMinutesWarningMinutes integer default 0, enableTimesheetSignoff integer default 0, trackDuringBreak integer default 0, clockInPhotoLock integer, clockOutPhotoLock integer, breakStartPhotoLock integer, breakEndPhotoLock integer, maxMinutesPerDay integer default 0, enableTaskSearch integer, mealEntitlement1 integer default 0, mealEntitlement2 integer default 0, mealBreakWithin1 integer default 0, mealBreakWithin2 integer default 0, mealRemindAfter1 integer default 0, mealRemindAfter2 integer default 0, mealRemindAfterFreq integer default 0, mealDuration integer default 0, enableMealPremiumPay integer, forceLogonEnabled integer, historyEditEnabled integer, clockInBy nvarchar, clockOutBy nvarchar, deskTimeToleranceSec integer, clockOutBatterySaveOption integer, showMapOnTravel integer default 1, enableReplyToMessages integer default 0, googleMileageEnabled integer default 0, allowCustomBreak integer default 1, actionRequireGPS integer default 0, enableDefaultAssetCapture integer default 1, useDecimalHours integer default 0, premiumPayShowOvertimeQ integer default 1, premiumPayShowInjuryQ integer default 1, premiumPayShowAllBreaksQ integer default 1, breakOvertimeLimit integer default 43200, timesheetFrequency integer default 0, startDayOfWeek integer default 0, allowCustomSubtask integer default 0, fortnightStartRefDate nvarchar default '', lockDeviceSettings integer default 0, timesheetSignoffMessage nvarchar default '', timesheetSignoffTitle nvarchar default '', renderYesNoAsRadio integer default 0, enableOfflineDeviceTriggers integer default 0, adminSignTimesheetApproval integer default 1)");
		// Single-column table whose -1 default is also the value inserted by insertInitialValues;
		// the default alone adds no row.
		dbStructure.add("CREATE TABLE userOverride (showMapOnTravel integer default -1)");
		
		//resource group table
		dbStructure.add("CREATE TABLE ResourceGroupTable (resourceID nvarchar, description nvarchar)");
		
		//resource table
		dbStructure.add("CREATE TABLE ResourceTable (resourceID nvarchar, groupID nvarchar, description nvarchar, chargeOutRate float, taxRate float, orderIndex integer)");
		
		// attributes
		dbStructure.add("CREATE TABLE AttributeTable (typeID nvarchar, attributeName nvarchar, attributeValue nvarchar, orderIndex integer)");
		// hideAfterMins and hideBeforeMins default to 0, multiAttachment to 0 and isEditable to 1
		// when an insert omits them.
		dbStructure.add("CREATE TABLE AttributeTypeTable (typeID nvarchar, parentID nvarchar, typeValue nvarchar, required int, typeType nvarchar, minimum float, maximum float, hideAfterMins integer default 0, hideBeforeMins integer default 0, onAttribute nvarchar, onAttributeAnswer nvarchar, onAttributeAction nvarchar, multiAttachment integer default 0, isEditable integer default 1)");
		// Plain typeID to value pairs with no key, so one typeID can hold many values.
		dbStructure.add("CREATE TABLE AttributeValueTable (typeID nvarchar, typeValue nvarchar)");
		// displayAsPages defaults to 0; triggers, attributeTypeIds and filters are free text
		// columns whose format is set by the writing code.
		dbStructure.add("CREATE TABLE AttributeSetTable (ID nvarchar, name nvarchar, triggers nvarchar, attributeTypeIds nvarchar, filters nvarchar, displayAsPages integer default 0)");
		// Link rows between a set and another item; type says which kind of item linkId names.
		dbStructure.add("CREATE TABLE AttributeTypeSetLinkTable (setID nvarchar, type nvarchar, linkId nvarchar)");
		
		// Device-level fence definitions; dwellTime defaults to 0 as in the job fence tables.
		dbStructure.add("CREATE TABLE GeofenceTable (oID nvarchar, geoType nvarchar, radiusMetres float, dwellTime integer default 0)");
		// oPK is auto-assigned as the rowid when omitted.
		dbStructure.add("CREATE TABLE GeofencePointsTable (oPK integer primary key, geoID nvarchar, lat float, long float)");
		// Adds timeStateChanged over the job fence rule tables, stored as text.
		dbStructure.add("CREATE TABLE GeofenceRulesTable (oPK integer primary key, geoID nvarchar, oID nvarchar, timeStateChanged nvarchar)");
		
		// breakSequenceNum defaults to -1, while fireCount, recurSeconds and the flag columns
		// default to 0 for rows inserted without them.
		dbStructure.add("CREATE TABLE RuleTable (oID nvarchar, trigger nvarchar, ruleNot integer, minSecs integer, breakID nvarchar, maxSpeed integer, applyRadius integer default 0, lockPhone integer default 0, breakSequenceNum integer default -1, recurSeconds integer default 0, isPremiumPay integer default 0, fireCount integer default 0, timeFired nvarchar, isReasonRequired integer default 0)");
		// Each outcome row gets an auto-assigned oPK and points at its rule through oID.
		dbStructure.add("CREATE TABLE RuleOutcomeTable (oPK integer primary key, oID nvarchar, outcomeType nvarchar, additionalData nvarchar, additionalData2 nvarchar, periodSecs integer)");
		// Roster windows per rule; daysOfWeek is text whose format the writer decides.
		dbStructure.add("CREATE TABLE RuleRosterTable (oPK integer primary key, oID nvarchar, startTimeOfDayMins integer, durationMins integer, daysOfWeek nvarchar, startDateTime nvarchar, endDateTime nvarchar)");
		
		// lbs control
		dbStructure.add("CREATE TABLE LBSControlTable (pdeHost nvarchar, pdePort nvarchar, optimisation nvarchar, mode nvarchar, timerPeriodSec integer, requiredAccuracy integer, qualityOfService integer, maxLogFileSize integer, timeoutSec integer, numberOfFixes integer, intervalSec integer, shutdownSec integer, expectTimeToFixSec integer, minAgeSecsBeforeNewFix integer, maxAgeSecsForLastKnownGood integer, trackMinDist integer, trackMaxDist integer, trackMinTimeSec integer, trackMaxTimeSec integer, trackMinSendTimeSec integer, trackMaxDirectionChangeDegrees integer, trackMinSpeedForDirectionChange integer, maxHorizontalUncertainty float, hysteresisMetres float, minSpeed integer, frequentFixFenceDistMetres float, frequentTimerPeriodSec integer, maxMinsNotRunning integer, updateCreate integer, updateReceive integer, updateReject integer, updateRecall integer, updateCancel integer, updateAccept integer, updateEnroute integer, updateStart integer, updateOnHold integer, updateResume integer, updatePresignoff integer, updateComplete integer, updateRequest integer, updateTeamClockIn integer, updateTeamOnHold integer, updateTimer integer, updateMissed integer, updateConnectFailed integer, updateCommsFailed integer, updateAddPart integer, updateAddNote integer, updatePayment integer, updateAttribute integer, updateAppStart integer, updateAppEnd integer, updateRule integer, updateRuleEnd integer, allowUserEdit integer, getFixIfNoTimeLeft integer, sendAsBatch integer, updateSignoff integer default 1, updateClockIn integer default 0, updateClockOut integer default 0)");
		
		// messagePK is auto-assigned; nextAttempt defaults to 0 for new rows that omit it.
		dbStructure.add("CREATE TABLE MessageQueue (messagePK integer primary key, sendStatus integer, message text, destination nvarchar, source nvarchar, retryNumber integer, retryPeriod integer, failureReason nvarchar, serialNumber nvarchar, sendTime nvarchar, timeStamp nvarchar, nextAttempt integer default 0)");
		// Three alternate ID columns per external ID, with no uniqueness on externalID.
		dbStructure.add("CREATE TABLE ExternalIDs (externalID nvarchar, externalType nvarchar, externalNotes nvarchar, altID1 nvarchar, altID2 nvarchar, altID3 nvarchar)");
		// Receives the single version row inserted by insertInitialValues.
		dbStructure.add("CREATE TABLE ProductVersion (version nvarchar)");
		// Single-row session state; insertInitialValues fills it with '(null)' text for most
		// columns.
		dbStructure.add("CREATE TABLE SavedState (saveStateTime nvarchar, active integer, onBreak integer, jobID nvarchar, taskID nvarchar, jobNotes nvarchar, jobResponseID nvarchar, jobExternalID nvarchar, breakID nvarchar, breakExternalID nvarchar, breakNotes nvarchar, jobStartTime nvarchar, breakStartTime nvarchar, breakLastEndTime nvarchar, breakTotalTime integer, byRuleID nvarchar, timeStamp nvarchar, lastPositionTime nvarchar, lastPositionLatitude nvarchar, lastPositionLongitude nvarchar, lastBreadCrumbCollection nvarchar, lastPositionNotification nvarchar, didAgreeToDisclaimer integer, stationaryFor float, stationaryStartTime nvarchar, distanceTraveled float, clockedIn integer, isTravelling integer, travellingToId nvarchar, travelHeadX integer, travelHeadY integer, lastServiceTimestamp nvarchar, jobObjectType nvarchar)");
		// the session's authenticated state, so a process a push starts knows it
		dbStructure.add("ALTER TABLE SavedState ADD COLUMN authenticated integer default 0");
		// senderID defaults to -1 and isRichMessage to 0 when not supplied.
		dbStructure.add("CREATE TABLE MessageHistory (messagePK integer primary key, message nvarchar, timestamp nvarchar, messageID nvarchar, sender nvarchar, senderID integer default -1, isRichMessage integer default 0)");
		// messageFK holds a MessageHistory messagePK by convention only; no constraint ties them.
		dbStructure.add("CREATE TABLE MessageReplyHistory (replyPK integer primary key, messageFK integer, message nvarchar, timestamp nvarchar, sender nvarchar, senderID integer default -1)");
		// crumbPK is auto-assigned; latitude and longitude are REAL values here.
		dbStructure.add("CREATE TABLE breadCrumbs (crumbPK integer primary key, latitude float, longitude float, speed integer, direction float, horizontalUncertainty float, verticalUncertainty float, timestamp nvarchar, distance float)");
		// Same as breadCrumbs plus calculated, which defaults to 0 for new rows.
		dbStructure.add("CREATE TABLE distanceCrumbs (crumbPK integer primary key, latitude float, longitude float, speed integer, direction float, horizontalUncertainty float, verticalUncertainty float, timestamp nvarchar, distance float, calculated integer default 0)");
		// Same columns as breadCrumbs, but crumbPK is a plain integer, not a key, so it is not
		// auto-assigned and may repeat.
		dbStructure.add("CREATE TABLE debugCrumbs (crumbPK integer, latitude float, longitude float, speed integer, direction float, horizontalUncertainty float, verticalUncertainty float, timestamp nvarchar, distance float)");
		// Coordinates and speeds are stored as text here, unlike the crumb tables, so numeric
		// comparisons on them need a cast.
		dbStructure.add("CREATE TABLE collectedLocations (locationPK integer primary key, altitude nvarchar, latitude nvarchar, longitude nvarchar, course nvarchar, horizontalAccuracy nvarchar, speed nvarchar, timestamp nvarchar, verticalAccuracy nvarchar)");
		
		// geoID is integer here while other tables hold geoID as nvarchar; with INTEGER affinity,
		// numeric text such as '12' is stored as the integer 12.
		dbStructure.add("CREATE TABLE GeofenceState (geoID integer, hasFired integer, withinFence integer, fireTime nvarchar, timeStateChanged nvarchar)");
		// alertPK is auto-assigned; hasShown is an integer flag set by the reader.
		dbStructure.add("CREATE TABLE AlertQueue (alertPK integer primary key, ruleID nvarchar, message nvarchar, hasShown integer)");
		// Same resource columns as ResourceTable under different names (rtDescription, groupID).
		dbStructure.add("CREATE TABLE CannedNotes (chargeOutRate float, groupID nvarchar, orderIndex integer, resourceID nvarchar, rtDescription nvarchar, taxRate float)");
		// Per-customer attribute rows with no key, so order comes only from orderIndex.
		dbStructure.add("CREATE TABLE CustomerAttributeTable (customerID nvarchar, attribName nvarchar, orderIndex integer, required integer, typeID nvarchar, attribValue nvarchar)");
		// pk is a text column, not a declared primary key.
		dbStructure.add("CREATE TABLE CustomerTable (ctDescription nvarchar, customerName nvarchar, pk nvarchar, customerType nvarchar)");
		// Per-job attribute rows; same column set as CustomerAttributeTable with jobID in place of
		// customerID.
		dbStructure.add("CREATE TABLE JobAttributeTable (jobID nvarchar, attributeName nvarchar, orderIndex integer, required integer, typeID nvarchar, attributeValue nvarchar)");
		// One row per contact; several phone columns are kept side by side as text.
		dbStructure.add("CREATE TABLE JobContactTable (homeNumber nvarchar, jctDescription nvarchar, jobID nvarchar, mobileNumber nvarchar, contactName nvarchar, pagerNumber nvarchar, phoneNumber nvarchar, contactType nvarchar, workNumber nvarchar)");
		// geoFK is meant to hold a JobGeofenceTable geoPK, but no constraint checks it.
		dbStructure.add("CREATE TABLE JobGeofencePointsTable (geoLat float, geoLong float, geoFK integer,jobID nvarchar)");
		// Column here is "oid" in lower case; SQLite column names are case-insensitive, so it
		// matches oID in queries.
		dbStructure.add("CREATE TABLE JobGeofenceRulesTable (geoFK integer, jobID nvarchar, oid nvarchar)");
		// AUTOINCREMENT keeps geoPK values from being reused after deletes, unlike plain INTEGER
		// PRIMARY KEY.
		dbStructure.add("CREATE TABLE JobGeofenceTable (geoPK integer primary key autoincrement, geoID nvarchar, jobID nvarchar, radiusMetres float, geofenceType nvarchar, dwellTime integer default 0)");
		// Four address lines plus a coordinate text column; no typed latitude or longitude here.
		dbStructure.add("CREATE TABLE JobLocationTable (accessPoint nvarchar, address1 nvarchar, address2 nvarchar, address3 nvarchar, address4 nvarchar, coordinate nvarchar, jltDescription nvarchar, jobID nvarchar, locationName nvarchar, navigationHint nvarchar, postCode nvarchar, locationType nvarchar)");
		// Notes per job with a text timestamp; no key, so duplicates are stored.
		dbStructure.add("CREATE TABLE JobNoteTable (jobID nvarchar, note nvarchar, timestamp nvarchar)");
		// Job resource lines with quantity and rates as REAL values.
		dbStructure.add("CREATE TABLE JobResourceTable (jobID nvarchar, quantity float, resourceID nvarchar, description nvarchar, chargeOutRate float, taxRate float)");
		// jobPK uses AUTOINCREMENT, so a deleted job's key is never handed out again; jobID is a
		// separate text column with no uniqueness.
		dbStructure.add("CREATE TABLE JobTable (jobPK integer primary key autoincrement, jobID nvarchar, alertEnd integer, alertStart integer, allowCommitChange integer, attachment nvarchar, commitmentEnd nvarchar, commitmentStart nvarchar, customerPK nvarchar, customerReference nvarchar, externalAlternateID nvarchar, externalArea nvarchar, externalID nvarchar, jobCost float, jobDetailsTitle nvarchar, jobNotes nvarchar, jobResource nvarchar, jobResourceQty float, jobStatus integer, jobType nvarchar, jobTypeID nvarchar, priority integer, receivedTimestamp nvarchar, signatureRequired integer, warnEarlyCommitStart integer, warnMinutesBeforeCommitEnd integer, warnMinutesBeforeCommitStart integer,whenBecameOldJob nvarchar)");
		// Maps each job to stored voice note files by name and path.
		dbStructure.add("CREATE TABLE VoiceNoteLookup (jobID nvarchar, timestamp nvarchar, voiceNoteName nvarchar, voiceNotePath nvarchar)");
		// One row per payment; paymentAmount is REAL.
		dbStructure.add("CREATE TABLE JobPaymentTable (jobID nvarchar, paymentAmount float, paymentType nvarchar)");
		// panicEnabled and panicTriggered default to 0; contacts is a single text column.
		dbStructure.add("CREATE TABLE SafetyConfig (panicEnabled integer default 0, panicTriggered integer default 0, safetyPin nvarchar, contacts nvarchar, panicMessage nvarchar, testModeStart nvarchar, sensitivity integer)");
		// fixPK uses AUTOINCREMENT; timestampms is an integer column and lat and lng are text.
		dbStructure.add("CREATE TABLE FixHistory (fixPK integer primary key autoincrement, lat nvarchar, lng nvarchar, timestampms integer)");
		// attachmentPK uses AUTOINCREMENT; AttachmentLink rows refer to it.
		dbStructure.add("CREATE TABLE Attachment (attachmentPK integer primary key autoincrement, attachmentID nvarchar, name nvarchar, internalFilePath nvarchar, externalFilePath nvarchar, documentDate nvarchar, receivedDate nvarchar)");
		// One attachment can link to many items through repeated attachmentPK values.
		dbStructure.add("CREATE TABLE AttachmentLink (attachmentPK integer, linkType nvarchar, linkID nvarchar)");
		// Queued actions whose payload is kept as serialised JSON text in JSONserialisedData.
		dbStructure.add("CREATE TABLE PendingAction (pendingPK integer primary key autoincrement, type nvarchar, action nvarchar, identifier nvarchar, JSONserialisedData nvarchar)");
		// Here start and end are integer columns, unlike the text start and end in
		// TeamMemberTimeOff and TimeOffTable.
		dbStructure.add("CREATE TABLE LeaveForm (formPK integer primary key autoincrement, created integer, type nvarchar, deviceid nvarchar, name nvarchar, start integer, end integer, note nvarchar)");
		// Holds event sets waiting to be sent; start, end and the base task bounds are integers.
		dbStructure.add("CREATE TABLE pendingInsertEventSet (deviceID nvarchar, InsertEventSetID nvarchar, eventType nvarchar, start integer, end integer, note nvarchar, relatedExtId nvarchar, origNote nvarchar, baseTaskStart integer, baseTaskEnd integer, secondaryExtId nvarchar, tags nvarchar)");
		// Same columns as the history table with a leading deviceID; historyPK is a plain integer,
		// so copied values keep their original numbers.
		dbStructure.add("CREATE TABLE historyArchive (deviceID nvarchar, historyPK integer, historyType integer, timeStamp nvarchar, timeStampZone nvarchar default '', historyMessage nvarchar, externalID nvarchar, tags nvarchar, ctxID nvarchar default '')");
		// Text start and end columns, so comparisons are by string.
		dbStructure.add("CREATE TABLE TimeOffTable (start nvarchar, end nvarchar)");
		
		//checker tables
		dbStructure.add("CREATE TABLE CheckerUser (deviceID nvarchar, password nvarchar, authStatus integer, state integer, userName nvarchar, lastStateChangeTimestamp nvarchar)");
		// Current job and break per checker device, keyed by deviceID by convention.
		dbStructure.add("CREATE TABLE CheckerJob (deviceID nvarchar, jobId nvarchar, jobExternalId nvarchar, breakID nvarchar, breakExternalId nvarchar)");
		// parentID lets tasks form a tree within one deviceID.
		dbStructure.add("CREATE TABLE CheckerTasks (deviceID nvarchar, ID nvarchar, description nvarchar, parentID nvarchar)");
		// One PIN per deviceID by convention; no uniqueness is declared.
		dbStructure.add("CREATE TABLE CheckerPIN (deviceID nvarchar, PIN nvarchar)");
		// Key-value settings per device, all stored as text.
		dbStructure.add("CREATE TABLE CheckerUserSettings(deviceID nvarchar, setting nvarchar, value nvarchar)");
		
		//reseller app config
		dbStructure.add("CREATE TABLE ResellerAppConfigTable (colour1 integer, colour2 integer, colour3 integer, colour4 integer)");
		
		//custom labels
		dbStructure.add("CREATE TABLE CustomLabelTable (clockInLabel nvarchar, clockOutLabel nvarchar, startBreakLabel nvarchar, endBreakLabel nvarchar, historyLabel nvarchar, changeTaskLabel nvarchar, customTaskLabel nvarchar)");
		
		//wearable settings
		dbStructure.add("CREATE TABLE WearSettings (settingId nvarchar, setting nvarchar)");
		
		//timesheet restricted task
		dbStructure.add("CREATE TABLE TimesheetRestrictedTaskTable (jobTypeID nvarchar)");
		
		//meal break table
		dbStructure.add("CREATE TABLE MealBreakTable (breakID nvarchar)");
		
		//upgrade table
		dbStructure.add("CREATE TABLE upgradeFlags (flag nvarchar default '')");
		
		//break skip count cache
		dbStructure.add("CREATE TABLE breakSkipCountCache (breakID nvarchar, count integer)");
		
		//supervisor timesheet
		dbStructure.add("CREATE TABLE supervisorTimesheet (deviceID nvarchar, id integer, xmldata nvarchar, pendingUpdate integer default 0, hasBeenEdited integer default 0)");
		// timesheetPK is auto-assigned; unlike supervisorTimesheet it has no pendingUpdate or
		// hasBeenEdited flags.
		dbStructure.add("CREATE TABLE supervisorTimesheetHistory (timesheetPK integer primary key, deviceID nvarchar, id integer, xmldata nvarchar)");
		
		//checker versions and tables
		dbStructure.add("CREATE TABLE CheckerTableVersions (deviceID nvarchar, JobTypeTable nvarchar default '2001-01-01 00:00:01', AttributeTypeTable nvarchar default '2001-01-01 00:00:01', RuleTable nvarchar default '2001-01-01 00:00:01', GeofenceTable nvarchar default '2001-01-01 00:00:01', OnHoldReasonTable nvarchar default '2001-01-01 00:00:01', MealBreakTable nvarchar default '2001-01-01 00:00:01', SimpleRosterTable nvarchar default '2001-01-01 00:00:01', PremiumPayQuestionsTable nvarchar default '2001-01-01 00:00:01')");
		// Per-device copy of AttributeTable, same columns after the leading deviceID.
		dbStructure.add("CREATE TABLE CheckerAttributeTable (deviceID nvarchar, typeID nvarchar, attributeName nvarchar, attributeValue nvarchar, orderIndex integer)");
		// Mirrors AttributeTypeTable column for column with a leading deviceID, including the same
		// defaults; a column added to one table is not added to the other.
		dbStructure.add("CREATE TABLE CheckerAttributeTypeTable (deviceID nvarchar, typeID nvarchar, parentID nvarchar, typeValue nvarchar, required int, typeType nvarchar, minimum float, maximum float, hideAfterMins integer default 0, hideBeforeMins integer default 0, onAttribute nvarchar, onAttributeAnswer nvarchar, onAttributeAction nvarchar, multiAttachment integer default 0, isEditable integer default 1)");
		// Per-device copy of AttributeValueTable.
		dbStructure.add("CREATE TABLE CheckerAttributeValueTable (deviceID nvarchar, typeID nvarchar, typeValue nvarchar)");
		// Per-device copy of AttributeSetTable with the same displayAsPages default of 0.
		dbStructure.add("CREATE TABLE CheckerAttributeSetTable (deviceID nvarchar, ID nvarchar, name nvarchar, triggers nvarchar, attributeTypeIds nvarchar, filters nvarchar, displayAsPages integer default 0)");
		// Per-device copy of AttributeTypeSetLinkTable.
		dbStructure.add("CREATE TABLE CheckerAttributeTypeSetLinkTable (deviceID nvarchar, setID nvarchar, type nvarchar, linkId nvarchar)");
		// Per-device copy of JobAttributeTable.
		dbStructure.add("CREATE TABLE CheckerJobAttributeTable (deviceID nvarchar, jobID nvarchar, attributeName nvarchar, orderIndex integer, required integer, typeID nvarchar, attributeValue nvarchar)");
		
		// Mirrors RuleTable with a leading deviceID and the same defaults, including
		// breakSequenceNum -1.
		dbStructure.add("CREATE TABLE CheckerRuleTable (deviceID nvarchar, oID nvarchar, trigger nvarchar, ruleNot integer, minSecs integer, breakID nvarchar, maxSpeed integer, applyRadius integer default 0, lockPhone integer default 0, breakSequenceNum integer default -1, recurSeconds integer default 0, isPremiumPay integer default 0, fireCount integer default 0, timeFired nvarchar, isReasonRequired integer default 0)");
		// oPK is a plain integer here, not a key, so the same oPK can be stored under several
		// deviceIDs.
		dbStructure.add("CREATE TABLE CheckerRuleOutcomeTable (deviceID nvarchar, oPK integer, oID nvarchar, outcomeType nvarchar, additionalData nvarchar, additionalData2 nvarchar, periodSecs integer)");
		// Per-device copy of RuleRosterTable; oPK again is a plain integer.
		dbStructure.add("CREATE TABLE CheckerRuleRosterTable (deviceID nvarchar, oPK integer, oID nvarchar, startTimeOfDayMins integer, durationMins integer, daysOfWeek nvarchar, startDateTime nvarchar, endDateTime nvarchar)");
		
		// Per-device copy of GeofenceTable with dwellTime defaulting to 0.
		dbStructure.add("CREATE TABLE CheckerGeofenceTable (deviceID nvarchar, oID nvarchar, geoType nvarchar, radiusMetres float, dwellTime integer default 0)");
		// oPK is not a key here, unlike GeofencePointsTable, so it must be supplied by the writer.
		dbStructure.add("CREATE TABLE CheckerGeofencePointsTable (deviceID nvarchar, oPK integer, geoID nvarchar, lat float, long float)");
		// Per-device copy of GeofenceRulesTable including timeStateChanged.
		dbStructure.add("CREATE TABLE CheckerGeofenceRulesTable (deviceID nvarchar, oPK integer, geoID nvarchar, oID nvarchar, timeStateChanged nvarchar)");
		
		// Per-device meal break IDs, one row per break.
		dbStructure.add("CREATE TABLE CheckerMealBreakTable (deviceID nvarchar, breakID nvarchar)");
		// Per-device copy of OnHoldReasonTable.
		dbStructure.add("CREATE TABLE CheckerOnHoldReasonTable (deviceID nvarchar, reasonID nvarchar, description nvarchar, orderIndex integer)");
		// Per-device copy of breakSkipCountCache; count holds an integer per break.
		dbStructure.add("CREATE TABLE CheckerBreakSkipCountCache (deviceID nvarchar, breakID nvarchar, count integer)");
		
		// One text blob per row; its format is set by the writing code.
		dbStructure.add("CREATE TABLE RosterData (deviceID nvarchar, dataString nvarchar)");
		
		// Maps a deviceID to an externalID, with no uniqueness on either.
		dbStructure.add("CREATE TABLE CheckerSlave (deviceID nvarchar, externalID nvarchar)");
		
		// Outcomes attached to attribute types; additionalData is free text.
		dbStructure.add("CREATE TABLE AttributeOutcomes (typeID nvarchar, type nvarchar, additionalData nvarchar)");
		// Per-device copy of AttributeOutcomes.
		dbStructure.add("CREATE TABLE CheckerAttributeOutcomes (deviceID nvarchar, typeID nvarchar, type nvarchar, additionalData nvarchar)");
		
		//pto table
		dbStructure.add("CREATE TABLE ptoInfoTable(deviceID nvarchar, templateID integer, templateName nvarchar, leaveType nvarchar, accrualSize integer, availabilitySize integer, resetDate nvarchar)");
		
		//premium pay questions
		dbStructure.add("CREATE TABLE PremiumPayQuestionsTable(useDefault integer default 1, btsViolationQuestion nvarchar default '', btsViolationRequired nvarchar default '', bntViolationQuestion nvarchar default '', bntViolationRequired nvarchar default '', coppAdherenceQuestion nvarchar default '', coppAdherenceViolation nvarchar default '', coppAdherenceRequired nvarchar default '', coppOvertimeConfirmation nvarchar default '', coppInjuryConfirmation nvarchar default '', btsViolationQuestionEs nvarchar default '', btsViolationRequiredEs nvarchar default '', bntViolationQuestionEs nvarchar default '', bntViolationRequiredEs nvarchar default '', coppAdherenceQuestionEs nvarchar default '', coppAdherenceViolationEs nvarchar default '', coppAdherenceRequiredEs nvarchar default '', coppOvertimeConfirmationEs nvarchar default '', coppInjuryConfirmationEs nvarchar default '')");

		//process
		new DatabaseManager().processTransactions(dbStructure);
	}
	
	/**
	 * Must run after createListTable, since every INSERT here targets a table that method creates.
	 * SharedInstance.resetTableVersions runs immediately when called, before any queued INSERT
	 * reaches the database, because only the string statements wait in dbBaseItems.
	 */
	protected void insertInitialValues() {
		// Columns left out of this INSERT take their declared defaults, so forceClockInLogon
		// becomes 0 and pocketDetectionEnabled 1, while purgeAttachmentsInterval is set to 90
		// rather than its default of 360.
		dbBaseItems.add("INSERT INTO settings (deviceID, password, font, disclaimer, trackingType, trackingEnabledByUser, purgeJobsInterval, jobList, securitySound, securityVibOn, purgeAttachmentsInterval, keepJobHistoryFor) VALUES ('', '', 'Default', '', 1, 0, '1 Week', 1, 'Bongo', 0, 90, -1)");
		// Called here, between queuing and processing, so it acts before the settings row queued
		// above is written.
		SharedInstance.resetTableVersions();
		// The version is inserted as text ('113'), matching the nvarchar column.
		dbBaseItems.add("INSERT INTO ProductVersion (version) VALUES('113')");
		// Each '(null)' is the literal text, not SQL NULL, so IS NULL checks do not match these
		// columns; INTEGER and REAL columns such as active or stationaryFor keep it as text since
		// it is not numeric. Columns not listed get NULL or their default, so authenticated from
		// the ALTER becomes 0.
		dbBaseItems.add("INSERT INTO SavedState (saveStateTime, active, onBreak, jobID, taskID, jobNotes, jobResponseID, jobExternalID, breakID, breakExternalID, breakNotes, jobStartTime, breakStartTime, breakLastEndTime, lastPositionTime, lastPositionLatitude, lastPositionLongitude, lastBreadCrumbCollection, timeStamp, stationaryFor, stationaryStartTime, distanceTraveled, clockedIn, jobObjectType) VALUES ('(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', '(null)', 0, 'task')");
		// A row is needed because defaults only apply to inserted rows; -1 matches the column
		// default.
		dbBaseItems.add("INSERT INTO userOverride (showMapOnTravel) VALUES(-1)");
		//process
		new DatabaseManager().processTransactions(dbBaseItems);
	}
	
	/**
	 * The handle passed in is not stored or used; both methods reach the database through
	 * DatabaseManager instead.
	 */
	public SchemaCreator(SQLiteDatabase db) {
	}

}
