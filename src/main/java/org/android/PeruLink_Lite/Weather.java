/*
 * Holds weather data for one place: its coordinates, a URL, a location name, a current-conditions
 * record and a list of daily forecasts. Forecast and CurrentWeather are inner, non-static classes,
 * so each instance needs an enclosing Weather, as in weather.new Forecast(). Most text fields
 * start as "not found" and numeric ones as 0.
 */
package org.android.PeruLink_Lite;

import java.util.ArrayList;

public class Weather {
	// Weather class
	
	private static final String TAG = "Weather";
	
	public class Forecast
	{
		String skytextday;
		String day;
		String date;
		String precipitation;
				
		float temperature_low;
		float temperature_high;
		
		
		public Forecast()
		{
			// Initialize Forecast instance variables
			
			skytextday="not found";
			date="not found";
			day="not found";
			precipitation="not found";
			temperature_low=0;
			temperature_high=0;
		}
		
		public Forecast returnForecast()
		{
			return this;
		} 
		
		
	}
	
	
	
	public class CurrentWeather
	{
		String observationTime;
		String observationPoint;
		
		float temperature;
		float temperature_F;
		String skytext = "not found";
		String day = "not found";
		String date;
		String feelsLike;
		int humidity;
		int windspeed;
		String winddisplay;
		
		public CurrentWeather()
		{
			// Initialize current weather instance variables that were not initialized
			// in the declaration section
			
			observationPoint="not found";
			observationTime="";
			
			feelsLike="not found";
			humidity=0;
			windspeed=0;
			
			winddisplay="not found";
			date="not found";
	}
		
	}
	
	
	
	float lat;
	float lon; 
	
	String url;
	CurrentWeather myCurrentWeather;
	ArrayList<Forecast>myForecasts;
	String location;
	
	
	
	
	
	public Weather()
	{
		// Initialize the instance variables 
		
		myCurrentWeather= new CurrentWeather();
		lat=0;
		lon=0;
		url="";
		location="not found";
		myForecasts= new ArrayList<Forecast>();
	}
	
	public Weather getWeather()
	{
		return this;
	}
	
	public void setLocation(String locationStr)
	{
		// Null or empty input sets the location to "not found" instead of storing it.
		if (locationStr != null && locationStr.length() > 0)
			location=locationStr;
		else
			location="not found";
	}
	
	public Forecast getForecast(int index)
	{
		// An index outside 0 to size-1 makes ArrayList throw IndexOutOfBoundsException.
		return myForecasts.get(index);
		
	}
	
	
	public void removeOldForecasts()
	{
		 for(int i=0;i<myForecasts.size();i++)
			   myForecasts.remove(i);
		 
		 // Passing the list to its own removeAll removes every element, so the size logged below
		 // is 0.
		 myForecasts.removeAll(myForecasts);
		 
		 
		 Log.d(TAG,"myForecasts arraylist has been emptied, size: " + myForecasts.size());
		 

	}
	
}
