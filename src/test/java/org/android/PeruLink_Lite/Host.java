package org.android.PeruLink_Lite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

import web.WebStandIn;

/**
 * What the app's host provides around it, for the tests and the start: the stand-ins it talks to
 * (the web stand-in and GreenMail for SMTP), the device's position and account, and waiting for
 * the app's background work.
 */
public class Host {

	public static GreenMail mail;

	/**
	 * Starts the stand-ins once per test JVM; gives each test a device that is online, whose
	 * Geocoder knows no place yet, and whose MediaPlayer knows every sound.
	 */
	public static synchronized void up() {
		HostShadows.GeocoderShadow.places.clear();
		WebStandIn.start();
		if (mail == null) {
			mail = new GreenMail(new ServerSetup(Integer.getInteger("mail.smtp.port"), System.getProperty("mail.smtp.host"), ServerSetup.PROTOCOL_SMTP))
					.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
			mail.start();
		}
		online(true);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo();
			}
		});
	}

	/** Gives the device a Wi-Fi network, connected or not, beside a mobile one that is off. */
	public static void online(boolean connected) {
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", connected);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
		connectivity.setActiveNetworkInfo(connected ? wifi : null);
	}

	static NetworkInfo network(int type, String typeName, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, connected, connected);
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}

	/** Gives the device a GPS fix, and the Geocoder a place with these address lines there. */
	public static void locate(double lat, double lon, String... addressLines) {
		LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(1L);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.getDefault());
		for (int i = 0; i < addressLines.length; i++) {
			address.setAddressLine(i, addressLines[i]);
		}
		address.setLatitude(lat);
		address.setLongitude(lon);
		HostShadows.GeocoderShadow.places.add(address);
	}

	/** Adds a Google account, whose name the app takes as the user's e-mail address. */
	public static void account(String email) {
		shadowOf(AccountManager.get(context())).addAccount(new Account(email, "com.google"));
	}

	/** Starts the main menu, as the launcher does, and waits for its start-up work. */
	public static android_PeruLink menu() {
		android_PeruLink menu = Robolectric.buildActivity(android_PeruLink.class).setup().get();
		settle();
		return menu;
	}

	/** Starts the main menu and taps one of its buttons; returns the screen it opens, once opened. */
	public static <T extends Activity> T open(int button, Class<T> type) {
		android_PeruLink menu = menu();
		menu.findViewById(button).performClick();
		settle();
		return next(menu, type);
	}

	/** Builds the activity that the given one started, with the intent it started it with. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Waits until the app's own threads and AsyncTasks have finished and the main looper has run
	 * everything they posted.
	 */
	public static void settle() {
		for (int quiet = 0, round = 0; quiet < 3 && round < 1000; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (busy()) {
				quiet = 0;
			} else {
				quiet++;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static boolean busy() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!thread.isAlive()) continue;
			if (thread.getName().startsWith("Thread-")) return true;
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getMethodName().equals("doInBackground")) return true;
			}
		}
		return !shadowOf(Looper.getMainLooper()).isIdle();
	}
}
