/*
 * Tests the weather feature: the menu's weather button opens a tab host whose city tab shows Lima
 * and locks other cities. Its My Location tab shows the weather and address lines set by
 * Host.locate. The button only shows toasts when there is no usable position. Other checks cover
 * both XML parsers, the rounding of coordinates into the request URL, and the mapping from sky
 * text to icon drawables. The helpers read a TextView's text and the resource id a drawable was
 * created from; the id-based icon helper also requires the image to be visible.
 */
package org.android.PeruLink_Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	@Before
	public void setUp() {
		Host.up();
	}

	/** Clicks Weather on the main menu and builds the tab host with the intent it starts. */
	private WeatherTabActivity weatherFromMenu() {
		return Host.open(R.id.weather_button, WeatherTabActivity.class);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int icon(Activity activity, int id) {
		ImageView image = (ImageView) activity.findViewById(id);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The resource id lets two drawable objects be compared by the image they came from.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static int icon(android.graphics.drawable.Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void menuOpensTheTabsWithTheDefaultCitysWeatherAndOtherCitiesStayLocked() {
		Host.locate(-12.1211, -77.0297, "Av. Larco 101", "Miraflores, Lima", "Peru");
		WeatherTabActivity tabs = weatherFromMenu();
		// The geocoder shadow records the thread that asked it; this check shows the lookup did
		// not run on the main thread.
		assertNotSame(Looper.getMainLooper().getThread(), HostShadows.GeocoderShadow.lastAsker);
		assertEquals("Weather", text(tabs, R.id.subactivity_title));
		TabHost host = tabs.getTabHost();
		assertEquals("Peruvian Cities", host.getCurrentTabTag());
		// The tab at index 0 is disabled, so the city tab opens first.
		assertFalse(host.getTabWidget().getChildTabViewAt(0).isEnabled());

		WeatherActivity city = (WeatherActivity) tabs.getLocalActivityManager().getCurrentActivity();
		Spinner spinner = (Spinner) city.findViewById(R.id.city_spinner);
		// The spinner lists 17 cities and starts on Lima.
		assertEquals(17, spinner.getCount());
		assertEquals("Lima", spinner.getSelectedItem());
		// (?s) lets .* run across newlines, so one pattern checks the location, station code,
		// latitude and observation point lines in order.
		assertTrue(text(city, R.id.weather).matches("(?s)Location: Lima, PER\n.*wc:PEXX0011\nLatitude: -12.05\n.*Observation point: Lima\n"));
		Weather weather = city.myXmlParser.myWeather;
		assertTrue(text(city, R.id.current_weather_info1).contains("Skies: " + weather.myCurrentWeather.skytext));
		// Both sides are resource ids, so the shown icon must be the drawable getWeatherIcon picks
		// for the current sky text.
		assertEquals(icon(city.getWeatherIcon(weather.myCurrentWeather.skytext)), icon(city, R.id.current_weather_image1));
		int[] infos = { R.id.weather_info1, R.id.weather_info2, R.id.weather_info3, R.id.weather_info4, R.id.weather_info5 };
		int[] images = { R.id.weather_image1, R.id.weather_image2, R.id.weather_image3, R.id.weather_image4, R.id.weather_image5 };
		// The city tab has five forecast rows, each with text and an image.
		for (int i = 0; i < 5; i++) {
			String sky = weather.getForecast(i).skytextday;
			assertTrue(text(city, infos[i]).contains("Skies: " + sky));
			assertEquals(icon(city.getWeatherIcon(sky)), icon(city, images[i]));
		}

		// Index 5 is a locked city: the toast asks for the full version and the text still shows
		// Lima.
		spinner.setSelection(5);
		Host.settle();
		assertEquals("To access all cities download full version!", ShadowToast.getTextOfLatestToast());
		assertTrue(text(city, R.id.weather).contains("Location: Lima, PER"));
	}

	@Test
	public void myLocationTabShowsTheWeatherAtTheDevicesPosition() {
		Host.locate(-12.1211, -77.0297, "Av. Larco 101", "Miraflores, Lima", "Peru");
		WeatherTabActivity tabs = weatherFromMenu();
		coordWeatherActivity mine = (coordWeatherActivity) tabs.getLocalActivityManager().getActivity("My Location");
		// The position -12.1211, -77.0297 becomes whole degrees -12 and -77, scaled by 1,000,000
		// into the request URL.
		assertTrue(mine.baseURL.endsWith("weather=,,,-12000000,-77000000"));
		// The three address lines passed to Host.locate appear in the header text.
		assertTrue(text(mine, R.id.weather).contains("Av. Larco 101\nMiraflores, Lima\nPeru"));
		Weather weather = mine.myCoordXmlParser.myWeather;
		String current = text(mine, R.id.current_weather_info1);
		// Temperatures print with ".0", the humidity as a whole number, and the wind as a
		// direction and speed in mph.
		assertTrue(current, current.matches("(?s)Temperature \\(C\\): -?\\d+\\.0 C\nTemperature \\(F\\): -?\\d+\\.0 F\nSkies: [A-Za-z ]+\nHumidity: \\d+\nWind: [NSEW]+ at \\d+ mph\n"));
		assertEquals(icon(mine.getWeatherIcon(weather.myCurrentWeather.skytext)), icon(mine, R.id.current_weather_image1));
		int[] infos = { R.id.weather_info1, R.id.weather_info2, R.id.weather_info3, R.id.weather_info4 };
		// This tab has four forecast rows, one fewer than the city tab.
		for (int i = 0; i < 4; i++) {
			assertTrue(text(mine, infos[i]).contains("Skies: " + weather.getForecast(i).skytextday));
		}
	}

	@Test
	public void weatherButtonWithoutAPositionOnlyShowsAToast() {
		LocationManager location = (LocationManager) Host.context().getSystemService(Context.LOCATION_SERVICE);
		// With every location provider disabled, the button shows a toast and starts nothing.
		for (String provider : location.getAllProviders()) {
			shadowOf(location).setProviderEnabled(provider, false);
		}
		android_PeruLink menu = Host.menu();
		menu.findViewById(R.id.weather_button).performClick();
		Host.settle();
		assertEquals("Current location could not be found! Check connectiosn and GPS settings!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());

		// A position at latitude 0 and longitude 0 gets a different toast and still starts
		// nothing.
		Host.locate(0, 0);
		menu = Host.menu();
		menu.findViewById(R.id.weather_button).performClick();
		Host.settle();
		assertEquals("Your Location provider is not returning valid location parameters", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void parsersIconsAndRounding() {
		XMLParser_weather city = new XMLParser_weather();
		Document doc = city.getDomElement("<weatherdata><weather weatherlocationcode='wc:X' weatherlocationname='Ica, PER'"
				+ " url='http://x.example/' lat='-14.07' long='-75.73'>"
				+ "<current temperature='22' skytext='Clear' date='d' day='Monday' observationtime='t' observationpoint='Ica'"
				+ " feelslike='21' humidity='' windspeed='' winddisplay=''/>"
				+ "<forecast low='18' high='27' skytextday='Sunny' date='d1' day='Monday' precip='5'/></weather></weatherdata>");
		Element data = (Element) doc.getElementsByTagName("weatherdata").item(0);
		// Weather-level and current attributes are both read from the weatherdata element.
		city.getAttributesFromWeatherTag(data);
		city.getAttributesFromCurrentTag(data);
		city.getAttributesFromForecastTag((Element) doc.getElementsByTagName("forecast").item(0));
		Weather w = city.myWeather;
		assertEquals("Ica, PER", w.location);
		assertEquals(22f, w.myCurrentWeather.temperature, 0);
		// Empty humidity and windspeed attributes come out as 0, not as an exception.
		assertEquals(0, w.myCurrentWeather.humidity);
		assertEquals(0, w.myCurrentWeather.windspeed);
		// Precipitation is kept as the string from the attribute.
		assertEquals("5", w.getForecast(0).precipitation);

		coordXMLParser_weather coord = new coordXMLParser_weather();
		doc = coord.getDomElement("<xml_api_reply><weather><current_conditions><condition data='Sunny'/><temp_f data='48'/>"
				+ "<temp_c data='9'/><humidity data='Humidity: 33%'/><wind_condition data='Wind: SW at 5 mph'/></current_conditions>"
				+ "<forecast_conditions><day_of_week data='Sat'/><low data='33'/><high data='51'/><condition data='Rain'/>"
				+ "</forecast_conditions></weather></xml_api_reply>");
		// The coordinate parser reads a data attribute from each child element instead of
		// attributes on one tag.
		coord.getAttributesFromCurrentConditionTag((Element) doc.getElementsByTagName("current_conditions").item(0));
		coord.getAttributesFromForecastConditionsTag((Element) doc.getElementsByTagName("forecast_conditions").item(0));
		w = coord.myWeather;
		assertEquals(48f, w.myCurrentWeather.temperature_F, 0);
		// "Humidity: 33%" parses to 33.
		assertEquals(33, w.myCurrentWeather.humidity);
		// The "Wind: " prefix is removed from the wind text.
		assertEquals("SW at 5 mph", w.myCurrentWeather.winddisplay);
		assertEquals("Sat", w.getForecast(0).day);
		assertEquals(51f, w.getForecast(0).temperature_high, 0);

		// Whole degrees, halves up: -12.5 gives -12 and -77.6 gives -78.
		Intent intent = new Intent(Host.context(), coordWeatherActivity.class).putExtra("lat", -12.5).putExtra("lon", -77.6);
		// The rounding case is built from an intent with lat and lon extras instead of a real
		// position.
		coordWeatherActivity mine = Robolectric.buildActivity(coordWeatherActivity.class, intent).setup().get();
		Host.settle();
		assertTrue(mine.baseURL.endsWith("weather=,,,-12000000,-78000000"));

		// The first branch that matches wins.
		WeatherActivity lima = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		Host.settle();
		// Each sky text is checked against both activities; for example, "Rain Showers" must give
		// weather_rain and not weather_showers, and "Mostly Cloudy" must give weather_cloudy.
		for (Object[] rule : new Object[][] { { "Mostly Cloudy", R.drawable.weather_cloudy }, { "Partly Cloudy", R.drawable.weather_partly_cloudy },
				{ "Rain Showers", R.drawable.weather_rain }, { "Showers", R.drawable.weather_showers }, { "Clear", R.drawable.weather_clear },
				{ "Partly Clear", R.drawable.weather_partly_clear }, { "Mostly Sunny", R.drawable.weather_sunny }, { "Fog", R.drawable.weather } }) {
			assertEquals(rule[0].toString(), rule[1], icon(lima.getWeatherIcon((String) rule[0])));
			assertEquals(rule[0].toString(), rule[1], icon(mine.getWeatherIcon((String) rule[0])));
		}
		// Haze is checked on the location screen only.
		assertEquals(R.drawable.weather_haze, icon(mine.getWeatherIcon("Haze")));

		// With no forecast, the location screen says so and closes.
		mine.myCoordXmlParser.myWeather.removeOldForecasts();
		// setViews is called again after the forecasts are removed, so the screen renders the
		// empty case.
		mine.setViews();
		assertEquals(mine.getString(R.string.weather_error_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(mine.isFinishing());
	}
}
