/*
 * Shows the attendance history as a searchable list. Each onResume() shows a progress dialog and
 * asks AttendanceApi for the list, using the token that SessionManager stored. The answer arrives
 * on the bus as an AttendanceListEvent or a MessageEvent. The first is copied into new
 * AttendanceRecord objects and handed to a fresh AttendanceAdapter. The second is shown as a
 * message. Text typed in the SearchView filters the current adapter as it changes.
 */
package com.torvirel.attendancetracker.views.geofence;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.torvirel.attendancetracker.R;
import com.torvirel.attendancetracker.jobs.session.SessionManager;
import com.torvirel.attendancetracker.jobs.web.AttendanceApi;
import com.torvirel.attendancetracker.jobs.web.events.AttendanceListEvent;
import com.torvirel.attendancetracker.jobs.web.events.MessageEvent;
import com.torvirel.attendancetracker.models.AttendanceRecord;
import com.torvirel.attendancetracker.views.activities.MainActivity;
import com.torvirel.attendancetracker.views.adapters.AttendanceAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import base.ui.common.adapter.BaseListAdapter;
import common.android.utils.helpers.UiHelper;

public class DashboardFragment extends BaseFragment implements SearchView.OnQueryTextListener, BaseListAdapter.Listener {


    /**
     * Rebuilt from scratch on every AttendanceListEvent; holds copies, not the received objects.
     */
    List<AttendanceRecord> records;
    private RecyclerView recyclerView;
    private AttendanceAdapter adapter;
    private SearchView searchView;
    SessionManager sessionManager;
    private TextView noRecordsView;

    /**
     * Keeps the search field expanded, adds a submit button and routes both text callbacks to this
     * fragment.
     */
    private void setupSearchView() {
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint("Search Date");
    }

    public DashboardFragment() {
        // Required empty public constructor
    }

    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }

    /**
     * A new adapter is built for each list, so filter text already in the SearchView is not
     * applied to the new items.
     */
    private void displayRecords(List<AttendanceRecord> records) {
        adapter = new AttendanceAdapter(getActivity(), this);
        adapter.setItems(records);
        recyclerView.setAdapter(adapter);
    }

    private void initViews(View view) {
        searchView = (SearchView) view.findViewById(R.id.search_view);
        setupSearchView();

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        noRecordsView = (TextView) view.findViewById(R.id.tv_no_records);

        view.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_dashboard, container, false);
        sessionManager = new SessionManager(getActivity());
        initViews(v);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_filter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item is consumed by returning true, yet none triggers any action.
        switch (item.getItemId()) {

        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering follows every text change in onQueryTextChange(), so submitting does nothing more.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Before the first list arrives the adapter is null, so text typed then is ignored and not
        // applied later.
        if (adapter != null) {
            adapter.filter(newText);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void getAttendanceHistory(AttendanceListEvent event) {

        hideProgress();
        // A null list means failure and shows the event's message, while an empty list still
        // builds an empty adapter.
        if (event.getRecords() == null) {
            new UiHelper().createMessage(getActivity(),
                    getResources().getDimension(R.dimen.text_size_medium),
                    event.getMessage()).show();
        } else {
            records = new ArrayList<AttendanceRecord>();
            for (int i = 0; i < event.getRecords().size(); i++) {
                // Only date, punch-in, punch-out and hours are copied; any other field of the new
                // record keeps its default.
                AttendanceRecord record = new AttendanceRecord();
                record.setPunchDate(event.getRecords().get(i).getPunchDate());
                record.setPunchIn(event.getRecords().get(i).getPunchIn());
                record.setPunchOut(event.getRecords().get(i).getPunchOut());
                record.setHours(event.getRecords().get(i).getHours());
                records.add(record);
            }
            displayRecords(records);
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onResume() {
        // super.onResume() registers this fragment with the bus before the request below is sent.
        super.onResume();
        // The dialog is shown before the request so that either @Subscribe handler can close it.
        showProgress();
        HashMap<String, String> token_map = sessionManager.getCredentials();
        // HashMap.get() gives null when the stored credentials have no "token" entry.
        String token = token_map.get("token");

        // Runs on every resume, so coming back to this screen fetches the whole history again; the
        // two trailing arguments are left empty.
        new AttendanceApi().fetchAttendanceList(token, "", "");
    }


    @Subscribe
    public void networkErrorResponse(MessageEvent event) {
        // Unlike AuthFragment, this shows the message carried by the event.
        hideProgress();

        new UiHelper().createMessage(getActivity(),
                getResources().getDimension(R.dimen.text_size_medium),
                event.getMessage()).show();
    }

    @Override
    public void onStart() {
        // AuthFragment also sets the shared MainActivity toolbar, so the title is set again each
        // time this fragment starts.
        super.onStart();
        ((MainActivity) getActivity()).setToolbarIcon(0);
        ((MainActivity) getActivity()).showAppBar();
        ((MainActivity) getActivity()).setToolbarTitle("Attendance History");
    }

    @Override
    public void onPause() {
        // Only calls super, which unregisters from the bus, so responses that arrive after pausing
        // are not delivered to this fragment.
        super.onPause();
    }
}
