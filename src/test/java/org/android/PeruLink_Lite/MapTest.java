/*
 * Exercises the map screen opened from the main menu: its start centre and zoom, the address
 * search, the view toggles and zoom buttons, the Lima shortcut with its pushpin overlay, and
 * touches that report an address or a tap point by toast. Each test prepares the host first, and
 * open supplies two geocoded places before the screen starts, so centres can be compared with
 * fixed points.
 */
package org.android.PeruLink_Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/**
	 * GeoPoints are in microdegrees: -12121100 is -12.1211, the latitude given for Miraflores, so
	 * map centres compare exactly with the fixes.
	 */
	private static final GeoPoint MIRAFLORES = new GeoPoint(-12121100, -77029700);
	private static final GeoPoint BARRANCO = new GeoPoint(-12149000, -77021000);
	private static final GeoPoint LIMA = new GeoPoint(-12000000, -77000000);

	private MyMapActivity screen;
	private MapView map;

	@Before
	public void setUp() {
		Host.up();
	}

	/** Opens the map from the main menu's Map button, with the device's fix in Miraflores. */
	private void open() {
		// Barranco is given first and Miraflores last; the map opens on Miraflores, and Barranco
		// stays a place that the address search and the touch lookup can find.
		Host.locate(-12.149, -77.021, "Av. Grau 300", "Barranco, Lima");
		Host.locate(-12.1211, -77.0297, "Av. Larco 101", "Miraflores, Lima");
		screen = Host.open(R.id.map_button, MyMapActivity.class);
		map = (MapView) screen.findViewById(R.id.mapView);
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	@Test
	public void opensOnTheFixAndGoesToTheAddressFound() {
		open();
		assertEquals("Map", ((TextView) screen.findViewById(R.id.subactivity_title)).getText().toString());
		assertEquals(MIRAFLORES, map.getMapCenter());
		assertEquals(12, map.getZoomLevel());
		assertEquals(1, map.getOverlays().size());

		((EditText) screen.findViewById(R.id.address_field)).setText("barranco");
		click(R.id.goaddress_button);
		assertEquals(BARRANCO, map.getMapCenter());
		assertEquals("The location given was found!", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.address_field)).setText("Arequipa");
		click(R.id.goaddress_button);
		assertEquals(BARRANCO, map.getMapCenter());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The location given was NOT found!"));
	}

	@Test
	public void satelliteAndTrafficToggleAndTheButtonsZoom() {
		open();
		click(R.id.satelliteview_button);
		click(R.id.toggletraffic_button);
		assertTrue(map.isSatellite() && map.isTraffic());
		click(R.id.satelliteview_button);
		click(R.id.toggletraffic_button);
		assertFalse(map.isSatellite() || map.isTraffic());
		// Zoom starts at 12: two steps in and one step out leave 13.
		click(R.id.zoomin_button);
		click(R.id.zoomin_button);
		click(R.id.zoomout_button);
		assertEquals(13, map.getZoomLevel());
	}

	@Test
	public void clearThenLimaLeavesOnePushpinAndWhereAmIComesBack() {
		open();
		// Clearing removes the fix's overlay; going to Lima resets the zoom from 13 back to 12 and
		// adds exactly one overlay.
		click(R.id.clearmap_button);
		assertEquals(0, map.getOverlays().size());
		click(R.id.zoomin_button);
		click(R.id.gotolima_button);
		assertEquals(LIMA, map.getMapCenter());
		assertEquals(12, map.getZoomLevel());
		assertEquals(1, map.getOverlays().size());
		Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
		map.draw(canvas);
		// The pushpin is expected 50 pixels above Lima's projected point, at the position the
		// canvas description records for the drawable.
		Point pin = map.getProjection().toPixels(LIMA, null);
		assertTrue(shadowOf(canvas).getDescription().contains("drawable/pushpin_1 at (" + pin.x + "," + (pin.y - 50) + ")"));
		click(R.id.whereami_button);
		assertEquals(MIRAFLORES, map.getMapCenter());
	}

	@Test
	public void theMapTakesATouchAndShowsTheAddressWhereTheFingerLifts() {
		open();
		int[] at = new int[2];
		map.getLocationInWindow(at);
		Point lift = map.getProjection().toPixels(BARRANCO, null);
		// The press lands on the map centre and the lift on Barranco's pixel, both offset by the
		// map's window position; the toast lists Barranco's two address lines, each ending in a
		// newline.
		touch(MotionEvent.ACTION_DOWN, at[0] + map.getWidth() / 2, at[1] + map.getHeight() / 2);
		touch(MotionEvent.ACTION_UP, at[0] + lift.x, at[1] + lift.y);
		assertEquals("Av. Grau 300\nBarranco, Lima\n", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.activity_title).getLocationInWindow(at);
		// A touch outside the map, on the title, is reported in float window coordinates, hence
		// the .0 after each number.
		touch(MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1);
		assertEquals("Tap at: (" + (at[0] + 1) + ".0," + (at[1] + 1) + ".0)", ShadowToast.getTextOfLatestToast());
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant; the final 0 is the meta state.
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void offlineItClosesAndWithoutAFixItOpensOnLima() {
		Host.online(false);
		assertTrue(Robolectric.buildActivity(MyMapActivity.class).setup().get().isFinishing());
		assertEquals("No provider found, we need to close map view!", ShadowToast.getTextOfLatestToast());
		Host.online(true);
		screen = Robolectric.buildActivity(MyMapActivity.class).setup().get();
		map = (MapView) screen.findViewById(R.id.mapView);
		assertEquals(LIMA, map.getMapCenter());
		assertEquals(1, map.getOverlays().size());
		click(R.id.whereami_button);
		assertEquals(LIMA, map.getMapCenter());
		assertEquals("Your provided does not respond with your position!", ShadowToast.getTextOfLatestToast());
	}
}
