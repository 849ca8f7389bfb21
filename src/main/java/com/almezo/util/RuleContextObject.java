/*
 * Carries the job, JTLID, geo and rule ids that make up a rule's context, all null until set;
 * RuleContext holds one through getContext and setContext.
 */
package com.almezo.util;

public class RuleContextObject {
    public String jobID;
    public String JTLID;
    public String geoID;
    public String ruleID;

    public RuleContextObject() {
        jobID = null;
        JTLID = null;
        geoID = null;
        ruleID = null;
    }

    public String getJobID() { return jobID; }

    public void setJobID(String s) {
        jobID = s;
    }

    public String getJTLID() { return JTLID; }

    public void setJTLID(String s) {
        JTLID = s;
    }

    public String getGeoID() { return geoID; }

    public void setGeoID(String s) {
        geoID = s;
    }

    public String getRuleID() { return ruleID; }

    public void setRuleID(String s) {
        ruleID = s;
    }
}
