package com.almezo.util.TableObjects;

import java.util.ArrayList;

/**
 * One parsed rule with its outcomes and rosters; the defaults apply when the XML omits a field.
 */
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
	 * -1 marks a rule with no BreakSeqId element.
	 */
	public int 									breakSequenceNum = -1;
	public int									recurSeconds;
	public boolean								ruleNot = false;
	public ArrayList<RuleOutcomeObject> 		outcomes = new ArrayList<RuleOutcomeObject>();
	public ArrayList<RuleRosterObject> 			rosters = new ArrayList<RuleRosterObject>();
}
