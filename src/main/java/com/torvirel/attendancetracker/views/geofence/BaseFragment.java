package com.torvirel.attendancetracker.views.geofence;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvirel.attendancetracker.App;

/**
 * Base for fragments that share one progress dialog and subscribe to the event bus in onResume().
 */
public abstract class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;


    public void showProgress() {
        // The dialog is created on the first call and reused after that, so repeated calls never
        // stack dialogs.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(
                    getActivity(),
                    "",
                    "Please wait...",
                    true
            );
        } else {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Subscribe this fragment to the event bus
        try {
            App.getBus().register(this);
        } catch (Exception e) {
            e.getMessage();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any exception here is discarded, as it is in onResume().
            App.getBus().unregister(this);
        } catch (Exception e) {
            e.getMessage();
        }

    }
}
