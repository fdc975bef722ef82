// Stand-in for the Google Maps v1 add-on class com.google.android.maps.MapController.
// A plain stand-in: moves the center and changes the zoom of its MapView (no animation).
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
		mapView.invalidate();
	}

	public int setZoom(int zoomLevel) {
		mapView.setZoom(zoomLevel);
		mapView.invalidate();
		return mapView.getZoomLevel();
	}

	public boolean zoomIn() {
		return changeZoom(1);
	}

	public boolean zoomOut() {
		return changeZoom(-1);
	}

	private boolean changeZoom(int step) {
		int before = mapView.getZoomLevel();
		setZoom(before + step);
		return mapView.getZoomLevel() != before;
	}
}
