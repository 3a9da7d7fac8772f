package com.torvirel.attendancetracker.views.activities;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.torvirel.attendancetracker.R;
import com.torvirel.attendancetracker.jobs.session.SessionManager;
import com.torvirel.attendancetracker.models.GeoFencePoint;

/**
 * UI activity that allows user to edit the details of a geofence.
 */
public class GeofenceEditorActivity extends AppCompatActivity implements View.OnClickListener {

  /**
   * Provides basic validation.
   *
   * @param editText EditText to inspect.
   * @return Whether the edit text contains a valid value.
   * @throws IllegalArgumentException When the editText provided is null.
   */
  private boolean validateRequired(EditText editText) {
    // Fails fast on a programming error rather than treating a missing view as invalid input.
    if (editText == null) {
      throw new IllegalArgumentException("Argument 'editText' cannot be null.");
    }
    boolean isValid;
    // Only emptiness is checked. Whitespace or non-numeric text passes and reaches the parse
    // in onClick, which rejects it.
    if (editText.getText().toString().isEmpty()) {
      editText.setError(getString(R.string.validation_required));
      isValid = false;
    } else {
      isValid = true;
    }
    return isValid;
  }

  /**
   * All four fields are looked up on each click, so the layout must contain every one of these
   * ids.
   */
  @Override public void onClick(View v) {
    EditText name = (EditText) findViewById(R.id.geofence_name);
    EditText latitude = (EditText) findViewById(R.id.latitude);
    EditText longitude = (EditText) findViewById(R.id.longitude);
    EditText radius = (EditText) findViewById(R.id.radius);

    // Non-short-circuit so every empty field gets its error shown.
    if (validateRequired(name)
        & validateRequired(latitude)
        & validateRequired(longitude)
        & validateRequired(radius)) {
      // Read values from the input fields.
      String geofenceName = name.getText().toString();
      // Text such as "-" or "abc" passes validation but makes valueOf throw NumberFormatException,
      // which fails like an empty field.
      try {
        double latitudeValue = Double.valueOf(latitude.getText().toString());
        double longitudeValue = Double.valueOf(longitude.getText().toString());
        float radiusValue = Float.valueOf(radius.getText().toString());
        GeoFencePoint point = new GeoFencePoint();
        point.setLatitude(latitudeValue);
        point.setLongitude(longitudeValue);
        new SessionManager(this).addLocation(this, point);
        finish();
      } catch (NumberFormatException e) {
        Snackbar.make(v, R.string.validation_failed, Snackbar.LENGTH_SHORT).show();
      }
    } else {
      // Anchored to the clicked view so the snackbar finds its parent layout from there.
      Snackbar.make(v, R.string.validation_failed, Snackbar.LENGTH_SHORT).show();
    }
  }

  /**
   * Initializes the activity.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_geofence_editor);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
    // This activity's onClick handles the button.
    fab.setOnClickListener(this);
  }
}
