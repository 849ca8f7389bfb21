package com.almezo.app.gps;

import android.os.Bundle;

/**
 * A pending request for a position fix; myLBSInfo (may be null) carries what asked for it.
 */
public class GPSRequest {
	public Bundle myLBSInfo;
	public long msTimestamp;
	public String lbsType;
	public String lbsTrigger;

	public GPSRequest(Bundle myLBSInfo) {
		this.myLBSInfo = myLBSInfo;
		// The time the request was made, in milliseconds since the epoch.
		this.msTimestamp = System.currentTimeMillis();
		// A null bundle leaves lbsType and lbsTrigger null.
		if (myLBSInfo != null) {
			lbsType = myLBSInfo.getString("LBSType");
			lbsTrigger = myLBSInfo.getString("TriggerID");
		}
	}
}
