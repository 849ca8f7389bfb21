/*
 * Reads a job type XML string with a pull parser. It builds JTL objects, each with JTLE entries
 * and geofences, and job type objects, each with attributes and geofences. It then turns them into
 * one SQL list that empties ten tables, stores the version and inserts every row, and hands that
 * list to SharedInstance.processTransactions. The current-object fields and the processing flags
 * are shared state across parser events: start tags create objects, and end tags fill them from
 * the last text seen. Because of that, tag order matters: an owner's ID must close before its
 * children open. JTL geofences are mapped by JTLE ID and lent to job types whose ID matches and
 * that have no geofences of their own.
 */
package com.almezo.util.TableObjects;

import com.almezo.app.objects.GeofencePoint;
import com.almezo.app.objects.GeofenceRule;
import com.almezo.util.SharedInstance;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Job Type Table Parser
 */
public class JobTypeTableObject {
    //
    //  Object for temp holding data
    //
    JobTypeAttributeObject attributeObject;
    /**
     * The object currently being filled; each is replaced on its start tag and appended to its
     * parent on its end tag.
     */
    JobTypeObject jobObject;
    JTLObject jtlObject;
    JTLEObject jtleObject;
    /**
     * Current Point; it reaches its geofence only when its Point end tag closes while
     * processingGeofences is true.
     */
    GeofencePoint pointObject = null;
    GeofenceRule ruleObject = null;
    GeofenceObject geofenceObject = null;
    //
    //  Version Tag
    //
    private String version;
    //
    //  Temp holding of data
    //
    private ArrayList<JTLObject> jtls = new ArrayList<>();
    /**
     * Job types in document order; they are written after all JTLs, so the JTLE-to-geofence map is
     * complete when they are read.
     */
    private ArrayList<JobTypeObject> jobs = new ArrayList<>();
    /**
     * True between the JTLEs start and end tags; with processingJobTypes it decides whether ID,
     * Description and similar end tags go to the JTL, the JTLE or the job type.
     */
    private boolean processingJTLEs = false;
    /**
     * Set at the JobTypes start tag and never cleared here. From then on, Geofence, ID and
     * Description tags go to the current job type instead of the JTL.
     */
    private boolean processingJobTypes = false;
    /**
     * An OID end tag adds a rule only while this is true, so OIDs outside a Rules block are
     * ignored.
     */
    private boolean processingRules = false;
    /**
     * Gates the geofence field block; Type, DwellTime, RadiusMetres, Lat, Long, OID and Point are
     * read only between Geofence tags.
     */
    private boolean processingGeofences = false;
    //
    //  XML Parser
    //
    public JobTypeTableObject() {
        super();
    }

    /**
     * Parses the whole string first and only then builds SQL, so a parse error leaves the tables
     * as they were.
     */
    public void parseXML(String xml) {
        //
        //  Declare
        //
        XmlPullParserFactory xmlFactoryObject = null;
        // Text of the latest TEXT event; the next end tag reads it and then it is reset to "", so
        // one element's text cannot leak into a later element.
        String curText = "";
        String mTagName;
        //
        //  SQL Transactions
        //
        ArrayList<String> sqlList = new ArrayList<>();
        try {
            //
            //  Initialise the parser
            //
            xmlFactoryObject = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName gives local names, so the string checks below
            // match tags without a prefix.
            xmlFactoryObject.setNamespaceAware(true);
            XmlPullParser parser = xmlFactoryObject.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            //
            //  Parse the xml
            //
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    mTagName = parser.getName();
                    //
                    //  Are we processing JTLEs or JobTypes?
                    //
                    if(mTagName.equals("JTLEs")) {
                        processingJTLEs = true;
                    } else if(mTagName.equals("JobTypes")) {
                        processingJobTypes = true;
                    }
                    //
                    //  JTL
                    //
                    if(mTagName.equals("JTL")) {
                        jtlObject = new JTLObject();
                    }
                    //
                    //  JTLE
                    //
                    else if(mTagName.equals("JTLE")) {
                        jtleObject = new JTLEObject();
                        // Copies the enclosing JTL's ID, which is set only when the JTL's ID end
                        // tag is read; that ID therefore has to appear before the JTLEs block.
                        jtleObject.jtlID = jtlObject.jtlID;
                    }
                    //
                    //  Job Type
                    //
                    else if(mTagName.equals("JobType")) {
                        jobObject = new JobTypeObject();
                    }
                    //
                    //  Geofence stuff
                    //
                    else if(mTagName.equals("Geofence")) {
                        processingGeofences = true;
                        geofenceObject = new GeofenceObject();
                        // The owner ID is the JTL's ID before the JobTypes section and the current
                        // job type's ID inside it. Each point and rule created below inherits it
                        // as its geoID.
                        if(!processingJobTypes) geofenceObject.oID = jtlObject.jtlID;
                        else                    geofenceObject.oID = jobObject.jobID;
                    } else if(mTagName.equals("Point")) {
                        pointObject = new GeofencePoint();
                        pointObject.setGeoID(geofenceObject.oID);
                    }
                    else if(mTagName.equals("Rules")) {
                        processingRules = true;
                    }
                    else if(mTagName.equals("Rule")) {
                        ruleObject = new GeofenceRule();
                        ruleObject.setGeoID(geofenceObject.oID);
                    }
                    //
                    //  Attribute
                    //
                    else if(mTagName.equals("Attribute")) {
                        attributeObject = new JobTypeAttributeObject();
                        // Links the attribute to the job type's ID read so far, so the job type's
                        // ID has to come before its attributes.
                        attributeObject.jobID = jobObject.jobID;
                    }
                    //
                    //  Get the text
                    //
                } else if(event == XmlPullParser.TEXT) {
                    // Every text value is passed through encodeString before any field or SQL uses
                    // it.
                    curText = SharedInstance.encodeString(parser.getText());
                    //
                    //  Check the end tag
                    //
                } else if(event == XmlPullParser.END_TAG) {
                    //
                    //  Used for checking end tags
                    //
                    mTagName = parser.getName();
                    if(mTagName.equals("JTLEs")) {
                        processingJTLEs = false;
                    } else if(mTagName.equals("Version")) {
                        // Version is accepted at any depth; it ends up in the tableVersions
                        // update.
                        version = curText;
                    }
                    //
                    //  Add the object
                    //
                    if(mTagName.equals("JTLE")) {
                        // A closing JTLE adds the current entry to the current JTL. JTL, Geofence,
                        // Attribute, JobType and Rules below form one chain with it, so one end
                        // tag triggers at most one of them.
                        jtlObject.jtles.add(jtleObject);
                    } else if(mTagName.equals("JTL")) {
                        jtls.add(jtlObject);
                    }
                    //
                    //  Add JobTypes
                    //
                    else if(mTagName.equals("Geofence")) {
                        // Clearing the flag here means any later Type or Lat end tag outside a
                        // geofence is ignored by the geofence block.
                        processingGeofences = false;
                        if(!processingJobTypes) {
                            jtlObject.geofences.add(geofenceObject);
                        } else {
                            jobObject.geofences.add(geofenceObject);
                        }
                    } else if(mTagName.equals("Attribute")) {
                        jobObject.attributes.add(attributeObject);
                    } else if(mTagName.equals("JobType")) {
                        jobs.add(jobObject);
                    } else if(mTagName.equals("Rules")) {
                        processingRules = false;
                    }
                    //
                    //  GEOFENCE STUFF
                    //
                    if(processingGeofences) {
                        if(mTagName.equals("Type")) {
                            geofenceObject.type = curText;
                        } else if(mTagName.equals("DwellTime")) {
                            // DwellTime is read as minutes and stored as seconds, e.g. "5" gives
                            // 300.
                            geofenceObject.dwellTimeSeconds = SharedInstance.checkIntValue(curText)*60;
                        } else if(mTagName.equals("RadiusMetres")) {
                            // An empty or missing radius stores 0 instead of calling
                            // checkFloatValue.
                            if(curText != null && !curText.equals("")) geofenceObject.radiusMetres = SharedInstance.checkFloatValue(curText);
                            else geofenceObject.radiusMetres = 0;
                        } else if(mTagName.equals("Lat")) {
                            pointObject.setLatitude(SharedInstance.checkGeoValue(curText));
                        } else if(mTagName.equals("Long")) {
                            pointObject.setLongitude(SharedInstance.checkGeoValue(curText));
                        } else if(mTagName.equals("OID")) {
                            // A rule is added when its OID closes, not when Rule closes, so a Rule
                            // without an OID is never attached.
                            if(processingRules) {
                                ruleObject.setoID(curText);
                                geofenceObject.rules.add(ruleObject);
                            }
                        } else if(mTagName.equals("Point")) {
                            geofenceObject.points.add(pointObject);
                        }
                    }
                    //
                    //  Check for JTL Attributes
                    //
                    if(!processingJTLEs && !processingJobTypes) {
                        //
                        //  JTL -> No subitems
                        //
                        if(mTagName.equals("ID")) {
                            // With neither flag set, the element belongs to the JTL itself, for
                            // example a JTL's ID or Description.
                            jtlObject.jtlID = curText;
                        } else if(mTagName.equals("Description")) {
                            jtlObject.description = curText;
                        } else if(mTagName.equals("StartDateTime")) {
                            jtlObject.startDateTime = curText;
                        } else if(mTagName.equals("EndDateTime")) {
                            jtlObject.endDateTime = curText;
                        }
                    } else if(processingJTLEs && !processingJobTypes){
                        //
                        //  JTLE
                        //
                        if (mTagName.equals("ID")) {
                            jtleObject.jtleID = curText;
                        } else if (mTagName.equals("IsList")) {
                            // Any text other than exactly "false" gives true, so "true", "1" or an
                            // empty value all set isList.
                            jtleObject.isList = !curText.equals("false");
                        }
                    }  else if(!processingJTLEs && processingJobTypes) {
                        //
                        //  Processing jobTypes
                        //
                        if(mTagName.equals("ID")) {
                            // ID and Description are checked before the attribute tags, so an ID
                            // inside an Attribute would still set the job type's ID. Attributes
                            // are filled only through TypeID, Name, Value, Required, Minimum and
                            // Maximum.
                            jobObject.jobID = curText;
                        } else if(mTagName.equals("Description")) {
                            jobObject.description = curText;
                        } else if(mTagName.equals("CommentRequired")) {
                            jobObject.commentRequired = !curText.equals("false");
                        } else if(mTagName.equals("StartDateTime")) {
                            jobObject.startDateTime = curText;
                        } else if(mTagName.equals("EndDateTime")) {
                            jobObject.endDateTime = curText;
                        }
                        //
                        //  Job Attributes
                        //
                        else if(mTagName.equals("TypeID")) {
                            // Writes to the last attribute created by an Attribute start tag.
                            // These tags are expected only inside one.
                            attributeObject.typeID = curText;
                        } else if(mTagName.equals("Name")) {
                            attributeObject.name = curText;
                        } else if(mTagName.equals("Value")) {
                            attributeObject.value = curText;
                        } else if(mTagName.equals("Required")) {
                            attributeObject.required = !curText.equals("false");
                        } else if(mTagName.equals("Minimum")) {
                            attributeObject.minimum = SharedInstance.checkFloatValue(curText);
                        } else if(mTagName.equals("Maximum")) {
                            attributeObject.maximum = SharedInstance.checkFloatValue(curText);
                        }
                        //
                        //  Job Type Attributes
                        //
                        else if(mTagName.equals("ResourceGroupIDs")) {
                            jobObject.resourceGroupIDs = curText;
                        } else if(mTagName.equals("JTRGRules")) {
                            jobObject.jtrgRules = curText;
                        } else if(mTagName.equals("JTRGQuantities") || mTagName.equals("NUMBER_REQUIRED")) {
                            jobObject.jtrgQuantities = curText;
                        } else if(mTagName.equals("AllowJobAccept")) {
                            jobObject.allowJobAccept = !curText.equals("false");
                        } else if(mTagName.equals("AllowJobReject")) {
                            jobObject.allowJobReject = !curText.equals("false");
                        } else if(mTagName.equals("AllowJobEnroute")) {
                            jobObject.allowJobEnroute = !curText.equals("false");
                        } else if(mTagName.equals("AllowJobStart")) {
                            jobObject.allowJobStart = !curText.equals("false");
                        } else if(mTagName.equals("AllowJobOnHold")) {
                            jobObject.allowJobOnHold = !curText.equals("false");
                        } else if(mTagName.equals("AllowJobPresignoff")) {
                            jobObject.allowJobPresignoff = !curText.equals("false");
                        } else if(mTagName.equals("AllowJobComplete")) {
                            jobObject.allowJobComplete = !curText.equals("false");
                        } else if(mTagName.equals("LocLat")) {
                            // Latitude is prepended and longitude appended after a comma, so the
                            // order of the two tags does not matter. If latLng starts empty,
                            // LocLong -0.12 gives ",-0.12" and then LocLat 51.5 gives
                            // "51.5,-0.12", the same result as the reverse order.
                            jobObject.latLng = Float.toString(SharedInstance.checkGeoValue(curText)) + jobObject.latLng;
                        } else if(mTagName.equals("LocLong")) {
                            jobObject.latLng = jobObject.latLng + "," + Float.toString(SharedInstance.checkGeoValue(curText));
                        } else if(mTagName.equals("LocDesc")) {
                            jobObject.address = curText;
                        }
                    }
                    //
                    //  Reset the text holder
                    //
                    curText = "";
                }
                //
                //  Move the pointer
                //
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Returning here skips every DELETE and INSERT below, so the stored data and version
            // stay as they were.
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        //
        //  First remove the old tables
        //
        sqlList.add("DELETE FROM JobTypeTable");
        sqlList.add("DELETE FROM JobJTLTable");
        sqlList.add("DELETE FROM JobJTLETable");
        sqlList.add("DELETE FROM JobJTLGeofenceTable");
        sqlList.add("DELETE FROM JobJTLGeofencePointsTable");
        sqlList.add("DELETE FROM JobJTLGeofenceRulesTable");
        sqlList.add("DELETE FROM JobTypeAttributeTable");
        sqlList.add("DELETE FROM JobTypeGeofenceTable");
        sqlList.add("DELETE FROM JobTypeGeofencePointsTable");
        sqlList.add("DELETE FROM JobTypeGeofenceRulesTable");
        //
        //  Update the version
        //
        sqlList.add("UPDATE tableVersions SET JobTypeTable = '" + version + "'");
        //
        //  Now start processing some JTLs
        //
        String[] values;
        String valueTemp;
        //
        //  JTL Geofences temp holding array
        //
        HashMap<String, ArrayList<GeofenceObject>> JTLHashMap = new HashMap<>();
        //
        //  Insert JTLs
        //
        for(JTLObject tempJTL : jtls) {
            // Each row's values are built in two halves and joined. Text fields are wrapped in
            // single quotes exactly as encodeString returned them.
            values = new String[] {
                    "'" + tempJTL.jtlID + "', '" + tempJTL.description + "', ",
                    "'" + tempJTL.startDateTime + "', '" + tempJTL.endDateTime + "'"
            };
            sqlList.add("INSERT INTO JobJTLTable (jtlID, description, startDateTime, endDateTime) VALUES (" +
                    values[0] + values[1] +
                    ")");
            //
            //  Insert JTLEs
            //
            for(JTLEObject tempJTLE : tempJTL.jtles) {
                if(tempJTL.geofences != null && tempJTL.geofences.size() != 0) {
                    // Every JTLE of a JTL that has geofences maps to that JTL's own list object.
                    // If a later JTL uses the same JTLE ID, its list replaces the earlier one.
                    JTLHashMap.put("" + tempJTLE.jtleID, tempJTL.geofences);
                }
                values = new String[] {
                        "'" + tempJTLE.jtlID + "', '" + tempJTLE.jtleID + "', ",
                        (tempJTLE.isList ? "1" : "0")
                };
                sqlList.add( "INSERT INTO JobJTLETable (jtlID, jtleID, isList) " +
                        "VALUES (" + values[0] + values[1] +
                        ")");
            }
            //
            //  Geofences
            //
            for(GeofenceObject tempGeo : tempJTL.geofences) {
                values = new String[] {
                        "'" + tempGeo.oID + "', '" + tempGeo.type + "', ",
                        tempGeo.radiusMetres + ", " + Integer.toString(tempGeo.dwellTimeSeconds)
                };
                sqlList.add("INSERT INTO JobJTLGeofenceTable (oID, geoType, radiusMetres, dwellTime) VALUES (" + values[0] + values[1] + ")");
                //
                //  Points
                //
                for(Object obj : tempGeo.points) {
                    // The lists are walked as plain objects, and only GeofencePoint items produce
                    // rows; the rules loop does the same with GeofenceRule.
                    if(obj instanceof  GeofencePoint) {
                        GeofencePoint temp = (GeofencePoint)obj;
                        values = new String[]{
                                "'" + temp.getGeoID() + "', ",
                                temp.getLatitude() + ", " + temp.getLongitude()
                        };
                        sqlList.add("INSERT INTO JobJTLGeofencePointsTable (geoID, lat, long) VALUES (" + values[0] + values[1] + ")");
                    }
                }
                //
                //  Rules
                //
                for(Object obj : tempGeo.rules) {
                    if(obj instanceof  GeofenceRule) {
                        GeofenceRule temp = (GeofenceRule)obj;
                        values = new String[]{
                                "'" + temp.getGeoID() + "', ",
                                "'" + temp.getoID() + "'"
                        };
                        sqlList.add("INSERT INTO JobJTLGeofenceRulesTable (geoID, oID) VALUES (" + values[0] + values[1] + ")");
                    }
                }
            }
        }
        //
        //  Now start processing the jobTypes
        //
        for(JobTypeObject tempType : jobs) {
            // Booleans are written as 1 or 0; latLng and address are quoted like the other text
            // columns.
            sqlList.add("INSERT INTO JobTypeTable " +
                    "(jobTypeID, description, startDateTime, endDateTime, " +
                        "commentRequired, " +
                        "resourceGroupIDs, jtrgRules, jtrgQuantities, " +
                        "allowJobAccept, allowJobReject, allowJobEnroute, allowJobStart, allowJobOnHold, allowJobPresignoff, allowJobComplete, latLng, address) " +
                        "VALUES (" +
                        "'" + tempType.jobID + "', '" + tempType.description + "', '" + tempType.startDateTime + "', " +
                        "'" + tempType.endDateTime + "', " + (tempType.commentRequired ? "1" : "0") + ", " +
                        "'" + tempType.resourceGroupIDs + "', '" + tempType.jtrgRules + "', '" + tempType.jtrgQuantities + "', " +
                        (tempType.allowJobAccept ? "1" : "0") + ", " + (tempType.allowJobReject ? "1" : "0") + ", " +
                        (tempType.allowJobEnroute ? "1" : "0") + ", " + (tempType.allowJobStart ? "1" : "0") + ", " +
                        (tempType.allowJobOnHold ? "1" : "0") + ", " + (tempType.allowJobPresignoff ? "1" : "0") + ", " +
                        (tempType.allowJobComplete ? "1" : "0") + ", '" + tempType.latLng + "'" + ", '" + tempType.address + "'" +
                        ")");
            //
            //  If the jobType does not have any geofences and there are some saved in the JTLHashmap then,
            //  save the ones in the hashmap to the job so that it gets saved accordingly.
            //
            if((tempType.geofences == null || tempType.geofences.size() == 0) && JTLHashMap.get("" + tempType.jobID) != null && JTLHashMap.get("" + tempType.jobID).size() > 0) {
                tempType.geofences = JTLHashMap.get("" + tempType.jobID);
                //  Set the necessary ID's
                for (GeofenceObject obj : tempType.geofences) {
                    // The borrowed geofences, points and rules are given the job's ID so the
                    // job-type tables reference it. The JTL geofence SQL was already built as
                    // strings, so those rows keep the JTL ID.
                    obj.oID = tempType.jobID;
                    for (Object geoObj : obj.points) {
                        if (geoObj instanceof GeofencePoint) {
                            GeofencePoint point = (GeofencePoint) geoObj;
                            point.setGeoID(tempType.jobID);
                        }
                    }
                    for (Object rulObj : obj.rules) {
                        if (rulObj instanceof GeofenceRule) {
                            GeofenceRule rule = (GeofenceRule) rulObj;
                            rule.setGeoID(tempType.jobID);
                        }
                    }
                }
            }
            //
            //  Insert all the geofences associated with this job
            //
            for(GeofenceObject tempGeo : tempType.geofences) {
                values = new String[] {
                        "'" + tempGeo.oID + "', '" + tempGeo.type + "', ",
                        tempGeo.radiusMetres + ", " + Integer.toString(tempGeo.dwellTimeSeconds)
                };
                sqlList.add("INSERT INTO JobTypeGeofenceTable (oID, geoType, radiusMetres, dwellTime) VALUES (" + values[0] + values[1] + ")");
                //
                //  Points
                //
                for(Object obj : tempGeo.points) {
                    if(obj instanceof  GeofencePoint) {
                        GeofencePoint temp = (GeofencePoint)obj;
                        values = new String[]{
                                "'" + temp.getGeoID() + "', ",
                                temp.getLatitude() + ", " + temp.getLongitude()
                        };
                        sqlList.add("INSERT INTO JobTypeGeofencePointsTable (geoID, lat, long) VALUES (" + values[0] + values[1] + ")");
                    }
                }
                //
                //  Rules
                //
                for(Object obj : tempGeo.rules) {
                    if(obj instanceof  GeofenceRule) {
                        GeofenceRule temp = (GeofenceRule)obj;
                        values = new String[]{
                                "'" + temp.getGeoID() + "', ",
                                "'" + temp.getoID() + "'"
                        };
                        sqlList.add("INSERT INTO JobTypeGeofenceRulesTable (geoID, oID) VALUES (" + values[0] + values[1] + ")");
                    }
                }
            }
            //
            //  Now attributes
            //
            for(JobTypeAttributeObject tempAtt : tempType.attributes) {
                // Equal minimum and maximum, e.g. both 5.0, are stored as NULL, NULL. Different
                // values, e.g. 1.0 and 10.0, are written as "1.0, 10.0".
                if(tempAtt.maximum == tempAtt.minimum) {
                    values = new String[]{
                            "'" + tempAtt.jobID + "', '" + tempAtt.typeID + "', '" + tempAtt.value + "', ",
                            (tempAtt.required ? "1" : "0") + ", null, null"
                    };
                    sqlList.add("INSERT INTO JobTypeAttributeTable (jobID, typeID, typeValue, required, minimum, maximum) " +
                            "VALUES (" + values[0] + values[1] + ")");

                } else {
                    values = new String[]{
                            "'" + tempAtt.jobID + "', '" + tempAtt.typeID + "', '" + tempAtt.value + "', ",
                            (tempAtt.required ? "1" : "0") + ", " + tempAtt.minimum + ", " + tempAtt.maximum
                    };
                    sqlList.add("INSERT INTO JobTypeAttributeTable (jobID, typeID, typeValue, required, minimum, maximum) " +
                            "VALUES (" + values[0] + values[1] + ")");
                }
            }
        }
        //
        //  Insert the transactions in 1 go
        //
        SharedInstance.processTransactions(sqlList);
    }
}
