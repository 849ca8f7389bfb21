/*
 * Shows the paid-time-off entries stored for one device in ptoInfoTable as a list. onCreate
 * applies the large-font theme if selected and resolves which device to show. It attaches the
 * header and connection bar fragments unless the fragment manager already holds them, then copies
 * each table row into a string map for SimpleArrayAdapter. onResume sets the header title and
 * reports the activity to SharedInstance, and onPause reports the pause. onResume relies on
 * onCreate having assigned hFrag.
 */
package com.almezo.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.helpers.Cursor;
import com.almezo.objects.UserContext;
import com.almezo.util.SharedInstance;
import com.almezo.util.SimpleArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class PTOView extends AppCompatActivity {
    /**
     * Assigned only in onResume, where it is set to this activity.
     */
    Activity mActivity;
    /**
     * Header title for this screen; onResume passes the same string resource directly.
     */
    static final int PAGETITLE_RESOURCE = R.string.headings_ptoinfo;

    FragmentManager manager;
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;

    UserContext currentUser;

    public PTOView() {


        manager = getSupportFragmentManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated layout
        // picks it up; only the exact value "Large" switches it.
        String theme = SharedInstance.getFont();
        if (theme != null && theme.equals("Large"))
            setTheme(R.style.Theme_Light_BigFont);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptoinfo);

        String deviceID = SharedInstance.getDeviceID();
        Intent intent = getIntent();
        // Whenever an intent is present, its "ownerDeviceID" extra replaces the shared device ID,
        // so the list can show another device's entries.
        if (intent != null)
            deviceID = intent.getStringExtra("ownerDeviceID");
        currentUser = new UserContext(deviceID);

        Fragment headerFrag = manager.findFragmentByTag("headerBar");
        Fragment connFrag = manager.findFragmentByTag("connectionBar");
        // New fragments are created only when neither tag is found; after recreation the fragment
        // manager restores them under the same tags and the else branch just re-binds the fields.
        if (headerFrag == null && connFrag == null) {
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();
            cFrag = new ConnectionBarFragment();
            Bundle b = new Bundle();
            b.putInt("viewid", R.id.dashscreen);
            // Arguments are attached before the fragment is added, since a fragment's arguments
            // are normally fixed once it is attached.
            cFrag.setArguments(b);
            addConnectionBarFrag();
        } else {
            hFrag = (HeaderBarFragment) headerFrag;
            cFrag = (ConnectionBarFragment) connFrag;
        }

        ListView ptoLV = findViewById(R.id.ptoList);
        ArrayList<Map<String, String>> ptoItems = new ArrayList<>();

        // The device ID is bound as a query parameter rather than concatenated into the SQL.
        Cursor ptoCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM ptoInfoTable WHERE deviceID = ?",
                new String[]{String.valueOf(currentUser.getDeviceId())}));
        ptoCursor.moveToFirst();

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM");
        // Stored reset dates are UTC timestamps and are shown as day plus full month name in the
        // device's default time zone.
        SimpleDateFormat dbdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dbdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, String> item = new HashMap<>();
        // The getCount check covers an empty result, where moveToFirst finds no row to stand on.
        while(ptoCursor.getCount() > 0 && !ptoCursor.isAfterLast()){
            // A new map per row keeps each list entry distinct instead of all entries sharing one
            // map.
            item = new HashMap<>();
            item.put("templateName", ptoCursor.getString(ptoCursor.getColumnIndex("templateName")));
            item.put("leaveType", ptoCursor.getString(ptoCursor.getColumnIndex("leaveType")));
            // The adapter takes string maps, so the integer accrual is turned into its decimal
            // text.
            item.put("accrualSize", "" + ptoCursor.getInt(ptoCursor.getColumnIndex("accrualSize")));

            String rawResetDate = ptoCursor.getString(ptoCursor.getColumnIndex("resetDate"));
            try {
                rawResetDate = sdf.format(dbdf.parse(rawResetDate));
            } catch (Exception ex) {}
            item.put("resetDate", rawResetDate);
            ptoItems.add(item);
            ptoCursor.moveToNext();
        }
        // The rows have already been copied into maps, so the cursor can be closed before the
        // adapter is built.
        ptoCursor.close();

        ptoLV.setAdapter(new SimpleArrayAdapter(this, 0, ptoItems, R.layout.activity_ptoinfo_item));
    }

    @Override
    protected void onResume() {
        hFrag.setPageTitle(R.string.headings_ptoinfo, false);
        SharedInstance.setCurrentActivity(this);
        SharedInstance.activityResumed();
        super.onResume();
        mActivity = this;

        // The connection bar's view may not exist yet on resume, so both the fragment and its view
        // are checked before the message count is made visible.
        if (cFrag != null) {
            View cBar = cFrag.getView();
            if (cBar != null) {
                View count = cBar.findViewById(R.id.connectionMsgCount);
                count.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedInstance.activityPaused();
    }

    /**
     * The "headerBar" tag is what onCreate looks up to reuse the fragment after recreation.
     */
    public void addHeaderBarFrag() {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.container, hFrag, "headerBar");
        transaction.commit();
    }

    public void addConnectionBarFrag() {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.container, cFrag, "connectionBar");
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
}
