package org.android.PeruLink_Lite;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

public class WeatherTabActivity extends TabActivity implements View.OnClickListener {
	
	private static final String TAG = "WeatherTabActivity";
	TabHost myTabHost;
	
	TextView activityTitle;
	ImageView icon_title;
	TextView subactivity_title;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
            
        //RequestWindowFeature has to be called before super.onCreate()
    	
    	//Get the soft keyboard starts hidden unless user hits a menu button,
      //in which case it is visible and they can close it with the 'back' button
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	
        // Custom title must be requested before setContentView. setFeatureInt below must come
        // after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
               
        setContentView(R.layout.weather_tabwidget);
        
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_window_title);



		//Customize the top view
		activityTitle = (TextView)findViewById(R.id.activity_title);
		activityTitle.setText(R.string.app_name);

		subactivity_title = (TextView)findViewById(R.id.subactivity_title);
		subactivity_title.setText("Weather");

		icon_title = (ImageView)findViewById(R.id.icon_title);
		icon_title.setImageResource(R.drawable.small_weather);

        super.onCreate(savedInstanceState);
        
        
        Toast.makeText(this, this.getString(R.string.update_weather_msg), Toast.LENGTH_SHORT).show();
        
        
        //Get the lat/lon information of our current location.
        //This information is given to the coordWeatherActivity, may be nothing if no 
        //location has been determined.
		Intent i = getIntent();
		// Defaults (Lima) apply when the caller sends no coordinates. address may be null.
		Double myLatitude = i.getDoubleExtra("lat", -12.0433);
		Double myLongitude = i.getDoubleExtra("lon", -77.0283); 
		String address = i.getStringExtra("address");
		
        Resources res = getResources(); // Resource object to get Drawables
        myTabHost = getTabHost(); // The activity TabHost
        TabHost.TabSpec spec; // Reusable TabSpec for each tab
        Intent intent; // Reusable Intent for each tab

        // Create an Intent to launch an Activity for the tab (to be reused)
        intent = new Intent().setClass(this, coordWeatherActivity.class);
        
        // Forwarded unchanged to coordWeatherActivity under the same keys.
        intent.putExtra("lon", myLongitude);
        intent.putExtra("lat", myLatitude);
        intent.putExtra("address", address);

        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = myTabHost.newTabSpec("My Location").setIndicator(this.getString(R.string.weather_tab_title_mylocation),
                          res.getDrawable(R.drawable.tab_weather_mylocation))
                      .setContent(intent);
        myTabHost.addTab(spec);
        
        //Disable the "My Location" tab
        myTabHost.getTabWidget().getChildTabViewAt(0).setEnabled(false);

        // Do the same for the other tabs
        intent = new Intent().setClass(this, WeatherActivity.class);
        spec = myTabHost.newTabSpec("Peruvian Cities").setIndicator(this.getString(R.string.weather_tab_title_peruviancities),
                          res.getDrawable(R.drawable.tab_weather_perucities))
                      .setContent(intent);
        myTabHost.addTab(spec);
                
        //Open on the second tab
        myTabHost.setCurrentTab(1);
        
    } //--The end of onCreate() method

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Reads the label resource declared for this activity in the manifest and logs both the id and
	 * the text.
	 */
	public String getActivityLabel(){
		  
		  // Getting the package manager object.
		  PackageManager myPackageManager = getPackageManager();
		  
		  // This object can be used to fetch info. and meta-data of any activity mentioned
		  // in AndroidManifest.xml file.
		  ActivityInfo myActivityInfo = null;	
		  try {
		       myActivityInfo = myPackageManager.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
		      } 
		  catch (PackageManager.NameNotFoundException e) { Log.e(TAG, "Name not found error " + e); } 
		  
		  // The label resource of this activity
		  int labelID = myActivityInfo.labelRes;
		  
		  // Return the label of this activity
		  String activityLabel = getString(labelID);
		  Log.d(TAG, "labelID: " + labelID);
		  Log.d(TAG, "activity Label: " + activityLabel);
		  return activityLabel;
	}
	
	@Override
    public void onBackPressed() {
    	Log.d(TAG, "back button pressed");
    	finish();
    }
	
	
}
