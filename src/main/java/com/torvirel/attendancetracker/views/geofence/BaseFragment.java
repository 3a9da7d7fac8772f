package com.torvirel.attendancetracker.views.geofence;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.l;

import com.torvirel.attendancetracker.App;

/**
 * Base for fragments that share one progress dialog and subscribe to the event bus in h_().
 */
public abstract class BaseFragment extends l {

    private ProgressDialog progressDialog;


    public void showProgress() {
        // The dialog is created on the first call and reused after that, so repeated calls never
        // stack dialogs.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(
                    i(),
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
    public void a_(Bundle savedInstanceState) {
        super.a_(savedInstanceState);
    }

    @Override
    public void h_() {
        super.h_();

        // Subscribe this fragment to the event bus
        try {
            App.getBus().a(this);
        } catch (Exception e) {
            e.getMessage();
        }

    }

    @Override
    public void r() {
        super.r();
        try {
            // Any exception here is discarded, as it is in h_().
            App.getBus().b(this);
        } catch (Exception e) {
            e.getMessage();
        }

    }
}
