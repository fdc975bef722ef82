/*
 * Shows a filterable list of the newspaper names from the diarios_names string array and opens the
 * tapped one in NewspaperActivity. setCustomTitle builds the window and content view before the
 * list and filter box are looked up. Each keystroke in the filter box refilters the list adapter.
 * A tap passes the row's visible text as "theNewspaperName" to NewspaperActivity, started with
 * request code OPEN_NEWSPAPER, and onActivityResult reads that name back when the activity returns
 * RESULT_OK.
 */
package org.android.PeruLink_Lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class NewspaperList_simple extends Activity{
	
	/******** used for debugging **********************************/
	private static final String TAG = "NewspaperList";
	
	/*********** static - final variables *****************************/
	private static final int OPEN_NEWSPAPER = 1010;
	
	/*********** instance variables************************************/
	private Context myContext;
	private ListView myListView;
	private String[] newspaper_titles;
	private Activity myActivity = this;
	private EditText filterEditText;
	String [] newspaperLinks;
	private String newspaperName = null;
	TextView subactivity_title;
	ImageView icon_title;
	private TextView activityTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setCustomTitle runs first because it calls requestWindowFeature, which Android only
		// accepts before setContentView; it also sets the content view, so the findViewById calls
		// below can find the list and the filter box.
		setCustomTitle();
	    super.onCreate(savedInstanceState);      
	    // Keeps the soft keyboard hidden when the window gains focus, so the filter box does not
	    // open it on entry.
	    getWindow().setSoftInputMode(
	    	      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    myContext = getApplicationContext();
	    // get the list of titles from the diarios_names array in arrays.xml
	    newspaper_titles = getResources().getStringArray(R.array.diarios_names);
	       
	    // simple_list_item_1 makes each row a single TextView, which is why the click handler can
	    // cast the clicked view to TextView and read its text.
	    final ArrayAdapter<String> myListViewAdapter = new ArrayAdapter<String>(myContext, 
	    												android.R.layout.simple_list_item_1, 
	    												android.R.id.text1, newspaper_titles); 
	    
        myListView = (ListView) findViewById(R.id.list);
        myListView.setAdapter(myListViewAdapter);
        myListView.setTextFilterEnabled(true);
        
        // Set up on ClickListener when is clicked on the newspaper's name
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            	// start activity that shows the chosen newspaper
            	 Toast.makeText(myContext, ((TextView) v).getText(), Toast.LENGTH_SHORT).show();
            	 // The name comes from the clicked row's text rather than from position, so it
            	 // stays correct while the list is filtered and positions no longer match
            	 // newspaper_titles.
            	 newspaperName = ((TextView) v).getText().toString();
            	 //pass the newspaperName to the next activity
            	 	Intent newspaperIntent = new Intent(NewspaperList_simple.this, NewspaperActivity.class);
					newspaperIntent.putExtra("theNewspaperName", newspaperName);
					startActivityForResult(newspaperIntent, OPEN_NEWSPAPER);
            }
        });
        
        filterEditText = (EditText) findViewById(R.id.filterText);

        // Add a TextChangedListener to the EditText
        filterEditText.addTextChangedListener(new TextWatcher() { 
			@Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	             //Call back the Adapter with current character to Filter
	        	myListViewAdapter.getFilter().filter(s.toString());
	        }
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        }
	        @Override
	        public void afterTextChanged(Editable s) {
	        }
	    });
         

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are read only for this request code with RESULT_OK; any other return leaves
		// newspaperName as the click set it.
		if ((requestCode == OPEN_NEWSPAPER) && (resultCode == Activity.RESULT_OK)) {
			
			newspaperName = data.getExtras().getString("theNewspaperName");	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void setCustomTitle(){
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.newspaper_list_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_window_title);
		activityTitle = (TextView) findViewById(R.id.activity_title);
		activityTitle.setText(R.string.app_name);
		subactivity_title = (TextView) findViewById(R.id.subactivity_title);
		subactivity_title.setText(getActivityLabel());
		icon_title = (ImageView) findViewById(R.id.icon_title);
		icon_title.setImageResource(R.drawable.small_newspapers);
	}
	
	/**
	 * Reads this activity's manifest label resource id through PackageManager and resolves it to
	 * the string that setCustomTitle shows as the subtitle.
	 */
	public String getActivityLabel(){
		PackageManager myPackageManager = getPackageManager();
		ActivityInfo myActivityInfo = null;
		try{
			myActivityInfo = myPackageManager.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "error " + e);
		}
		int labelID = myActivityInfo.labelRes;
		String activityLabel = getString(labelID);
		Log.d(TAG, "labelID: " + labelID);
		Log.d(TAG, "activity Label: " + activityLabel);
		return activityLabel;
	}
	
	/* Loads the newspaper links for the chosen format (browser or mobile
	 * version).
	 */
	public void loadNewspaperLinksArray(){
		// If the stored format matches neither "Browser Version" nor "Mobile Version",
		// newspaperLinks keeps its previous value, which is null until one branch has run.
		if ("Browser Version".equals(SettingsActivity.getNewspaperFormatPreference(myContext)))
			newspaperLinks = getResources().getStringArray(R.array.diarios_links_bVersion);
		else if ("Mobile Version".equals(SettingsActivity.getNewspaperFormatPreference(myContext)))
			newspaperLinks = getResources().getStringArray(R.array.diarios_links_mVersion);
	}
	
	static final String newspaperArray_2 [] = new String[] {
		"El Comercio", 
		"Peru 21",
		"La Republica", 
		"La Primera",
		"Expreso",
		"La Razon",
		"El Peruano",
		"Gestion", 		
	};
}
