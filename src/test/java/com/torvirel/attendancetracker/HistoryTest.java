/*
 * Opens the history screen as a logged-in user through the dashboard button. It checks the rows
 * and the date search against punches posted to the server, and that a failed load shows the
 * server's message as a toast.
 */
package com.torvirel.attendancetracker;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.torvirel.attendancetracker.jobs.session.SessionManager;
import com.torvirel.attendancetracker.views.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HistoryTest extends AppTest {

    private MainActivity openHistory(String token) {
        App.getPreferences().putBoolean("status", true);
        // Stores the given token with an empty second value; the login flag above makes the app
        // skip the login screen.
        new SessionManager(RuntimeEnvironment.getApplication()).saveLogin(token, "");
        MainActivity activity = startApp();
        activity.findViewById(R.id.fab).performClick();
        return activity;
    }

    @Test
    public void showsRowsAndSearchFiltersByDate() throws Exception {
        for (String[] punch : new String[][]{{"2026-12-01", "09:00:00", "1"}, {"2026-12-01", "17:00:00", "2"},
                {"2026-12-02", "09:30:00", "1"}}) {
            // Three punches, two of them on one date, are posted directly; the list below shows
            // two rows, one per date, with the 09:00 to 17:00 pair as 8Hr(s).
            post("Attendancepunch", "{\"PERSON_NUMBER\":\"asha\",\"PUNCH_DATE\":\"" + punch[0]
                    + "\",\"PUNCH_TIME\":\"" + punch[1] + "\",\"PUNCH_TYPE\":\"" + punch[2] + "\"}");
        }
        MainActivity activity = openHistory("asha");
        RecyclerView list = activity.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        waitUntil(() -> shows(list, "2026-12-01") && shows(list, "09:00:00") && shows(list, "17:00:00")
                && shows(list, "8Hr(s)") && shows(list, "2026-12-02"));

        SearchView search = activity.findViewById(R.id.search_view);
        search.setQuery("2026-12-01", false);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // A partial date matches both rows, so the filter works on parts of the date, and the
        // empty query restores every row.
        search.setQuery("2026-12", false);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        search.setQuery("2026-12-02", false);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        search.setQuery("", false);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(shows(list, "2026-12-01"));
    }

    @Test
    public void failureShowsServerMessage() {
        openHistory("nobody");
        waitUntil(() -> "Unknown user: nobody".equals(ShadowToast.getTextOfLatestToast()));
    }
}
