/*
 * Shows the attendance screen with today's date and a clock, and lets the user punch in or out
 * only when the device position lies inside the office polygon stored by SessionManager.
 * onCreateView requests location permission, starts a GpsTracker, reads the session token and
 * prepares the timestamp format, then bindViews wires the click handlers. A tap on either punch
 * panel stamps the current date and time and rejects mock locations. It then builds the polygon
 * from the stored points and, when the position is inside, shows progress and sends the punch
 * through AttendanceApi. The result or a network failure arrives as an Otto event that hides the
 * progress and shows a message, and the settings menu leads to the geofence map, behind a password
 * dialog unless an admin is logged in.
 */
package com.torvirel.attendancetracker.views.geofence;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.icu.text.SimpleDateFormat;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.google.android.gms.maps.model.LatLng;
import com.torvirel.attendancetracker.R;
import com.torvirel.attendancetracker.jobs.util.DateHelper;
import com.torvirel.attendancetracker.jobs.session.SessionManager;
import com.torvirel.attendancetracker.jobs.web.AttendanceApi;
import com.torvirel.attendancetracker.jobs.web.events.MessageEvent;
import com.torvirel.attendancetracker.jobs.web.events.PunchEvent;
import com.torvirel.attendancetracker.models.GeoFencePoint;
import com.torvirel.attendancetracker.views.activities.GpsTracker;
import com.torvirel.attendancetracker.views.activities.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import common.android.utils.helpers.UiHelper;

/**
 * Acts as the click listener for both punch panels, and onClick tells them apart by view id.
 */
public class PunchInOutFragment extends BaseFragment implements View.OnClickListener {

    SessionManager sessionManager;
    private TextView dateView;
    private DigitalClock clockView;
    private TextView punchInLabel;
    private TextView punchOutLabel;
    private RelativeLayout punchInLayout;
    private RelativeLayout punchOutLayout;
    protected LocationManager locationManager;
    boolean punchPending = false;
    /**
     * Reloaded from SessionManager on every punch tap, so a newly stored zone takes effect without
     * recreating the fragment.
     */
    ArrayList<GeoFencePoint> officeZones;
    ImageButton punchInButton;
    ImageButton punchOutButton;
    HashMap<String, String> sessionData;
    String token;
    /**
     * Replaced with a fresh instance at each tap, so the timestamp reflects the moment of the
     * click rather than fragment creation.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Created in onCreateView; onClick reuses it for a "yyyy-MM-dd HH:mm:ss" string that is split
     * into the date and time fields below.
     */
    SimpleDateFormat dateTimeFormat;
    String dateTime;
    String[] dateTimeParts;
    String date;
    String time;
    /**
     * Created in onCreateView and stopped in onDestroyView, so its lifetime follows the fragment's
     * view.
     */
    GpsTracker gpsTracker;

    public PunchInOutFragment() {
        // Required empty public constructor
    }

    public static PunchInOutFragment newInstance() {
        PunchInOutFragment fragment = new PunchInOutFragment();
        return fragment;
    }

    /**
     * Must run after the layout is inflated; besides finding views it enables the options menu,
     * sets bold labels, shows the date from DateHelper and routes the floating button to the
     * dashboard.
     */
    private void bindViews(View view) {

        // Without this the framework never calls onCreateOptionsMenu, so the settings entry would
        // not appear.
        setHasOptionsMenu(true);
        dateView = (TextView) view.findViewById(R.id.tv_date);
        clockView = (DigitalClock) view.findViewById(R.id.tv_time);
        punchInLabel = (TextView) view.findViewById(R.id.tv_punchin_txt);
        punchOutLabel = (TextView) view.findViewById(R.id.tv_punchout_txt);
        punchInButton = (ImageButton) view.findViewById(R.id.ib_punch_in);
        punchOutButton = (ImageButton) view.findViewById(R.id.ib_punch_out);
        punchInLayout = (RelativeLayout) view.findViewById(R.id.fl_punchIn);
        punchOutLayout = (RelativeLayout) view.findViewById(R.id.fl_punchOut);
        alarmPromptView = (TextView) view.findViewById(R.id.alarmprompt);


        // Clicks on the whole panels, not on the ImageButtons inside them, reach onClick, whose
        // switch matches these panel ids.
        punchInLayout.setOnClickListener(this);
        punchOutLayout.setOnClickListener(this);
        punchInLabel.setText(Html.fromHtml("<b>Punch In</b>"));
        punchOutLabel.setText(Html.fromHtml("<b>Punch Out</b>"));
        dateView.setText(new DateHelper().getCurrentDate());
        View fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashboardFragment dashboardFragment = DashboardFragment.newInstance();
                new UiHelper().replaceFragment(getActivity().getSupportFragmentManager(), R.id.container, dashboardFragment, "Dashboard", true, true);
            }
        });

    }

    private TextView alarmPromptView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_inout, container, false);
        sessionManager = new SessionManager(getActivity());


        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Permission is requested only when both fine and coarse are denied, with request code
        // 101; the request is asynchronous, so setup continues and the tracker below starts before
        // the user answers.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && android.support.v4.app.ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
        gpsTracker = new GpsTracker(getActivity());

        // The token is read once here and reused for every punch, so it is only refreshed when the
        // view is recreated.
        sessionData = sessionManager.getCredentials();
        token = sessionData.get("token");

        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        bindViews(view);
        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_settings, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, handled or not, is reported as consumed because the method always returns
        // true.
        switch (item.getItemId()) {
            case R.id.action_setting:
                if (!sessionManager.isAdminLoggedIn()) {
                    // Non-admins get a password dialog: an empty entry shows a required-field
                    // error, a non-matching one a wrong-password error, and both leave the dialog
                    // open.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.custome_selection_dialog);
                    dialog.setTitle("Select type!");
                    Button submit = (Button) dialog.findViewById(R.id.btn_submit);
                    final EditText password = (EditText) dialog.findViewById(R.id.edt_password);
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String pass = password.getText().toString();
                            if (TextUtils.isEmpty(pass)) {
                                password.setError("Required Field!");
                            } else if (!pass.equals("test")) {
                                password.setError("Wrong Password!");

                            } else {
                                // Dismissed first so the dialog is not left showing over the map
                                // screen.
                                dialog.dismiss();
                                GeofenceMapFragment geofenceMapFragment = GeofenceMapFragment.newInstance();
                                new UiHelper().replaceFragment(getActivity().getSupportFragmentManager(), R.id.container, geofenceMapFragment, "Dashboard", true, true);
                            }
                        }
                    });
                    dialog.show();
                } else {
                    GeofenceMapFragment geofenceMapFragment = GeofenceMapFragment.newInstance();
                    new UiHelper().replaceFragment(getActivity().getSupportFragmentManager(), R.id.container, geofenceMapFragment, "Dashboard", true, true);
                }


                break;
            default:

        }
        return true;
    }

    @Subscribe
    public void networkErrorResponse(MessageEvent messageEvent) {
        hideProgress();
        new UiHelper().createMessage(getActivity(), getResources().getDimension(R.dimen.text_size_medium), "No Network!").show();
        getFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View view) {
        // The timestamp is taken before any location check, so it records the tap time; the
        // formatted text splits on its single space into a "yyyy-MM-dd" date part and an
        // "HH:mm:ss" time part.
        calendar = Calendar.getInstance();
        dateTime = dateTimeFormat.format(calendar.getTime());
        dateTimeParts = dateTime.split(" ");
        date = dateTimeParts[0];
        time = dateTimeParts[1];
        switch (view.getId()) {
            case R.id.fl_punchIn: {
                Location location = gpsTracker.getLocation();
                // A copy of the tracker's fix is tested for a mock provider; a mocked fix blocks
                // the punch, and the dialog's OK button opens the developer settings screen by
                // class name.
                Location myLocation = new Location(location);
                if (myLocation.isFromMockProvider()) {
                    new android.support.v7.app.AlertDialog.Builder(getActivity())
                            .setMessage(R.string.mockLocationMessage)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getActivity().startActivity(new Intent().setClassName("com.android.settings", "com.android.settings.DevelopmentSettings"));
                                }
                            })

                            .show();

                } else {
                    // A null list means no zone is stored and gives the setup message; an empty
                    // list builds an empty polygon, which PolyUtil reports as outside.
                    officeZones = sessionManager.getLocations(getActivity());

                    if (officeZones != null) {
                        ArrayList<LatLng> geofencePoints = new ArrayList<>();
                        // Points are added in stored order, which defines the polygon's edges, and
                        // the last point is joined back to the first.
                        for (int i = 0; i < officeZones.size(); i++) {
                            geofencePoints.add(new LatLng(officeZones.get(i).getLatitude(), officeZones.get(i).getLongitude()));
                        }
                        // Check the current position against the stored office polygon
                        Boolean inside = com.google.maps.android.PolyUtil.containsLocation(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), geofencePoints, false);
                        // Geodesic false treats edges as straight lines in the Mercator
                        // projection; the tested point comes from the tracker's latitude and
                        // longitude getters, not from the copied Location.
                        if (inside) {
                            showProgress();
                            // Progress stays visible until a PunchEvent or MessageEvent arrives;
                            // punch type "1" marks a punch in.
                            new AttendanceApi().punchAttendance(token, date, time, "1");
                        } else {

                            Toast.makeText(getActivity(), "You are not in office zone", Toast.LENGTH_LONG).show();

                        }

                    } else {
                        Toast.makeText(getActivity(), "Geo fence is not yet setup!", Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;

            case R.id.fl_punchOut: {
                // Same checks as punch in; only the type sent differs, "2" for punch out.
                Location location = gpsTracker.getLocation();
                Location myLocation = new Location(location);
                if (myLocation.isFromMockProvider()) {
                    new android.support.v7.app.AlertDialog.Builder(getActivity())
                            .setMessage(R.string.mockLocationMessage)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getActivity().startActivity(new Intent().setClassName("com.android.settings", "com.android.settings.DevelopmentSettings"));
                                }
                            })

                            .show();

                } else {
                    officeZones = sessionManager.getLocations(getActivity());
                    if (officeZones != null) {
                        ArrayList<LatLng> geofencePoints = new ArrayList<>();
                        for (int i = 0; i < officeZones.size(); i++) {
                            geofencePoints.add(new LatLng(officeZones.get(i).getLatitude(), officeZones.get(i).getLongitude()));
                        }
                        Boolean inside = com.google.maps.android.PolyUtil.containsLocation(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), geofencePoints, false);
                        if (inside) {
                            showProgress();

                            new AttendanceApi().punchAttendance(token, date, time, "2");
                        } else {
                            Toast.makeText(getActivity(), "You are not in office zone", Toast.LENGTH_LONG).show();

                        }


                    } else {
                        Toast.makeText(getActivity(), "Geo fence is not yet setup!", Toast.LENGTH_LONG).show();
                    }

                }
            }
            break;
        }
    }

    @Subscribe
    public void punchAttendanceResponse(PunchEvent punchEvent) {
        // Receives the Otto PunchEvent and shows its message whatever the outcome, without
        // changing the punch panels.
        hideProgress();
        new UiHelper().createMessage(getActivity(), getResources().getDimension(R.dimen.text_size_medium), punchEvent.getMessage()).show();
    }

    @Override
    public void onStart() {
        // The casts below assume the host is MainActivity; any other host fails here with
        // ClassCastException.
        super.onStart();
        ((MainActivity) getActivity()).setToolbarIcon(0);
        ((MainActivity) getActivity()).showAppBar();
        ((MainActivity) getActivity()).setToolbarTitle("Attendance");
    }

    @Override
    public void onDestroyView() {
        // Pairs with the tracker created in onCreateView, so each view creation is matched by one
        // stop.
        gpsTracker.stopUsingGps();
        super.onDestroyView();
    }

}
