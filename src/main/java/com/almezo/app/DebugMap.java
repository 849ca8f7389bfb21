/*
 * Debug screen that loads recorded location crumbs from two local tables and draws them on a
 * Google map next to road-snapped points. It also compares distances computed several ways.
 * refreshMapData reads the distanceCrumbs and debugCrumbs rows into Location lists, then schedules
 * a background task that sends the distance crumbs to the Roads API in batches and fills the
 * snapped point list. When that task finishes it posts updateMapView to the UI thread, which
 * redraws the markers, fits the camera and starts calculateAndDisplayDistances; that method's own
 * background task sums the distances into fields read by the labels and the dump button. The
 * snapped list is filled off the UI thread, so each access to it in this class holds the
 * DebugMap.class lock.
 */
package com.almezo.app;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.almezo.app.objects.GeofencePoint;
import com.almezo.helpers.Cursor;
import com.almezo.util.AlmezoHttp;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class DebugMap extends AppCompatActivity {
    /**
     * Hosts the map; the activity drives its lifecycle by hand, calling onCreate and onResume on
     * it inside onCreate.
     */
    MapView mMapView;
    /**
     * Null until getMapAsync delivers the map; updateMapView does nothing while it is null.
     */
    private GoogleMap googleMap;
    private ArrayList<Location> distanceCrumbList;  // crumbs from the distanceCrumbs table
    private ArrayList<LatLng> snappedPointList;     // the google roads snaptoroads point list
    private ArrayList<Location> breadCrumbList;     // crumbs from the debugCrumbs table
    /**
     * Timestamps of the first and last distanceCrumbs rows, or null when the table is empty or a
     * timestamp fails to parse.
     */
    private Date tripStart;
    private Date tripEnd;
    /**
     * Distance results written by the background task in calculateAndDisplayDistances and read by
     * the labels and the dump button; each is rounded to two decimals.
     */
    private double locationCalculatedDistance;
    private double locationDistance;
    private double crumbDistance;
    private double calculatedDistance;
    private double googleDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView for the large-font style to apply to the
        // inflated layout.
        if (SharedInstance.getFont().equals("Large")) {
            setTheme(R.style.Theme_Light_BigFont);
        }
        setContentView(R.layout.activity_debug_map);

        mMapView = findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);

        // The MapView is resumed right away so it starts rendering; the activity's own onResume
        // does not forward to it.
        mMapView.onResume();

        try {
            // Failures are only printed, so the screen still opens if the maps library cannot be
            // initialised.
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
            }
        });

        // Posted so it runs after onCreate returns, by which time refreshMapData at the end of
        // onCreate has filled the lists; if the map is not ready yet the call returns early and
        // the redraw posted by the snap task draws it instead.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                updateMapView();
            }
        });

        Button btn = findViewById(R.id.resetBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete the local crumbs
                SharedInstance.execSQL("DELETE FROM distanceCrumbs WHERE calculated = 1");
                SharedInstance.execSQL("DELETE FROM debugCrumbs");

                // reload and display the new crumbs
                googleMap.clear();
                // Reloading schedules a new snap task that redraws the map when done; the direct
                // distance call updates the labels even when a table is empty and no task is
                // scheduled.
                refreshMapData();
                calculateAndDisplayDistances();
            }
        });

        btn = findViewById(R.id.dumpBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a plain-text report of the distance results and all three point lists and
                // writes it to the log under the MILEAGE_DEBUG tag; dates use the device time zone
                // and coordinates six decimals.
                DecimalFormat latlonFormat = new DecimalFormat("###.000000");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String out = "";
                out += "Trip - start: " + (tripStart == null ? "" : sdf.format(tripStart)) + "\nEnd: " + (tripEnd == null ? "" : sdf.format(tripEnd)) + "\n";
                out += "Crumb Raw Distance: " + crumbDistance + "\n";
                out += "Crumb Calc Distance: " + calculatedDistance + "\n";
                out += "Actual Raw Distance: " + locationDistance + "\n";
                out += "Actual Calc Distance: " + locationCalculatedDistance + "\n";
                out += "Google Distance: " + googleDistance + "\n\n";

                out += "Distance Points:\n";
                Iterator<Location> loc = distanceCrumbList.iterator();
                while (loc.hasNext()) {
                    Location point = loc.next();
                    out += latlonFormat.format(point.getLatitude()) + "," + latlonFormat.format(point.getLongitude()) + "\n";
                }

                out += "Breadcrumb Points:\n";
                loc = breadCrumbList.iterator();
                while (loc.hasNext()) {
                    Location point = loc.next();
                    out += latlonFormat.format(point.getLatitude()) + "," + latlonFormat.format(point.getLongitude()) + "\n";
                }

                out += "\nGoogle points\n";
                // The snap task may still be adding to this list, so it is read under the same
                // lock.
                synchronized (DebugMap.class) {
                    Iterator<LatLng> snap = snappedPointList.iterator();
                    while (snap.hasNext()) {
                        LatLng point = snap.next();
                        out += latlonFormat.format(point.latitude) + "," + latlonFormat.format(point.longitude) + "\n";
                    }
                }

                Log.v("MILEAGE_DEBUG", out);
            }
        });

        refreshMapData();
    }

    /**
     * Rebuilds the three point lists from the database and schedules the snap-to-roads request. It
     * returns early without loading breadcrumbs or scheduling the request when distanceCrumbs is
     * empty, and without scheduling the request when debugCrumbs is empty, so in those cases the
     * snapped list stays empty.
     */
    private void refreshMapData() {
        // A fresh list is assigned under the lock, so a redraw or distance pass holding the lock
        // sees either the old list or the new one.
        synchronized (DebugMap.class) {
            snappedPointList = new ArrayList<>();
        }

        // load up the raw distance log data, and display it with a different marker
        breadCrumbList = new ArrayList<>();
        distanceCrumbList = new ArrayList<>();
        tripStart = null;
        tripEnd = null;
        // Rows are read in crumbPK order, which fixes the point order for markers, distance sums
        // and snap batches.
        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM distanceCrumbs ORDER BY crumbPK ASC", null));
        cursor.moveToFirst();
        if (cursor.getCount() <= 0) {
            cursor.close();
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Stored timestamps are read as UTC; a string that fails to parse leaves timestamp null.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        while (!cursor.isAfterLast()) {
            String temp;
            Date timestamp = null;
            try {
                temp = cursor.getString(cursor.getColumnIndex("timestamp"));
                timestamp = sdf.parse(temp);
            } catch (Exception e) {
            }

            // The first row in crumbPK order fixes the trip start.
            if (tripStart == null) {
                tripStart = timestamp;
            }

            // Latitude and longitude are rounded to six decimals by formatting; commas are swapped
            // for dots because a locale with a comma decimal separator would otherwise make
            // parseDouble fail, e.g. 51,507457 becomes 51.507457.
            DecimalFormat latlonFormat = new DecimalFormat("##.000000");
            temp = latlonFormat.format(cursor.getFloat(cursor.getColumnIndex("latitude")));
            temp = temp.replace(",", ".");
            double lat = Double.parseDouble(temp);

            temp = latlonFormat.format(cursor.getFloat(cursor.getColumnIndex("longitude")));
            temp = temp.replace(",", ".");
            double lon = Double.parseDouble(temp);

            // The speed column holds hundredths, so a stored 1234 becomes 12.34.
            float speed = cursor.getInt(cursor.getColumnIndex("speed")) / (float) 100;
            float direction = cursor.getFloat(cursor.getColumnIndex("direction"));
            float horizontalUncertainty = cursor.getFloat(cursor.getColumnIndex("horizontalUncertainty"));

            Location loc = new Location("custom");
            loc.setTime(timestamp.getTime());
            loc.setLatitude(lat);
            loc.setLongitude(lon);
            loc.setSpeed(speed);
            loc.setBearing(direction);
            loc.setAccuracy(horizontalUncertainty);

            // save distance
            float distance = cursor.getFloat(cursor.getColumnIndex("distance"));
            // The row's distance value rides along in the Location extras under the key distance,
            // where calculateAndDisplayDistances sums it.
            Bundle bundle = new Bundle();
            bundle.putFloat("distance", distance);
            loc.setExtras(bundle);

            distanceCrumbList.add(loc);

            cursor.moveToNext();
            // On the last row the timestamp becomes the trip end; moving back to the last row and
            // forward again leaves the cursor past the end, so the loop still exits.
            if (cursor.isAfterLast()) {
                cursor.moveToLast();
                tripEnd = timestamp;
                cursor.moveToNext();
            }
        }
        cursor.close();

        // also load up the debug crumbs
        cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM debugCrumbs ORDER BY crumbPK ASC", null));
        cursor.moveToFirst();
        // An empty debugCrumbs table returns here, before the snap request is scheduled.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return;
        }
        while (!cursor.isAfterLast()) {
            String temp;
            Date timestamp = null;
            try {
                temp = cursor.getString(cursor.getColumnIndex("timestamp"));
                timestamp = sdf.parse(temp);
            } catch (Exception e) {
            }

            // Same parsing as for distanceCrumbs, but without tracking trip times.
            DecimalFormat latlonFormat = new DecimalFormat("##.000000");
            temp = latlonFormat.format(cursor.getFloat(cursor.getColumnIndex("latitude")));
            temp = temp.replace(",", ".");
            double lat = Double.parseDouble(temp);

            temp = latlonFormat.format(cursor.getFloat(cursor.getColumnIndex("longitude")));
            temp = temp.replace(",", ".");
            double lon = Double.parseDouble(temp);

            float speed = cursor.getInt(cursor.getColumnIndex("speed")) / (float) 100;
            float direction = cursor.getFloat(cursor.getColumnIndex("direction"));
            float horizontalUncertainty = cursor.getFloat(cursor.getColumnIndex("horizontalUncertainty"));

            Location loc = new Location("custom");
            loc.setTime(timestamp.getTime());
            loc.setLatitude(lat);
            loc.setLongitude(lon);
            loc.setSpeed(speed);
            loc.setBearing(direction);
            loc.setAccuracy(horizontalUncertainty);

            // save distance
            float distance = cursor.getFloat(cursor.getColumnIndex("distance"));
            Bundle bundle = new Bundle();
            bundle.putFloat("distance", distance);
            loc.setExtras(bundle);

            breadCrumbList.add(loc);

            cursor.moveToNext();
        }
        cursor.close();

        // snaptoroads for the location data; the task keeps this load's lists, so those a reset
        // builds meanwhile are left alone
        final ArrayList<Location> crumbs = distanceCrumbList;
        final ArrayList<LatLng> snapped = snappedPointList;
        SharedInstance.scheduleTask(new Runnable() {
            @Override
            public void run() {
                // Crumbs are sent 100 per request: with 250 crumbs the passes cover indexes 0 to
                // 99, 100 to 199 and 200 to 249, the last end clamped to the list size.
                int batchSize = 100;
                for (int i = 0; i <= (crumbs.size() / batchSize); i++) {
                    int end = ((i + 1) * batchSize);
                    if (end > crumbs.size()) {
                        end = crumbs.size();
                    }
                    String path = "";
                    for (int j = (i * batchSize); j < end; j++) {
                        Location loc = crumbs.get(j);
                        // Points are joined as lat,lon pairs with %7C, the URL-encoded pipe the
                        // path parameter uses as separator; the trailing one is cut off below.
                        path += Double.toString(loc.getLatitude()) + "," + Double.toString(loc.getLongitude()) + "%7C";
                    }
                    if (path.endsWith("%7C")) {
                        path = path.substring(0, path.length() - 3);
                    }

                    // interpolate=true lets the reply hold extra points along the road between the
                    // ones sent.
                    String response = AlmezoHttp.get("https://roads.googleapis.com/v1/snapToRoads?interpolate=true&path=" + path + "&key=YOUR_API_KEY");

                    // Each snapped point is appended in reply order; a failed request or
                    // unparsable reply is ignored, so that batch adds nothing and later batches
                    // still run.
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONArray points = obj.getJSONArray("snappedPoints");
                        for (int j = 0; j < points.length(); j++) {
                            JSONObject point = points.getJSONObject(j).getJSONObject("location");
                            double lat = point.getDouble("latitude");
                            double lon = point.getDouble("longitude");

                            synchronized (DebugMap.class) {
                                snapped.add(new LatLng(lat, lon));
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                // After all batches the redraw runs on the UI thread of whatever activity is
                // current, and calls updateMapView on this DebugMap.
                Activity act = SharedInstance.getCurrentActivity();
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DebugMap.this.updateMapView();
                    }
                });
            }
        }, 0, TimeUnit.SECONDS);
    }

    /**
     * Shows the trip times at once, then sums distances on a background task and posts the labels.
     * Each crumb list yields a raw distance, the sum of straight-line distanceTo steps between
     * consecutive points, and a calculated one, the sum of the stored distance extras; the snapped
     * points give one distance along the road.
     */
    private void calculateAndDisplayDistances() {
        TextView tb;
        tb = findViewById(R.id.tripStart);
        TextView te = findViewById(R.id.tripEnd);
        // No time zone is set here, so times parsed as UTC are shown in the device's zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (tripStart == null) {
            tb.setText("");
        } else {
            tb.setText(sdf.format(tripStart));
        }
        if (tripEnd == null) {
            te.setText("");
        } else {
            te.setText(sdf.format(tripEnd));
        }

        // process and display distances

        SharedInstance.scheduleTask(new Runnable() {
            @Override
            public void run() {
                // Bread values come from breadCrumbList, Loc values from distanceCrumbList and
                // distActual from the snapped points.
                double distBread = 0, distBreadCalc = 0, distLoc = 0, distLocCalc = 0, distActual = 0;
                Location lastLocation = null;

                Iterator<Location> bc = breadCrumbList.iterator();
                while (bc.hasNext()) {
                    Location loc = bc.next();
                    Bundle bundle = loc.getExtras();
                    if (bundle != null && bundle.containsKey("distance")) {
                        distBreadCalc += (double) bundle.getFloat("distance");
                    }

                    if (lastLocation != null) {
                        // distanceTo gives meters between neighbours; the first point only seeds
                        // lastLocation.
                        distBread += loc.distanceTo(lastLocation);
                    }

                    lastLocation = loc;
                }
                // Rounds to two decimals: 1234.5678 becomes 123456.78, rounds to 123457 and
                // divides back to 1234.57.
                distBread = (double) Math.round(distBread * 100);
                distBread = distBread / 100;
                // The breadcrumb calculated figure also adds SharedInstance.getDistanceTraveled()
                // before rounding.
                distBreadCalc += SharedInstance.getDistanceTraveled();
                distBreadCalc = (double) Math.round(distBreadCalc * 100);
                distBreadCalc = distBreadCalc / 100;

                lastLocation = null;
                Iterator<Location> ll = distanceCrumbList.iterator();
                while (ll.hasNext()) {
                    Location loc = ll.next();

                    Bundle bundle = loc.getExtras();
                    if (bundle != null && bundle.containsKey("distance")) {
                        distLocCalc += (double) bundle.getFloat("distance");
                    }

                    if (lastLocation != null) {
                        distLoc += loc.distanceTo(lastLocation);
                    }

                    lastLocation = loc;

                }
                distLoc = (double) Math.round(distLoc * 100);
                distLoc = distLoc / 100;
                distLocCalc = (double) Math.round(distLocCalc * 100);
                distLocCalc = distLocCalc / 100;

                // distance along the snapped road points
                lastLocation = null;
                // Snapped points are plain LatLng, so each step is measured with
                // Tools.distanceBetweenPoints and lastLocation is rebuilt as a Location to hold
                // the previous point.
                synchronized (DebugMap.class) {
                    Iterator<LatLng> lg = snappedPointList.iterator();
                    while (lg.hasNext()) {
                        LatLng llg = lg.next();
                        if (lastLocation != null) {
                            GeofencePoint gpNext = new GeofencePoint(llg.latitude, llg.longitude);
                            GeofencePoint gpLast = new GeofencePoint(lastLocation.getLatitude(), lastLocation.getLongitude());
                            distActual += Tools.distanceBetweenPoints(gpNext, gpLast);
                        }

                        lastLocation = new Location("custom");
                        lastLocation.setLatitude(llg.latitude);
                        lastLocation.setLongitude(llg.longitude);
                    }
                }
                distActual = (double) Math.round(distActual * 100);
                distActual = distActual / 100;

                // These fields are what the dump button reports, so it shows the last completed
                // pass.
                locationCalculatedDistance = distLocCalc;
                locationDistance = distLoc;
                crumbDistance = distBread;
                googleDistance = distActual;
                calculatedDistance = distBreadCalc;

                Activity act = SharedInstance.getCurrentActivity();
                // Labels are only updated when the current activity is a DebugMap; findViewById in
                // the posted runnable looks up views of this instance.
                if (act instanceof DebugMap) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView tv1 = findViewById(R.id.distanceValCalculatedFromDistanceCrumbs);
                            TextView tv2 = findViewById(R.id.distanceValCalculatedFromCrumbs);
                            TextView tv3 = findViewById(R.id.distanceValDebugCrumbs);
                            TextView tv4 = findViewById(R.id.distanceValCrumbs);
                            TextView tv5 = findViewById(R.id.distanceValCalculated);
                            tv4.setText("Breadcrumb: " + crumbDistance + "m");
                            tv5.setText("Breadcrumb calculated: " + calculatedDistance + "m");
                            tv2.setText("Raw data: " + locationDistance + "m");
                            tv1.setText("Raw data calculated: " + locationCalculatedDistance + "m");
                            tv3.setText("Google calculated: " + googleDistance + "m");
                        }
                    });

                }
            }
        }, 0, TimeUnit.SECONDS);
    }

    /**
     * Redraws the map: clears it, adds a marker for each snapped point, distance crumb and
     * breadcrumb, then fits the camera around them. It also starts a distance recalculation, and
     * returns at once while the map is not ready.
     */
    public void updateMapView() {
        if (googleMap == null) {
            return;
        }

        calculateAndDisplayDistances();

        googleMap.clear();

        // Shifted values are always positive, latitude 270 to 450 and longitude 180 to 540, so 0
        // works as the starting maximum and 9001 as the starting minimum; a longitude of -0.5 is
        // tracked as 359.5.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // bounds are tracked with coordinates shifted by +360
        double minLat = 9001, maxLat = 0, minLon = 9001, maxLon = 0;

        // the snapped points
        synchronized (DebugMap.class) {
            Iterator<LatLng> snap = snappedPointList.iterator();
            while (snap.hasNext()) {
                LatLng point = snap.next();

                // Markers are centred on the point; icon_map_snap marks snapped points, icon_map
                // distance crumbs and icon_map_server breadcrumbs.
                googleMap.addMarker(new MarkerOptions()
                        .position(point)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_snap)));

                builder.include(point);

                if (point.latitude + 360 < minLat) {
                    minLat = point.latitude + 360;
                }
                if (point.latitude + 360 > maxLat) {
                    maxLat = point.latitude + 360;
                }
                if (point.longitude + 360 < minLon) {
                    minLon = point.longitude + 360;
                }
                if (point.longitude + 360 > maxLon) {
                    maxLon = point.longitude + 360;
                }
            }
        }

        // the distance crumbs
        Iterator<Location> ll = distanceCrumbList.iterator();
        while (ll.hasNext()) {
            Location loc = ll.next();
            LatLng point = new LatLng(loc.getLatitude(), loc.getLongitude());

            googleMap.addMarker(new MarkerOptions()
                    .position(point)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map)));

            builder.include(point);

            if (point.latitude + 360 < minLat) {
                minLat = point.latitude + 360;
            }
            if (point.latitude + 360 > maxLat) {
                maxLat = point.latitude + 360;
            }
            if (point.longitude + 360 < minLon) {
                minLon = point.longitude + 360;
            }
            if (point.longitude + 360 > maxLon) {
                maxLon = point.longitude + 360;
            }
        }


        // breadcrumbs
        ll = breadCrumbList.iterator();
        while (ll.hasNext()) {
            Location loc = ll.next();
            LatLng point = new LatLng(loc.getLatitude(), loc.getLongitude());

            googleMap.addMarker(new MarkerOptions()
                    .position(point)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_server)));

            builder.include(point);

            if (point.latitude + 360 < minLat) {
                minLat = point.latitude + 360;
            }
            if (point.latitude + 360 > maxLat) {
                maxLat = point.latitude + 360;
            }
            if (point.longitude + 360 < minLon) {
                minLon = point.longitude + 360;
            }
            if (point.longitude + 360 > maxLon) {
                maxLon = point.longitude + 360;
            }
        }

        // ensure that the bounds are wide enough to be workable
        if (Math.abs(maxLon - minLon) < 0.006) {
            // When the longitude span is under 0.006 degrees, points 0.003 degrees west of the
            // minimum and east of the maximum are added with the +360 shift undone; a single point
            // at longitude 10 yields bounds from 9.997 to 10.003.
            builder.include(new LatLng(minLat - 360, minLon - .003 - 360));
            builder.include(new LatLng(maxLat - 360, maxLon + .003 - 360));
        }

        // The camera only moves when there are distance crumbs, which also means the builder holds
        // at least one point for build(); 50 is the padding in pixels around the bounds.
        if (distanceCrumbList.size() > 0) {
            LatLngBounds bounds = builder.build();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);
            googleMap.animateCamera(cu);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child activity finishing with RESULT_OK is passed on as RESULT_OK to this screen's
        // caller, and this screen closes.
        if (resultCode == RESULT_OK) {
            Intent ret = new Intent();
            setResult(RESULT_OK, ret);

            finish();
        }
    }

    @Override
    protected void onResume() {
        // Registering this screen as current matters because the background tasks post their UI
        // work through SharedInstance.getCurrentActivity().
        super.onResume();

        // set the current activity to this in case anything else needs to spawn an activity later
        SharedInstance.setCurrentActivity(this);

        // tell the app that this activity is in the foreground
        SharedInstance.activityResumed();

        String font = SharedInstance.getFont();
        if (font != null && font.equals("Large")) {
            setTheme(R.style.Theme_Light_BigFont);
        }
    }

    @Override
    protected void onPause() {
        // Pairs with activityResumed in onResume so the app knows this screen has left the
        // foreground.
        super.onPause();

        // tell the app that this activity is no longer in the foreground
        SharedInstance.activityPaused();
    }
}
