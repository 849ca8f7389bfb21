// Stand-in for play-services-wearable's CapabilityApi (a watch, not served here): no node is connected, so no node offers a capability.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;

/**
 * Unlike the library, getCapability stays empty even after NodeApi.pair, and addCapabilityListener
 * ignores its listener.
 */
public class CapabilityApi {
	public static final int FILTER_ALL = 0;

	public interface CapabilityListener {
		void onCapabilityChanged(CapabilityInfo capabilityInfo);
	}

	public interface GetCapabilityResult extends Result {
		CapabilityInfo getCapability();
	}

	/** No node ever joins, so the listener is never called. */
	public PendingResult<Status> addCapabilityListener(GoogleApiClient client, CapabilityListener listener, String capability) {
		return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
	}

	public PendingResult<GetCapabilityResult> getCapability(GoogleApiClient client, String capability, int nodeFilter) {
		return PendingResults.immediatePendingResult(new GetCapabilityResult() {
			@Override
			public Status getStatus() {
				return Status.RESULT_SUCCESS;
			}

			@Override
			public CapabilityInfo getCapability() {
				return Collections::emptySet;
			}
		});
	}
}
