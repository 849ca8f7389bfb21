// Stand-in for play-services-wearable's NodeApi (a watch, not served here): the connected node list,
// empty until a run pairs a watch.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Has no getLocalNode, which the library's NodeApi offers.
 */
public class NodeApi {
	public interface GetConnectedNodesResult extends Result {
		List<Node> getNodes();
	}

	private final List<Node> connected = new CopyOnWriteArrayList<Node>();

	public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
		final List<Node> nodes = new ArrayList<Node>(connected);
		return PendingResults.immediatePendingResult(new GetConnectedNodesResult() {
			@Override
			public Status getStatus() {
				return Status.RESULT_SUCCESS;
			}

			@Override
			public List<Node> getNodes() {
				return nodes;
			}
		});
	}

	/** A watch paired with the device: from now on a connected node. */
	public void pair(Node node) {
		connected.add(node);
	}

	boolean isConnected(String nodeId) {
		for (Node node : connected) {
			if (node.getId().equals(nodeId)) {
				return true;
			}
		}
		return false;
	}
}
