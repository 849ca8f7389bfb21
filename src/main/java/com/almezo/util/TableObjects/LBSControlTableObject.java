/*
 * Parses, stores and serves one row of settings kept in the LBSControlTable database table: host,
 * port and mode strings, timing, distance and accuracy numbers, and a set of true/false update
 * flags. The XML constructor reads element text into fields, raises some numbers to fixed floors
 * through enforceMinimumDefaults, then replaces the stored row and the table's version entry
 * through DatabaseManager. The boolean constructor reads the first stored row back, applies the
 * same floors and records through SharedInstance whether any row existed. The copy constructor and
 * the no-argument constructor build instances without touching the database, and the accessors
 * only return field values.
 */
package com.almezo.util.TableObjects;

import com.almezo.app.db.DatabaseManager;
import com.almezo.helpers.Cursor;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * No setters exist and every field is private, so each value a caller sees was set by one of the
 * four constructors, possibly raised afterwards by enforceMinimumDefaults.
 */
public class LBSControlTableObject
{
    /**
     * The only flag that starts true; in the XML path it stays true when the UpdateSignoff element
     * is absent, and becomes false for any element text other than exactly "true".
     */
    private boolean updateSignoff            = true;
    private String currentElementValue       = "";

    /**
     * Set only from the Version element in the XML path, where it is written to tableVersions
     * rather than to LBSControlTable; the database constructor never reads it, and only the copy
     * constructor carries it across from another instance.
     */
    private String  version             = "";
    /**
     * Text fields start as "" so that the XML path can call replace on them for SQL quoting even
     * when the matching element never appears.
     */
    private String  pdeHost             = "";
    /**
     * Kept as text throughout: it is neither parsed as a number nor checked, and it is written to
     * SQL as a quoted literal.
     */
    private String  pdePort             = "";
    private String  optimisation        = "";
    private String  mode                = "";
    /**
     * Numeric fields have no initializer and start at 0; those raised by enforceMinimumDefaults
     * are never left at 0 once the XML, copy or found-row database constructor has finished.
     */
    private int     timerPeriodSec;
    private int     requiredAccuracy;
    private int     qualityOfService;
    private int     maxLogFileSize;
    private int     timeoutSec;
    private int     numberOfFixes;
    private int     intervalSec;
    private int     shutdownSec;
    private int     expectTimeToFixSec;
    private int     minAgeSecsBeforeNewFix;
    private int     maxAgeSecsForLastKnownGood;
    private int     trackMinDist;
    private int     trackMaxDist;
    private int     trackMinTimeSec;
    private int     trackMaxTimeSec;
    private int     trackMinSendTimeSec;
    private int     trackMaxDirectionChangeDegrees;
    private int     trackMinSpeedForDirectionChange;
    /**
     * Float fields are parsed with SharedInstance.checkFloatValue and reach the SQL through string
     * concatenation, which writes Java's float text form, for example 12.5 for 12.5f.
     */
    private float   maxHorizontalUncertainty;
    private float   hysteresisMetres;
    private int     minSpeed;
    private float   frequentFixFenceDistMetres;
    private int     frequentTimerPeriodSec;
    private int     maxMinsNotRunning;
    /**
     * Flags default to false, so an element missing from the XML leaves the matching flag off in
     * the inserted row.
     */
    private boolean updateCreate             = false;
    private boolean updateReceive            = false;
    private boolean updateReject             = false;
    private boolean updateRecall             = false;
    private boolean updateCancel             = false;
    private boolean updateAccept             = false;
    private boolean updateEnroute            = false;
    private boolean updateStart              = false;
    private boolean updateOnHold             = false;
    private boolean updateResume             = false;
    private boolean updatePresignoff         = false;
    private boolean updateComplete           = false;
    private boolean updateRequest            = false;
    private boolean updateTeamClockIn        = false;
    private boolean updateTeamOnHold         = false;
    private boolean updateTimer              = false;
    private boolean updateMissed             = false;
    private boolean updateConnectFailed      = false;
    private boolean updateCommsFailed        = false;
    private boolean updateAddPart            = false;
    private boolean updateAddNote            = false;
    private boolean updatePayment            = false;
    private boolean updateAttribute          = false;
    private boolean updateAppStart           = false;
    private boolean updateAppEnd             = false;
    private boolean updateRule               = false;
    private boolean updateRuleEnd            = false;
    /**
     * Read from the AllowUserEdit element like the update flags and stored as 1 or 0 in the
     * allowUserEdit column.
     */
    private boolean allowUserEdit            = false;
    private boolean getFixIfNoTimeLeft       = false;
    private boolean sendAsBatch              = false;
    /**
     * No initializer here; each constructor sets this and updateClockOut to false before anything
     * reads them, directly or through this().
     */
    private boolean updateClockIn;
    private boolean updateClockOut;

    /**
     * Parses the XML response, applies the minimum floors, then queues three SQL statements in
     * order, delete every LBSControlTable row, set the version in tableVersions, insert one new
     * row, and hands them to DatabaseManager, so building an instance this way also replaces the
     * stored settings. On a parse or read error it returns before any SQL is built.
     */
    public LBSControlTableObject(String xmlResponse)
    {
        // Set defaults - may be overwritten below if present in XML
        updateSignoff =  true;
        // These two flags have no field initializer, so they are set before parsing; a matching
        // element later in the XML overrides them.
        updateClockIn = false;
        updateClockOut = false;

        // Statements are collected in the order they must run and passed to processTransactions
        // only after every value has been built.
        ArrayList<String> transactions = new ArrayList<>();

        try
        {
            // Setup pull parser from "xmlResponse"
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace processing on, getName returns the local name without a prefix, so a
            // prefixed element such as x:Mode still matches "Mode" below.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            // The whole response is already in memory as a String, so the parser reads it through
            // a StringReader.
            xpp.setInput(new StringReader(xmlResponse));

            // Name of the element whose text is being read
            String currentElementValue = "";

            // Work through xml and extract values
            int eventType = xpp.getEventType();
            // Each event is handled and then next() advances; END_DOCUMENT ends the loop, and
            // malformed XML makes next() throw XmlPullParserException, which lands in the catch
            // below.
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                if(eventType == XmlPullParser.START_TAG) {
                    // Remembers the most recent opening element so the TEXT event that follows can
                    // be routed to the right field; a nested element simply replaces the name.
                    currentElementValue = xpp.getName();
                } else if(eventType == XmlPullParser.TEXT) {
                    // The text is used exactly as the parser reports it, without trimming, so
                    // "true " with a trailing space does not count as true and a padded number is
                    // passed unchanged to checkIntValue.
                    String data = xpp.getText();

                    // Names are matched exactly and case-sensitively, and an unknown name is
                    // ignored. Flag elements become true only for the exact text "true", so "TRUE"
                    // or "1" give false. If an element appears twice the later text wins. An empty
                    // element such as <Mode></Mode> produces no TEXT event, so its field keeps its
                    // default.
                    if (currentElementValue.equals("Version")) version = data;
                    else if (currentElementValue.equals("PDEHost")) pdeHost = data;
                    else if (currentElementValue.equals("PDEPort")) pdePort = data;
                    else if (currentElementValue.equals("TimerPeriodSec")) timerPeriodSec = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("UpdateCreate")) updateCreate = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateReceive")) updateReceive = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateReject")) updateReject = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateRecall")) updateRecall = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateCancel")) updateCancel = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateAccept")) updateAccept = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateEnroute")) updateEnroute = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateStart")) updateStart = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateOnHold")) updateOnHold = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateResume")) updateResume = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdatePresignoff")) updatePresignoff = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateComplete")) updateComplete = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateRequest")) updateRequest = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateTeamClockIn")) updateTeamClockIn = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateTeamOnHold")) updateTeamOnHold = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateTimer")) updateTimer = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateMissed")) updateMissed = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateConnectFailed")) updateConnectFailed = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateCommsFailed")) updateCommsFailed = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateAddPart")) updateAddPart = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateAddNote")) updateAddNote = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdatePayment")) updatePayment = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateAttribute")) updateAttribute = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateAppStart")) updateAppStart = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateAppEnd")) updateAppEnd = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateRule")) updateRule = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateSignoff")) updateSignoff = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("UpdateClockIn")) updateClockIn = data.equals("true");
                    else if (currentElementValue.equals("UpdateClockOut")) updateClockOut = data.equals("true");
                    else if (currentElementValue.equals("UpdateRuleEnd")) updateRuleEnd = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("Optimisation")) optimisation = data;
                    else if (currentElementValue.equals("Mode")) mode = data;
                    else if (currentElementValue.equals("RequiredAccuracy")) requiredAccuracy = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("QualityOfService")) qualityOfService = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("AllowUserEdit")) allowUserEdit = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("MaxLogFileSize")) maxLogFileSize = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("TimeoutSec")) timeoutSec = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("NumberOfFixes")) numberOfFixes = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("IntervalSec")) intervalSec = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("ShutdownSec")) shutdownSec = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("ExpectTimeToFixSec")) expectTimeToFixSec = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("GetFixIfNoTimeLeft")) getFixIfNoTimeLeft = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("MinAgeSecsBeforeNewFix")) minAgeSecsBeforeNewFix = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("MaxAgeSecsForLastKnownGood")) maxAgeSecsForLastKnownGood = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("TrackMinDist")) trackMinDist = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("TrackMaxDist")) trackMaxDist = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("TrackMinTimeSec")) trackMinTimeSec = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("TrackMaxTimeSec")) trackMaxTimeSec =SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("TrackMinSendTimeSec")) trackMinSendTimeSec = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("TrackMaxDirectionChangeDegrees")) trackMaxDirectionChangeDegrees = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("TrackMinSpeedForDirectionChange")) trackMinSpeedForDirectionChange = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("MaxHorizontalUncertainty")) maxHorizontalUncertainty = SharedInstance.checkFloatValue(data);
                    else if (currentElementValue.equals("HysteresisMetres")) hysteresisMetres = SharedInstance.checkFloatValue(data);
                    else if (currentElementValue.equals("MinSpeed")) minSpeed = SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("SendAsBatch")) sendAsBatch = ( data.equals("true") ? true : false);
                    else if (currentElementValue.equals("FrequentFixFenceDistMetres")) frequentFixFenceDistMetres = SharedInstance.checkFloatValue(data);
                    else if (currentElementValue.equals("FrequentTimerPeriodSec")) frequentTimerPeriodSec =SharedInstance.checkIntValue(data);
                    else if (currentElementValue.equals("MaxMinsNotRunning")) maxMinsNotRunning =SharedInstance.checkIntValue(data);
                }
                else if(eventType == XmlPullParser.END_TAG)
                {
                    // Clearing the name on each closing tag stops the whitespace between elements,
                    // such as the newline after </Mode>, from being taken as Mode's text and
                    // overwriting the value just read.
                    currentElementValue = "";
                }
                eventType = xpp.next();
            }
        }
        catch (XmlPullParserException e)
        {
            // A parse or read failure is printed and the stored table and its version are left
            // as they were, as in the other table parsers.
            e.printStackTrace();
            // Returning here also skips enforceMinimumDefaults, so the instance keeps whatever
            // fields were parsed before the error, without floors.
            return;
        }
        catch (IOException e)
        {
            // Read failures from the reader take the same early return, with no SQL built and no
            // database call.
            e.printStackTrace();
            return;
        }

        // Set minimum value of certain parameters, even if the values in the table are less than these.
        enforceMinimumDefaults();

        // Add current values of class to transaction code
        String valuesString = "'" + pdeHost.replace("'", "''") + "', " +
                "'" + pdePort.replace("'", "''") + "', " +
                "'" + optimisation.replace("'", "''") + "', " +
                "'" + mode.replace("'", "''") + "', " +
                timerPeriodSec + ", " +
                requiredAccuracy + ", " +
                qualityOfService + ", " +
                maxLogFileSize + ", " +
                timeoutSec + ", " +
                numberOfFixes + ", " +
                intervalSec + ", " +
                shutdownSec + ", " +
                expectTimeToFixSec + ", " +
                minAgeSecsBeforeNewFix + ", " +
                maxAgeSecsForLastKnownGood + ", " +
                trackMinDist + ", " +
                trackMaxDist + ", " +
                trackMinTimeSec + ", " +
                trackMaxTimeSec + ", " +
                trackMinSendTimeSec + ", " +
                trackMaxDirectionChangeDegrees + ", " +
                trackMinSpeedForDirectionChange + ", " +
                maxHorizontalUncertainty + ", " +
                hysteresisMetres + ", " +
                minSpeed + ", " +
                frequentFixFenceDistMetres + ", " +
                frequentTimerPeriodSec + ", " +
                maxMinsNotRunning + ", " +
                (updateCreate ? 1 : 0) + ", " +
                (updateReceive ? 1 : 0) + ", " +
                (updateReject ? 1 : 0) + ", " +
                (updateRecall ? 1 : 0) + ", " +
                (updateCancel ? 1 : 0) + ", " +
                (updateAccept ? 1 : 0) + ", " +
                (updateEnroute ? 1 : 0) + ", " +
                (updateStart ? 1 : 0) + ", " +
                (updateOnHold ? 1 : 0) + ", " +
                (updateResume ? 1 : 0) + ", " +
                (updatePresignoff ? 1 : 0) + ", " +
                (updateComplete ? 1 : 0) + ", " +
                (updateRequest ? 1 : 0) + ", " +
                (updateTeamClockIn ? 1 : 0) + ", " +
                (updateTeamOnHold ? 1 : 0) + ", " +
                (updateTimer ? 1 : 0) + ", " +
                (updateMissed ? 1 : 0) + ", " +
                (updateConnectFailed ? 1 : 0) + ", " +
                (updateCommsFailed ? 1 : 0) + ", " +
                (updateAddPart ? 1 : 0) + ", " +
                (updateAddNote ? 1 : 0) + ", " +
                (updatePayment ? 1 : 0) + ", " +
                (updateAttribute ? 1 : 0) + ", " +
                (updateAppStart ? 1 : 0) + ", " +
                (updateAppEnd ? 1 : 0) + ", " +
                (updateRule ? 1 : 0) + ", " +
                (updateSignoff ? 1 : 0) + ", " +
                (updateRuleEnd ? 1 : 0) + ", " +
                (allowUserEdit ? 1 : 0) + ", " +
                (getFixIfNoTimeLeft ? 1 : 0) + ", " +
                (sendAsBatch ? 1 : 0) + ", " +
                (updateClockIn    ? 1 : 0) + ", " +
                (updateClockOut    ? 1 : 0);

        // Transaction for DB inserts
        transactions.add("DELETE FROM LBSControlTable");
        // The UPDATE has no WHERE clause, so it sets the LBSControlTable column on every row of
        // tableVersions. Single quotes are doubled as for the text fields, so a version 2'1
        // becomes the literal '2''1'.
        transactions.add("UPDATE tableVersions SET LBSControlTable = '" + version.replace("'", "''") + "'");
        // These column names are paired with valuesString by position, so both lists must keep the
        // same order; a new setting needs an entry in both, in the parser, in the copy constructor
        // and in the database constructor. Flags are written as 1 or 0 and read back as nonzero
        // meaning true; numbers are unquoted and the four text fields are quoted.
        String inserTransaction = "INSERT INTO LBSControlTable (pdeHost, pdePort, optimisation, mode," +
                                    " timerPeriodSec, requiredAccuracy, qualityOfService, maxLogFileSize," +
                                    " timeoutSec, numberOfFixes, intervalSec, shutdownSec, expectTimeToFixSec," +
                                    " minAgeSecsBeforeNewFix, maxAgeSecsForLastKnownGood," +
                                    " trackMinDist, trackMaxDist, trackMinTimeSec, trackMaxTimeSec," +
                                    " trackMinSendTimeSec, trackMaxDirectionChangeDegrees," +
                                    " trackMinSpeedForDirectionChange, maxHorizontalUncertainty," +
                                    " hysteresisMetres, minSpeed, frequentFixFenceDistMetres, frequentTimerPeriodSec," +
                                    " maxMinsNotRunning, updateCreate, updateReceive, updateReject, updateRecall," +
                                    " updateCancel, updateAccept, updateEnroute, updateStart, updateOnHold," +
                                    " updateResume, updatePresignoff, updateComplete, updateRequest," +
                                    " updateTeamClockIn, updateTeamOnHold, updateTimer, updateMissed," +
                                    " updateConnectFailed, updateCommsFailed, updateAddPart, updateAddNote," +
                                    " updatePayment, updateAttribute, updateAppStart, updateAppEnd, updateRule," +
                                    " updateSignoff, updateRuleEnd, allowUserEdit, getFixIfNoTimeLeft," +
                                    " sendAsBatch, updateClockIn, updateClockOut) " +
                                    "VALUES (" + valuesString + ")";
        // Added after the delete, so once all three statements run the new row is the table's only
        // one, which is the row the database constructor reads with moveToFirst.
        transactions.add(inserTransaction);

        // Logs the complete insert statement at verbose level, including the host and port values
        // it carries.
        Log.v("LBSControl insert", inserTransaction);

        // A DatabaseManager is created for each parse; the write happens inside this constructor
        // rather than in a separate save call.
        DatabaseManager databaseManager = new DatabaseManager();
        databaseManager.processTransactions(transactions);
    }

    /**
     * Raises nine settings to fixed floors and leaves larger values alone: trackMinDist 50,
     * trackMaxDist 200, trackMaxTimeSec 20, trackMinSendTimeSec 120,
     * trackMaxDirectionChangeDegrees 15, hysteresisMetres 10, expectTimeToFixSec 3, timerPeriodSec
     * 15 and maxAgeSecsForLastKnownGood 6. No upper limits are applied, and the other numeric
     * fields, such as trackMinTimeSec and intervalSec, are not adjusted.
     */
    private void enforceMinimumDefaults()
    {
        // Set minimum value of certain parameters, even if the values in the table are less than these.
        trackMinDist = (trackMinDist < 50) ? 50 : trackMinDist;
        // Example: a missing TrackMaxDist leaves 0, which becomes 200, while a value of 500 stays
        // 500.
        trackMaxDist = (trackMaxDist < 200) ? 200 : trackMaxDist;
        // Example: 10 becomes 20; 20 itself is kept because the test is strictly less than.
        trackMaxTimeSec = (trackMaxTimeSec < 20) ? 20 : trackMaxTimeSec;
        // Example: a TrackMinSendTimeSec of 60 is raised to 120.
        trackMinSendTimeSec = (trackMinSendTimeSec < 120) ? 120 : trackMinSendTimeSec;
        trackMaxDirectionChangeDegrees = (trackMaxDirectionChangeDegrees < 15) ? 15 : trackMaxDirectionChangeDegrees;
        // The float is compared with the int 10 after promotion, so 9.5 becomes 10.0 while 10.0
        // and 12.5 stay as they are.
        hysteresisMetres = (hysteresisMetres < 10) ? 10 : hysteresisMetres;
        expectTimeToFixSec = (expectTimeToFixSec < 3) ? 3 : expectTimeToFixSec;
        // Example: a TimerPeriodSec of 5 in the XML is stored as 15, because this runs before
        // valuesString is built and the database receives the raised value.
        timerPeriodSec = (timerPeriodSec < 15) ? 15 : timerPeriodSec;
        // Negative values are raised too, so -1 becomes 6.
        maxAgeSecsForLastKnownGood = (maxAgeSecsForLastKnownGood < 6) ? 6 : maxAgeSecsForLastKnownGood;
    }

    /**
     * --------------------------------------------------------------------------------------------
     * Methods:
     */

    public LBSControlTableObject()
    {
        // Set defaults
        this.updateSignoff =  true;
        // Only these three flags are set; numbers stay 0 and text stays "" with no floors applied,
        // unlike the copy and found-row constructors.
        this.updateClockIn = false;
        this.updateClockOut = false;
    }

    /**
     * Copies every settings field one by one from other and then applies the floors again; the
     * fields are primitives and Strings, so the copy shares no changeable state with other.
     * Example: copying an instance built with no arguments gives trackMinDist 50 and
     * timerPeriodSec 15 instead of 0. A null other throws NullPointerException at the first field
     * read.
     */
    public LBSControlTableObject(LBSControlTableObject other)
    {
        // Sets the signoff and clock defaults first; all three are copied over below, so these
        // defaults only survive for a field left out of the copy list.
        this();

        this.version = other.version;
        this.pdeHost = other.pdeHost;
        this.pdePort = other.pdePort;
        this.optimisation = other.optimisation;
        this.mode = other.mode;
        this.timerPeriodSec = other.timerPeriodSec;
        this.requiredAccuracy = other.requiredAccuracy;
        this.qualityOfService = other.qualityOfService;
        this.maxLogFileSize = other.maxLogFileSize;
        this.timeoutSec = other.timeoutSec;
        this.numberOfFixes = other.numberOfFixes;
        this.intervalSec = other.intervalSec;
        this.shutdownSec = other.shutdownSec;
        this.expectTimeToFixSec = other.expectTimeToFixSec;
        this.minAgeSecsBeforeNewFix = other.minAgeSecsBeforeNewFix;
        this.maxAgeSecsForLastKnownGood = other.maxAgeSecsForLastKnownGood;
        this.trackMinDist = other.trackMinDist;
        this.trackMaxDist = other.trackMaxDist;
        this.trackMinTimeSec = other.trackMinTimeSec;
        this.trackMaxTimeSec = other.trackMaxTimeSec;
        this.trackMinSendTimeSec = other.trackMinSendTimeSec;
        this.trackMaxDirectionChangeDegrees = other.trackMaxDirectionChangeDegrees;
        this.trackMinSpeedForDirectionChange = other.trackMinSpeedForDirectionChange;
        this.maxHorizontalUncertainty = other.maxHorizontalUncertainty;
        this.hysteresisMetres = other.hysteresisMetres;
        this.minSpeed = other.minSpeed;
        this.frequentFixFenceDistMetres = other.frequentFixFenceDistMetres;
        this.frequentTimerPeriodSec = other.frequentTimerPeriodSec;
        this.maxMinsNotRunning = other.maxMinsNotRunning;
        this.updateCreate = other.updateCreate;
        this.updateReceive = other.updateReceive;
        this.updateReject = other.updateReject;
        this.updateRecall = other.updateRecall;
        this.updateCancel = other.updateCancel;
        this.updateAccept = other.updateAccept;
        this.updateEnroute = other.updateEnroute;
        this.updateStart = other.updateStart;
        this.updateOnHold = other.updateOnHold;
        this.updateResume = other.updateResume;
        this.updatePresignoff = other.updatePresignoff;
        this.updateComplete = other.updateComplete;
        this.updateRequest = other.updateRequest;
        this.updateTeamClockIn = other.updateTeamClockIn;
        this.updateTeamOnHold = other.updateTeamOnHold;
        this.updateTimer = other.updateTimer;
        this.updateMissed = other.updateMissed;
        this.updateConnectFailed = other.updateConnectFailed;
        this.updateCommsFailed = other.updateCommsFailed;
        this.updateAddPart = other.updateAddPart;
        this.updateAddNote = other.updateAddNote;
        this.updatePayment = other.updatePayment;
        this.updateAttribute = other.updateAttribute;
        this.updateAppStart = other.updateAppStart;
        this.updateAppEnd = other.updateAppEnd;
        this.updateRule = other.updateRule;
        this.updateRuleEnd = other.updateRuleEnd;
        this.allowUserEdit = other.allowUserEdit;
        this.getFixIfNoTimeLeft = other.getFixIfNoTimeLeft;
        this.sendAsBatch = other.sendAsBatch;
        this.updateSignoff = other.updateSignoff;
        this.updateClockIn = other.updateClockIn;
        this.updateClockOut = other.updateClockOut;

        // Re-applying the floors changes nothing for a source that already had them, such as one
        // built from XML or from a stored row.
        enforceMinimumDefaults();
    }

    /**
     * With false it returns the same state as the no-argument constructor. With true it selects
     * all rows of LBSControlTable and reads only the first; an empty table clears the shared
     * received flag and returns without floors, otherwise the flag is set and each column is
     * parsed and floored.
     */
    public LBSControlTableObject(boolean loadFromDatabase)
    {
        this();

        // Skipping the query leaves the defaults from this() and does not touch the shared
        // received flag.
        if(loadFromDatabase == false)
        {
            return;
        }

        // The query goes through the database handle from SharedInstance.getDb, wrapped in the
        // project Cursor, which is closed on both paths below.
        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM LBSControlTable", null));

        if(cursor.getCount() == 0)
        {
            // Returning here skips enforceMinimumDefaults, so every number stays 0 and every text
            // field stays "".
            SharedInstance.setHaveReceivedLBSTable(false);
            cursor.close();
            return;
        }
        else
        {
            SharedInstance.setHaveReceivedLBSTable(true);
            // Only the first row is used; the XML constructor's delete-then-insert normally leaves
            // just one.
            cursor.moveToFirst();

            // Flags are stored as integers and read as text, then checkIntValue's result is
            // compared with 0, so 1 or any other nonzero value reads as true. Columns are found by
            // name, so each name here must match the column list of the insert.
            allowUserEdit = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("allowUserEdit"))) == 0 ? false : true);
            // Numbers are read as text and converted by checkIntValue or checkFloatValue, the same
            // helpers the XML path uses, before the floors below apply.
            expectTimeToFixSec = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("expectTimeToFixSec")));
            frequentFixFenceDistMetres = SharedInstance.checkFloatValue(cursor.getString(cursor.getColumnIndex("frequentFixFenceDistMetres")));
            frequentTimerPeriodSec = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("frequentTimerPeriodSec")));
            getFixIfNoTimeLeft = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("getFixIfNoTimeLeft"))) == 0 ?false :true);
            hysteresisMetres = SharedInstance.checkFloatValue(cursor.getString(cursor.getColumnIndex("hysteresisMetres")));
            intervalSec = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("intervalSec")));
            maxAgeSecsForLastKnownGood = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("maxAgeSecsForLastKnownGood")));
            maxHorizontalUncertainty = SharedInstance.checkFloatValue(cursor.getString(cursor.getColumnIndex("maxHorizontalUncertainty")));
            maxLogFileSize = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("maxLogFileSize")));
            maxMinsNotRunning = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("maxMinsNotRunning")));
            minAgeSecsBeforeNewFix = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("minAgeSecsBeforeNewFix")));
            minSpeed = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("minSpeed")));
            numberOfFixes = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("numberOfFixes")));
            // Host, port, optimisation and mode are taken as raw strings without numeric checking,
            // whatever text the column holds.
            pdeHost = cursor.getString(cursor.getColumnIndex("pdeHost"));
            pdePort = cursor.getString(cursor.getColumnIndex("pdePort"));
            optimisation = cursor.getString(cursor.getColumnIndex("optimisation"));
            mode = cursor.getString(cursor.getColumnIndex("mode"));
            qualityOfService = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("qualityOfService")));
            requiredAccuracy = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("requiredAccuracy")));
            sendAsBatch = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("sendAsBatch"))) == 0 ? false : true);
            shutdownSec = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("shutdownSec")));
            timeoutSec = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("timeoutSec")));
            timerPeriodSec = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("timerPeriodSec")));
            trackMaxDirectionChangeDegrees = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("trackMaxDirectionChangeDegrees")));
            trackMaxDist = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("trackMaxDist")));
            trackMaxTimeSec = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("trackMaxTimeSec")));
            trackMinDist = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("trackMinDist")));
            trackMinSendTimeSec = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("trackMinSendTimeSec")));
            trackMinSpeedForDirectionChange = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("trackMinSpeedForDirectionChange")));
            trackMinTimeSec = SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("trackMinTimeSec")));
            updateAccept = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateAccept"))) == 0 ? false : true);
            updateAddNote = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateAddNote"))) == 0 ? false : true);
            updateAddPart = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateAddPart"))) == 0 ? false : true);
            updateAppEnd = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateAppEnd"))) == 0 ? false : true);
            // The clock flags are read from the last two columns the insert writes; a stored 0
            // keeps the false default from this().
            updateClockIn = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateClockIn"))) == 0 ? false : true);
            updateClockOut = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateClockOut"))) == 0 ? false : true);
            updateAppStart = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateAppStart"))) == 0 ? false : true);
            updateAttribute = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateAttribute"))) == 0 ? false : true);
            updateCancel = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateCancel"))) == 0 ? false : true);
            updateCommsFailed = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateCommsFailed"))) == 0 ? false : true);
            updateComplete = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateComplete"))) == 0 ? false : true);
            updateConnectFailed = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateConnectFailed"))) == 0 ? false : true);
            updateCreate = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateCreate"))) == 0 ? false : true);
            updateEnroute = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateEnroute"))) == 0 ? false : true);
            updateMissed = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateMissed"))) == 0 ? false : true);
            updateOnHold = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateOnHold"))) == 0 ? false : true);
            updatePayment = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updatePayment"))) == 0 ? false : true);
            updatePresignoff = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updatePresignoff"))) == 0 ? false : true);
            updateRecall = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateRecall"))) == 0 ? false : true);
            updateReceive = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateReceive"))) == 0 ? false : true);
            updateReject = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateReject"))) == 0 ? false : true);
            updateRequest = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateRequest"))) == 0 ? false : true);
            updateResume = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateResume"))) == 0 ? false : true);
            updateRule = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateRule"))) == 0 ? false : true);
            // A stored 0 replaces the true default set by this(), so a row written from XML
            // without UpdateSignoff reads back as true.
            updateSignoff = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateSignoff"))) == 0 ? false : true);
            updateRuleEnd = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateRuleEnd"))) == 0 ? false : true);
            updateStart = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateStart"))) == 0 ? false : true);
            updateTeamClockIn = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateTeamClockIn"))) == 0 ? false : true);
            updateTeamOnHold = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateTeamOnHold"))) == 0 ? false : true);
            updateTimer = (SharedInstance.checkIntValue(cursor.getString(cursor.getColumnIndex("updateTimer"))) == 0 ? false : true);
        }

        // The found-row path closes the cursor here; the empty path closed it before returning.
        cursor.close();

        // Floors also apply to stored values, so a row holding timerPeriodSec 5 is read back as
        // 15.
        enforceMinimumDefaults();
    }

    /**
     * --------------------------------------------------------------------------------------------
     * Accessors:
     */

    public String version()
    {
        // Empty for instances loaded from the database or built with no arguments; only the XML
        // and copy constructors fill it.
        return version;
    }

    public String pdeHost()
    {
        // Whatever text the XML element or the stored column held, with no check that it is a
        // usable host.
        return pdeHost;
    }

    public String pdePort()
    {
        return pdePort;
    }

    public String optimisation()
    {
        return optimisation;
    }

    public String mode()
    {
        return mode;
    }

    public int timerPeriodSec()
    {
        // At least 15 for instances built from XML, copied, or loaded from a found row; 0 from the
        // no-argument constructor or an empty table.
        return timerPeriodSec;
    }

    public int requiredAccuracy()
    {
        return requiredAccuracy;
    }

    public int qualityOfService()
    {
        return qualityOfService;
    }

    public int maxLogFileSize()
    {
        return maxLogFileSize;
    }

    public int timeoutSec()
    {
        return timeoutSec;
    }

    public int numberOfFixes()
    {
        return numberOfFixes;
    }

    public int intervalSec()
    {
        return intervalSec;
    }

    public int shutdownSec()
    {
        return shutdownSec;
    }

    public int expectTimeToFixSec()
    {
        return expectTimeToFixSec;
    }

    public int minAgeSecsBeforeNewFix()
    {
        return minAgeSecsBeforeNewFix;
    }

    public int maxAgeSecsForLastKnownGood()
    {
        return maxAgeSecsForLastKnownGood;
    }

    public int trackMinDist()
    {
        // At least 50 after the floors; may be greater than trackMaxDist, since the two are not
        // checked against each other.
        return trackMinDist;
    }

    public int trackMaxDist()
    {
        // At least 200 after the floors.
        return trackMaxDist;
    }

    public int trackMinTimeSec()
    {
        // Not floored, so 0 is possible whenever the element or column was missing or zero.
        return trackMinTimeSec;
    }

    public int trackMaxTimeSec()
    {
        return trackMaxTimeSec;
    }

    public int trackMinSendTimeSec()
    {
        // At least 120 after the floors.
        return trackMinSendTimeSec;
    }

    public int trackMaxDirectionChangeDegrees()
    {
        return trackMaxDirectionChangeDegrees;
    }

    public int trackMinSpeedForDirectionChange()
    {
        return trackMinSpeedForDirectionChange;
    }

    public float maxHorizontalUncertainty()
    {
        return maxHorizontalUncertainty;
    }

    public float hysteresisMetres()
    {
        // At least 10.0 after the floors.
        return hysteresisMetres;
    }

    public int minSpeed()
    {
        return minSpeed;
    }

    public float frequentFixFenceDistMetres()
    {
        return frequentFixFenceDistMetres;
    }

    public int frequentTimerPeriodSec()
    {
        return frequentTimerPeriodSec;
    }

    public int maxMinsNotRunning()
    {
        // Not floored, so it holds exactly the parsed or stored value, 0 when absent.
        return maxMinsNotRunning;
    }

    public boolean updateCreate()
    {
        return updateCreate;
    }

    public boolean updateReceive()
    {
        return updateReceive;
    }

    public boolean updateReject()
    {
        return updateReject;
    }

    public boolean updateRecall()
    {
        return updateRecall;
    }

    public boolean updateCancel()
    {
        return updateCancel;
    }

    public boolean updateAccept()
    {
        return updateAccept;
    }

    public boolean updateEnroute()
    {
        return updateEnroute;
    }

    public boolean updateStart()
    {
        return updateStart;
    }

    public boolean updateOnHold()
    {
        return updateOnHold;
    }

    public boolean updateResume()
    {
        return updateResume;
    }

    public boolean updatePresignoff()
    {
        return updatePresignoff;
    }

    public boolean updateComplete()
    {
        return updateComplete;
    }

    public boolean updateRequest()
    {
        return updateRequest;
    }

    public boolean updateTeamClockIn()
    {
        return updateTeamClockIn;
    }

    public boolean updateTeamOnHold()
    {
        return updateTeamOnHold;
    }

    public boolean updateTimer()
    {
        return updateTimer;
    }

    public boolean updateMissed()
    {
        return updateMissed;
    }

    public boolean updateConnectFailed()
    {
        return updateConnectFailed;
    }

    public boolean updateCommsFailed()
    {
        return updateCommsFailed;
    }

    public boolean updateAddPart()
    {
        return updateAddPart;
    }

    public boolean updateAddNote()
    {
        return updateAddNote;
    }

    public boolean updatePayment()
    {
        return updatePayment;
    }

    public boolean updateAttribute()
    {
        return updateAttribute;
    }

    public boolean updateAppStart()
    {
        return updateAppStart;
    }

    public boolean updateAppEnd()
    {
        return updateAppEnd;
    }

    public boolean updateClockIn()
    {
        return updateClockIn;
    }

    public boolean updateClockOut()
    {
        return updateClockOut;
    }

    public boolean updateRule()
    {
        return updateRule;
    }

    public boolean updateSignoff()
    {
        // True unless the XML or stored row set it off, because it is the one flag with a true
        // default.
        return updateSignoff;
    }

    public boolean updateRuleEnd()
    {
        return updateRuleEnd;
    }

    public boolean allowUserEdit()
    {
        return allowUserEdit;
    }

    public boolean getFixIfNoTimeLeft()
    {
        return getFixIfNoTimeLeft;
    }

    public boolean sendAsBatch()
    {
        return sendAsBatch;
    }

    public String currentElementValue()
    {
        return currentElementValue;
    }
}
