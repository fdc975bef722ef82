package org.android.PeruLink_Lite;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.maps.GeoPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class android_PeruLink extends myActivity implements View.OnClickListener, LocationListener {
	private static final String TAG="android_PeruLink";
	private Button newspapersButton;
	private Button weatherButton;
	private Button radioButton;
	private Button exitButton;
	private Button currencyButton;
	private Button mapButton;
	private Button marcaperuButton;
	private Button settingsButton;
	private Button rssButton;
	private Button frontpageButton;
	private Button magazinesButton;
	private Button soccerButton;
	private Button revistasButton;
	private Button aboutButton;
	private Button contactusButton;
	private Button getgoperuButton;
	public static final String MY_PREFERENCES = "MyPrefsFile";
	ViewFlipper flipper;  
    AnimationDrawable androidAnimation;  
    ImageView androidImage;
    ImageView flagImage;
    double myLatitude;
    double myLongitude;
    TextView infoViewMessage;
    private LinearLayout mainScreen;
    private LinearLayout welcome_linearlayout;
    private TextView locationOutput;
    private LocationManager myLocationManager;
    String finestProvider;
    SharedPreferences myPreferences;
    TextView welcomeMessage;
    String possibleUserEmail=null;
    String possibleUserEmail_Type=null;
    private String user_name;
	private String android_id;
	float localFloatArray[]={3.1f,2.7f,0.57f};
    private MediaPlayer myMediaPlayer;
	int soundId;
	//the full version identifier
	private static boolean full_version = false;
	private static final int NEWSPAPER_LIST=100, RADIO_LIST=200, MAGAZINE_LIST=300;
	private String radio_urls[];
	private ArrayList<String> radioUrlArray=new ArrayList<String>();
	private static final String EXTERNAL_RADIOURLS_FILE_PATH = "http://files.example/android_resources/PeruLink/radios_urls.txt";
	private static final String LOCAL_RADIOURLS_FILE_PATH = "resources/urls/radios_urls.txt";
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("name", user_name);
		outState.putString("device_id", android_id);
		outState.putFloatArray("array", localFloatArray);
		outState.putBoolean("fullVersion", full_version);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		user_name=savedInstanceState.getString("name");
		android_id=savedInstanceState.getString("device_id");	
		localFloatArray=savedInstanceState.getFloatArray("array");
		full_version=savedInstanceState.getBoolean("fullVersion");
	}
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.peruvianlink;
	}

	@Override//int value for icon
	protected int getIconResId() {
		return R.drawable.small_logo;
	}

	@Override//for debugging
	protected String getTag() {
		return TAG;
	}
	
	private static final Integer backgrounds[]={
		R.drawable.background_flag,
		R.drawable.background_peruchicas,
		R.drawable.background_silviacornejo,
		R.drawable.background_macchupicchu,
		R.drawable.background_nochemagica,
		R.drawable.background_mantonazca
	};
	
	//initial setup
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EULA.show(this);
        // Check if a network connection is available.
        new Thread(new Runnable(){
			public void run(){
				connected = isNetworkConnectionAvailable();
				if (!connected){   
					//go to UI thread, and create a dialog warning the user about this
					runOnUiThread(new Runnable(){
						public void run(){
							createNoConnectionDialog();
						}
					});
				}
			}
		}).start();
        //---------------------------------------------------
        //
        myPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        //get textViewBox for messages
        infoViewMessage=(TextView)findViewById(R.id.info_view);
        //change stream for sound
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //start sound engine for background music
        if(SettingsActivity.getMusicPreference(myContext)){
        	MyThemeMusic.play(myContext,R.raw.main_theme_1);
        }
        //------------------------------------------------
        //set up location provider
        LocationManagerSetUp();
        //---------------------------------------------------------
        //
        findButtonsByID();
        //-------------------------------------------------
        // Register this class as an onClickListener for the buttons
        setOnClickListenersForButtons();
        //---------------------------------------------------------
        // Getting the current email address
        getEmailAddress();
        //----------------------------------------------------------
        // Get device's current orientation
        int orientation = myDisplay.getOrientation();
		//----------------------------------------------------------
		// Depending of device's orientation:
        // Show or don't show flag on the top right, add user's name!
        if(orientation == Surface.ROTATION_270){//landscape
        	flagImage=(ImageView)findViewById(R.id.flag);
        	flagImage.setAdjustViewBounds(true);
    		welcomeMessage=(TextView)findViewById(R.id.welcome_label);
    		welcomeMessage.append(" "+getUsername()+getString(R.string.welcome_message_2));
    		android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        //-----------------------------------------------------------
      
    	flipper = (ViewFlipper) findViewById(R.id.flipper); 
    	flipper.setAnimateFirstView(true); 
    	flipper.setInAnimation(AnimationUtils.loadAnimation(this,
    			android.R.anim.fade_in)); 
    	flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
    			android.R.anim.fade_out)); 
    	RunAnimation(); 
		//lets get the current welcomeDialogShown state, defaults to false
        myPreferences = getSharedPreferences("MY_PREFERENCES", MODE_PRIVATE); 
        boolean welcomeDialogShown=myPreferences.getBoolean("welcomeDialogShown", false);
        boolean update1Dialog_Shown=myPreferences.getBoolean("update1Dialog_Shown", false);
        boolean update2Dialog_Shown=myPreferences.getBoolean("update2Dialog_Shown", false);
        boolean update3Dialog_Shown=myPreferences.getBoolean("update3Dialog_Shown", false);
        boolean rate1Dialog_Shown=myPreferences.getBoolean("rate1Dialog_Shown", false);
        //if welcomeDialogShown = false, show it and then set it to true!
        //the first welcome dialog
        if(!welcomeDialogShown){
        	createCustomAlertDialog("Welcome to Peru Link Lite!","Here are a few tips to enjoy this application fully:\n" +
			"- If using a tablet, make sure you have a reliable internet connection \n" +
			"- If using a mobile, make sure are connected to strong and reliable network \n" +
			"- Install Adobe Flash Player for radio usage \n" +
			"- Radios' signal are sometimes down, this is due to radios' website issues\n" +
			"- If you experience any problems, report them! It will help us improve the application!"
    		,TAG);
        	//now we set this variable to true and then apply the changes
        	SharedPreferences.Editor editor=myPreferences.edit();
        	editor.putBoolean("welcomeDialogShown", true);
        	editor.commit();
        }
        //the first update dialog!
        if(!update1Dialog_Shown&&welcomeDialogShown){
    		createCustomAlertDialog("Updates on this version ","Our new version and updates:\n" +
			"- Change backgrounds, Go to Settings -> Background Image\n" +
			"- More reliable radio stations! \n" +
			"- More newspaper sites!\n" +
			"- Magazine sites now available\n" +
			"- Newspaper frontpages also available\n" +
			"- Please comment and rate us in the Android market!"
    		,TAG);
    		//now we set this variable to true and then apply the changes
        	SharedPreferences.Editor editor=myPreferences.edit();
        	editor.putBoolean("update1Dialog_Shown", true);
        	editor.commit();
        }
        else{
        	//now we set this variable to true and then apply the changes
        	SharedPreferences.Editor editor=myPreferences.edit();
        	editor.putBoolean("update1Dialog_Shown", true);
        	editor.commit();
        }
        //the second update dialog!
        if(!update2Dialog_Shown&&welcomeDialogShown){
    		createCustomAlertDialog("Please take a moment","Some users have reported that the last release has broken the application and caused some issues!\n\n" +
			"- We have made some changes to the application to solve these issues\n" +
			"- It would be tremendosuly helpful to us if you reported any crashes or freezes\n" +
			"- This way, any fixes will be created and applied much faster!\n" +
			"- Thanks for your time and understanding \n"
    		,TAG);
    		//now we set this variable to true and then apply the changes
        	SharedPreferences.Editor editor=myPreferences.edit();
        	editor.putBoolean("update2Dialog_Shown", true);
        	editor.commit();
        }
        else{
        	//now we set this variable to true and then apply the changes
        	SharedPreferences.Editor editor=myPreferences.edit();
        	editor.putBoolean("update2Dialog_Shown", true);
        	editor.commit();
        }
        //the third update dialog!
        if(!update3Dialog_Shown&&welcomeDialogShown){
    		createCustomAlertDialog("Upgrades in this version:","New features!\n\n" +
			"- Updated Frontpages added to application!\n" +
			"- Zoomable FrontPages are now available, try them out!\n" +
			"- Weather updates fixed for current location!\n" +
			"- Performance issues when loading main screen\n"
    		,TAG);
    		//now we set this variable to true and then apply the changes
        	SharedPreferences.Editor editor=myPreferences.edit();
        	editor.putBoolean("update3Dialog_Shown", true);
        	editor.commit();
        }
        else{
        	//now we set this variable to true and then apply the changes
        	SharedPreferences.Editor editor=myPreferences.edit();
        	editor.putBoolean("update3Dialog_Shown", true);
        	editor.commit();
        }
        //we do this after the welcomeDialog and all others!
        if(!rate1Dialog_Shown&&welcomeDialogShown){
        	showRateUsDialog();
        	SharedPreferences.Editor editor=myPreferences.edit();
        	editor.putBoolean("rate1Dialog_Shown", true);
        	editor.commit();
        }
        //----------------------------------------------------------------------------------
        //populate array with filepath of radios! the network read runs off the UI thread,
        //and the built-in urls serve until it is done
        radio_urls = getResources().getStringArray(R.array.radios_musicales_link);
        new Thread(new Runnable(){
			public void run(){
		        if(downloadUrlArray(EXTERNAL_RADIOURLS_FILE_PATH,true,radioUrlArray)){
		        	radio_urls=radioUrlArray.toArray(new String[radioUrlArray.size()]);
		        	Log.d(TAG, "radioUrls from external server: "+EXTERNAL_RADIOURLS_FILE_PATH);
		        }
		        else{
		        	if(downloadUrlArray(LOCAL_RADIOURLS_FILE_PATH,false,radioUrlArray)){
		        		radio_urls=radioUrlArray.toArray(new String[radioUrlArray.size()]);
		        		Log.d(TAG, "radioUrls from local server: "+LOCAL_RADIOURLS_FILE_PATH);
		        	}
		        	else{
		        		radio_urls = getResources().getStringArray(R.array.radios_musicales_link);
		        		Log.d(TAG, "radioUrls from the array resources xml");
		        	}
		        }
			}
		}).start();
	}
		
	//set the alpha image to the level specified
	public void setAlphaForAllButtons(int level){
		//levels below 30 are raised to 30, then the 0 -> 100 range is mapped to 0 -> 255
		if(level<=30) level=30;
		float percentage=(float)(level/100.0);
		float floatAlphaLevel=(float)(percentage*255.0);
		int alphaLevel=Math.round(floatAlphaLevel);
		
		//for debugging 
		Log.d(TAG, "level: "+level+", percentage: "+percentage+", floatAlphaLevel: "+floatAlphaLevel+", alphaLevel: "+alphaLevel);
		
		welcome_linearlayout.getBackground().setAlpha(alphaLevel);
		radioButton.getBackground().setAlpha(alphaLevel);
		newspapersButton.getBackground().setAlpha(alphaLevel);
		weatherButton.getBackground().setAlpha(alphaLevel);
		currencyButton.getBackground().setAlpha(alphaLevel);
		exitButton.getBackground().setAlpha(alphaLevel);
		mapButton.getBackground().setAlpha(alphaLevel);
		marcaperuButton.getBackground().setAlpha(alphaLevel);
		settingsButton.getBackground().setAlpha(alphaLevel);
		rssButton.getBackground().setAlpha(alphaLevel);
		frontpageButton.getBackground().setAlpha(alphaLevel);
		weatherButton.getBackground().setAlpha(alphaLevel);
		magazinesButton.getBackground().setAlpha(alphaLevel);
		soccerButton.getBackground().setAlpha(alphaLevel);
    }
	    
	//plays the given sound effect once on a background thread, if sound effects are enabled
	public void createSoundEffectPlayerAndPlaySound(int soundId){
		if(SettingsActivity.getSoundsEffectsPreference(myContext)){
			if(myMediaPlayer!=null){
				//stop it first if there is one playing!
				myMediaPlayer.release();
			}
			final int SOUND_TO_PLAY=soundId;
			new Thread(new Runnable(){
				public void run(){
					//each click's player stays its own, the field only tells the next click which one to stop
					MediaPlayer player=null;
			        try{
			        	//set up and prepare to play the sound
			            player=MediaPlayer.create(myContext, SOUND_TO_PLAY);
			        }
			        catch(IllegalArgumentException e){
			        	e.printStackTrace();
			            Log.d(TAG, "Argument error: "+e.getMessage());
			        }
			        catch(IllegalStateException e){
			        	e.printStackTrace();
			            Log.d(TAG, "State error: " + e.getMessage());
			        }
			        finally{
			            Log.d(TAG, "myMusicPlayer created!! at line: "+getLineNumber());
			        }
			        //create returns null when the sound can't be played
			        if(player==null) return;
			        player.setLooping(false);
			        player.setVolume(0.5f, 0.5f);
			        // release when player's finished
			        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			            public void onCompletion(MediaPlayer mp){
			                mp.release();
			                if(myMediaPlayer==mp) myMediaPlayer= null;
			            }
			        });
			        //start playing it!
			        player.start();
			        myMediaPlayer=player;
				}
				
			}).start();
		}
	}

	//reads the current preferences
    public void getPreferences(){
        SharedPreferences myPrefs;
        myPrefs=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean checkboxPrefs=myPrefs.getBoolean("address_available", true);
        String listPrefs=myPrefs.getString("listPref", "nr1");
        String editTextPref=myPrefs.getString("editTextPref", "Nothing has been entered");
        String ringtonePref=myPrefs.getString("ringtonePref", "DEFAULT_RINGTONE_URI");
        String SecondEditTextPref=myPrefs.getString("SecondEditTextPref", "Nothing has been entered");
        SharedPreferences settings=getSharedPreferences("myCustomSharedPrefs", MODE_PRIVATE);
        String myCustomPref = settings.getString("myCusomPref","");
    }
    
    public void findButtonsByID(){
		mainScreen=(LinearLayout)findViewById(R.id.MainScreen);
		welcome_linearlayout=(LinearLayout)findViewById(R.id.welcome_linearlayout);
        radioButton=(Button)findViewById(R.id.radio_button);
        newspapersButton=(Button)findViewById(R.id.newspapers_button);
        weatherButton=(Button)findViewById(R.id.weather_button);
        exitButton=(Button)findViewById(R.id.exit_button);
        currencyButton=(Button)findViewById(R.id.currency_button);
        mapButton=(Button)findViewById(R.id.map_button);
        marcaperuButton=(Button)findViewById(R.id.marcaperu_button);
        settingsButton=(Button)findViewById(R.id.settings_button);
        rssButton=(Button)findViewById(R.id.rss_button);
        frontpageButton=(Button)findViewById(R.id.frontpage_button);
        weatherButton=(Button)findViewById(R.id.weather_button);
        magazinesButton=(Button)findViewById(R.id.magazines_button);
        soccerButton=(Button)findViewById(R.id.soccer_button);
    }
    
    public void setOnClickListenersForButtons(){
        radioButton.setOnClickListener(this);
        newspapersButton.setOnClickListener(this);
        weatherButton.setOnClickListener(this);
        currencyButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        rssButton.setOnClickListener(this);
        marcaperuButton.setOnClickListener(this);
        frontpageButton.setOnClickListener(this);
        weatherButton.setOnClickListener(this);
        magazinesButton.setOnClickListener(this);
        soccerButton.setOnClickListener(this);
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		if(finestProvider!=null){
			//show address or not?
			if(SettingsActivity.getAddressPreference(myContext)){
				getCurrentAddress_Task address_Task=new getCurrentAddress_Task();
				address_Task.execute(myLatitude,myLongitude);
			}
			else{
				final String currentAddress="disabled";
				infoViewMessage.setText("Location: \n"+currentAddress);
			}
		}
        else{
        	final String currentAddress="not available";
			infoViewMessage.setText("Location: \n"+currentAddress);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		//start again the music from where it ended if preference is true
        if(SettingsActivity.getMusicPreference(myContext)&& MyThemeMusic.myThemeMusicPlayer != null){
        	MyThemeMusic.resume(myContext);
        }
		//check that the preference is still true and mediaplayer is released to restart it again
        else if(SettingsActivity.getMusicPreference(myContext)&& MyThemeMusic.myThemeMusicPlayer==null){
        	MyThemeMusic.play(myContext,R.raw.main_theme_1);
        }
        //check transparency level
        if(SettingsActivity.getAlphaPreference(myContext)>=0){
        	int alphaLevel = SettingsActivity.getAlphaPreference(myContext);
        	setAlphaForAllButtons(alphaLevel);
        }
        //check current background
        if(SettingsActivity.getBackgroundPreference(myContext)!=null){
        	String backgroundIndex = SettingsActivity.getBackgroundPreference(myContext).toString();
        	int backgroundIndexInt = Integer.parseInt(backgroundIndex);
			//set the new background image
			Drawable imageDrawable = getResources().getDrawable(backgrounds[backgroundIndexInt]);
			mainScreen.setBackgroundDrawable(imageDrawable);
        }
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if(finestProvider!=null){
			Log.d(TAG, "finestProvider: "+finestProvider+" ( at line "+getLineNumber()+" ) ");
			//set up again the location data listener
			myLocationManager.requestLocationUpdates(finestProvider, 10000, 100, this);
			if(SettingsActivity.getAddressPreference(myContext)){
				getCurrentAddress_Task address_Task=new getCurrentAddress_Task();
				address_Task.execute(myLatitude,myLongitude);
			}
			else{
				final String currentAddress="disabled";
				infoViewMessage.setText("Location: \n"+currentAddress);
			}
		}
		else{
			final String currentAddress="not available";
			infoViewMessage.setText("Location: \n"+currentAddress);
		}
	}

	@Override
	protected void onPause() {
		if(SettingsActivity.getMusicPreference(myContext)){
			MyThemeMusic.pause(myContext);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		myLocationManager.removeUpdates(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
        //stop the media player once we exit the application
		if(SettingsActivity.getMusicPreference(myContext))
		{	//release player resources again!!- dont forget!
			MyThemeMusic.stop(myContext);
		}
		super.onDestroy();
	}
	
	private void RunAnimation() { 
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				flipper.showNext();
			}
		}, 3000); 
	}
	
	//gets the name of the user from his google account
	public String getUsername(){
		AccountManager manager = AccountManager.get(this);
		Account[] accounts = manager.getAccountsByType("com.google");
		List <String> possibleEmails = new LinkedList<String>();

		for(Account account: accounts){
			// TODO: Check possibleEmail against an email regex or treat
			// account.name as an email address only for certain account.type values.
			possibleEmails.add(account.name);
		}
		// check to avoid any NullPointerException
		String s = null;
		if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null){
			String[] parts = possibleEmails.get(0).split("@");
			//check if String[] is not empty and contains a value
			if(parts.length>0&&parts[0]!=null)
				s = parts[0];
		}
		else
			//default name
			s = "user";
		
		return s;
	}	
	
	//Handling the click action of the buttons
	//m is the clicked view
	public void onClick(View m) {
		
		connected = isNetworkConnectionAvailable();
		
		// if you have no internet connection, and you try to access
		if (!connected && m.getId()!= R.id.exit_button){
			Toast.makeText(myContext, "There is no network connection", Toast.LENGTH_SHORT).show();
		}
		else{
			//dispatch the proper intent depending on button id clicked
			switch (m.getId()) {
			// List of newspaper from Peru
				case R.id.newspapers_button: 
					myTracker.trackPageView("/NewspaperListScreen");
					soundId=R.raw.click_13a;
					createSoundEffectPlayerAndPlaySound(soundId);
					Intent newspaperListIntent=new Intent(this, NewspaperList.class);
					startActivityForResult(newspaperListIntent, NEWSPAPER_LIST);
				break;
				// List of magazines from Peru
				case R.id.magazines_button: 
					myTracker.trackPageView("/MagazinesListScreen");
					soundId=R.raw.click_14a;
					createSoundEffectPlayerAndPlaySound(soundId);
					Intent magazinesIntent=new Intent(this, MagazineList.class);
					startActivity(magazinesIntent);
				break;
				// List of radio stations from Peru
				case R.id.radio_button: 			
					myTracker.trackPageView("/RadioListScreen");
					soundId=R.raw.click_12a;
					createSoundEffectPlayerAndPlaySound(soundId);
					Intent radioListIntent=new Intent(this, RadioList.class);
					radioListIntent.putExtra("the_radio_urls", radio_urls);
					startActivity(radioListIntent);
				break;
				// RSS feed, not available yet
				case R.id.rss_button: 		
					myTracker.trackPageView("/RssScreen");
					soundId=R.raw.click_14a;	
					createSoundEffectPlayerAndPlaySound(soundId);
					Toast.makeText(myContext, "We are still working on the RSS feature! It should be included on next release!", Toast.LENGTH_SHORT).show();
				break;
				// Marca Peru video
				case R.id.marcaperu_button: 		
					myTracker.trackPageView("/MarcaPeruScreen");
					soundId=R.raw.click_14a;	
					createSoundEffectPlayerAndPlaySound(soundId);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=fAqFJP4N4ME&feature=player_detailpage")));
				break;
				// Google map of Peru
				case R.id.map_button: 
					myTracker.trackPageView("/MapScreen");
					soundId=R.raw.click_12a;
					createSoundEffectPlayerAndPlaySound(soundId);
					Intent mapIntent=new Intent(this, MyMapActivity.class);
					startActivity(mapIntent);
				break;	
				// Show the Settings to change application default preferences
				case R.id.settings_button:
					myTracker.trackPageView("/SettingsScreen");
					soundId=R.raw.click_13a;
					createSoundEffectPlayerAndPlaySound(soundId);
					Intent settingsIntent=new Intent(this, SettingsActivity.class);
					settingsIntent.putExtra("UserEmail", possibleUserEmail);
					startActivity(settingsIntent);
				break;
				// Catch a frontpage of the day from a range of newspapers
				case R.id.frontpage_button:
					myTracker.trackPageView("/FrontpageScreen");
					soundId=R.raw.click_12a;
					createSoundEffectPlayerAndPlaySound(soundId);
					Intent frontpageIntent=new Intent(this, FrontPageGridView.class);
					startActivity(frontpageIntent);
				break;	

				// open the Peru Soccer activity
				case R.id.soccer_button:
					myTracker.trackPageView("/SoccerScreen");
					soundId=R.raw.click_13a;
					createSoundEffectPlayerAndPlaySound(soundId);
					Intent soccerIntent=new Intent(this, SoccerTabActivity.class);
					startActivity(soccerIntent);
				break;
				
				// Currency, only in the upgraded application
				case R.id.currency_button: 
					myTracker.trackPageView("/CurrencyScreen");	
					soundId=R.raw.click_13a;
					createSoundEffectPlayerAndPlaySound(soundId);
					//show dialog that ask for an update to the application!
					createAndShowUpgradeAlertDialog(TAG);
				break;
				
				// Show weather for the current location
				case R.id.weather_button: 
					myTracker.trackPageView("/WeatherScreen");
					soundId=R.raw.click_12a;
					createSoundEffectPlayerAndPlaySound(soundId);
					//get nearest, most accurate provider from criteria
	        		Criteria myCriteria = new Criteria();
	        		myCriteria.setAccuracy(Criteria.ACCURACY_FINE);
	        		finestProvider = myLocationManager.getBestProvider(myCriteria, true);
	        		
	        		if(finestProvider!=null){
	        			Location myLocation = myLocationManager.getLastKnownLocation(finestProvider);
	        			dumpLocation(myLocation);
	        			if(myLatitude!=0.0f&myLongitude!=0.0f){
	        			final Intent weatherTabIntent = new Intent(this, WeatherTabActivity.class);
	        			weatherTabIntent.putExtra("lon",myLongitude);
	        			weatherTabIntent.putExtra("lat",myLatitude);
	        			//the address lookup may go over the network, so it runs off the UI thread
	        			new Thread(new Runnable(){
	        				public void run(){
	        					weatherTabIntent.putExtra("address", getCurrentAddress(myLatitude, myLongitude));
	        					runOnUiThread(new Runnable(){
	        						public void run(){
	        							startActivity(weatherTabIntent);
	        						}
	        					});
	        				}
	        			}).start();
	        			}
	        			else{
	        				Toast.makeText(myContext, "Your Location provider is not returning valid location parameters", Toast.LENGTH_SHORT).show();
	        			}
	        		}
	        		else{
	        			Toast.makeText(myContext, "Current location could not be found! Check connectiosn and GPS settings!", Toast.LENGTH_SHORT).show();
	        		}
				break;
				
				//exiting the application
				case R.id.exit_button: 
					myTracker.trackPageView("/ExitScreen");
					soundId=R.raw.click_14a;
					createSoundEffectPlayerAndPlaySound(soundId);
					createAndShowExitButton();
				break;
			
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void sendSuggestionEmail(){
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hi, you should try out Peru Link - Lite!");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getText(R.string.invitefriend_text));
        try{
        	startActivity(Intent.createChooser(emailIntent, "Send mail with..."));
        }
        catch(ActivityNotFoundException e){
			Toast toast = Toast.makeText(myContext, "There are no email clients installed.", Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	//creates alert dialog when checking exit button
	public void createAndShowExitButton(){
        AlertDialog.Builder builderObj = new AlertDialog.Builder(this);

		// Chain together various setter methods to set the dialog characteristics
		builderObj.setIcon(R.drawable.small_logo);
		builderObj.setTitle("Are you leaving us?");
		builderObj.setMessage("Are you sure you want to quit?");
		builderObj.setCancelable(false);
		builderObj.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			Context context = getApplicationContext();
			CharSequence text = "Thanks for your time!";
			int duration = Toast.LENGTH_LONG;
			Toast toast1 = Toast.makeText(context, text, duration);
			toast1.setGravity(Gravity.CENTER, 0, 0);
			toast1.show();
			finish();
		}
		});
		builderObj.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Toast toast1 = Toast.makeText(getApplicationContext(),"ohh ok good!",Toast.LENGTH_LONG);
				toast1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				toast1.show();
				dialog.cancel();
			}
		});

		AlertDialog alertObj = builderObj.create();
		alertObj.show();
	}
	
    //prepares the location manager provider for use
    public void LocationManagerSetUp(){
		//Get a reference to ... LocationManager 
		myLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Get the location views
		locationOutput = (TextView) findViewById(R.id.location_output);	
	    Criteria myCriteria = new Criteria();
        myCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        finestProvider = myLocationManager.getBestProvider(myCriteria, true);
        if(finestProvider!=null){
        	log("\nBest provider is: " + finestProvider);	
        }
        else{
        	log("\nBest provider is: not available");
        }
        
		log("\nLocations (starting with last known): ");
		if(finestProvider!=null){
			Location myLocation = myLocationManager.getLastKnownLocation(finestProvider);
			dumpLocation(myLocation);
			//listen for new positions; onStop removes this and onRestart sets it up again
			myLocationManager.requestLocationUpdates(finestProvider, 10000, 100, this);
		}
		else{
			//Toast
			Toast.makeText(myContext, "Current location could not be found! Check connections and GPS settings!", Toast.LENGTH_SHORT).show();
		}
    }

	private void dumpProviders() {
		List<String> providers = myLocationManager.getAllProviders();
		for (String provider : providers) {
			dumpProvider(provider);
		}
	}

	private void dumpProvider(String provider) {
		LocationProvider info = myLocationManager.getProvider(provider);
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("LocationProvider[")
					.append("name=").append(info.getName()+"\n")
					.append(",enabled=").append(myLocationManager.isProviderEnabled(provider)+"\n")
		            .append(",getAccuracy=").append(ACCURACY_LABELS[info.getAccuracy()+1]+"\n")
		            //powerRequirement may range from 1 (lowest) to 3 (highest)
		            .append(",getPowerRequirements").append(POWER_LABELS[info.getPowerRequirement()+1]+"\n")
		            .append(",hasMonetaryCost=").append(info.hasMonetaryCost()+"\n")
		            .append(",requiersCell=").append(info.requiresCell()+"\n")
		            .append(",requiresNetwork=").append(info.requiresNetwork()+"\n")
		            .append(",requiresSatellite=").append(info.requiresSatellite()+"\n")
		            .append(",supportsAltitute=").append(info.supportsAltitude()+"\n")
		            .append(",supportsBearing").append(info.supportsBearing()+"\n")
		            .append(",supportsSpeed=").append(info.supportsSpeed()+"\n")
		            .append("]");
		 log(strBuilder.toString());		
	}
	
	private final static String[] ACCURACY_LABELS = { "invalid",
		"n/a", 
		"Fine precision", 
		"Coarse precision" 
	};	
	
	private final static String[] POWER_LABELS = {"invalid",
		"n/a", 
		"low", 
		"medium", 
		"high"
	};	
	
	private void dumpLocation(Location loc) {
		if (loc == null){
			log("\nLocation[unknown]");			
	    }
		else{		
			LocationProvider info = myLocationManager.getProvider(finestProvider);
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("Accuracy: ").append(ACCURACY_LABELS[info.getAccuracy()+1]+"\n")
					  .append("Altitude: ").append(loc.getAltitude()+"\n")
					  .append("Latitude: ").append(loc.getLatitude()+"\n")
					  .append("Longitude: ").append(loc.getLongitude()+"\n");
			log("\n" + strBuilder.toString());
			myLatitude = loc.getLatitude();
			myLongitude = loc.getLongitude();	
		}
	}

	private void log(String message) {
		locationOutput.append(message+"\n");	
	}
	
	// Lets set up the actions that we are going to listen for from the LocationListener interface
	public void onLocationChanged(Location location) {
		if(finestProvider!=null){
			dumpLocation(location);
		}
	}

	public void onProviderDisabled(String provider) {
		log("\nProvider disabled:" + provider);	
	}

	public void onProviderEnabled(String provider) {
	}
	
	private final static String[] STATUS_LABELS = { 
		"out of service",  
		"temporarily unavailable",
		"available" 
	};	
	
	public void onStatusChanged(String provider, int status, Bundle extras) {
		log("\nProvider status changed: " + provider +", \nstatus=" +
				 STATUS_LABELS[status] +", \nextras=" + extras);	
	}
	
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isAvailable() && ni.isConnected()) 
			return true;
		else
			return false;
	}
	
	public void createNoConnectionDialog(){
		Display myDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        
		AlertDialog.Builder builderObj = new AlertDialog.Builder(this);

		// Chain together various setter methods to set the dialog characteristics
		builderObj.setIcon(R.drawable.mylogo);
		builderObj.setTitle("No Connection Found!");
		builderObj.setMessage("Your device does not have an available network connection"+
				"\nPlease make sure to find one and connect to it, \nPeruLink will close since no service can be used without internet connection"+"\n");
		builderObj.setCancelable(false);
		builderObj.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
			finish();
		}
		});
		AlertDialog alertObj = builderObj.create();
		alertObj.show();
		int width=myDisplay.getWidth();
		int height=myDisplay.getHeight();
		Log.d(TAG,"width: "+width+" and height: "+height);
    	//use a smaller font for the message on small screens, keeping the same layout
    	if(width<=520&&height<=840){
    		TextView message = (TextView)alertObj.findViewById(android.R.id.message);
    		message.setTextSize(11);
    	}
	}	
	
	//Gets the address for the given coordinates
	public String getCurrentAddress(double myLatitude, double myLongitude){
		GeoPoint myPoint = new GeoPoint((int)(myLatitude*1E6),(int)(myLongitude*1E6));
		String addressString="";
		Geocoder currentLocationGeoCoder=new Geocoder(myContext, Locale.getDefault());
		try {
			List<Address> addresses=currentLocationGeoCoder.getFromLocation(myPoint.getLatitudeE6()/1E6, myPoint.getLongitudeE6()/1E6, 1);
			if(addresses.size()>0){
					for(int i=0;i<=addresses.get(0).getMaxAddressLineIndex();i++)
						addressString=addressString+addresses.get(0).getAddressLine(i)+"\n";
				}
			else{
				addressString+="Waiting for Location";
			}
		} catch (IOException e) {
			Log.d(TAG, "getCurrentAddress() found error: "+e.getMessage());
			addressString+=e.getMessage()+"\n";
			e.printStackTrace();
		}
		Log.d(TAG, "getCurrentAddress() returns: "+addressString);
		return addressString;
	}

	private class getCurrentAddress_Task extends AsyncTask<Double, Void, String>{
		@Override
		protected void onPreExecute() {
			//do nothing
		}

		@Override
		protected String doInBackground(Double... params) {
			String currentAddress=getCurrentAddress(myLatitude,myLongitude);
			return currentAddress;
		}
		
		@Override
		protected void onPostExecute(final String result) {
			if(result!=null){
				Log.d(TAG,"infoViewMessage with address updated: "+result+" ( at line "+getLineNumber()+" ) ");
				infoViewMessage.setText("Location: \n"+result);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		Log.d(TAG, "back button pressed");
		createAndShowExitButton();		
	}
	
	//showing the rateUs dialog, asks for rating of application in the android market!
	public void showRateUsDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.mylogo);
		builder.setCancelable(true);
		builder.setMessage(R.string.rates_us_text);
		builder.setTitle(R.string.rates_us_title);
		builder.setPositiveButton(R.string.rates_us_accept, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.application_url))));
			}
		}); 
		builder.setNegativeButton(R.string.rates_us_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//do nothing for now!
			}
		});
		AlertDialog alertObj = builder.create();
		alertObj.show();
		int width=myDisplay.getWidth();
		int height=myDisplay.getHeight();
		Log.d(TAG,"width: "+width+" and height: "+height);
		//use a smaller font for the message on small screens, keeping the same layout
    	if(width<=520&&height<=840){
    		TextView message = (TextView)alertObj.findViewById(android.R.id.message);
    		message.setTextSize(11);
    	}
	}
	
	//get the e-mail address of the user from the device
	//TODO will need to ask user first! for now, no asking and lets take his default google/gmail account
	public void getEmailAddress(){
		Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
		Account[] accounts = AccountManager.get(myContext).getAccounts();
		String possibleEmail = "not defined";
		String possibleEmailType="not defined";
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				possibleEmail = account.name;
				possibleEmailType=account.type;
			}
		}
		//saving possibleEmail for later use
		possibleUserEmail=possibleEmail;
		possibleUserEmail_Type=possibleEmailType;
		Log.d(TAG, "possibleUserEmail: "+possibleUserEmail);
	}
	
	/**
	 * reads arrayOfUrls from a text file and store it into ArrayList
	 * 
	 * @param radiosUrl, the url file we are going to be reading from
	 * @param externalPath, true is the radioUrls array is located extenal, false if its local in the assets folder
	 * @param arrayOfUrls, the array we are going to be filling with the urls stored on the text file
	 */
	public boolean downloadUrlArray(String radiosUrl,boolean externalPath,List<String> arrayOfUrls){
		BufferedReader in = null;
		try {
			if(externalPath){
				URL url = new URL(radiosUrl);
		        in = new BufferedReader(new InputStreamReader(url.openStream()));
			}
			else
			{
				in = new BufferedReader(new InputStreamReader(getAssets().open(radiosUrl)));
			}
            String tempStr;
            int i=0;       
            while ((tempStr = in.readLine()) != null) {
            	// first line of the document is just for versioning purposes, once it changes we know
            	// that there was something done to the text file in order to maybe reorder the links,
            	// or add/subtract new links, etc
            	if(i==0){
            		String currentRadiosTextFileVersion="version 1.0.0";
            		String newRadiosTextFileVersion=tempStr;
            		if(newRadiosTextFileVersion.trim().equalsIgnoreCase(currentRadiosTextFileVersion)){
            			//same list as the one built in: read no urls, the caller falls back to its own
            			in.close();
            			Log.d(TAG, "same version! no changes needed!");
            			return false;
            		}
            		else{
            			Log.d(TAG, "different version! changes needed!");
            			//update the preference's currentTextFile version
            	        SharedPreferences.Editor editor=myPreferences.edit();
            	        editor.putString("currentRTextFileVersion", newRadiosTextFileVersion.trim());
            	        editor.commit();
	            	}
            		
            	}
            	else{
            		arrayOfUrls.add(tempStr.trim());
            	}
				i++;
            }
            in.close();
            in=null;
            return true;
		} catch (Exception e) {
			Log.e(TAG, "error at downloadUrlArray(): "+e.getMessage());
			e.printStackTrace();
			try{
				if(in!=null) in.close();
			}catch(IOException closeError){
				Log.e(TAG, "error closing the url file: "+closeError.getMessage());
			}
			return false;
		}
	}
	
}
