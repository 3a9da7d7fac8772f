/*
 * Shows a login form and turns the bus response into either an error message or a saved session.
 * onClick() validates both fields, Base64-encodes the password and sends the login request through
 * AttendanceApi with a progress dialog shown. The result comes back as a UserEvent or MessageEvent
 * to the @Subscribe handlers. BaseFragment registers those handlers with the bus only while the
 * fragment is resumed. On success the user name is stored through SessionManager and the container
 * is replaced with PunchInOutFragment.
 */
package com.torvirel.attendancetracker.views.geofence;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.torvirel.attendancetracker.R;
import com.torvirel.attendancetracker.jobs.session.SessionManager;
import com.torvirel.attendancetracker.jobs.web.AttendanceApi;
import com.torvirel.attendancetracker.jobs.web.events.MessageEvent;
import com.torvirel.attendancetracker.jobs.web.events.UserEvent;
import com.torvirel.attendancetracker.views.activities.MainActivity;

import java.io.UnsupportedEncodingException;

import common.android.utils.helpers.UiHelper;

public class AuthFragment extends BaseFragment implements View.OnClickListener {

    private EditText usernameField, passwordField;
    SessionManager sessionManager;

    public AuthFragment() {
    }


    public static AuthFragment newInstance() {
        AuthFragment fragment = new AuthFragment();

        return fragment;
    }

    /**
     * Casts the host to MainActivity, so this fragment must be shown inside that activity or a
     * ClassCastException is thrown.
     */
    private void initViews(View view) {
        ((MainActivity) getActivity()).showAppBar();
        ((MainActivity) getActivity()).setToolbarTitle("Authentication");

        usernameField = (EditText) view.findViewById(R.id.edt_username);
        passwordField = (EditText) view.findViewById(R.id.edt_password);

        view.findViewById(R.id.btn_authenticate).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authentication, container, false);
        sessionManager = new SessionManager(getActivity());
        initViews(view);
        return view;
    }

    @Subscribe
    public void authenticateUserResponse(UserEvent event) {
        hideProgress();
        if (event.getUser() == null) {
            Toast.makeText(getActivity(), event.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            if (!event.getUser().isActive()) {
                Toast.makeText(getActivity(), "User is not active", Toast.LENGTH_LONG).show();
            } else if ("Failure".equals(event.getMessage())) {
                Toast.makeText(getActivity(), "Please try once again", Toast.LENGTH_LONG).show();
            } else {
                // The user name itself is saved as the session token, with an empty second value.
                String token = event.getUser().getUserName();
                sessionManager.saveLogin(token, "");
                PunchInOutFragment punchInOutFragment = PunchInOutFragment.newInstance();
                new UiHelper().replaceFragment(getActivity().getSupportFragmentManager(), R.id.container, punchInOutFragment, "Dashboard", false, true);
            }
        }


    }

    @Subscribe
    public void networkErrorResponse(MessageEvent event) {
        // Shows a fixed text; the message carried by the event is not used here.
        hideProgress();
        new UiHelper().createMessage(getActivity(),
                getResources().getDimension(R.dimen.text_size_medium),
                "No Network!").show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_authenticate:
                // Stays empty only if UTF-8 encoding fails, in which case an empty string is sent
                // as the password.
                byte[] data = new byte[0];
                // Both fields are checked after trimming, but the untrimmed texts are sent, so "
                // bob " goes out with its spaces.
                if (TextUtils.isEmpty(usernameField.getText().toString().trim())) {
                    usernameField.setError("Required Field!");
                } else if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
                    passwordField.setError("Required Field!");
                } else {
                    try {
                        data = passwordField.getText().toString().getBytes("UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The password is sent Base64-encoded
                    String base64 = Base64.encodeToString(data, Base64.DEFAULT);
                    // Either @Subscribe handler closes this dialog when the response event
                    // arrives.
                    showProgress();
                    new AttendanceApi().login(usernameField.getText().toString(), base64);
                }
                break;

        }
    }
}
