/*
 * Parses a geofence XML feed into GeofenceObject instances with their points and rules, then
 * replaces the stored geofence tables with that content in one batch of SQL statements. A single
 * pull loop keeps the current geofence, point and rule in fields and applies the last element text
 * when each element closes. For a checker owner device the statements target Checker-prefixed
 * tables and only that device's rows, and otherwise the plain tables are cleared entirely. A parse
 * error prints its trace and returns before any statement is built, so the tables stay as they
 * were.
 */
package com.almezo.util.TableObjects;

import com.almezo.app.objects.GeofencePoint;
import com.almezo.app.objects.GeofenceRule;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GeofenceTableObject {

	public ArrayList<GeofenceObject> geofences;
	private GeofencePoint pointObject;
	private GeofenceRule ruleObject;
	private GeofenceObject geofenceObject;
	public String version;
	private String ownerDeviceID = null;
	/**
	 * True from a Rules start tag until the enclosing Geofence closes, so any OID in between is
	 * taken as a rule id instead of the geofence's id.
	 */
	private boolean processingRules;
	
	public GeofenceTableObject(String pOwnerDeviceID) {
		
		ownerDeviceID = pOwnerDeviceID;
		geofences = new ArrayList<GeofenceObject>();
		processingRules = false;
	}

	// doubles single quotes so a value cannot break out of an SQL string literal
	private static String escapeSql(String value) {
		// A null value becomes the text null through String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}
	
	public void parseXML(String pInput) {
		XmlPullParserFactory pullParserFactory;
		try {
			pullParserFactory = XmlPullParserFactory.newInstance();

			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser;
			parser = pullParserFactory.newPullParser();

			
			parser.setInput(new StringReader(pInput));
			
			// Holds the latest TEXT event; it is cleared at every end tag, so an element with no
			// text gives an empty string instead of the previous element's text.
			String thisValue = "";
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String strName = parser.getName();
					if (strName.equals("Rules")) {
						processingRules = true;
					} else if (strName.equals("Geofence")) {
						geofenceObject = new GeofenceObject();
					} else if (strName.equals("Point")) {
						pointObject = new GeofencePoint();
						// The point and rule copy the geofence's oID when they start, so the
						// geofence's own OID element must close before its Point and Rules
						// elements for them to carry that id.
						pointObject.setGeoID(geofenceObject.oID);
					} else if ((processingRules) && (strName.equals("OID"))) {
						ruleObject = new GeofenceRule();
						ruleObject.setGeoID(geofenceObject.oID);
					}
					 
					break;
				case XmlPullParser.TEXT:
					thisValue = parser.getText();
					break;
				case XmlPullParser.END_TAG:
					strName = parser.getName();
					if (strName.equals("Geofence")) {
						geofences.add(geofenceObject);
						processingRules = false;
					} else if (strName.equals("Point")) {
						geofenceObject.points.add(pointObject);
					} else if (strName.equals("Version")) {
						version = thisValue;
					} else if (!processingRules && strName.equals("OID")) {
						geofenceObject.oID = thisValue;
					} else if (processingRules && strName.equals("OID")) {
						ruleObject.setoID(thisValue);
						geofenceObject.rules.add(ruleObject);
					} else if (strName.equals("Type")) {
						geofenceObject.type = thisValue;
					} else if (strName.equals("RadiusMetres")) {
						// An empty or missing value gives 0 without calling checkFloatValue.
						if (thisValue == null || thisValue.equals("")) {
							geofenceObject.radiusMetres = 0;
						} else {
							geofenceObject.radiusMetres = SharedInstance.checkFloatValue(thisValue);
						}
					} else if (strName.equals("DwellTime")) {
						// The feed gives dwell in minutes; stored as seconds, for example 5
						// becomes 300. An empty or non-numeric value gives 0.
						geofenceObject.dwellTimeSeconds = SharedInstance.checkIntValue(thisValue) * 60;
					} else if (strName.equals("Lat")) {
						
						pointObject.setLatitude(SharedInstance.checkGeoValue(thisValue));
					} else if (strName.equals("Long")) {
						pointObject.setLongitude(SharedInstance.checkGeoValue(thisValue));
					}
					thisValue = "";
					break;
				}
				
				eventType = parser.next();
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		//create and run all transactions to update the tables
		boolean isChecker = Tools.isCheckerUser(ownerDeviceID);
		ArrayList<String> transactions = new ArrayList<String>();
		// The three deletes and the version update come before the inserts, so the batch ends
		// holding only freshly parsed rows; a checker device id d gives DELETE FROM
		// CheckerGeofenceTable WHERE deviceID = 'd'.
		transactions.add("DELETE FROM " + 
							(isChecker ? "Checker" : "") + 
							"GeofenceTable" + 
							(isChecker ? " WHERE deviceID = '" + escapeSql(ownerDeviceID) + "'" : ""));
		transactions.add("DELETE FROM " + 
							(isChecker ? "Checker" : "") + 
							"GeofencePointsTable" + 
							(isChecker ? " WHERE deviceID = '" + escapeSql(ownerDeviceID) + "'" : ""));
		transactions.add("DELETE FROM " + 
							(isChecker ? "Checker" : "") + 
							"GeofenceRulesTable" + 
							(isChecker ? " WHERE deviceID = '" + escapeSql(ownerDeviceID) + "'" : ""));
		// If the feed had no Version element, version is null and is stored as the text null.
		transactions.add("UPDATE " + 
							(isChecker ? "Checker" : "") + 
							"tableVersions SET " +
							"GeofenceTable" + 
							" = '" + 
							escapeSql(version) + 
							"'" + 
							(isChecker ? " WHERE deviceID = '" + escapeSql(ownerDeviceID) + "'" : ""));
		for(GeofenceObject geoObject: geofences) {
			// Text values are quoted and escaped, while radius and dwell seconds are appended as
			// bare numbers such as 25.0 and 300.
			transactions.add("INSERT INTO " + 
								(isChecker ? "Checker" : "") + 
								"GeofenceTable" + 
								" (" + 
								(isChecker ? "deviceID, " : "") +
								"oID, " +
								"geoType, " +
								"radiusMetres, " + 
								"dwellTime) " + 
								"VALUES (" + 
								(isChecker ? ("'" + escapeSql(ownerDeviceID) + "', ") : "") +
								"'" + escapeSql(geoObject.oID) + "', '" +
								escapeSql(geoObject.type) + "'," +
								geoObject.radiusMetres + "," +
								geoObject.dwellTimeSeconds + ")");
			// Only GeofencePoint entries become point rows; any other object in points is skipped.
			for (Object point: geoObject.points) {
				if (point instanceof GeofencePoint) {
					GeofencePoint _point = (GeofencePoint)point;
					transactions.add("INSERT INTO " + 
										(isChecker ? "Checker" : "") + 
										"GeofencePointsTable" + 
										" (" + 
										(isChecker ? "deviceID, " : "") + 
										"geoID, lat, long) VALUES (" + 
										(isChecker ? "'" + escapeSql(ownerDeviceID) + "', " : "") + 
										"'" + escapeSql(_point.getGeoID()) + "', " + 
										_point.getLatitude() + ", " + 
										_point.getLongitude() + ")");
				}
			}
			// Each rule entry becomes one GeofenceRulesTable row pairing its geofence id with its
			// own oID.
			for (Object rule: geoObject.rules) {
				if (rule instanceof GeofencePoint) {
					GeofencePoint _rule = (GeofencePoint)rule;
					transactions.add("INSERT INTO " + 
										(isChecker ? "Checker" : "") + 
										"GeofenceRulesTable" + 
										" (" + 
										(isChecker ? "deviceID, " : "") + 
										"geoID, oID) VALUES (" + 
										(isChecker ? "'" + escapeSql(ownerDeviceID) + "', " : "") +
										"'" + escapeSql(_rule.getGeoID()) + "'," +
										"'" + escapeSql(_rule.getoID()) + "')");
				} else if (rule instanceof GeofenceRule) {
					GeofenceRule _rule = (GeofenceRule)rule;
					transactions.add("INSERT INTO " + 
										(isChecker ? "Checker" : "") +
										"GeofenceRulesTable" + 
										" (" + 
										(isChecker ? "deviceID, " : "") +
										"geoID, oID) VALUES (" + 
										(isChecker ? "'" + escapeSql(ownerDeviceID) + "', " : "") +
										"'" + escapeSql(_rule.getGeoID()) + "'," +
										"'" + escapeSql(_rule.getoID()) + "')");
				}
			}
		}
		
		// The statements are passed in list order, so the deletes run before the inserts.
		SharedInstance.processTransactions(transactions);

	}
}
