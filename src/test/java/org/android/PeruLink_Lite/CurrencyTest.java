/*
 * Checks the currency screen under Robolectric in two ways. The first lets it load its feed, reads
 * the text under its spinner for the default US Dollar, then selects the euro by its code's
 * position. The second parses a small RSS document with RssHandler, puts that handler into the
 * screen, and calls setViews to see how a feed title is matched and formatted.
 */
package org.android.PeruLink_Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {

	@Before
	public void setUp() {
		Host.up();
	}

	/** The full version's screen, opened directly behind the Lite lock. */
	@Test
	public void showsTheDollarThenTheChosenCurrency() {
		// The activity is built on its own, not reached through the main menu.
		CurrencyActivity screen = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
		Host.settle();
		Spinner currencies = (Spinner) screen.findViewById(R.id.city_spinner);
		String details = ((TextView) screen.findViewById(R.id.weather)).getText().toString();
		// The first entry is the US Dollar, before any selection is made.
		assertEquals("US Dollar", currencies.getSelectedItem());
		assertTrue(details, details.startsWith("1 Peruvian Nuevo Sol = "));
		assertTrue(details, details.contains(" US Dollar\n\nPublication date: \n"));
		assertTrue(details, details.contains("Currency Region: \nNorth America\n\nData provided by: \nhttp://themoneyconverter.com/PEN/USD.aspx\n"));

		// Selects by the position of "EUR" in the currency_codes array, which relies on the
		// spinner's entries being in the same order as that array.
		currencies.setSelection(Arrays.asList(screen.getResources().getStringArray(R.array.currency_codes)).indexOf("EUR"));
		Host.settle();
		details = ((TextView) screen.findViewById(R.id.weather)).getText().toString();
		assertTrue(details, details.contains(" Euro\n\n") && details.contains("\nEurope\n") && details.contains("/PEN/EUR.aspx"));
		// After switching, nothing from the dollar entry may remain in the text.
		assertFalse(details, details.contains("USD"));
	}

	/** RssHandler keeps each item's fields; the screen matches "USD/PEN" to titles in any case. */
	@Test
	public void parsesTheFeedAndMatchesTitlesIgnoringCase() {
		// The second item has only a title and a description, so the parser has to cope with
		// missing link, date and category.
		String feed = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Rates</title>"
				+ "<item><title>usd/pen</title><description>one dollar</description><link>http://x/usd</link>"
				+ "<pubDate>Mon, 01 Jun 2026</pubDate><category>America</category></item>"
				+ "<item><title>EUR/PEN</title><description>one euro</description></item></channel></rss>";
		RssHandler handler = new RssHandler();
		// parse returns the channel, whose title comes from the channel's own title element, not
		// from an item's.
		assertEquals("Rates", handler.parse(new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8))).title);
		assertEquals(2, handler.items.size());
		RssItem dollar = handler.items.get(0);
		assertEquals(Arrays.asList("usd/pen", "one dollar", "http://x/usd", "Mon, 01 Jun 2026", "America"),
				Arrays.asList(dollar.getTitle(), dollar.getDescription(), dollar.getLink(), dollar.getPubDate(), dollar.getCategory()));

		CurrencyActivity screen = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
		Host.settle();
		// Replacing the handler the screen loaded and calling setViews again makes the text come
		// only from this feed; the lower-case "usd/pen" title still matches the dollar.
		screen.myRssHandler = handler;
		screen.setViews();
		assertEquals("one dollar\n\nPublication date: \nMon, 01 Jun 2026\n\nCurrency Region: \nAmerica\n\nData provided by: \nhttp://x/usd\n\n",
				((TextView) screen.findViewById(R.id.weather)).getText().toString());
	}
}
