/*
 * Shows a soccer page in a full-screen WebView, with a loading dialog and a progress bar while the
 * page loads. onCreate binds the views, sets up the WebView settings and its two clients, builds a
 * wake lock and shows the dialog. It then posts the load of the bundled fixtures page to the main
 * thread. The WebViewClient decides which link clicks may navigate and dismisses the dialog when a
 * page finishes, while the WebChromeClient drives the title and progress bar. The lifecycle
 * callbacks pause and resume the WebView and its timers, pair the wake lock's acquire and release,
 * and blank the page in onDestroy and finish.
 */
package org.android.PeruLink_Lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SoccerActivity extends Activity {
	// Soccer Activity class
	// Purpose: To show soccer pages for Peru in a WebView.
	// Part of the Tab Group Activity to get Soccer tabs.
	
	private static final String TAG = "SoccerActivity";
	private WebView webView;
	private WebSettings webSettings;
	private ProgressBar progressBar;
		
	
	Display myDisplay;
	
	
	Context myContext;
	Activity myActivity = this;
	
	
	
	/**
	 * Value of the what_to_view extra from the starting intent; the link filter lets a clicked URL
	 * through only when it equals this string exactly.
	 */
	private String pageName;
	private ProgressDialog progressDialog;
	
	/**
	 * Created with the activity on the thread that constructs it, so posted runnables run on that
	 * thread's looper after the current callback returns.
	 */
	private Handler handler = new Handler();
	
	PowerManager myPowerManager;	
	/**
	 * Built in setUpWakeLock; onResume acquires it and onPause releases it, which keeps this
	 * reference-counted lock balanced across each pause and resume.
	 */
	WakeLock myWakeLock;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.soccer_activity);
		super.onCreate(savedInstanceState);
             
        // Keep the onscreen keyboard hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
       
          
        WindowManager  myWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        
        
        myDisplay=myWindowManager.getDefaultDisplay();
        
        
       
        myContext = getApplicationContext();
    	myActivity=this;
        
    	
    	Intent intent=getIntent();
    	pageName=intent.getStringExtra("what_to_view");
        
        // Views must be bound first, because every setup step below dereferences webView.
        findViewsByIDs();
        
        
        webSettings_SetUp();
        
        
        setWebViewClients();
        
        
        setWebChromeClients();
        
        
       
    	
    	// The power manager must exist before setUpWakeLock runs, since the lock is created from
    	// it.
    	setUpPowerManager();
    	
    	setUpWakeLock();
        
        
    	// Dismissed in onPageFinished, unless onDestroy has already dismissed and cleared it.
    	progressDialog=ProgressDialog.show(SoccerActivity.this, 
                getString(R.string.soccer_infofound_msg),
                getString(R.string.loading_msg));
        
        
        // Posting defers the toast and the load until onCreate has returned, when the dialog is
        // already on screen. The URL loaded here is fixed and is not taken from pageName.
        handler.post(new Runnable() {
			
			public void run() {
				Toast.makeText(myContext,getString(R.string.update_soccer_msg),Toast.LENGTH_SHORT).show();			
				webView.loadUrl("file:///android_asset/html/soccer_fixtures.html");
				
		
				}
		});
	}
	
	
	protected void onPause()
	{
		super.onPause();
		
		// Pauses this WebView through reflection before the shared timers are paused.
		callHiddenWebViewMethod("onPause");
		// pauseTimers acts on layout, parsing and JavaScript timers for every WebView in the
		// process, not just this one; onResume undoes it with resumeTimers.
		webView.pauseTimers();
		
		Log.d(TAG,"onPause: SoccerActivity");
		
		myWakeLock.release();
	}
	
	protected void onResume()
	{
		super.onResume();
		
		myWakeLock.acquire();
		// Undoes the process-wide pauseTimers call made in onPause.
		webView.resumeTimers();
		
		callHiddenWebViewMethod("onResume");
		
		Log.d(TAG,"onPause: SoccerActivity");
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		Log.d(TAG,"onRestart: SoccerActivity");
	
		
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		Log.d(TAG,"onStop: SoccerActivity");
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Stops any load in progress and replaces the page with a blank one, so the old page no
		// longer runs once the activity is destroyed.
		webView.stopLoading();
		webView.loadUrl("about:blank");
        
		Log.d(TAG,"onDestroy: SoccerActivity");
		if (progressDialog!=null)
		{
			progressDialog.dismiss();
		}
		progressDialog=null;
	}
	
	 private void setUpPowerManager()
	{
		 myPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	}
    
	 
	 private void setUpWakeLock()
	{
		 // The lock is left released when this method returns; onResume, which runs after
		 // onCreate, takes the lasting hold.
		 myWakeLock = myPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DoNotDimScreen");
		 myWakeLock.acquire();
		 myWakeLock.release();
	 }

	 // Invokes a WebView method by name through reflection, logging any failure
	 private void callHiddenWebViewMethod(String name)
		{
			if (webView != null)
		    {
		        try 
		        {
		            // getMethod finds only public methods, and with no parameter types given it
		            // matches only the no-argument overload of that name.
		            Method method = WebView.class.getMethod(name);
		            // An exception thrown inside the called method arrives wrapped as
		            // InvocationTargetException, and it is logged below rather than rethrown.
		            method.invoke(webView);
		        }
		        catch (NoSuchMethodException e)
		        {
		            Log.e(TAG, "No such method: " + name, e);
		        }
		        catch (IllegalAccessException e)
		        {
		            Log.e(TAG, "Illegal Access: " + name, e);
		        }
		        catch (InvocationTargetException e)
		        {
		            Log.e(TAG, "Invocation Target Exception: " + name, e);
		        }
		    }		
		}
	 
	public void webSettings_SetUp()
	{
		webSettings = webView.getSettings();
    	webSettings.setJavaScriptEnabled(true);
    	webSettings.setBuiltInZoomControls(true);
    	
    	// Honeycomb is API 11. On those versions the on-screen zoom buttons and smooth transitions
    	// are turned on, while older versions start zoomed out with ZoomDensity.FAR instead.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		  {
			Log.d(TAG,"SDK Version is 11 or greater");
			webSettings.setDisplayZoomControls(true);
			webSettings.setEnableSmoothTransition(true);
		  }
		  else
		  {
			 webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		  }
    	
    	webSettings.setPluginState(WebSettings.PluginState.ON);
    	
    	
	}

	private void setWebChromeClients()
	{
    	webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    	webView.setWebChromeClient(new WebChromeClient()
    	{
    		public void onProgressChanged(WebView view, int progress )
    		{
    			super.onProgressChanged(view, progress);
    			myActivity.setTitle("Loading your link...");
    			// progress runs from 0 to 100, but Activity.setProgress expects 0 to 10000, so a
    			// progress of 37 is passed as 3700. The bar below gets the same scaled value.
    			myActivity.setProgress(progress*100);
    			progressBar.setProgress(progress*100);
    			// At 100 the title shows the loaded URL and the bar is hidden. Any lower value
    			// makes the bar visible, so a new load shows it again.
    			if(progress == 100)
    			{ 
   				 myActivity.setTitle(webView.getUrl());
   				 progressBar.setVisibility(View.GONE);
    			}
    			else
    			{
    				progressBar.setVisibility(View.VISIBLE);
    			}
    			
    		}
    	});
	}
	
	private void setWebViewClients()
	{
		// One dialog is reused for every load error; each error replaces its title, message and OK
		// button before it is shown again.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		
		webView.setWebViewClient(new WebViewClient()
    	{
    		public boolean shouldOverrideUrlLoading(WebView view, String url)
    		{
    			Log.i(TAG,"shouldOverrideUrlLoading() - Processing webview url click to: " + url);
    	    	
    			
    			// There are three outcomes: the results-site root (compared case-insensitively) is
    			// loaded, any URL that differs from pageName is blocked with a toast, and an exact
    			// match is loaded. Because true is returned in every case, the WebView never
    			// follows a link on its own; only these loadUrl calls navigate.
    			if (url.equalsIgnoreCase("http://www.scorespro.com/"))
    			{
    				
    				
    				view.loadUrl(url);
    			}
    			else if(!url.equals(pageName))
    			{
    				
    				
					Toast.makeText(myContext, "Trying to navigate away from Home page!", Toast.LENGTH_SHORT).show();
					view.stopLoading();
				}
				
    		
    			
    			else
    				view.loadUrl(url);
    			
    		// Return true this means that we handled this event
    		return true;
    		}
    		
    		
    		
    		public void onPageStarted(WebView view, String url, Bitmap favicon)
    		{
    			super.onPageStarted(view, url, favicon);
    			Log.i(TAG,"onPageStarted() - Loading URL: " + url);
    	    }
    		
    		public void onPageFinished(WebView view,String url)
    		{
    			
    			Log.i(TAG,"onPageFinished() - Finished loading URL: " + url);
    			
    			// Null after onDestroy, so the check guards against a late page finish.
    			if (progressDialog!=null)
    			{
    				progressDialog.dismiss();
    			}
    			
    			
    			
    			super.onPageFinished(view,url);
    		}
    		
    		
    		
    		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        	{
        		// Logs the description and shows it in the shared dialog, whose OK button only
        		// closes it.
        		Log.e(TAG,"Error: " + description);
        		alertDialog.setTitle("Error loading page!");
        	alertDialog.setMessage(description);
        	alertDialog.setButton("OK", new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface dialog, int which)
    			{
    				return;
    			}
    		});
        	alertDialog.show();
        	}
    		
    		
    	});
	}
	
	
	/**
	 * Finds each View that was inflated from a XML layout
	 * 
	 * Stores each of these Views in a member variable 
	 */
	public void findViewsByIDs()
	{
		webView = (WebView) findViewById(R.id.web_view);
		progressBar=(ProgressBar)findViewById(R.id.progressbar_Horizontal);
		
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
			// Looks up this activity's manifest entry; its labelRes id is then turned into text
			// through getString.
			myActivityInfo = myPackageManager.getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e(TAG,"error " + e);		
		}
		 
		int labelID = myActivityInfo.labelRes;
		String activityLabel = this.getString(labelID);
		
		Log.d(TAG,"labelID: " + labelID);
		Log.d(TAG,"activity Label: " + activityLabel);
		
		return activityLabel;		
	}
	
	
	
	
	@Override
	 public void finish() 
	{

		Log.d(TAG,"finish() - SoccerActivity finished");
	    super.finish();
	    
	   
		// super.finish only asks for the activity to close, so the WebView can still be used here
		// to blank the page.
		webView.loadUrl("about:blank");
	}
	
	
}
