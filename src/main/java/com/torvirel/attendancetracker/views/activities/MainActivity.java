/*
 * Hosts the app's screens in R.id.container and serves as the LocationTracker's view. onCreate
 * starts location tracking and builds the toolbar. It then shows the splash and schedules a
 * delayed switch to PunchInOutFragment or AuthFragment. After that it registers on the event bus
 * and asks the server whether an update is forced. The update event either replays the
 * splash-and-start sequence or shows an update dialog. Permission and activity results go first to
 * the tracker and then to the container's fragment.
 */
package com.torvirel.attendancetracker.views.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.torvirel.attendancetracker.App;
import com.torvirel.attendancetracker.R;
import com.torvirel.attendancetracker.jobs.location.LocationTracker;
import com.torvirel.attendancetracker.jobs.common.VersionChecker;
import com.torvirel.attendancetracker.jobs.web.AttendanceApi;
import com.torvirel.attendancetracker.jobs.web.events.ForceUpdateEvent;
import com.torvirel.attendancetracker.views.geofence.AuthFragment;
import com.torvirel.attendancetracker.views.geofence.PunchInOutFragment;
import com.torvirel.attendancetracker.views.geofence.SplashFragment;

import common.android.utils.helpers.UiHelper;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity
    implements LocationTracker.TrackerView {

  /**
   * Set only in setupToolbar, so hideAppBar and showAppBar need onCreate to have run first.
   */
  private AppBarLayout appBar;
  public Toolbar toolbar;
  LocationTracker locationTracker;
  /**
   * True for 3000 ms after a first back press on an empty back stack; a second press in that
   * window exits.
   */
  private boolean backPressedOnce = false;

  private void setupToolbar() {
    appBar = (AppBarLayout) findViewById(R.id.app_bar);
    toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
    setSupportActionBar(toolbar);

    // Navigation taps pop the fragment back stack. With nothing stacked this does nothing, unlike
    // onBackPressed.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        getSupportFragmentManager().popBackStack();
      }
    });
  }

  public void setToolbarTitle(String title) {
    getSupportActionBar().setTitle(title);
  }

  public void setToolbarIcon(int res) {
    if (res == 0) {
      toolbar.setNavigationIcon(null);
    } else {
      toolbar.setNavigationIcon(res);
    }
  }

  private void showSplash() {
    SplashFragment splashFragment = SplashFragment.newInstance();
    new UiHelper().replaceFragment(getSupportFragmentManager(), R.id.container, splashFragment, "Splash", false, false);
  }

  private void showStartScreen() {
    // Runs after 3000 ms. Each call posts its own runnable, so calling this twice replaces the
    // container twice. The "status" preference defaults to false, which leads to AuthFragment.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        if (App.getPreferences().getBoolean("status", false)) {
          PunchInOutFragment punchInOutFragment = PunchInOutFragment.newInstance();
          new UiHelper().replaceFragment(getSupportFragmentManager(), R.id.container, punchInOutFragment, "Dashboard", false,
              false);
        } else {
          AuthFragment authFragment = AuthFragment.newInstance();
          new UiHelper().replaceFragment(getSupportFragmentManager(), R.id.container, authFragment, "Authenticate", false,
              false);
        }
      }
    }, 3000);
  }

  @Override public void onLocationChanged(Location location) {
  }

  @Override public void showPermissionExplanationDialog() {

  }

  @Override public void showPermissionDeniedDialog() {

  }

  @Override public void showLocationSettingsDialog(View.OnClickListener enable,
      DialogInterface.OnClickListener cancel) {

  }

  @Override public void showRetryDialog(View.OnClickListener retry,
      DialogInterface.OnClickListener cancel) {

  }

  @Override public void showLocationStillOffDialog() {

  }

  @Override public void showMockLocationDialog(View.OnClickListener settings,
      DialogInterface.OnClickListener cancel) {
    // Only the OK button is wired, and it runs the cancel listener passed by the tracker.
    new AlertDialog.Builder(this).setMessage(R.string.mockLocationMessage)
        .setPositiveButton(R.string.ok, cancel).show();
  }

  @Override public void showStatus(LocationTracker.AlertType type, String message) {

  }

  /**
   * Delivered by the Otto bus once onCreate has registered this activity. A status other than
   * "200", compared ignoring case, falls back to the normal start.
   */
  @Subscribe public void getForceUpdateResponse(ForceUpdateEvent event) {
    if (event.getStatusCode().equalsIgnoreCase("200")) {
      int version = event.getResultObjects().get(0).getVersionCode();
      // Any version code other than 3 asks for an update. A reply of 4, or of 2, opens the dialog,
      // while 3 replays the splash and the delayed start screen.
      if (version != 3) {
        showUpdateDialog("New version available",
            "Please update app new version to continue",
            event.getResultObjects().get(0).getDownloadLink(),
            event.getResultObjects().get(0).getPreVerValidity());
      } else {
        showSplash();
        showStartScreen();
      }
    } else {
      showSplash();
      showStartScreen();
    }
  }

  public void showUpdateDialog(String title, String message, final String downloadLink,
      String availability) {
    // availability is compared with the running version to choose between a skippable dialog and
    // one that offers only Update.
    int comparison = VersionChecker.compareVersions(VersionChecker.getCurrentVersion(), availability);
    // A comparison result of 2 adds "Not Now", which dismisses the dialog and replays the splash
    // and start screen.
    if (2 == comparison) {
      AlertDialog.Builder builder =
          new AlertDialog.Builder(this);
      builder.setMessage("Please update app new version to continue");
      builder.setCancelable(true);
      builder.setTitle("New version available");
      builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.cancel();
          // Opens the download link in a new task, then finishes this activity so the current
          // version does not carry on behind the update.
          Intent i = new Intent(Intent.ACTION_VIEW);
          i.setData(Uri.parse(downloadLink));
          i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(i);
          finish();
        }
      });
      builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.cancel();
          showSplash();
          showStartScreen();
        }
      });
      builder.create().show();
    } else {
      // Any other comparison result offers only "Update". The dialog is still cancelable, so back
      // dismisses it and leaves the current screen in place.
      AlertDialog.Builder builder =
          new AlertDialog.Builder(this);
      builder.setMessage("Please update app new version to continue");
      builder.setCancelable(true);
      builder.setTitle("New version available");
      builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.cancel();
          Intent i = new Intent(Intent.ACTION_VIEW);
          i.setData(Uri.parse(downloadLink));
          i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(i);
          finish();
        }
      });
      builder.create().show();
    }
  }

  @Override protected void attachBaseContext(Context newBase) {
    // Wraps the base context with Calligraphy so views inflated by this activity get its font
    // handling.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  public void hideAppBar() {
    appBar.setVisibility(View.INVISIBLE);
  }

  public void showAppBar() {
    appBar.setVisibility(View.VISIBLE);
  }

  /**
   * Pops a stacked fragment first. Otherwise exiting takes two presses within 3000 ms, with a
   * snackbar after the first press.
   */
  @Override public void onBackPressed() {
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getSupportFragmentManager().popBackStack();
    } else if (backPressedOnce) {
      super.onBackPressed();
    } else {
      this.backPressedOnce = true;
      new UiHelper().makeSnackbar(toolbar,
          getResources().getDimension(R.dimen.text_size_medium),
          "Please click BACK again to exit").show();
      new Handler().postDelayed(new Runnable() {
        public void run() {
          backPressedOnce = false;
        }
      }, 3000L);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // The activity is both the context and the TrackerView that receives the tracker's prompts and
    // location callbacks.
    locationTracker =
        new LocationTracker(this, this, LocationTracker.Priority.HIGH, 5000, false);
    locationTracker.start(true);
    setupToolbar();
    // The splash shows at once and the start screen follows after the delay, whether or not the
    // update check ever answers.
    showSplash();
    showStartScreen();
    // Registering before the request means the ForceUpdateEvent subscriber is in place when the
    // response is posted.
    App.getBus().register(this);
    new AttendanceApi().checkForceUpdate(getPackageName());
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The activity's own tracker handles the result before the container fragment gets it.
    locationTracker.onRequestPermissionsResult(requestCode, grantResults);
    // The screens' trackers ask through this activity, so their results are handed on.
    Fragment screen = getSupportFragmentManager().findFragmentById(R.id.container);
    if (screen != null) {
      screen.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    locationTracker.onActivityResult(requestCode, resultCode);
    Fragment screen = getSupportFragmentManager().findFragmentById(R.id.container);
    if (screen != null) {
      screen.onActivityResult(requestCode, resultCode, data);
    }
  }
}
