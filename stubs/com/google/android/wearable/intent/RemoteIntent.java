// Stand-in for the wearable support library's RemoteIntent (a watch, not served here): no node is connected, so a remote start fails.
package com.google.android.wearable.intent;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

public class RemoteIntent {
	public static final int RESULT_OK = 0;
	public static final int RESULT_FAILED = 1;

	public static void startRemoteActivity(Context context, Intent intent, ResultReceiver resultReceiver, String nodeId) {
		if (resultReceiver != null) {
			resultReceiver.send(RESULT_FAILED, null);
		}
	}
}
