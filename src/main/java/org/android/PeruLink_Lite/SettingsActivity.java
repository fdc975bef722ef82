/*
 * Shows the settings screen from a preference XML resource under a custom title bar. It also
 * offers static getters that read stored options, falling back to defaults, for use elsewhere.
 * onCreate must request the custom-title feature before super.onCreate. It then loads the
 * preferences and fills the title views, and only after that attaches the click listeners, since
 * findPreference needs the loaded hierarchy. Each action preference writes a click marker to its
 * own private preferences file and then launches an intent: a social page, About, contact, a share
 * email, a store search, or the rating page.
 */
package org.android.PeruLink_Lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class SettingsActivity extends PreferenceActivity implements OnPreferenceClickListener {
	

	/**
	 * Application context, used for the installed-package check and the toast.
	 */
	Context myContext;
	private static final String TAG = "SettingsActivity";
	
	/**
	 * Each key must match the key of the same preference in the settings XML; the paired default
	 * is returned while nothing is stored.
	 */
	private static final String OPT_ADDRESS = "address";
	private static final boolean OPT_ADDRESS_DEF = true;
	
	private static final String OPT_BACKGROUND = "background";
	/**
	 * Background and newspaper format are stored as strings, so their defaults are strings such as
	 * "0".
	 */
	private static final String OPT_BACKGROUND_DEF = "0";
	
	private static final String OPT_ALPHA = "transparencyLevel";
	/**
	 * Read with getInt, so the stored value must be an int.
	 */
	private static final int OPT_ALPHA_DEF = 100;
	
	private static final String OPT_MUSIC = "music";
	private static final boolean OPT_MUSIC_DEF = false;
	
	private static final String OPT_SOUNDEFFECTS = "sound effects";
	private static final boolean OPT_SOUNDEFFECTS_DEF = true;
	
	private static final String OPT_NEWSPAPER_FORMAT = "newspaperSiteFormat";
	private static final String OPT_NEWSPAPER_FORMAT_DEF = "0";
	
	TextView activityTitle;
	TextView subactivity_title;
	ImageView icon_title;
	Display myDisplay;
	
	/**
	 * Overwritten in onCreate by the launching intent's extra, which is null when that extra is
	 * absent.
	 */
	String possibleUserEmail = "not found";
	
	Activity myActivity = this;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {


		// The custom title only takes effect if it is requested before super.onCreate and before
		// any content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setCustomTitleForSettings();		
    	myDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    	myContext = getApplicationContext();
    	myActivity = this;
    	possibleUserEmail = getIntent().getStringExtra("UserEmail");
    	// Must run after setCustomTitleForSettings has added the preferences, or findPreference
    	// finds nothing.
    	findPreferencesAndAddListeners();
    }
	
	/**
	 * Reads this activity's manifest entry and resolves its label resource id to the string shown
	 * as the subtitle.
	 */
	public String getActivityLabel() {
		PackageManager myPackageManager = getPackageManager();
		ActivityInfo myActivityInfo = null;
		try {
		  myActivityInfo = myPackageManager.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
		} catch(NameNotFoundException e) {
			Log.e(TAG,"error "+e);
		}
		int labelID = myActivityInfo.labelRes;
		String activityLabel = getString(labelID);
		Log.d(TAG,"labelID: "+labelID);
		Log.d(TAG,"activity Label: "+activityLabel);
		return activityLabel;
	}
	
	/**
	 * Each static getter reads the default shared preferences, the same store this
	 * PreferenceActivity writes, so any Context gives the values set on this screen.
	 */
	public static boolean getAddressPreference(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OPT_ADDRESS, OPT_ADDRESS_DEF);
	}
	
	public static String getBackgroundPreference(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(OPT_BACKGROUND, OPT_BACKGROUND_DEF);
	}
	
	public static int getAlphaPreference(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(OPT_ALPHA, OPT_ALPHA_DEF);
	}
	
	public static boolean getMusicPreference(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OPT_MUSIC, OPT_MUSIC_DEF);
	}
	
	public static boolean getSoundsEffectsPreference(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OPT_SOUNDEFFECTS, OPT_SOUNDEFFECTS_DEF);
	}
	
	public static String getNewspaperFormatPreference(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString(OPT_NEWSPAPER_FORMAT, OPT_NEWSPAPER_FORMAT_DEF);
	}

	/**
	 * Records a fixed marker string in "myCustomSharedPrefs"; returning true reports the click as
	 * handled.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
		SharedPreferences.Editor myEditor = customSharedPreference.edit();
		myEditor.putString("myCustomPref","The preference has been clicked");
		myEditor.commit();
		return true;

	}
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onStop(){
		super.onStop();

	}
	@Override
	protected void onDestroy(){

		super.onDestroy();

	}
    
    public void findPreferencesAndAddListeners(){
    		
    	Preference likeUsPref = findPreference("like us");
    	likeUsPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

    		@Override
    		public boolean onPreferenceClick(Preference preference) {
    			
    			// commit writes synchronously, so the marker is saved before the next screen
    			// opens.
    			SharedPreferences likeUsSharedPreference = getSharedPreferences("likeUsPref", Activity.MODE_PRIVATE);
    			SharedPreferences.Editor myEditor = likeUsSharedPreference.edit();
    			myEditor.putString("likeUsPref","The preference has been clicked");
    			myEditor.commit();
    			Intent likeUsIntent;
    			try {
    				// getPackageInfo throws when the package is not installed. If it is installed,
    				// the app-scheme profile URI is used; otherwise the catch switches to the
    				// https page.
    				myContext.getPackageManager().getPackageInfo("com.facebook.katana", 0);
    				likeUsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
    			}
    			catch (Exception e) {
    				likeUsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePublisher"));
				}
    			startActivity(likeUsIntent);
    			return true;
    		}		
    	});
    	    	
    	Preference aboutPref = findPreference("about");
    	aboutPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

    		@Override
    		public boolean onPreferenceClick(Preference preference) {
    			
    			SharedPreferences aboutSharedPreference = getSharedPreferences("aboutSharedPrefs", Activity.MODE_PRIVATE);
    			SharedPreferences.Editor myEditor = aboutSharedPreference.edit();
    			myEditor.putString("aboutSharedPrefs","The preference has been clicked");
    			myEditor.commit();
    			// Explicit intent to the About screen inside this app.
    			Intent myIntent = new Intent(SettingsActivity.this, About.class);
                startActivity(myIntent);
    			return true;
    		}		
    	});
    	
    	
    	Preference contactusPref = findPreference("contact us");
    	contactusPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

    		@Override
    		public boolean onPreferenceClick(Preference preference) {
    			
    			SharedPreferences contactusSharedPreference = getSharedPreferences("contactusSharedPrefs", Activity.MODE_PRIVATE);
    			SharedPreferences.Editor myEditor = contactusSharedPreference.edit();
    			myEditor.putString("contactusSharedPrefs","The preference has been clicked");
    			myEditor.commit();
    			Intent contactusIntent = new Intent(SettingsActivity.this, ContactUsActivity.class);
    			// Forwards the email received in onCreate, which may be null.
    			contactusIntent.putExtra("UserEmail", possibleUserEmail);
                startActivity(contactusIntent);
    			return true;
    		}		
    	});

    	Preference sendToFriendPref = findPreference("send to friend");
    	sendToFriendPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

    		@Override
    		public boolean onPreferenceClick(Preference preference) {
    			
    			SharedPreferences sendToFriendSharedPreference = getSharedPreferences("sendToFriendPref", Activity.MODE_PRIVATE);
    			SharedPreferences.Editor myEditor = sendToFriendSharedPreference.edit();
    			myEditor.putString("sendToFriendPref","The preference has been clicked");
    			myEditor.commit();
    			// Opens the share chooser built in sendSuggestionEmail.
    			sendSuggestionEmail();
    			return true;
    		}		
    	});
    	
    	Preference moreAppPref = findPreference("more applications");
    	moreAppPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

    		@Override
    		public boolean onPreferenceClick(Preference preference) {
    			
    			SharedPreferences moreAppsSharedPreference = getSharedPreferences("moreAppsSharedPrefs", Activity.MODE_PRIVATE);
    			SharedPreferences.Editor myEditor = moreAppsSharedPreference.edit();
    			myEditor.putString("moreAppsSharedPrefs","The preference has been clicked");
    			myEditor.commit();
    			Intent moreAppIntent = new Intent(Intent.ACTION_VIEW);
    			// A market-scheme search by publisher, handled by the store app.
    			moreAppIntent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
    			startActivity(moreAppIntent);
    			return true;
    		}		
    	});
    	
    	Preference ratePref = findPreference("rate us");
    	ratePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

    		@Override
    		public boolean onPreferenceClick(Preference preference) {
    			
    			SharedPreferences rateUsSharedPreference = getSharedPreferences("rateUsSharedPrefs", Activity.MODE_PRIVATE);
    			SharedPreferences.Editor myEditor = rateUsSharedPreference.edit();
    			myEditor.putString("rateUsSharedPrefs","The preference has been clicked");
    			myEditor.commit();
    			// Opens the store page for this app's package id.
    			startActivity(new Intent(Intent.ACTION_VIEW,
    					Uri.parse("https://play.google.com/store/apps/details?id=org.android.PeruLink_Lite")));
    			return true;
    		}		
    	});
    	
    	
    }
    
	/**
	 * Order matters: preferences are added first, then the title layout is installed, and only
	 * then can its views be looked up and filled.
	 */
	public void setCustomTitleForSettings() {
		addPreferencesFromResource(R.xml.settings_activity);
		// Valid only because onCreate requested FEATURE_CUSTOM_TITLE first.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_window_title);
		
		activityTitle = (TextView) findViewById(R.id.activity_title);
		activityTitle.setText(R.string.app_name);
		
		subactivity_title = (TextView) findViewById(R.id.subactivity_title);
		// The subtitle is this activity's manifest label, not a fixed string.
		subactivity_title.setText(getActivityLabel());
		icon_title = (ImageView) findViewById(R.id.icon_title);
		icon_title.setImageResource(R.drawable.small_settings);
		
	}
    
	/**
	 * Builds a plain-text ACTION_SEND intent with a subject and the invite text from resources.
	 */
	public void sendSuggestionEmail() {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
    	emailIntent.setType("text/plain");
    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hi, you should try out Peru Link!"); 
    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getText(R.string.invitefriend_text));
    	try {
    	     // The chooser lets the user pick any app that accepts the intent. If none exists,
    	     // ActivityNotFoundException is caught and a toast is shown instead of crashing.
    	     startActivity(Intent.createChooser(emailIntent, "Send mail with..."));
    	} catch (android.content.ActivityNotFoundException ex) {
    	    Toast.makeText(myContext, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
}
