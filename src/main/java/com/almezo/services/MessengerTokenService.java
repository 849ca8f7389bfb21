package com.almezo.services;

import com.almezo.util.Log;
import com.almezo.util.SharedInstance;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MessengerTokenService extends FirebaseInstanceIdService {

    @Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		// The new token is stored so the server can address this device. It may be null if no
		// token has been issued yet.
		SharedInstance.setCMToken(refreshedToken);
		Log.d("FCM", "Refreshed token: " + refreshedToken);
	}
}
