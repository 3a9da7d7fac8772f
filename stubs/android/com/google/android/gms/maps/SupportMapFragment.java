// Stand-in for the Google Maps class SupportMapFragment (Maps can't be had here): a plain view and one GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFE5E3DF);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch ending in ACTION_UP counts as a click here, even after a drag, whereas
                // the Maps view pans on drags.
                if (event.getAction() == MotionEvent.ACTION_UP && map.clickListener != null) {
                    map.clickListener.onMapClick(pointAt(v, event.getX(), event.getY()));
                }
                return true;
            }
        });
        return view;
    }

    // The camera target is at the view's centre; one pixel is 360 / (256 * 2^zoom) degrees.
    private LatLng pointAt(View v, float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        double degPerPx = 360.0 / (256.0 * Math.pow(2, camera.zoom));
        // Latitude is linear in pixels here, unlike the Maps Mercator projection, so points away
        // from the equator differ from those on the real map.
        return new LatLng(camera.target.latitude - (y - v.getHeight() / 2.0) * degPerPx,
                camera.target.longitude + (x - v.getWidth() / 2.0) * degPerPx);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        postPending();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        postPending();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (getView() != null) {
            postPending();
        }
    }

    private void postPending() {
        for (final OnMapReadyCallback callback : pending) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapReady(map);
                }
            });
        }
        pending.clear();
    }
}
