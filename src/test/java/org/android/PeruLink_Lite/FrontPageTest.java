/*
 * Covers the front-page grid and the image screen under Robolectric. One test opens a paper's page
 * into the zoomable view, and another opens a page that cannot be had. The last test taps all 21
 * papers, checking that the locked ones only raise the upgrade dialog, and compares the date each
 * unlocked paper sends and each date helper returns with today's date in Peru.
 */
package org.android.PeruLink_Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FrontPageTest {

	/**
	 * A fixed offset of five hours behind UTC, so "today" is computed the same way on any machine
	 * running the tests.
	 */
	private static final ZoneOffset PERU = ZoneOffset.ofHours(-5);
	/**
	 * The nine papers whose taps must show the full-version dialog instead of starting the image
	 * screen.
	 */
	private static final List<String> LOCKED = Arrays.asList("Peru 21", "Gestion", "Depor", "TodoSport", "Libero", "El Ojo",
			"El Aja", "El Men", "El Popular");

	@Before
	public void setUp() {
		Host.up();
	}

	/**
	 * Builds the item view through the adapter and clicks it by position, then returns the intent
	 * the grid started, or null when the tap started nothing.
	 */
	private static Intent click(FrontPageGridView frontPages, int position) {
		GridView grid = (GridView) frontPages.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		ShadowActivity.IntentForResult next = shadowOf(frontPages).getNextStartedActivityForResult();
		return next == null ? null : next.intent;
	}

	private static String format(LocalDate day, String pattern) {
		return day.format(DateTimeFormatter.ofPattern(pattern));
	}

	@Test
	public void aPermittedPapersFrontPageShowsInTheZoomableView() {
		FrontPageGridView frontPages = Robolectric.buildActivity(FrontPageGridView.class).setup().get();
		GridView grid = (GridView) frontPages.findViewById(R.id.gridview);
		// 21 papers in all; position 20 is the last one.
		assertEquals(21, grid.getAdapter().getCount());
		View item = grid.getAdapter().getView(20, null, grid);
		assertEquals("El Men", ((TextView) item.findViewById(R.id.grid_item_text)).getText().toString());
		assertTrue(((ImageView) item.findViewById(R.id.grid_item_image)).getDrawable() != null);

		// Position 13 is La Razon, which is not in LOCKED, so the tap starts the image screen.
		Intent intent = click(frontPages, 13);
		assertEquals("La Razon", intent.getStringExtra("theNewspaper"));
		ImageViewActivity page = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog();
		Host.settle();

		TouchImageView image = (TouchImageView) page.findViewById(R.id.frontpage_imageview);
		assertEquals(View.VISIBLE, image.getVisibility());
		// 80 is the height of the bitmap the screen decoded and put into the view.
		assertEquals(80, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());
		assertFalse(page.isFinishing());
	}

	@Test
	public void aFrontPageThatCannotBeHadClosesTheScreenWithNotFound() {
		// The date is long past, and for this request the screen gets no page.
		Intent intent = new Intent(Host.context(), ImageViewActivity.class).putExtra("theNewspaper", "Correo")
				.putExtra("theDate", "2001/01/01").putExtra("theNewspaperUrl", "http://img.kiosko.net/_date_/pe/pe_correo.750.jpg");
		ImageViewActivity page = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog();
		Host.settle();

		// A page that cannot be had closes the screen, dismisses the progress dialog and shows a
		// toast naming the paper.
		assertTrue(page.isFinishing());
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());
		assertEquals("Correo front page not found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachPaperGetsTodayInPeruInItsOwnFormatAndLockedOnesAskForTheFullVersion() {
		FrontPageGridView frontPages = Robolectric.buildActivity(FrontPageGridView.class).setup().get();
		String upgrade = frontPages.getString(R.string.download_title);
		LocalDate today;
		String[] got;
		Map<String, String> sent = new HashMap<String, String>();
		// Repeats until today's date in Peru is the same before and after the taps, so a run
		// across midnight cannot compare values from two different days.
		do {
			today = LocalDate.now(PERU);
			got = new String[] { frontPages.getCurrentDate_kiosko_net(), frontPages.getCurrentDate_LaRepublica(),
					frontPages.getCurrentDate_ElMen_ElChino_Razon(), frontPages.getCurrentDate_Ojo_Aja(),
					frontPages.getCurrentDate_Libero(), frontPages.getCurrentDate_Popular() };
			for (int i = 0; i < 21; i++) {
				String name = frontPages.newspaperList.get(i).newspaperName;
				Intent intent = click(frontPages, i);
				if (LOCKED.contains(name)) {
					assertNull(name, intent);
					AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
					assertEquals(upgrade, shadowOf(dialog).getTitle().toString());
					dialog.dismiss();
				} else {
					// Only unlocked papers reach this point, and each one stores the date extra it
					// sent, keyed by name.
					sent.put(name, intent.getStringExtra("theDate"));
				}
			}
		} while (!today.equals(LocalDate.now(PERU)));

		// For 1 June 2026 the expected values are "2026/06/01", "2026-06-01" and "A2026/M06/D01";
		// La Republica expects the day before, "2026/05/31", and the Popular expects
		// "POPULAR2026/junio/01-06-26-ptl", with the month taken from Java's Spanish names.
		String slash = format(today, "yyyy/MM/dd");
		String dash = format(today, "yyyy-MM-dd");
		String lettered = format(today, "'A'yyyy/'M'MM/'D'dd");
		String month = today.getMonth().getDisplayName(TextStyle.FULL, new Locale("es"));
		assertEquals(Arrays.asList(slash, format(today.minusDays(1), "yyyy/MM/dd"), lettered, dash, dash,
				"POPULAR" + today.getYear() + "/" + month + "/" + format(today, "dd-MM-yy") + "-ptl"), Arrays.asList(got));

		// 21 papers minus the 9 locked ones leaves 12 that sent a date.
		assertEquals(12, sent.size());
		for (String name : sent.keySet()) {
			// La Republica must send the same day-before date its helper returned; La Razon and El
			// Chino send the lettered form, and every other paper the slashed one.
			String date = name.equals("La Republica") ? got[1] : name.matches("La Razon|El Chino") ? lettered : slash;
			assertEquals(name, date, sent.get(name));
		}
	}
}
