package org.android.PeruLink_Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() {
		Host.up();
	}

	@Test
	public void startsWithTheEulaAndShowsTwelveButtonsOnceAccepted() {
		android_PeruLink menu = Robolectric.buildActivity(android_PeruLink.class).setup().get();
		Host.settle();
		AlertDialog eula = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (shadowOf((AlertDialog) dialog).getTitle().toString().equals("License Agreement")) eula = (AlertDialog) dialog;
		}
		assertTrue(eula.isShowing());
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		int[] ids = { R.id.newspapers_button, R.id.magazines_button, R.id.radio_button, R.id.rss_button, R.id.marcaperu_button,
				R.id.map_button, R.id.settings_button, R.id.frontpage_button, R.id.soccer_button, R.id.currency_button,
				R.id.weather_button, R.id.exit_button };
		for (int id : ids) {
			Button button = (Button) menu.findViewById(id);
			assertEquals(View.VISIBLE, button.getVisibility());
			assertTrue(button.getText().length() > 0);
		}
	}
}
