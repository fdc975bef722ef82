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

/**
 * Hosts three tabs, each a SoccerActivity that differs only in its "what_to_view" extra.
 */
public class SoccerTabActivity extends TabActivity implements View.OnClickListener {
	// Soccer Tab Activity class
	// Purpose: To get website links for soccer for Peru.
	// Part of the Tab Group Activity to get Soccer tabs.
	
	private static final String TAG = "SoccerTabActivity";
	
	TabHost myTabHost;	
	ImageView icon_title;
	TextView activityTitle;
	TextView subactivity_title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
        // Keep the onscreen keyboard hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // The custom-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.soccer_tabwidget);
		// The title layout can only be installed after setContentView. It provides the three views
		// looked up below.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_window_title);
		
		// These IDs come from custom_window_title, so they exist only after setFeatureInt.
		activityTitle = (TextView) findViewById(R.id.activity_title);
		activityTitle.setText(R.string.app_name);
		
		
		subactivity_title = (TextView) findViewById(R.id.subactivity_title);
		subactivity_title.setText("Soccer");
		
		
		icon_title = (ImageView) findViewById(R.id.icon_title);
		icon_title.setImageResource(R.drawable.small_soccer);
		
                     
        super.onCreate(savedInstanceState);
        
    	Resources res = getResources(); // Resource object to get Drawables
    	myTabHost = getTabHost();  // The activity TabHost
		TabHost.TabSpec spec;  // Resusable TabSpec for each tab
		Intent intent;  // Reusable Intent for each tab
		
		
	  

	    // 1) Create a new intent that will be used by the tab
			//	  Initialize a TabSpec for each tab and add it to the TabHost
		
		
		intent = new Intent().setClass(this, SoccerActivity.class);
    	// SoccerActivity reads this key into pageName. Keep the key name identical in both
    	// classes.
    	intent.putExtra("what_to_view","soccer_results");
    	
    	spec = myTabHost.newTabSpec("Results").setIndicator(getString(R.string.soccer_tab_title_results), 
    													  res.getDrawable(R.drawable.tab_soccer_results))
    													    .setContent(intent);
    	
        
    	myTabHost.addTab(spec);
    	// Tab indices follow addTab order, so 0 is Results. It stays visible but cannot be
    	// selected.
    	myTabHost.getTabWidget().getChildTabViewAt(0).setEnabled(false);  // Disable results for now
    	
    	
    	
    	// 2) Create a new intent that will be used by the tab
    	//	  Initialize a TabSpec for each tab and add it to the TabHost
    	
    	
        intent = new Intent().setClass(this, SoccerActivity.class);
        intent.putExtra("what_to_view","soccer_fixtures");
        spec = myTabHost.newTabSpec("Fixture").setIndicator(getString(R.string.soccer_tab_title_fixture), 
    														res.getDrawable(R.drawable.tab_soccer_fixture))
    											          .setContent(intent);
    	myTabHost.addTab(spec);     
    	
  
    	 
    	 // 3) Create a new intent that will be used by the tab
    	//	  Initialize a TabSpec for each tab and add it to the TabHost
		
		
		 intent = new Intent().setClass(this, SoccerActivity.class);
		 intent.putExtra("what_to_view","soccer_standings");
		 spec = myTabHost.newTabSpec("Standings").setIndicator(getString(R.string.soccer_tab_title_standings), 
																 res.getDrawable(R.drawable.tab_soccer_standings))
													        .setContent(intent);
		 myTabHost.addTab(spec);
        
    	// Index 2 is Standings. Only Fixture, at index 1, stays enabled and is made the start tab
    	// below.
    	myTabHost.getTabWidget().getChildTabViewAt(2).setEnabled(false);  // Disable standings for now
    	
    	// Set start tab to be the "Fixtures" tab for soccer
    	
    	
    	myTabHost.setCurrentTab(1); // start tab is "SOCCER_FIXTURES"
       
    	
	
	}

	
	
	/* 
	 * required stub method to implement for onClickListener
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		
	}
	
	/** 
	 * Retrieves the label for this activity.
	 * Need to keep the label string the same in both Manifest as well as strings.xml
	 * 
	 * @return activity label as String 
	 */
	public String getActivityLabel()
	{	 
		PackageManager myPackageManager = getPackageManager();
	 
		ActivityInfo myActivityInfo = null;
		
		try
		{
			myActivityInfo = myPackageManager.getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e(TAG,"Name not found error " + e);		
		}
		 
		int labelID = myActivityInfo.labelRes;
		String activityLabel = this.getString(labelID);
		
		Log.d(TAG,"labelID: " + labelID);
		Log.d(TAG,"activity Label: " + activityLabel);
		
		return activityLabel;		
	}
	
	@Override
	public void onBackPressed()
	{
		Log.d(TAG,"back button pressed");
		
		// Back closes the whole tab host rather than going to the previous tab.
		finish();
	}
	
	
}
