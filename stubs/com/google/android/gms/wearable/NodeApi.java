// Stand-in for play-services-wearable's NodeApi (a watch, not served here): the connected node list is empty.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

public class NodeApi {
	public interface GetConnectedNodesResult extends Result {
		List<Node> getNodes();
	}

	public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
		return PendingResults.immediatePendingResult(new GetConnectedNodesResult() {
			@Override
			public Status getStatus() {
				return Status.RESULT_SUCCESS;
			}

			@Override
			public List<Node> getNodes() {
				return Collections.emptyList();
			}
		});
	}
}
