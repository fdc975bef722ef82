/*
 * Plays one radio station's web page inside a WebView. onCreate takes a station name and a list of
 * URLs from the launching Intent, maps the name to a URL by its fixed position, sets up the views,
 * listeners, web settings and clients, and then posts the page load while a progress dialog is
 * shown. The WebViewClient lets the view load only that one URL, dismisses the dialog when a page
 * finishes, and forces a single extra reload for pages that are not file URLs. A screen-dim wake
 * lock is held from onResume to onPause, and finish() hands the station name and a "List" or "Main
 * Menu" destination back to the caller.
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
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RadioActivity extends Activity {
	private static final String TAG = "RadioActivity";
	private WebView webView;
	private WebSettings webSettings;

	private ProgressDialog progressDialog;

	/**
	 * Set to this here and again in onCreate; the chrome client uses it to update the window title
	 * and progress.
	 */
	Activity myActivity = this;
	/**
	 * Built when the activity is constructed, so it is bound to that thread's looper and posted
	 * runnables run on the UI thread.
	 */
	private Handler handler = new Handler();
	private ProgressBar progressBar;
	TextView activityTitle;
	TextView subactivity_title;
	ImageView icon_title;
	private Button mainMenuButton;
	private Button listMenuButton;
	private Button reloadButton;
	private EditText urlText;

	/**
	 * determineRadioUrl reads positions 0 to 42 from this array, so its order must match the
	 * station names in that method.
	 */
	private String[] radioLinks;
	private String radioName;
	private String radioUrl;

	/**
	 * Makes the forced reload in onPageFinished happen only once; without it the reload's own
	 * onPageFinished would trigger another reload, endlessly.
	 */
	boolean reloadedAlready = false;

	PowerManager myPowerManager;
	PowerManager.WakeLock myWakeLock;

	Context myContext;

	Display myDisplay;

	/**
	 * Read by finish() to choose the "whereToGoBack" extra; it defaults to false, so any other
	 * call to finish reports "Main Menu".
	 */
	boolean onlyGoBackToList;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this only for configuration changes the activity declares it handles; here
		// it just toasts the new orientation and keyboard state, and values other than those
		// tested show nothing.
		super.onConfigurationChanged(newConfig);

		// check if the landscape was pressed
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Toast.makeText(RadioActivity.this, "landscape", Toast.LENGTH_SHORT)
					.show();

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Toast.makeText(RadioActivity.this, "portrait", Toast.LENGTH_SHORT)
					.show();
		}
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			Toast.makeText(RadioActivity.this, "keyboard visible",
					Toast.LENGTH_SHORT).show();
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			Toast.makeText(RadioActivity.this, "keyboard hidden",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // this must be before
														// setting the content
														// view
		setContentView(R.layout.radio_activity);
		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard from opening; the only text field is disabled anyway.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// get the screen size of the device
		WindowManager myWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		myDisplay = myWindowManager.getDefaultDisplay();

		myContext = getApplicationContext();
		myActivity = this;

		// Order matters: the links must be loaded before the name is mapped to a URL, the name
		// must exist before findViewsByIDs writes it into the text field, and webView must be
		// found before settings and clients are applied to it.
		loadRadioLinksArray();
		getRNameFromCallingActivity();
		findViewsByIDs();
		setOnClickListeners();
		webSettings_SetUp();
		// Creates the process-wide cookie sync singleton and touches the CookieManager singleton
		// so both exist before the first page load.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance();
		setWebViewClients();
		setWebChromeClients();

		setUpPowerManager(); // the powerManager must always be set up before
								// trying to set the wakeLock
		setUpWakeLock();

		// Stays on screen until onPageFinished or onDestroy dismisses it.
		progressDialog = ProgressDialog.show(RadioActivity.this,
				"Radio Found!", "Loading...");

		// load the radio page
		handler.post(new Runnable() {
			public void run() {

				webView.loadUrl(radioUrl);
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Calls WebView.onPause by reflection; pauseTimers then pauses JavaScript timers for every
		// WebView in the process, not only this one.
		callHiddenWebViewMethod("onPause");
		webView.pauseTimers();
		Log.d(TAG, "onPause: RadioActivity");

		// Pairs with the acquire in onResume. Because setUpWakeLock leaves the lock released, the
		// reference count goes 0 to 1 on resume and back to 0 here.
		myWakeLock.release();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume runs after every onCreate and onStart, so the lock is held for as long as the
		// activity is in the foreground.
		myWakeLock.acquire();

		webView.resumeTimers();
		callHiddenWebViewMethod("onResume");
		Log.d(TAG, "onPause: RadioActivity");
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		Log.d(TAG, "onRestart: RadioActivity");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop: RadioActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stopping the load and switching to a blank page ends the stream so audio does not go on
		// after the activity is destroyed.
		webView.stopLoading();
		webView.loadUrl("about:blank");

		Log.d(TAG, "onDestroy: RadioActivity");

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Clearing the field is what onPageFinished checks, so a late page finish does not touch a
		// dismissed dialog.
		progressDialog = null;
	}

	private void setUpPowerManager() {

		// settings for power management
		myPowerManager = (PowerManager) getSystemService(POWER_SERVICE);

	}

	private void setUpWakeLock() {

		// set up a wake lock
		myWakeLock = myPowerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK, "DoNotDimScreen");
		// The acquire and release leave the count at zero, so the first onPause cannot release
		// more than onResume acquired.
		myWakeLock.acquire();
		myWakeLock.release(); // we release it up front so that if the
								// activity is left, then the phone
		// can resume its normal duties. we acquire it again in the
		// onResume() and release it in the onPause()
	}

	/**
	 * Looks up a public no-argument WebView method by name and invokes it. A missing method, an
	 * access failure or an exception thrown by the method is logged and not rethrown, and a null
	 * webView is skipped.
	 */
	private void callHiddenWebViewMethod(String name) {
		if (webView != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
				Log.e(TAG, "No such method: " + name, e);
			} catch (IllegalAccessException e) {
				Log.e(TAG, "Illegal Access: " + name, e);
			} catch (InvocationTargetException e) {
				Log.e(TAG, "Invocation Target Exception: " + name, e);
			}
		}
	}

	public void webSettings_SetUp() {
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// Determine if devices are running on honeycomb or greater
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Log.d(TAG, "SDK Version is 11 or greater");
		} else {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}

		// Lets the loaded page use browser plugins for playback.
		webSettings.setPluginState(WebSettings.PluginState.ON);
	}

	private void setWebChromeClients() {
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebChromeClient(new WebChromeClient() {

			// this makes the GONE progressBar show up to match the progress and
			// percentage of the loading
			// it also makes the loading print in the subtitle
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				myActivity.setTitle("Loading your link...");
				// Page progress runs from 0 to 100 and is scaled by 100, so 40 percent becomes
				// 4000 in the window's 0 to 10000 progress range.
				myActivity.setProgress(100 * progress);
				progressBar.setProgress(100 * progress);

				// At 100 the title changes to the current URL and the bar is hidden; any lower
				// value keeps the bar visible.
				if (progress == 100) {
					myActivity.setTitle(webView.getUrl());
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	private void setWebViewClients() {
		// A single dialog is created up front and reused: each error overwrites its title, message
		// and button.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		/*
		 * anonymous inner WebViewClient class
		 */
		webView.setWebViewClient(new WebViewClient() {
			// this allows later clicks on links within the given
			// page to
			// stay within the current webView rather than going out
			// to
			// the outside browser

			// if the url is different from the original, then
			// don't process the
			// request and notify user they are leaving the original
			// page

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "Processing webview url click...");
				// Only a URL exactly equal to radioUrl may load; for example radioUrl with "#x"
				// appended differs, so it is stopped and the user gets a toast. Returning true in
				// both branches means the WebView never navigates on its own.
				if (!url.equals(radioUrl)) {
					Toast.makeText(myContext,
							"Trying to navigate away from radio page!",
							Toast.LENGTH_SHORT).show();
					view.stopLoading();
				} else {
					view.loadUrl(url);
				}
				return true;
			};

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i(TAG, "Loading URL: " + url);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "onPageFinished() - Finished loading URL: " + url);
				// The dialog is cleared in onDestroy, so a page that finishes after that must
				// not dismiss it.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// A page that is not a file URL gets one forced reload through the reload button,
				// which calls webView.reload.
				if (!url.contains("file://")) {

					// force a reload of the webView again
					if (!reloadedAlready) {
						// The reload runs asynchronously, so the flag is set on the next line
						// before the reloaded page reports finished, and that second finish skips
						// this branch.
						reloadButton.performClick();
						reloadedAlready = true;
						Toast.makeText(
								myContext,
								"Allow 5 to 10 seconds for the radio to completely load and play!",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					// File pages are never force-reloaded; the flag is set and the longer-wait
					// toast is shown each time such a page finishes.
					reloadedAlready = true;
					Toast.makeText(
							myContext,
							"Allow 20 to 30 seconds for the radio to completely load and play!",
							Toast.LENGTH_SHORT).show();
				}

				super.onPageFinished(view, url);
			}

			// Shows the error description in the shared dialog. The OK listener does nothing, so
			// pressing it only closes the dialog.
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e(TAG, "Error: " + description);

				alertDialog.setTitle("Error loading radio!");
				alertDialog.setMessage(description);
				alertDialog.setButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								return;
							}
						});
				alertDialog.show();
			}

		});

	}

	public void findViewsByIDs() {
		webView = (WebView) findViewById(R.id.web_view);
		reloadButton = (Button) findViewById(R.id.reload_button);
		mainMenuButton = (Button) findViewById(R.id.mainmenu_button);
		listMenuButton = (Button) findViewById(R.id.list_button);
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		urlText = (EditText) findViewById(R.id.url_field);
		// The field shows the station name rather than the URL, and disabling it makes it
		// display-only.
		urlText.setText(radioName);
		urlText.setEnabled(false);
	}

	/**
	 * Reads the label resource id from this component's manifest entry, fetched with meta-data,
	 * and resolves it to a string.
	 */
	public String getActivityLabel() {
		PackageManager myPackageManager = getPackageManager();
		ActivityInfo myActivityInfo = null;

		try {
			myActivityInfo = myPackageManager
					.getActivityInfo(getComponentName(),
							PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "error " + e);
		}
		int labelID = myActivityInfo.labelRes;
		String activityLabel = getString(labelID);
		Log.d(TAG, "labelID: " + labelID);
		Log.d(TAG, "activity Label: " + activityLabel);

		return activityLabel;
	}

	public void loadRadioLinksArray() {
		radioLinks = getResources().getStringArray(R.array.radios_musicales_link);
		// This replaces the resource array loaded above, so radioLinks ends up holding the
		// caller's "the_radio_urls" extra.
		radioLinks = this.getIntent().getStringArrayExtra("the_radio_urls");
	}

	public void getRNameFromCallingActivity() {
		// get the extra from the calling activity
		// the calling activity passes the name of the radio; the url to load
		// is determined from that name inside this activity

		radioName = this.getIntent().getStringExtra("theRadioName");
		Log.d(TAG, "radioName: " + radioName);

		// Requires radioLinks to be loaded already, because the mapping indexes into it.
		radioUrl = determineRadioUrl(radioName);

	}

	/**
	 * Compares the name, ignoring case, against 43 fixed station names and returns the matching
	 * entry of radioLinks at index 0 to 42. For example, "la mega" matches the fourth test and
	 * returns radioLinks[3].
	 */
	public String determineRadioUrl(String radioName) {
		String radioUrl;
		if (radioName.equalsIgnoreCase("Okey Radio")) {
			radioUrl = radioLinks[0];
		} else if (radioName.equalsIgnoreCase("Studio 92")) {
			radioUrl = radioLinks[1];
		} else if (radioName.equalsIgnoreCase("Ritmo Romántica")) {
			radioUrl = radioLinks[2];
		} else if (radioName.equalsIgnoreCase("La Mega")) {
			radioUrl = radioLinks[3];
		} else if (radioName.equalsIgnoreCase("Radio Moda")) {
			radioUrl = radioLinks[4];
		} else if (radioName.equalsIgnoreCase("Onda Cero")) {
			radioUrl = radioLinks[5];
		} else if (radioName.equalsIgnoreCase("Radio Oasis")) {
			radioUrl = radioLinks[6];
		} else if (radioName.equalsIgnoreCase("Radio Panamericana")) {
			radioUrl = radioLinks[7];
		} else if (radioName.equalsIgnoreCase("Radio Viva FM")) {
			radioUrl = radioLinks[8];
		} else if (radioName.equalsIgnoreCase("Radiomar Plus")) {
			radioUrl = radioLinks[9];
		} else if (radioName.equalsIgnoreCase("Radio Nueva Q FM")) {
			radioUrl = radioLinks[10];
		} else if (radioName.equalsIgnoreCase("Planeta")) {
			radioUrl = radioLinks[11];
		} else if (radioName.equalsIgnoreCase("RPP Noticias")) {
			radioUrl = radioLinks[12];
		} else if (radioName.equalsIgnoreCase("Doble Nueve")) {
			radioUrl = radioLinks[13];
		} else if (radioName.equalsIgnoreCase("Radio FM Capital")) {
			radioUrl = radioLinks[14];
		} else if (radioName.equalsIgnoreCase("Radio La Kalle")) {
			radioUrl = radioLinks[15];
		} else if (radioName.equalsIgnoreCase("Radio Corazon")) {
			radioUrl = radioLinks[16];
		} else if (radioName.equalsIgnoreCase("Z Rock and Pop")) {
			radioUrl = radioLinks[17];
		} else if (radioName.equalsIgnoreCase("Radio Inca")) {
			radioUrl = radioLinks[18];
		} else if (radioName.equalsIgnoreCase("Radio Union AM")) {
			radioUrl = radioLinks[19];
		} else if (radioName.equalsIgnoreCase("TeleStereo")) {
			radioUrl = radioLinks[20];
		} else if (radioName.equalsIgnoreCase("Radio Union FM")) {
			radioUrl = radioLinks[21];
		} else if (radioName.equalsIgnoreCase("Top Latino")) {
			radioUrl = radioLinks[22];
		} else if (radioName.equalsIgnoreCase("La Zona")) {
			radioUrl = radioLinks[23];
		} else if (radioName.equalsIgnoreCase("Radio La Magica")) {
			radioUrl = radioLinks[24];
		} else if (radioName.equalsIgnoreCase("Radio Ovacion")) {
			radioUrl = radioLinks[25];
		} else if (radioName.equalsIgnoreCase("Peru Cumbia")) {
			radioUrl = radioLinks[26];
		} else if (radioName.equalsIgnoreCase("Radio Karibena")) {
			radioUrl = radioLinks[27];
		} else if (radioName.equalsIgnoreCase("Radio Bacan")) {
			radioUrl = radioLinks[28];
		} else if (radioName.equalsIgnoreCase("Radio Oxigeno")) {
			radioUrl = radioLinks[29];
		} else if (radioName.equalsIgnoreCase("Radio Filarmonia")) {
			radioUrl = radioLinks[30];
		} else if (radioName.equalsIgnoreCase("Radio Comas")) {
			radioUrl = radioLinks[31];
		} else if (radioName.equalsIgnoreCase("Radio Fama")) {
			radioUrl = radioLinks[32];
		} else if (radioName.equalsIgnoreCase("Radio del Sur")) {
			radioUrl = radioLinks[33];
		} else if (radioName.equalsIgnoreCase("Radio Planicie")) {
			radioUrl = radioLinks[34];
		} else if (radioName.equalsIgnoreCase("Radio Panorama")) {
			radioUrl = radioLinks[35];
		} else if (radioName.equalsIgnoreCase("Zeta Online")) {
			radioUrl = radioLinks[36];
		} else if (radioName.equalsIgnoreCase("RBC Radio")) {
			radioUrl = radioLinks[37];
		} else if (radioName.equalsIgnoreCase("Radio Insomnio")) {
			radioUrl = radioLinks[38];
		} else if (radioName.equalsIgnoreCase("Radio Canto Grande")) {
			radioUrl = radioLinks[39];
		} else if (radioName.equalsIgnoreCase("Radio Matucana")) {
			radioUrl = radioLinks[40];
		} else if (radioName.equalsIgnoreCase("Radio Miraflores")) {
			radioUrl = radioLinks[41];
		} else if (radioName.equalsIgnoreCase("Radio Felicidad")) {
			radioUrl = radioLinks[42];
		} else {
			// Without a match, this sentinel text becomes the URL that onCreate loads and the only
			// URL shouldOverrideUrlLoading accepts.
			radioUrl = "url not found";
		}
		Log.d(TAG, "radio chosen: " + radioUrl);
		return radioUrl;
	}

	public void setOnClickListeners() {
		listMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set before finish() because finish reads it to fill in the result.
				onlyGoBackToList = true;
				finish();

			}
		});

		mainMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onlyGoBackToList = false;
				finish();

			}
		});

		reloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onPageFinished also triggers this listener with performClick for its one forced
				// reload.
				webView.reload();

			}
		});
	}

	@Override
	public void finish() {
		Intent data = new Intent();

		// add the info to the intent
		data.putExtra("theRadioName", radioName);

		// The page is blanked and the view cleared before the result is sent, so playback stops as
		// the activity closes.
		webView.loadUrl("about:blank");
		webView.clearView();
		setContentView(R.layout.radio_activity);

		// The caller receives "whereToGoBack" as either "List" or "Main Menu", together with
		// "theRadioName", always with RESULT_OK.
		if (onlyGoBackToList) {
			data.putExtra("whereToGoBack", "List");
		} else {
			data.putExtra("whereToGoBack", "Main Menu");
		}

		// return the result to the calling activity, telling it where to go back to
		// RESULT_OK is for success, RESULT_CANCELED is for failure
		setResult(RESULT_OK, data);
		super.finish();
	}

	
	// the back button does nothing on this screen
	@Override
	public void onBackPressed(){
		// Not calling super keeps the back key from closing the activity, so leaving it goes
		// through the two buttons that set where to return.
		Log.d(TAG, "back button pressed");
	}
	
}
