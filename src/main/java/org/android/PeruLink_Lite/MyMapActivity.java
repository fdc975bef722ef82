/*
 * Shows a Google map screen with a custom title bar, eight buttons and an address field, and
 * centres it at start on the last known position or at latitude -12, longitude -77. onCreate must
 * run its setup steps in order: the title step sets the content view, views are then looked up,
 * the location step fills lat and lon, the controller is fetched, listeners are attached and the
 * map moves there. Each navigation path converts degrees to GeoPoint micro-degrees, animates there
 * and sets zoom 12. Three of the four paths also replace all overlays with one pushpin MapOverlay.
 * Geocoder calls turn typed text or a touched point into coordinates or address lines, and
 * location updates are requested while the screen is visible and removed on pause and destroy.
 */
package org.android.PeruLink_Lite;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own click listener for all eight buttons; onClick picks the action by view id.
 */
public class MyMapActivity extends MapActivity implements OnClickListener {
	
	
	//DEBUG TAG
	private static final String TAG = "MyMapActivity";
	
	
	/**
	 * Looked up in findViewsByIDs, so every method that touches the map needs that step to have
	 * run first.
	 */
	MapView myMapView;  	
	
	TextView activityTitle;
	TextView subactivity_title;
	ImageView icon_title;
	
	
	Context myContext;
	Activity myActivity=this;
	
	Display myDisplay;
	
	EditText addressText;

	Button whereAmIButton;
	Button goAddressButton;
	Button satelliteButton;
	Button trafficButton;
	Button goToLimaButton;
	Button zoomInButton;
	Button zoomOutButton;
	Button clearMapButton;

	/**
	 * Fetched in MapControllersetUp and fetched again from myMapView in onKeyDown and onClick
	 * before use.
	 */
	MapController myMapController;
	/**
	 * Last navigation target, overwritten by navigateToLima, navigateToSpecificLocation and
	 * goToCurrentLocation.
	 */
	GeoPoint navigateToPoint;


	//Location Listener:
	private LocationListener locationListener;
	private LocationManager myLocationManager;
	/**
	 * Null when getBestProvider finds no enabled provider; onStart, onResume and the where-am-I
	 * button check it before using it.
	 */
	String finestProvider;
	
	ConnectivityManager myConnectivityManager;
	
	//Getting Gesture Detection:
	GestureDetector myGestureDetector;
	
	
	//Additional Variables to Help in the Logic:
	boolean trafficMode=false;
	//if True: Traffic Map Mode On!
	//if False: Traffic Map Mode Off!
	
	//if True: Normal Street View Off!
	//if False: Normal Street View On!
	boolean SatelliteView=false;
	
	//Latitude and Longitude
	double lat=0.0;
	/**
	 * Degrees, 0.0 until LocationManagerSetUp runs; goToCurrentLocation also overwrites them with
	 * each new fix.
	 */
	double lon=0.0;
	
	
	

	
	 /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //Keep the Soft Keyboard hidden when the Activity starts:
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        myDisplay=((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        myContext=getApplicationContext();
        myActivity=this;
        
        // Must come before findViewsByIDs because it calls setContentView; before that,
        // findViewById finds none of the layout's views.
        setCustomTitle();
        
        findViewsByIDs();  
        
        // May call finish() when offline, but onCreate still goes on through the remaining steps.
        LocationManagerSetUp();
        
        // Must precede navigateToSpecificLocation, which calls animateTo and setZoom on
        // myMapController.
        MapControllersetUp();
        
        setButtonsListeners();
        
       //Navigate to current location or default value (Lima, Peru)
        navigateToSpecificLocation(lat,lon);
        
        // Used by onTouchEvent, which hands each touch event that reaches the activity to
        // MyGestureListener.
        myGestureDetector=new GestureDetector(myContext, new MyGestureListener());
    }
    
    
    
    @Override
    protected void onStart() {
    	
    	super.onStart();

    	// Asks for updates at most every 15000 ms or 1 metre of movement; MyLocationListener's
    	// callbacks are empty, so positions are read later through getLastKnownLocation.
    	if(finestProvider!=null){
    		myLocationManager.requestLocationUpdates(finestProvider, 15000, 1, this.locationListener);
    	}
    }



	@Override
	protected void onResume() {
		
		super.onResume();

		// Also reached after each onPause, which removed the listener, so this puts the request
		// back when the screen returns.
		if(finestProvider!=null){
			myLocationManager.requestLocationUpdates(finestProvider, 15000, 1, this.locationListener);
		}
	}



	@Override
	protected void onRestart() {
		super.onRestart();
	}



	@Override
	protected void onPause() {
		     
        // Removed before super.onPause so no update request stays registered while the screen is
        // hidden.
        myLocationManager.removeUpdates(locationListener);
        
		super.onPause();
	}



	@Override
	protected void onStop() {
		
		super.onStop();
	}



	@Override
	protected void onDestroy() {
		
        myLocationManager.removeUpdates(locationListener);
        
        super.onDestroy();
        
        
    	//Make sure to Unbind all Widgets when the Activity is Destroy:
    	unbindDrawables(findViewById(R.id.mymap_linearlayout));        	    	
    	
    	//Garbage Collection:
    	System.gc();
		
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only reports the new orientation and hardware keyboard state as toasts; nothing else
		// changes in response.
		super.onConfigurationChanged(newConfig);
		
		// Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        }
        if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();
        } 
		
	}



	/**
	 * Turns street view on without changing the SatelliteView flag.
	 */
	public void changeToStreetView(){
	  	
			myMapView.setStreetView(true);		
	  	
	}
	  
	/**
	 * SatelliteView mirrors the state set here and starts false, so the first press turns
	 * satellite imagery on and the second turns it off.
	 */
	public void changeToSatelliteView(){
		
			if(!SatelliteView){
	        	myMapView.setSatellite(true);
	        	SatelliteView=true;
	        } else {
	        	myMapView.setSatellite(false);
	        	SatelliteView=false;
	        } 	
	}
	
	/**
	 * Same toggle pattern as satellite view: trafficMode starts false, so the first press shows
	 * traffic.
	 */
	public void turnTrafficMode(){
		
		if(!trafficMode){
        	myMapView.setTraffic(true);
        	trafficMode=true;
        } else {
        	myMapView.setTraffic(false);
        	trafficMode=false;
        }		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returns whatever the detector reports, so the result depends on which MyGestureListener
		// callback fired.
		return myGestureDetector.onTouchEvent(ev);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Key 1 zooms out and key 3 zooms in; the event still goes to super so other keys keep
		// their default handling.
		myMapController = myMapView.getController();
		
		  switch (keyCode) {
		  
		  case KeyEvent.KEYCODE_1:
			  myMapController.zoomOut();
			  break;
		  case KeyEvent.KEYCODE_3:
			  myMapController.zoomIn();
			  break;
		  default:
		    break;
		  }

		  return super.onKeyDown(keyCode, event);
		}
	
	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity; no route is drawn here, so false.
		return false;
	}
	 
	public void setCustomTitle(){
		
        // The custom title feature has to be requested before setContentView, and setFeatureInt
        // comes after it, for the custom_window_title layout to be used.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.mymap_activity);  		
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 
        		R.layout.custom_window_title);
        
        activityTitle=(TextView) findViewById(R.id.activity_title);
        activityTitle.setText(R.string.app_name);
        
        subactivity_title=(TextView) findViewById(R.id.subactivity_title);
        // Shows this activity's own label as declared in the manifest, read through
        // getActivityLabel.
        subactivity_title.setText(this.getActivityLabel());
        
        icon_title=(ImageView) findViewById(R.id.icon_title);
        icon_title.setImageResource(R.drawable.small_map);
        
	}
	
	public String getActivityLabel(){
		
		PackageManager myPackageManager=getPackageManager();

		ActivityInfo myActivityInfo=null;
		
		try {
			// Reads this activity's manifest entry; its labelRes is the string resource id that
			// getString resolves below.
			myActivityInfo=myPackageManager.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {		
			Log.e(TAG,"error "+e);	
		}
		
		int labelID=myActivityInfo.labelRes;
		String activityLabel=this.getString(labelID);
		
		Log.d(TAG,"labelID: "+labelID);
		Log.d(TAG,"activity Label: "+activityLabel);
		
		return activityLabel;
	}
	
	public void setButtonsListeners(){
		
        goAddressButton.setOnClickListener(this);
        satelliteButton.setOnClickListener(this);
        trafficButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        clearMapButton.setOnClickListener(this);
        goToLimaButton.setOnClickListener(this);
        whereAmIButton.setOnClickListener(this);
        
	}
	
	public void findViewsByIDs(){
		
        myMapView=(MapView) findViewById(R.id.mapView);
        //Important Line: if you turn this not to true then no zoom controls will be displayed:
        myMapView.setBuiltInZoomControls(true);

        goAddressButton=(Button) findViewById(R.id.goaddress_button);
        satelliteButton=(Button) findViewById(R.id.satelliteview_button);
        trafficButton=(Button) findViewById(R.id.toggletraffic_button);
        zoomInButton=(Button) findViewById(R.id.zoomin_button);
        zoomOutButton=(Button) findViewById(R.id.zoomout_button);
        clearMapButton=(Button) findViewById(R.id.clearmap_button);
        goToLimaButton=(Button) findViewById(R.id.gotolima_button);
        whereAmIButton=(Button) findViewById(R.id.whereami_button);

        addressText=(EditText) findViewById(R.id.address_field);		
	}
	
	public void MapControllersetUp(){
        
        //Controllers for Controlling Navigation and Zoom
        //Getting the MapController
        myMapController=myMapView.getController();
			
	}
	
	/**
	 * Fills lat and lon from the best enabled provider's last fix, or -12, -77 when there is no
	 * provider or no fix, then closes the activity when no network is connected.
	 */
	public void LocationManagerSetUp(){
		
        //Initializing Location Manager:
        locationListener=new MyLocationListener();
        myLocationManager=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
        
        Criteria myCriteria=new Criteria();
        
        // Empty Criteria accepts any provider; passing true limits the choice to enabled providers
        // and yields null when none is enabled.
        finestProvider=myLocationManager.getBestProvider(myCriteria, true);
        
        
        Log.d(TAG,"finestProvider: "+finestProvider+": checkInternetConnection(): "+this.isOnline());
                
        if(finestProvider!=null){        
        	Location myLocation=myLocationManager.getLastKnownLocation(finestProvider);
        	//Default GeoPoint for Lima, Peru:
        	if(myLocation==null){
        		// Whole degrees, the same point navigateToLima uses.
        		lat=-12;
	        	lon=-77;        		
        	}
        	else {
	        	lat=myLocation.getLatitude();
	        	lon=myLocation.getLongitude();        		
        	}
        }
        else{
        	//Default GeoPoint for Lima, Peru, with no provider at all
        	lat=-12;
        	lon=-77;
        }
        
        
        
        // Network state alone decides this: with a provider but no network the activity finishes,
        // while with no provider but a network it stays open at -12, -77.
        if(!isOnline()){
	        Toast.makeText(myContext, "No provider found, " +
	        				"we need to close map view!", Toast.LENGTH_SHORT).show();
	        this.finish();
        }
	}
		
	@Override
	public void onClick(View v) {		
		// Fetched again on each click before the zoom cases use it.
		myMapController=myMapView.getController();
        switch(v.getId()){
         case R.id.goaddress_button:
        	     goToProvidedAddress();
                 break;        
         case R.id.satelliteview_button:
        	     changeToSatelliteView();
                 break;
         case R.id.toggletraffic_button:
        	     turnTrafficMode();
                 break;               
         case R.id.zoomin_button:
                 //Zoom In:
                 myMapController.zoomIn();
                 break;
         case R.id.zoomout_button:
                 //Zoom Out:
                 myMapController.zoomOut();
                 break;
         // Removes every overlay, so the pushpin and its tap-to-address handling are gone until
         // the next navigation adds a new one.
         case R.id.clearmap_button:
                 
                 //Clear All Overlays:
                 List<Overlay> listofOverlays=myMapView.getOverlays();
                 listofOverlays.clear();
                 
                 break;
         case R.id.gotolima_button:
        	 	 navigateToLima();
                 break;        
         case R.id.whereami_button:
        	 	 // Checks both the provider and a fix before goToCurrentLocation, which reads the
        	 	 // fix with no null checks of its own.
        	 	 Location myLocation=finestProvider!=null ? myLocationManager.getLastKnownLocation(finestProvider) : null;
        	 	 if(myLocation!=null){
        	 		 goToCurrentLocation();
        	 	 } else {
        	 		 Toast.makeText(myContext, "Your provided does not respond with your position!", Toast.LENGTH_SHORT).show();
        	 	 }
                 break;
        }  			
	}
	
	public void navigateToLima(){
		
		//Commonly Used Variables:		
        MapOverlay myMapOverlay=null; 
        // GeoPoint takes integer millionths of a degree: -12 * 1E6 gives -12000000.
        navigateToPoint=new GeoPoint((int)(-12*1E6), (int)(-77*1E6));
        
        //Navigate to the following location:
        myMapController.animateTo(navigateToPoint);
        // Every navigation path uses this same zoom level.
        myMapController.setZoom(12);
        
        myMapOverlay=new MapOverlay(navigateToPoint);
        
        List<Overlay> listofOverlays=myMapView.getOverlays();        
        // Clearing before adding keeps exactly one pushpin on the map.
        listofOverlays.clear();
        listofOverlays.add(myMapOverlay);

        // Forces a redraw so the new overlay is painted.
        myMapView.invalidate();	
		
	}
	
	/**
	 * The parameters shadow the lat and lon fields; onCreate passes those fields in.
	 */
	public void navigateToSpecificLocation(double lat,double lon){
		
		//Commonly Used Variables:		
        MapOverlay myMapOverlay=null; 
        // The int cast truncates toward zero: -12.0464567 * 1E6 = -12046456.7 becomes -12046456,
        // dropping digits past the sixth decimal.
        navigateToPoint=new GeoPoint((int)(lat*1E6), (int)(lon*1E6));
        
        //Navigate to the following location:
        myMapController.animateTo(navigateToPoint);
        myMapController.setZoom(12);
        
        myMapOverlay=new MapOverlay(navigateToPoint);
        
        List<Overlay> listofOverlays=myMapView.getOverlays();        
        listofOverlays.clear();
        listofOverlays.add(myMapOverlay);

        myMapView.invalidate();	
		
	}
	
	/**
	 * Reverse-geocodes the point to at most one address and joins its lines with newlines; returns
	 * an empty string when nothing is found or the lookup throws IOException.
	 */
	public String getCurrentLocation(GeoPoint myPoint){
		
		
		String addressString="";
		
		Geocoder currentLocationGeoCoder=new Geocoder(myContext, Locale.getDefault());	
		List<Address> addresses;
		
		try {
			addresses=
				currentLocationGeoCoder.getFromLocation(myPoint.getLatitudeE6()/1E6, 
						myPoint.getLongitudeE6()/1E6, 1);
			
			if(addresses.size()>0){
				// getMaxAddressLineIndex is inclusive, hence the <=; an address with lines A and B
				// gives "A\nB\n", and one with no lines leaves the string empty.
				for(int i=0;i <= addresses.get(0).getMaxAddressLineIndex();i++){
					addressString+=addresses.get(0).getAddressLine(i)+"\n";
				}
			}
			
		} catch (IOException e) {			
			e.printStackTrace();
		}
		
		return addressString;
	}
	
	
	/**
	 * Forward-geocodes the typed text and, on a match, moves the map there with a single pushpin;
	 * a toast reports success, no match or a failed lookup.
	 */
	public void goToProvidedAddress(){
		
		
		//Commonly Used Variables:		
        MapOverlay myMapOverlay=null; 
        
        
        //Initializing GeoCoder for this application:		
		String myAddressFromEditBox=addressText.getText().toString();
		Geocoder geocoder=new Geocoder(myContext, Locale.getDefault());
		List<Address> addresses;
		
		try {
			// Asks for up to five matches, but only the first is used.
			addresses=geocoder.getFromLocationName(myAddressFromEditBox, 5);
			
			if(addresses.size()>0){
		    	
				// Same degree to micro-degree conversion as the other navigation paths.
				GeoPoint p = new GeoPoint(
						(int) (addresses.get(0).getLatitude() * 1E6), 
						(int) (addresses.get(0).getLongitude() * 1E6));
				
				//Navigate to the following location:
		          myMapController.animateTo(p);
		          myMapController.setZoom(12);
		          
		          myMapOverlay=new MapOverlay(p);
		          
		          List<Overlay> listofOverlays=myMapView.getOverlays();        
		          listofOverlays.clear();
		          listofOverlays.add(myMapOverlay);
	
		          myMapView.invalidate();
		    	 
		    	Toast.makeText(this, "The location given was found!", Toast.LENGTH_SHORT).show();
		    	
		     } else {
		    	 Toast.makeText(this, "The location given was NOT found! " +
		     					"Check Location or Provider!", Toast.LENGTH_SHORT).show();
		     }
		
		} catch (IOException e) {			
			// The lookup throwing IOException is reported to the user, separately from the lookup
			// simply finding no match.
			e.printStackTrace();
			Toast.makeText(this, "The location given could not be looked up! Check connections!", Toast.LENGTH_SHORT).show();
		}	
	}
	
	
	/**
	 * Same steps and results as getCurrentLocation: one reverse-geocoded address, lines joined
	 * with newlines, empty on no match or IOException.
	 */
	public String getLocationFromGeoPoint(GeoPoint myPoint){
		
		String addressString="";
		
		
		Geocoder currentLocationGeoCoder=new Geocoder(myContext, Locale.getDefault());	
		List<Address> addresses;
		
		try {
			addresses=currentLocationGeoCoder.getFromLocation(
					myPoint.getLatitudeE6()/1E6, 
					myPoint.getLongitudeE6()/1E6, 1);
					
			 
			if(addresses.size()>0){				
				for(int i=0;i <= addresses.get(0).getMaxAddressLineIndex();i++){
					addressString+=addresses.get(0).getAddressLine(i)+"\n";
				}
			}
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		
		return addressString;
		
		
	}
	
	
	/**
	 * Needs a non-null finestProvider and an existing fix, as the where-am-I click checks first;
	 * unlike the other navigation methods it keeps the current overlays, so any pushpin stays
	 * where it was placed.
	 */
	public void goToCurrentLocation(){
		
		//Commonly Used Variables:
        Location myLocation;
        
    	myLocation=myLocationManager.getLastKnownLocation(finestProvider);
    	
    	lat=myLocation.getLatitude();
    	lon=myLocation.getLongitude();
        
        navigateToPoint=new GeoPoint((int)(lat*1E6), (int)(lon*1E6));
        
        //Navigate to the following location:
        myMapController.animateTo(navigateToPoint);
        myMapController.setZoom(12);
        
        myMapView.invalidate();		
        
	}
	
	

	
	/**
	 * Marks one point with a pushpin, and when a finger lifts anywhere on the map it shows that
	 * spot's address as a toast.
	 */
	class MapOverlay extends Overlay{

       /**
        * Set once in the constructor and read on every draw.
        */
       GeoPoint point;
		
       public MapOverlay(GeoPoint p){		
           //Store the GeoPoint for later use 
           point=p;
       }

       @Override
       public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		
           super.draw(canvas, mapView, shadow);
           
           //Translate the GeoPoint to the XY
           Point screenPts = new Point();
           // Converts the stored point to pixel coordinates for the current pan and zoom.
           mapView.getProjection().toPixels(point, screenPts);

           //Add the marker over the bitmap
             Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pushpin_1);
           // The bitmap's top-left corner goes at the point's x and 50 pixels above its y, so the
           // image sits above and to the right of the location.
           canvas.drawBitmap(markerBitmap, screenPts.x, screenPts.y-50, null);
           return true;
       }
		
       
       /**
        * Only ACTION_UP is handled: the lift position becomes a GeoPoint, is reverse-geocoded and
        * shown in a toast, and true consumes that release; every other action returns false.
        */
       public boolean onTouchEvent(MotionEvent event, MapView mapView) {
    	   
    	   boolean didItHandleIt=false;
    	   
    	   //When user lifts finger from map:
    	   if(event.getAction()==MotionEvent.ACTION_UP){
    		   
    		   //Return the GeoPoint of the Touch Event Fingertip.
    		   //GeoPoint does E6 factor already, no need to multiply by 1e6
    		   GeoPoint myPoint=mapView.getProjection().fromPixels(
    				   (int)event.getX(), (int)event.getY());
    		   
    		   String address=getCurrentLocation(myPoint);
    		   Toast.makeText(myContext, address, Toast.LENGTH_SHORT).show();
    		   
    		   didItHandleIt = true;
    	   }
    	   
    	   return didItHandleIt;
       }
	}
	
	
	/**
	 * Every callback is empty; the listener exists only so update requests can be registered and
	 * removed.
	 */
	private class MyLocationListener implements LocationListener {
	    @Override
	    public void onLocationChanged(Location loc) {
	    }

	    @Override
	    public void onProviderDisabled(String provider) {
	    }

	    @Override
	    public void onProviderEnabled(String provider) {
	    }

	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {
	    }
	}
	
	
	/**
	 * Shows the screen coordinates of taps as toasts and debug log lines; scrolls, flings and long
	 * presses do nothing here.
	 */
	private class MyGestureListener extends SimpleOnGestureListener {
		
        /**
         * Returning true lets the detector keep following this gesture, so tap and double-tap
         * callbacks can fire after it.
         */
        @Override
        public boolean onDown(MotionEvent ev) {
            
        	//Dispatch the user touch ScreenX and Y locations:
        	float x=ev.getX();
        	float y=ev.getY();
        	
        	//Build the Toast:
        	Toast.makeText(myContext, "Tap at: (" + x + "," + y + ")",
                Toast.LENGTH_SHORT).show();
        	
        	//Build the Debug Log Info
        	Log.d("TAG", "Tap at: (" + x + "," + y + ")");
        	
            return true;
        }

	    @Override
	    public boolean onDoubleTap(MotionEvent ev) {
		
		//Dispatch the user touch ScreenX and Y locations:
    	float x=ev.getX();
    	float y=ev.getY();
    	
    	//Build the Toast:
    	Toast.makeText(myContext, "Double Tap at: (" + x + "," + y + ")",
            Toast.LENGTH_SHORT).show();
    	
    	//Build the Debug Log Info
    	Log.d("TAG", "Double Tap at: (" + x + "," + y + ")");

	        return true;
	    }
	    
	    /**
	     * Fires only once a tap is known not to be the first half of a double tap.
	     */
	    @Override
	    public boolean onSingleTapConfirmed(MotionEvent ev) {
		
		//Dispatch the user touch ScreenX and Y locations:
    	float x=ev.getX();
    	float y=ev.getY();
    	
    	//Build the Toast:
    	Toast.makeText(myContext, "Double Tap at: (" + x + "," + y + ")",
            Toast.LENGTH_SHORT).show();
    	
    	//Build the Debug Log Info
    	Log.d("TAG", "Double Tap at: (" + x + "," + y + ")");

	        return false;
	    }

	    /**
	     * Returning false leaves scrolling and flinging unhandled by this listener.
	     */
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

	        return false;
	    }

	    @Override
	    public void onLongPress(MotionEvent e) {}

	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

	        return false;
	    }

		/**
		 * Fires on the release of each tap, so a single tap shows both this toast and the one from
		 * onDown.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			
			//Dispatch the user touch ScreenX and Y locations:
	    	float x=ev.getX();
	    	float y=ev.getY();
	    	
	    	//Build the Toast:
	    	Toast.makeText(myContext, "Tap at: (" + x + "," + y + ")",
	                Toast.LENGTH_SHORT).show();
	    	
	    	//Build the Debug Log Info
	    	Log.d("TAG", "Tap at: (" + x + "," + y + ")");

			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}
	}
	
	
	/**
	 * True only when an active network exists and is both available and connected; no active
	 * network gives false.
	 */
	public boolean isOnline() {
		
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    
	    if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}
	
	
	/**
	 * Depth first: children are processed before the parent removes them, and each view's
	 * background drawable has its callback cleared.
	 */
	private void unbindDrawables(View RootView) {  
		
        if (RootView.getBackground() != null) {  
        	RootView.getBackground().setCallback(null);
        }  
        
        if (RootView instanceof ViewGroup) {  
            // The child count is read while children are still attached; removeAllViews runs only
            // after the loop, so the indices stay valid.
            for (int i = 0; i < ((ViewGroup) RootView).getChildCount(); i++) {  
                unbindDrawables(((ViewGroup) RootView).getChildAt(i));  
            }  
            ((ViewGroup) RootView).removeAllViews();  
        }       
	}	
	
}
