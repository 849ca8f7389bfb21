package com.almezo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.almezo.enumerations.Severity;
import com.almezo.util.Log;
import com.almezo.util.MessageGenerator;
import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Activity that displays while the app loads.
 */
public class LaunchActivity extends Activity {

    // Time in milliseconds for how long the splash screen will show
    protected int splashTime = 1000;

    // Handler used to wait for time to show the splash screen
    Handler handler = new Handler();
    Runnable splashFinished = new Runnable() {
        public void run() {
            onSplashFinish();
            // Finishing removes the splash from the back stack, so Back from the main screen never
            // returns to it.
            LaunchActivity.this.finish();
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            // The "fixed" flag makes this cleanup run once per install; any failure here is
            // swallowed so launch always continues, and the flag is only written if every step
            // before it succeeded.
            SharedPreferences prefs = getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
            if (!prefs.contains("fixed")) {
                // Deleting a file that does not exist just returns false, so these calls are
                // harmless on a fresh install.
                File corruptedZoomTables = new File(getFilesDir(), "ZoomTables.data");
                File corruptedZoomTables2 = new File(getFilesDir(), "SavedClientParameters.data.cs");
                File corruptedZoomTables3 = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data." + getBaseContext().getPackageName());
                File corruptedZoomTables4 = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data.v1." + getBaseContext().getPackageName());
                corruptedZoomTables.delete();
                corruptedZoomTables2.delete();
                corruptedZoomTables3.delete();
                corruptedZoomTables4.delete();
                prefs.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception ex) {
            // Ignore
        }

        // Guarding the init keeps a relaunch of this activity within the same process from setting
        // up Crashlytics a second time.
        if (!Fabric.isInitialized()) {
            Fabric.with(this, new Crashlytics());
        }

        // Report ANR errors to the log, Crashlytics and the message queue
        new ANRWatchDog(Integer.parseInt("8000")).setIgnoreDebugger(true).setANRListener(new ANRWatchDog.ANRListener() {
            // Called on the watchdog's own thread, not the UI thread; the UI thread is the one
            // that is blocked.
            @Override
            public void onAppNotResponding(ANRError error) {

                StringWriter sw = new StringWriter();
                error.printStackTrace(new PrintWriter(sw));

                String errorMsg = "ANRWatchDog-Monitor: ANR! --> " + sw.toString();
                Log.v("ANRWatchDog-Monitor", errorMsg);
                // Only the message is wrapped, so the stack trace in the Crashlytics report is
                // this callback's, not the blocked thread's.
                Exception e = new Exception(error.getMessage());
                Crashlytics.logException(e);

                // Queue an error message
                try {
                    // Queueing errors are ignored so that a reporting failure cannot throw out of
                    // the watchdog thread.
                    MessageGenerator.addToMessageQueue(MessageGenerator.generateFieldDeviceErrorMessage(errorMsg, Severity.LOW));
                } catch (Exception ex) {
                }
            }
        }).start();

        Log.v("Launch", "AppLaunch");

        // Set no title for the window and make it fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, or Android throws an exception.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Show splash screen view
        setContentView(R.layout.spash_screen);

        // Load the reseller splash image if it exists
        Bitmap bmp = null;
        try {
            // A missing file throws here and leaves bmp null, so the default image in the layout
            // stays.
            FileInputStream is = openFileInput("RESELLER_APP_SPLASH_IMAGE.jpg");
            bmp = BitmapFactory.decodeStream(is);
            if (is != null) is.close();
        } catch (Exception e) {
            // If decoding throws, the stream is never closed.
            e.printStackTrace();
        }

        //If we have one we can load it
        if (bmp != null) {
            ImageView v = (ImageView) findViewById(R.id.splashimage);
            v.setImageBitmap(bmp);
        }

        // Screen continues after the splash time
        handler.postDelayed(splashFinished, splashTime);
    }

    /**
     * Method that runs after the splash screen has finished executing. Launches the main activity.
     */
    private void onSplashFinish() {

        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);

        // Must directly follow startActivity to apply to that transition.
        overridePendingTransition(android.R.anim.fade_in, R.anim.hold);

        Log.v("Launch", "AppLaunchFinish");
    }
}
