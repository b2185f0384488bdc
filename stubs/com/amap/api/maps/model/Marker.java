// Stand-in for AMap map SDK com.amap.api.maps.model.Marker (a marker kept in memory by the stand-in AMap).
package com.amap.api.maps.model;

public final class Marker {
    private static int count;

    private final String id;
    private final MarkerOptions options;
    private Object object;
    private boolean infoWindowShown;
    private boolean removed;

    public Marker(MarkerOptions options) {
        this.id = "Marker" + (++count);
        this.options = options;
    }

    public String getId() { return id; }
    public MarkerOptions getOptions() { return options; }
    public LatLng getPosition() { return options.getPosition(); }
    public void setPosition(LatLng position) { options.position(position); }
    public String getTitle() { return options.getTitle(); }
    public String getSnippet() { return options.getSnippet(); }
    public void setIcon(BitmapDescriptor icon) { options.icon(icon); }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    /**
     * Only a flag: no window is built and no InfoWindowAdapter is asked, unlike the SDK, which
     * draws the window on the map.
     */
    public void showInfoWindow() { infoWindowShown = true; }
    public void hideInfoWindow() { infoWindowShown = false; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public void remove() { removed = true; infoWindowShown = false; }
    public boolean isRemoved() { return removed; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
