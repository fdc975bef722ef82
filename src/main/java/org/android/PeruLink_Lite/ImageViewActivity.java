/*
 * Shows one newspaper front page as a zoomable image. onCreate takes the date, name and URL
 * template from the starting Intent, puts the date into the template's "_date_" token, shows a
 * progress dialog and starts DownloadWebImageTask. That task loads the image off the UI thread
 * through LoadImageFromWeb and fetch, then either shows the bitmap or closes the screen with a
 * not-found toast. The download result is passed through the shared drawable field, and every
 * lifecycle exit dismisses the dialog.
 */
package org.android.PeruLink_Lite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ImageViewActivity extends Activity {

	private static final String TAG = "ImageViewActivity";

	String image_URL = "http://img.kiosko.net/_date_/pe/pe_peru21.750.jpg";
	Drawable drawable = null;
	TouchImageView imgView = null;
	Context myContext;
	String date = null;
	String newspaperName = null;
	String newspaperUrl = null;
	ArrayList<NewspaperNode> newspaperList = new ArrayList<NewspaperNode>();
	private ProgressDialog imageProgressDialog;

	long maxMemory;
	Runtime rt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageview_activity);

		imgView = (TouchImageView) findViewById(R.id.frontpage_imageview);
		// Kept hidden until onPostExecute has a decoded bitmap to show, so an empty view never
		// appears while loading.
		imgView.setVisibility(View.GONE);
		imgView.setMaxZoom(4f);

		Intent i = getIntent();
		date = i.getStringExtra("theDate");
		newspaperName = i.getStringExtra("theNewspaper");
		newspaperUrl = i.getStringExtra("theNewspaperUrl");

		Log.i(TAG, "current date: " + date);
		Log.i(TAG, "chosen newspaper: " + newspaperName);
		Log.i(TAG, "chosen newspaper URL: " + newspaperUrl);

		// Both the "theNewspaperUrl" and "theDate" extras must be present, because replace throws
		// NullPointerException on a null receiver or a null replacement.
		image_URL = newspaperUrl;
		// Every "_date_" token is replaced, so a template ".../_date_/pe/x.jpg" with date X
		// becomes ".../X/pe/x.jpg".
		image_URL = image_URL.replace("_date_", date);

		Log.i(TAG, "current modified URL: " + image_URL);

		setTitle(newspaperName);
		// The same dialog is dismissed in both branches of onPostExecute and again in finish,
		// onPause, onStop and onDestroy.
		imageProgressDialog = ProgressDialog.show(ImageViewActivity.this,
				"Please Wait", "Downloading Newspaper Image");
		myContext = getApplicationContext();
		DownloadWebImageTask task = new DownloadWebImageTask();
		task.execute(new String[] { image_URL });

		// maxMemory is only used by the log line in onBackPressed.
		rt = Runtime.getRuntime();
		maxMemory = rt.maxMemory();
	}

	private class DownloadWebImageTask extends
			AsyncTask<String, Void, Drawable> {

		@Override
		protected Drawable doInBackground(String... params) {
			// Runs on a worker thread and reads the image_URL field set in onCreate rather than
			// params. It also stores the result in the drawable field, which onPostExecute then
			// reads.
			drawable = LoadImageFromWeb(myContext, image_URL);
			return drawable;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// A null result means LoadImageFromWeb caught an exception or
			// Drawable.createFromStream could not decode the stream.
			if (result != null) {
				Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
				imgView.setImageBitmap(bm);
				imageProgressDialog.dismiss();
				imgView.setVisibility(View.VISIBLE);
			} else {
				imageProgressDialog.dismiss();
				// The toast still uses this activity as its context after finish; it shows the
				// newspaper name followed by the not-found string resource.
				ImageViewActivity.this.finish();
				Toast.makeText(
						ImageViewActivity.this,
						newspaperName + " "
								+ getString(R.string.frontpage_notfound_msg),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * URL.getContent picks the content object by response type; LoadImageFromWeb casts it to
	 * InputStream.
	 */
	public Object fetch(String address) throws MalformedURLException,
			IOException {
		URL url = new URL(address);
		return url.getContent();
	}

	/**
	 * Returns null instead of throwing when the URL is malformed or the read fails; both cases are
	 * only logged.
	 */
	private Drawable LoadImageFromWeb(Context myContext, String url) {

		Drawable d = null;

		try {
			Log.d(TAG, " LoadImageFromWeb() with url: " + url);
			InputStream is = (InputStream) this.fetch(url);
			d = Drawable.createFromStream(is, "src name");
			is.close();
			Log.d(TAG, "Drawable created from url and returned");
		} catch (java.net.MalformedURLException e) {
			e.printStackTrace();
			Log.e(TAG, "Error: MalformedURLException");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "Error: could not load image from url");
		}
		return d;
	}

	/**
	 * Static and independent of the activity's fields: it opens an HttpURLConnection, decodes the
	 * body with BitmapFactory and returns null on IOException or on undecodable data.
	 */
	public static Bitmap getBitmapFromURL(String src) {

		Bitmap myBitmap = null;

		try {
			Log.d(TAG, src);
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			Log.e(TAG, "Bitmap returned");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
		return myBitmap;
	}

	/**
	 * Each entry holds a display name, a URL template with the "_date_" token that onCreate fills
	 * in, a drawable resource and a second name. The order of the calls sets each newspaper's
	 * index in newspaperList.
	 */
	public void initializeAndLoadNewspaperNodes() {
		newspaperList
				.add(new NewspaperNode("El Comercio",
						"http://img.kiosko.net/_date_/pe/pe_comercio.750.jpg",
						R.drawable.diario_elcomercio, "El Comercio"));
		newspaperList
				.add(new NewspaperNode("Peru 21",
						"http://img.kiosko.net/_date_/pe/pe_peru21.750.jpg",
						R.drawable.diario_peru21, "Peru 21"));
		newspaperList
				.add(new NewspaperNode("Correo",
						"http://img.kiosko.net/_date_/pe/pe_correo.750.jpg",
						R.drawable.diario_correo, "Correo"));
		newspaperList
				.add(new NewspaperNode("Gestion",
						"http://img.kiosko.net/_date_/pe/pe_gestion.750.jpg",
						R.drawable.diario_gestion, "Gestion"));
		newspaperList
				.add(new NewspaperNode("Del pais",
						"http://img.kiosko.net/_date_/pe/del_pais.750.jpg",
						R.drawable.diario_delpais, "Del Pais"));
		newspaperList
				.add(new NewspaperNode("El Bocon",
						"http://img.kiosko.net/_date_/pe/pe_bocon.750.jpg",
						R.drawable.diario_bocon, "El Bocon"));
		newspaperList
				.add(new NewspaperNode("Depor",
						"http://img.kiosko.net/_date_/pe/pe_depor.750.jpg",
						R.drawable.diario_depor, "Depor"));
		newspaperList
				.add(new NewspaperNode("TodoSport",
						"http://img.kiosko.net/_date_/pe/pe_todosport.750.jpg",
						R.drawable.diario_todosport, "TodoSport"));
		newspaperList
				.add(new NewspaperNode("El Peruano",
						"http://img.kiosko.net/_date_/pe/pe_elperuano.750.jpg",
						R.drawable.diario_elperuano, "El Peruano"));
		newspaperList
				.add(new NewspaperNode("La Primera",
						"http://img.kiosko.net/_date_/pe/pe_primera.750.jpg",
						R.drawable.diario_laprimera, "La Primera"));
		newspaperList
				.add(new NewspaperNode("Libero",
						"http://img.kiosko.net/_date_/pe/pe_libero.750.jpg",
						R.drawable.diario_libero, "Libero"));
		newspaperList
				.add(new NewspaperNode("Expreso",
						"http://img.kiosko.net/_date_/pe/pe_expreso.750.jpg",
						R.drawable.diario_expreso, "Expreso"));

	}

	@Override
	public void finish() {
		// Dismissing a dialog that is no longer showing does nothing, so these repeated dismiss
		// calls across finish and the lifecycle callbacks are tolerated.
		imageProgressDialog.dismiss();
		super.finish();
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "back button pressed");
		// The size in this message is a fixed "0".
		Log.d(TAG, "Temp bitmap captured size: " + "0" + " bytes ");
		Log.d(TAG, "Max VM memory: " + Long.toString(maxMemory) + " bytes ");
		finish();
	}

	@Override
	protected void onPause() {
		imageProgressDialog.dismiss();
		super.onPause();
	}

	@Override
	protected void onStop() {
		imageProgressDialog.dismiss();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		imageProgressDialog.dismiss();
		super.onDestroy();
	}

}
