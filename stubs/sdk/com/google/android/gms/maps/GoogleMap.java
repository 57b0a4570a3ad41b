/*
 * Stand-in for Google Maps' GoogleMap (Play services maps, which only the device's Play services
 * app runs): keeps the markers, circles, camera, UI settings and listeners, and shows them plainly
 * in the SupportMapFragment's FrameLayout. It is not a renderer:
 * - each visible marker is a child ImageView with the marker's icon and the marker's title as its
 *   content description; clicking it is a marker click, and when no OnMarkerClickListener takes
 *   the click (none set, or it returns false) the marker's info window opens;
 * - the info window is a child view from the InfoWindowAdapter (getInfoWindow, else
 *   getInfoContents, else a TextView of title and snippet); clicking it is an info-window click;
 * - clicking the map view itself closes the info window and is a map click at the camera target
 *   (none while the app has made the map view unclickable).
 * A camera move takes effect at once; the camera-idle listener is then posted to the main Looper.
 * The loaded callback is posted once the map is ready, or at once when set after that.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        /** True when the click is consumed; false lets the map open the info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** Pixels of one map tile; the whole world is this wide at zoom 0. */
    private static final int TILE_SIZE = 256;
    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    private final FrameLayout mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private int nextMarkerId;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private boolean myLocationEnabled;
    private boolean loaded;

    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraIdleListener cameraIdleListener;
    private OnMapLoadedCallback mapLoadedCallback;

    private Marker infoWindowMarker;
    private View infoWindowView;

    GoogleMap(FrameLayout mapView) {
        this.mapView = mapView;
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!view.isClickable()) {
                    return;
                }
                hideInfoWindow();
                if (mapClickListener != null) {
                    mapClickListener.onMapClick(cameraPosition.target);
                }
            }
        });
    }

    /** Marks the map loaded, on the main Looper, and tells the loaded callback if one is set. */
    void postLoaded() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (mapLoadedCallback != null) {
                    mapLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (loaded && callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public Marker addMarker(MarkerOptions options) {
        final ImageView markerView = new ImageView(mapView.getContext());
        final Marker[] added = new Marker[1];
        Marker marker = new Marker("m" + nextMarkerId++, options, markerView, new Runnable() {
            @Override
            public void run() {
                markers.remove(added[0]);
                mapView.removeView(markerView);
                if (infoWindowMarker == added[0]) {
                    hideInfoWindow();
                }
            }
        });
        added[0] = marker;
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Marker clicked = added[0];
                if (markerClickListener == null || !markerClickListener.onMarkerClick(clicked)) {
                    showInfoWindow(clicked);
                }
            }
        });
        mapView.addView(markerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        final Circle[] added = new Circle[1];
        added[0] = new Circle(options, new Runnable() {
            @Override
            public void run() {
                circles.remove(added[0]);
            }
        });
        circles.add(added[0]);
        return added[0];
    }

    /** Removes every marker, circle and the info window; the camera stays. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        for (Circle circle : new ArrayList<>(circles)) {
            circle.remove();
        }
        hideInfoWindow();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = resolve(update);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    /** There is no animation: the camera moves as in moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private CameraPosition resolve(CameraUpdate update) {
        if (update.bounds == null) {
            return new CameraPosition(update.target, clampZoom(update.zoom));
        }
        LatLngBounds bounds = update.bounds;
        // The view's size in pixels less the padding, but never below a quarter of the view.
        int width = mapView.getWidth() > 0 ? mapView.getWidth() : TILE_SIZE;
        int height = mapView.getHeight() > 0 ? mapView.getHeight() : TILE_SIZE;
        double usableWidth = Math.max(width - 2.0 * update.padding, width / 4.0);
        double usableHeight = Math.max(height - 2.0 * update.padding, height / 4.0);
        // Spans as fractions of the world's width (longitude) and Mercator height (latitude).
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double lngFraction = lngSpan / 360;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude))
                / (2 * Math.PI);
        double zoomX = lngFraction > 0 ? log2(usableWidth / (TILE_SIZE * lngFraction)) : MAX_ZOOM;
        double zoomY = latFraction > 0 ? log2(usableHeight / (TILE_SIZE * latFraction)) : MAX_ZOOM;
        return new CameraPosition(bounds.getCenter(), clampZoom((float) Math.min(zoomX, zoomY)));
    }

    private static double mercatorY(double latitude) {
        double clamped = Math.max(-85, Math.min(85, latitude));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null) {
            TextView text = new TextView(mapView.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle()
                    : marker.getTitle() + "\n" + marker.getSnippet());
            view = text;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        mapView.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoWindowMarker = marker;
        infoWindowView = view;
    }

    private void hideInfoWindow() {
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
        }
        infoWindowMarker = null;
        infoWindowView = null;
    }
}
