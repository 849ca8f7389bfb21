/*
 * Lists the permissions the app still lacks, with one row and allow button per permission, and
 * closes itself once none are missing. checkPermissions runs at creation and again after every
 * permission result. It shows a row for each denied permission, hides granted ones and finishes
 * the activity when the count of denied permissions reaches zero. Storage and phone state are
 * always checked, activity recognition only from API 29, and location only from API 30. The
 * location button uses a stored preference flag to spot a permanent denial and offer the app
 * settings page instead.
 */
package com.almezo.app;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.almezo.enumerations.Permissions;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.util.SharedInstance;

public class PermissionCheck extends AppCompatActivity {

    /**
     * Row containers shown while the matching permission is missing; they must be assigned before
     * checkPermissions runs.
     */
    private LinearLayout gpsWrap, storageWrap, stateWrap, desktimeWrap;

    public PermissionCheck() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_check);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        Button gpsBtn = (Button)findViewById(R.id.gpsAllow);
        gpsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 30 the button does nothing, which matches checkPermissions hiding the
                // location row there.
                if (Build.VERSION.SDK_INT >= 30) {
                    // The flag records that location was requested before; if it is set and the
                    // system no longer offers a rationale, a new request would not show a dialog,
                    // so the user is sent to settings instead.
                    if (prefs.getBoolean("PREF_GPSPERMISSIONCHECK_SET", false) == true
                            && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        SharedInstance.showAlert(PermissionCheck.this, getString(R.string.PERMISSION_REQUIRED),
                                getString(R.string.PERMISSION_REQUIRED_GPS), true, getString(R.string.SETTINGS), null, new AlmezoRunnable() {
                                    @Override
                                    public void run() {
                                        // Opens this app's detail page in system settings, where
                                        // the permission can be granted by hand.
                                        Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                        appSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(appSettings);
                                    }
                                }, null);
                    } else {
                        // The flag is written before the request so a later tap can tell a first
                        // request from a repeated one.
                        prefs.edit().putBoolean("PREF_GPSPERMISSIONCHECK_SET", true).commit();
                        // Each button uses its own request code from Permissions, which comes back
                        // as requestCode in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(PermissionCheck.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Permissions.GPS.intValue());
                    }
                } else return;
            }
        });

        Button storageBtn = (Button)findViewById(R.id.storageAllow);
        storageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(PermissionCheck.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        Permissions.STORAGEWRITE.intValue());
            }
        });

        Button phoneBtn = (Button)findViewById(R.id.stateAllow);
        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(PermissionCheck.this, new String[] { Manifest.permission.READ_PHONE_STATE },
                        Permissions.PHONESTATE.intValue());
            }
        });

        Button desktimeBtn = (Button)findViewById(R.id.desktimeAllow);
        desktimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(PermissionCheck.this, new String[] { Manifest.permission.ACTIVITY_RECOGNITION },
                        Permissions.DESKTIME.intValue());
            }
        });

        gpsWrap = (LinearLayout)findViewById(R.id.gpswrap);
        storageWrap = (LinearLayout)findViewById(R.id.storagewrap);
        stateWrap = (LinearLayout)findViewById(R.id.statewrap);
        desktimeWrap = (LinearLayout)findViewById(R.id.desktimewrap);

        // Needs the four row fields assigned above; it may also finish the activity at once if
        // everything is already granted.
        checkPermissions();

        Button settingsBtn = (Button)findViewById(R.id.settingpagebtn);
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app settings page no matter which permissions are missing, as a route
                // for users who cannot get the system dialog.
                Intent appSettings = new Intent();
                appSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appSettings.setData(Uri.parse("package:" + getPackageName()));
                appSettings.addCategory(Intent.CATEGORY_DEFAULT);
                appSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(appSettings);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = false;

        // Each button requests one permission, so only the first result is looked at.
        if (grantResults.length > 0) {
            int grantResultCode = grantResults[0];
            if (grantResultCode == PackageManager.PERMISSION_GRANTED)
                granted = true;
        }

        Permissions.actionForInt(requestCode);
        // Rows are rebuilt after every result, granted or not, so the screen closes once the last
        // missing permission is granted.
        checkPermissions();
    }

    private void checkPermissions() {
        // Counts rows left visible; zero means nothing is missing.
        int numDenied = 0;
        // Below API 30 the location row stays hidden and is not counted, so location never keeps
        // the screen open there.
        if (Build.VERSION.SDK_INT >= 30
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
            gpsWrap.setVisibility(View.VISIBLE);
            numDenied++;
        } else gpsWrap.setVisibility(View.GONE);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            storageWrap.setVisibility(View.GONE);
        } else {
            storageWrap.setVisibility(View.VISIBLE);
            numDenied++;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            stateWrap.setVisibility(View.GONE);
        } else {
            stateWrap.setVisibility(View.VISIBLE);
            numDenied++;
        }

        // Activity recognition is only checked from API 29 (Q); on older versions its row is
        // hidden and not counted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION)
                    != PackageManager.PERMISSION_GRANTED) {
            desktimeWrap.setVisibility(View.VISIBLE);
            numDenied++;
        } else desktimeWrap.setVisibility(View.GONE);

        // Close this activity if we're done
        if (numDenied == 0) finish();
    }

    /**
     * Permissions changed in system settings are not re-checked here; rows update only on creation
     * or after a permission result.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }
}
