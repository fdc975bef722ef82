/*
 * Drives the main menu activity through Robolectric: each test prepares the host, starts the menu,
 * then checks the dialogs it shows, the buttons it wires, the settings it applies on resume, the
 * sounds it plays and the screens it opens. Dialogs are read back from ShadowDialog's record of
 * shown dialogs and answered by title with press, which settles the host so the click's follow-up
 * work has run before the next assertion. Stored preferences survive between menus started within
 * one test, which is how the once-only start dialogs are checked across several starts.
 */
package org.android.PeruLink_Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() {
		// Runs before every test; each test then builds the start state it needs, such as seen or
		// Host.online(false), before it starts a menu.
		Host.up();
	}

	/** Marks the licence accepted and every start dialog seen, as after earlier starts. */
	private static void seen() {
		// With all of these keys true the menu starts without the licence, welcome, update or rate
		// dialogs, as the single dialog in the no-network test shows.
		Host.context().getSharedPreferences("eula", Context.MODE_PRIVATE).edit().putBoolean("eula.accepted", true).commit();
		Host.context().getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("welcomeDialogShown", true)
				.putBoolean("update1Dialog_Shown", true).putBoolean("update2Dialog_Shown", true).putBoolean("update3Dialog_Shown", true)
				.putBoolean("rate1Dialog_Shown", true).commit();
	}

	/** The titles of the dialogs showing, oldest first. */
	private static List<String> dialogs() {
		// Only dialogs still showing are listed, so a dialog that was answered drops out even
		// though ShadowDialog still records it.
		List<String> titles = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Every shown dialog is cast to AlertDialog, so a dialog of any other kind would fail
			// here with a ClassCastException.
			if (dialog.isShowing()) titles.add(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
		}
		return titles;
	}

	private static void press(String title, int button) {
		// Clicks the button on each showing dialog whose title matches exactly; if no dialog
		// matches, nothing is clicked and the test goes on.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				((AlertDialog) dialog).getButton(button).performClick();
			}
		}
		// Settling runs the work the click posted, such as finishing the activity or showing the
		// next dialog, before the caller asserts.
		Host.settle();
	}

	@Test
	public void startsWithTheEulaAndShowsTwelveButtonsOnceAccepted() {
		android_PeruLink menu = Host.menu();
		assertTrue(dialogs().contains("License Agreement"));
		press("License Agreement", DialogInterface.BUTTON_POSITIVE);
		// All twelve menu buttons must be visible and carry a non-empty label once the licence is
		// accepted.
		int[] ids = { R.id.newspapers_button, R.id.magazines_button, R.id.radio_button, R.id.rss_button, R.id.marcaperu_button,
				R.id.map_button, R.id.settings_button, R.id.frontpage_button, R.id.soccer_button, R.id.currency_button,
				R.id.weather_button, R.id.exit_button };
		for (int id : ids) {
			assertTrue(menu.findViewById(id).isShown());
			assertTrue(((TextView) menu.findViewById(id)).getText().length() > 0);
		}
	}

	@Test
	public void firstStartDialogsShowOnceAndRefusingTheEulaCloses() {
		android_PeruLink first = Host.menu();
		// A first start shows the licence and then the welcome; refusing the licence finishes the
		// menu.
		assertEquals("[License Agreement, Welcome to Peru Link Lite!]", dialogs().toString());
		press("License Agreement", DialogInterface.BUTTON_NEGATIVE);
		assertTrue(first.isFinishing());

		// reset clears only the record of shown dialogs; the welcome flag stored by the first menu
		// remains, so the second start skips the welcome and offers the rate dialog instead.
		ShadowDialog.reset();
		android_PeruLink second = Host.menu();
		assertEquals("[License Agreement, Rate Peru Link Lite]", dialogs().toString());
		press("License Agreement", DialogInterface.BUTTON_POSITIVE);
		press("Rate Peru Link Lite", DialogInterface.BUTTON_POSITIVE);
		// Accepting the rate dialog opens the Lite app's market page.
		assertEquals("market://details?id=org.android.PeruLink_Lite", shadowOf(second).getNextStartedActivity().getDataString());

		ShadowDialog.reset();
		// By the third start the licence is accepted and the rate dialog seen, so no dialog shows.
		Host.menu();
		assertEquals("[]", dialogs().toString());
	}

	@Test
	public void updateDialogsShowWhereTheWelcomeWasSeenBefore() {
		// With only the welcome marked seen, the three update dialogs and the rate dialog follow
		// the licence; titles are compared exactly, trailing space included.
		Host.context().getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("welcomeDialogShown", true).commit();
		Host.menu();
		assertEquals("[License Agreement, Updates on this version , Please take a moment, Upgrades in this version:, Rate Peru Link Lite]", dialogs().toString());
	}

	@Test
	public void withoutNetworkButtonsToastAndTheNoConnectionDialogCloses() {
		seen();
		// Without a network only the no-connection dialog shows; a button then toasts and starts
		// no screen, and the dialog's positive button finishes the menu.
		Host.online(false);
		android_PeruLink menu = Host.menu();
		assertEquals("[No Connection Found!]", dialogs().toString());
		menu.findViewById(R.id.newspapers_button).performClick();
		assertEquals("There is no network connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		press("No Connection Found!", DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void onlyWifiMobileAndWimaxConnectionsCount() {
		seen();
		android_PeruLink menu = Host.menu();
		org.robolectric.shadows.ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE));
		// The assertions read the third argument of Host.network as the connected state:
		// disconnected wifi plus connected ethernet counts as no connection, connected WiMAX
		// counts, and connected mobile counts once WiMAX drops.
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, Host.network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, Host.network(ConnectivityManager.TYPE_ETHERNET, "ETHERNET", true));
		assertFalse(menu.isNetworkConnectionAvailable());
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIMAX, Host.network(ConnectivityManager.TYPE_WIMAX, "WiMAX", true));
		assertTrue(menu.isNetworkConnectionAvailable());
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIMAX, Host.network(ConnectivityManager.TYPE_WIMAX, "WiMAX", false));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, Host.network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true));
		assertTrue(menu.isNetworkConnectionAvailable());
	}

	@Test
	public void locationPanelShowsTheAddressOrWhyNot() {
		seen();
		// With the gps, network and passive providers all disabled there is no fix, so the panel
		// reads not available.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
			shadowOf((LocationManager) Host.context().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(provider, false);
		}
		assertEquals("Location: \nnot available", ((TextView) Host.menu().findViewById(R.id.info_view)).getText().toString());

		// The fix comes with a place of two address lines; the panel lists each line followed by a
		// newline, and the output names gps as the best provider.
		Host.locate(-12.1211, -77.0297, "Av. Larco 101", "Miraflores, Lima");
		android_PeruLink menu = Host.menu();
		assertEquals("Location: \nAv. Larco 101\nMiraflores, Lima\n", ((TextView) menu.findViewById(R.id.info_view)).getText().toString());
		String output = ((TextView) menu.findViewById(R.id.location_output)).getText().toString();
		assertTrue(output, output.contains("Best provider is: gps") && output.contains("Latitude: -12.1211") && output.contains("Longitude: -77.0297"));
		Location moved = new Location(LocationManager.GPS_PROVIDER);
		moved.setLatitude(-13.5319);
		moved.setLongitude(-71.9675);
		// A new fix from the location manager must reach the menu's listener; settling runs the
		// posted update before the output is read again.
		shadowOf((LocationManager) Host.context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
		Host.settle();
		output = ((TextView) menu.findViewById(R.id.location_output)).getText().toString();
		assertTrue(output, output.contains("Latitude: -13.5319") && output.contains("Longitude: -71.9675"));

		// With the address setting off, a newly started menu shows disabled instead of the
		// address.
		PreferenceManager.getDefaultSharedPreferences(Host.context()).edit().putBoolean("address", false).commit();
		assertEquals("Location: \ndisabled", ((TextView) Host.menu().findViewById(R.id.info_view)).getText().toString());
	}

	@Test
	public void backgroundAndTransparencyFromSettingsApplyOnResume() {
		seen();
		// Built with a controller rather than Host.menu so the same activity can be paused and
		// resumed.
		ActivityController<android_PeruLink> controller = Robolectric.buildActivity(android_PeruLink.class).setup();
		android_PeruLink menu = controller.get();
		assertEquals(R.drawable.background_flag, shadowOf(menu.findViewById(R.id.MainScreen).getBackground()).getCreatedFromResId());
		// Defaults: the flag background and fully opaque buttons, alpha 255.
		assertEquals(255, menu.findViewById(R.id.radio_button).getBackground().getAlpha());

		// Background 3 selects the Macchu Picchu drawable and transparency 50 yields alpha 128;
		// neither takes effect until the activity resumes.
		PreferenceManager.getDefaultSharedPreferences(menu).edit().putString("background", "3").putInt("transparencyLevel", 50).commit();
		controller.pause().resume();
		assertEquals(R.drawable.background_macchupicchu, shadowOf(menu.findViewById(R.id.MainScreen).getBackground()).getCreatedFromResId());
		assertEquals(128, menu.findViewById(R.id.welcome_linearlayout).getBackground().getAlpha());
		assertEquals(128, menu.findViewById(R.id.exit_button).getBackground().getAlpha());

		// A level passed straight to setAlphaForAllButtons is pinned too: 10 yields alpha 77,
		// checked here on the soccer button.
		menu.setAlphaForAllButtons(10);
		assertEquals(77, menu.findViewById(R.id.soccer_button).getBackground().getAlpha());
	}

	@Test
	public void buttonsPlayClickSoundsAndTheThemeFollowsTheScreen() {
		seen();
		android_PeruLink menu = Host.menu();
		menu.findViewById(R.id.rss_button).performClick();
		Host.settle();
		// The player field is private, so it is read by reflection; the STARTED state shows the
		// click sound played.
		MediaPlayer click = ReflectionHelpers.getField(menu, "myMediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(click).getState());
		// A click sound that cannot be played is left out, without failing the click's thread.
		final List<Throwable> failures = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Every uncaught failure on any thread during the click is collected instead of reaching
		// the test runner.
		Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
		try {
			// A provider that answers null leaves every sound unknown to the shadow player.
			ShadowMediaPlayer.setMediaInfoProvider(dataSource -> null);
			menu.findViewById(R.id.rss_button).performClick();
			Host.settle();
		} finally {
			// Restored in finally so the collecting handler does not outlive this block even if
			// the click throws.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals("[]", failures.toString());
		Host.up(); // the host knows every sound again

		// With music on, the static theme player follows the activity: playing after setup, paused
		// on pause, playing again on resume, and set to null once destroyed.
		PreferenceManager.getDefaultSharedPreferences(menu).edit().putBoolean("music", true).commit();
		ActivityController<android_PeruLink> controller = Robolectric.buildActivity(android_PeruLink.class).setup();
		assertTrue(MyThemeMusic.myThemeMusicPlayer.isPlaying());
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(MyThemeMusic.myThemeMusicPlayer).getState());
		controller.resume();
		assertTrue(MyThemeMusic.myThemeMusicPlayer.isPlaying());
		controller.pause().stop().destroy();
		assertNull(MyThemeMusic.myThemeMusicPlayer);
	}

	@Test
	public void rssMarcaPeruAndCurrencyButtons() {
		seen();
		android_PeruLink menu = Host.menu();
		// The RSS button only toasts; the Marca Peru button opens a YouTube watch link with
		// ACTION_VIEW.
		menu.findViewById(R.id.rss_button).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We are still working on the RSS feature!"));
		menu.findViewById(R.id.marcaperu_button).performClick();
		Intent video = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertTrue(video.getDataString().startsWith("http://www.youtube.com/watch?v="));

		menu.findViewById(R.id.currency_button).performClick();
		// The currency button offers the full version: the negative button just closes the dialog,
		// while the positive one opens the full app's market page, whose id lacks the _Lite
		// suffix.
		assertEquals("[Full version]", dialogs().toString());
		press("Full version", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[]", dialogs().toString());
		menu.findViewById(R.id.currency_button).performClick();
		press("Full version", DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=org.android.PeruLink", shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void exitAndBackAskBeforeLeaving() {
		seen();
		android_PeruLink menu = Host.menu();
		// Back and the exit button ask the same question: declining toasts and keeps the menu,
		// accepting thanks the user and finishes it.
		menu.onBackPressed();
		press("Are you leaving us?", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("ohh ok good!", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.exit_button).performClick();
		press("Are you leaving us?", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Thanks for your time!", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void screensShowTheirCustomTitleAndTrackTheirPages() {
		seen();
		// Host.open is given the newspapers button and the screen class it expects; the custom
		// title bar carries the app name, the screen name and its small icon, and the tracker's
		// recorded hits include this screen's page view.
		NewspaperList screen = Host.open(R.id.newspapers_button, NewspaperList.class);
		assertEquals("Peru Link Lite", ((TextView) screen.findViewById(R.id.activity_title)).getText().toString());
		assertEquals("Newspaper List", ((TextView) screen.findViewById(R.id.subactivity_title)).getText().toString());
		assertEquals(R.drawable.small_newspapers, shadowOf(((ImageView) screen.findViewById(R.id.icon_title)).getDrawable()).getCreatedFromResId());
		assertTrue(GoogleAnalyticsTracker.getInstance().hits.contains("pageview /NewspaperListScreen"));
	}
}
