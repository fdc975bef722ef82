/*
 * Downloads weather XML for one city from a weather web service, parses it through
 * XMLParser_weather, and shows location details, current conditions and five forecasts, each with
 * an icon. onCreate starts a background thread that fetches city index 10. That thread then hands
 * off to the UI thread, which finds and hides the views, fills the city spinner, writes the data
 * into the views and attaches the spinner listener, in that order, because each later step uses
 * view fields set by findViewsById. The parsed data lives in myXmlParser.myWeather: getWeatherInfo
 * writes it, and the build methods and setViews read it. A spinner choice triggers a new fetch
 * only for position 10.
 */
package org.android.PeruLink_Lite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;


public class WeatherActivity extends Activity {
	
	private static final String TAG = "WeatherActivity";
		
	/**
	 * Held so the worker threads can call runOnUiThread; onCreate assigns it again to the same
	 * instance.
	 */
	Activity myActivity = this;
	/**
	 * Application context, used only for the toast shown for unavailable cities.
	 */
	Context myContext;
	
	// All static variables
	static final String URL = "http://weather.service.msn.com/data.aspx?src=vista&weadegreetype=C&culture=en-US&wealocations=wc:PEXX0011";
	
	/**
	 * The city code taken from citiesUrls is appended directly to this string; weadegreetype=C is
	 * why the display methods add " C" to temperatures.
	 */
	String baseURL = "http://weather.service.msn.com/data.aspx?src=vista&weadegreetype=C&culture=en-US&wealocations=";
	
	/**
	 * Indexed by spinner position, so entry n must be the code for the nth name in R.array.cities.
	 */
	String[] citiesUrls; // Url weather.msn that match their id
	
	// XML node keys
	static final String KEY_ITEM = "item";
	static final String KEY_ID = "id";
	static final String KEY_NAME = "name";
	static final String KEY_COST = "cost";
	static final String KEY_DESC = "description";
	static final String WEATHER_KEY_PARENT = "weatherdata"; // parent node
	static final String WEATHER_KEY_ITEM = "weather"; // child node
	static final String WEATHER_KEY_CURRENT = "current"; // child node
	static final String WEATHER_KEY_FORECAST = "forecast"; // child node
        
	Display myDisplay;
		
	SharedPreferences myPreferences;
	public static final String MY_PREFERENCES = "MyPrefsFile";
	
	/**
	 * Filled by setViews from buildWeatherInfo and buildCurrentWeather just before the text views
	 * are updated.
	 */
	String weatherInfo; //set to the information from MyWeather
	String currentWeather;
    
    private TextView weatherInfo1;
	private TextView weatherInfo2;
	private TextView weatherInfo3;
	private TextView weatherInfo4;
	private TextView weatherInfo5;
    
	private ImageView currentWeatherImage1;
	private ImageView weather_image1;
	private ImageView weather_image2;
	private ImageView weather_image3;
	private ImageView weather_image4;
	private ImageView weather_image5;
	
	private Spinner citySpinner;
    private TextView weatherDetails;
    private TextView currentWeatherInfo;
    
    Handler myHandler;
    
    /**
     * Owns the shared myWeather object that every fetch fills and every display method reads.
     */
    XMLParser_weather myXmlParser;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// Loaded before the fetch thread starts, because getWeatherInfo indexes this array.
    	citiesUrls = getResources().getStringArray(R.array.cities_url);
    	
    	myXmlParser = new XMLParser_weather();
    	
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.weather_activity);
        super.onCreate(savedInstanceState);
        
        
        //Get the soft keyboard starts hidden unless user hits a menu button,
        //in which case it is visible and they can close it with the 'back' button
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        
		//--Get the Default Display
		    WindowManager myWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			myDisplay = myWindowManager.getDefaultDisplay();
		
		//--Get the context
			myContext = getApplicationContext();
			myActivity = this;
		
		//Get the weather information and set the views
			
			new Thread (new Runnable(){
		    	// The network fetch runs off the UI thread; only the view work that follows is
		    	// posted back with runOnUiThread.
		    	public void run(){
		    		getWeatherInfo(10); //Default city index
		    		myActivity.runOnUiThread(
			    			new Runnable() {
			    				public void run() {
			    					// Must run first, since the three calls after it dereference
			    					// the spinner and view fields it assigns.
			    					findViewsById();
			    					setSpinnerAdapter();
			    					setViews();
			    					setOnItemClickListeners();
			    					
			    				}
			    			}
		    		);
		    	}
		    }).start();
        
    } //--The end of onCreate(Bundle savedInstanceState)
    
    @Override
    protected void onPause() {
            super.onPause();
    }
 
    @Override
    protected void onResume() {
            super.onResume();   // Always call the superclass method first
              
    }
 
    @Override
    protected void onStop() {
    	   super.onStop();  // Always call the superclass method first
    	   
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    }
    
    @Override
    public void finish() {
        super.finish();
    }
    
    /**
     * Fills the spinner from R.array.cities, the same order that citiesUrls follows.
     */
    private void setSpinnerAdapter() {
		ArrayAdapter <CharSequence>adapter = ArrayAdapter.createFromResource(this, R.array.cities, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    	
    	citySpinner.setAdapter(adapter);
    	// Index 10 matches the city fetched in onCreate, so the spinner shows the city whose data
    	// is on screen.
    	citySpinner.setSelection(10); // This will set the default city
	}
    
    /**
     * Blocking network and parse call, so it is only invoked from worker threads. Example: index
     * 10 gives baseURL followed by citiesUrls[10]. An index outside citiesUrls throws before any
     * request is made.
     */
    public void getWeatherInfo(int index) {
    	
    	String url;
    	
    	url = baseURL + citiesUrls[index];
    	Log.d(TAG, "This is the url chosen: " + url);
    	String xml = myXmlParser.getXmlFromUrl(url);
    	
    	Document doc = myXmlParser.getDomElement(xml); 
    	  	
    	// Each weatherdata element carries both the location attributes and its current-conditions
    	// child. The parser's methods return strings that are only logged here; the values shown
    	// later are read from myXmlParser.myWeather.
    	NodeList nl = doc.getElementsByTagName(WEATHER_KEY_PARENT);
    	Log.d(TAG, "We get a nodeList of elements with nodes with name 'weatherdata' which has # of nodes: " + nl.getLength());
    	
    	// There is 'Weather' information, 'Current' information and 'Forecast' information 
    	
    	for (int i = 0; i < nl.getLength(); i++) {
    		Element e = (Element) nl.item(i);
    				
    		Log.d(TAG, myXmlParser.getAttributesFromWeatherTag(e));
    		Log.d(TAG, myXmlParser.getAttributesFromCurrentTag(e));
    		
    	} // Done adding information for MyWeather and MyCurrentWeather 
    	
    	// Forecast tags are collected across the whole document, not only under the elements
    	// handled above.
    	NodeList nl2 = doc.getElementsByTagName(WEATHER_KEY_FORECAST);
    	Log.d(TAG, "We get a nodeList of elements with nodes with name 'forecast' which has # of nodes: " + nl2.getLength());
    	
    	//First we need to remove old forecasts
    	myXmlParser.myWeather.removeOldForecasts();
    	
    	// Removing old forecasts first means this loop adds only the current fetch's forecasts.
    	// setViews reads positions 0 to 4 from that list.
    	for (int i = 0; i < nl2.getLength(); i++) {
    		Element e = (Element) nl2.item(i);
    		
    		Log.d(TAG, myXmlParser.getAttributesFromForecastTag(e));
    		Log.d(TAG, "myForecasts (arraylist) size: " + myXmlParser.myWeather.myForecasts.size());
    		    		
    	} // Done adding information for myForecasts
    
    } // --The end of getWeatherInfo()
    
    
    /**
     * Builds one line per field in the form "label value". Each label comes from string resources,
     * so the wording follows the device locale while the values stay as parsed.
     */
    public String buildWeatherInfo() {
    	
    	String result = "";
    	
    	result = result + getString(R.string.weather_location) + " " + myXmlParser.myWeather.location + "\n" +
			getString(R.string.weather_providedby) + " " + myXmlParser.myWeather.url + "\n" +
			getString(R.string.weather_latitude) + " " + myXmlParser.myWeather.lat + "\n" +
			getString(R.string.weather_longitude) + " " + myXmlParser.myWeather.lon + "\n" +
			getString(R.string.weather_observationpoint) + " " + myXmlParser.myWeather.myCurrentWeather.observationPoint + "\n" ;

    	return result;
    	
    }
    
    /**
     * Reads the current-conditions object filled by getWeatherInfo, so it must run after a fetch
     * has finished.
     */
    public String buildCurrentWeather() {
    	
    	String result = "";
    	
    	result = result + getString(R.string.weather_temperature) + " " + myXmlParser.myWeather.myCurrentWeather.temperature + " C" + "\n" +
    	getString(R.string.weather_feelslike) + " " + myXmlParser.myWeather.myCurrentWeather.feelsLike + " C" + "\n" +
    	getString(R.string.weather_skies) + " " + myXmlParser.myWeather.myCurrentWeather.skytext + "\n" +
    	getString(R.string.weather_humidity) + " " + myXmlParser.myWeather.myCurrentWeather.humidity + "\n"+ 
    	getString(R.string.weather_wind) + " " + myXmlParser.myWeather.myCurrentWeather.winddisplay + "\n" + 
    	getString(R.string.weather_day) + " " + myXmlParser.myWeather.myCurrentWeather.day + "\n" +
    	getString(R.string.weather_date) + " " + myXmlParser.myWeather.myCurrentWeather.date + "\n" +
    	getString(R.string.weather_observationtime) + " " + myXmlParser.myWeather.myCurrentWeather.observationTime + "\n"; 	
    	
    	return result;
    }
    
    /**
     * Formats one forecast: index 0 is the first forecast tag in the document, and setViews uses
     * indices 0 through 4 for the five panels.
     */
    public String getForecastWeather(int index) {
    	
    	String result = "";
    	Weather.Forecast currentForecast = myXmlParser.myWeather.getForecast(index);
    	
    	result = result + getString(R.string.weather_lowtemp) + " " + currentForecast.temperature_low + " C" + "\n" +
    	getString(R.string.weather_hightemp) + " " + currentForecast.temperature_high + " C" + "\n" +
    	getString(R.string.weather_skies) + " " + currentForecast.skytextday + "\n" +
    	getString(R.string.weather_day) + " " + currentForecast.day + "\n" +
    	getString(R.string.weather_date) + " " + currentForecast.date + "\n" +
    	getString(R.string.weather_precipitation) + " " + currentForecast.precipitation + "\n";
    	    	
    	return result;
    	
    }
    
  //This method is used to map the views to the variables
    private void findViewsById() {
    	
    	// Every view found here is set to GONE, so nothing partial shows until setViews has filled
    	// it and made it visible.
    	citySpinner = (Spinner)findViewById(R.id.city_spinner); //city spinner
        weatherDetails = (TextView) findViewById(R.id.weather);
        weatherDetails.setVisibility(View.GONE);
        
        currentWeatherInfo = (TextView) findViewById(R.id.current_weather_info1);
        currentWeatherInfo.setVisibility(View.GONE);
        
        weatherInfo1 = (TextView) findViewById(R.id.weather_info1);
        weatherInfo1.setVisibility(View.GONE);
        weatherInfo2 = (TextView) findViewById(R.id.weather_info2);
        weatherInfo2.setVisibility(View.GONE);
        weatherInfo3 = (TextView) findViewById(R.id.weather_info3);
        weatherInfo3.setVisibility(View.GONE);
        weatherInfo4 = (TextView) findViewById(R.id.weather_info4);
        weatherInfo4.setVisibility(View.GONE);
        weatherInfo5 = (TextView) findViewById(R.id.weather_info5);
        weatherInfo5.setVisibility(View.GONE);
        
        currentWeatherImage1 = (ImageView) findViewById(R.id.current_weather_image1);
        currentWeatherImage1.setVisibility(View.GONE);
        weather_image1 = (ImageView) findViewById(R.id.weather_image1);
        weather_image1.setVisibility(View.GONE);
        weather_image2 = (ImageView) findViewById(R.id.weather_image2);
        weather_image2.setVisibility(View.GONE);
        weather_image3 = (ImageView) findViewById(R.id.weather_image3);
        weather_image3.setVisibility(View.GONE);
        weather_image4 = (ImageView) findViewById(R.id.weather_image4);
        weather_image4.setVisibility(View.GONE);
        weather_image5 = (ImageView) findViewById(R.id.weather_image5);
        weather_image5.setVisibility(View.GONE);
     
    }
    
    public void setOnItemClickListeners () {
    	
    	citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    	    // position is final so the anonymous Runnable can capture it for the background fetch.
    	    public void onItemSelected(AdapterView<?> parent, View v, final int position, long id) {
    	    	// Any other position only shows a toast and leaves the data currently on screen
    	    	// unchanged.
    	    	if (position == 10) { // Only the default city is available in this version
    	    		
    	    		new Thread (new Runnable(){
    	    	    	public void run(){
    	    	    		getWeatherInfo(position);
    	    	    		myActivity.runOnUiThread(
    	    		    			new Runnable() {
    	    		    				public void run() {
    	    		    					
    	    		    					// Views were found and the listener attached in
    	    		    					// onCreate, so only the contents need refreshing here.
    	    		    					setViews();
    	    		    					
    	    		    				}
    	    		    			}
    	    	    		);
    	    	    	}
    	    	    }).start();
    	    		
        	    }else{
        	    		
        	    		Toast.makeText(myContext, "To access all cities download full version!", Toast.LENGTH_SHORT).show();
        	    		
        	    }
    	      
    	    } //--The end of onItemSelected(AdapterView<?> parent, View v, int position, long id)
    	    
    	    // No data changes when the selection is cleared.
    	    public void onNothingSelected(AdapterView<?> parent) {
    	      return;
    	    }
    	});
    	
    		
    } //--The end of setOnItemClickListeners() 
    
    /**
     * Must run on the UI thread after a completed fetch. It sets the icons and texts before
     * switching them to VISIBLE, so the views never show empty or stale content. It asks for
     * forecasts 0 to 4, one per panel.
     */
    public void setViews () {
    	
    	weatherInfo = buildWeatherInfo();
    	currentWeather = buildCurrentWeather();
    	
    	Log.d(TAG, "myForecasts (arraylist) size: " + myXmlParser.myWeather.myForecasts.size() + ", called from setViews()");
		
        currentWeatherImage1.setImageDrawable(getWeatherIcon(myXmlParser.myWeather.myCurrentWeather.skytext));
        weather_image1.setImageDrawable(getWeatherIcon(myXmlParser.myWeather.getForecast(0).skytextday));
        weather_image2.setImageDrawable(getWeatherIcon(myXmlParser.myWeather.getForecast(1).skytextday));
        weather_image3.setImageDrawable(getWeatherIcon(myXmlParser.myWeather.getForecast(2).skytextday));
        weather_image4.setImageDrawable(getWeatherIcon(myXmlParser.myWeather.getForecast(3).skytextday));
        weather_image5.setImageDrawable(getWeatherIcon(myXmlParser.myWeather.getForecast(4).skytextday));
        
        currentWeatherImage1.setVisibility(View.VISIBLE);
        weather_image1.setVisibility(View.VISIBLE);
        weather_image2.setVisibility(View.VISIBLE);
        weather_image3.setVisibility(View.VISIBLE);
        weather_image4.setVisibility(View.VISIBLE);
        weather_image5.setVisibility(View.VISIBLE);
    	
        weatherDetails.setText("");
    	weatherDetails.append(weatherInfo);
    	
    	currentWeatherInfo.setText("");
    	currentWeatherInfo.append(currentWeather);
    	
    	weatherInfo1.setText("");
    	weatherInfo1.append(getForecastWeather(0));
    	weatherInfo2.setText("");
    	weatherInfo2.append(getForecastWeather(1));
    	weatherInfo3.setText("");
    	weatherInfo3.append(getForecastWeather(2));
    	weatherInfo4.setText("");
    	weatherInfo4.append(getForecastWeather(3));
    	weatherInfo5.setText("");
    	weatherInfo5.append(getForecastWeather(4));
    	
        weatherDetails.setVisibility(View.VISIBLE);
        currentWeatherInfo.setVisibility(View.VISIBLE);
        weatherInfo1.setVisibility(View.VISIBLE);
        weatherInfo2.setVisibility(View.VISIBLE);
        weatherInfo3.setVisibility(View.VISIBLE);
        weatherInfo4.setVisibility(View.VISIBLE);
        weatherInfo5.setVisibility(View.VISIBLE);
        
    	
    } //--The end of setViews() 
    
    /**
     * skytext must be non-null, since contains is called on it. The checks run in order and the
     * first match wins. For example, "Mostly Cloudy" gets the cloudy icon, while "Partly Cloudy"
     * fails the first test and reaches the partly-cloudy branch. "Rain Showers" gets the rain icon
     * because Rain is tested before Showers.
     */
    public Drawable getWeatherIcon(String skytext) {
		
		Drawable drawable;
		Resources res = getResources();
		
		
		if (skytext.contains("Cloudy") && !skytext.contains("Partly")){
			drawable = res.getDrawable(R.drawable.weather_cloudy);
		}else if(skytext.contains("Overcast")){
			drawable = res.getDrawable(R.drawable.weather_cloudy);			
		}else if(skytext.contains("Partly Cloudy")){
			drawable = res.getDrawable(R.drawable.weather_partly_cloudy);
		}else if(skytext.contains("Rain")){
			drawable = res.getDrawable(R.drawable.weather_rain);
		}else if(skytext.contains("Showers")){
			drawable = res.getDrawable(R.drawable.weather_showers);
		}else if(skytext.contains("Sprinkles")){
			drawable = res.getDrawable(R.drawable.weather_sprinkles);
		}else if(skytext.contains("Clear") && !skytext.contains("Partly")){
			drawable = res.getDrawable(R.drawable.weather_clear);
		}else if(skytext.contains("Fair")){
			drawable = res.getDrawable(R.drawable.weather_sunny);
		}else if(skytext.contains("Partly Clear")){
			drawable = res.getDrawable(R.drawable.weather_partly_clear);
		}else if(skytext.contains("T-storms")){
			drawable = res.getDrawable(R.drawable.weather_t_storms);
		}else if(skytext.contains("Sunny") || skytext.contains("Mostly Sunny") || skytext.contains("Partly Sunny")){
			drawable = res.getDrawable(R.drawable.weather_sunny);
		}else {
			drawable = res.getDrawable(R.drawable.weather);
			Log.d(TAG, "Weather icon for: " + skytext + ", has not been defined, we will use the default icon");
		}
		
		return drawable;	
	}
    
    @Override
    public void onBackPressed() {
    	// Finishes this activity directly rather than relying on the default back behaviour.
    	Log.d(TAG, "back button pressed");
    	finish();
    }
}
