/*
 * Holds one rule parsed from the rules XML: its trigger settings, break link and flags, plus the
 * outcomes and roster windows that carry the same oID.
 */
package com.almezo.util.TableObjects;

import com.almezo.app.objects.RuleOutcome;

import java.util.ArrayList;

public class RuleObject {
	public String 								oID = "";
	public String 								trigger = "";
	public int 									applyRadius = 0;
	public boolean 								lockPhone = false;
	public boolean 								isPremiumPay = false;
	public boolean 								isReasonRequired = false;
	public int 									minSecs = 0;
	public int 									maxSpeed = 0;
	public String 								breakID = "";
	/**
	 * Stays -1 when the rule has no BreakSeqId element.
	 */
	public int 									breakSequenceNum = -1;
	public int									recurSeconds;
	public boolean								ruleNot = false;
	public ArrayList<RuleOutcome> 		outcomes = new ArrayList<RuleOutcome>();
	public ArrayList<RuleRosterObject> 			rosters = new ArrayList<RuleRosterObject>();
}
