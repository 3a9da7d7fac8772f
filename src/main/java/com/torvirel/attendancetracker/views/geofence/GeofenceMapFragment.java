/*
 * Lets a user mark polygon corners on a Google map, draws the polygon with an enclosing circle,
 * and registers that circle as a geofence with Play services location. Map taps add draggable
 * markers. From the third marker on, each tap redraws the polygon, circle and centre marker and
 * replaces the single registered geofence. Points saved earlier through SessionManager, or kept in
 * the instance state, are redrawn once the map is ready. The current GPS position is then tested
 * against the saved points by ray casting. onCreateView builds the store and API client, and
 * onMapReady supplies the map that drawing needs.
 */
package com.torvirel.attendancetracker.views.geofence;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.torvirel.attendancetracker.R;
import com.torvirel.attendancetracker.jobs.location.LocationTracker;
import com.torvirel.attendancetracker.jobs.session.SessionManager;
import com.torvirel.attendancetracker.models.GeoFencePoint;
import com.torvirel.attendancetracker.views.activities.GeofenceEditorActivity;
import com.torvirel.attendancetracker.views.activities.GeofenceTransitionIntentService;
import com.torvirel.attendancetracker.views.activities.GpsTracker;
import com.torvirel.attendancetracker.views.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is the click, API-client, result, map and location-tracker callback, so all
 * of those events arrive in the methods below and share its fields.
 */
public class GeofenceMapFragment extends BaseFragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback,
        GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener, OnMapReadyCallback,
        LocationTracker.TrackerView {

    private final static String LOG_TAG = MainActivity.class.getSimpleName();
    /**
     * Adding and removing both use this same id, so at most one geofence from this screen is
     * registered at a time.
     */
    private static final String GEOFENCE_REQUEST_ID = LOG_TAG;
    SessionManager geofenceStore;
    /**
     * Filled from the store in onMapReady and emptied by the clear button.
     */
    ArrayList<GeoFencePoint> savedGeofences;
    GpsTracker gpsTracker;
    private List<LatLng> restoredPoints;
    private GoogleMap googleMap;
    /**
     * Holds every marker on the map from taps, restored state and saved points; the polygon,
     * circle and instance state are all built from it.
     */
    private List<Marker> markers;
    private GoogleApiClient googleApiClient;
    private Polygon polygon;
    private Circle radiusCircle;
    private Marker centerMarker;
    private LocationTracker locationTracker;
    /**
     * Holds only points tapped in this session; the submit button saves these and not the restored
     * or saved markers.
     */
    ArrayList<LatLng> selectedPoints = new ArrayList<>();
    TextView permissionLabel;


    public static GeofenceMapFragment newInstance() {
        return new GeofenceMapFragment();
    }

    /**
     * Both lists start empty, so onMapReady never sees a null restoredPoints unless the saved
     * bundle lacks the key.
     */
    public GeofenceMapFragment() {
        markers = new ArrayList<>();
        restoredPoints = new ArrayList<>();
    }

    /**
     * If the client is not yet connected the geofence is only logged and dropped; connect() in
     * onCreateView is asynchronous, so early taps can hit this branch.
     */
    private void addGeofences(List<Geofence> geofenceList) {
        if (geofenceList == null)
            throw new IllegalArgumentException("Argument 'geofenceList' cannot be null.");

        if (!googleApiClient.isConnected()) {
            Log.d(LOG_TAG, "Google API client is not connected!");

        } else if (ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // The pending intent carries the current marker positions, so the transition service
            // receives the polygon corners alongside the circular fence.
            PendingResult<Status> result = LocationServices.GeofencingApi.addGeofences(googleApiClient,
                    buildGeofencingRequest(geofenceList),
                    GeofenceTransitionIntentService.createPendingIntent(getActivity(), toLatLngList(markers)));

            // The outcome goes to onResult, which only logs it.
            result.setResultCallback(GeofenceMapFragment.this);
        } else {
            // onRequestPermissionsResult matches this same request code.
            ActivityCompat.requestPermissions(this.getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34839);
        }
    }


    /**
     * Tells whether an eastward ray from point crosses the edge vert1–vert2, with latitude as y
     * and longitude as x.
     */
    private boolean isRayCrossingEdge(LatLng point, LatLng vert1, LatLng vert2) {
        double vert1Lat = vert1.latitude;
        double vert2Lat = vert2.latitude;
        double vert1Lng = vert1.longitude;
        double vert2Lng = vert2.longitude;
        double lat = point.latitude;
        double lng = point.longitude;
        // An edge entirely north, entirely south or entirely west of the point cannot meet the
        // eastward ray.
        if (((vert1Lat > lat) && (vert2Lat > lat)) ||
                ((vert1Lat < lat) && (vert2Lat < lat)) ||
                ((vert1Lng < lng) && (vert2Lng < lng))) {
            return false;
        }

        /* compare crossing with the ray originating from the point heading East */
        if (vert1Lng == vert2Lng) {
            // A vertical edge (same longitude) is crossed only if it lies east of the point.
            return vert1Lng > lng;
        }
        // ratio is the slope in latitude per longitude and b the latitude where the line meets
        // longitude 0; solving for the point's latitude gives the crossing longitude. Example:
        // vertices (0,0) and (2,2), point lat 1, lng 0: ratio 1, b 0, crossing at lng 1, which is
        // east of 0, so true.
        double ratio = (vert1Lat - vert2Lat) / (vert1Lng - vert2Lng);
        double b = vert1Lat + (-vert1Lng) * ratio;
        double lineVert1Lng = (lat - b) / ratio;
        return lineVert1Lng > lng;
    }

    /**
     * Drawing must come before registering, because registerGeofence reads radiusCircle, which
     * drawPolygon creates.
     */
    private void redrawShape() {
        if (markers.size() > 2) {
            drawPolygon();
            registerGeofence();
        }
    }

    /**
     * Each shape's previous copy is removed first, so the map holds one polygon, one circle and
     * one centre marker. The centre marker is not added to markers, so it never becomes a polygon
     * corner.
     */
    private void drawPolygon() {
        if (markers.size() > 2) {
            if (polygon != null) {
                polygon.remove();
            }

            polygon = googleMap.addPolygon(new PolygonOptions()
                    .addAll(toLatLngList(markers))
                    .strokeColor(Color.RED)
                    .fillColor(Color.BLUE));

            if (radiusCircle != null) {
                radiusCircle.remove();
            }

            radiusCircle = googleMap.addCircle(createCircleOptions());

            if (centerMarker != null) {
                centerMarker.remove();
            }

            centerMarker = googleMap.addMarker(new MarkerOptions()
                    .position(radiusCircle.getCenter()));
        }
    }

    /**
     * Builds a circle around the markers' bounding box: centre at the box midpoint, radius the
     * distance from there to the north-east corner, which is half the diagonal, so every corner
     * lies inside.
     */
    private CircleOptions createCircleOptions() {
        // Starting values lie beyond every real latitude and longitude, so the first marker always
        // replaces them.
        double minLat = 180.0;
        double maxLat = -180.0;
        double minLng = 180.0;
        double maxLng = -180.0;

        for (Marker marker : markers) {
            if (marker.getPosition().latitude < minLat) {
                minLat = marker.getPosition().latitude;
            }

            if (marker.getPosition().latitude > maxLat) {
                maxLat = marker.getPosition().latitude;
            }

            if (marker.getPosition().longitude < minLng) {
                minLng = marker.getPosition().longitude;
            }

            if (marker.getPosition().longitude > maxLng) {
                maxLng = marker.getPosition().longitude;
            }
        }

        // Example: markers spanning lat 10–12 and lng 20–24 give centre (11, 22) and a radius
        // equal to the distance from (11, 22) to (12, 24).
        LatLng coreCenter = new LatLng((minLat + maxLat) / 2.0f, (minLng + maxLng) / 2.0f);

        float[] distBetweenInMeters = new float[1];
        Location.distanceBetween((minLat + maxLat) / 2.0f, (minLng + maxLng) / 2.0f, maxLat, maxLng, distBetweenInMeters);
        double radius = distBetweenInMeters[0];

        return new CircleOptions()
                .center(coreCenter)
                .radius(radius)
                .strokeColor(Color.GREEN);
    }

    private GoogleApiClient buildApiClient() {
        return new GoogleApiClient.Builder(this.getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Removing first makes re-registration replace the old fence rather than add another with the
     * same id. The fence is the enclosing circle, not the polygon, so it can cover ground outside
     * the polygon.
     */
    private void registerGeofence() {
        removeGeofence();

        List<Geofence> geofenceList = new ArrayList<>();
        geofenceList.add(new Geofence.Builder()
                .setRequestId(GEOFENCE_REQUEST_ID)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setCircularRegion(radiusCircle.getCenter().latitude, radiusCircle.getCenter().longitude, (float) radiusCircle.getRadius())
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER
                        | Geofence.GEOFENCE_TRANSITION_EXIT
                        | Geofence.GEOFENCE_TRANSITION_DWELL)
                .setLoiteringDelay(1000)
                .build());

        addGeofences(geofenceList);
    }

    private void removeGeofence() {
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            Log.d(LOG_TAG, "Failed to remove geofence because Google API client is not connected!");

        } else {
            List<String> geofenceIds = new ArrayList<>();
            geofenceIds.add(GEOFENCE_REQUEST_ID);

            LocationServices.GeofencingApi.removeGeofences(googleApiClient, geofenceIds);
        }
    }

    private static GeofencingRequest buildGeofencingRequest(List<Geofence> geofenceList) {
        if (geofenceList == null)
            throw new IllegalArgumentException("Argument 'geofenceList' cannot be null.");

        // With INITIAL_TRIGGER_DWELL, a device already inside when the fence is added gets a dwell
        // transition without having to enter again.
        return new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL)
                .addGeofences(geofenceList)
                .build();
    }

    /**
     * Reads each marker's current position, so a dragged marker contributes where it is now.
     */
    private static ArrayList<LatLng> toLatLngList(List<Marker> markers) {
        ArrayList<LatLng> latLngs = new ArrayList<>();
        for (Marker marker : markers) {
            latLngs.add(marker.getPosition());
        }

        return latLngs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mapview, container, false);

        ((MainActivity) this.getActivity()).setToolbarIcon(0);
        ((MainActivity) this.getActivity()).showAppBar();
        ((MainActivity) this.getActivity()).setToolbarTitle("Set Geo Fence");
        locationTracker = new LocationTracker(getActivity(), this, LocationTracker.Priority.HIGH, 1000L, false);
        locationTracker.setEnabled(true);

        geofenceStore = new SessionManager(this.getActivity());

        SupportMapFragment mapFragment =
                (SupportMapFragment) this.getChildFragmentManager()
                        .findFragmentById(R.id.map);
        // onMapReady runs later with the map; geofenceStore is set above because onMapReady reads
        // it.
        mapFragment.getMapAsync(GeofenceMapFragment.this);

        // The client is built once and kept across view recreation; it is disconnected in
        // onDestroyView.
        if (googleApiClient == null) {
            googleApiClient = buildApiClient();
        }

        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }

        if (savedInstanceState != null) {
            // Same key that onSaveInstanceState writes; the markers are re-added in onMapReady.
            restoredPoints = savedInstanceState.getParcelableArrayList("key_points");
        }

        final ImageView submitButton = (ImageView) v.findViewById(R.id.submit);
        final ImageView clearButton = (ImageView) v.findViewById(R.id.clear);
        final ImageView editButton = (ImageView) v.findViewById(R.id.edit);
        permissionLabel = (TextView) v.findViewById(R.id.permission_label);
        v.findViewById(R.id.add).setOnClickListener(this);

        // Once points have been submitted only the edit button shows, and editing must succeed
        // before points can be placed and submitted again.
        if (geofenceStore.isAdminLoggedIn()) {
            submitButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
        }


        v.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeoFencePoint geoFencePoint = new GeoFencePoint();
                // A polygon needs at least three corners; fewer shows a toast and saves nothing.
                if (selectedPoints.size() >= 3) {
                    geofenceStore.setAdminLoggedIn(true);
                    // The same GeoFencePoint instance is updated and passed to addLocation for
                    // every point.
                    for (int i = 0; i < selectedPoints.size(); i++) {
                        geoFencePoint.setLatitude(selectedPoints.get(i).latitude);
                        geoFencePoint.setLongitude(selectedPoints.get(i).longitude);
                        geofenceStore.addLocation(getActivity(), geoFencePoint);
                    }
                    getFragmentManager().popBackStack();
                } else
                    Toast.makeText(getActivity(), "Please select at least three points", Toast.LENGTH_LONG).show();

            }
        });
        v.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // googleMap.clear() removes all markers, the polygon and the circle from the map;
                // the lists are emptied so later taps start a new shape.
                googleMap.clear();
                geofenceStore.clearLocation(getActivity());
                if (savedGeofences != null)
                    savedGeofences.clear();
                if (markers != null)
                    markers.clear();
                if (selectedPoints != null)
                    selectedPoints.clear();

            }
        });


        v.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.custome_selection_dialog);
                dialog.setTitle("Select type!");

                Button dialogButton = (Button) dialog.findViewById(R.id.btn_submit);
                final EditText passwordField = (EditText) dialog.findViewById(R.id.edt_password);

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String password = passwordField.getText().toString();
                        if (TextUtils.isEmpty(password))
                            passwordField.setError("Required Field!");
                        else if (!password.equals("test"))
                            passwordField.setError("Wrong Password!");

                        else {
                            // On success the stored points are cleared and the submit and clear
                            // buttons return, while markers already on the map stay.
                            geofenceStore.clearLocation(getActivity());
                            dialog.dismiss();
                            submitButton.setVisibility(View.VISIBLE);
                            clearButton.setVisibility(View.VISIBLE);
                            editButton.setVisibility(View.GONE);
                        }

                    }
                });

                dialog.show();
            }
        });


        return v;
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(LOG_TAG, "onConnectionSuspended()");
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        locationTracker.onActivityResult(requestCode, resultCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Permission is re-read instead of taken from grantResults. Refusal finishes the whole
            // host activity.
            case 34839: {
                if (ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                } else {
                    this.getActivity().finish();
                }
                break;
            }
        }

        // Every result is also passed to the tracker, which handles its own request codes.
        if (locationTracker.onRequestPermissionsResult(requestCode, grantResults)) {

        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(LOG_TAG, "onConnected()");
    }

    @Override
    public void showRetryDialog(View.OnClickListener retry, DialogInterface.OnClickListener cancel) {
        // The retry listener is ignored; the only button runs cancel.
        new AlertDialog.Builder(getActivity()).setMessage(R.string.permissionPermanentlyDeclined)
                .setPositiveButton(R.string.ok, cancel).show();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(LOG_TAG, "onConnectionFailed()");
    }

    @Override
    public void onResult(Result result) {
        Log.d(LOG_TAG, "onResult()");
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setOnMapClickListener(GeofenceMapFragment.this);


        // Before Android M location permission is granted at install, so the my-location layer is
        // enabled directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                this.googleMap.setMyLocationEnabled(true);
            } else {
                ActivityCompat.requestPermissions(this.getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        34839);
            }
        } else {
            this.googleMap.setMyLocationEnabled(true);
        }


        // Restored points are drawn but not registered as a geofence; only map taps call
        // redrawShape.
        if (restoredPoints != null) {
            for (LatLng location : restoredPoints) {
                markers.add(this.googleMap.addMarker(new MarkerOptions()
                        .position(location)
                        .draggable(true)));
            }

            drawPolygon();
        }

        gpsTracker = new GpsTracker(getActivity());


        // A zero-size bounds at the GPS fix centres the camera there, and the next call zooms to
        // level 16 around that centre.
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()),
                        new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude())),
                0));


        this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.googleMap.getCameraPosition().target, 16.0F));

        // latLngs gets only the saved points, while markers may also hold restored ones, so the
        // drawn polygon and the inside test can use different corners.
        if (geofenceStore.getLocations(this.getActivity()) != null) {
            ArrayList<LatLng> latLngs = new ArrayList<>();

            savedGeofences = geofenceStore.getLocations(this.getActivity());
            if (savedGeofences != null) {
                for (int i = 0; i < savedGeofences.size(); i++) {
                    latLngs.add(new LatLng(savedGeofences.get(i).getLatitude(), savedGeofences.get(i).getLongitude()));
                    markers.add(this.googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(savedGeofences.get(i).getLatitude(), savedGeofences.get(i).getLongitude()))
                            .draggable(true)));
                }


                drawPolygon();
            }


            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                    new LatLngBounds(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()),
                            new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude())),
                    0));


            this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.googleMap.getCameraPosition().target, 16.0F));

            // Shows "True" when the current GPS position lies inside the saved polygon and "False"
            // otherwise.
            if (!isPointInsidePolygon(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), latLngs)) {
                Toast.makeText(getActivity(), "False", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(getActivity(), "True", Toast.LENGTH_LONG).show();

            }
        }
    }


    @Override
    public void onMapClick(LatLng latLng) {
        selectedPoints.add(latLng);
        markers.add(googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .draggable(true)));
        // The drag callbacks below are empty, so dragging moves a marker without redrawing until
        // the next tap.
        googleMap.setOnMarkerDragListener(this);
        // Only from the third marker on does this draw and register anything.
        redrawShape();
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void showStatus(LocationTracker.AlertType alertType, final String message) {

        // The alert type and message are ignored; a generic error text is always shown.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.error)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    /* ray casting: the point is inside when an eastward ray crosses an odd number of edges */
    public boolean isPointInsidePolygon(LatLng point, ArrayList<LatLng> polygonVerticesLatLng) {
        int crossings = 0;
        for (int i = 0; i < polygonVerticesLatLng.size(); i++) {
            if (isRayCrossingEdge(point, polygonVerticesLatLng.get(i), polygonVerticesLatLng.get((i + 1) % polygonVerticesLatLng.size()))) {
                crossings++;
            }
        }

        return crossings % 2 == 1;
    }

    @Override
    public void showLocationSettingsDialog(final View.OnClickListener enable, DialogInterface.OnClickListener disable) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.switchOnLocationLong)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tracker's enable listener is run with a null view.
                        enable.onClick(null);
                    }
                })
                .setNegativeButton(R.string.cancel, disable).show();
    }

    @Override
    public void showLocationStillOffDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.switchOnLocationShort)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        locationTracker.enableLocation();
                    }
                }).show();
    }

    @Override
    public void showMockLocationDialog(View.OnClickListener settings, DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.mockLocationMessage)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens the system developer settings screen by its explicit component
                        // name.
                        getActivity().startActivity(new Intent().setClassName(
                                "com.android.settings",
                                "com.android.settings.DevelopmentSettings"));
                    }
                }).show();
    }

    @Override
    public void showPermissionDeniedDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage("Need\nPermission")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Pressing OK asks for permission again.
                        locationTracker.requestPermission();
                    }
                }).show();

        // The tracker is cancelled as soon as the dialog appears, not when it closes.
        locationTracker.cancel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves every marker position, including restored and saved ones, under the key
        // onCreateView reads back.
        outState.putParcelableArrayList("key_points", toLatLngList(markers));

        super.onSaveInstanceState(outState);
    }

    @Override
    public void showPermissionExplanationDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.permissionExplanation)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        locationTracker.requestPermission();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // After cancelling, tapping the permission label can request the
                        // permission later.
                        permissionLabel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                locationTracker.requestPermission();
                            }
                        });
                    }
                }).show();
    }

    @Override
    public void onClick(View view) {
        // Only the add view uses this listener; it opens the editor activity.
        startActivity(new Intent(getActivity(), GeofenceEditorActivity.class));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tracker runs from onStart to onPause.
        locationTracker.start();
    }

    @Override
    public void onPause() {
        locationTracker.stop();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        googleApiClient.disconnect();
        // gpsTracker is null if the map never became ready.
        if (gpsTracker != null) {
            gpsTracker.stopUsingGps();
        }
        super.onDestroyView();
    }
}
