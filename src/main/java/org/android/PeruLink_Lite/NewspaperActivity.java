/*
 * Shows one newspaper's site inside a WebView and reports back to the calling screen where the
 * user wants to return to. onCreate picks a link array from the saved format setting, maps the
 * newspaper name from the launching Intent to a URL, wires views, buttons and WebView clients,
 * then posts the first load. The Chrome client drives the progress bar and title, while the view
 * client keeps browsing within the starting site and shows or hides the loading dialog. Every exit
 * (main menu, list button, BACK key, cancelled load) ends in finish(), which returns the name and
 * an exit target.
 */
package org.android.PeruLink_Lite;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NewspaperActivity extends myActivity {

	private static final String TAG = "NewspaperActivity";
	private static final int NEWSPAPER_LIST = 10;
	private static final int OPEN_NEWSPAPER = 1010;

	private ProgressBar progressBar;
	private WebView webView;
	private WebSettings webSettings;
	private Button backButton, forwardButton, listMenuButton, mainMenuButton;
	/**
	 * Filled by loadNewspaperLinksArray; determineNewspaperUrl indexes it by fixed positions, so
	 * both resource arrays must keep the same newspaper order.
	 */
	private String[] newspaperLinks;
	private String newspaperUrl, newspaperName;
	private EditText urlText;
	private ProgressDialog progressDialog;
	/**
	 * Read only in finish(): true sends "List" as the return target, false sends "Main Menu".
	 */
	boolean onlyGoBackToList;
	/**
	 * Created on the main thread during construction, so posted runnables run on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Matched case-insensitively against entries of the newspaperSiteFormats resource to choose
	 * which link array to load.
	 */
	static final String MOBILE_NEWSPAPER_SET = "Mobile Version";
	static final String BROWSER_NEWSPAPER_SET = "Browser Version";

	// Set layout and icon for DRY code in superclass
	@Override
	protected int getLayoutResourceId() {
		return R.layout.newspaper_activity;
	}
	@Override
	protected int getIconResId() {
		return R.drawable.small_newspapers;
	}
	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: the links array must exist before the name is mapped to a URL, and the
		// name must be read before findViewsByIDs copies it into the URL field; the WebView setup
		// calls then need the views found.
		loadNewspaperLinksArray();
		getNNameFromCallingActivity();
		findViewsByIDs();
		setOnClickListeners();
		webSettings_SetUp();
		setWebChromeClients();
		setWebViewClients();
		setUpPowerManager();
		setUpWakeLock();
		// The dialog is only created while the activity is not finishing; the page callbacks later
		// use progressDialog without a null check.
		if (!isFinishing()) {
			progressDialog = ProgressDialog
					.show(
							this,
							"Newspaper loading!",
							"Loading..... \n\n  - Press BACK to cancel page loading",
							true, true, new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									Toast.makeText(myContext,
											"Newspaper load canceled!",
											Toast.LENGTH_SHORT).show();
									webView.stopLoading();
									// Cancelling with BACK reuses the list button's handler, so a
									// cancelled load leaves through finish() with the "List"
									// target.
									listMenuButton.performClick();
								}
							});
		}

		// Posting the load runs it after onCreate has returned, rather than inside it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(newspaperUrl);
			}
		});
	}
	@Override
	protected void onPause() {
		// The WebView and its timers are paused before super.onPause(), and the wake lock is
		// released last; onResume reverses this order.
		callHiddenWebViewMethod("onPause");
		webView.pauseTimers();
		super.onPause();
		myWakeLock.release();
	}
	@Override
	protected void onResume() {
		super.onResume();
		myWakeLock.acquire();
		webView.resumeTimers();
		callHiddenWebViewMethod("onResume");
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	PowerManager myPowerManager;
	PowerManager.WakeLock myWakeLock;
	private void setUpPowerManager() {
		myPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
	}
	private void setUpWakeLock() {
		// The lock is acquired and released at once, so it ends up released; the acquire in
		// onResume is what holds it while the screen is in front, and onPause releases it.
		myWakeLock = myPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"DoNotDimScreen");
		myWakeLock.acquire();
		myWakeLock.release();
	}
	/**
	 * Looks up a public no-argument WebView method by name at run time and invokes it; lookup or
	 * invocation failures are logged and swallowed, and nothing happens before the WebView is
	 * found.
	 */
	private void callHiddenWebViewMethod(final String name) {
		if (webView != null) {
			try {
				final Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (final NoSuchMethodException e) {
				Log.e(TAG, "No such method: " + name, e);
			} catch (final IllegalAccessException e) {
				Log.e(TAG, "Illegal Access: " + name, e);
			} catch (final InvocationTargetException e) {
				Log.e(TAG, "Invocation Target Exception: " + name, e);
			}
		}
	}

	public void webSettings_SetUp() {
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		// SDK 11 and above get on-screen zoom controls and smooth transitions; older versions
		// instead start with the FAR default zoom.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Log.d(TAG, "SDK Version is 11 or greater");
			webSettings.setDisplayZoomControls(true);
			webSettings.setEnableSmoothTransition(true);
		} else {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		webSettings.setPluginState(WebSettings.PluginState.ON);
	}
	private void setWebChromeClients() {
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				myActivity.setTitle("Loading your link...");
				// WebView reports 0 to 100, while Activity.setProgress expects 0 to 10000, hence
				// the factor; for example 45 becomes 4500. The same scaled value is given to the
				// progress bar.
				myActivity.setProgress(newProgress * 100);
				progressBar.setProgress(newProgress * 100);

				// At 100 the title switches from the loading text to the loaded URL and the bar is
				// hidden; any lower value shows it again.
				if (newProgress == 100) {
					myActivity.setTitle(webView.getUrl());
					progressBar.setVisibility(ProgressBar.GONE);
				} else {
					progressBar.setVisibility(ProgressBar.VISIBLE);
				}
			}
		});
	}
	private void setWebViewClients() {
		// One dialog is created up front and reused, so each error overwrites its title, message
		// and button before showing it again.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "shouldOverrideUrlLoading() - "
						+ "Processing webview url click to: " + url);

				String origShortUrl = newspaperUrl.replaceFirst("http://www.",
						"");
				if (!url.contains(origShortUrl)) {
					Log.i(TAG, "Could not find: " + origShortUrl + " inside: "
							+ url);
					Toast.makeText(myContext,
							"Trying to navigate away from the newspaper page!",
							Toast.LENGTH_SHORT).show();
					view.stopLoading();
				} else {
					Log.i(TAG, "Processing webview url click...");
					view.loadUrl(url);
				}
				// Returning true in both branches means the WebView never loads on its own;
				// allowed links are loaded explicitly, others are stopped with a toast.
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i(TAG, "onPageStarted() - " + "Loading URL: " + url);
				// Each new page, including allowed link clicks, brings the loading dialog back if
				// it was dismissed.
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "onPageFinished() - "
						+ "Finished loading URL: " + url);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				super.onPageFinished(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e(TAG, "Error: " + description);
				alertDialog.setTitle("Error");
				alertDialog.setMessage(description);
				// The button only closes the dialog; the WebView keeps whatever it managed to
				// show.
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
		backButton = (Button) findViewById(R.id.back_button);
		forwardButton = (Button) findViewById(R.id.forward_button);
		listMenuButton = (Button) findViewById(R.id.list_button);
		mainMenuButton = (Button) findViewById(R.id.mainmenu_button);
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		urlText = (EditText) findViewById(R.id.url_field);
		// Shows the newspaper name instead of the live URL; disabling the field keeps the user
		// from typing an address.
		urlText.setText(newspaperName);
		urlText.setEnabled(false);
	}

	public void setOnClickListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoBack() == true) {
					webView.goBack();
				} else {
					Toast.makeText(myContext,
							"There are no pages to go back to!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		forwardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoForward() == true) {
					webView.goForward();
				} else {
					Toast.makeText(myContext,
							"There are no pages to go forward to!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		mainMenuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both menu buttons only set the return target and call the overridden finish(),
				// which builds the result.
				onlyGoBackToList = false;
				finish();
			}
		});

		listMenuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onlyGoBackToList = true;
				finish();
			}
		});

	}

	/**
	 * Maps a display name to a link by case-insensitive comparison against a fixed list of 37
	 * names in array order, so the seventh name, in any letter case, returns newspaperLinks[6].
	 */
	public String determineNewspaperUrl(String newspaperName) {
		String newspaperUrl;
		if (newspaperName.equalsIgnoreCase("El Comercio")) {
			newspaperUrl = newspaperLinks[0];
		} else if (newspaperName.equalsIgnoreCase("Peru 21")) {
			newspaperUrl = newspaperLinks[1];
		} else if (newspaperName.equalsIgnoreCase("La Republica")) {
			newspaperUrl = newspaperLinks[2];
		} else if (newspaperName.equalsIgnoreCase("La Primera")) {
			newspaperUrl = newspaperLinks[3];
		} else if (newspaperName.equalsIgnoreCase("Expreso")) {
			newspaperUrl = newspaperLinks[4];
		} else if (newspaperName.equalsIgnoreCase("La Razon")) {
			newspaperUrl = newspaperLinks[5];
		} else if (newspaperName.equalsIgnoreCase("El Peruano")) {
			newspaperUrl = newspaperLinks[6];
		} else if (newspaperName.equalsIgnoreCase("Gestion")) {
			newspaperUrl = newspaperLinks[7];
		} else if (newspaperName.equalsIgnoreCase("Libero")) {
			newspaperUrl = newspaperLinks[8];
		} else if (newspaperName.equalsIgnoreCase("Depor")) {
			newspaperUrl = newspaperLinks[9];
		} else if (newspaperName.equalsIgnoreCase("El Bocon")) {
			newspaperUrl = newspaperLinks[10];
		} else if (newspaperName.equalsIgnoreCase("El Trome")) {
			newspaperUrl = newspaperLinks[11];
		} else if (newspaperName.equalsIgnoreCase("El Ojo")) {
			newspaperUrl = newspaperLinks[12];
		} else if (newspaperName.equalsIgnoreCase("La Industria")) {
			newspaperUrl = newspaperLinks[13];
		} else if (newspaperName.equalsIgnoreCase("Diario Noticias")) {
			newspaperUrl = newspaperLinks[14];
		} else if (newspaperName.equalsIgnoreCase("El Tiempo")) {
			newspaperUrl = newspaperLinks[15];
		} else if (newspaperName.equalsIgnoreCase("La Prensa Regional")) {
			newspaperUrl = newspaperLinks[16];
		} else if (newspaperName.equalsIgnoreCase("El Diario del Cusco")) {
			newspaperUrl = newspaperLinks[17];
		} else if (newspaperName.equalsIgnoreCase("El Pro y Contra")) {
			newspaperUrl = newspaperLinks[18];
		} else if (newspaperName.equalsIgnoreCase("Correo")) {
			newspaperUrl = newspaperLinks[19];
		} else if (newspaperName.equalsIgnoreCase("Diario 16")) {
			newspaperUrl = newspaperLinks[20];
		} else if (newspaperName.equalsIgnoreCase("El Aja")) {
			newspaperUrl = newspaperLinks[21];
		} else if (newspaperName.equalsIgnoreCase("El Popular")) {
			newspaperUrl = newspaperLinks[22];
		} else if (newspaperName.equalsIgnoreCase("El Chino")) {
			newspaperUrl = newspaperLinks[23];
		} else if (newspaperName.equalsIgnoreCase("Diario El Gratuito")) {
			newspaperUrl = newspaperLinks[24];
		} else if (newspaperName.equalsIgnoreCase("El Men")) {
			newspaperUrl = newspaperLinks[25];
		} else if (newspaperName.equalsIgnoreCase("El Chaski")) {
			newspaperUrl = newspaperLinks[26];
		} else if (newspaperName.equalsIgnoreCase("Ecos")) {
			newspaperUrl = newspaperLinks[27];
		} else if (newspaperName.equalsIgnoreCase("El Imparcial")) {
			newspaperUrl = newspaperLinks[28];
		} else if (newspaperName.equalsIgnoreCase("Publimetro")) {
			newspaperUrl = newspaperLinks[29];
		} else if (newspaperName.equalsIgnoreCase("El Pueblo")) {
			newspaperUrl = newspaperLinks[30];
		} else if (newspaperName.equalsIgnoreCase("La Jornada")) {
			newspaperUrl = newspaperLinks[31];
		} else if (newspaperName.equalsIgnoreCase("El Sol")) {
			newspaperUrl = newspaperLinks[32];
		} else if (newspaperName.equalsIgnoreCase("Primicia")) {
			newspaperUrl = newspaperLinks[33];
		} else if (newspaperName.equalsIgnoreCase("Sol de Los Andes")) {
			newspaperUrl = newspaperLinks[34];
		} else if (newspaperName.equalsIgnoreCase("La Region")) {
			newspaperUrl = newspaperLinks[35];
		} else if (newspaperName.equalsIgnoreCase("Cronicas")) {
			newspaperUrl = newspaperLinks[36];
		} else {
			// Unknown names get this text instead of a URL, and onCreate still passes it to
			// loadUrl.
			newspaperUrl = "url not found";
		}
		Log.d(TAG, "newspaper chosen: " + newspaperUrl);
		return newspaperUrl;
	}

	/**
	 * Reads the saved format setting as a string, parses it as an index into newspaperSiteFormats,
	 * and loads the browser or mobile link array depending on that entry's text. If the setting is
	 * null, or the entry matches neither constant, newspaperLinks keeps its previous value.
	 */
	public void loadNewspaperLinksArray() {
		// populate format settings:
		if (SettingsActivity.getNewspaperFormatPreference(myContext) != null) {
			String newspaperFormat_Index = SettingsActivity
					.getNewspaperFormatPreference(myContext).toString();
			// parseInt throws NumberFormatException on a non-numeric value, and an index outside
			// the formats array throws on the lookup below.
			int newspaperFormat_IndexInt = Integer
					.parseInt(newspaperFormat_Index);

			String newspaperFormats[] = getResources().getStringArray(
					R.array.newspaperSiteFormats);
			if (newspaperFormats[newspaperFormat_IndexInt]
					.equalsIgnoreCase(BROWSER_NEWSPAPER_SET)) {
				newspaperLinks = getResources().getStringArray(
						R.array.diarios_links_bVersion);
			} else if (newspaperFormats[newspaperFormat_IndexInt]
					.equalsIgnoreCase(MOBILE_NEWSPAPER_SET)) {
				newspaperLinks = getResources().getStringArray(
						R.array.diarios_links_mVersion);
			}
		}
	} // build the links array

	/**
	 * Takes the name from the "theNewspaperName" extra and sets newspaperUrl from it; the same key
	 * is used when returning the result in finish().
	 */
	public void getNNameFromCallingActivity() {
		newspaperName = getIntent().getStringExtra("theNewspaperName");
		Log.d(TAG, "newspaperName: " + newspaperName);
		newspaperUrl = determineNewspaperUrl(newspaperName);
	}

	/**
	 * Every exit path goes through here, so the caller always gets RESULT_OK with the newspaper
	 * name and a "whereToGoBack" value of "List" or "Main Menu".
	 */
	public void finish() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("theNewspaperName", newspaperName);
		if (onlyGoBackToList)
			returnIntent.putExtra("whereToGoBack", "List");
		else
			returnIntent.putExtra("whereToGoBack", "Main Menu");

		setResult(RESULT_OK, returnIntent);
		super.finish();
	}

	// Catch the hardware BACK button
	@Override
	public void onBackPressed() {
		Log.d(TAG, "back button pressed");
		// The hardware BACK key behaves like the list button, leaving the activity with the "List"
		// target instead of navigating WebView history.
		listMenuButton.performClick();
	}

}
