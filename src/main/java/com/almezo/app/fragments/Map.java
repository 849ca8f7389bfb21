/*
 * Shows admin GPS records as markers on a Google map inside a fragment and fits the camera around
 * them. onCreateView builds the MapView once and stores the GoogleMap when it is ready; until then
 * updateMapView does nothing. updateMapView runs on configuration changes and on local broadcasts
 * whose Admin extra is adminDataReceived or mapRefresh. Each run clears the map and redraws every
 * record that has a latitude. Lifecycle callbacks are forwarded to the MapView, and the receiver
 * registered in onActivityCreated is removed in onDestroy.
 */
package com.almezo.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.almezo.app.R;
import com.almezo.util.SharedInstance;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class Map extends Fragment implements GoogleMap.OnMarkerClickListener

{

    /**
     * Set only in onMapReady; while it is null, updateMapView returns without drawing anything.
     */
    private GoogleMap googleMap;

    public Map() {

    }

    /**
     * Rebuilds all markers from SharedInstance data and animates the camera to fit them; it needs
     * the map loaded and SharedInstance.isAdminEnabled() to be true.
     */
    public void updateMapView() {
        String driverPk = "ATC_Admin";
        if (driverPk.toLowerCase().contains("_admin")) {
            if (googleMap != null && SharedInstance.isAdminEnabled() == true) {
                ArrayList<HashMap<String, Object>> gpsData = new ArrayList<>();
                googleMap.clear();
                // The filtered list is the default; a non-null, non-empty admin GPS user PK
                // replaces it with that user's GPS data.
                gpsData = SharedInstance.getAdminFilteredData();
                if (SharedInstance.getAdminGPSUserPK() != null && !SharedInstance.getAdminGPSUserPK().equals("")) {
                    gpsData = SharedInstance.getAdminGPSData(SharedInstance.getAdminGPSUserPK());
                }
                if (gpsData != null && gpsData.size() != 0) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // Extremes start at sentinels: the max values at 0 and the min values at 9001,
                    // which is above any offset coordinate. If minLat is still 9001 after the
                    // loop, no record was plotted.
                    double maxLat = 0;
                    double minLat = 9001;
                    double maxLong = 0;
                    double minLong =  9001;
                    for (HashMap<String, Object> adminLocationObject : gpsData) {
                        // Records with a null or empty latitude are skipped, so they get no marker
                        // and do not affect the bounds.
                        if (adminLocationObject.get("latitude") != null && !((String) adminLocationObject.get("latitude")).equals("")) {
                            String event;
                            // A missing or empty event is treated as a plain Location update.
                            if (adminLocationObject.get("event") != null && !((String) adminLocationObject.get("event")).equals("")) {
                                event = (String) adminLocationObject.get("event");
                            } else {
                                event = "Location";
                            }
                            int icon = R.drawable.icon_map;
                            if (event != null) {
                                // Position-type events get a compass arrow from the direction
                                // field. The other listed events get a fixed icon, and unknown
                                // events keep icon_map.
                                if (event.equals("POSITION_REQUEST") || event.equals("Location") || event.startsWith("EventBatt")) {
                                    if (adminLocationObject.get("direction") != null) {
                                        double dir;
                                        try {
                                            dir = Double.parseDouble((String) adminLocationObject.get("direction"));
                                        } catch (NumberFormatException e) {
                                            // An unparsable direction becomes -1, which matches no
                                            // sector below, so the icon stays icon_map.
                                            dir = -1;
                                        }
                                        // Eight 45-degree sectors are centred on the compass
                                        // points, and north wraps around 0. So 350 and 10 both
                                        // give icon_map_north, while 45 falls in 22.5 to 67.5 and
                                        // gives northeast.
                                        if (dir >= 337.5 || (dir > -1 && dir < 22.5)) {
                                            icon = R.drawable.icon_map_north;
                                        } else if (dir >= 22.5 && dir < 67.5) {
                                            icon = R.drawable.icon_map_northeast;
                                        } else if (dir >= 67.5 && dir < 112.5) {
                                            icon = R.drawable.icon_map_east;
                                        } else if (dir >= 112.5 && dir < 157.5) {
                                            icon = R.drawable.icon_map_southeast;
                                        } else if (dir >= 157.5 && dir < 202.5) {
                                            icon = R.drawable.icon_map_south;
                                        } else if (dir >= 202.5 && dir < 247.5) {
                                            icon = R.drawable.icon_map_southwest;
                                        } else if (dir >= 247.5 && dir < 292.5) {
                                            icon = R.drawable.icon_map_west;
                                        } else if (dir >= 292.5 && dir < 337.5) {
                                            icon = R.drawable.icon_map_northwest;
                                        }
                                    }
                                } else {
                                    if (event.equals("CROSSED_FENCE")) {
                                        icon = R.drawable.icon_map_fence;
                                    } else if (event.equals("STOPPED")) {
                                        icon = R.drawable.icon_map_stop;
                                    } else if (event.equals("SPEEDING")) {
                                        icon = R.drawable.icon_map_speed;
                                    } else if (event.equals("Start Task")) {
                                        icon = R.drawable.icon_map_clockin;
                                    }
                                }
                            }

                            LatLng userLoopLatLng = new LatLng(Double.parseDouble((String) adminLocationObject.get("latitude")), Double.parseDouble((String) adminLocationObject.get("longitude")));
                            // Anchor 0.5,0.5 centres the icon on the point, so direction arrows
                            // sit on the position rather than beside it.
                            googleMap.addMarker(new MarkerOptions().position(userLoopLatLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(icon)));
                            builder.include(userLoopLatLng);
                            // extremes are tracked with a +360 offset so all values stay positive
                            if (userLoopLatLng.latitude+360 < minLat) {
                                minLat = userLoopLatLng.latitude+360;
                            }
                            if (userLoopLatLng.latitude+360 > maxLat) {
                                maxLat = userLoopLatLng.latitude+360;
                            }
                            if (userLoopLatLng.longitude+360 < minLong) {
                                minLong = userLoopLatLng.longitude+360;
                            }
                            if (userLoopLatLng.longitude+360 > maxLong) {
                                maxLong = userLoopLatLng.longitude+360;
                            }
                        }
                    }
                    // With no usable coordinates, the method returns before builder.build(), which
                    // throws on an empty builder, and leaves the map cleared.
                    if (minLat == 9001) {
                        return;
                    }
                    // widen the bounds when all points share almost the same longitude
                    if (Math.abs(maxLong-minLong) < 0.006) {
                        // For a single point at longitude 10.0, minLong and maxLong are both
                        // 370.0, so corners at 9.997 and 10.003 are added, giving a box 0.006
                        // degrees wide; the 360 offset is taken off again here. Latitude is not
                        // widened.
                        builder.include(new LatLng(minLat - 360, (minLong-0.003) - 360));
                        builder.include(new LatLng(maxLat - 360, (maxLong+0.003) - 360));
                    }
                    LatLngBounds bounds = builder.build();
                    int padding = 50; // offset from edges of the map in pixels
                    // The camera animates so that every included point, plus any widening corners,
                    // fits inside the map with 50 pixels of padding.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

                    googleMap.animateCamera(cu);

                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Redraws after rotation or another configuration change so the bounds fit the new view
        // size.
        updateMapView();
    }

    MapView mMapView;
    View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reusing the stored view keeps the existing MapView and its markers when the fragment's
        // view is requested again, so the map is not created twice.
        if (mRootView != null) return mRootView;

        mRootView = inflater.inflate(R.layout.activity_map, container, false);

        mMapView = (MapView) mRootView.findViewById(R.id.mapView);
        // MapView needs its host to forward lifecycle calls. onResume is called right away so the
        // map starts rendering without waiting for the fragment's own onResume.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        try {
            // Failures here are only printed, and map setup continues.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap mGoogleMap) {
                // Markers can be drawn only after this point; broadcasts that arrive earlier do
                // nothing.
                googleMap = mGoogleMap;
                googleMap.setOnMarkerClickListener(Map.this);
            }
        });

        return mRootView;


    }

    /**
     * Lock for the receiver so that map updates triggered by broadcasts run one at a time.
     */
    private Object BroadcastLock = new Object ();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy; only intents with the AlmezoActivityCall
        // action reach the receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("AlmezoActivityCall"));
        getView();

    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                synchronized (BroadcastLock) {
                    // Only the Admin extra is read; other extras, and Admin values other than the
                    // two checked below, are ignored.
                    if (bundle.get("Admin") != null) {
                        String type = (String)bundle.get("Admin");
                        if (type.equals("adminDataReceived") || type.equals("mapRefresh")) {
                            updateMapView();
                        }
                    }
                }
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding resume and pause keeps the MapView's rendering in step with the fragment.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView is destroyed and the receiver removed here, so no broadcast triggers a
        // redraw after destruction.
        mMapView.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public boolean onMarkerClick(final Marker validMarker) {
        // Returning true consumes the click, so the map does not show an info window or move the
        // camera to the marker.
        return true;
    }


}
