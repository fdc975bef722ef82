package org.android.PeruLink_Lite;

import static org.android.PeruLink_Lite.NewspapersTest.routeBack;
import static org.android.PeruLink_Lite.NewspapersTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import web.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

	@Before
	public void setUp() {
		Host.up();
	}

	@Test
	public void aPermittedStationPlaysItsUrlFromTheServedList() {
		android_PeruLink menu = Host.menu();
		assertEquals("version 1.1.0", menu.getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE).getString("currentRTextFileVersion", null));
		menu.findViewById(R.id.radio_button).performClick();
		RadioList list = Host.next(menu, RadioList.class);
		// The served list yields 42 rows in the station list.
		assertEquals(42, ((ListView) list.findViewById(R.id.list)).getCount());
		tap(list, "Radio Felicidad");
		RadioActivity radio = Host.next(list, RadioActivity.class);
		WebView web = (WebView) radio.findViewById(R.id.web_view);
		assertEquals("http://www.radiofelicidad.pe/envivo/", shadowOf(web).getLastLoadedUrl());
		// The URL field shows the station name, not the loaded address.
		assertEquals("Radio Felicidad", ((EditText) radio.findViewById(R.id.url_field)).getText().toString());
		radio.findViewById(R.id.reload_button).performClick();
		// One click on reload is one reload on the WebView shadow.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// Left and come back to before the page has loaded, the screen still closes its loading dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Stop then restart, as leaving and returning would, before the page-finished callback
		// arrives.
		radio.onStop();
		radio.onRestart();
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.radiofelicidad.pe/envivo/");
		assertFalse(loading.isShowing());
		radio.onBackPressed();
		// Back alone does not close the radio screen.
		assertFalse(radio.isFinishing());
		// routeBack comes from NewspapersTest and is reused here with a second station name.
		routeBack(radio, list, "Okey Radio");
	}

	@Test
	public void withTheStandInDownTheBundledListServes() {
		WebStandIn.stop();
		try {
			android_PeruLink menu = Host.menu();
			assertEquals("version 1.0.1", menu.getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE).getString("currentRTextFileVersion", null));
			menu.findViewById(R.id.radio_button).performClick();
			RadioList list = Host.next(menu, RadioList.class);
			tap(list, "Radio del Sur");
			RadioActivity radio = Host.next(list, RadioActivity.class);
			assertEquals("http://www.radiodelsur.pe/envivo/", shadowOf((WebView) radio.findViewById(R.id.web_view)).getLastLoadedUrl());
		} finally {
			WebStandIn.start();
		}
	}

	@Test
	public void theVersionLineTheNameToUrlMappingAndTheLock() throws Exception {
		android_PeruLink menu = Host.menu();
		File file = File.createTempFile("radios", ".txt");
		file.deleteOnExit();
		List<String> urls = new ArrayList<String>();
		Files.write(file.toPath(), "version 1.0.0\nhttp://a.example/\n".getBytes("UTF-8"));
		// A file whose version line is "version 1.0.0" is refused: the call returns false and adds
		// nothing to urls.
		assertFalse(menu.downloadUrlArray(file.toURI().toString(), true, urls));
		assertEquals(0, urls.size());
		Files.write(file.toPath(), "version 2\n http://a.example/ \n".getBytes("UTF-8"));
		// With "version 2" the file is taken, and the URL line surrounded by spaces is stored
		// trimmed.
		assertTrue(menu.downloadUrlArray(file.toURI().toString(), true, urls));
		assertEquals("[http://a.example/]", urls.toString());
		// A path that does not exist makes the call return false.
		assertFalse(menu.downloadUrlArray("resources/urls/none.txt", false, urls));

		menu.findViewById(R.id.radio_button).performClick();
		// The URL array the menu hands to the list is reused unchanged to build a RadioActivity
		// directly, without tapping through the list.
		Intent listIntent = shadowOf(menu).getNextStartedActivity();
		String[] handedOn = listIntent.getStringArrayExtra("the_radio_urls");
		RadioActivity radio = Robolectric.buildActivity(RadioActivity.class,
				new Intent(Host.context(), RadioActivity.class).putExtra("theRadioName", "Studio 92").putExtra("the_radio_urls", handedOn)).setup().get();
		Host.settle();
		assertEquals("http://www.studio92.com/envivo/", shadowOf((WebView) radio.findViewById(R.id.web_view)).getLastLoadedUrl());
		Set<String> distinct = new HashSet<String>();
		for (String name : radio.getResources().getStringArray(R.array.radios_musicales_names)) {
			distinct.add(radio.determineRadioUrl(name));
		}
		// Every one of the 42 names in radios_musicales_names maps to its own URL, and none falls
		// back to "url not found".
		assertEquals(42, distinct.size());
		assertFalse(distinct.contains("url not found"));
		assertEquals("http://www.radiocomas.pe/envivo/", radio.determineRadioUrl("Radio Comas"));
		assertEquals("http://www.radiofama.pe/envivo/", radio.determineRadioUrl("Radio Fama"));

		// The list is built from the same intent the menu started, so it sees the same URL array.
		RadioList list = Robolectric.buildActivity(RadioList.class, listIntent).setup().get();
		tap(list, "Ritmo Romántica");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(list.getString(R.string.download_title), shadowOf(dialog).getTitle().toString());
		// A locked station only shows the download dialog and starts no activity.
		assertNull(shadowOf(list).getNextStartedActivity());
		// The lower-case "radio comas" is not permitted, while "Radio Felicidad" is.
		assertFalse(list.checkIfRadioIsPermitted("radio comas"));
		assertTrue(list.checkIfRadioIsPermitted("Radio Felicidad"));
	}
}
