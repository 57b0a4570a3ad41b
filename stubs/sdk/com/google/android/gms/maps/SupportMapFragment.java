/*
 * Stand-in for Google Maps' SupportMapFragment (Play services maps, which only the device's Play
 * services app runs): a fragment whose view is a plain FrameLayout run by a GoogleMap (see
 * GoogleMap for what it shows). Once the view exists the map is handed to the getMapAsync
 * callbacks, each posted to the main Looper: callbacks registered earlier wait for the view, later
 * ones are posted at once. The map's loaded callback follows the ready callbacks.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waitingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout mapView = new FrameLayout(inflater.getContext());
        map = new GoogleMap(mapView);
        return mapView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : waitingCallbacks) {
            postMapReady(callback);
        }
        waitingCallbacks.clear();
        map.postLoaded();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waitingCallbacks.add(callback);
        } else {
            postMapReady(callback);
        }
    }

    private void postMapReady(final OnMapReadyCallback callback) {
        final GoogleMap readyMap = map;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(readyMap);
            }
        });
    }
}
