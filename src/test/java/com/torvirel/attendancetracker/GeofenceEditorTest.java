/*
 * Checks that the map screen's add button starts GeofenceEditorActivity, and that the editor
 * validates its four fields before saving. An empty submit marks every field and shows a snackbar,
 * a non-numeric latitude saves nothing, and valid values are saved as one point before the editor
 * finishes.
 */
package com.torvirel.attendancetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.torvirel.attendancetracker.jobs.session.SessionManager;
import com.torvirel.attendancetracker.models.GeoFencePoint;
import com.torvirel.attendancetracker.views.activities.GeofenceEditorActivity;
import com.torvirel.attendancetracker.views.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class GeofenceEditorTest extends AppTest {

    /**
     * The order matches the values array in the second test: name, latitude, longitude, radius.
     */
    private static final int[] FIELDS = {R.id.geofence_name, R.id.latitude, R.id.longitude, R.id.radius};

    @Test
    public void mapScreenOpensTheEditor() {
        MainActivity activity = MapTest.openAsAdmin(this);
        activity.findViewById(R.id.add).performClick();
        assertEquals(GeofenceEditorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorMarksEmptyFieldsAndKeepsValidValues() {
        GeofenceEditorActivity editor = Robolectric.buildActivity(GeofenceEditorActivity.class).setup().get();
        editor.findViewById(R.id.fab).performClick();
        MapTest.idle();
        for (int id : FIELDS) {
            EditText field = editor.findViewById(id);
            assertEquals(editor.getString(R.string.validation_required), String.valueOf(field.getError()));
        }
        TextView snackbar = editor.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(editor.getString(R.string.validation_failed), snackbar.getText().toString());

        String[] values = {"Office", "13.0005", "77.6001", "100"};
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) editor.findViewById(FIELDS[i])).setText(values[i]);
        }
        EditText latitude = editor.findViewById(R.id.latitude);
        // A lone minus sign is not a number, so the save is refused and getLocations still returns
        // null because nothing has been stored yet.
        latitude.setText("-");
        editor.findViewById(R.id.fab).performClick();
        assertNull(new SessionManager(editor).getLocations(editor));
        latitude.setText(values[1]);
        editor.findViewById(R.id.fab).performClick();
        // After the valid save exactly one point exists; delta 0 demands that the parsed doubles
        // equal the typed text exactly.
        List<GeoFencePoint> saved = new SessionManager(editor).getLocations(editor);
        assertEquals(1, saved.size());
        assertEquals(13.0005, saved.get(0).getLatitude(), 0);
        assertEquals(77.6001, saved.get(0).getLongitude(), 0);
        assertTrue(editor.isFinishing());
    }
}
