// Stand-in for Firebase Cloud Messaging's RemoteMessage (push, not served here): a data-only message built from a map.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
	private final Map<String, String> data;

	public RemoteMessage(Map<String, String> data) {
		this.data = data;
	}

	public Map<String, String> getData() {
		return data;
	}

	/** Data-only messages carry no notification part. */
	public Notification getNotification() {
		return null;
	}

	public static class Notification {
	}
}
