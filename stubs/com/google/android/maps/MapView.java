// Stand-in for the Google Maps v1 add-on class com.google.android.maps.MapView.
// A plain stand-in: keeps center, zoom, mode flags and overlays; draws and feeds touches to overlays.
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;
	// Web Mercator stops at this latitude, where the world map is square.
	private static final double MAX_LATITUDE = 85.05112878;

	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = MIN_ZOOM;
	private boolean satellite;
	private boolean traffic;
	private boolean streetView;
	private boolean builtInZoomControls;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new MercatorProjection();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setTraffic(boolean on) {
		traffic = on;
		invalidate();
	}

	public boolean isTraffic() {
		return traffic;
	}

	public void setStreetView(boolean on) {
		streetView = on;
		invalidate();
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public Projection getProjection() {
		return projection;
	}

	void setCenter(GeoPoint point) {
		center = point;
	}

	void setZoom(int level) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long when = getDrawingTime();
		// A copy, so an overlay may change the list while it is drawn.
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			o.draw(canvas, this, true, when);
			o.draw(canvas, this, false, when);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> copy = new ArrayList<Overlay>(overlays);
		for (int i = copy.size() - 1; i >= 0; i--) {
			if (copy.get(i).onTouchEvent(event, this))
				break;
		}
		// The map takes the whole gesture, as a map that pans would.
		return true;
	}

	// Size of the whole world in pixels at the current zoom.
	private double worldSize() {
		return 256.0 * Math.pow(2, zoomLevel);
	}

	// World pixel x (0..worldSize) of a longitude.
	private double worldX(int longitudeE6) {
		return (longitudeE6 / 1E6 + 180.0) / 360.0 * worldSize();
	}

	// World pixel y (0 at the top) of a latitude.
	private double worldY(int latitudeE6) {
		double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitudeE6 / 1E6));
		double s = Math.sin(Math.toRadians(lat));
		double m = 0.5 * Math.log((1 + s) / (1 - s));
		return (0.5 - m / (2 * Math.PI)) * worldSize();
	}

	private class MercatorProjection implements Projection {

		public Point toPixels(GeoPoint in, Point out) {
			if (out == null)
				out = new Point();
			double x = worldX(in.getLongitudeE6()) - worldX(center.getLongitudeE6()) + getWidth() / 2.0;
			double y = worldY(in.getLatitudeE6()) - worldY(center.getLatitudeE6()) + getHeight() / 2.0;
			out.x = (int) Math.round(x);
			out.y = (int) Math.round(y);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double size = worldSize();
			double wx = x - getWidth() / 2.0 + worldX(center.getLongitudeE6());
			double wy = y - getHeight() / 2.0 + worldY(center.getLatitudeE6());
			double lon = wx / size * 360.0 - 180.0;
			double m = (0.5 - wy / size) * 2 * Math.PI;
			double lat = Math.toDegrees(Math.atan(Math.sinh(m)));
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
		}
	}
}
