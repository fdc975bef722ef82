/*
 * Shows a chosen magazine's website in an embedded WebView, inside the myActivity base that gets
 * its layout, icon and tag from the three small overrides. onCreate must load the link array
 * before mapping the magazine name to a URL, and must find the views before wiring listeners,
 * settings and clients. After that it shows a cancelable progress dialog and posts the first load.
 * The WebViewClient shows and hides that dialog for each page, and the chrome client drives the
 * title and progress bar. Each exit goes through finish, which returns the magazine name and
 * whether to go back to the list or to the main menu.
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

public class MagazineActivity extends myActivity {

	private static final String TAG = "MagazineActivity";

	private WebView webView;
	private WebSettings webSettings;
	private Button backButton, forwardButton, listMenuButton, mainMenuButton;
	private EditText urlText;

	private ProgressDialog progressDialog;
	private ProgressBar progressBar;

	private String[] magazineLinks;
	private Handler handler = new Handler();
	private String magazineName;
	private String magazineUrl;

	/**
	 * Stays false unless the list button or the back key sets it, so finish reports "Main Menu" by
	 * default.
	 */
	boolean onlyGoBackToList;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.magazine_activity;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.small_magazines;
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before getMNameFromCallingActivity, because determineMagazineUrl indexes
		// magazineLinks.
		loadMagazineLinksArray();

		getMNameFromCallingActivity();

		// Sets urlText to magazineName, so it must follow getMNameFromCallingActivity; the
		// listeners and WebView setup below also need the views it assigns.
		findViewsByIDs();

		setOnClickListeners();

		webSettings_SetUp();

		setWebViewClients();

		setWebChromeClients();

		if (!this.isFinishing()) {
			// The two true flags make the dialog indeterminate and cancelable with BACK.
			// Cancelling stops the load and clicks the list button, so finish reports "List".
			progressDialog = ProgressDialog.show(
					MagazineActivity.this,
					"Magazine loading!",
					"Loading..... \n\n  - Press BACK to cancel page loading",
					true, true, new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface arg0) {
							Toast.makeText(myContext,
									"Magazine load canceled!",
									Toast.LENGTH_SHORT).show();
							webView.stopLoading();
							listMenuButton.performClick();
						}
					});
		}

		// Posting to the main looper delays the first load until onCreate has returned and the
		// clients above are in place.
		handler.post(new Runnable() {
			public void run() {
				webView.loadUrl(magazineUrl);
			}
		});

	}

	@Override
	protected void onPause() {

		// Pause order is the hidden WebView onPause, then pauseTimers; onResume reverses it.
		// pauseTimers affects every WebView in the process.
		callHiddenWebViewMethod("onPause");
		webView.pauseTimers();

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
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

	/**
	 * Looks up a public no-argument WebView method by name through reflection. A missing method,
	 * denied access or an exception thrown inside the call is logged, not rethrown.
	 */
	private void callHiddenWebViewMethod(String name) {
		if (webView != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (NoSuchMethodException nsmX) {
				Log.e(TAG, "No such method: " + name, nsmX);
			} catch (IllegalAccessException iae) {
				Log.e(TAG, "Illegal Access: " + name, iae);
			} catch (InvocationTargetException ite) {
				Log.e(TAG, "Invocation Target Exception: " + name, ite);
			}
		}
	}

	public void webSettings_SetUp() {

		webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);

		// HONEYCOMB is API 11, where setDisplayZoomControls and setEnableSmoothTransition first
		// exist; older versions fall back to the FAR default zoom.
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
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);

				myActivity.setTitle("Loading your link...");
				// The window progress scale runs from 0 to 10000, so a page progress of 45 maps to
				// 4500.
				myActivity.setProgress(progress * 100);
				// A progress of 45 sets 45000 and then adds 45. ProgressBar clamps both values to
				// the max set in the layout.
				progressBar.setProgress(progress * 1000);
				progressBar.incrementProgressBy(progress);

				// At 100 the title switches from the loading text to the current URL and the bar
				// is hidden.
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
		// override shouldOverrideUrlLoading method
		// have callbacks onPageStarted (where we will start the dialog) and
		// onPageFinished (where we dismiss the dialog)

		AlertDialog alertDialog = new AlertDialog.Builder(MagazineActivity.this).create();

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Log.i(TAG, "Processing webview url click...");
				// Loading the link in this view and returning true keeps clicked links inside the
				// app rather than handing them to another app.
				view.loadUrl(url);

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				Log.i(TAG, "Loading URL: " + url);

				// The same dialog reappears for every new page, including clicked links, and is
				// not shown twice when it is already up.
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			};

			@Override
			public void onPageFinished(WebView view, String url) {

				Log.i(TAG, "Finished loading URL: " + url);

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				Log.e(TAG, "Error: " + description);
				alertDialog.setTitle("Error loading magazine!");
				alertDialog.setMessage(description);
				// The OK button only closes the dialog; the WebView stays as it is.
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

		// get the WebView from the layout we specified

		webView = (WebView) findViewById(R.id.web_view);

		backButton = (Button) findViewById(R.id.back_button);
		forwardButton = (Button) findViewById(R.id.forward_button);
		listMenuButton = (Button) findViewById(R.id.list_button);
		mainMenuButton = (Button) findViewById(R.id.mainmenu_button);

		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);

		urlText = (EditText) findViewById(R.id.url_field);
		urlText.setText(magazineName);
		urlText.setEnabled(false);

	}

	public void loadMagazineLinksArray() {

		magazineLinks = getResources().getStringArray(R.array.magazines_link);

	}

	public void getMNameFromCallingActivity() {
		// Get the magazine chosen
		Intent i = getIntent();
		magazineName = i.getStringExtra("theMagazineName");

		Log.d(TAG, "magazineName: " + magazineName);
		magazineUrl = determineMagazineUrl(magazineName);
	}

	/**
	 * Matching ignores case, and each name maps to a fixed index, so the order of the
	 * magazines_link array must follow this chain. An unknown name returns null, and a null name
	 * throws NullPointerException.
	 */
	public String determineMagazineUrl(String magazineName) {

		String magazineUrl = null;

		if (magazineName.equalsIgnoreCase("Caretas")) {

			magazineUrl = magazineLinks[0];

		} else if (magazineName.equalsIgnoreCase("Cosas")) {

			magazineUrl = magazineLinks[1];

		} else if (magazineName.equalsIgnoreCase("Rumbos Online")) {

			magazineUrl = magazineLinks[2];

		} else if (magazineName.equalsIgnoreCase("Con Nuestro Peru")) {

			magazineUrl = magazineLinks[3];

		} else if (magazineName.equalsIgnoreCase("Etiqueta Negra")) {

			magazineUrl = magazineLinks[4];

		} else if (magazineName.equalsIgnoreCase("Terra Peru")) {

			magazineUrl = magazineLinks[5];

		} else if (magazineName.equalsIgnoreCase("Peru.com")) {

			magazineUrl = magazineLinks[6];

		} else if (magazineName.equalsIgnoreCase("Magaly TV")) {

			magazineUrl = magazineLinks[7];

		} else if (magazineName.equalsIgnoreCase("Peru Fail")) {

			magazineUrl = magazineLinks[8];

		} else if (magazineName.equalsIgnoreCase("Paradero20")) {

			magazineUrl = magazineLinks[9];

		} else if (magazineName.equalsIgnoreCase("Cucharas Bravas")) {

			magazineUrl = magazineLinks[10];

		} else if (magazineName.equalsIgnoreCase("Butaca Literaria")) {

			magazineUrl = magazineLinks[11];

		} else if (magazineName.equalsIgnoreCase("La Mula")) {

			magazineUrl = magazineLinks[12];

		}

		Log.d(TAG, "magazine chosen: " + magazineUrl);
		return magazineUrl;
	}

	public void setOnClickListeners() {

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Moves through the WebView's own history; with no earlier page it only shows a
				// toast.
				if (webView.canGoBack() == true) {
					webView.goBack();
				} else {
					Toast.makeText(myContext,
							"There are no pages to go back to!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Set the forward button so it forwards in history if there is any
		// user comes here maybe by going back a couple of times, check if next
		// link is available before forwarding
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

		// Set the function of the back-to-MAIN-MENU button
		mainMenuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sets the flag that finish reads, so the result says "Main Menu".
				onlyGoBackToList = false;
				finish();
			}
		});

		// Back to MAGAZINE LIST button
		listMenuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onlyGoBackToList = true;
				finish();
			}
		});

	}

	/**
	 * Every exit path in this class ends here, so the caller always gets RESULT_OK with
	 * "theMagazineName" and "whereToGoBack" set to either "List" or "Main Menu".
	 */
	@Override
	public void finish() {
		// Prepare to send data back to main
		Intent data = new Intent();
		data.putExtra("theMagazineName", magazineName);

		if (onlyGoBackToList) {
			data.putExtra("whereToGoBack", "List");
		} else {
			data.putExtra("whereToGoBack", "Main Menu");
		}

		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "back button pressed");
		// The system back key never walks WebView history, which only backButton does. It behaves
		// like the list button and returns "List".
		listMenuButton.performClick();
	}

}
