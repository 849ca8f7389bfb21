/*
 * Parses the rules XML for one device and replaces that device's stored rules with the result.
 * parseXML keeps one current rule, one outcome and one roster object. Start tags create them,
 * field end tags fill them, and the Rule, Outcome and Roster end tags attach them, with outcomes
 * and rosters copying the enclosing rule's oID. A list of SQL statements then deletes the old
 * rows, sets the table version and inserts each rule, outcome and roster, and the whole list is
 * handed to SharedInstance.processTransactions. Checker users get Checker-prefixed tables filtered
 * by deviceID; for other users the tables are cleared entirely.
 */
package com.almezo.util.TableObjects;

import com.almezo.app.objects.RuleOutcome;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RuleTableObject {
	public String version;
	public ArrayList<RuleObject> 			rules;
	public RuleObject 						ruleObject;
	public RuleOutcome 				outcomeObject;
	public RuleRosterObject 				rosterObject;
	/**
	 * The device whose rules are loaded; it decides checker status and, for checkers, supplies the
	 * deviceID column value and the WHERE filter.
	 */
	private String 							ownerDeviceID = null;

	public RuleTableObject(String deviceID) {
		ownerDeviceID = deviceID;
		rules = new ArrayList<RuleObject>();
	}
	
	public void parseXML (String xmlString) {
		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = factory.newPullParser();
			
			xmlPullParser.setInput(new StringReader(xmlString));
			String tagName, currentElementValue = "";
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				if (eventType == XmlPullParser.START_TAG) {
					tagName = xmlPullParser.getName();
					if (tagName.equals("Rule") ) {
						ruleObject = new RuleObject();
					}
					else if (tagName.equals("Outcome") ) {
						outcomeObject = new RuleOutcome();
					}
					else if (tagName.equals("Roster") ) {
						rosterObject = new RuleRosterObject();
					}
				}
				else if (eventType == XmlPullParser.TEXT) {
					// Text is encoded once here and replaced by any later text event, then reset
					// at every end tag, so a closing tag sees only text read since the previous
					// one.
					currentElementValue = SharedInstance.encodeString(xmlPullParser.getText());
				}
				else if (eventType == XmlPullParser.END_TAG) {
					tagName = xmlPullParser.getName();
					if (tagName.equals("Version") ) {
						version = currentElementValue;
					}
					else if (tagName.equals("Rule")) {
						rules.add(ruleObject);
					}
					else if (tagName.equals("Outcome")) {
						// The outcome copies the rule's oID when the outcome closes, so OID must
						// come before Outcome inside the Rule; otherwise the outcome gets the
						// rule's default empty oID.
						outcomeObject.setoID(ruleObject.oID);
						ruleObject.outcomes.add(outcomeObject);
					}
					else if (tagName.equals("Roster")) {
						rosterObject.oID = ruleObject.oID;
						ruleObject.rosters.add(rosterObject);
					}
					else if (tagName.equals("OID")) {
						ruleObject.oID = currentElementValue;
					}
					else if (tagName.equals("Trigger")) {
						ruleObject.trigger = currentElementValue;
					}
					else if (tagName.equals("ApplyRadius")) {
						ruleObject.applyRadius = SharedInstance.checkIntValue(currentElementValue);
					}
					else if (tagName.equals("LockPhone") ) {
						ruleObject.lockPhone = (currentElementValue.equals("true") || currentElementValue.equals("1")) ;
					}
					else if (tagName.equals("EnforceBreakDuration") ) {
						ruleObject.lockPhone = (currentElementValue.equals("true") || currentElementValue.equals("1"));
					}
					else if (tagName.equals("TriggerPremiumPay")) {
						ruleObject.isPremiumPay = (currentElementValue.equals("true") || currentElementValue.equals("1"));
					}
					else if (tagName.equals("ProvideReason") ) {
						ruleObject.isReasonRequired = (currentElementValue.equals("true") || currentElementValue.equals("1"));
					}
					else if (tagName.equals("Not") ) {
						// Only the exact text true sets ruleNot; unlike the flags above, 1 does
						// not.
						ruleObject.ruleNot = currentElementValue.equals("true");
					}
					else if (tagName.equals("MinSecs")) {
						ruleObject.minSecs = SharedInstance.checkIntValue(currentElementValue);
					}
					else if (tagName.equals("ApplicableBreakID")) {
						ruleObject.breakID = currentElementValue;
					}
					else if (tagName.equals("BreakSeqId")) {
						ruleObject.breakSequenceNum = SharedInstance.checkIntValue(currentElementValue);
					}
					else if (tagName.equals("AlertFrequencySecs")) {
						ruleObject.recurSeconds = SharedInstance.checkIntValue(currentElementValue);
					}
					else if (tagName.equals("MaxSpeed")) {
						ruleObject.maxSpeed = SharedInstance.checkIntValue(currentElementValue);
					}
					else if (tagName.equals("Type")) {
						// Tag names are matched without regard to nesting, so these outcome fields
						// go to the most recent outcome and the time fields below go to the most
						// recent roster.
						outcomeObject.setOutcomeType(currentElementValue);
					}
					else if (tagName.equals("AdditionalData")) {
						outcomeObject.setAdditionalData(currentElementValue);
					}
					else if (tagName.equals("AdditionalData2")) {
						outcomeObject.setAdditionalData2(currentElementValue);
					}
					else if (tagName.equals("PeriodSecs")) {
						outcomeObject.setPeriodSecs(SharedInstance.checkIntValue(currentElementValue));
					}
					else if (tagName.equals("StartTimeOfDayMins")) {
						rosterObject.startTimeOfDayMins = SharedInstance.checkIntValue(currentElementValue);
					}
					else if (tagName.equals("DurationMins")) {
						rosterObject.durationMins = SharedInstance.checkIntValue(currentElementValue);
					}
					else if (tagName.equals("DaysOfWeek")) {
						rosterObject.daysOfWeek = currentElementValue;
					}
					else if (tagName.equals("StartDateTime")) {
						rosterObject.startDateTime = currentElementValue;
					}
					else if (tagName.equals("EndDateTime")) {
						rosterObject.endDateTime = currentElementValue;
					}
					currentElementValue = "";
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// On a parse or read error the method returns before any SQL is built, so the stored
			// rules stay as they were and a partly parsed list is not written.
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Write to DB all the Rules retrieved.
		boolean isChecker = Tools.isCheckerUser(ownerDeviceID);
		String deviceID = escapeSql(ownerDeviceID);
		String where = "deviceID = '" + deviceID + "'";
		ArrayList<String> sql = new ArrayList<String>();
		// For a checker with deviceID D1 this gives DELETE FROM CheckerRuleTable WHERE deviceID =
		// 'D1'; for anyone else it gives DELETE FROM RuleTable with no filter.
		sql.add("DELETE FROM " + (isChecker ? "Checker" : "") + "RuleTable" + (isChecker ? " WHERE "+where : ""));
		sql.add("DELETE FROM " + (isChecker ? "Checker" : "") + "RuleOutcomeTable" + (isChecker ? " WHERE "+where : ""));
		sql.add("DELETE FROM " + (isChecker ? "Checker" : "") + "RuleRosterTable" + (isChecker ? " WHERE "+where : ""));
		// The version is written even when no rules were parsed, so an empty rule list clears the
		// tables and still records the version; without a Version element, escapeSql writes the
		// text null.
		sql.add("UPDATE " + (isChecker ? "Checker" : "") + "tableVersions SET RuleTable = '" + escapeSql(version) + "'" + (isChecker ? " WHERE "+where : ""));
		for (RuleObject r : rules) {
			// deviceID is listed first in the columns only for checkers, matching the extra quoted
			// value at the start of VALUES. Boolean flags are written as 1 or 0.
			sql.add("INSERT INTO " + (isChecker ? "Checker" : "") + "RuleTable ("+(isChecker ? "deviceID, " : "")+"oID, trigger, ruleNot, minSecs, breakID, maxSpeed, applyRadius, lockPhone, isPremiumPay, breakSequenceNum, recurSeconds, isReasonRequired) VALUES ('" + (isChecker ? deviceID+"', '" : "") + escapeSql(r.oID) + "', '" + escapeSql(r.trigger) + "', " + (r.ruleNot?1:0) + ", " + r.minSecs + ", '" + escapeSql(r.breakID) + "', " + r.maxSpeed + ", " + r.applyRadius + ", " + (r.lockPhone ? '1' : '0') + ", " + (r.isPremiumPay ? '1' : '0') + ", " + r.breakSequenceNum + ", " + r.recurSeconds + ", " + (r.isReasonRequired ? '1' : '0') + ")");
			for (RuleOutcome ro : r.outcomes) {
				sql.add("INSERT INTO " + (isChecker ? "Checker" : "") + "RuleOutcomeTable ("+(isChecker ? "deviceID, " : "")+"oID, outcomeType, additionalData, additionalData2, periodSecs) VALUES ('" + (isChecker ? deviceID+"', '" : "") + escapeSql(ro.getoID()) + "', '" + escapeSql(ro.getOutcomeType()) + "', '" + escapeSql(ro.getAdditionalData()) + "', '" + escapeSql(ro.getAdditionalData2()) + "', " + ro.getPeriodSecs() + ")");
			}
			for (RuleRosterObject ro : r.rosters) {
				sql.add("INSERT INTO " + (isChecker ? "Checker" : "") + "RuleRosterTable ("+(isChecker ? "deviceID, " : "")+"oID, startTimeOfDayMins, durationMins, daysOfWeek, startDateTime, endDateTime) VALUES ('" + (isChecker ? deviceID+"', '" : "") + escapeSql(ro.oID) + "', " + ro.startTimeOfDayMins + ", " + ro.durationMins + ", '" + escapeSql(ro.daysOfWeek) + "', '" + escapeSql(ro.startDateTime) + "', '" + escapeSql(ro.endDateTime) + "')");
			}
		}
		// The statements go in list order, so the deletes run before any insert.
		SharedInstance.processTransactions(sql);
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal; String.valueOf
	 * turns null into the text null instead of throwing.
	 */
	private static String escapeSql(String value) {
		return String.valueOf(value).replace("'", "''");
	}
}
