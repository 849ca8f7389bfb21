// Stand-in for Firebase's instance id (push registration, not served here): no token is ever issued.
package com.google.firebase.iid;

import java.io.IOException;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	/** No push service is reachable, so there is no token. */
	public String getToken() {
		return null;
	}

	/**
	 * Does nothing here; Firebase deletes the instance id and its tokens.
	 */
	public void deleteInstanceId() throws IOException {
	}
}
