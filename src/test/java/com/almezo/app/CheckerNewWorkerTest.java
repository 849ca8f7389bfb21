package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import org.junit.Test;

/**
 * Workers new to the kiosk: W18, listed without a password, gives his password then his PIN and is logged on, then acts with
 * his PIN; "+" adds W19, who logs on as himself (the owner stays) and sets his PIN, which the server is told; his first tap asks for it.
 */
public class CheckerNewWorkerTest extends CheckerKiosk {
	@Test
	public void newWorkersSetTheirPins() {
		// W18 is listed with no password; W19 has a password digest and the name Bo Lee, both
		// needed when he is added.
		openKiosk("W18", "user.W19.password", Tools.generateMD5FromString("w19pass"), "user.W19.name", "Bo Lee");
		// The first PIN entry also asks for the password, because W18 has none stored yet.
		enterPin(1, "1818", "worker");
		awaitLoggedOn(1);
		// Once he is logged on, the PIN alone is enough.
		enterPin(1, "1818");
		assertEquals("W18", SharedInstance.getCheckerUser().getDeviceId());
		host.main.findViewById(R.id.exitBtn).performClick();

		host.main.findViewById(R.id.checkerAddBtn).performClick();
		host.logOn("W19", "w19pass");
		until(() -> dialog().contains(host.app.getString(R.string.PIN_firstenter)));
		AlertDialog pin = (AlertDialog) AppHost.latestDialog();
		((EditText) pin.findViewById(R.id.PIN)).setText("1919");
		pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(300);
		// Adding W19 leaves the kiosk under its owner's device ID, W17.
		assertEquals("W17", SharedInstance.getDeviceID());
		assertEquals("1919", column("SELECT PIN FROM CheckerPIN WHERE deviceID = 'W19'").get(0));
		// The server must be told W19's new PIN; this waits for the upload that carries it.
		until(() -> host.server.getEvents().stream().anyMatch(e -> e.xml.contains("<deviceID>W19</deviceID><PIN>1919</PIN>")));
		assertTrue(AppHost.texts(host.main.getWindow().getDecorView()).contains("Bo Lee"));
		enterPin(2, "1919");
		assertEquals("W19", SharedInstance.getCheckerUser().getDeviceId());
	}
}
