/*
 * Shows a splash layout with the app bar hidden and, after three seconds, replaces itself with
 * AuthFragment through UiHelper. The delayed step runs on a Handler, and onDestroyView empties
 * that Handler's queue so the switch is dropped if the view goes away first.
 */
package com.torvirel.attendancetracker.views.geofence;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.attendancetracker.R;
import com.torvirel.attendancetracker.views.activities.MainActivity;

import common.android.utils.helpers.UiHelper;

public class SplashFragment extends Fragment {
    private Handler handler = new Handler();

    public SplashFragment() {
        // Required empty public constructor
    }

    public static SplashFragment newInstance() {
        SplashFragment fragment = new SplashFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        ((MainActivity) getActivity()).hideAppBar();
        // Delay is 3000 ms; any exception from the swap is printed and swallowed, so the splash
        // then stays on screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AuthFragment authFragment = AuthFragment.newInstance();
                    new UiHelper().replaceFragment(getActivity().getSupportFragmentManager(), R.id.container, authFragment, "Authenticate", false, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 3000);
        return view;
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message, including the delayed swap.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
