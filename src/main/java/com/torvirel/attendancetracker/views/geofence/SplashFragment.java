package com.torvirel.attendancetracker.views.geofence;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.attendancetracker.R;
import com.torvirel.attendancetracker.views.activities.MainActivity;

public class SplashFragment extends l {
    private Handler handler = new Handler();

    public SplashFragment() {
        // Required empty public constructor
    }

    public static SplashFragment newInstance() {
        SplashFragment fragment = new SplashFragment();
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        ((MainActivity) i()).hideAppBar();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AuthFragment authFragment = AuthFragment.newInstance();
                    new b.a.a.b.b_2().a(i().e(), R.id.container, authFragment, "Authenticate", false, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 3000);
        return view;
    }
}
