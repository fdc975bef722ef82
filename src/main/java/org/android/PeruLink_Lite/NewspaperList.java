package org.android.PeruLink_Lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Vector;

/**
 * Lists the newspapers from the diarios_names and diarios_details arrays with a filter box above
 * the list. Tapping a row opens NewspaperActivity, unless checkIfNewspaperIsPermitted rejects the
 * title, in which case the upgrade dialog is shown instead.
 */
public class NewspaperList extends myActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = "NewspaperList";
	// variables for update notice
	private static boolean full_version;

	/*********** static - final variables *****************************/
	private static final int OPEN_NEWSPAPER = 1010;

	/*********** instance variables************************************/
	private Vector<RowData> data;
	RowData rd;
	private ListView myListView;
	private LayoutInflater myInflater;
	private String[] newspaper_titles;
	private String[] newspaper_details;

	private EditText filterEditText;
	private String newspaperName = null;
	String[] newspaperLinks;

	/************ for keeping track of state ********************/
	private String user_name;
	private String android_id;

	/**
	 * The keys "name", "device_id" and "fullVersion" must match the ones read in
	 * onRestoreInstanceState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("name", user_name);
		outState.putString("device_id", android_id);
		outState.putBoolean("fullVersion", full_version);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		user_name = savedInstanceState.getString("name");
		android_id = savedInstanceState.getString("device_id");
		full_version = savedInstanceState.getBoolean("fullVersion");
	}

	/**************** methods implementing myActivity's abstract methods *****/
	@Override
	protected int getLayoutResourceId() {
		return R.layout.newspaper_list_main;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.small_newspapers;
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	/*********** METHODS *************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/*************** Building the LIST with filter ***********************/
		// get the list of titles and details from arrays.xml
		newspaper_titles = getResources().getStringArray(
				R.array.diarios_names);
		// Details are read with the same index as titles, so diarios_details needs at least as
		// many entries as diarios_names.
		newspaper_details = getResources().getStringArray(
				R.array.diarios_details);
		// setup the data source

		data = new Vector<RowData>();

		for (int i = 0; i < newspaper_titles.length; i++) {
			try {
				// mId is the row's position in diarios_names. getView uses it to index
				// newspaper_imgid, so that array must follow the same order and be at least as
				// long.
				rd = new RowData(i, newspaper_titles[i], newspaper_details[i]);

			} catch (ParseException e) {
				e.printStackTrace();
			}
			data.add(rd);

		}

		// create the adapter
		final CustomAdapter adapter = new CustomAdapter(this, R.layout.new_list_1,
				R.id.title, data);

		// set the ListView and Adapter
		myListView = (ListView) findViewById(R.id.list);
		myListView.setAdapter(adapter);
		myListView.setOnItemClickListener(this);
		myListView.setTextFilterEnabled(true);
		filterEditText = (EditText) findViewById(R.id.filterText);

		filterEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// ArrayAdapter filters on RowData.toString(), which is "id title detail". Typed
				// text is matched against the start of each of those words, not only the title.
				adapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	// Event handler fired when one of the items in the list is clicked
	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		// report the click event
		myTracker.trackEvent("Clicks", // Category
				"Newspaper_Button", // Action
				"clicked", // Label
				20); // Value

		// extract the checked item from the ListView
		RowData item = (RowData) a.getItemAtPosition(position);
		// Accessing title
		String itemTitle = item.getMTitle();

		// Accessing detail
		String itemDetail = item.getMDetail();
		// The item comes from the adapter, so after filtering it is the row actually shown. mId
		// still gives its original position.
		int itemId = item.getMId();

		newspaperName = itemTitle;
		// Only the title decides access; the detail and id play no part.
		if (checkIfNewspaperIsPermitted(newspaperName)) {

			Toast.makeText(myContext, newspaperName, Toast.LENGTH_SHORT).show();

			Log.d(TAG, " newspaper item with position: " + position
					+ " and id: " + itemId + " and title at: "
					+ itemTitle + " has been clicked ");

			// pass the newspaperName to the next activity
			Intent newspaperIntent = new Intent(this, NewspaperActivity.class);
			newspaperIntent.putExtra("theNewspaperName", newspaperName);

			// The answer comes back in onActivityResult under OPEN_NEWSPAPER.
			startActivityForResult(newspaperIntent, OPEN_NEWSPAPER);
		} else {
			createAndShowUpgradeAlertDialog(TAG);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == OPEN_NEWSPAPER) && (resultCode == Activity.RESULT_OK)) {
			

			// A RESULT_OK reply must carry both "theNewspaperName" and "whereToGoBack". "Main
			// Menu" closes this list too; any other value keeps it open.
			newspaperName = data.getExtras().getString("theNewspaperName");		
	
			String paramFromNewspaper = data.getExtras().getString("whereToGoBack");
			if (paramFromNewspaper.equalsIgnoreCase("List")){
				//do nothing
			} else if (paramFromNewspaper.equalsIgnoreCase("Main Menu")){
				finish();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * Loads the newspaper links for the chosen format (browser or mobile
	 * version).
	 */
	public void loadNewspaperLinksArray() {
		// When the preference matches neither label, newspaperLinks keeps its previous value.
		if ("Browser Version".equals(SettingsActivity.getNewspaperFormatPreference(myContext)))
			newspaperLinks = getResources().getStringArray(
					R.array.diarios_links_bVersion);
		else if ("Mobile Version".equals(SettingsActivity.getNewspaperFormatPreference(myContext)))
			newspaperLinks = getResources().getStringArray(
					R.array.diarios_links_mVersion);
	}
	
	/**
	 * Returns false when the title equals any listed name, ignoring case; returns true for every
	 * other title.
	 */
	public boolean checkIfNewspaperIsPermitted(String chosenNewspaper) {

		boolean permittedNewspaper = false;
		Log.d(TAG, "inside checkIfNewspaperIsPermitted()");

		// Newspapers that are not available in this version.
		String[] notAllowedNewspapers = { "La Republica", "La Primera", "Expreso", "Libero", "Depor",  "El Bocon",  "El Ojo",  "Correo",  "El Aja", "El Popular",  "El Chino"
		};

		// loop through the array of not permitted NewspaperNames and verify
		// that the clicked Newspaper is not among them.
		for (int i = 0; i < notAllowedNewspapers.length; i++) {
			Log.d(TAG, "comparing: " + notAllowedNewspapers[i] + " == "
					+ chosenNewspaper);
			// The match is exact apart from case, so "el chino" is blocked but "El Chino Extra" is
			// not.
			if (notAllowedNewspapers[i]
					.compareToIgnoreCase(chosenNewspaper) == 0) {

				return permittedNewspaper;

			}

		}
		permittedNewspaper = true;
		return permittedNewspaper;
	}

	/* *********** INNER classes ******************************************** */
	private class RowData {
		protected int mId;
		protected String mTitle;
		protected String mDetail;

		RowData(int id, String title, String detail) {
			mId = id;
			mTitle = title;
			mDetail = detail;
		}

		@Override
		public String toString() {
			// This string is what the adapter's text filter matches against.
			return mId + " " + mTitle + " " + mDetail;
		}

		public int getMId() {
			return mId;
		}

		public String getMTitle() {
			return mTitle;
		}

		public String getMDetail() {
			return mDetail;
		}
	}

	/* *********************************** */

	private class CustomAdapter extends ArrayAdapter<RowData> {

		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The parent classes, such as ArrayAdapter, make use of the
			// convertView when it is
			// non-null. So the adapter is responsible to create the row view,
			// when convertView is null,
			// and return it
			RowData rowData = getItem(position);

			// A new row is inflated and its holder attached only when no recycled view is given.
			// Recycled rows reuse the holder stored in their tag.
			if (null == convertView) {
				convertView = myInflater.inflate(
						R.layout.new_list_1, null);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			// For performance reasons, each row keeps enough information in
			// its tag about the widgets it contains (using a so-called "view
			// holder"
			// pattern)
			// so that it does not have to keep looking up those widgets
			ViewHolder holder = (ViewHolder) convertView.getTag();
			TextView title = holder.gettitle();
			title.setText(rowData.mTitle);

			TextView detail = holder.getdetail();
			detail.setText(rowData.mDetail);
			ImageView icon = holder.getImage();
			// This is an index into newspaper_imgid by original position, so filtering does not
			// change which logo a title gets.
			icon.setImageResource(newspaper_imgid[rowData.mId]);

			return convertView;
		}

		/*
		 * Class to implement our ViewHolder pattern, looks up the row's
		 * widgets lazily and caches them
		 */
		private class ViewHolder {

			private TextView title = null;
			private TextView detail = null;
			private ImageView icon = null;
			private View mRow;

			public ViewHolder(View row) {
				this.mRow = row;
			}

			public TextView gettitle() {
				if (null == title) {
					title = (TextView) mRow.findViewById(R.id.title);
				}
				return title;
			}

			public TextView getdetail() {
				if (null == detail) {
					detail = (TextView) mRow.findViewById(R.id.detail);
				}
				return detail;
			}

			public ImageView getImage() {
				if (null == icon) {
					icon = (ImageView) mRow.findViewById(R.id.img);
				}
				return icon;
			}
		}

	}

	/*
	 * AlertDialog to notify user about full version and allow the download of
	 * the full version
	 */
	public void createAndShowUpgradeAlertDialog() {
		AlertDialog.Builder builderObj = new AlertDialog.Builder(this);
		builderObj.setIcon(R.drawable.mylogo);
		builderObj.setTitle(R.string.download_title);
		builderObj.setMessage(R.string.update_notice_text);
		builderObj.setCancelable(true);
		builderObj.setPositiveButton(R.string.download_fullversion,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Hands the download URL to whichever app handles ACTION_VIEW for it.
						Uri uri = Uri.parse(getString(R.string.fullversion_download_url));
						 startActivity(new Intent(Intent.ACTION_VIEW,
						 uri));
						dialog.cancel();
					}
				});
		builderObj.setNegativeButton(R.string.maybelater_download,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertObj = builderObj.create();
		alertObj.show();
			
		// This runs after show(), when the message view exists. Displays of at most 520 by 840
		// pixels get the message text set to 11.
		int width = myDisplay.getWidth(); int height = myDisplay.getHeight(); Log.d(TAG,
		"width: " + width + " and height: " + height); if (width <= 520 && height
		<= 840) { TextView msgTxt = (TextView) alertObj.findViewById(android.R.id.message);
		msgTxt.setTextSize((float) 11); }

	}

	static final String newspaperArray_2[] = new String[] { "El Comercio", "Peru 21", "La Republica", "La Primera", "Expreso",
			"La Razon", "El Peruano", "Gestion" };

	/**
	 * Logos are in the order of diarios_names, so entry N belongs to the title with mId N.
	 */
	private Integer[] newspaper_imgid = { R.drawable.diario_elcomercio,
			R.drawable.diario_peru21, R.drawable.diario_larepublica,
			R.drawable.diario_laprimera, R.drawable.diario_expreso,
			R.drawable.diario_larazon, R.drawable.diario_elperuano,
			R.drawable.diario_gestion, R.drawable.diario_libero,
			R.drawable.diario_depor, R.drawable.diario_bocon,
			R.drawable.diario_trome, R.drawable.diario_elojo,
			R.drawable.diario_laindustria, R.drawable.diario_noticias,
			R.drawable.diario_eltiempo, R.drawable.diario_laprensaregional,
			R.drawable.diario_eldiariodelcusco,
			R.drawable.diario_elproyelcontra, R.drawable.diario_correo,
			R.drawable.diario_diario16, R.drawable.diario_aja,
			R.drawable.diario_elpopular, R.drawable.diario_elchino,
			R.drawable.diario_diarioelgratuito, R.drawable.diario_elmen,
			R.drawable.diario_elchaski, R.drawable.diario_ecos,
			R.drawable.diario_elimparcial, R.drawable.diario_publimetro,
			R.drawable.diario_elpueblo, R.drawable.diario_jornada,
			R.drawable.diario_elsol, R.drawable.diario_primicia,
			R.drawable.diario_soldelosandes, R.drawable.diario_laregion,
			R.drawable.diario_cronicas };

}
