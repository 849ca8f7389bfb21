package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Job: the server's reseller colours, custom labels, logo and splash image show at the next start. */
public class ResellerBrandingTest extends FreshInstall {
	/** A JPEG of that size in one colour, as a reseller's image. */
	private static byte[] jpeg(int width, int height, int rgb) throws Exception {
		// TYPE_INT_RGB has no alpha channel, which ImageIO's JPEG writer does not take.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG is lossy, so the test checks the shown images by width, not by colour.
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private static Bitmap shown(Activity activity, int id) {
		// The cast fails if the view holds anything other than a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void brandingShownAtTheNextStart() throws Exception {
		host.server.set("reseller.Colour2", "#336699");
		host.server.set("label.ClockInLabel", "Punch In");
		host.logOnAndAgree();
		// The two widths, 120 and 60, differ, so each check shows which image landed where.
		host.server.sendResellerImage("W17", "RESELLER_APP_MAIN_PAGE_LOGO", jpeg(120, 40, 0xCC3300));
		host.server.sendResellerImage("W17", "RESELLER_APP_SPLASH_IMAGE", jpeg(60, 90, 0x33CC00));
		push("pish");
		// Both files must be saved before the restart, or the next start shows the defaults.
		until(() -> new File(host.app.getFilesDir(), "RESELLER_APP_SPLASH_IMAGE.jpg").exists() && new File(host.app.getFilesDir(), "RESELLER_APP_MAIN_PAGE_LOGO.jpg").exists());

		// the worker leaves the app and starts it again
		host.mainController.pause().stop().destroy();
		Activity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertEquals(60, shown(splash, R.id.splashimage).getWidth());
		// The main looper is advanced past the splash's delay so that it hands over to the main
		// screen.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		host.idle(500);

		assertEquals(120, shown(main, R.id.brandlogo).getWidth());
		// Colour2 colours the header bar.
		assertEquals(Color.parseColor("#336699"), ((ColorDrawable) main.findViewById(R.id.headerBarFragment).getBackground()).getColor());
		assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("Punch In"));
	}
}
