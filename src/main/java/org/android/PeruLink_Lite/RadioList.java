package org.android.PeruLink_Lite;

import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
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
 * The Class RadioList.
 */
public class RadioList extends myActivity implements AdapterView.OnItemClickListener{

	private Vector<RowData> data;
	RowData rd;
	private EditText filterEditText;
	private LayoutInflater myInflater;
	private static final String TAG = "RadioList";
	private static final int OPEN_RADIO = 1020;

	private ListView myListView;

	private String radioName = null;

	private String[] radio_details;
	private String[] radio_titles;
	private String[] radio_urls;
	String[] radioLinks;

	/**
	 * Icons are indexed by RowData.mId, which is the station's position in the names resource.
	 * This array must list the stations in that same order and be at least as long, or drawing a
	 * row throws ArrayIndexOutOfBoundsException.
	 */
	private Integer[] radio_imgid = { R.drawable.radio_okeyradio,
			R.drawable.radio_studio92, R.drawable.radio_romantica,
			R.drawable.radio_mega, R.drawable.radio_moda,
			R.drawable.radio_ondacero, R.drawable.radio_oasis,
			R.drawable.radio_panamericana, R.drawable.radio_vivafm,
			R.drawable.radio_radiomarplus, R.drawable.radio_nuevaqfm,
			R.drawable.radio_planeta, R.drawable.radio_rppradio,
			R.drawable.radio_doblenueve, R.drawable.radio_capital,
			R.drawable.radio_kalle, R.drawable.radio_corazon,
			R.drawable.radio_zrockandpop, R.drawable.radio_inca,
			R.drawable.radio_radiounionam,
			R.drawable.radio_telestereo,
			R.drawable.radio_radiounionfm,
			R.drawable.radio_toplatino, R.drawable.radio_lazona,
			R.drawable.radio_magica, R.drawable.radio_ovacion,
			R.drawable.radio_perucumbia, R.drawable.radio_karibena,
			R.drawable.radio_bacan, R.drawable.radio_oxigeno,
			R.drawable.radio_filarmonia, R.drawable.radio_delsur,
			R.drawable.radio_planicie, R.drawable.radio_comas,
			R.drawable.radio_fama, 
			R.drawable.radio_radiopanorama, R.drawable.radio_zetaonline,
			R.drawable.radio_rbcradio, R.drawable.radio_insomnio,
			R.drawable.radio_cantogrande, R.drawable.radio_matucana,
			R.drawable.radio_felicidad};

	/* (non-Javadoc)
	 * @see org.android.PeruLink_Lite.myActivity#getLayoutResourceId()
	 */
	@Override
	protected int getLayoutResourceId() {
		return R.layout.radio_list_main;
	}

	/* (non-Javadoc)
	 * @see org.android.PeruLink_Lite.myActivity#getIconResId()
	 */
	@Override
	protected int getIconResId() {
		return R.drawable.small_radio;
	}

	/* (non-Javadoc)
	 * @see org.android.PeruLink_Lite.myActivity#getTag()
	 */
	@Override
	protected String getTag() {
		return TAG;
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		radio_titles = this.getResources().getStringArray(
				R.array.radios_musicales_names);
		radio_details = this.getResources().getStringArray(
				R.array.radios_musicales_details);
		
		// This array is passed unchanged to RadioActivity on every permitted click. It is null
		// when the starting intent has no such extra.
		radio_urls = this.getIntent().getStringArrayExtra("the_radio_urls");

		data = new Vector<RowData>();

		// The details resource is read at the same index, so it needs at least as many entries as
		// the names resource.
		for (int i = 0; i < radio_titles.length; i++) {
			try {
				rd = new RowData(i, radio_titles[i], radio_details[i]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			data.add(rd);
		}

		final CustomAdapter adapter = new CustomAdapter(this,
				R.layout.new_list_1, R.id.title, data);

		myListView = (ListView) findViewById(R.id.list);
		myListView.setAdapter(adapter);

		myListView.setOnItemClickListener(this);
		myListView.setTextFilterEnabled(true);
		filterEditText = (EditText) findViewById(R.id.filterText);
		filterEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// ArrayAdapter filters on each item's toString(), so the id, title and detail
				// words all count toward a match, not only the title.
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

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemClick(AdapterView<?> parent, final View view,
            int position, long id) {
		myTracker.trackEvent(
				"Clicks",  // Category
				"Radio_Button",  // Action
				"clicked",  // Label
				10);           // Value
			    
        // Take the item from the parent rather than from data. After filtering, position counts
        // within the filtered list, while the RowData still carries its original index in mId.
        RowData item = (RowData) parent.getItemAtPosition(position);
        String itemTitle = item.getMTitle();
        String itemDetail = item.getMDetail();
        int itemId = item.getMId();
		
		Log.d(TAG, " newspaper item with position: "+position+" and id: "+itemId+" and title at: "+itemTitle+" has been clicked ");
		
		
		radioName = itemTitle;


		// A blocked station opens the upgrade dialog instead of the player.
		if(checkIfRadioIsPermitted(radioName)){
			Toast.makeText(myContext, radioName, Toast.LENGTH_SHORT)
			.show();
			// Start a new activity that plays the radio clicked in the list
			Intent radioIntent = new Intent(this, RadioActivity.class);

			radioIntent.putExtra("theRadioName", radioName);
			radioIntent.putExtra("the_radio_urls", radio_urls);
			// The request code lets onActivityResult tell this result apart from others.
			this.startActivityForResult(radioIntent, OPEN_RADIO);
		}else{
			
			createAndShowUpgradeAlertDialog("RadioList");
		}

	} 
	
	/**
	 * Check if radio is permitted.
	 *
	 * @param chosenRadio the chosen radio
	 * @return true, if successful
	 */
	public boolean checkIfRadioIsPermitted(String chosenRadio){
		// Returns false when the name equals a listed station, ignoring case, and true otherwise.
		// Names come from the titles resource, so entries here must match those strings apart from
		// case, or the block stops applying to that station.
		boolean isRadioPermitted = false;
		Log.d(TAG,"inside checkIfRadioIsPermitted()");
		
		String[] notAllowedRadios = new String[] {"Studio 92", "Ritmo Romántica", "La Mega", 
				"Radio Moda", 
				"Radio Oasis",  
				"Radio Nueva Q FM", 
				"Planeta", 	
				"Radio La Kalle", 
				"Radio Union AM",
				"Radio La Magica",
				"Radio Ovacion",
				"Radio Oxigeno",
				"Radio Comas",
				"Radio Fama",
				};
		for (int u = 0; u < notAllowedRadios.length; u++) {
			Log.d(TAG,"comparing: "+notAllowedRadios[u]+" == "+chosenRadio);
			if (notAllowedRadios[u].compareToIgnoreCase(chosenRadio) == 0) {
				return isRadioPermitted;
			}
		}
		isRadioPermitted = true;
		return isRadioPermitted;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == OPEN_RADIO) {
			if (resultCode == RESULT_OK) {
				radioName = data.getExtras().getString("theRadioName");
				// "whereToGoBack" picks the route. "List" keeps this screen, "Main Menu" finishes
				// it, and any other value also keeps it.
				if(!data.getExtras().getString("whereToGoBack").equalsIgnoreCase("List")){
					if(data.getExtras().getString("whereToGoBack").equalsIgnoreCase("Main Menu")){
						finish();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Load radio links array.
	 */
	public void loadRadioLinksArray() {

		radioLinks = this.getResources().getStringArray(
				R.array.radios_musicales_link);
	}
	
	/**
	 * The Class CustomAdapter.
	 */
	private class CustomAdapter extends ArrayAdapter<RowData> {

		/**
		 * Instantiates a new custom adapter.
		 *
		 * @param context the context
		 * @param resource the resource
		 * @param textViewResourceId the text view resource id
		 * @param objects the objects
		 */
		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);

		}

		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// position counts within the filtered list. The returned row's mId still indexes the
			// icon array.
			RowData rowData = getItem(position);

			/*
			 * The ViewHolder allows us to avoid re-looking up view references
			 * Since views are recycled, these references will never change
			 */

			ViewHolder holder;

			// Only a freshly inflated row gets a new holder. A recycled row already carries its
			// holder in its tag, so inflating and tagging must stay together.
			if (convertView == null) {
				convertView = myInflater.inflate(
						R.layout.new_list_1, null);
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
			// Use mId rather than position, so each icon stays with its station while the list is
			// filtered.
			image.setImageResource(radio_imgid[rowData.mId]);


			return convertView;
		}

		/**
		 * The Class ViewHolder.
		 */
		private class ViewHolder {
			/** The m row. */
			private View mRow;

			/** The title. */
			private TextView title = null;

			/** The detail. */
			private TextView detail = null;

			/** The image. */
			private ImageView image = null;

			/**
			 * Instantiates a new view holder.
			 *
			 * @param row the row
			 */
			public ViewHolder(View row) {
				mRow = row;
			}

			/**
			 * Gettitle.
			 *
			 * @return the text view
			 */
			public TextView gettitle() {
				// Each child view is looked up once per row and then cached. Recycled rows reuse
				// the same holder, so later calls skip the search.
				if (null == title) {
					title = (TextView) mRow.findViewById(R.id.title);
				}
				return title;
			}

			/**
			 * Getdetail.
			 *
			 * @return the text view
			 */
			public TextView getdetail() {
				if (null == detail) {
					detail = (TextView) mRow.findViewById(R.id.detail);
				}

				return detail;
			}

			/**
			 * Gets the image.
			 *
			 * @return the image
			 */
			public ImageView getImage() {
				if (null == image) {
					image = (ImageView) mRow.findViewById(R.id.img);
				}
				return image;
			}
			

		}

	}
	
	/**
	 * The Class RowData.
	 */
	private class RowData {
		
		/** The m id. */
		protected int mId;
		
		/** The m title. */
		protected String mTitle;
		
		/** The m detail. */
		protected String mDetail;
		
		/**
		 * Instantiates a new row data.
		 *
		 * @param id the id
		 * @param title the title
		 * @param detail the detail
		 */
		RowData(int id, String title, String detail) {
			mId = id;
			mTitle = title;
			mDetail = detail;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// The adapter's filter matches against this string. Changing its format changes what
			// the filter box finds.
			return mId + " " + mTitle + " " + mDetail;
		}

		/**
		 * Gets the MId.
		 *
		 * @return the MId
		 */
		public int getMId() {
			return mId;
		}

		/**
		 * Gets the MTitle.
		 *
		 * @return the MTitle
		 */
		public String getMTitle() {
			return mTitle;
		}

		/**
		 * Gets the MDetail.
		 *
		 * @return the MDetail
		 */
		public String getMDetail() {
			return mDetail;
		}

		

	}

	
}
