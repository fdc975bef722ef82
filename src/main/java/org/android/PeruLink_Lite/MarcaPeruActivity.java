package org.android.PeruLink_Lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * This activity, as well as its corresponding XML layout, is used to display the Marca Peru
 * web site inside a WebView that does not let the user navigate away from it
 */
public class MarcaPeruActivity extends Activity  {

    
	TextView activityTitle;
	TextView subactivity_title;
	ImageView icon_title;
	
    /** Defines the context for this activity,
     *  useful for other activities, useful for other activities specially when we start Dialogs 
     *  that can be launched within the same Activity context as before
     */
	Context myContext;
	Activity myActivity = this;
	
	/** the ProgressDialog shown while a page is loading */
	private ProgressDialog progressDialog;
	private ProgressBar progressBar;
	
    /** The URL field, which only shows a fixed caption and is disabled */
    private EditText urlText;
    
    /** The buttons of the navigation bar */
    private Button backButton, forwardButton, reloadButton, mainMenuButton;
    /** The WebView container which renders any web pages */
    private WebView webView;
    
    /** Object to be used to update the settings of the WebView engine */
    private WebSettings webSettings;
    
    /** The page that is loaded, only links within it are followed */
    String myUrl = "http://www.peru.info/";
	
	 private static final String TAG = "MarcaPeruActivity";
	 
	@SuppressWarnings("static-access")
	public void onCreate(Bundle savedInstanceState) {
		
		  // This runs before super.onCreate because requestWindowFeature must come before any
		  // content is set, and setCustomTitle also sets the content view.
		  setCustomTitle();
		super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
        
        // The application context is used for Toasts raised from the listeners and WebView
        // callbacks.
        myContext = this.getApplicationContext();
        myActivity = this;
        // Views must be found first, because the next calls dereference webView and the button
        // fields.
        findViewsByIDs();
        setOnClickListeners();
        webSettings_SetUp();
        
        
        setWebChromeClients();
        setWebViewClients();
        
		// The dialog is indeterminate and cancelable. It exists before loadUrl, so onPageStarted
		// can always call it.
		progressDialog = ProgressDialog.show(this, "Marca Peru Found!", "Loading...", true, true);
                
        webView.loadUrl(myUrl);
        
        
	}
	
	/**
	 * This method sets up the OnClickListeners on the views stored in MarcaPeruActivity 
	 * taking advantage of the fact that we have the Buttons references
	 */
	public void setOnClickListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/* if the WebView can go back, then you go back
				 * else display a toast message saying there are no pages to go back to!
				 * */
		        	if (webView.canGoBack() == true){
		        		webView.goBack();
		        	}else{
		        		Toast.makeText(myContext, "There are no pages to go back to!", Toast.LENGTH_SHORT).show();
		        	}
			}
		});
        	
        forwardButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        	/* if the WebView can go forward, then you go forward
					 * else display a toast message saying there are no pages to go forward to!
					 * */
		        	 if (webView.canGoForward() == true){
		        		webView.goForward();
		        	}else{
		        		Toast.makeText(myContext, "There are no pages to go forward to!", Toast.LENGTH_SHORT).show();
		        	}
			}
		});
        
      reloadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Reload current page
				webView.reload();
				
			}
		});
        
      mainMenuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// This closes only this screen and returns to the activity that started it.
					finish();
			}
		});
       
	}
	
	 public void setCustomTitle(){
		    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		    setContentView(R.layout.marcaperu_activity);
		    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_window_title);
		    this.activityTitle = (TextView) findViewById(R.id.activity_title);
		    this.activityTitle.setText(R.string.app_name);
		    this.subactivity_title = (TextView) findViewById(R.id.subactivity_title);
		    this.subactivity_title.setText(this.getActivityLabel());
		    
		    this.icon_title = (ImageView) findViewById(R.id.icon_title);
		    this.icon_title.setImageResource(R.drawable.small_marca_peru);
	}
	
	/**
	 * This method returns the name associated with this given activity file
	 * so that this same name can be re-used to give the subactivity title
	 * The label of the activity is given by the Manifest XML tag android:label attribute
	 */
	public String getActivityLabel(){
		
        PackageManager myPackageManager = getPackageManager();
        ActivityInfo myActivityInfo = null;
        
        try {
			  myActivityInfo = myPackageManager.getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "error " + e);
		}
        int labelID = myActivityInfo.labelRes;
        String activityLabel = this.getString(labelID);
        
        Log.d(TAG, "labelID: " + labelID);
        Log.d(TAG, "activity Label: " + activityLabel);
        
        return activityLabel;
	}
	
	/**
	 * This method sets up the WebViewer's settings, these being,
	 *  Javascript enabled, plugins enabled
	 *  Also, vertical and horizontal scroll bars enabled
	 */
	@SuppressWarnings("static-access")
	public void webSettings_SetUp(){
		
		/**
		 * the webSettings are used, in order to configure WebPages behavior
		 */
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		// setEnableSmoothTransition exists only from API 11. Older devices get the FAR default
		// zoom instead.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			Log.d(TAG, "SDK Version is 11 or greater");
	        webSettings.setEnableSmoothTransition(true);
	    }else{
	        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
	    }
		 webSettings.setPluginState(WebSettings.PluginState.ON);
      	 webView.setVerticalScrollBarEnabled(true);
         webView.setHorizontalScrollBarEnabled(true);
	      
      
	}
	
	/**
	 * This method finds the Button and TextView/EditText Views by ID which happen to be declared in the corresponding  xml file 
	 */
	public void findViewsByIDs(){
		
    
		webView = (WebView) findViewById(R.id.web_view);
    	
        backButton = (Button)findViewById(R.id.back_button);
    	forwardButton = (Button)findViewById(R.id.forward_button);
    	reloadButton = (Button)findViewById(R.id.reload_button);
    	mainMenuButton = (Button)findViewById(R.id.mainmenu_button);
    	progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
    	urlText = (EditText)findViewById(R.id.url_field);
    	// The field only shows a fixed caption. Disabling it stops the user typing an address.
    	urlText.setText("Marca Peru!");
    	urlText.setEnabled(false);
    	
	}
	
	 /** modifies the WebView UI (WebViewClient) messages in the ProgressBar and Alert Dialog (in which page to show loading messages)*/
	 private void setWebViewClients(){
		// One dialog is reused for every load error. Each error overwrites its title, message and
		// button.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        webView.setWebViewClient(new WebViewClient() {
            /** only links within myUrl are loaded, any other link is stopped */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
           
                Log.i(TAG, "inside shouldOverrideUrlLoading()");
                
             if (!url.contains(myUrl)){
            	 	Toast.makeText(myContext, "Trying to navigate away from the page!", Toast.LENGTH_SHORT).show();
            	 	view.stopLoading();
              }else{
            	  Toast.makeText(myContext, "Another button that does not navigate away!", Toast.LENGTH_SHORT).show();
            	  view.loadUrl(url);
              	}
              
                // Returning true stops the WebView from loading the link by itself, so the allowed
                // branch has to call loadUrl explicitly.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i(TAG, "Loading URL: " + url );
                // The same dialog is shown again for every page start, even after the user has
                // cancelled it.
                if(!progressDialog.isShowing())
                {
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url){
                Log.i(TAG, "Finished loading URL: " + url);
                                if(progressDialog.isShowing())
                {
                  progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);
                alertDialog.setTitle("Error loading radio!");
                alertDialog.setMessage(description);
                // The button does nothing itself. Pressing it still dismisses the dialog.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                alertDialog.show();
                
            }
        });
        
	}
	 
	/** modifies the WebView UI (WebChromeClient) messages in the ProgressBar and Alert Dialog (in which page to show loading messages)*/
	 private void setWebChromeClients(){
		  
		  webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		        webView.setWebChromeClient(new WebChromeClient() {

		            @Override
		            public void onProgressChanged(WebView view, int progress) {
		              super.onProgressChanged(view, progress);
		              // Activities and WebViews measure progress with different scales.

		              myActivity.setTitle("Loading your link...");
		              // WebView progress runs 0–100 while Activity.setProgress runs 0–10000, so 45
		              // becomes 4500.
		              myActivity.setProgress(progress * 100);
		              

		              // This passes the same 0–10000 value, so the bar only tracks the load
		              // proportionally if its max is 10000.
		              progressBar.setProgress(progress * 100);
		              // At 100 the title switches to the loaded URL and the bar is hidden until
		              // the next load reports progress.
		              if(progress == 100)
		              {
		                //As soon as it finishes loading the page, gets the page URL
		                //and sets that as the title of the activity
		                myActivity.setTitle(webView.getUrl());
		                //Gets rid of Progress Bar when it finished loading
		                progressBar.setVisibility(View.GONE);
		              }else{

		                progressBar.setVisibility(View.VISIBLE);
		              }
		            }

		          });
	 }
	 
}
