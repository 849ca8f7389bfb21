/*
 * Loads one rule's settings and its weekly roster windows from the database and tracks how often
 * the rule has fired. For a checker-user device it reads the Checker-prefixed tables filtered by
 * device id. getStartTime and getEndTime turn a day string into today's window start and end.
 * setHasFired changes the in-memory fire count, writes it back to the matching table and stamps
 * the fire time, which canFireToday and secondsTillRecur then read.
 */
package com.almezo.util;

import com.almezo.helpers.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RuleContext {
    public String ruleID;
    public String trigger;

    public RuleContextObject context;
    boolean isNot;
    public int maxSpeed;
    public int minSecs;
    public String breakID;
    public int applyRadius;
    /**
     * -1 marks no break sequence, both in the default constructor and when no rule row is found.
     */
    public int breakSequenceNum;
    public boolean lockPhone;
    public boolean isPremiumPay;
    public boolean isReasonRequired;
    public int recurSeconds;
    int fireCount;
    Date timeFired;
    public ArrayList<RuleRoster> rosters;

    /**
     * One roster window: a day string matched by substring, a start in minutes after midnight, and
     * a length in minutes.
     */
    private class RuleRoster {
        public String daysOfWeek;
        public int startTimeOfDayMins;
        public int durationMins;

        public RuleRoster(String d, int start, int duration) {
            daysOfWeek = d;
            startTimeOfDayMins = start;
            durationMins = duration;
        }
    }

    public RuleContext() {
        ruleID = null;
        trigger = null;
        context = null;
        isNot = false;
        maxSpeed = 0;
        minSecs = 0;
        breakID = "";
        applyRadius = 0;
        breakSequenceNum = -1;
        lockPhone = false;
        isPremiumPay = false;
        isReasonRequired = false;
        recurSeconds = 0;
        fireCount = 0;
        timeFired = null;
        rosters = new ArrayList<RuleRoster>();
    }

    // Doubles single quotes so the value can sit inside an SQL string literal.
    private static String sqlEscape(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * Builds the SQL by concatenation, with sqlEscape doubling quotes in the values. With no
     * matching row, every field keeps its default, and fireCount stays 0, so canFire returns true.
     */
    public RuleContext(String deviceId, String oid) {
        boolean isCheckerDevice = Tools.isCheckerUser(deviceId);
        ruleID = oid;
        String sqlText = "SELECT * FROM " + ((isCheckerDevice) ? "Checker" : "") + "RuleTable WHERE oID = '" + sqlEscape(oid) + "'" + ((isCheckerDevice) ? " AND deviceID = '" + sqlEscape(deviceId) + "'" : "");
        Cursor c = new Cursor(SharedInstance.getDb().rawQuery(sqlText, null));
        if (c.getCount() == 0) {
            ruleID = oid;
            trigger = null;
            context = null;
            isNot = false;
            maxSpeed = 0;
            minSecs = 0;
            breakID = "";
            applyRadius = 0;
            lockPhone = false;
            isPremiumPay = false;
            isReasonRequired = false;
            recurSeconds = 0;
            breakSequenceNum = -1;
            rosters = new ArrayList<RuleRoster>();
        } else {
            c.moveToFirst();
            // trigger is lowercased, so the column must not be null, or toLowerCase throws
            // NullPointerException.
            trigger = c.getString(c.getColumnIndex("trigger")).toLowerCase();
            isNot = c.getInt(c.getColumnIndex("ruleNot")) != 0;
            maxSpeed = c.getInt(c.getColumnIndex("maxSpeed"));
            minSecs = c.getInt(c.getColumnIndex("minSecs"));
            breakID = c.getString(c.getColumnIndex("breakID"));
            applyRadius = c.getInt(c.getColumnIndex("applyRadius"));
            // These three flags are true only for the value 1, whereas ruleNot above is true for
            // any nonzero value.
            lockPhone = c.getInt(c.getColumnIndex("lockPhone")) == 1;
            isPremiumPay = c.getInt(c.getColumnIndex("isPremiumPay")) == 1;
            isReasonRequired = c.getInt(c.getColumnIndex("isReasonRequired")) == 1;
            recurSeconds = c.getInt(c.getColumnIndex("recurSeconds"));
            breakSequenceNum = c.getInt(c.getColumnIndex("breakSequenceNum"));
            fireCount = c.getInt(c.getColumnIndex("fireCount"));
            rosters = new ArrayList<RuleRoster>();
            sqlText = "SELECT * FROM " + ((isCheckerDevice) ? "Checker" : "") + "RuleRosterTable WHERE oID = '" + sqlEscape(oid) + "'" + ((isCheckerDevice) ? " AND deviceID = '" + sqlEscape(deviceId) + "'" : "");
            Cursor r = new Cursor(SharedInstance.getDb().rawQuery(sqlText, null));
            // Adds every roster row for the rule in query order, lowercasing the day string. With
            // no rows, rosters stays empty and the time getters return null.
            if (r.getCount() > 0) {
                r.moveToFirst();
                while (!r.isAfterLast()) {
                    RuleRoster rol = new RuleRoster(r.getString(r.getColumnIndex("daysOfWeek")).toLowerCase(), r.getInt(r.getColumnIndex("startTimeOfDayMins")), r.getInt(r.getColumnIndex("durationMins")));
                    rosters.add(rol);
                    r.moveToNext();
                }
            }
            context = null;
            r.close();
        }
        c.close();
    }

    public String getRuleID() { return ruleID; }

    public void setRuleID(String s) {
        ruleID = s;
    }

    public String getTrigger() { return trigger; }

    public void setTrigger(String t) {
        trigger = t;
    }

    /**
     * Takes the last roster whose daysOfWeek contains day as a substring, so later rows win and
     * day must match the lowercased stored text. The result is today at that many minutes past
     * midnight, since Date.setMinutes rolls over: a start of 510 gives 08:30. Milliseconds keep
     * the current clock's value.
     */
    public Date getStartTime(String day) {
        if (rosters == null || rosters.size() == 0)
            return null;

        RuleRoster r = null;
        for (RuleRoster x : rosters) {
            if (x.daysOfWeek.contains(day))
                r = x;
        }
        if (r == null)
            return null;
        else {
            Date cal = Calendar.getInstance().getTime();
            cal.setHours(0);
            cal.setSeconds(0);
            cal.setMinutes(r.startTimeOfDayMins);

            return cal;
        }
    }

    /**
     * Chooses the roster the same way as getStartTime. Each cal.getTime() returns a new Date, so d
     * and e are separate. Trace for start 510 and duration 480: d becomes 08:30, e takes hour 8,
     * then minutes 30+480=510, which rolls over to 16:30 today. A window that ends after midnight
     * rolls into the next day.
     */
    public Date getEndTime(String day) {
        if (rosters == null || rosters.size() == 0)
            return null;

        RuleRoster r = null;
        for (RuleRoster x : rosters) {
            if (x.daysOfWeek.contains(day))
                r = x;
        }
        if (r == null)
            return null;
        else {
            Calendar cal = Calendar.getInstance();
            Date d = cal.getTime();
            d.setHours(0);
            d.setSeconds(0);
            d.setMinutes(r.startTimeOfDayMins);
            Date e = cal.getTime();
            e.setHours(d.getHours());
            e.setSeconds(d.getSeconds());
            e.setMinutes(d.getMinutes() + r.durationMins);

            return e;
        }
    }

    public RuleContextObject getContext() { return context; }

    public void setContext(RuleContextObject c) {
        context = c;
    }

    public boolean isNot() { return isNot; }

    public void setNot(boolean n) {
        isNot = n;
    }

    public boolean isPremiumPayRule() { return isPremiumPay; }

    public boolean isReasonRequiredRule() { return isReasonRequired; }

    public int getMaxSpeed() { return maxSpeed; }

    public void setMaxSpeed(int s) {
        maxSpeed = s;
    }

    public int getMinSecs() { return minSecs; }

    public void setMinSecs(int s) {
        minSecs = s;
    }

    public String getBreakID() { return breakID; }

    public void setBreakID(String s) {
        breakID = s;
    }

    public int getBreakSequenceNum() { return breakSequenceNum; }

    public void setBreakSequenceNum(int num) {
        breakSequenceNum = num;
    }

    /**
     * A fire count above zero means the rule has fired; setHasFired(true) adds one and
     * setHasFired(false) resets it to zero.
     */
    public boolean hasFired() { return fireCount > 0; }

    public void setFireCount(int f) {
        fireCount = f;
    }

    public int getFireCount() { return fireCount; }

    public void setHasFired(boolean f) {
        setHasFired(f, null);
    }

    /**
     * Changes fireCount, then writes it to CheckerRuleTable for this rule and device if the device
     * is a checker user, otherwise to RuleTable by rule id. It then records now as the fire time,
     * even when f is false.
     */
    public void setHasFired(boolean f, String deviceId) {
        if (f) {
            fireCount++;
        } else {
            fireCount = 0;
        }

        if(Tools.isCheckerUser(deviceId)) {
            SharedInstance.execSQL("UPDATE CheckerRuleTable SET fireCount = " + fireCount + " WHERE oID = '" + sqlEscape(ruleID) + "' AND deviceID = '" + sqlEscape(deviceId) + "'");
        } else {
            SharedInstance.execSQL("UPDATE RuleTable SET fireCount = " + fireCount + " WHERE oID = '" + sqlEscape(ruleID) + "'");
        }


        setTimeFired(new Date());
    }

    public Date getTimeFired() { return timeFired; }

    public void setTimeFired(Date t) {
        timeFired = t;
    }

    /**
     * True when the rule hasn't fired yet or has a recur interval; a one-shot rule that has fired
     * gets false here.
     */
    public boolean canFire() {
        if (fireCount == 0 || recurSeconds > 0)
            return true;

        return false;
    }

    /**
     * Adds a daily reset: a fired one-shot rule may fire again once its last fire time isn't
     * today. timeFired isn't loaded from the database, so after construction it is null until
     * setHasFired or setTimeFired runs.
     */
    public boolean canFireToday() {
        return this.canFire() || !AlmezoDateTime.isToday(this.getTimeFired());
    }

    /**
     * Whole seconds from AlmezoDateTime.diffMs between now and the fire time, with the division
     * truncating; 0 for rules without a recur interval.
     */
    public long secondsTillRecur() {
        if (recurSeconds > 0) {
            return AlmezoDateTime.diffMs(new Date(), this.getTimeFired()) / 1000;
        } else {
            return 0;
        }
    }
}
