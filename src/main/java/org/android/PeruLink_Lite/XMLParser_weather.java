package org.android.PeruLink_Lite;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Fetches weather XML and copies attribute values into the single Weather held in myWeather. Plain
 * fields are overwritten on each call, while forecasts accumulate in myWeather.myForecasts until
 * the caller clears them.
 */
public class XMLParser_weather {

	private static final String TAG = "XMLParser_weather";
	public Weather myWeather;

	/**
	 * Constructor
	 */
	public XMLParser_weather() {
		myWeather = new Weather();
	}
	
	/**
	 * Getting XML string from URL
	 * 
	 * @param url
	 *            URL that returns XML string
	 * @return XML string
	 */
	public String getXmlFromUrl(String url) {
		// Stays null when the request or the body read throws, so callers receive null instead of
		// an exception. The status code is not checked, so any response body is returned as text.
		String xml = null;

		// defaultHttpClient, shut down when the call ends
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// Sent as a POST with no entity, so everything the server needs must already be in the
			// URL.
			HttpPost httpPost = new HttpPost(url);

			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			xml = EntityUtils.toString(httpEntity);
		} catch (UnsupportedEncodingException e) {
			Log.d(TAG, "error at getXmlFromUrl(): " + e.getMessage());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			Log.d(TAG, "error at getXmlFromUrl(): " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.d(TAG, "error at getXmlFromUrl(): " + e.getMessage());
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return xml;
	}

	/**
	 * Getting XML DOM element from XML string
	 * 
	 * @param xml XML string
	 * @return XML DOM element
	 */
	public Document getDomElement(String xml) {
		// Returns null when the builder cannot be created or the text is not well-formed XML;
		// those errors are only logged.
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities from downloaded XML
		try {
			// With external entities off, downloaded XML cannot make the parser read other files
			// or URLs while building the document. A parser that rejects a feature throws here,
			// and that is ignored so parsing still proceeds with its defaults.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser
		}
		// Entity references are kept as nodes instead of being replaced by their text.
		dbf.setExpandEntityReferences(false);

		try {

			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);

		} catch (ParserConfigurationException e) {
			Log.e(TAG, "Error: " + e.getMessage());
		} catch (SAXException e) {
			Log.e(TAG, "Error: " + e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, "Error: " + e.getMessage());
		}

		return doc;
	}

	/**
	 * Getting node value
	 * 
	 * @param item
	 *            element
	 * @param str
	 *            tag name of the child node
	 */
	public String getValue(Element item, String str) {
		// Searches all descendants, not only direct children, and uses the first match in document
		// order. With no match the result is "n/a".
		NodeList n = item.getElementsByTagName(str);

		return this.getElementValue(n.item(0));
	}

	/**
	 * Returns the first direct text child's value, or "n/a" for a null node or a node with no text
	 * child. Child elements are skipped, so <t><b/>x</t> gives "x". Whitespace text ahead of the
	 * wanted text is returned as is.
	 */
	public final String getElementValue( Node elem ) {
        Node child;
        if( elem != null){
            if (elem.hasChildNodes()){
                for( child = elem.getFirstChild(); child != null; child = child.getNextSibling() ){
                    if( child.getNodeType() == Node.TEXT_NODE  ){
                        return child.getNodeValue();
                    }
                }
            }
        }
        return "n/a";
    }
	
	/**
	 * This method will be called if the tag is a "weather" tag. This tag
	 * have some attributes inside itself that we need.
	 * 
	 * @param item
	 *            Element of XML file (DOM elements)
	 * @return summary of the "weather" attributes, or "not found"
	 */
	public String getAttributesFromWeatherTag(Element item) {
		String element = "not found";
		// Only the first "weather" descendant of item is read; any further ones are ignored.
		NodeList n = item.getElementsByTagName("weather");
		Node child = n.item(0);
		
		Log.d(TAG, "We get a nodeList of elements with nodes " +
				  "with name 'weather' which has # of nodes: " + n.getLength());

		// All five attributes must exist on that element, because getNamedItem yields null for a
		// missing one and each value is read below.
		NamedNodeMap map = child.getAttributes();
		Node n1 = map.getNamedItem("weatherlocationname");
		Node n2 = map.getNamedItem("url");
		Node n3 = map.getNamedItem("lat");
		Node n4 = map.getNamedItem("long");
		Node n5 = map.getNamedItem("weatherlocationcode"); 

		// OK...We found an item with tag = "weather", now we need to match its attributes
		if ( (n1.getNodeValue().length() > 0) || (n2.getNodeValue().length() > 0) || 
		     (n3.getNodeValue().length() > 0) || (n4.getNodeValue().length() > 0) ||
			 (n5.getNodeValue().length() > 0) ) {

    		// The block runs when any one attribute is non-empty, so "not found" comes back only
    		// when all five are empty. weatherlocationcode takes part in that check only and is
    		// not stored.
    		myWeather.setLocation( n1.getNodeValue() );
    		
    		String url_string = n2.getNodeValue();
    		// Building the URL only validates the string. A malformed one leaves myWeather.url
    		// with its previous value, while the summary still shows the raw string.
    		try {
    			@SuppressWarnings("unused")
				URL url = new URL (url_string);
    			myWeather.url = url_string;
    		} catch (MalformedURLException e) {
    			e.printStackTrace();
    		}
    		
    		String lat_str = n3.getNodeValue();
    		// Parsed with Float.parseFloat, so "-12.05" becomes -12.05f. Neither lat nor long gets
    		// an empty-string default.
    		float lat = Float.parseFloat(lat_str);
    		myWeather.lat = lat;
    		
    		String lon_str = n4.getNodeValue();
    		float lon = Float.parseFloat(lon_str);
    		myWeather.lon = lon;
    		
    		// Let's show our weather details
    		element = "Location: " + myWeather.location + "; " + "url: " + url_string + "; " +
    		          "lat: " + lat_str + "; " + "lon: " + lon_str;
    		
    		// Log it
    		Log.d(TAG, element);
		}
		
		return element;
	}
	
	/**
	 * This method will be called if the tag is a "current" tag. This tag
	 * have some attributes inside itself that we need.
	 * 
	 * @param item
	 *            Element of XML file (DOM elements)
	 * @return summary of the "current" attributes, or "not found"
	 */
	public String getAttributesFromCurrentTag(Element item) {
		String element = "not found";
		// Only the first "current" descendant is read, and all ten attributes must be present on
		// it, for the same reason as in the weather tag.
		NodeList n = item.getElementsByTagName("current");
		Node child = n.item(0);
		
		NamedNodeMap map = child.getAttributes();
        Node n1 = map.getNamedItem("temperature");
        Node n2 = map.getNamedItem("skytext");
        Node n3 = map.getNamedItem("date");
        Node n4 = map.getNamedItem("day");
        Node n5 = map.getNamedItem("observationtime");
        Node n6 = map.getNamedItem("observationpoint");
        Node n7 = map.getNamedItem("feelslike"); 
        Node n8 = map.getNamedItem("humidity");
        Node n9 = map.getNamedItem("windspeed"); 
        Node n10 = map.getNamedItem("winddisplay");
        
		// Match our current conditions attributes
		if ((n1.getNodeValue().length() > 0) 	|| (n2.getNodeValue().length() > 0) || 
			(n3.getNodeValue().length() > 0) 	|| (n4.getNodeValue().length() > 0) ||
			(n5.getNodeValue().length() > 0) 	|| (n6.getNodeValue().length() > 0) ||
			(n7.getNodeValue().length() > 0) 	|| (n8.getNodeValue().length() > 0) ||
			(n9.getNodeValue().length() > 0) 	|| (n10.getNodeValue().length() > 0)) {
			
			// Temperature is parsed as a float with no empty-string default, unlike humidity and
			// windspeed below.
			String temp_str = n1.getNodeValue();
    		float temp_f = Float.parseFloat(temp_str);
    		myWeather.myCurrentWeather.temperature = temp_f;
    		
    		String skytext = n2.getNodeValue();
    		myWeather.myCurrentWeather.skytext = skytext;
    		
    		String date_str = n3.getNodeValue();
    		myWeather.myCurrentWeather.date = date_str;
    		
    		String day_str = n4.getNodeValue();
    		myWeather.myCurrentWeather.day = day_str;
    		
    		String observationtime_str = n5.getNodeValue();
    		myWeather.myCurrentWeather.observationTime = observationtime_str;
    		
    		String observationpoint_str = n6.getNodeValue();
    		myWeather.myCurrentWeather.observationPoint = observationpoint_str;
    		
    		String feelslike_str = n7.getNodeValue();
    		myWeather.myCurrentWeather.feelsLike = feelslike_str;
    		
    		String humidity_str = n8.getNodeValue();
    		// Empty node values would produce a NumberFormatException
    		// during a str-->int conversion
    		humidity_str = (humidity_str.length() == 0)?"0":humidity_str;
    		// An empty humidity becomes 0 and "65" becomes 65. The value must be a whole number,
    		// since Integer.parseInt rejects text such as "65.5".
    		int humidity_i = Integer.parseInt(humidity_str);
    		myWeather.myCurrentWeather.humidity = humidity_i;
    		
    		String windspeed_str = n9.getNodeValue();
    		// Same empty-to-zero rule as humidity. The summary then shows "0", not the empty
    		// original.
    		windspeed_str = (windspeed_str.length() == 0)?"0":windspeed_str;
    		int windspeed_i = Integer.parseInt(windspeed_str);
    		myWeather.myCurrentWeather.windspeed = windspeed_i;
    		
    		String winddisplay_str = n10.getNodeValue();
    		myWeather.myCurrentWeather.winddisplay = winddisplay_str;
    		
    		// Let's show our weather information
    		element = "temperature: " + myWeather.myCurrentWeather.temperature + "; " +
    				  "skytext: " + myWeather.myCurrentWeather.skytext 	+ "; " +
    				  "date: " + date_str + "; " + "day: " + day_str	+ "; " + 
    				  "observationtime: " + observationtime_str			+ "; " +
    				  "observationpoint: " + observationpoint_str 		+ "; " + 
    				  "feelslike: " + feelslike_str						+ "; " +
    				  "humidity: " + humidity_str 						+ "; " +
    				  "windspeed: " + windspeed_str						+ "; " +
    				  "winddisplay: " + winddisplay_str;
    		
    		// Log it
    		Log.d(TAG, element);
    	}

		return element;
	}
	
	/**
	 * This method will be called if the tag is a "forecast" tag. This tag
	 * have some attributes inside itself that we need.
	 * 
	 * @param item
	 *            Element of XML file (DOM elements)
	 * @return summary of the "forecast" attributes, or "not found"
	 */
	public String getAttributesFromForecastTag(Element item) {
		String element = "not found";
		
		// Unlike the other two methods, item here is the forecast element itself, so its own
		// attributes are read without a descendant search.
		NamedNodeMap map = item.getAttributes();
        Node n1 = map.getNamedItem("low"); 
        Node n2 = map.getNamedItem("high"); 
        Node n3 = map.getNamedItem("skytextday");
        Node n4 = map.getNamedItem("date");
        Node n5 = map.getNamedItem("day");
        Node n6 = map.getNamedItem("precip"); 

        Log.d(TAG, "We get a NamedNodeMap of attributes with tag 'forecast' which has # of nodes: " + map.getLength());
        
		// Create a new forecast
		Weather.Forecast tempforecast = myWeather.new Forecast();
        
		// Match our forecast attributes
		if ((n1.getNodeValue().length() > 0) 	|| (n2.getNodeValue().length() > 0) || 
			(n3.getNodeValue().length() > 0)	|| (n4.getNodeValue().length() > 0) || 
		    (n5.getNodeValue().length() > 0)	|| (n6.getNodeValue().length() > 0)) {
			
			String low_str = n1.getNodeValue();
    		float low_f = Float.parseFloat(low_str);
    		tempforecast.temperature_low = low_f;
    		
    		String high_str = n2.getNodeValue();
    		float high_f = Float.parseFloat(high_str);
    		tempforecast.temperature_high = high_f;
    		
    		String skytextday = n3.getNodeValue();
    		tempforecast.skytextday = skytextday;
    		
    		String date = n4.getNodeValue();
    		tempforecast.date = date;
    		
    		String day = n5.getNodeValue();
    		tempforecast.day = day;
    		
    		String precip = n6.getNodeValue();
    		tempforecast.precipitation = precip;
    		
    		// Appends without clearing, so calling this once per forecast element keeps entries in
    		// document order. Earlier entries remain unless the caller empties the list first.
    		myWeather.myForecasts.add(tempforecast);
    		
    		Log.d(TAG, "myForecasts (arraylist) size: " + myWeather.myForecasts.size());
    		
    		
    		// Let's show our forecast report
    		element = "low temperature: " 	+ low_f 		+ "; " +
    				  "high temperature: " 	+ high_f 		+ "; " +
    				  "skytextday: " 		+ skytextday	+ "; " +
    				  "date: " 				+ date			+ "; " + 
    				  "day: " 				+ day			+ "; " +
    				  "precipitation: " 	+ precip;
    		
    		// Log it
    		Log.d(TAG, element);
		}
		
		return element;
	}
	
	
}
