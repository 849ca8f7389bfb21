package com.almezo.app;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almezo.util.SharedInstance;

import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start, not a test (surefire's default names leave it out): the back-end stand-in
 * with its demo worker, then the app from its launcher as a device would start it (AppHost does
 * the host's part). Each screen it reaches is printed (activity, texts on screen, dialog) and
 * drawn to target/screenshots/. Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private final List<Activity> screens = new ArrayList<Activity>();
	// the monitor holds its callbacks weakly: a field keeps this one
	private final ActivityLifecycleCallback created = (activity, stage) -> {
		if (stage == Stage.CREATED) {
			// Every created activity, in creation order, including the splash after it has
			// finished.
			screens.add(activity);
		}
	};

	@Test
	public void run() throws Exception {
		// Registered before the app starts, so the launcher's own activities are caught.
		ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(created);
		AppHost host = AppHost.start();
		System.out.println("Back end: the stand-in com.almezo.backend.BackendServer at " + host.server.getUrl() + ", worker W17, password demo");
		for (int i = 0; i < screens.size(); i++) {
			Activity activity = screens.get(i);
			// Files are numbered from 1 in creation order, e.g. "1-LaunchActivity".
			String name = "target/screenshots/" + (i + 1) + "-" + activity.getClass().getSimpleName();
			System.out.println("Screen " + (i + 1) + ": " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
			System.out.println("  texts: " + shown(activity.getWindow().getDecorView(), new ArrayList<String>()));
			System.out.println("  screenshot: " + draw(name + ".png", activity, null));
			// The latest dialog is app-wide, so it is drawn over every screen still open.
			Dialog dialog = activity.isFinishing() ? null : AppHost.latestDialog();
			if (dialog != null) {
				System.out.println("  dialog: " + shown(dialog.getWindow().getDecorView(), new ArrayList<String>()));
				System.out.println("  screenshot: " + draw(name + "-dialog.png", activity, dialog));
			}
		}
		System.out.println("BackgroundService: " + (SharedInstance.serviceConnect.isConnected() ? "bound" : "not bound") + ", threads " + threads());
		System.out.println(SharedInstance.isAuthenticated() ? "Logged on" : "Ready for W17 to log on with the password demo");
		host.stop();
	}

	/** The texts on screen (hints of empty fields in brackets), in order. */
	private static List<String> shown(View view, List<String> texts) {
		// Views that are not shown, or lie wholly off screen (empty visible rect), are skipped
		// with their children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return texts;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				texts.add(text.getText().toString());
			} else if (text.getHint() != null) {
				texts.add("[" + text.getHint() + "]");
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shown(((ViewGroup) view).getChildAt(i), texts);
		}
		return texts;
	}

	/** The activity's window, and the dialog's on top (dimmed behind, centred as it shows). */
	private static String draw(String file, Activity activity, Dialog dialog) throws Exception {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			// dimAmount runs 0 to 1; for example, 0.6 gives an alpha of 153 over the whole screen.
			canvas.drawColor(Color.argb((int) (255 * dialog.getWindow().getAttributes().dimAmount), 0, 0, 0));
			// Centres the dialog: on a 1080-wide screen, an 800-wide dialog is shifted 140.
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		// Creates target/screenshots on the first run.
		new File(file).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/**
	 * The same "Child" name filter that AppHost.stop interrupts.
	 */
	private static List<String> threads() {
		List<String> names = new ArrayList<String>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().endsWith("Child")) {
				names.add(thread.getName());
			}
		}
		return names;
	}
}
