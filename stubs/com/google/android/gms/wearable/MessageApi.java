// Stand-in for play-services-wearable's MessageApi (a watch, not served here): no node is connected, so nothing arrives and every send fails.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public class MessageApi {
	public interface MessageListener {
		void onMessageReceived(MessageEvent messageEvent);
	}

	/** No node sends anything, so the listener is never called. */
	public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
		return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
	}

	public PendingResult<Status> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
		return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.ERROR, "Node " + nodeId + " is not connected"));
	}
}
