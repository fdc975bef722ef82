/*
 * Shows the about screen without a title bar and wires its one button to share an invitation: a
 * tap builds a plain-text ACTION_SEND intent with a fixed subject and the invitefriend_text
 * string, then offers it through a chooser. Pressing back logs and closes the screen.
 */
package org.android.PeruLink_Lite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

public class About extends Activity implements View.OnClickListener{

	Button sendtofriendButton;
	private static final String TAG = "About";
	
	/** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is added, so it comes ahead of
        // setContentView; calling it later makes Android throw an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        sendtofriendButton = (Button) findViewById(R.id.sendtofriendButton);
        ///////////////
        sendtofriendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hi, you should try out Peru Link!");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getText(R.string.invitefriend_text));						
				try {
				    // The chooser lets the user pick any app that accepts text/plain; if no app
				    // can take the intent, the ActivityNotFoundException is caught and a toast is
				    // shown instead of the screen crashing.
				    startActivity(Intent.createChooser(emailIntent, "Send mail with..."));						
				} catch (ActivityNotFoundException ex) {
				    Toast.makeText(About.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();						
				}	
			}
		});
        //////////
    }

	public void onClick(View v) {
	}	
    
	@Override
    public void onBackPressed() {
    	Log.d(TAG, "back button pressed");
    	finish();
    	
    }
}
