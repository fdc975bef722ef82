/*
 * Shows a scrollable list of magazines built from the string arrays magazines_names and
 * magazines_details, each row pairing a title and detail with an icon picked by its position.
 * onCreate wraps each entry in a RowData whose id is its array index, and CustomAdapter uses that
 * id to index magazine_imgid. A tap checks the title against a blocked list and either opens
 * MagazineActivity with the title as an extra or shows the upgrade dialog. The result that comes
 * back decides whether this list stays open or closes.
 */
package org.android.PeruLink_Lite;

import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Vector;

public class MagazineList extends myActivity implements OnItemClickListener {
	private static final String TAG = "MagazineList";
	private Vector<RowData> data;
	RowData rd;
	private String magazine_titles[];
	private String magazine_details[];
	String magazineLinks[];
	private LayoutInflater myInflater;
	private ListView myListView;
	
	/**
	 * Request code that lets onActivityResult recognise results coming from MagazineActivity.
	 */
	private static final int OPEN_MAGAZINE = 1030;
	
	private String magazineName = null;
	
	/* Icons of the magazines, in the same order as the magazines_names array */
	private Integer[] magazine_imgid = {R.drawable.magazine_caretas, R.drawable.magazine_cosas,
			R.drawable.magazine_rumbosonline, R.drawable.magazine_connuestroperu, R.drawable.magazine_etiquetanegra,
			R.drawable.magazine_terraperu, R.drawable.magazine_perucom, R.drawable.magazine_magalytv,
			R.drawable.magazine_perufail, R.drawable.magazine_paradero20, R.drawable.magazine_cucharasbravas,
			R.drawable.magazine_butacaliteraria, R.drawable.magazine_lamula};
	
	/**
	 * Layout resource for this screen, which must contain a ListView with id list.
	 */
	protected int getLayoutResourceId(){
		return R.layout.magazine_list_main;
	}
	
	protected int getIconResId(){
		return R.drawable.small_magazines;
	}
	
	protected String getTag(){
		return TAG;
	}
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        
        myInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //Populate the list, through the adapter
        magazine_titles = getResources().getStringArray(R.array.magazines_names);
        // Details are read by the same index as titles, so this array must be at least as long as
        // magazines_names.
        magazine_details = getResources().getStringArray(R.array.magazines_details);
        
        
        data = new Vector<RowData>();
        // Each row's id is its array index, so the first title gets id 0 and shows
        // magazine_imgid[0].
        for (int i = 0; i < magazine_titles.length; i++) {
            try {
				rd = new RowData(i, magazine_titles[i], magazine_details[i]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
            data.add(rd);
        }
        
        
        CustomAdapter adapter = new CustomAdapter(this, R.layout.new_list_1, R.id.title, data);
       
        myListView = (ListView)findViewById(R.id.list);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(this);
        // Filtering is done by ArrayAdapter's filter, which matches typed text against each
        // RowData's toString, the id, title and detail joined by spaces.
        myListView.setTextFilterEnabled(true);
	
	}

	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        myTracker.trackEvent("Clicks",  // Category
        "Magazine_Button",  // Action
        "clicked",  // Label
        40);       // Value
		
		RowData item = (RowData)parent.getItemAtPosition(position);
		String itemTitle = item.getMTitle();
		int itemId = item.getMId();
		
		Log.d(TAG, " magazine item with position: " + position + " and id: " + itemId + " and title at: " + itemTitle + " has been clicked ");
		magazineName = itemTitle;
		
		// The check uses the clicked row's title, so "Cosas" shows the upgrade dialog while
		// "Caretas" opens the magazine.
		if(checkIfMagazineIsPermitted(magazineName)){
			Toast.makeText(myContext, magazineName, Toast.LENGTH_SHORT).show();
			
			Intent magazineIntent = new Intent(this, MagazineActivity.class);
			magazineIntent.putExtra("theMagazineName", magazineName);
			
			startActivityForResult(magazineIntent, OPEN_MAGAZINE);
		}else{
			createAndShowUpgradeAlertDialog(TAG);
		}
		
	}
	
	/**
	 * A RESULT_OK reply must carry "theMagazineName" and "whereToGoBack". "Main Menu", in any
	 * case, closes this list as well, while "List" keeps it showing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == OPEN_MAGAZINE) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
            	magazineName = data.getExtras().getString("theMagazineName"); 
            	if (data.getExtras().getString("whereToGoBack").equalsIgnoreCase("List")){
            		// stay on the list
            	}else if (data.getExtras().getString("whereToGoBack").equalsIgnoreCase("Main Menu")){
            		finish();
            	}
           }
       }
		super.onActivityResult(requestCode,resultCode, data);
		
	}
	
/**
 * Fills magazineLinks from the magazines_link resource array.
 */
public void loadMagazineLinksArray(){
	 magazineLinks = getResources().getStringArray(R.array.magazines_link);
}

/**
 * This method checks if the magazine you have chosen to start is not one of the magazines
 * that are not allowed in this version
 */
public boolean checkIfMagazineIsPermitted(String chosenRadio){
	Log.d(TAG, "inside checkIfMagazineIsPermitted()");
	String[] notAllowedMagazines = {"Cosas", "Terra Peru", "Magaly TV"};
	
	for (int i = 0; i < notAllowedMagazines.length; i++){
		Log.d(TAG, "comparing: " + notAllowedMagazines[i] + " == " + chosenRadio);
		if (notAllowedMagazines[i].compareToIgnoreCase(chosenRadio) == 0){
			return false;
		}
	}
	return true;
}

	  /**
	   * Builds rows from new_list_1, filling the title, detail and icon from each RowData.
	   */
	  private class CustomAdapter extends ArrayAdapter<RowData> {
	      public CustomAdapter(Context context, int resource, int textViewResourceId, List<RowData> objects) {
	          super(context, resource, textViewResourceId, objects);
	      }

	      public View getView(int position, View convertView, ViewGroup parent) {
	          RowData rowData = getItem(position);
	          ViewHolder holder;
	          // A new row is inflated only when there is none to reuse. Its ViewHolder is stored
	          // as the view's tag so a reused row gets its child views back without searching
	          // again.
	          if (convertView == null) {
	              convertView = myInflater.inflate(R.layout.new_list_1, null);
	              holder = new ViewHolder(convertView);
	              convertView.setTag(holder);
	          }
	          else {
	              holder = (ViewHolder) convertView.getTag();
	          }

	          TextView title = holder.gettitle();
	          title.setText(rowData.mTitle);
         
	          TextView detail = holder.getdetail();
	          detail.setText(rowData.mDetail);
         
	          ImageView image = holder.getImage();
	          // The icon is chosen by mId, so magazine_imgid must follow the order of
	          // magazines_names. Its 13 entries limit how many titles the list can show.
	          image.setImageResource(magazine_imgid[rowData.mId]); 

	          return convertView;
	      }

	      /**
	       * Looks up each child view of one row on first request and keeps it for later calls.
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
	              if (title == null) {
	                  title = (TextView) mRow.findViewById(R.id.title);
	              }
	              return title;
	          }
	        
	          public TextView getdetail() {
	              if (detail == null) {
	                  detail = (TextView) mRow.findViewById(R.id.detail);
	              }
	              return detail;
	          }
	  
	          public ImageView getImage() {
	              if (image == null) {
	                  image = (ImageView) mRow.findViewById(R.id.img);
	              }
	              return image;
	          }
	      }
	  }

	/**
	 * One list entry. mId is the index into the resource arrays and the icon array.
	 */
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
	              return mId + " " + mTitle + " " + mDetail;
	      }
	      
	      public int getMId() {
	    	  return this.mId;
	      }
	      
	      public String getMTitle() {
	    	  return this.mTitle;
	      }
		
	      public String getMDetail() {
	    	  return this.mDetail;
	      }
	  }
}
