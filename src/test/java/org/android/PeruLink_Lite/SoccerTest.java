/*
 * Tests the soccer feature in one test: the menu's soccer button opens the tab host on its Fixture
 * tab, with the tabs at index 0 and 2 disabled. The Fixture activity loads the bundled fixtures
 * page from the assets and shows a progress dialog. That dialog must close when the page finishes,
 * even after the activity was stopped and restarted. The test also checks the update toast and
 * that the asset page holds a table.
 */
package org.android.PeruLink_Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoccerTest {

	@Before
	public void setUp() {
		Host.up();
	}

	@Test
	public void menuOpensTheFixtureTabWithTheBundledFixturesPage() throws Exception {
		SoccerTabActivity tabs = Host.open(R.id.soccer_button, SoccerTabActivity.class);
		assertEquals("Soccer", ((TextView) tabs.findViewById(R.id.subactivity_title)).getText().toString());
		TabHost host = tabs.getTabHost();
		assertEquals("Fixture", host.getCurrentTabTag());
		// The tabs on either side of Fixture are disabled, so only Fixture can be chosen.
		assertFalse(host.getTabWidget().getChildTabViewAt(0).isEnabled());
		assertFalse(host.getTabWidget().getChildTabViewAt(2).isEnabled());

		SoccerActivity fixture = (SoccerActivity) tabs.getLocalActivityManager().getActivity("Fixture");
		WebView web = (WebView) fixture.findViewById(R.id.web_view);
		assertEquals("file:///android_asset/html/soccer_fixtures.html", shadowOf(web).getLastLoadedUrl());
		// While the page loads, the latest dialog is a ProgressDialog that is showing.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		// Left and come back to before the page has loaded, the tab still closes its loading dialog.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		fixture.onStop();
		fixture.onRestart();
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/html/soccer_fixtures.html");
		assertFalse(loading.isShowing());
		assertEquals("Updating soccer information...", ShadowToast.getTextOfLatestToast());
		// Reads the asset directly; try-with-resources closes the stream even when the assertion
		// fails.
		try (InputStream page = fixture.getAssets().open("html/soccer_fixtures.html")) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<table>"));
		}
	}
}
