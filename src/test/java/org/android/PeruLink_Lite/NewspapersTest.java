/*
 * Walks the newspaper and magazine screens: a list row opens its site in a web view, the site
 * format setting picks the link array, locked rows show an upgrade dialog, the filter narrows the
 * list, and the List and Main Menu buttons route back. The package-visible static helpers tap,
 * routeBack and back work on any list activity whose rows show a title. back hands each finished
 * screen's result to the list by hand, so the list's result handling runs and decides whether the
 * list closes too.
 */
package org.android.PeruLink_Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewspapersTest {

	@Before
	public void setUp() {
		Host.up();
	}

	@Test
	public void aPaperOpensItsSiteInTheFormatChosenInSettings() {
		// Format 0 picks El Comercio's desktop site and 1 its mobile site; each pass stores the
		// format and opens a new list from the menu.
		String[][] formats = { { "0", "http://elcomercio.pe/" }, { "1", "http://m.elcomercio.pe/" } };
		for (String[] format : formats) {
			PreferenceManager.getDefaultSharedPreferences(Host.context()).edit().putString("newspaperSiteFormat", format[0]).commit();
			NewspaperList list = Host.open(R.id.newspapers_button, NewspaperList.class);
			tap(list, "El Comercio");
			// The paper's URL field shows its name rather than its address.
			NewspaperActivity paper = Host.next(list, NewspaperActivity.class);
			assertEquals("El Comercio", ((EditText) paper.findViewById(R.id.url_field)).getText().toString());
			assertEquals(format[1], shadowOf((WebView) paper.findViewById(R.id.web_view)).getLastLoadedUrl());
		}
		// A label read back from stored settings is its own string, equal in text only.
		PreferenceManager.getDefaultSharedPreferences(Host.context()).edit().putString("newspaperSiteFormat", new String("Mobile Version")).commit();
		// Built directly and reloaded after the label is stored; index 0, El Comercio, must take
		// the mobile link, which only a text comparison of the stored label gives.
		NewspaperList list = Robolectric.buildActivity(NewspaperList.class).setup().get();
		list.loadNewspaperLinksArray();
		assertEquals("http://m.elcomercio.pe/", list.newspaperLinks[0]);
	}

	@Test
	public void aMagazineOpensItsSiteAndListOrMainMenuRouteBack() {
		MagazineList list = Host.open(R.id.magazines_button, MagazineList.class);
		// Thirteen magazines are listed; Caretas opens its site, and La Mula is the other row used
		// for the route back.
		assertEquals(13, ((ListView) list.findViewById(R.id.list)).getCount());
		tap(list, "Caretas");
		MagazineActivity magazine = Host.next(list, MagazineActivity.class);
		assertEquals("Caretas", ((EditText) magazine.findViewById(R.id.url_field)).getText().toString());
		assertEquals("http://www.caretas.com.pe/", shadowOf((WebView) magazine.findViewById(R.id.web_view)).getLastLoadedUrl());
		routeBack(magazine, list, "La Mula");
	}

	@Test
	public void thePaperScreensButtonsGoNowhereWithoutPagesAndRouteBackToListOrMainMenu() {
		NewspaperList list = Robolectric.buildActivity(NewspaperList.class).setup().get();
		tap(list, "Peru 21");
		NewspaperActivity paper = Host.next(list, NewspaperActivity.class);
		// On a freshly opened page the web view has no history, so back and forward only toast.
		paper.findViewById(R.id.back_button).performClick();
		assertEquals("There are no pages to go back to!", ShadowToast.getTextOfLatestToast());
		paper.findViewById(R.id.forward_button).performClick();
		assertEquals("There are no pages to go forward to!", ShadowToast.getTextOfLatestToast());
		routeBack(paper, list, "Gestion");
	}

	@Test
	public void aLockedPaperOrMagazineShowsTheUpgradeDialogAndOpensOnlyDirectly() {
		NewspaperList papers = Robolectric.buildActivity(NewspaperList.class).setup().get();
		// La Republica and Cosas are locked in the lists: a tap shows the download dialog and
		// starts nothing, yet an intent naming them opens their sites directly.
		tap(papers, "La Republica");
		assertUpgradeDialog(papers);
		MagazineList magazines = Robolectric.buildActivity(MagazineList.class).setup().get();
		tap(magazines, "Cosas");
		assertUpgradeDialog(magazines);
		NewspaperActivity paper = Robolectric.buildActivity(NewspaperActivity.class,
				new Intent(Host.context(), NewspaperActivity.class).putExtra("theNewspaperName", "La Republica")).setup().get();
		MagazineActivity magazine = Robolectric.buildActivity(MagazineActivity.class,
				new Intent(Host.context(), MagazineActivity.class).putExtra("theMagazineName", "Cosas")).setup().get();
		// Settling lets the web views' page loads run before the loaded URLs are read.
		Host.settle();
		assertEquals("http://www.larepublica.pe/", shadowOf((WebView) paper.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals("http://www.cosas.pe/", shadowOf((WebView) magazine.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void theFilterNarrowsAndEveryNameMapsToItsOwnLinkAndLogo() {
		NewspaperList list = Robolectric.buildActivity(NewspaperList.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.list);
		// There are 37 papers, and row 36, the last, is Cronicas with its own logo; Gest leaves
		// one row and an empty filter restores all 37, with a settle before each count because the
		// filter's result arrives asynchronously.
		assertEquals(37, rows.getCount());
		View last = rows.getAdapter().getView(36, null, rows);
		assertEquals("Cronicas", ((TextView) last.findViewById(R.id.title)).getText().toString());
		assertEquals(R.drawable.diario_cronicas, shadowOf(((ImageView) last.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
		((EditText) list.findViewById(R.id.filterText)).setText("Gest");
		Host.settle();
		assertEquals(1, rows.getCount());
		((EditText) list.findViewById(R.id.filterText)).setText("");
		Host.settle();
		assertEquals(37, rows.getCount());

		NewspaperActivity paper = Robolectric.buildActivity(NewspaperActivity.class,
				new Intent(Host.context(), NewspaperActivity.class).putExtra("theNewspaperName", "El Comercio")).setup().get();
		// Every paper name must map to the link at the same index in the b-version links, and
		// every magazine name to the same index in its link array; the name is the assertion
		// message, so a failure says which one.
		String[] names = paper.getResources().getStringArray(R.array.diarios_names);
		String[] links = paper.getResources().getStringArray(R.array.diarios_links_bVersion);
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], links[i], paper.determineNewspaperUrl(names[i]));
		}
		MagazineActivity magazine = Robolectric.buildActivity(MagazineActivity.class,
				new Intent(Host.context(), MagazineActivity.class).putExtra("theMagazineName", "Caretas")).setup().get();
		names = magazine.getResources().getStringArray(R.array.magazines_names);
		links = magazine.getResources().getStringArray(R.array.magazines_link);
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], links[i], magazine.determineMagazineUrl(names[i]));
		}
	}

	private static void assertUpgradeDialog(Activity list) {
		// The latest alert dialog must be showing with the download title, and the tap must have
		// started no activity.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(list.getString(R.string.download_title), shadowOf(dialog).getTitle().toString());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/** Taps the list row that shows the title. */
	static void tap(Activity activity, String title) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built fresh from the adapter with no view to reuse, and its title is
			// compared exactly.
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) {
				// The position is passed as the row id too.
				list.performItemClick(row, i, i);
				return;
			}
		}
		// A title missing from the list fails the test rather than tapping nothing.
		throw new AssertionError(title + " is not in the list");
	}

	/**
	 * List on the screen keeps the list open; Main Menu on the screen of the other row closes the
	 * list too.
	 */
	static void routeBack(Activity screen, Activity list, String otherRow) {
		// The List button must finish the screen, and handing its result to the list must leave
		// the list open.
		screen.findViewById(R.id.list_button).performClick();
		back(screen, list);
		assertFalse(list.isFinishing());
		// A second screen opened from the other row tests Main Menu, whose result makes the list
		// finish as well.
		tap(list, otherRow);
		screen = Host.next(list, screen.getClass());
		screen.findViewById(R.id.mainmenu_button).performClick();
		back(screen, list);
		assertTrue(list.isFinishing());
	}

	/** Hands the finished activity's result to the one that started it. */
	static void back(Activity from, Activity to) {
		// The source must already be finishing; its start intent, result code and result intent go
		// to the target as an activity result, as if the platform had delivered them.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
