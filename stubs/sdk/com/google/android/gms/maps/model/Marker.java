/*
 * Stand-in for Google Maps' Marker (Play services maps, which only the device's Play services app
 * runs): a marker the GoogleMap added. It keeps its options and tag and shows itself as the map's
 * child ImageView given to it (its icon, its title as content description, gone while invisible).
 */
package com.google.android.gms.maps.model;

import android.view.View;
import android.widget.ImageView;

public final class Marker {

    private final String id;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final ImageView view;
    private final Runnable onRemove;
    private boolean visible;
    private boolean removed;
    private Object tag;

    /** Made by GoogleMap.addMarker; onRemove takes the marker off the map. */
    public Marker(String id, MarkerOptions options, ImageView view, Runnable onRemove) {
        this.id = id;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.view = view;
        this.onRemove = onRemove;
        view.setContentDescription(title);
        setIcon(options.icon);
        setVisible(options.visible);
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setIcon(BitmapDescriptor icon) {
        view.setImageBitmap(icon == null ? null : icon.getBitmap());
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            onRemove.run();
        }
    }
}
