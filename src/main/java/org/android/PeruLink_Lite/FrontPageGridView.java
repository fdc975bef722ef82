/*
 * Shows a grid of newspaper names and logos and, on a tap, opens ImageViewActivity for that
 * paper's front page. onCreate first fills newspaperList and then binds an ImageAdapter that reads
 * the same list, so a grid position is an index into it. The click handler stops papers named in
 * checkIfFrontpageIsPermitted with an upgrade dialog. For any other paper it picks one of the
 * getCurrentDate_ methods by name and sends the name, that date string and the paper's URL as
 * intent extras. Each date method starts from the current UTC time moved back five hours; they
 * differ in the text layout they build, and La Republica's also goes one more day back.
 */
package org.android.PeruLink_Lite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class FrontPageGridView extends myActivity
{
	/**
	 * Filled once in onCreate, and its order fixes each paper's grid position. Both the adapter
	 * and the click handler index into it by that position.
	 */
	public ArrayList<NewspaperNode> newspaperList = new ArrayList<NewspaperNode>();
	public GridView frontpageGridView;
	private static final String TAG = "FrontPageGridView";
	/**
	 * Request code passed to startActivityForResult; onActivityResult does not look at it.
	 */
	private static final int OPEN_FRONTPAGE = 1000;

	/**
	 * Layout inflated for this screen; it must contain the GridView with id gridview that onCreate
	 * looks up.
	 */
	protected int getLayoutResourceId() {
		return R.layout.frontpage_activity;
	}
	
	protected int getIconResId() { return R.drawable.small_frontpage; }
	
	protected String getTag() {
		return TAG;
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Must run before the adapter is set, because getCount and getView read newspaperList. The
        // list is an instance field, so a recreated activity starts with an empty list and does
        // not get the papers twice.
        initializeAndLoadNewspaperList();
        
        frontpageGridView = (GridView)findViewById(R.id.gridview);
		// ImageAdapter is an inner class and reads newspaperList from this activity directly.
		frontpageGridView.setAdapter(new ImageAdapter(this));
		
		frontpageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// Recorded before the permission check, so taps on papers that are not permitted
				// are counted too.
				myTracker.trackEvent("Clicks", "FrontPage_Button", "clicked", 30);
				
				// The adapter's getItem returns null, so the paper is looked up by position in
				// newspaperList instead.
				String newspaper = newspaperList.get(position).newspaperName;
				
				/* check if this version is allowed to show the front page */
				if (checkIfFrontpageIsPermitted (newspaper) == true)
				{				
					Intent frontpageImageIntent = new Intent(FrontPageGridView.this, ImageViewActivity.class);
					frontpageImageIntent.putExtra("theNewspaper", newspaper);
					
					/* set up the currentDate for each newspaper */
					String currentDate;
					// Names are matched ignoring case. Any paper without its own branch, such as
					// El Comercio, gets the yyyy/MM/dd form from getCurrentDate_kiosko_net; for
					// example, 15:00 UTC on 5 March 2024 gives "2024/03/05".
					if (newspaper.equalsIgnoreCase("La Republica"))
						currentDate = getCurrentDate_LaRepublica();																						
					else if (newspaper.equalsIgnoreCase("El Men") ||
							 newspaper.equalsIgnoreCase("El Chino") ||
							 newspaper.equalsIgnoreCase("La Razon"))
						currentDate = getCurrentDate_ElMen_ElChino_Razon();			
					else if (newspaper.equalsIgnoreCase("El Ojo") ||
							 newspaper.equalsIgnoreCase("El Aja"))
						currentDate = getCurrentDate_Ojo_Aja();			
					else if (newspaper.equalsIgnoreCase("El Popular"))
						currentDate = getCurrentDate_Popular();					
					else if (newspaper.equalsIgnoreCase("Libero"))
						currentDate = getCurrentDate_kiosko_net();
					else
						currentDate = getCurrentDate_kiosko_net();
					frontpageImageIntent.putExtra("theDate", currentDate);
					
					String newspaperUrl = newspaperList.get(position).frontPageURL;
					// Most stored URLs contain a _date_ marker, and the date string chosen above
					// travels in the same intent as the URL.
					frontpageImageIntent.putExtra("theNewspaperUrl", newspaperUrl);	
					
					// onActivityResult only hands the result to the superclass, so nothing on this
					// screen changes when the image activity returns.
					startActivityForResult(frontpageImageIntent, OPEN_FRONTPAGE);
				}
				else
				{
					// Papers that are not permitted never reach the date logic and never start
					// ImageViewActivity.
					createAndShowUpgradeAlertDialog(TAG);
				}
			}
		});
    }
    
    /**
     * Builds "A" + year + "/M" + month + "/D" + day, with month and day as two digits. For
     * example, 14:00 UTC on 7 June 2024 gives "A2024/M06/D07".
     */
    public String getCurrentDate_ElMen_ElChino_Razon()
    {
    	/* get the current date */
		// Subtracting 5 hours from UTC can move the result to the previous day. For example, 03:00
		// UTC on the 10th becomes 22:00 on the 9th, so the 9th is used. The offset is fixed, with
		// no daylight-saving change.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		/* peru's standard time is UTC -5:00, that's why we subtract 5 hours */
		c.add(Calendar.HOUR, -5);
		int theYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so the 1 added here makes January 1 and December 12.
		int theMonth = (c.get(Calendar.MONTH)+1);
		int theDay = c.get(Calendar.DAY_OF_MONTH);
		
		/* zero-pad the month and day */
		int lengthOfMonthNum = Integer.toString(theMonth).length();
		int lengthOfDayNum = Integer.toString(theDay).length();
		String theYearString = Integer.toString(theYear);
		String theMonthString = Integer.toString(theMonth);
		String theDayString = Integer.toString(theDay);
		// A one-character number is 1 to 9, so a leading "0" gives two digits. Months 10 to 12 and
		// days 10 to 31 are left unchanged.
		if (lengthOfMonthNum == 1)
			theMonthString = "0" + Integer.toString(theMonth);
		if (lengthOfDayNum == 1)
			theDayString = "0" + Integer.toString(theDay);
		String theDate = "A" + theYearString + "/M" + theMonthString + "/D" + theDayString;		
		Log.i(TAG, "getCurrentDate_ElMen_ElChino_Razon() returns: " + theDate);

    	return theDate;    	
    }
    
    
    /**
     * Moves to Peru time and then one more day back, and formats the result as yyyy/MM/dd. For
     * example, 10:00 UTC on 1 March 2024 is 05:00 on 1 March in Peru, and the extra day gives
     * "2024/02/29"; Calendar rolls the month and year over as needed.
     */
    public String getCurrentDate_LaRepublica()
    {
    	/* get the current date */
		
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		/* peru's standard time is UTC -5:00, that's why we subtract 5 hours */
		c.add(Calendar.HOUR, -5);
		/* get the date and subtract one day */
		c.add(Calendar.DAY_OF_MONTH, -1);
		int theYear = c.get(Calendar.YEAR);
		int theMonth = (c.get(Calendar.MONTH)+1);
		int theDay = c.get(Calendar.DAY_OF_MONTH);
		
		/* zero-pad the month and day */
		int lengthOfMonthNum = Integer.toString(theMonth).length();
		int lengthOfDayNum = Integer.toString(theDay).length();
		String theYearString = Integer.toString(theYear);
		String theMonthString = Integer.toString(theMonth);
		String theDayString = Integer.toString(theDay);
		if (lengthOfMonthNum == 1)
			theMonthString = "0" + Integer.toString(theMonth);
		if (lengthOfDayNum == 1)
			theDayString = "0" + Integer.toString(theDay);
						
		String theDate = theYearString + "/" +
						 theMonthString + "/" +
						 theDayString;		
		Log.i(TAG, "getCurrentDate_LaRepublica() returns: " + theDate);
		
    	return theDate;    	
    }                
    
    /**
     * Peru date as yyyy/MM/dd, built the same way as getCurrentDate_LaRepublica but without the
     * extra day back. The click handler uses it for Libero and for every paper without its own
     * branch.
     */
    public String getCurrentDate_kiosko_net()
    {
    	/* get the current date */
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		/* peru's standard time is UTC -5:00, that's why we subtract 5 hours */
		c.add(Calendar.HOUR, -5);
		int theYear = c.get(Calendar.YEAR);
		int theMonth = (c.get(Calendar.MONTH)+1);
		int theDay = c.get(Calendar.DAY_OF_MONTH);
		
		/* zero-pad the month and day */
		int lengthOfMonthNum = Integer.toString(theMonth).length();
		int lengthOfDayNum = Integer.toString(theDay).length();
		String theYearString = Integer.toString(theYear);
		String theMonthString = Integer.toString(theMonth);
		String theDayString = Integer.toString(theDay);
		if (lengthOfMonthNum == 1)
			theMonthString = "0" + Integer.toString(theMonth);
		if (lengthOfDayNum == 1)
			theDayString = "0" + Integer.toString(theDay);
		String theDate = theYearString + "/" +
						 theMonthString + "/" +
						 theDayString;		
		Log.i(TAG, "getCurrentDate_kiosko_net() returns: " + theDate);

    	return theDate;    	
    }                
    
    // el ojo and el aja
    public String getCurrentDate_Ojo_Aja()
    {
    	/* get the current date */
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		/* peru's standard time is UTC -5:00, that's why we subtract 5 hours */
		c.add(Calendar.HOUR, -5);
		// Same Peru date as getCurrentDate_kiosko_net, but joined with hyphens, for example
		// "2024-03-05".
		int theYear = c.get(Calendar.YEAR);
		int theMonth = (c.get(Calendar.MONTH)+1);
		int theDay = c.get(Calendar.DAY_OF_MONTH);
		
		/* zero-pad the month and day */
		int lengthOfMonthNum = Integer.toString(theMonth).length();
		int lengthOfDayNum = Integer.toString(theDay).length();
		String theYearString = Integer.toString(theYear);
		String theMonthString = Integer.toString(theMonth);
		String theDayString = Integer.toString(theDay);
		if (lengthOfMonthNum == 1)
			theMonthString = "0" + Integer.toString(theMonth);
		if (lengthOfDayNum == 1)
			theDayString = "0" + Integer.toString(theDay);
						
		String theDate = theYearString + "-" +
						 theMonthString + "-" +
						 theDayString;		
		Log.i(TAG, "getCurrentDate_Ojo_Aja() returns: " + theDate);
		
    	return theDate;
    }

    /**
     * Builds "POPULAR" + four-digit year + "/" + Spanish month name + "/" + dd-MM-yy + "-ptl". For
     * example, a Peru date of 5 March 2024 gives "POPULAR2024/marzo/05-03-24-ptl".
     */
    public String getCurrentDate_Popular()
    {
    	/* get the current date */
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		/* peru's standard time is UTC -5:00, that's why we subtract 5 hours */
		c.add(Calendar.HOUR, -5);
		
        DateFormat simpleDateformat = new SimpleDateFormat("yy"); // the two-digit year
        // Formatting in UTC reads back the already shifted fields of c, so the two-digit year
        // agrees with theYear even around New Year. For example, 02:00 UTC on 1 January 2025
        // becomes 21:00 on 31 December 2024, and both parts show 2024.
        simpleDateformat.setTimeZone(TimeZone.getTimeZone("UTC")); // c already holds Peru time
		// The four-digit year goes into paperAndYear.
		String twoDigitYear = simpleDateformat.format(c.getTime());
		
		int theYear = c.get(Calendar.YEAR);
		int theMonth = (c.get(Calendar.MONTH)+1);
		int theDay = c.get(Calendar.DAY_OF_MONTH);
		
		/* zero-pad the month and day */
		int lengthOfMonthNum = Integer.toString(theMonth).length();
		int lengthOfDayNum = Integer.toString(theDay).length();
		String theYearString = Integer.toString(theYear);
		String theMonthString = Integer.toString(theMonth);
		String theDayString = Integer.toString(theDay);
		String paperAndYear = "POPULAR" + theYearString;
		String StringMonthName = null;
		
        // The month is compared while it is still unpadded, as "1" to "12". That is why the
        // zero-padding comes after this chain; padding first would leave StringMonthName null for
        // January to September.
        if (theMonthString.equalsIgnoreCase("1"))
        	StringMonthName = "enero";
        else if (theMonthString.equalsIgnoreCase("2"))
        	StringMonthName = "febrero";
        else if (theMonthString.equalsIgnoreCase("3"))
        	StringMonthName = "marzo";
        else if (theMonthString.equalsIgnoreCase("4"))
        	StringMonthName = "abril";
        else if (theMonthString.equalsIgnoreCase("5"))
        	StringMonthName = "mayo";
        else if (theMonthString.equalsIgnoreCase("6"))
        	StringMonthName = "junio";
        else if (theMonthString.equalsIgnoreCase("7"))
        	StringMonthName = "julio";
        else if (theMonthString.equalsIgnoreCase("8"))
        	StringMonthName = "agosto";
        else if (theMonthString.equalsIgnoreCase("9"))
        	StringMonthName = "septiembre";
        else if (theMonthString.equalsIgnoreCase("10"))
        	StringMonthName = "octubre";
        else if (theMonthString.equalsIgnoreCase("11"))
        	StringMonthName = "noviembre";
        else if (theMonthString.equalsIgnoreCase("12"))
        	StringMonthName = "diciembre";			
        
		// Padding here affects only the dd-MM part of the result; the month name was already
		// chosen above.
		if (lengthOfMonthNum == 1)
			theMonthString = "0" + Integer.toString(theMonth);
		if (lengthOfDayNum == 1)
			theDayString = "0" + Integer.toString(theDay);
						
		String theDate = paperAndYear + "/" +
						 StringMonthName + "/" +
						 theDayString + "-" +
						 theMonthString + "-" + 
						 twoDigitYear + "-ptl";
		Log.i(TAG, "getCurrentDate_Popular() returns: " + theDate);
		
    	return theDate;
    }

    /**
     * Peru date in yyyy-MM-dd form, built the same way as getCurrentDate_Ojo_Aja.
     */
    public String getCurrentDate_Libero()
    {
    	/* get the current date */
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		/* peru's standard time is UTC -5:00, that's why we subtract 5 hours */
		c.add(Calendar.HOUR, -5);
		int theYear = c.get(Calendar.YEAR);
		int theMonth = (c.get(Calendar.MONTH)+1);
		int theDay = c.get(Calendar.DAY_OF_MONTH);
		
		/* zero-pad the month and day */
		int lengthOfMonthNum = Integer.toString(theMonth).length();
		int lengthOfDayNum = Integer.toString(theDay).length();
		String theYearString = Integer.toString(theYear);
		String theMonthString = Integer.toString(theMonth);
		String theDayString = Integer.toString(theDay);
		if (lengthOfMonthNum == 1)
			theMonthString = "0" + Integer.toString(theMonth);
		if (lengthOfDayNum == 1)
			theDayString = "0" + Integer.toString(theDay);
						
		String theDate = theYearString + "-" +
						 theMonthString + "-" +
						 theDayString;		
		Log.i(TAG, "getCurrentDate_Libero() returns: " + theDate);
		
    	return theDate;
    }

    /*
     * Called when an Activity launched by StartActivityForResult finishes its
     * job and returns a result
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Only delegates; neither requestCode nor resultCode is checked.
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Appends 21 papers in a fixed order, and that order becomes their grid order. Every call
     * appends, so calling it a second time would list every paper twice. The El Comercio and Trome
     * URLs have no _date_ marker, while the other URLs carry one.
     */
    public void initializeAndLoadNewspaperList()
    {
       	newspaperList.add(new NewspaperNode ("El Comercio", 
       										 "http://elcomercio.pe/f/impresa/default/portada.jpg", 
       										 R.drawable.diario_elcomercio, 
       										 "El Comercio") );
       	newspaperList.add(new NewspaperNode ("Peru 21", 
       										 "http://img.kiosko.net/_date_/pe/pe_peru21.750.jpg", 
       										 R.drawable.diario_peru21, 
       										 "Peru 21") );
    	newspaperList.add(new NewspaperNode ("Correo", 
    										 "http://img.kiosko.net/_date_/pe/pe_correo.750.jpg", 
    										 R.drawable.diario_correo, 
    										 "Correo") );
    	newspaperList.add(new NewspaperNode ("Gestion", 
    										 "http://img.kiosko.net/_date_/pe/pe_gestion.750.jpg", 
    										 R.drawable.diario_gestion, 
    										 "Gestion") );
    	newspaperList.add(new NewspaperNode ("Del pais", 
    										 "http://img.kiosko.net/_date_/pe/del_pais.750.jpg", 
    										 R.drawable.diario_delpais, 
    										 "Del Pais") );
    	newspaperList.add(new NewspaperNode ("El Bocon", 
    										 "http://img.kiosko.net/_date_/pe/pe_bocon.750.jpg", 
    										 R.drawable.diario_bocon, 
    										 "El Bocon") );
    	newspaperList.add(new NewspaperNode ("Depor", 
    										 "http://img.kiosko.net/_date_/pe/pe_depor.750.jpg", 
    										 R.drawable.diario_depor, 
    										 "Depor") );
    	newspaperList.add(new NewspaperNode ("TodoSport", 
    										 "http://img.kiosko.net/_date_/pe/pe_todosport.750.jpg", 
    										 R.drawable.diario_todosport, 
    										 "TodoSport") );
    	newspaperList.add(new NewspaperNode ("El Peruano", 
    										 "http://img.kiosko.net/_date_/pe/pe_elperuano.750.jpg", 
    										 R.drawable.diario_elperuano, 
    										 "El Peruano") );
    	newspaperList.add(new NewspaperNode ("La Primera", 
    										 "http://img.kiosko.net/_date_/pe/pe_primera.750.jpg", 
    										 R.drawable.diario_laprimera, 
    										 "La Primera") );
    	newspaperList.add(new NewspaperNode ("Libero", 
    										 "http://img.kiosko.net/_date_/pe/pe_libero.750.jpg", 
    										 R.drawable.diario_libero, 
    										 "Libero") );    	
       	newspaperList.add(new NewspaperNode ("Expreso", 
       										 "http://img.kiosko.net/_date_/pe/pe_expreso.750.jpg", 
       										 R.drawable.diario_expreso, 
       										 "Expreso") );
       	newspaperList.add(new NewspaperNode ("Diario 16", 
									 "http://img.kiosko.net/_date_/pe/diario16.750.jpg", 
									 R.drawable.diario_diario16, 
									 "Diario 16") );
    	newspaperList.add(new NewspaperNode ("La Razon", 
    										 "http://www.larazon.com.pe/_date_/portada_larazon.jpg", 
    										 R.drawable.diario_larazon, 
    										 "La Razon") );
    	newspaperList.add(new NewspaperNode ("Trome", 
    										 "http://www.adonde.com/noticias-peru/trome.jpg", 
    										 R.drawable.diario_trome, 
    										 "Trome") );
    	// This paper's date comes from getCurrentDate_LaRepublica, which is the only date method
    	// that goes a day back.
    	newspaperList.add(new NewspaperNode ("La Republica", 
    										 "http://cdn.larepublica.pe/sites/default/files/imagecache/img_impreso_605x726/imagen/_date_/imagen_impreso-pagina1.jpg", 
    										 R.drawable.diario_larepublica, 
    										 "La Republica") );
    	newspaperList.add(new NewspaperNode ("El Ojo", 
    										 "http://ojo.pe/ojo/image_cache/651x-fotos-impresa-_date__OJO_01.jpg", 
    										 R.drawable.diario_elojo, 
    										 "El Ojo") );
   	    newspaperList.add(new NewspaperNode ("El Popular", 
										 "http://www.elpopular.com.pe/images/stories//_date_.jpg", 
										 R.drawable.diario_elpopular, 
										 "El Popular") );
 	    newspaperList.add(new NewspaperNode ("El Chino", 
										 "http://www.elchino.com.pe/_date_/portada_chino.jpg", 
										 R.drawable.diario_elchino, 
										 "El Chino") );
     	newspaperList.add(new NewspaperNode ("El Aja", 
										 "http://aja.pe/aja/image_cache/650x-fotos-impresa-_date__AJA_01.jpg", 
										 R.drawable.diario_aja, 
										 "El Aja") );
  	    newspaperList.add(new NewspaperNode ("El Men", 
										 "http://www.elmen.com.pe/_date_/portada_elmen.jpg", 
										 R.drawable.diario_elmen, 
										 "El Men") );
    }
    
    /**
     * Returns false when chosenRadio equals one of the ten listed names ignoring case, and true
     * otherwise. For example, "el ojo" matches "El Ojo" and returns false, while "El Comercio"
     * runs through all ten entries and returns true.
     */
    public boolean checkIfFrontpageIsPermitted (String chosenRadio)
    {   
    	String[] notAllowedFrontpages = {
    									  "Peru 21",
    									  "Gestion",
    									  "Depor",
    									  "TodoSport",
    									  "Libero",
    									  "El Ojo",
    									  "El Aja",
    									  "El Men",
    									  "El Popular",
    									  "El Trome"
    	};
    	
    	Log.d(TAG, "inside checkIfFrontpageIsPermitted()");
    	
    	/* compare the chosenRadio with the not allowed radios */
    	for (int i=0; i<notAllowedFrontpages.length; i++)
    	{
    		Log.d(TAG, "comparing: " + notAllowedFrontpages[i] + " == " + chosenRadio);
    		// compareToIgnoreCase returns 0 only for strings that are equal apart from letter
    		// case, so partial names do not match.
    		if (notAllowedFrontpages[i].compareToIgnoreCase(chosenRadio) == 0)
    		{
    			// Returns at the first match, so the rest of the list is not checked.
    			return false;			
    		}
    	}
    	
    	return true;
    }
    
	@Override
	public void onBackPressed()
	{
		Log.d(TAG, "back button pressed");		
		// Closes this activity directly and does not call super.onBackPressed.
		finish();
	}	
	
	/**
	 * Supplies the grid's cells from the outer activity's newspaperList; the cell count is the
	 * list size. MyContext is stored, but getView inflates through the activity's own
	 * getLayoutInflater.
	 */
	public class ImageAdapter extends BaseAdapter 
	{
		Context MyContext;
		
		public ImageAdapter (Context _MyContext)
		{
			MyContext = _MyContext;
		}
		
		public int getCount()
		{
			return newspaperList.size();
		}
		
		/**
		 * Always returns null, and getItemId always returns 0, so only the position passed to the
		 * click handler identifies a paper.
		 */
		public Object getItem (int position)
		{
			return null;
		}
		
		public long getItemId (int position)
		{
			return 0;
		}
		
		public View getView (int position, View convertView, ViewGroup parent)
		{
			// Reuses a recycled cell when the grid offers one and inflates grid_item only when
			// there is none. Both the text and the image are set on every call, so a reused cell
			// never keeps the previous paper's name or logo.
			View MyView = convertView;
			if (convertView == null)
			{
				/* create a view from the grid_item XML */
				MyView = getLayoutInflater().inflate(R.layout.grid_item, null);	
			}

			/* set the text view according to the data in newspaperList */
			TextView tv = (TextView) MyView.findViewById(R.id.grid_item_text);
			// The position comes from the grid and stays below getCount, so it is a valid index
			// into newspaperList.
			tv.setText(newspaperList.get(position).newspaperName);

			ImageView iv = (ImageView) MyView.findViewById(R.id.grid_item_image);
			iv.setImageResource(newspaperList.get(position).newspaperImage);
			return MyView;
		}
	}
	
}
