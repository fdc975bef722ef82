package org.android.PeruLink_Lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * This class extends the Activity class in order to give all activities
 * the same look and feel
 *
 */

public abstract class myActivity extends Activity
{
  	/**
  	 * Lets the anonymous listeners below refer to the enclosing activity.
  	 */
  	final Activity myActivity = this;
	TextView activityTitle;
  TextView subactivity_title;	
  ImageView icon_title;
  Display myDisplay;
	Context myContext;
	
	protected boolean connected = false;
	protected ConnectivityManager myConnectionManager;
	Context myApplicationContext;
	
	GoogleAnalyticsTracker myTracker;
	
	/**
	 * Get the ResourceId for the Layout view 
	 * */
	protected abstract int getLayoutResourceId();

  /**
   * Get the Icon ResourceId belonging to the specified Activity 
   * */
  protected abstract int getIconResId();
  
  /**
   * Assign the specified tag to each activity
   * */
  protected abstract String getTag();
  
  long maxMemory;
  Runtime rt;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    // Must run before any content is set, because requestWindowFeature fails once content exists.
    // Subclasses therefore call super.onCreate before setContentView of their own.
    setCustomTitle(getLayoutResourceId(), getIconResId(), getTag());
       
    myTracker = GoogleAnalyticsTracker.getInstance();
    // A tracker session is started for every activity instance and stopped in onDestroy.
    myTracker.startNewSession("UA-00000000-0", 20, this);
    
    myDisplay = ((WindowManager) getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();   
    myContext = this;
    myApplicationContext = this.getApplicationContext();
    
    /**This mode, hides the keyboard when the activity starts*/
		this.getWindow().setSoftInputMode
  	    (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		rt = Runtime.getRuntime();
		// maxMemory is the largest heap size, in bytes, that the VM will attempt to use.
		maxMemory = rt.maxMemory();
  }
  
  @Override
  protected void onPause() 
  {
    super.onPause();
  }

  @Override
  protected void onStop() 
  {
    super.onStop();
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    //! Ends the analytics tracker session.
    myTracker.stopSession();    
  }
 
 
 
  //! This method will query the AndroidManifest.xml file for obtaining the activity label
  public String getActivityLabel(String TAG)
  {
    PackageManager myPackageManager = this.getPackageManager();
  
  ActivityInfo myActivityInfo=null;
  try 
  {
      // If the lookup fails, myActivityInfo stays null and reading labelRes throws
      // NullPointerException. A label given as a literal string leaves labelRes at 0, and
      // getString(0) then throws.
      myActivityInfo = myPackageManager.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
  }
  catch (PackageManager.NameNotFoundException e)
  {
    Log.e(TAG, "error "+e);
  }
   
  int labelID = myActivityInfo.labelRes;
  String activityLabel = this.getString(labelID);
        
    Log.d(TAG, "labelID: " +labelID);       
    Log.d(TAG, "activity Label: " +activityLabel); 
    return activityLabel;
  }
  
  public void setCustomTitle(int LayoutResId, int iconResId, String TAG)
  {
    // The order is fixed: the feature request comes first, then setContentView, then
    // setFeatureInt. The title views can only be found after the custom title layout has been
    // installed.
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(LayoutResId);
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_window_title);
    activityTitle = (TextView)findViewById(R.id.activity_title);
    activityTitle.setText(R.string.app_name);
    subactivity_title = (TextView)findViewById(R.id.subactivity_title);
    subactivity_title.setText(getActivityLabel(TAG));
    icon_title = (ImageView)findViewById(R.id.icon_title);
    icon_title.setImageResource(iconResId);

  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
  	super.onConfigurationChanged(newConfig);

  	if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
  	else
  		if(newConfig.orientation == Configuration.ORIENTATION_UNDEFINED);
  	if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO);
  	else
  		if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_UNDEFINED);  
  }
  
  /**
   * Creates and shows the AlertDialog offering the download of the full version
   * @param TAG
   */
  public void createAndShowUpgradeAlertDialog(String TAG)
  {
    final AlertDialog.Builder builderObj = new AlertDialog.Builder(this);
    builderObj.setIcon(R.drawable.mylogo);
    builderObj.setTitle(R.string.download_title);
    builderObj.setMessage(R.string.update_notice_text);
    builderObj.setCancelable(true);
    builderObj.setPositiveButton(R.string.download_fullversion, 
      new DialogInterface.OnClickListener() 
      {
        public void onClick(DialogInterface dialog, int id) 
        {
          // Opens the configured URL in any app that handles ACTION_VIEW. If no app does, this
          // throws ActivityNotFoundException.
          Uri uri = Uri.parse(getString(R.string.fullversion_download_url)); 
          startActivity( new Intent( Intent.ACTION_VIEW, uri));
          dialog.cancel();
        }
      });
    builderObj.setNegativeButton(R.string.maybelater_download, 
      new DialogInterface.OnClickListener() 
      {
        public void onClick(DialogInterface dialog, int id) 
        {
          dialog.cancel();
        }
       });
    
   
    AlertDialog alertObj = builderObj.create();
    alertObj.show(); 
    
    /**
     * Check the Device's resolution to resize the text if it's necessary
     */
    int width = myDisplay.getWidth();
    int height = myDisplay.getHeight();
    Log.d(TAG, "width: "+width+" and height: "+height);
    
    // Both limits must hold, in raw pixels for the current orientation. For example, 480x800
    // shrinks the text but 600x800 does not.
    if(width <=520 && height<=840) 
    {
      /**
       * The AlertDialog displays a default Dialog that is going to be shown in all 
       * devices' resolutions, we are gonna turn down the text size when the device
       * has a screen resolution of at most 520x840
       */
      TextView messageText = (TextView)alertObj.findViewById(android.R.id.message);
      // This runs after show(), because the dialog's message view is only created once the dialog
      // is shown. Before that, findViewById returns null.
      messageText.setTextSize(11);
    }
  }

  /** Displays the AlertDialog. Shared Method by all classes 
    * which extends from the Activity Class 
    */
  public void createCustomAlertDialog(String title, String msg, String TAG)
  {
    final AlertDialog.Builder builderObj = new AlertDialog.Builder(this);
    builderObj.setIcon(R.drawable.mylogo);
    builderObj.setTitle(title);
    builderObj.setMessage(msg);
    // Because the dialog is not cancelable, back cannot dismiss it and the Ok button is the only
    // way out.
    builderObj.setCancelable(false);
    builderObj.setPositiveButton("Ok", 
      new DialogInterface.OnClickListener() 
      {
        public void onClick(DialogInterface dialog, int id) 
        {
          dialog.cancel();
        }
       });
   
    AlertDialog alertObj = builderObj.create();
    alertObj.show(); 
    
    /**
     * Check the Device's resolution to resize the text if it's necessary
     */
    int width = myDisplay.getWidth();
    int height = myDisplay.getHeight();
    Log.d(TAG, "width: "+width+" and height: "+height);
    
    if(width <=520 && height<=840) 
    {
      /**
       * The AlertDialog displays a default Dialog that is going to be shown in all 
       * devices' resolutions, we are gonna turn down the text size when the device
       * has a screen resolution of at most 520x840
       */
      TextView messageText = (TextView)alertObj.findViewById(android.R.id.message);
      messageText.setTextSize(11);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) 
  {
    super.onWindowFocusChanged(hasFocus);    
  }
    
  public boolean isOnline() 
  {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Reports offline when there is no active network, or when one exists but is unavailable
		// or still connecting.
		if (ni == null || !ni.isAvailable() || !ni.isConnected()) {
			return false;
		}else
			return true;	
  }
  
  /**
   * <p> Alternativa para detectar los tipos y estados actuales de las diferentes conecciones de red </p>
   * 
   * @return true if a WIFI, MOBILE or WiMAX connection is connected and available
   */
  
  protected boolean isNetworkConnectionAvailable()
  {
    boolean haveConnectedWifi = false;
    boolean haveConnectedMobile = false;
    boolean haveConnectedWiMax = false;
    
    myConnectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo[] myNetworkInfos = myConnectionManager.getAllNetworkInfo();
	
	NetworkInfo myActiveNetworkInfo = myConnectionManager.getActiveNetworkInfo();
	try
	{
		// myActiveNetworkInfo is null when no network is active. The catch turns the resulting
		// exception into a log entry.
		Log.d(this.getTag(),"We have an active connection: "+myActiveNetworkInfo.toString());
	}
	catch (Exception e)
	{
		Log.e(this.getTag(),"Error found: "+e.getMessage());
	}
	
	// Type names are compared case-insensitively. Only WIFI, MOBILE and WiMAX can make the result
	// true.
	for(NetworkInfo ni: myNetworkInfos)
	{
	    
	    if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	        if (ni.isConnected() && ni.isAvailable())
	        {
	            haveConnectedWifi = true;
	        }
	 
	    if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	        if (ni.isConnected() && ni.isAvailable()) 
	        { 
	            haveConnectedMobile = true;
	        }
	    
	    if (ni.getTypeName().equalsIgnoreCase("WiMAX"))
	        if (ni.isConnected() && ni.isAvailable())
	        {
	            haveConnectedWiMax = true;
	        }
	}
	return haveConnectedWifi || haveConnectedMobile || haveConnectedWiMax;
  }
  
  private void unbindDrawables(View view) 
  {
      // Detaches each background drawable from its view, recursing through children before
      // removing them. This way no drawable keeps references to the view tree.
      if (view.getBackground() != null) 
      {
          view.getBackground().setCallback(null);
      }
      if (view instanceof ViewGroup)
      {
          for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
              unbindDrawables(((ViewGroup) view).getChildAt(i));

          ((ViewGroup) view).removeAllViews();
      }
  }
  
  /** This function returns the line number of the caller */
   public int getLineNumber() 
   {
     // A Throwable's trace starts at this method on every runtime, so index 1 is the frame that
     // called getLineNumber.
     return new Throwable().getStackTrace()[1].getLineNumber();
   }
  
}//END CLASS myActivity
