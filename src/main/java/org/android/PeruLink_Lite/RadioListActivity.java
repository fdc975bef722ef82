/*
 * Shows the station names and details from string resources as a filterable list with a logo on
 * each row, and opens RadioActivity for the station that is tapped. onCreate builds one RowData
 * per name and hands the vector to CustomAdapter. It also wires the filter EditText to the
 * adapter's filter. A tap passes the row's title to RadioActivity and waits for a result. If that
 * result asks to go back to the main menu, this list finishes as well. Each row keeps its original
 * index in mId, so logos stay matched after filtering.
 */
package org.android.PeruLink_Lite;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Vector;

public class RadioListActivity extends ListActivity {

	/**
	 * Backing list for the adapter. Index i holds the row built from the i-th name and the i-th
	 * detail entry.
	 */
	private Vector<RowData> data;
	/**
	 * Scratch field that the onCreate loop reuses for each new row.
	 */
	RowData rd;
	private EditText filterEditText;
	private LayoutInflater myInflater;
	private static final String TAG = "RadioList";
	/**
	 * Request code that onActivityResult checks to recognise the result coming back from the radio
	 * player.
	 */
	private static final int OPEN_RADIO = 1020;
	private ListActivity myListActivity = this;

	private Context myContext;
	private TextView activityTitle;

	private String radioName = null;

	Display myDisplay;

	private String[] radio_details;
	private String[] radio_titles;
	String[] radioLinks;

	/**
	 * Logos indexed by RowData.mId. The order must follow radios_musicales_names, and this array
	 * needs at least as many entries as that one, or getView reads past its end.
	 */
	private Integer[] radio_imgid = { R.drawable.radio_okeyradio,
			R.drawable.radio_studio92, R.drawable.radio_romantica,
			R.drawable.radio_mega, R.drawable.radio_moda,
			R.drawable.radio_ondacero, R.drawable.radio_oasis,
			R.drawable.radio_panamericana, R.drawable.radio_vivafm,
			R.drawable.radio_radiomarplus, R.drawable.radio_nuevaqfm,
			R.drawable.radio_planeta, R.drawable.radio_rppradio,
			R.drawable.radio_sanborja, R.drawable.radio_capital,
			R.drawable.radio_kalle, R.drawable.radio_corazon,
			R.drawable.radio_zrockandpop, R.drawable.radio_inca,
			R.drawable.radio_radiounionam, R.drawable.radio_telestereo,
			R.drawable.radio_radiounionfm, R.drawable.radio_cpnradio,
			R.drawable.radio_lazona, R.drawable.radio_magica,
			R.drawable.radio_ovacion, R.drawable.radio_perucumbia,
			R.drawable.radio_karibena, R.drawable.radio_bacan,
			R.drawable.radio_oxigeno, R.drawable.radio_filarmonia,
			R.drawable.radio_delsur, R.drawable.radio_planicie,
			R.drawable.radio_comas, R.drawable.radio_fama };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.radio_list_main);

		// Keeps the soft keyboard hidden on entry, even though the filter field is on screen.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		myDisplay = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		// Application context, used here only for the Toast in onListItemClick.
		myContext = this.getApplicationContext();

		myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		radio_titles = this.getResources().getStringArray(
				R.array.radios_musicales_names);
		radio_details = this.getResources().getStringArray(
				R.array.radios_musicales_details);

		data = new Vector<RowData>();

		// Expects radios_musicales_details to have at least as many entries as the names array.
		// The loop index also becomes each row's mId.
		for (int i = 0; i < radio_titles.length; i++) {
			try {
				rd = new RowData(i, radio_titles[i], radio_details[i]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			data.add(rd);
		}

		final CustomAdapter adapter = new CustomAdapter(this,
				R.layout.new_list_2, R.id.title, data);
		myListActivity.setListAdapter(adapter);

		ListView lv = getListView();
		lv.setTextFilterEnabled(true);

		filterEditText = (EditText) findViewById(R.id.filterText);
		filterEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// ArrayAdapter's default filter matches on each row's toString, "id title detail",
				// ignoring case. A row is kept if the whole string or any space-separated word
				// starts with the typed text. For example, "me" keeps a row "3 La Mega ...",
				// because the word "Mega" starts with it.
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

	public void onListItemClick(ListView parent, View v, int position, long id) {

		// position counts within the filtered list, so the item is taken from the adapter rather
		// than from data by index.
		RowData item = (RowData) parent.getItemAtPosition(position);
		String itemTitle = item.getMTitle();
		String itemDetail = item.getMDetail();
		int itemId = item.getMId();

		radioName = itemTitle;

		Log.d(TAG, "radio item with position: " + position + " and id: "
				+ itemId + " and title at: " + itemTitle + " has been clicked ");

		Toast.makeText(myContext, radioName, Toast.LENGTH_SHORT).show();
		// Start a new activity that plays the radio clicked in the list
		Intent radioIntent = new Intent(this, RadioActivity.class);
		// If RadioActivity is already in the task, CLEAR_TOP closes the activities above it and
		// brings it forward instead of stacking a second copy.
		radioIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		radioIntent.putExtra("theRadioName", radioName);
		// The player reports back through onActivityResult under OPEN_RADIO.
		this.startActivityForResult(radioIntent, OPEN_RADIO);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == OPEN_RADIO) {
			if (resultCode == RESULT_OK) {
				// A RESULT_OK intent must carry extras with whereToGoBack, which the next lines
				// read without a null check.
				radioName = data.getExtras().getString("theRadioName");

				// "List" keeps this screen open. "Main Menu" (any case) finishes it. Any other
				// value does nothing.
				if (!data.getExtras().getString("whereToGoBack")
						.equalsIgnoreCase("List")) {
					if (data.getExtras().getString("whereToGoBack")
							.equalsIgnoreCase("Main Menu")) {
						finish();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Fills radioLinks from the link array resource when called.
	 */
	public void loadRadioLinksArray() {

		radioLinks = this.getResources().getStringArray(
				R.array.radios_musicales_link);
	}

	private class CustomAdapter extends ArrayAdapter<RowData> {

		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RowData rowData = getItem(position);

			/*
			 * The ViewHolder allows us to avoid re-looking up view references
			 * Since views are recycled, these references will never change
			 */

			ViewHolder holder;

			// A null convertView means there is no recycled row to reuse. A new row is inflated,
			// and its ViewHolder is stored in the tag so that later reuse skips the lookups.
			if (convertView == null) {
				convertView = myInflater.inflate(R.layout.new_list_2, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			TextView title = holder.gettitle();
			title.setText(rowData.mTitle);

			TextView detail = holder.getdetail();
			detail.setText(rowData.mDetail);

			ImageView image = holder.getImage();
			// mId is the row's index before filtering, so the logo follows the station rather than
			// the visible position.
			image.setImageResource(radio_imgid[rowData.mId]);

			return convertView;
		}

		/**
		 * Caches the child views of one row, finding each one only the first time it is asked for.
		 */
		private class ViewHolder {

			private View mRow;
			private TextView title = null;
			private TextView detail = null;
			private ImageView image = null;

			public ViewHolder(View row) {
				mRow = row;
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
				if (null == image) {
					image = (ImageView) mRow.findViewById(R.id.img);
				}
				return image;
			}

		}

	}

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
			// This string is what the adapter's filter matches against, so ids and details match
			// as well as titles.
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

}
