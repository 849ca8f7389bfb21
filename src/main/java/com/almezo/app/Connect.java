/*
 * Screen with no layout that requests a system connection, shows the connect status message,
 * clears the password-invalidated state and any open password confirmation, then finishes at once.
 */
package com.almezo.app;

import android.app.Activity;
import android.os.Bundle;

import com.almezo.util.SharedInstance;

public class Connect extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        SharedInstance.setCurrentActivity(this);
        SharedInstance.systemConnect();

        // Display message
        SharedInstance.displayStatusMessage(getResources().getString(R.string.REQCONNECT));

        SharedInstance.setPasswordInvalidated(false);
        SharedInstance.dismissPasswordConfirm();

        finish();

	}
	
}
