package org.android.PeruLink_Lite;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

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
 * Each instance accumulates into one Weather object, so forecast_conditions parsed through the
 * same instance are appended in the order the calls are made.
 */
public class coordXMLParser_weather {

	/*
	 * This class parses weather information XML of the following form:
	 * 
	 * <?xml version="1.0"?>
		<xml_api_reply version="1">
		<weather module_id="0" tab_id="0" mobile_row="0" mobile_zipped="1" row="0" section="0" >
		<forecast_information>
		<city data="New York, NY"/>
		<postal_code data="10001"/>
		<latitude_e6 data=""/>
		<longitude_e6 data=""/>
		<forecast_date data="1979-12-31"/>
		<current_date_time data="1980-01-01 05:32:45 +0000"/>
		<unit_system data="US"/>
		</forecast_information>
		<current_conditions>
		<condition data="Sunny"/>
		<temp_f data="48"/>
		<temp_c data="9"/>
		<humidity data="Humidity: 33%"/>
		<icon data="/ig/images/weather/mostly_cloudy.gif"/>
		<wind_condition data="Wind: SW at 5 mph"/>
		</current_conditions>
		<forecast_conditions>
		<day_of_week data="Sat"/>
		<low data="33"/>
		<high data="51"/>
		<icon data="/ig/images/weather/mostly_cloudy.gif"/>
		<condition data="Sunny"/>
		</forecast_conditions>
		<forecast_conditions>
		<day_of_week data="Sun"/>
		<low data="32"/>
		<high data="59"/>
		<icon data="/ig/images/weather/sunny.gif"/>
		<condition data="Sunny"/>
		</forecast_conditions>
		<forecast_conditions>
		<day_of_week data="Mon"/>
		<low data="32"/>
		<high data="48"/>
		<icon data="/ig/images/weather/chance_of_rain.gif"/>
		<condition data="Chance of Rain"/>
		</forecast_conditions>
		<forecast_conditions>
		<day_of_week data="Tue"/>
		<low data="32"/>
		<high data="46"/>
		<icon data="/ig/images/weather/rain.gif"/>
		<condition data="Rain"/>
		</forecast_conditions>
		</weather>
		</xml_api_reply>
	 * 
	 */  
	
	private static final String TAG = "coordXMLParser_weather";
	/**
	 * The getAttributesFrom... methods fill this object in place. The strings they return are
	 * summaries only.
	 */
	public Weather myWeather = new Weather();
	  
		
	  /**
	   * Returns null when the request throws one of the caught exceptions. Callers need to check
	   * for null before handing the result to getDomElement, since a StringReader cannot be built
	   * on null.
	   */
	  public String getXmlFromUrl(String urlstring) { 
		  String xml = null;        
		  // defaultHttpClient 
		  DefaultHttpClient httpClient = new DefaultHttpClient();                       
		  try {
	          // Sends a POST with an empty body, and builds a new client on every call, shut down
	          // when the call ends.
	          HttpPost httpPost = new HttpPost(urlstring);             
	 
	          HttpResponse httpResponse = httpClient.execute(httpPost);           
	          HttpEntity httpEntity = httpResponse.getEntity();           
	          // The status code is never examined, so whatever body the server sends back is
	          // returned as the XML.
	          xml = EntityUtils.toString(httpEntity);
		  
	      } catch (UnsupportedEncodingException e) {
	    	    Log.d(TAG, "error at getXmlFromUrl(): "+e.getMessage()); 
	            e.printStackTrace();
	      } catch (ClientProtocolException e) {
	    	  	Log.d(TAG, "error at getXmlFromUrl(): "+e.getMessage()); 
	            e.printStackTrace();
	      } catch (IOException e) {
	    	  	Log.d(TAG, "error at getXmlFromUrl(): "+e.getMessage()); 
	            e.printStackTrace();
	      } finally {
	    	  	httpClient.getConnectionManager().shutdown();
	      }    
	      // return XML 
	      return xml; 
	  } 
	  
	  /** Getting XML DOM element 
	   * Parsing the XML file
	   * @param xml XML string
	   */ 
	  public Document getDomElement(String xml){ 
	      Document doc = null; 
	      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
	      // Refuse DOCTYPE declarations so downloaded XML cannot pull in external entities
	      try {
	          // This feature name is recognised by Xerces-based parsers. Where it is unsupported
	          // the exception is swallowed and parsing goes on with DOCTYPE declarations allowed.
	          dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	      } catch (ParserConfigurationException e) {
	          // feature not supported by this parser
	      }
	        
	      try { 
	            
	          DocumentBuilder db = dbf.newDocumentBuilder();  
	            
	          InputSource is = new InputSource(); 
	          is.setCharacterStream(new StringReader(xml)); 
	          // The XML arrives as already decoded characters, so any encoding named in its
	          // declaration plays no part.
	          doc = db.parse(is);  
	             
	          } catch (ParserConfigurationException e) { 
	      	  Log.e(TAG, "Error: " + e.getMessage()); 
	              // Every parse failure, including malformed XML, ends as a null Document rather
	              // than an exception.
	              return null; 
	          } catch (SAXException e) { 
	          	Log.e(TAG, "Error: " + e.getMessage()); 
	              return null; 
	          } catch (IOException e) { 
	  		  Log.e(TAG, "Error: " + e.getMessage());           
	              return null; 
	          } 
	            
	          return doc; 
	  }    
	  
	  /** 
	   * Getting node value 
	   * @param item element 
	   */ 
	  public String getValue(Element item, String str) { 
	  	NodeList n = item.getElementsByTagName(str);         
	          // getElementsByTagName searches the whole subtree, not just direct children, and
	          // only the first match is read.
	          return this.getElementValue(n.item(0));
	  } 
	 
	  /** 
	   * Getting node value
	   * @param elem element
	   */ 
	  public final String getElementValue(Node elem) {  
	          Node child;  
	          if( elem != null){  
	              if (elem.hasChildNodes()){  
	                  // Only the first TEXT_NODE child is returned. CDATA sections are a different
	                  // node type and are skipped.
	                  for( child = elem.getFirstChild(); child != null; child = child.getNextSibling() ){  
	                      if( child.getNodeType() == Node.TEXT_NODE  ){  
	                          return child.getNodeValue();  
	                      }  
	                  }  
	              }  
	          }  
	          // "n/a" covers both a missing element and an element without text, so callers cannot
	          // tell the two apart.
	          return "n/a";  
	  } 
	  
	  /**
	   * This function returns a String with the current_conditions values in get direct form (getValue)
	   * @param Element
	   * @return String
	   */
		public String getAttributesFromCurrentConditionTag(Element item)
		{			
		// <condition data="Sunny"/>			
			NodeList n1=item.getElementsByTagName("condition");	// We are searching the <condition> tag, within the current tag		 	  			  
			Node e1 = n1.item(0); 		 		 
			NamedNodeMap nn1 = e1.getAttributes();
			// The value is taken from the first attribute by position, not by name, which holds
			// only while data is each tag's sole attribute. If the tag is absent, e1 is null and
			// the next call throws NullPointerException.
			String condition = nn1.item(0).getNodeValue(); 
      
      myWeather.myCurrentWeather.skytext = condition;
      
			// <temp_f data="48"/>			
     	NodeList n2=item.getElementsByTagName("temp_f");	// We are searching the <temp_f> tag, within the current tag		 	  			  
			Node e2 = n2.item(0);
			NamedNodeMap nn2 = e2.getAttributes();	
			String temp_F = nn2.item(0).getNodeValue(); 
			
      // A non-numeric or empty value throws NumberFormatException here. skytext has already been
      // overwritten by then.
      myWeather.myCurrentWeather.temperature_F = Float.parseFloat(temp_F);
      
			// <temp_c data="9"/>			
     	NodeList n3=item.getElementsByTagName("temp_c");		// We are searching the <temp_c> tag, within the current tag		 	  			  
			Node e3 = n3.item(0);
			NamedNodeMap nn3 = e3.getAttributes();	
			String temp_C = nn3.item(0).getNodeValue();
			
      myWeather.myCurrentWeather.temperature = Float.parseFloat(temp_C);
			
			// <humidity data="Humidity: 33%"/> Humidity: 33%			
     	NodeList n4=item.getElementsByTagName("humidity");		// We are searching the <humidity> tag, within the current tag		 	  			  
			Node e4 = n4.item(0);
			NamedNodeMap nn4 = e4.getAttributes();	
			String humidity = nn4.item(0).getNodeValue(); 

			int index1 = humidity.indexOf(":");
			// Example: in "Humidity: 33%" the colon is at index 8, and the length is 13.
			// substring(9, 12) gives " 33", which trims to "33". With no colon, indexOf is -1 and
			// the cut starts at 0.
			humidity = humidity.substring(index1+1, humidity.length()-1); // skip the ':' and drop the trailing %-sign
			humidity = humidity.trim(); // to remove the spaces after the : 
			// From this point the logged and returned humidity is the bare number, not the
			// original text.
			int humidityInt = Integer.parseInt(humidity);  					
			
      myWeather.myCurrentWeather.humidity = humidityInt;
      
			// <wind_condition data="Wind: SW at 5 mph"/>
     	NodeList n5=item.getElementsByTagName("wind_condition");		// We are searching the <wind_condition> tag, within the current tag		 	  			  
			Node e5 = n5.item(0);
			NamedNodeMap nn5 = e5.getAttributes();
			String wind = nn5.item(0).getNodeValue(); 

			int index2 = wind.indexOf(":");
			// Example: "Wind: SW at 5 mph" becomes "SW at 5 mph". With no colon the whole text is
			// kept.
			wind = wind.substring(index2+1);
			wind = wind.trim(); // to remove the spaces after the : 
			
      myWeather.myCurrentWeather.winddisplay = wind;
			
      Log.d(TAG, "condition: "+condition + "; "+
					   "temp_f: "+temp_F + "; "+
					   "temp_c: "+temp_C + "; "+
					   "humidity: "+ humidity + "; "+
					   "wind_condition: "+wind);

			return ("condition: "+condition + "; "+
					   	"temp_f: "+temp_F + "; "+
					   	"temp_c: "+temp_C + "; "+
					   	"humidity: "+ humidity + "; "+
					   	"wind_condition: "+wind);
		}
		
	  /**
	   * This function returns a String with the forecast_conditions values in get direct form (getValue)
	   * @param Element
	   * @return String
	   */
		public String getAttributesFromForecastConditionsTag(Element item)
		{
		// <day_of_week data="Sat"/>		
	 	NodeList n1=item.getElementsByTagName("day_of_week");		// We are searching the <day_of_week> tag, within the current tag		 	  			  
			Node e1 = n1.item(0);
			NamedNodeMap nn1 = e1.getAttributes();
			String day_of_week = nn1.item(0).getNodeValue(); 

			// <low data="33"/>			
	    NodeList n2=item.getElementsByTagName("low");		// We are searching the <low> tag, within the current tag		 	  			  
			Node e2 = n2.item(0);
			NamedNodeMap nn2 = e2.getAttributes();	
			String low = nn2.item(0).getNodeValue(); 
			
      // <high data="51"/>			
      NodeList n3=item.getElementsByTagName("high");		// We are searching the <high> tag, within the current tag		 	  			  
			Node e3 = n3.item(0);
			NamedNodeMap nn3 = e3.getAttributes();	
			String high = nn3.item(0).getNodeValue(); 

			// <condition data="Sunny"/>	
      NodeList n4=item.getElementsByTagName("condition");		// We are searching the <condition> tag, within the current tag		 	  			  
			Node e4 = n4.item(0);
			NamedNodeMap nn4 = e4.getAttributes();	
			// As with current conditions, each tag's first attribute is taken as its value, and a
			// missing tag throws NullPointerException.
			String condition = nn4.item(0).getNodeValue(); 
			
        /**
         * Creating a Forecast Weather instance to save all the current parsed Attributes
         */
        Weather.Forecast tempforecast=myWeather.new Forecast(); 
        /**
         * Adding the lowest temperature to myForecast instance
         * */              
        float lowFloat = Float.parseFloat(low); 
        // All four values are parsed before the add below, so a NumberFormatException leaves
        // myForecasts unchanged.
        tempforecast.temperature_low = lowFloat;

        /**
         * Adding the higher temperature to myForecast instance
         * */              
        float highFloat = Float.parseFloat(high);
        tempforecast.temperature_high = highFloat;
                
        /**
         * Adding the day to myForecast instance
         */
        tempforecast.day = day_of_week; 
        /**
         * Adding the skytext to myForecast instance
         */
        tempforecast.skytextday = condition;
               
        // Nothing clears or deduplicates the list, so parsing the same day twice adds two entries.
        myWeather.myForecasts.add(tempforecast);
          
      Log.d(TAG,"myForecasts (arraylist) size: "+myWeather.myForecasts.size());

			Log.d(TAG, "low temperature: "+low + "; "+
					   "high temperature: "+high + "; "+
					   "day: "+day_of_week + "; "+
					   "skytextday: "+condition);	
			
			return("low temperature: "+low + "; "+
				       "high temperature: "+high + "; "+
				       "day: "+day_of_week + "; "+
				       "precipitation: "+condition);       
		} 
    
    /** This function returns the line number of the caller */
    public int getLineNumber() 
    {
      // A Throwable's trace starts at this method on every runtime, so index 1 is the caller's
      // frame.
      return new Throwable().getStackTrace()[1].getLineNumber();
    }

}
