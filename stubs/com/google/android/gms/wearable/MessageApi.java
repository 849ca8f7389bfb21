// Stand-in for play-services-wearable's MessageApi (a watch, not served here): it keeps the listeners
// a watch's messages would reach, and a message sent to a connected node is kept as that node got it;
// a send to any other node fails.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageApi {
	public interface MessageListener {
		void onMessageReceived(MessageEvent messageEvent);
	}

	private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();
	private final List<String> sent = new CopyOnWriteArrayList<String>();

	public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
		listeners.add(listener);
		return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
	}

	public PendingResult<Status> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
		if (!Wearable.NodeApi.isConnected(nodeId)) {
			// Fails with CommonStatusCodes.ERROR, where the library reports
			// WearableStatusCodes.TARGET_NODE_NOT_CONNECTED in a SendMessageResult.
			return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.ERROR, "Node " + nodeId + " is not connected"));
		}
		sent.add(path);
		return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
	}

	/** The listeners registered, to which a watch's message would be handed. */
	public List<MessageListener> getListeners() {
		return listeners;
	}

	/** The paths of the messages the connected nodes got, oldest first. */
	public List<String> getSent() {
		return sent;
	}
}
