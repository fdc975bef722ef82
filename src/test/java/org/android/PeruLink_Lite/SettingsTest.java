/*
 * Tests the settings screen and the screens it opens. setUp gives the device a position with
 * address lines in Lima and a signed-in account. openSettings reaches Settings from the main menu
 * and stores the menu's controller in a field. The first test later resumes that controller to
 * check that address, background and transparency changes show on the menu. The other tests cover
 * the preference getters' defaults, the contact form sending mail to Host.mail or refusing to, and
 * the About screen's invitation, which goes through a chooser or falls back to a toast when no
 * email app exists.
 */
package org.android.PeruLink_Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import jakarta.mail.internet.MimeMessage;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Set by openSettings and kept so a test can restart and resume the very menu it left, which
	 * then shows the changed settings.
	 */
	private ActivityController<android_PeruLink> menu;

	@Before
	public void setUp() {
		Host.up();
		Host.locate(-12.1211, -77.0297, "Av. Larco 101", "Miraflores, Lima", "Peru");
		Host.account("visitor@example.com");
	}

	/** Opens the main menu and taps its Settings button. */
	private SettingsActivity openSettings() {
		menu = Robolectric.buildActivity(android_PeruLink.class).setup();
		Host.settle();
		menu.get().findViewById(R.id.settings_button).performClick();
		// The menu is paused and stopped as leaving it would do, so the later restart().resume()
		// follows a valid lifecycle order.
		menu.pause().stop();
		// Settings is built from the intent the menu's click started, so it gets the same extras.
		return Robolectric.buildActivity(SettingsActivity.class, shadowOf(menu.get()).getNextStartedActivity()).setup().get();
	}

	/** Taps the preference row with this key, as the settings list does. */
	private static void tap(SettingsActivity settings, String key) {
		// Finds the first row that is a Preference with this key and clicks it; any other row,
		// such as a category header, is skipped.
		ListView list = settings.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Preference && key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
				// No row view is passed; the list's item click listener receives only the position
				// and id.
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
				Host.settle();
				return;
			}
		}
		// A key with no matching row fails the test with the key as its message.
		throw new AssertionError(key);
	}

	/**
	 * Depth-first search that returns the first SeekBar among a view's descendants, trying
	 * children before the view itself, or null when there is none.
	 */
	private static SeekBar seekBar(View view) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SeekBar found = seekBar(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return view instanceof SeekBar ? (SeekBar) view : null;
	}

	@Test
	public void settingsChangeWhatTheMainMenuShows() {
		SettingsActivity settings = openSettings();
		assertEquals("Settings", ((TextView) settings.findViewById(R.id.subactivity_title)).getText().toString());
		// The address preference defaults to true, as the getters test shows, so one tap turns it
		// off and the menu later reads "disabled".
		tap(settings, "address");
		tap(settings, "background");
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
		// One key step on the transparency bar: 100 to 95, which the main menu makes 242 of 255.
		seekBar(settings.getListView()).onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		Host.settle();
		// Settings must be closed and the menu restarted and resumed before it shows the stored
		// changes.
		settings.finish();
		menu.restart().resume();
		Host.settle();
		android_PeruLink main = menu.get();
		assertEquals("Location: \ndisabled", ((TextView) main.findViewById(R.id.info_view)).getText().toString());
		// Row 3 of the background dialog is expected to give the Machu Picchu drawable on the main
		// screen.
		assertEquals(R.drawable.background_macchupicchu, shadowOf(main.findViewById(R.id.MainScreen).getBackground()).getCreatedFromResId());
		// 95 percent of 255 is 242.25, whose whole part is the alpha checked here.
		assertEquals(242, main.findViewById(R.id.welcome_linearlayout).getBackground().getAlpha());
	}

	/**
	 * The getters' defaults hold before the settings screen opens and after it has stored the
	 * xml's own defaults, under the getters' keys and types.
	 */
	@Test
	public void gettersDefaultAsTheSettingsScreen() {
		// Round 0 reads the getters before any settings screen exists; round 1 reads them after
		// one SettingsActivity has been set up and has stored the xml defaults; both rounds must
		// give the same values.
		for (int round = 0; round < 2; round++) {
			assertTrue(SettingsActivity.getAddressPreference(Host.context()));
			assertEquals("0", SettingsActivity.getBackgroundPreference(Host.context()));
			assertEquals(100, SettingsActivity.getAlphaPreference(Host.context()));
			assertEquals("0", SettingsActivity.getNewspaperFormatPreference(Host.context()));
			assertFalse(SettingsActivity.getMusicPreference(Host.context()));
			assertTrue(SettingsActivity.getSoundsEffectsPreference(Host.context()));
			if (round == 0) Robolectric.buildActivity(SettingsActivity.class).setup();
		}
		// After that, the default preferences hold exactly these six keys, so the xml stores
		// nothing under any other key.
		assertEquals(new HashSet<String>(Arrays.asList("address", "background", "transparencyLevel", "newspaperSiteFormat", "music", "sound effects")),
				PreferenceManager.getDefaultSharedPreferences(Host.context()).getAll().keySet());
	}

	@Test
	public void contactMessageArrivesFromTheUsersAddress() throws Exception {
		SettingsActivity settings = openSettings();
		tap(settings, "contact us");
		ContactUsActivity contact = Host.next(settings, ContactUsActivity.class);
		((EditText) contact.findViewById(R.id.emailsubject_content)).setText("Radios");
		((EditText) contact.findViewById(R.id.emailtext_content)).setText("More stations, please.");
		contact.findViewById(R.id.emailsendbutton).performClick();
		Host.settle();
		// The newest message received by Host.mail is the one this send produced.
		MimeMessage message = Host.mail.getReceivedMessages()[Host.mail.getReceivedMessages().length - 1];
		assertEquals("Radios", message.getSubject());
		// The sender is the account set in setUp.
		assertEquals("visitor@example.com", message.getFrom()[0].toString());
		// Carriage returns are removed so the line checks hold whether the body uses CRLF or LF
		// line ends.
		String body = message.getContent().toString().replace("\r", "");
		assertTrue(body, body.startsWith("Email from: visitor@example.com\n") && body.trim().endsWith("More stations, please."));
		assertEquals("Email was sent successfully.", ShadowToast.getTextOfLatestToast());
		assertTrue(contact.isFinishing());
	}

	@Test
	public void contactMessageWithoutSubjectIsNotSent() {
		// The mail count before sending; an unchanged count afterwards shows that nothing was
		// sent.
		int before = Host.mail.getReceivedMessages().length;
		// Built directly with the UserEmail extra, skipping the menu and settings.
		ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class,
				new Intent(Host.context(), ContactUsActivity.class).putExtra("UserEmail", "visitor@example.com")).setup().get();
		((EditText) contact.findViewById(R.id.emailtext_content)).setText("More stations, please.");
		contact.findViewById(R.id.emailsendbutton).performClick();
		Host.settle();
		assertEquals(before, Host.mail.getReceivedMessages().length);
		assertEquals("Email was not sent: both fields have to be filled", ShadowToast.getTextOfLatestToast());
		// The form stays open so the user can fill in the subject.
		assertFalse(contact.isFinishing());
	}

	@Test
	public void aboutOffersTheInvitationByMail() {
		SettingsActivity settings = openSettings();
		tap(settings, "about");
		About about = Host.next(settings, About.class);
		about.findViewById(R.id.sendtofriendButton).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent under EXTRA_INTENT.
		Intent invitation = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, invitation.getAction());
		assertEquals("Hi, you should try out Peru Link!", invitation.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(about.getText(R.string.invitefriend_text).toString(), invitation.getStringExtra(Intent.EXTRA_TEXT));

		// From here on, Robolectric throws ActivityNotFoundException for intents no registered
		// activity handles, so the second click takes the no-email-client path.
		shadowOf(about.getApplication()).checkActivities(true);
		about.findViewById(R.id.sendtofriendButton).performClick();
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}
}
