/*
 * Shows the station names from resources as a plain filterable text list and opens RadioActivity
 * with the tapped name. Each row comes from R.layout.radio_list, and the click handler reads the
 * name straight from the row view. A result from the player only updates radioName.
 */
package org.android.PeruLink_Lite;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class RadioList_simple extends ListActivity {

	private static final String TAG = "RadioList_simple";

	
	private static final int OPEN_RADIO = 1010;
	private ListActivity myListActivity = this ;
	
	private Context myContext;
	private TextView activityTitle;

	private String radioName = null;
	

	private String[] radio_titles;
	String[] radioLinks;

	static final String[] radioArray_2 = new String[] { "Okey Radio",
			"Studio 92", "Ritmo Romántica", "La Mega", "Radio Moda",
			"Onda Cero", "Radio Oasis", "Radio Panamericana", "Radio Viva FM",
			"Radiomar Plus", "Radio Nueva Q FM", "Planeta" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		myContext = this.getApplicationContext();
		
		radio_titles = this.getResources().getStringArray(R.array.radios_musicales_names);
		
		// requestWindowFeature must come before any content view exists. setListAdapter makes
		// ListActivity install its default list layout, so these two calls must stay in this
		// order.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myListActivity.setListAdapter(new ArrayAdapter<String>(myContext, R.layout.radio_list, radio_titles));

		super.onCreate(savedInstanceState);
		
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row view is cast to TextView, which holds only while the root of radio_list
				// is a TextView.
				Toast.makeText(
						myContext,
						((TextView) view).getText(), Toast.LENGTH_SHORT).show();
	
				// The name comes from the row's own text rather than from an index, so it stays
				// correct after the list is filtered.
				radioName = ((TextView) view).getText().toString();

				// Start a new activity that plays the radio clicked in the list
				Intent radioIntent = new Intent(RadioList_simple.this, RadioActivity.class);	
				
				radioIntent.putExtra("theRadioName", radioName);
				
				RadioList_simple.this.startActivityForResult(radioIntent, OPEN_RADIO);

			}// end of onItemClick method

		});// end of setOnItemClickListener method
	}// end of onCreate method

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == OPEN_RADIO) {
			if (resultCode == RESULT_OK) {
				// Only the returned name is kept. The screen stays open after the player returns,
				// whatever the result.
				radioName = data.getExtras().getString("theRadioName");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Fills radioLinks from the link array resource when called.
	 */
	public void loadRadioLinksArray(){
		
		radioLinks = this.getResources().getStringArray(R.array.radios_musicales_link);
	}


}
