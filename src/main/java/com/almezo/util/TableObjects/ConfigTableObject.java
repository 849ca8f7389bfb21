/*
 * Holds one device's configuration settings and exposes them through getters that lock on the
 * object. The settings are filled either from the first row of the local ConfigTable or from a
 * server XML feed. parseXML walks the feed tag by tag and assigns each recognised value to a
 * field. It then folds in a few values from the previous SharedInstance config, pushes job-show
 * settings into SharedInstance, and replaces the stored row with a delete, a version update and an
 * insert. loadFromDB reads that row back column by column, so the column names in the insert and
 * in loadFromDB must stay in step. The constructor, initWithConfigObject, loadFromDB and parseXML
 * all end with enforceMinimumDefaults, so the logon period never stays below 2.
 */
package com.almezo.util.TableObjects;

import com.almezo.app.R;
import com.almezo.enumerations.BatterySaveOption;
import com.almezo.enumerations.TimesheetFrequencyOption;
import com.almezo.helpers.Cursor;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressWarnings("unused")
public class ConfigTableObject {

	/**
	 * Starts true, so a new object allows custom breaks until loadFromDB or an EnableCustomBreak
	 * tag sets it. loadFromDB keeps it true only when the column parses to 1, and the feed only on
	 * the exact text true.
	 */
	private boolean allowCustomBreak = true;
	/**
	 * The four photo-lock flags start false. parseXML sets each one only on the exact text true of
	 * its Enable...Photo tag, and loadFromDB only when its column parses to 1.
	 */
	private boolean breakEndPhotoLock;
	private boolean breakStartPhotoLock;
	private boolean clockInPhotoLock;
	private boolean clockOutPhotoLock;
	private boolean enableReplyToMessages;
	private boolean googleMileageEnabled;

	/**
	 * The three job-show values are filled only by parseXML and passed on to SharedInstance after
	 * parsing. They are not among the ConfigTable columns, loadFromDB does not read them, and
	 * initWithConfigObject does not copy them.
	 */
	private int jobShowFixStaleMins;
	private boolean jobShowRadiusHideOnMissingCoord;
	/**
	 * Holds the raw JobShowRadius number. After parsing it is divided down when the unit is miles
	 * or feet, before being handed to SharedInstance, so after parseXML it can hold a converted
	 * figure rather than the received one.
	 */
	private int jobShowRadiusMetres; //meters

	private String jobShowRadiusUnit; // current possible values supported are metres, miles, feet
	private boolean showMapOnTravel;
	/**
	 * Null until loadFromDB or a TimesheetSignoffMessage or TimesheetSignoffTitle tag sets it.
	 * Both signoff strings pass through SharedInstance.encodeString before they are written, and
	 * through decodeString when they are loaded.
	 */
	private String timesheetSignoffMessage;
	private String timesheetSignoffTitle;
	private boolean useDecimalHours;
	/**
	 * Set only from the Version tag. parseXML writes it into tableVersions rather than into
	 * ConfigTable, so loadFromDB leaves it as it was.
	 */
	private String version = "";
	private String host = "";
	private String port = "";
	private String currentElementValue = "";
	/**
	 * The six auto start and end strings are kept exactly as received or stored. No time format is
	 * checked here, and they are saved as quoted text.
	 */
	private String monFriAutoStart = "";
	private String monFriAutoEnd = "";
	private String satAutoStart = "";
	private String satAutoEnd = "";
	private String sunAutoStart = "";
	private String sunAutoEnd = "";
	/**
	 * clockInBy and clockOutBy start null and are filled from the ClockInBy and ClockOutBy tags or
	 * their columns. The insert passes them through quoteSqlText like the other text fields.
	 */
	private String clockInBy = null;
	private String clockOutBy = null;
	private String securityConfCode = null;

	/**
	 * The four security-confirmation values come from the SecurityConf* tags. Frequency and
	 * response time are logged after every loadFromDB, and the requirement flag is true only for
	 * the exact text true or a stored 1.
	 */
	private boolean securityConfCodeReq = false;
	private int securityConfFreq = 0;
	private int securityConfResponseTime = 0;

	/**
	 * These timeouts and limits default to 0. Both loaders fill them through
	 * SharedInstance.checkIntValue, so what a non-numeric value turns into depends on that helper.
	 */
	private int dataTimeout = 0;
	private int callTimeout = 0;
	private int jobTimeout = 0;
	private int autoLogoutTime = 0;
	private int maxMsgSize = 0;
	private int pollSecs = 0;
	private int ackTimeoutSecs = 0;
	private int warnLowDiskBytes = 0;
	private int warnCriticalDiskBytes = 0;
	/**
	 * enforceMinimumDefaults keeps this at 2 or more after each way of filling the object, so a
	 * getter never returns 0 or 1.
	 */
	private int logonPeriodMinutes = 0;
	/**
	 * A stored 0 in any retry count or period means the built-in default. The getters substitute
	 * counts of 3, 6 and 10 and periods of 90, 3600 and 36000, while the raw 0 is what gets
	 * written back to ConfigTable.
	 */
	private int retryCount1 = 0;
	private int retryCount2 = 0;
	private int retryCount3 = 0;
	private int retryPeriod1 = 0;
	private int retryPeriod2 = 0;
	private int retryPeriod3 = 0;
	private int newJobAlertSecs = 0;
	private int maxLogFileSizeBytes = 0;
	/**
	 * Starts as DAILY. Both loaders map the received or stored integer through
	 * TimesheetFrequencyOption.actionForInt, and parseXML writes it back with intValue().
	 */
	private TimesheetFrequencyOption timesheetFrequency = TimesheetFrequencyOption.DAILY;
	private int startDayOfWeek = 0;

	/**
	 * Null unless a FortnightStartRefDate arrives in the feed or is loaded from the table. When it
	 * is null, parseXML stores an empty quoted string in its column.
	 */
	private Date fortnightStartRefDate = null;

	/**
	 * autoStopStart and allowExit are filled only from the XML feed or by copying another object.
	 * They are not among the insert's columns, so loadFromDB keeps their current values.
	 */
	private boolean autoStopStart = false;
	private boolean canReassign = false;
	private boolean forceLogin = false;
	private boolean clockInLock = false;
	private boolean allowDirectionRequest = false;
	private boolean allowCustomTask = false;
	private boolean allowCustomSubtask = false;
	private boolean allowExit = false;
	private boolean commentRequired = false;

	/**
	 * The seven job action flags default to false. The feed turns each one on for any text other
	 * than false; the table stores them as 1 or 0 and loadFromDB reads them back with a not-0
	 * test.
	 */
	private boolean allowJobAccept = false;
	private boolean allowJobReject = false;
	private boolean allowJobEnroute = false;
	private boolean allowJobStart = false;
	private boolean allowJobOnHold = false;
	private boolean allowJobPresignoff = false;
	private boolean allowJobComplete = false;
	private boolean enableTimesheetSignoff = false;
	private boolean preventMultipleStartedJobs = false;
	/**
	 * Defaults to true, but the TrackDuringBreaks tag sets it true only for the exact text true.
	 * loadFromDB needs the stored integer to equal 1.
	 */
	private boolean trackDuringBreak = true;
	private boolean enableTaskSearch = false;
	private boolean forceLogonEnabled = false;
	/**
	 * Defaults to true and is driven by the EnableDeviceEdit tag. Any text other than true turns
	 * it off.
	 */
	private boolean historyEditEnabled = true;

	private boolean actionRequireGPS = false;
	/**
	 * Defaults to true. When a feed carries no EnableDefaultAssetCapture tag, parseXML replaces it
	 * with the value from the config SharedInstance held before the parse.
	 */
	private boolean enableDefaultAssetCapture = true;
	private boolean premiumPayShowOvertimeQ = true;
	private boolean premiumPayShowInjuryQ = true;
	private boolean premiumPayShowAllBreaksQ = true;
	/**
	 * The four minute limits are longs. parseXML fills them with checkLongValue and loadFromDB
	 * with getLong, so they are not narrowed to int anywhere here.
	 */
	private long maxContinuousMinutes = 0;
	private long maxMinutesPerDay = 0;
	private long maxMinutesPerWeek = 0;
	private long maxMinutesWarningMinutes = 0;
	/**
	 * The meal premium values are zeroed after parsing when the feed sets MonitorDrivenPremiumPay
	 * to true. The enable flag itself is left as parsed.
	 */
	private boolean enableMealPremiumPay=false;
	private int mealEntitlement1=0;
	private int mealEntitlement2=0;
	private int mealBreakWithin1=0;
	private int mealBreakWithin2 = 0;
	private int mealRemindAfter1 = 0;
	private int mealRemindAfter2 = 0;
	private int mealRemindAfterFreq = 0;
	private int mealDuration = 0;
	private int deskTimeToleranceSec = 0;
	/**
	 * Defaults to 12 * 3600 = 43200. loadFromDB, initWithConfigObject and a BreakOvertimeLimit tag
	 * all overwrite it, so this default only lasts in an object that was never filled.
	 */
	private int breakOvertimeLimit = 12 * 3600;
	private boolean lockDeviceSettings = false;

	private boolean renderYesNoAsRadio = false;
	//Offline Device Triggers
	private boolean enableOfflineDeviceTriggers = false;
	private boolean adminSignTimesheetApproval = false;

	/**
	 * NORMAL until a ClockOutBatterySaveOption number or column value is mapped through
	 * BatterySaveOption.actionForInt.
	 */
	private BatterySaveOption clockOutBatterySaveOption = BatterySaveOption.NORMAL;

	/**
	 * Applies the minimum-default step at once, so a fresh object already reports a logon period
	 * of 2 rather than the field's initial 0.
	 */
	public ConfigTableObject() {
		enforceMinimumDefaults();
	}

	/**
	 * Every accessor locks on this object, the same lock loadFromDB holds for the whole row read,
	 * so a locked getter never sees a half-loaded row. parseXML and initWithConfigObject assign
	 * fields without taking that lock.
	 */
	synchronized public boolean isPreventMultipleStartedJobs() {
		return preventMultipleStartedJobs;
	}

	synchronized public void setPreventMultipleStartedJobs(boolean preventMultipleStartedJobs) {
		this.preventMultipleStartedJobs = preventMultipleStartedJobs;
	}

	synchronized public boolean isAllowJobComplete() {
		return allowJobComplete;
	}

	/**
	 * Copies c's settings field by field into this object and returns this, so the call can be
	 * chained after the constructor. Fields it does not assign keep whatever this object held: the
	 * signoff title and message, the decimal-hours, map, reply and mileage flags, and the job-show
	 * values. It reads c's fields directly without taking either object's lock. A null c throws
	 * NullPointerException at the first read.
	 */
	public ConfigTableObject initWithConfigObject(ConfigTableObject c) {
		version = c.version;
		host = c.host;
		port = c.port;
		currentElementValue = c.currentElementValue;
		monFriAutoStart = c.monFriAutoStart;
		monFriAutoEnd = c.monFriAutoEnd;
		satAutoStart = c.satAutoStart;
		satAutoEnd = c.satAutoEnd;
		sunAutoStart = c.sunAutoStart;
		sunAutoEnd = c.sunAutoEnd;
		clockInBy = c.clockInBy;
		clockOutBy = c.clockOutBy;
		securityConfCode = c.securityConfCode;
		securityConfCodeReq = c.securityConfCodeReq;
		securityConfFreq = c.securityConfFreq;
		securityConfResponseTime = c.securityConfResponseTime;
		dataTimeout = c.dataTimeout;
		callTimeout = c.callTimeout;
		jobTimeout = c.jobTimeout;
		autoLogoutTime = c.autoLogoutTime;
		maxMsgSize = c.maxMsgSize;
		pollSecs = c.pollSecs;
		ackTimeoutSecs = c.ackTimeoutSecs;
		warnLowDiskBytes = c.warnLowDiskBytes;
		warnCriticalDiskBytes = c.warnCriticalDiskBytes;
		logonPeriodMinutes = c.logonPeriodMinutes;
		retryCount1 = c.retryCount1;
		retryCount2 = c.retryCount2;
		retryCount3 = c.retryCount3;
		retryPeriod1 = c.retryPeriod1;
		retryPeriod2 = c.retryPeriod2;
		retryPeriod3 = c.retryPeriod3;
		autoStopStart = c.autoStopStart;
		newJobAlertSecs = c.newJobAlertSecs;
		maxLogFileSizeBytes = c.maxLogFileSizeBytes;
		timesheetFrequency = c.timesheetFrequency;
		startDayOfWeek = c.startDayOfWeek;
		// The Date and enum references are shared, not cloned, so both objects point at the same
		// fortnightStartRefDate instance afterwards.
		fortnightStartRefDate = c.fortnightStartRefDate;
		canReassign = c.canReassign;
		forceLogin = c.forceLogin;
		clockInLock = c.clockInLock;
		allowDirectionRequest = c.allowDirectionRequest;
		allowCustomTask = c.allowCustomTask;
		allowCustomSubtask = c.allowCustomSubtask;
		allowExit = c.allowExit;
		commentRequired = c.commentRequired;
		allowJobAccept = c.allowJobAccept;
		allowJobReject = c.allowJobReject;
		allowJobEnroute = c.allowJobEnroute;
		allowJobStart = c.allowJobStart;
		allowJobOnHold = c.allowJobOnHold;
		allowJobPresignoff = c.allowJobPresignoff;
		allowJobComplete = c.allowJobComplete;
		enableTimesheetSignoff = c.enableTimesheetSignoff;
		trackDuringBreak = c.trackDuringBreak;
		enableTaskSearch = c.enableTaskSearch;
		actionRequireGPS = c.actionRequireGPS;
		enableDefaultAssetCapture = c.enableDefaultAssetCapture;
		clockInPhotoLock = c.clockInPhotoLock;
		clockOutPhotoLock = c.clockOutPhotoLock;
		breakStartPhotoLock = c.breakStartPhotoLock;
		breakEndPhotoLock = c.breakEndPhotoLock;
		forceLogonEnabled = c.forceLogonEnabled;
		historyEditEnabled = c.historyEditEnabled;
		allowCustomBreak = c.allowCustomBreak;
		premiumPayShowInjuryQ = c.premiumPayShowInjuryQ;
		premiumPayShowAllBreaksQ = c.premiumPayShowAllBreaksQ;
		premiumPayShowOvertimeQ = c.premiumPayShowOvertimeQ;
		maxContinuousMinutes = c.maxContinuousMinutes;
		maxMinutesPerDay = c.maxMinutesPerDay;
		maxMinutesPerWeek = c.maxMinutesPerWeek;
		maxMinutesWarningMinutes = c.maxMinutesWarningMinutes;

		preventMultipleStartedJobs = c.preventMultipleStartedJobs;
		enableMealPremiumPay = c.enableMealPremiumPay;
		mealEntitlement1 = c.mealEntitlement1;
		mealEntitlement2 = c.mealEntitlement2;
		mealBreakWithin1 = c.mealBreakWithin1;
		mealBreakWithin2 = c.mealBreakWithin2;
		mealRemindAfter1 = c.mealRemindAfter1;
		mealRemindAfter2 = c.mealRemindAfter2;
		mealRemindAfterFreq = c.mealRemindAfterFreq;
		mealDuration = c.mealDuration;
		deskTimeToleranceSec = c.deskTimeToleranceSec;
		breakOvertimeLimit = c.breakOvertimeLimit;
		lockDeviceSettings = c.lockDeviceSettings;

		renderYesNoAsRadio = c.renderYesNoAsRadio;
		enableOfflineDeviceTriggers = c.enableOfflineDeviceTriggers;
		adminSignTimesheetApproval = c.adminSignTimesheetApproval;
		
		clockOutBatterySaveOption = c.clockOutBatterySaveOption;
		// Applied after the copy so that this object keeps the floor of 2 even if c's logon period
		// is lower.
		enforceMinimumDefaults();
		return this;

	}

	/**
	 * Raises logonPeriodMinutes to 2 when it is below 2: 0, 1 or a negative value becomes 2, while
	 * 2 or 5 stay unchanged. No other field is clamped here.
	 */
	private void enforceMinimumDefaults() {
		logonPeriodMinutes = logonPeriodMinutes < 2 ? 2 : logonPeriodMinutes;
	}

	synchronized public String getVersion() {
		return version;
	}

	synchronized public String getHost() {
		return host;
	}

	synchronized public String getTimesheetSignoffMessage() {
		return timesheetSignoffMessage;
	}

	synchronized public String getTimesheetSignoffTitle() {
		return timesheetSignoffTitle;
	}

	synchronized public String getPort() {
		return port;
	}

	synchronized public String getCurrentElementValue() {
		return currentElementValue;
	}

	synchronized public String getMonFriAutoStart() {
		return monFriAutoStart;
	}

	synchronized public String getMonFriAutoEnd() {
		return monFriAutoEnd;
	}

	synchronized public String getSatAutoStart() {
		return satAutoStart;
	}

	synchronized public String getSatAutoEnd() {
		return satAutoEnd;
	}

	synchronized public String getSunAutoStart() {
		return sunAutoStart;
	}

	synchronized public String getSunAutoEnd() {
		return sunAutoEnd;
	}

	synchronized public int getDataTimeout() {
		return dataTimeout;
	}

	synchronized public int getCallTimeout() {
		return callTimeout;
	}

	synchronized public int getJobTimeout() {
		return jobTimeout;
	}

	synchronized public int getAutoLogoutTime() {
		return autoLogoutTime;
	}

	synchronized public int getMaxMsgSize() {
		return maxMsgSize;
	}

	synchronized public int getPollSecs() {
		return pollSecs;
	}

	synchronized public int getAckTimeoutSecs() {
		return ackTimeoutSecs;
	}

	synchronized public int getWarnLowDiskBytes() {
		return warnLowDiskBytes;
	}

	synchronized public int getWarnCriticalDiskBytes() {
		return warnCriticalDiskBytes;
	}

	synchronized public int getLogonPeriodMinutes() {
		return logonPeriodMinutes;
	}

	/**
	 * Zero stands for not configured and is replaced by 3. Any other value, including a negative
	 * one, is returned as is.
	 */
	synchronized public int getRetryCount1() {
		return retryCount1 == 0 ? 3 : retryCount1;
	}

	/**
	 * Zero is replaced by 6; other values pass through unchanged.
	 */
	synchronized public int getRetryCount2() {
		return retryCount2 == 0 ? 6 : retryCount2;
	}

	/**
	 * Zero is replaced by 10; other values pass through unchanged.
	 */
	synchronized public int getRetryCount3() {
		return retryCount3 == 0 ? 10 : retryCount3;
	}

	/**
	 * A configured period of 0 is reported as 90, and any other value is returned unchanged.
	 */
	synchronized public int getRetryPeriod1() {
		return retryPeriod1 == 0 ? 90 : retryPeriod1;
	}

	/**
	 * Zero becomes 3600; the substitution happens only on read, so ConfigTable still holds 0.
	 */
	synchronized public int getRetryPeriod2() {
		return retryPeriod2 == 0 ? 3600 : retryPeriod2;
	}

	/**
	 * Zero becomes 36000, the largest of the three period defaults.
	 */
	synchronized public int getRetryPeriod3() {
		return retryPeriod3 == 0 ? 36000 : retryPeriod3;
	}

	synchronized public int getNewJobAlertSecs() {
		return newJobAlertSecs;
	}

	synchronized public int getMaxLogFileSizeBytes() {
		return maxLogFileSizeBytes;
	}

	synchronized public TimesheetFrequencyOption getTimesheetFrequency() {
		return timesheetFrequency;
	}

	synchronized public int getStartDayOfWeek() {
		return this.startDayOfWeek;
	}

	/**
	 * May return null when no reference date has been received or loaded, so callers must allow
	 * for that.
	 */
	synchronized public Date getFortnightStartRefDate() {
		return this.fortnightStartRefDate;
	}

	synchronized public boolean isAutoStopStart() {
		return autoStopStart;
	}

	synchronized public boolean isCanReassign() {
		return canReassign;
	}

	synchronized public boolean isForceLogin() {
		return forceLogin;
	}

	synchronized public boolean isClockInLock() {
		return clockInLock;
	}

	synchronized public boolean isAllowDirectionRequest() {
		return allowDirectionRequest;
	}

	synchronized public boolean isAllowCustomTask() {
		return allowCustomTask;
	}

	synchronized public boolean isAllowCustomSubtask() {
		return allowCustomSubtask;
	}

	synchronized public boolean isAllowExit() {
		return allowExit;
	}

	synchronized public boolean isCommentRequired() {
		return commentRequired;
	}

	synchronized public boolean isAllowJobAccept() {
		return allowJobAccept;
	}

	synchronized public boolean isAllowJobReject() {
		return allowJobReject;
	}

	synchronized public boolean isAllowJobEnroute() {
		return allowJobEnroute;
	}

	synchronized public boolean isAllowJobStart() {
		return allowJobStart;
	}

	synchronized public boolean isAllowJobOnHold() {
		return allowJobOnHold;
	}

	synchronized public boolean isAllowJobPresignoff() {
		return allowJobPresignoff;
	}


	synchronized public boolean isEnableTimesheetSignoff() {
		return enableTimesheetSignoff;
	}


	synchronized public boolean isClockInPhotoLockEnabled() {
		return clockInPhotoLock;
	}

	synchronized public boolean isClockOutPhotoLock() {
		return clockOutPhotoLock;
	}

	synchronized public boolean isBreakStartPhotoLock() {
		return breakStartPhotoLock;
	}

	synchronized public boolean isBreakEndPhotoLock() {
		return breakEndPhotoLock;
	}

	synchronized public boolean isForceLogonEnabled() {
		return forceLogonEnabled;
	}

	synchronized public boolean isAllowCustomBreak() {
		return allowCustomBreak;
	}

	synchronized public boolean isHistoryEditEnabled() {
		return historyEditEnabled;
	}

	synchronized public boolean trackDuringBreak() {
		return trackDuringBreak;
	}

	synchronized public int getSecurityConfFreq() {
		return securityConfFreq;
	}

	synchronized  public boolean getSecurityConfCodeReq() {
		return this.securityConfCodeReq;
	}

	synchronized public String getSecurityConfCode() {
		return securityConfCode;
	}

	synchronized public int getSecurityConfResponseTime() {
		return securityConfResponseTime;
	}

	synchronized public long getMaxContinuousMinutes() {
		return maxContinuousMinutes;
	}

	synchronized public long getMaxMinutesPerDay() {
		return maxMinutesPerDay;
	}

	synchronized public long getMaxMinutesPerWeek() {
		return maxMinutesPerWeek;
	}

	synchronized public long getMaxMinutesWarningMinutes() {
		return maxMinutesWarningMinutes;
	}

	synchronized public boolean isEnableTaskSearch() {
		return enableTaskSearch;
	}

	synchronized public boolean isActionRequireGPS() {
		return actionRequireGPS;
	}

	synchronized public boolean isEnableDefaultAssetCapture() {
		return enableDefaultAssetCapture;
	}

	synchronized public boolean premiumPayShowOvertimeQ() {
		return premiumPayShowOvertimeQ;
	}

	synchronized public boolean premiumPayShowInjuryQ() {
		return premiumPayShowInjuryQ;
	}

	synchronized public boolean premiumPayShowAllBreaksQ() {
		return premiumPayShowAllBreaksQ;
	}

	synchronized public boolean isMealPremiumPayEnabled() {
		return enableMealPremiumPay;
	}

	synchronized public int getMealEntitlement1() {
		return mealEntitlement1;
	}

	synchronized public int getMealEntitlement2() {
		return mealEntitlement2;
	}

	synchronized public int getMealBreakWithin1() {
		return mealBreakWithin1;
	}

	synchronized public int getMealBreakWithin2() {
		return mealBreakWithin2;
	}

	synchronized public int getMealRemindAfter1() {
		return mealRemindAfter1;
	}

	synchronized public int getMealRemindAfter2() {
		return mealRemindAfter2;
	}

	synchronized public int getMealRemindAfterFreq() {
		return mealRemindAfterFreq;
	}

	synchronized public int getMealDuration() {
		return mealDuration;
	}

	synchronized public int getDeskTimeToleranceSec() {
		return deskTimeToleranceSec;
	}

	synchronized public int getBreakOvertimeLimit() {
		return breakOvertimeLimit;
	}

	synchronized public BatterySaveOption getClockOutBatterySaveOption() {
		return clockOutBatterySaveOption;
	}

	synchronized public boolean lockDeviceSettings() {
		return lockDeviceSettings;
	}

	synchronized public boolean renderYesNoAsRadio() {
		return renderYesNoAsRadio;
	}

	synchronized public boolean enableOfflineDeviceTriggers() {
		return enableOfflineDeviceTriggers;
	}

	synchronized public boolean isEnabledAdminSignTimesheetApproval() {
		return adminSignTimesheetApproval;
	}

	/**
	 * Null until loaded or parsed. The text is returned exactly as loadFromDB read it from its
	 * column.
	 */
	synchronized public String getClockInBy() {
		return clockInBy;
	}

	synchronized public String getClockOutBy() {
		return clockOutBy;
	}

	synchronized public boolean useDecimalHours() {
		return useDecimalHours;
	}

	synchronized public void setUseDecimalHours(boolean useDecimalHours) {
		this.useDecimalHours = useDecimalHours;
	}

	synchronized public boolean showMapOnTravel() {
		return showMapOnTravel;
	}

	synchronized public void setShowMapOnTravel(boolean showMapOnTravel) {
		this.showMapOnTravel = showMapOnTravel;
	}

	synchronized public boolean isEnableReplyToMessages() {
		return enableReplyToMessages;
	}

	synchronized public void setEnableReplyToMessages(boolean enableReplyToMessages) {
		this.enableReplyToMessages = enableReplyToMessages;
	}

	synchronized public boolean isGoogleMileageEnabled() {
		return googleMileageEnabled;
	}

	synchronized public void setGoogleMileageEnabled(boolean googleMileageEnabled) {
		this.googleMileageEnabled = googleMileageEnabled;
	}

	synchronized public void setDefaultAssetCapture(boolean enableDefaultAssetCapture) {
		this.enableDefaultAssetCapture = enableDefaultAssetCapture;
	}

	synchronized public void setPremiumPayShowAllBreaksQ(boolean premiumPayShowAllBreaksQ) {
		this.premiumPayShowAllBreaksQ = premiumPayShowAllBreaksQ;
	}

	synchronized public void setPremiumPayShowInjuryQ(boolean premiumPayShowInjuryQ) {
		this.premiumPayShowInjuryQ = premiumPayShowInjuryQ;
	}

	synchronized public void setPremiumPayShowOvertimeQ(boolean premiumPayShowOvertimeQ) {
		this.premiumPayShowOvertimeQ = premiumPayShowOvertimeQ;
	}

	synchronized public void setHost(String host) {
		this.host = host;
	}



	/**
	 * Reads the first row of ConfigTable into the fields while holding this object's lock. When
	 * the table has no rows, or the cursor cannot move to its first row, every field keeps its
	 * prior value and only the close, log and floor steps run. Column names must match the ones in
	 * parseXML's insert, including mixed-case names such as dataTimeOut.
	 */
	synchronized public void loadFromDB() {
		Cursor on = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM ConfigTable", null));
		String temp;
		// getCount is checked before moveToFirst, so an empty table leaves the fields untouched
		// instead of reading from a missing row.
		if (on.getCount() > 0) {
			if (on.moveToFirst()) {
				host = on.getString(on.getColumnIndex("host"));
				port = on.getString(on.getColumnIndex("port"));
				// Numeric columns are read as strings and converted through
				// SharedInstance.checkIntValue, the same helper parseXML uses on feed text.
				temp = on.getString(on.getColumnIndex("dataTimeOut"));
				dataTimeout = SharedInstance.checkIntValue(temp);
				temp = on.getString(on.getColumnIndex("callTimeout"));
				callTimeout = SharedInstance.checkIntValue(temp);
				temp = on.getString(on.getColumnIndex("ackTimeout"));
				ackTimeoutSecs = SharedInstance.checkIntValue(temp);
				temp = on.getString(on.getColumnIndex("pollsecs"));
				pollSecs = SharedInstance.checkIntValue(temp);
				temp = on.getString(on.getColumnIndex("jobTimeout"));
				jobTimeout = SharedInstance.checkIntValue(temp);
				temp = on.getString(on.getColumnIndex("maxmsgsize"));
				maxMsgSize = SharedInstance.checkIntValue(temp);
				// Flags compared with not "0" read as true for any stored text other than 0, while
				// those compared with "1" further down read as true only for 1. parseXML always
				// writes 1 or 0, so both forms agree on rows it wrote.
				temp = on.getString(on.getColumnIndex("canReassign"));
				canReassign = !SharedInstance.checkStringValue(temp).equals("0");
				temp = on.getString(on.getColumnIndex("forceLogin"));
				forceLogin = !SharedInstance.checkStringValue(temp).equals("0");
				temp = on.getString(on.getColumnIndex("autoLogoutTime"));
				autoLogoutTime = SharedInstance.checkIntValue(temp);
				temp = on.getString(on.getColumnIndex("commentRequired"));
				commentRequired = !SharedInstance.checkStringValue(temp).equals("0");
				temp = on.getString(on.getColumnIndex("warnLowDiskBytes"));
				warnLowDiskBytes = SharedInstance.checkIntValue(temp);
				temp = on.getString(on.getColumnIndex("warnCriticalDiskBytes"));
				warnCriticalDiskBytes = SharedInstance.checkIntValue(temp);
				temp = on.getString(on.getColumnIndex("allowJobAccept"));
				allowJobAccept = !SharedInstance.checkStringValue(temp).equals("0");
				temp = on.getString(on.getColumnIndex("allowJobReject"));
				allowJobReject = !SharedInstance.checkStringValue(temp).equals("0");
				temp = on.getString(on.getColumnIndex("allowJobEnroute"));
				allowJobEnroute = !SharedInstance.checkStringValue(temp).equals("0");
				temp = on.getString(on.getColumnIndex("allowJobStart"));
				allowJobStart = !SharedInstance.checkStringValue(temp).equals("0");
				temp = on.getString(on.getColumnIndex("allowJobOnHold"));
				allowJobOnHold = !SharedInstance.checkStringValue(temp).equals("0");
				temp = on.getString(on.getColumnIndex("allowJobPresignoff"));
				allowJobPresignoff = !SharedInstance.checkStringValue(temp).equals("0");
				temp = on.getString(on.getColumnIndex("allowJobComplete"));
				allowJobComplete = !SharedInstance.checkStringValue(temp).equals("0");
				temp = on.getString(on.getColumnIndex("enableTimesheetSignoff"));
				enableTimesheetSignoff = !SharedInstance.checkStringValue(temp).equals("0");
				// Read with getInt and compared with 1, matching the 1 or 0 the insert writes for
				// this column.
				trackDuringBreak = on.getInt(on.getColumnIndex("trackDuringBreak")) == 1;
				temp = on.getString(on.getColumnIndex("enableTaskSearch"));
				enableTaskSearch = !SharedInstance.checkStringValue(temp).equals("0");
				temp = on.getString(on.getColumnIndex("actionRequireGPS"));
				// From here several flags need exactly 1. A row holding anything else turns these
				// flags off, even though asset capture and the three premium-pay questions default
				// to true.
				actionRequireGPS = SharedInstance.checkStringValue(temp).equals("1");
				temp = on.getString(on.getColumnIndex("enableDefaultAssetCapture"));
				enableDefaultAssetCapture = SharedInstance.checkStringValue(temp).equals("1");
				temp = on.getString(on.getColumnIndex("premiumPayShowOvertimeQ"));
				premiumPayShowOvertimeQ = SharedInstance.checkStringValue(temp).equals("1");
				temp = on.getString(on.getColumnIndex("premiumPayShowAllBreaksQ"));
				premiumPayShowAllBreaksQ = SharedInstance.checkStringValue(temp).equals("1");
				temp = on.getString(on.getColumnIndex("premiumPayShowInjuryQ"));
				premiumPayShowInjuryQ = SharedInstance.checkStringValue(temp).equals("1");
				temp = on.getString(on.getColumnIndex("retryPeriod1"));
				retryPeriod1 = SharedInstance.checkIntValue(temp);
				temp = on.getString(on.getColumnIndex("retryPeriod2"));
				retryPeriod2 = SharedInstance.checkIntValue(temp);
				temp = on.getString(on.getColumnIndex("retryPeriod3"));
				retryPeriod3 = SharedInstance.checkIntValue(temp);
				temp = on.getString(on.getColumnIndex("retryCount1"));
				retryCount1 = SharedInstance.checkIntValue(temp);
				temp = on.getString(on.getColumnIndex("retryCount2"));
				retryCount2 = SharedInstance.checkIntValue(temp);
				temp = on.getString(on.getColumnIndex("retryCount3"));
				retryCount3 = SharedInstance.checkIntValue(temp);
				temp = on.getString(on.getColumnIndex("clockInLock"));
				clockInLock = !SharedInstance.checkStringValue(temp).equals("0");
				temp = on.getString(on.getColumnIndex("allowDirectionRequest"));
				allowDirectionRequest = !SharedInstance.checkStringValue(temp).equals("0");
				temp = on.getString(on.getColumnIndex("allowCustomTask"));
				allowCustomTask = !SharedInstance.checkStringValue(temp).equals("0");
				temp = on.getString(on.getColumnIndex("allowCustomSubtask"));
				allowCustomSubtask = SharedInstance.checkStringValue(temp).equals("1");
				temp = on.getString(on.getColumnIndex("newJobAlertSecs"));
				newJobAlertSecs = SharedInstance.checkIntValue(temp);
				temp = on.getString(on.getColumnIndex("maxLogFileSizeBytes"));
				maxLogFileSizeBytes = SharedInstance.checkIntValue(temp);
				// The stored integer is mapped back to a frequency option, and whatever
				// actionForInt returns for that number becomes the frequency.
				TimesheetFrequencyOption frequencyOption = TimesheetFrequencyOption.actionForInt(on
				.getInt(on.getColumnIndex("timesheetFrequency")));
				timesheetFrequency = frequencyOption;
				startDayOfWeek = on.getInt(on.getColumnIndex("startDayOfWeek"));
				temp = on.getString(on.getColumnIndex("fortnightStartRefDate"));

				// parseXML saves this date through formatDateForData, or as an empty string when
				// it was null. That text is passed to generateDateFromTimestamp unchanged here.
				fortnightStartRefDate = AlmezoDateTime.generateDateFromTimestamp(temp);
				temp = on.getString(on.getColumnIndex("logonPeriodMinutes"));
				// The raw stored value may be below 2; enforceMinimumDefaults after the cursor
				// closes raises it.
				logonPeriodMinutes = SharedInstance.checkIntValue(temp);
				// The auto start and end strings, the security code and the clock-in and clock-out
				// strings are taken as stored, with no conversion.
				monFriAutoStart = on.getString(on.getColumnIndex("monFriAutoStart"));
				monFriAutoEnd = on.getString(on.getColumnIndex("monFriAutoEnd"));
				satAutoStart = on.getString(on.getColumnIndex("satAutoStart"));
				satAutoEnd = on.getString(on.getColumnIndex("satAutoEnd"));
				sunAutoStart = on.getString(on.getColumnIndex("sunAutoStart"));
				sunAutoEnd = on.getString(on.getColumnIndex("sunAutoEnd"));
				securityConfCode = on.getString(on.getColumnIndex("securityConfCode"));
				securityConfCodeReq = on.getInt(on.getColumnIndex("securityConfCodeReq")) == 1;

				securityConfFreq = on.getInt(on.getColumnIndex("securityConfFreq"));
				securityConfResponseTime = on.getInt(on.getColumnIndex("securityConfResponseTime"));
				// The four minute limits use getLong, matching the long fields, while parseXML
				// fills them with checkLongValue.
				maxContinuousMinutes = on.getLong(on.getColumnIndex("maxContinuousMinutes"));
				maxMinutesPerDay = on.getLong(on.getColumnIndex("maxMinutesPerDay"));
				maxMinutesPerWeek = on.getLong(on.getColumnIndex("maxMinutesPerWeek"));
				maxMinutesWarningMinutes = on.getLong(on.getColumnIndex("maxMinutesWarningMinutes"));

				temp = on.getString(on.getColumnIndex("preventMultipleStartedJobs"));
				// Compared with "1", matching how parseXML writes the column as 1 or 0.
				preventMultipleStartedJobs = SharedInstance.checkStringValue(temp).equals("1");

				//Meal Break Premium
				enableMealPremiumPay = on.getInt(on.getColumnIndex("enableMealPremiumPay")) == 1;
				mealEntitlement1 = on.getInt(on.getColumnIndex("mealEntitlement1"));
				mealEntitlement2 = on.getInt(on.getColumnIndex("mealEntitlement2"));
				mealBreakWithin1 = on.getInt(on.getColumnIndex("mealBreakWithin1"));
				mealBreakWithin2 = on.getInt(on.getColumnIndex("mealBreakWithin2"));
				mealRemindAfter1 = on.getInt(on.getColumnIndex("mealRemindAfter1"));
				mealRemindAfter2 = on.getInt(on.getColumnIndex("mealRemindAfter2"));
				mealRemindAfterFreq = on.getInt(on.getColumnIndex("mealRemindAfterFreq"));
				mealDuration = on.getInt(on.getColumnIndex("mealDuration"));

				deskTimeToleranceSec = on.getInt(on.getColumnIndex("deskTimeToleranceSec"));
				breakOvertimeLimit = on.getInt(on.getColumnIndex("breakOvertimeLimit"));

				lockDeviceSettings = on.getInt(on.getColumnIndex("lockDeviceSettings")) == 1;

				renderYesNoAsRadio = on.getInt(on.getColumnIndex("renderYesNoAsRadio")) == 1;
				enableOfflineDeviceTriggers = on.getInt(on.getColumnIndex("enableOfflineDeviceTriggers")) == 1;
				adminSignTimesheetApproval = on.getInt(on.getColumnIndex("adminSignTimesheetApproval")) == 1;

				// The battery option is mapped from its stored int the same way the timesheet
				// frequency is.
				clockOutBatterySaveOption = BatterySaveOption.actionForInt( on.getInt(on.getColumnIndex("clockOutBatterySaveOption")));

				// Photo locks, forced logon, history edit and custom break are converted with
				// checkIntValue and must equal 1 to be on.
				temp = on.getString(on.getColumnIndex("clockInPhotoLock"));
				clockInPhotoLock = SharedInstance.checkIntValue(temp) == 1;
				temp = on.getString(on.getColumnIndex("clockOutPhotoLock"));
				clockOutPhotoLock = SharedInstance.checkIntValue(temp) == 1;
				temp = on.getString(on.getColumnIndex("breakStartPhotoLock"));
				breakStartPhotoLock = SharedInstance.checkIntValue(temp) == 1;
				temp = on.getString(on.getColumnIndex("breakEndPhotoLock"));
				breakEndPhotoLock = SharedInstance.checkIntValue(temp) == 1;
				temp = on.getString(on.getColumnIndex("forceLogonEnabled"));
				forceLogonEnabled = SharedInstance.checkIntValue(temp) == 1;
				temp = on.getString(on.getColumnIndex("historyEditEnabled"));
				historyEditEnabled = SharedInstance.checkIntValue(temp) == 1;
				temp = on.getString(on.getColumnIndex("allowCustomBreak"));
				allowCustomBreak = SharedInstance.checkIntValue(temp) == 1;
				clockInBy = on.getString(on.getColumnIndex("clockInBy"));
				clockOutBy = on.getString(on.getColumnIndex("clockOutBy"));
				showMapOnTravel = on.getInt(on.getColumnIndex("showMapOnTravel")) == 1;
				useDecimalHours = on.getInt(on.getColumnIndex("useDecimalHours")) == 1;
				enableReplyToMessages = on.getInt(on.getColumnIndex("enableReplyToMessages")) == 1;
				googleMileageEnabled = on.getInt(on.getColumnIndex("googleMileageEnabled")) == 1;
				// Both signoff strings were passed through SharedInstance.encodeString before they
				// were saved, so they are decoded here before use.
				timesheetSignoffMessage = SharedInstance.decodeString(on.getString(on.getColumnIndex("timesheetSignoffMessage")));
				timesheetSignoffTitle = SharedInstance.decodeString(on.getString(on.getColumnIndex("timesheetSignoffTitle")));
			}
		}
		// Runs whether or not a row was found, before the log line and the floor step.
		on.close();
		Log.v("Config-Security", "Freq:" + securityConfFreq + " responseTime:" + securityConfResponseTime);
		// Because this runs after the row is read, a stored logon period of 0 is reported as 2 by
		// the getter.
		enforceMinimumDefaults();//fixes old configs with 0 minute logon delay.
	}

//=============================PARSING METHODS===============================

	public void parseXML(String s) throws XmlPullParserException {
		// get values of config data feed
		String xmlString = s;
		// Parses the feed in one pass and then saves it. Values reach the fields as their tags are
		// met, and the monitor-driven meal reset runs after the loop. The previous-config
		// fallbacks, SharedInstance updates and table rewrite then follow even when parsing
		// stopped part way. A tag absent from the feed leaves its field at whatever this object
		// held before the call.
		String text = null;
		// These three locals record only whether certain tags appeared in this feed. They decide
		// the meal-field reset, the job-show handoff to SharedInstance, and whether asset capture
		// is treated as server controlled.
		boolean monitorDrivenPremiumPay = false;
		boolean newJobShowFeature = false;
		boolean newAssetCapture = false;

		Log.v("Config-Security", "xml: " + xmlString);
		// Collects the SQL statements that are handed to processTransactions together at the end.
		ArrayList<String> transactionArray = new ArrayList<>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespace processing on, getName returns the local tag name without any prefix,
			// so prefixed tags still match the names tested below.
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xmlString));
			int eventType = xpp.getEventType();

			// Holds the name of the last opened tag and is cleared on every end tag. Text that
			// follows a closing tag, such as whitespace between elements, is therefore matched
			// against an empty name and ignored.
			String currentTag = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					currentTag = xpp.getName();
				} else if (eventType == XmlPullParser.TEXT) {
					// Each text chunk passes through SharedInstance.encodeString before any
					// comparison, and string fields keep that encoded form.
					text = xpp.getText();
					text = SharedInstance.encodeString(text);
					// Each branch assigns one field from the current text, and a tag name that
					// matches no branch is skipped without error.
					if (currentTag.equals("Version")) {
						version = text;
					} else if (currentTag.equals("Host")) {
						host = text;
					} else if (currentTag.equals("Port")) {
						port = text;
					} else if (currentTag.equals("DataTimeout")) {
						dataTimeout = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("CallTimeout")) {
						callTimeout = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("JobTimeout")) {
						jobTimeout = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("AutoLogoutTime")) {
						autoLogoutTime = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("MaxMsgSize")) {
						maxMsgSize = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("PollSecs")) {
						pollSecs = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("AckTimeoutSecs")) {
						ackTimeoutSecs = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("WarnLowDiskBytes")) {
						warnLowDiskBytes = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("WarnCriticalDiskBytes")) {
						warnCriticalDiskBytes = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("LogonPeriodMinutes")) {
						logonPeriodMinutes = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("CanReassign")) {
						// Flags tested with not "false" become true for any text other than
						// exactly false, including an empty or misspelled value. Those tested with
						// equals("true") become true only for exactly true.
						canReassign = !text.equals("false");
					} else if (currentTag.equals("ForceLogin")) {
						forceLogin = !text.equals("false");
						// ForceLogin drives two fields with different rules: with the text yes,
						// forceLogin becomes true but forceLogonEnabled stays false. Only true
						// sets both.
						forceLogonEnabled = text.equals("true");
					} else if (currentTag.equals("ClockInLock")) {
						clockInLock = !text.equals("false");

					} else if (currentTag.equals("AllowDirectionRequest")) {
						allowDirectionRequest = !text.equals("false");

					} else if (currentTag.equals("AllowCustomTask")) {
						allowCustomTask = !text.equals("false");

					} else if (currentTag.equals("AllowCustomSubtask")) {
						allowCustomSubtask = text.equals("true");

					} else if (currentTag.equals("AllowExit")) {
						allowExit = !text.equals("false");
					} else if (currentTag.equals("CommentRequired")) {
						commentRequired = !text.equals("false");

					} else if (currentTag.equals("AllowJobAccept")) {
						allowJobAccept = !text.equals("false");
					} else if (currentTag.equals("AllowJobReject")) {
						allowJobReject = !text.equals("false");
					} else if (currentTag.equals("AllowJobEnroute")) {
						allowJobEnroute = !text.equals("false");
					} else if (currentTag.equals("AllowJobStart")) {
						allowJobStart = !text.equals("false");

					} else if (currentTag.equals("AllowJobOnHold")) {
						allowJobOnHold = !text.equals("false");
					} else if (currentTag.equals("AllowJobPresignoff")) {
						allowJobPresignoff = !text.equals("false");
					} else if (currentTag.equals("AllowJobComplete")) {
						allowJobComplete = !text.equals("false");
					} else if (currentTag.equals("EnableTimesheetSignoff")) {
						enableTimesheetSignoff = !text.equals("false");
					} else if (currentTag.equals("TrackDuringBreaks")) {
						trackDuringBreak = text.equals("true");
					} else if (currentTag.equals("PreventMultipleStartedJobs")) {
						preventMultipleStartedJobs = !text.equals("false");
					} else if (currentTag.equals("EnableTaskSearch")) {
						enableTaskSearch = !text.equals("false");
					} else if (currentTag.equals("ActionRequireGPS")) {
						actionRequireGPS = text.equals("true");
					} else if (currentTag.equals("EnableDefaultAssetCapture")) {
						// Marks that the feed itself carries asset capture. Without this tag, the
						// previous config's value is restored after parsing.
						newAssetCapture=true;
						enableDefaultAssetCapture = text.equals("true");
					} else if (currentTag.equals("JobShowRadiusHideOnMissingCoord")) {
						// Any of the four job-show tags switches on the handoff of job-show values
						// to SharedInstance after the loop.
						newJobShowFeature = true;
						jobShowRadiusHideOnMissingCoord = text.equals("true");
					} else if (currentTag.equals("JobShowRadius")) {
						newJobShowFeature = true;
						jobShowRadiusMetres = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("JobShowRadiusUnits")) {

						jobShowRadiusUnit = text;
						newJobShowFeature = true;
					} else if (currentTag.equals("TimesheetSignoffMessage")) {
						timesheetSignoffMessage = text;
					} else if (currentTag.equals("TimesheetSignoffTitle")) {
						timesheetSignoffTitle = text;
					} else if (currentTag.equals("JobShowFixStaleMins")) {
						newJobShowFeature = true;
						jobShowFixStaleMins = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("EnableTakeAllBreaksQues")) {

						premiumPayShowAllBreaksQ = text.equals("true");
					} else if (currentTag.equals("EnableWorkOver10HoursQues")) {
						premiumPayShowOvertimeQ = text.equals("true");
					} else if (currentTag.equals("EnableHurtAtWorkQues")) {

						premiumPayShowInjuryQ = text.equals("true");
					} else if (currentTag.equals("RetryCount1")) {

						retryCount1 = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("RetryCount2")) {

						retryCount2 = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("RetryCount3")) {
						retryCount3 = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("RetryPeriod1")) {

						retryPeriod1 = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("RetryPeriod2")) {

						retryPeriod2 = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("RetryPeriod3")) {

						retryPeriod3 = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("AutoStopStart")) {

						autoStopStart = !text.equals("false");
					} else if (currentTag.equals("NewJobAlertSecs")) {

						newJobAlertSecs = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("MaxLogFileSizeBytes")) {

						maxLogFileSizeBytes = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("TimesheetFrequency")) {

						// The received number is converted with checkIntValue, and the option
						// actionForInt returns for it is stored.
						timesheetFrequency = TimesheetFrequencyOption.actionForInt(SharedInstance.checkIntValue(text));

					} else if (currentTag.equals("StartDayOfWeek")) {
						startDayOfWeek = SharedInstance.checkIntValue(text);

					} else if (currentTag.equals("FortnightStartRefDate")) {

						// The timestamp text becomes a Date here and is formatted again with
						// formatDateForData when the row is written.
						fortnightStartRefDate = AlmezoDateTime.generateDateFromTimestamp(text);
					} else if (currentTag.equals("MonFriAutoStart")) {
						monFriAutoStart = text;
					} else if (currentTag.equals("MonFriAutoEnd")) {
						monFriAutoEnd = text;
					} else if (currentTag.equals("SatAutoStart")) {
						satAutoStart = text;
					} else if (currentTag.equals("SatAutoEnd")) {
						satAutoEnd = text;
					} else if (currentTag.equals("SunAutoStart")) {
						sunAutoStart = text;
					} else if (currentTag.equals("SunAutoEnd")) {
						sunAutoEnd = text;
					} else if (currentTag.equals("SecurityConfCode")) {
						securityConfCode = text;
					} else if (currentTag.equals("SecurityConfCodeReq")) {
						securityConfCodeReq = text.equals("true");
					} else if (currentTag.equals("SecurityConfFreq")) {
						securityConfFreq = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("SecurityConfResponseTime")) {
						securityConfResponseTime = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("MaxContinuousMinutes")) {
						// The minute limits go through checkLongValue rather than checkIntValue,
						// so they keep the long range of their fields.
						maxContinuousMinutes = SharedInstance.checkLongValue(text);
					} else if (currentTag.equals("MaxMinutesPerDay")) {
						maxMinutesPerDay = SharedInstance.checkLongValue(text);
					} else if (currentTag.equals("MaxMinutesPerWeek")) {
						maxMinutesPerWeek = SharedInstance.checkLongValue(text);
					} else if (currentTag.equals("MaxMinutesWarningMinutes")) {
						maxMinutesWarningMinutes = SharedInstance.checkLongValue(text);
					} else if (currentTag.equals("EnablePremiumPay")) {
						// Fills the meal premium flag; the meal minute values below may still be
						// cleared after the loop if MonitorDrivenPremiumPay is true.
						enableMealPremiumPay = text.equals("true");
					} else if (currentTag.equals("FirstMealEntitlementMins")) {

						mealEntitlement1 = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("SecondMealEntitlementMins")) {
						mealEntitlement2 = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("FirstMealWithinMins")) {
						mealBreakWithin1 = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("SecondMealWithinMins")) {
						mealBreakWithin2 = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("FirstRemindAfterMins")) {
						mealRemindAfter1 = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("SecondRemindAfterMins")) {
						mealRemindAfter2 = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("RemindAfterFrequencyMins")) {
						mealRemindAfterFreq = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("MealDurationMins")) {
						mealDuration = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("DeskTimeToleranceSecs")) {
						deskTimeToleranceSec = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("BreakOvertimeLimit")) {
						breakOvertimeLimit = SharedInstance.checkIntValue(text);
					} else if (currentTag.equals("LockDeviceSettings")) {
						// These four flags pass through checkStringValue first and still need the
						// exact text true to be on.
						lockDeviceSettings = SharedInstance.checkStringValue(text).equals("true");
					}
					else if (currentTag.equals("RenderYesNoAsRadio")) {
						renderYesNoAsRadio = SharedInstance.checkStringValue(text).equals("true");
					}
					else if (currentTag.equals("EnableOfflineDeviceTriggers")) {
						enableOfflineDeviceTriggers = SharedInstance.checkStringValue(text).equals("true");
					}
					else if (currentTag.equals("AdminSignTimesheetApproval")) {
						adminSignTimesheetApproval = SharedInstance.checkStringValue(text).equals("true");
					}
					else if (currentTag.equals("ClockOutBatterySaveOption")) {
						// The number is mapped to a battery option the same way loadFromDB maps
						// the stored column.
						clockOutBatterySaveOption = BatterySaveOption.actionForInt( SharedInstance.checkIntValue(text));
					}
					else if (currentTag.equals("EnableClockInPhoto")) {

						clockInPhotoLock = text.equals("true");
					} else if (currentTag.equals("EnableClockOutPhoto")) {
						clockOutPhotoLock = text.equals("true");
					} else if (currentTag.equals("EnableBreakPhoto")) {
						breakStartPhotoLock = text.equals("true");
					} else if (currentTag.equals("EnableBreakEndPhoto")) {
						breakEndPhotoLock = text.equals("true");
					} else if (currentTag.equals("EnableCustomBreak")) {
						allowCustomBreak = text.equals("true");
					} else if (currentTag.equals("EnableDeviceEdit")) {
						historyEditEnabled = text.equals("true");

					} else if (currentTag.equals("ClockInBy")) {
						clockInBy = text;
					} else if (currentTag.equals("ClockOutBy")) {
						clockOutBy = text;
					} else if (currentTag.equals("NavigateOnTravel")) {
						showMapOnTravel = text.equals("true");
					} else if (currentTag.equals("UseDecimalHours")) {
						useDecimalHours = text.equals("true");
					} else if (currentTag.equals("EnableReplyToMessages")) {
						enableReplyToMessages = text.equals("true");
					} else if (currentTag.equals("GoogleMileageEnabled")) {
						googleMileageEnabled = text.equals("true");
					} else if (currentTag.equals("MonitorDrivenPremiumPay")) {
						// Only recorded here. Its effect is applied after the loop, so it clears
						// the meal values whether their tags come before or after it.
						monitorDrivenPremiumPay = text.equals("true");
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// Clearing the name on every close means only text directly inside a named
					// element is assigned.
					currentTag = "";
				}
				// The loop ends at END_DOCUMENT, or earlier when the parser throws on malformed
				// input; that exception is caught below.
				eventType = xpp.next();
			}

			// with monitor driven premium pay the meal break settings are cleared
			if (monitorDrivenPremiumPay) {
				// For example, a feed with FirstMealEntitlementMins 30 and MonitorDrivenPremiumPay
				// true ends with mealEntitlement1 at 0, while enableMealPremiumPay keeps its
				// parsed value.
				mealEntitlement1 = 0;
				mealEntitlement2 = 0;
				mealBreakWithin1 = 0;
				mealBreakWithin2 = 0;
				mealRemindAfter1 = 0;
				mealRemindAfter2 = 0;
				mealRemindAfterFreq = 0;
				mealDuration = 0;
			}
		} catch (Exception e) {
			// parsing stops at the first error; the values read so far are still saved
		}

		// Applied before the insert is built, so a received LogonPeriodMinutes of 0 or 1 is saved
		// as 2.
		enforceMinimumDefaults();

		//Save the settings to SharedInstance
		ConfigTableObject mostRecentSettings = SharedInstance.getConfig();

		// mostRecentSettings is the config SharedInstance held before this parse and may be null,
		// in which case both fallbacks are skipped. Without an EnableDefaultAssetCapture tag in
		// the feed, the previous value replaces this object's own, so the device keeps its last
		// setting instead of the field default of true.
		if (!newAssetCapture && mostRecentSettings != null) {
			enableDefaultAssetCapture = mostRecentSettings.isEnableDefaultAssetCapture();
		}
		// Called on every parse with whether the tag was present, so a feed without the tag sets
		// the server-controlled flag to false.
		SharedInstance.setDefaultAssetCaptureServerControlled(newAssetCapture);

		//JobShow Settings
		if (newJobShowFeature) {
			// These values are pushed only when at least one job-show tag was seen. Otherwise
			// SharedInstance keeps its earlier job-show values and its server-controlled flag.
			SharedInstance.setJobShowFixStaleMins(jobShowFixStaleMins);
			SharedInstance.setJobShowRadiusHideOnMissingCoord(jobShowRadiusHideOnMissingCoord);
			// The unit label defaults to the DISABLED string. It is replaced only when the radius
			// is positive and a unit value is present, so a zero radius leaves the label DISABLED.
			String unit = SharedInstance.getCurrentContext().getString(R.string.DISABLED);
			if (jobShowRadiusMetres > 0 && jobShowRadiusUnit != null) {
				if (jobShowRadiusUnit.equals("metres")) {
					unit = SharedInstance.getCurrentContext().getString(R.string.KMS);
				} else if (jobShowRadiusUnit.equals("miles")) {
					unit = SharedInstance.getCurrentContext().getString(R.string.MILES);
					// A radius of 5000 with unit miles gives 5000 / 1609.34 = 3.1, truncated by
					// the int cast to 3.
					jobShowRadiusMetres = (int)((double) jobShowRadiusMetres / 1609.34);
				} else if (jobShowRadiusUnit.equals("feet")) {
					unit = SharedInstance.getCurrentContext().getString(R.string.MILES);
					// With unit feet the value is divided by 3.2808 and truncated, so 1000 becomes
					// 304. A unit string other than the three leaves the radius unchanged and the
					// label DISABLED.
					jobShowRadiusMetres = (int)((double) jobShowRadiusMetres / 3.2808);
				}
			}
			SharedInstance.setJobShowRadiusUnit(unit);
			SharedInstance.setJobShowRadiusMetres(jobShowRadiusMetres);

			// Set to true only inside this branch; no other line here changes it.
			SharedInstance.setJobShowServerControlled(true);
		}

		if (mostRecentSettings != null) {
			//Verify not to bin current host from last Update and get it back from old config.
			if (host == null || host.equals("")) {
				if (mostRecentSettings.host != null && !mostRecentSettings.host.equals("")) {
					host = mostRecentSettings.host;
					SharedInstance.changeHost(mostRecentSettings.host);
				}
			}
		}

		// Builds one literal INSERT whose value list follows the column list position by position.
		// When adding a setting, add its column name, its value at the matching position and its
		// read in loadFromDB. Text values are wrapped in single quotes after quoteSqlText,
		// booleans become 1 or 0, and both enums are stored through intValue().
		final String INCOMPLETE_INSERT = "INSERT INTO ConfigTable (host, port, dataTimeOut, callTimeout, ackTimeout, " +
		"pollsecs, jobTimeout, maxmsgsize, canReassign, forceLogin," +
		"autoLogoutTime, commentRequired, warnLowDiskBytes, warnCriticalDiskBytes, allowJobAccept, " +
		"allowJobReject, allowJobEnroute, allowJobStart, allowJobOnHold," +
		"allowJobPresignoff, allowJobComplete, retryPeriod1, retryPeriod2, retryPeriod3, " +
		"retryCount1, retryCount2, retryCount3, clockInLock, allowDirectionRequest, " +
		"allowCustomTask, allowCustomSubtask, logonPeriodMinutes, newJobAlertSecs, maxLogFileSizeBytes," +
		"monFriAutoStart, monFriAutoEnd, satAutoStart, satAutoEnd, sunAutoStart, sunAutoEnd, " +
		"securityConfCode, securityConfCodeReq, securityConfFreq, securityConfResponseTime, maxContinuousMinutes, " +
		"maxMinutesPerWeek, maxMinutesWarningMinutes, enableTimesheetSignoff,  trackDuringBreak," +
		"clockInPhotoLock,clockOutPhotoLock,breakStartPhotoLock,breakEndPhotoLock, maxMinutesPerDay," +
		"enableTaskSearch,enableMealPremiumPay, mealEntitlement1, mealEntitlement2, mealBreakWithin1, " +
		"mealBreakWithin2, mealRemindAfter1, mealRemindAfter2, mealRemindAfterFreq, mealDuration, " +
		"deskTimeToleranceSec,clockOutBatterySaveOption, forceLogonEnabled, allowCustomBreak, historyEditEnabled," +
		"ClockInBy,ClockOutBy,showMapOnTravel, useDecimalHours, enableReplyToMessages, googleMileageEnabled," +
		"actionRequireGPS, enableDefaultAssetCapture, " +
		"premiumPayShowInjuryQ, premiumPayShowOvertimeQ, premiumPayShowAllBreaksQ, breakOvertimeLimit, " +
		"lockDeviceSettings,timesheetFrequency, startDayOfWeek, fortnightStartRefDate," +
		"timesheetSignoffMessage, timesheetSignoffTitle, renderYesNoAsRadio, enableOfflineDeviceTriggers,adminSignTimesheetApproval, preventMultipleStartedJobs)"
		+ "VALUES (" + "'" + quoteSqlText(host) + "', '" + quoteSqlText(port) + "', " + dataTimeout + ", " + callTimeout + ", "
		+ ackTimeoutSecs + ", " + pollSecs + ", " + jobTimeout + ", " + maxMsgSize + ", " + (canReassign ? "1" : "0") + ", " + (forceLogin ? "1" : "0") + " , "
		+ autoLogoutTime + " , " + (commentRequired ? "1" : "0") + ", " + warnLowDiskBytes + ", " + warnCriticalDiskBytes + ", " + (allowJobAccept ? "1" : "0") + ", " + (allowJobReject ? "1" : "0") + ", " +
		(allowJobEnroute ? "1" : "0") + ", " + (allowJobStart ? "1" : "0") + ", " + (allowJobOnHold ? "1" : "0") + ", " + (allowJobPresignoff ? "1" : "0") + ", " + (allowJobComplete ? "1" : "0") + ", "
		+ retryPeriod1 + ", " + retryPeriod2 + ", " + retryPeriod3 + ", " + retryCount1 + ", " + retryCount2 + ", "
		+ retryCount3 + ", " + (clockInLock ? "1" : "0") + ", " + (allowDirectionRequest ? "1" : "0") + ", " + (allowCustomTask ? "1" : "0") + ", " + (allowCustomSubtask ? "1" : "0") + ", " + logonPeriodMinutes +
		", " + newJobAlertSecs + ", " + maxLogFileSizeBytes + ", "  + "'" + quoteSqlText(monFriAutoStart) + "', " + "'" + quoteSqlText(monFriAutoEnd) + "', " + "'" + quoteSqlText(satAutoStart) + "', " + "'" + quoteSqlText(satAutoEnd) + "', " + "'" + quoteSqlText(sunAutoStart) + "', " + "'" + quoteSqlText(sunAutoEnd) + "', " +
		"'" + quoteSqlText(securityConfCode) + "', " + (securityConfCodeReq ? "1" : "0") + ", " + securityConfFreq + ", " + securityConfResponseTime + ", " + maxContinuousMinutes + ", " +
		maxMinutesPerWeek + ", " + maxMinutesWarningMinutes + "" +
		", " + (enableTimesheetSignoff ? "1" : "0") +
		", " + (trackDuringBreak ? "1" : "0") +
		", " + (clockInPhotoLock ? "1" : "0") +
		", " + (clockOutPhotoLock ? "1" : "0") +
		", " + (breakStartPhotoLock ? "1" : "0") +
		", " + (breakEndPhotoLock ? "1" : "0") + ", "
		+ maxMinutesPerDay + ", " + (enableTaskSearch ? "1" : "0")
		+ ", " + (enableMealPremiumPay ? "1" : "0")
		+ ", " + mealEntitlement1
		+ ", " + mealEntitlement2
		+ ", " + mealBreakWithin1
		+ ", " + mealBreakWithin2
		+ ", " + mealRemindAfter1
		+ ", " + mealRemindAfter2
		+ ", " + mealRemindAfterFreq
		+ ", " + mealDuration
		+ ", " + deskTimeToleranceSec
		+ ", " + clockOutBatterySaveOption.intValue()
		+ ", " + (forceLogonEnabled ? "1" : "0")
		+ ", " + (allowCustomBreak ? "1" : "0")
		+ ", " + (historyEditEnabled ? "1" : "0")
		+ ", " + "'" + quoteSqlText(clockInBy) + "'"
		+ ", " + "'" + quoteSqlText(clockOutBy) + "'"
		+ ", " + (showMapOnTravel ? "1" : "0")
		+ ", " + (useDecimalHours ? "1" : "0")
		+ ", " + (enableReplyToMessages ? "1" : "0")
		+ ", " + (googleMileageEnabled ? "1" : "0")
		+ ", " + (actionRequireGPS ? "1" : "0")
		+ ", " + (enableDefaultAssetCapture ? "1" : "0")
		+ ", " + (premiumPayShowInjuryQ ? "1" : "0")
		+ ", " + (premiumPayShowOvertimeQ ? "1" : "0")
		+ ", " + (premiumPayShowAllBreaksQ ? "1" : "0")
		+ ", " + breakOvertimeLimit
		+ ", " + (lockDeviceSettings ? "1" : "0")
		+ ", " + timesheetFrequency.intValue() + ", "
		+ startDayOfWeek + ", '" + (fortnightStartRefDate != null ? quoteSqlText(AlmezoDateTime.formatDateForData(fortnightStartRefDate)) : "") + "', "
		+ "'" + quoteSqlText(SharedInstance.encodeString(timesheetSignoffMessage)) + "'"  +","
		+ "'" +  quoteSqlText(SharedInstance.encodeString(timesheetSignoffTitle)) + "'"
		+ ", " + (renderYesNoAsRadio ? "1" : "0")
		+ ", " + (enableOfflineDeviceTriggers ? "1" : "0")
		+ ", " + (adminSignTimesheetApproval? "1" : "0")
		+ ", " + (preventMultipleStartedJobs ? "1" : "0")
		+ ")";


		// The delete runs before the insert so that ConfigTable holds a single row, the one
		// loadFromDB reads with moveToFirst.
		transactionArray.add("DELETE FROM ConfigTable");
		// Records the feed's Version in tableVersions, quoted the same way as the row's text
		// values. A feed without a Version tag writes whatever version this object already held.
		transactionArray.add("UPDATE tableVersions SET ConfigTable = '" + quoteSqlText(version) + "'");

		transactionArray.add((INCOMPLETE_INSERT));

		Log.v("Config Table Object", INCOMPLETE_INSERT);
		// The statements are handed over in the order delete, version update, insert.
		SharedInstance.processTransactions(transactionArray);
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal: it's becomes
	 * it''s. String.valueOf turns a null argument into the text null, so a null field is stored as
	 * that word rather than as SQL NULL.
	 */
	private static String quoteSqlText(String value) {
		return String.valueOf(value).replace("'", "''");
	}

}
