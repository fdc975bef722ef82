package org.android.PeruLink_Lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Screen that shows current conditions and four forecast days for the coordinates passed in the
 * Intent. The download runs on a worker thread, and the views are filled afterwards on the UI
 * thread.
 */
public class coordWeatherActivity extends Activity {

	Activity myActivity = this;
	Context myContext;
	Handler myHandler;
	Display myDisplay;
	SharedPreferences myPreferences;
	public static final String MY_PREFERENCES = "MyPrefsFile"; 
	private static final String TAG = "coordWeatherActivity";

	String weatherInfo;
	String currentWeather;

	// Get views
	private TextView weatherDetails;
	private TextView currentWeatherInfo;
	private TextView weatherInfo1;
	private TextView weatherInfo2;
	private TextView weatherInfo3;
	private TextView weatherInfo4;

	private ImageView currentWeatherImage1;
	private ImageView weather_image1;
	private ImageView weather_image2;
	private ImageView weather_image3;
	private ImageView weather_image4;
	
	coordXMLParser_weather myCoordXmlParser;

	Double lat;
	Double lon;
	String address;
	
	// Google weather API
	String baseURL = "http://www.google.com/ig/api?weather=";
	
	// XML node keys
	static final String KEY_ITEM 	= "item";
    static final String KEY_ID 		= "id";
    static final String KEY_NAME 	= "name";
    static final String KEY_COST 	= "cost";
    static final String KEY_DESC 	= "description";
	static final String URL = "http://www.google.com/ig/api?weather=,,,50500000,30500000";
    
    // XML nodes and attributes keys for weather tags
    static final String WEATHER_KEY_PARENT = "xml_api_reply";
    
    static final String WEATHER_KEY_ITEM = "weather"; // parent node
    static final String WEATHER_KEY_CURRENT = "current_conditions";
    static final String WEATHER_KEY_FORECAST = "forecast_conditions";

		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Create a new xml parser for the current location 
		myCoordXmlParser = new coordXMLParser_weather();
		
		// Do not show title bar on this dialog
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Content is set only after requestWindowFeature, because window features cannot be
		// requested once content exists.
		setContentView(R.layout.coord_weather_activity);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Get display parameters
		myDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		myContext = getApplicationContext();
		myActivity = this;
		
		// Get extra data included in the Intent 
		Intent i = getIntent();
    	// Missing extras give 0 for lat and lon and null for address, which then appears as "null"
    	// in the details text.
    	lat = i.getDoubleExtra("lat", 0);
    	lon = i.getDoubleExtra("lon", 0);
    	address = i.getStringExtra("address");
    		
    	// Network access stays off the main thread; only the Runnable posted through runOnUiThread
    	// touches views.
    	Thread myThread = new Thread(new Runnable() {
    		
    		@Override
    		public void run() {
    			
    			Log.d(TAG, "Lat: " + lat + ", Lon: " + lon + ", address: " + address);
    			
    			// Reset to the bare base so the coordinates below are appended exactly once to a
    			// fresh string.
    			baseURL = "http://www.google.com/ig/api?weather=";

        		// Rounds to the nearest whole degree: floor(x + 0.5) sends -12.05 to -12, 12.5 to
        		// 13 and -12.5 to -12.
        		int myLat = (int)(Math.floor(lat+0.5));
        		int myLon = (int)(Math.floor(lon+0.5));
        		// Weather API takes lat/long values in microdegrees (multiply by 1e6).
        		myLat = myLat*1000000;
        		// Whole degrees times one million stay within int range for any latitude or
        		// longitude, since 180 × 1,000,000 = 180,000,000. For example, -12 becomes
        		// -12000000 and -77 becomes -77000000.
        		myLon = myLon*1000000;

        		// Gives, for example, a query ending in ",,,-12000000,-77000000", with three
        		// commas before the coordinate pair.
        		baseURL = baseURL + ",,," + myLat + "," + myLon;

        		getWeatherInfo();
        		
				// The views are looked up, hidden and filled here, after the fetch has finished,
				// all on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						findViewsById();
						setViews();
					}
				});

    		} // end of run() method definition
		});

		// This will execute the thread's runnable
		myThread.start();
	} 
	
	@Override
	protected void onPause() {  
		super.onPause();  
	}  

	@Override
	protected void onResume() {  
		super.onResume();  
	}  

	@Override  
	protected void onStop() {  
		super.onStop();  
	}  

	@Override  
	protected void onDestroy() {  
    	// The activity is about to be destroyed.  
    	super.onDestroy();  
	}  

	@Override  
	public void finish() {  
    	super.finish();  
	}  

	/**
	 * Get the weather information based on latitude/longitude
	 */
	public void getWeatherInfo() {

		Log.d(TAG, "base URL: " + baseURL);
		// Use the xmlParser to get the XML file from URL
		String xml = myCoordXmlParser.getXmlFromUrl(baseURL);
		// Parse the XML string into a DOM document
		Document doc = myCoordXmlParser.getDomElement(xml);

		// Searching from the document covers the whole tree, so every current_conditions element
		// goes to the parser in document order.
		NodeList nl = doc.getElementsByTagName("current_conditions");
		
		Log.d(TAG, "We get a nodeList of elements " +
				  "with nodes with name 'current_conditions' which has # of nodes: " + nl.getLength());

		for (int i = 0; i < nl.getLength(); i++) {

			Element e = (Element) nl.item(i);
			String str = myCoordXmlParser.getAttributesFromCurrentConditionTag(e);
			Log.d(TAG, str);

		}
		
		nl = doc.getElementsByTagName("forecast_conditions");
		
		Log.d(TAG, "We get a nodeList of elements " +
				  "with nodes with name 'forecast_conditions' which has # of nodes: " + nl.getLength());
		
		// First, we should clear the myForecasts ArrayList so we can update it with the new forecast
		myCoordXmlParser.myWeather.removeOldForecasts();

		for (int i = 0; i < nl.getLength(); i++) {

			Element e = (Element) nl.item(i);
			String str = myCoordXmlParser.getAttributesFromForecastConditionsTag(e);
			Log.d(TAG, str);
			Log.d(TAG, "myForecasts (arraylist) size: " + myCoordXmlParser.myWeather.myForecasts.size());

		}

	}
	

	/**
	 * Build the weather details  
	 * 
	 * @return location information string
	 */
	public String buildWeatherInfo() {
		//@formatter:off
		return "" 
			+ getString(R.string.weather_location) + "\n"
			+ address + "\n"
			+ getString(R.string.weather_providedby) + " " +
			"http://www.google.com/ig/api?weather" + "\n"
			+ getString(R.string.weather_latitude) + " " + 
			lat + "\n"
			+ getString(R.string.weather_longitude) + " " +
			lon + "\n"
			;
		//@formatter:on
	}
	
	/**
	 * Build the current weather details  
	 * 
	 * @return current weather information string
	 */
	public String buildCurrentWeather() {
		//@formatter:off
		String result = 
			getString(R.string.weather_tempinc) + " " + 
			myCoordXmlParser.myWeather.myCurrentWeather.temperature + " C" + "\n"
			+ getString(R.string.weather_tempinf) + " " +
			myCoordXmlParser.myWeather.myCurrentWeather.temperature_F + " F" + "\n"
			+ getString(R.string.weather_skies) + " " +
			myCoordXmlParser.myWeather.myCurrentWeather.skytext + "\n"
			+ getString(R.string.weather_humidity) + " " + 
			myCoordXmlParser.myWeather.myCurrentWeather.humidity + "\n"
			+ getString(R.string.weather_wind) + " " +
			myCoordXmlParser.myWeather.myCurrentWeather.winddisplay + "\n"
			;
		//@formatter:on
		return result;
	}

	/**
	 * Build the forecast weather details for one day  
	 * 
	 * @return Weather information string
	 */
	public String getForecastWeather(int idx) {
		// idx is a position in myForecasts; setViews passes 0 through 3.
		Weather.Forecast currentForecast 
			= myCoordXmlParser.myWeather.getForecast(idx);
		//@formatter:off
		String result = 
			getString(R.string.weather_lowtemp) + " " + 
			currentForecast.temperature_low + " F" + "\n"
			+ getString(R.string.weather_hightemp) + " " +
			currentForecast.temperature_high + " F" + "\n"
			+ getString(R.string.weather_skies) + " " +
			currentForecast.skytextday + "\n"
			+ getString(R.string.weather_day) + " " +
			currentForecast.day + "\n"
			;
		//@formatter:on
		return result;
	}
	
	/**
	 * Find views of elements from activity layout to bind to this controller 
	 */
	private void findViewsById() {
		// These are View elements that we will use in the 
		// weather view. They start hidden until content is set.
		weatherDetails = (TextView)findViewById(R.id.weather);	
		// Every view starts GONE so nothing half-filled shows. setViews makes them visible only
		// when forecasts exist.
		weatherDetails
			.setVisibility(View.GONE);
		// Weather info
		currentWeatherInfo = (TextView)findViewById(R.id.current_weather_info1);	
		currentWeatherInfo.setVisibility(View.GONE);

		weatherInfo1 = (TextView)findViewById(R.id.weather_info1);	
		weatherInfo1.setVisibility(View.GONE);
		weatherInfo2 = (TextView)findViewById(R.id.weather_info2);	
		weatherInfo2.setVisibility(View.GONE);
		weatherInfo3 = (TextView)findViewById(R.id.weather_info3);	
		weatherInfo3.setVisibility(View.GONE);
		weatherInfo4 = (TextView)findViewById(R.id.weather_info4);	
		weatherInfo4.setVisibility(View.GONE);
		
		currentWeatherImage1 = (ImageView)findViewById(R.id.current_weather_image1);	
		currentWeatherImage1.setVisibility(View.GONE);
		
		weather_image1 = (ImageView)findViewById(R.id.weather_image1);	
		weather_image1.setVisibility(View.GONE);
		weather_image2 = (ImageView)findViewById(R.id.weather_image2);	
		weather_image2.setVisibility(View.GONE);
		weather_image3 = (ImageView)findViewById(R.id.weather_image3);	
		weather_image3.setVisibility(View.GONE);
		weather_image4 = (ImageView)findViewById(R.id.weather_image4);	
		weather_image4.setVisibility(View.GONE);

	} // end of findViewsById() method definition

	/**
	 * Set any listeners to handle user interaction with those elements 
	 */
	public void setOnItemClickListeners() {

	} // end of setOnItemClickListeners() method definition

	/**
	 * Set content to the views 
	 */
	public void setViews() {
		weatherInfo = buildWeatherInfo();
		currentWeather = buildCurrentWeather();

		Log.d(TAG, "myForecasts (arraylist) size: " + myCoordXmlParser.myWeather.myForecasts.size() + 
				", called from setViews()");

		// Do we have the current conditions and some forecasts?
		if (myCoordXmlParser.myWeather.myForecasts.size() != 0) {
			
			// Entered when at least one forecast was parsed. Forecasts 0 to 3 are then read for
			// the four slots, one per list position.
			currentWeatherImage1.setImageDrawable(
					getWeatherIcon(myCoordXmlParser.myWeather.myCurrentWeather.skytext));
			weather_image1.setImageDrawable(
					getWeatherIcon(myCoordXmlParser.myWeather.getForecast(0).skytextday));
			weather_image2.setImageDrawable(
					getWeatherIcon(myCoordXmlParser.myWeather.getForecast(1).skytextday));
			weather_image3.setImageDrawable(
					getWeatherIcon(myCoordXmlParser.myWeather.getForecast(2).skytextday));
			weather_image4.setImageDrawable(
					getWeatherIcon(myCoordXmlParser.myWeather.getForecast(3).skytextday));
			currentWeatherImage1
				.setVisibility(View.VISIBLE);
			weather_image1
				.setVisibility(View.VISIBLE);
			weather_image2
				.setVisibility(View.VISIBLE);
			weather_image3
				.setVisibility(View.VISIBLE);
			weather_image4
				.setVisibility(View.VISIBLE);
			
			// Weather basic info
			weatherDetails
				.setText("");
			// Text is cleared before appending so each view shows only this result.
			weatherDetails
				.append(weatherInfo);
			// Current weather details
			currentWeatherInfo
				.setText("");
			currentWeatherInfo
				.append(currentWeather);
			// Forecast details
			weatherInfo1
				.setText("");
			weatherInfo1
				.append(getForecastWeather(0));
			weatherInfo2
				.setText("");
			weatherInfo2
				.append(getForecastWeather(1));
			weatherInfo3
				.setText("");
			weatherInfo3
				.append(getForecastWeather(2));
			weatherInfo4
				.setText("");
			weatherInfo4
				.append(getForecastWeather(3));
			
			weatherDetails
				.setVisibility(View.VISIBLE);
			currentWeatherInfo
				.setVisibility(View.VISIBLE);
			weatherInfo1
				.setVisibility(View.VISIBLE);
			weatherInfo2
				.setVisibility(View.VISIBLE);
			weatherInfo3
				.setVisibility(View.VISIBLE);
			weatherInfo4
				.setVisibility(View.VISIBLE);
		}
		else {
			// With no forecasts there is nothing to show, so a short message appears and the
			// screen closes.
			Toast.makeText(myContext, getString(R.string.weather_error_msg), Toast.LENGTH_SHORT).show();
			finish();
		}
	} // end of setViews() method definition

	/**
	 * Set weather image 
	 */	
	public Drawable getWeatherIcon(String skytext) {
		// Branches are tried in order and the first match wins, so text with several keywords gets
		// the earlier icon: "Rain Showers" shows rain and "Mostly Cloudy" shows cloudy. Matching
		// is case-sensitive, so lower-case "cloudy" falls through to the default icon.
		Resources res = getResources();
		Drawable weather_icon;
		
		//@formatter:off
		if (  (skytext.contains("Cloudy")) && (!skytext.contains("Partly") )  ) {
			// "Partly" is excluded so that "Partly Cloudy" reaches its own branch below.
			weather_icon = res.getDrawable(R.drawable.weather_cloudy);
		} else if (  (skytext.contains("Overcast"))  ) {
			weather_icon = res.getDrawable(R.drawable.weather_cloudy);
		} else if (  (skytext.contains("Partly Cloudy"))  ) {
			weather_icon = res.getDrawable(R.drawable.weather_partly_cloudy);
		} else if (  (skytext.contains("Rain"))  ) {
			weather_icon = res.getDrawable(R.drawable.weather_rain);
		} else if (  (skytext.contains("Showers"))  ) {
			weather_icon = res.getDrawable(R.drawable.weather_showers);
		} else if (  (skytext.contains("Sprinkles"))  ) {
			weather_icon = res.getDrawable(R.drawable.weather_sprinkles);
		} else if (  (skytext.contains("Clear")) && (!skytext.contains("Partly") )  ) { 
			// "Partly Clear" is excluded here for the same reason.
			weather_icon = res.getDrawable(R.drawable.weather_clear);
		} else if (  (skytext.contains("Fair"))  ) {
			weather_icon = res.getDrawable(R.drawable.weather_sunny);
		} else if (  (skytext.contains("Partly Clear"))  ) {
			weather_icon = res.getDrawable(R.drawable.weather_partly_clear);
		} else if (  (skytext.contains("T-storms")) || (skytext.contains("Storm")) || (skytext.contains("Thunderstorm")) ) {
			weather_icon = res.getDrawable(R.drawable.weather_t_storms);
		} else if (  ( (skytext.contains("Sunny"))) || (skytext.contains("Mostly Sunny")) || (skytext.contains("Partly Sunny"))  ) {
			weather_icon = res.getDrawable(R.drawable.weather_sunny);
		} else if (  (skytext.contains("Haze"))  ) {
			weather_icon = res.getDrawable(R.drawable.weather_haze);
		} else {
			// Any text without a known keyword, including an empty string, gets the generic icon.
			weather_icon = res.getDrawable(R.drawable.weather);
			Log.d(TAG, "Weather icon for: " + skytext + ", has not been defined, we will use the default icon");
		}
		//@formatter:on

		return weather_icon;
	} // end of getWeatherIcon() method definition	
	
	@Override
	/** Catches back button of device */
	public void onBackPressed() 
	{
		Log.d(TAG, "back button pressed");
		// Back closes the screen directly through finish.
		finish();
	}


} // end of coordWeatherActivity class definition
