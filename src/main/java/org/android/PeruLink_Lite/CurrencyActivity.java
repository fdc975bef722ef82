/*
 * Shows exchange-rate details for a currency pair taken from an RSS feed. onCreate parses the feed
 * on a worker thread. Only after that, on the UI thread, does it find the views, fill the spinner,
 * render the details and attach the selection listener, so those view fields stay null until
 * parsing ends. Picking a spinner entry changes the target currency code while the source stays
 * PEN, and the matching feed items are redrawn.
 */
package org.android.PeruLink_Lite;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

public class CurrencyActivity extends myActivity {

	private static final String TAG = "CurrencyActivity";	
	SharedPreferences myPreferences;
	public static final String MY_PREFERENCES = "MyPrefsFile";
	private Spinner currencySpinner;	
	private ImageView fromCurrencyImageView;
	private ImageView toCurrencyImageView;
	private TextView currencyDetails;	
	RssHandler myRssHandler;
	String[] currency_codes;
	String[] currency_images;
	String from_currency_code = "PEN";
	String to_currency_code = "USD";
	
	/**
	 * These overrides give the myActivity base its layout, icon and log tag.
	 */
	@Override
	protected int getLayoutResourceId() {
	return R.layout.currency_activity;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.small_currency;
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// currency_codes is indexed by spinner position, so it must list codes in the same order
		// as R.array.currencies.
		currency_codes = getResources().getStringArray(R.array.currency_codes);
		currency_images = getResources().getStringArray(R.array.currency_images);

		myRssHandler = new RssHandler();
		new Thread(new Runnable(){
			public void run() {
				myRssHandler.parse(myRssHandler.getInputStream());
				runOnUiThread(new Runnable(){
					public void run() {
						findViewsById();
						setSpinnerAdapter();
						setViews();
						setOnItemClickListeners();				
					}
				});
			}
		}).start();
 


	}
	
	private void setSpinnerAdapter() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	    this, R.array.currencies, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(adapter);
		currencySpinner.setSelection(57);
		
	}	

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void finish(){
		super.finish();
	}

		
	private void findViewsById(){
		currencySpinner = (Spinner) findViewById(R.id.city_spinner);
		currencyDetails = (TextView)findViewById(R.id.weather);		

	}	
/////////////////////	
	
	public void updateToCurrencyCode(int position){
		// position comes straight from the spinner; a position past the end of currency_codes
		// throws ArrayIndexOutOfBoundsException.
		to_currency_code = currency_codes[position];
	}
	
	public void updateToCurrencyImage(int position){
		
	}
	
	/**
	 * Rebuilds the details text for the pair TO/FROM, e.g. USD and PEN give USD/PEN. The text is
	 * cleared first, then each feed item whose title equals this case-insensitively appends its
	 * description, date, category and link, so several matches all appear.
	 */
	public void setViews(){
			currencyDetails.setText("");
			String currentTitle = to_currency_code + "/" + from_currency_code;
			for(int i=0; i<myRssHandler.items.size(); ++i){
				Log.d(TAG, " comparing: " + currentTitle+ " with "+ myRssHandler.items.get(i).getTitle());
				if(currentTitle.equalsIgnoreCase(myRssHandler.items.get(i).getTitle())){
					currencyDetails.append(myRssHandler.items.get(i).getDescription()+"\n\n");
					currencyDetails.append("Publication date: \n"	+ myRssHandler.items.get(i).getPubDate() + "\n\n");
					currencyDetails.append("Currency Region: \n" + myRssHandler.items.get(i).getCategory()+"\n\n");
					currencyDetails.append("Data provided by: \n" + myRssHandler.items.get(i).getLink() + "\n\n");
				}						
			}				
		
	}

	public void setOnItemClickListeners(){
		////////// city spinner
		currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		
			public void onItemSelected(AdapterView<?> parent,
					View view, final int position, long id) {
				
				// The code update runs on a worker thread, but setViews touches the TextView, so
				// it is posted back with runOnUiThread.
				new Thread(new Runnable(){
					public void run() {
					updateToCurrencyCode(position);
					updateToCurrencyImage(position);
						runOnUiThread(new Runnable(){
							public void run() {
								setViews();
							}
						});
					}
				}).start();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
	}	
}
