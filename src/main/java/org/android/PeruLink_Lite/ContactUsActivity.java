/*
 * Collects a subject and message from the user and emails them through the Mail helper to two
 * fixed contact addresses, along with the sender address passed in by the launching intent. The
 * send runs on a new worker thread. Each outcome (sent, not sent, exception) is reported by a
 * toast posted back to the UI thread, and only a successful send closes the screen. getUsername
 * and checkEmail provide account-name lookup and address matching helpers.
 */
package org.android.PeruLink_Lite;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class ContactUsActivity extends Activity {

	private static final String TAG = "ContactUsActivity";
	EditText emailtext;
	EditText subject;
	/**
	 * This is the default sender text, but onCreate replaces it with the UserEmail extra;
	 * Intent.getStringExtra returns null when the launching intent lacks that extra.
	 */
	String possibleUserEmail = "not found";
	Button send;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactus_activity);
		
		
        possibleUserEmail = getIntent().getStringExtra("UserEmail");
        
        subject = (EditText) findViewById(R.id.emailsubject_content);
        emailtext = (EditText)findViewById(R.id.emailtext_content);        
        send = (Button)findViewById(R.id.emailsendbutton);
        
        
        /////////////////////
        send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 // The account's password is a setting of the device (mail.smtp.password), not part of the app.
				 final Mail m = new Mail("contact@mail.example", System.getProperty("mail.smtp.password")); 

			        // Both addresses receive the message; the user's address appears only as the
			        // From value and inside the body.
			        String[] toArr = {"contact@mail.example", "contact@inbox.example"}; 
			        m.setTo(toArr);
			        m.setFrom(possibleUserEmail); 
			        m.setSubject(subject.getText().toString()); 
			        m.setBody("Email from: " + possibleUserEmail + "\nApplication: PeruLink Lite \n\n" + emailtext.getText().toString()); 

			         try { 
			        	 // Sending runs on a worker thread so the UI thread is not blocked. Toasts
			        	 // and finish() must run on the UI thread, so each branch posts them back
			        	 // with runOnUiThread.
			        	 new Thread(new Runnable(){
			        		 public void run(){
			        			 try{			        				 
					        		 if(m.send()) { 
					        			 runOnUiThread(new Runnable() {

											public void run() {
												Toast.makeText(ContactUsActivity.this, "Email was sent successfully.", 
						        					     Toast.LENGTH_SHORT).show(); 
												ContactUsActivity.this.finish();
											}
					        			 });
					        		 } else { 
					        			 runOnUiThread(new Runnable() {

											public void run() {
												Toast.makeText(ContactUsActivity.this, "Email was not sent: both fields have to be filled", 
					        					     Toast.LENGTH_SHORT).show(); 
											}
					        			 });
					        		 }
					        	 }catch (Exception e) { 
					        		 Log.e(TAG, "Could not send email: "+e , e);
					        		 e.printStackTrace();
					        		 runOnUiThread(new Runnable() {

										public void run() {
											Toast.makeText(ContactUsActivity.this, "There was a problem sending the email.", 
					        					     Toast.LENGTH_SHORT).show(); 
										}
					        		 });
					            }  
			        		 }
				         }).start();
			        	 	}            
			         	catch (Exception e) { 			        		 
			        		 
		        			Toast.makeText(ContactUsActivity.this, "There was a problem sending the email.", 
       					     	Toast.LENGTH_SHORT).show(); 
		        			Log.e(TAG, "Could not send email: "+e , e);
				        }
			}
		});
        /////////////


	}
	
	public  String getUsername() {   
	    AccountManager manager = AccountManager.get(this);   
	    Account[] accounts = manager.getAccountsByType("com.google");   
	    List<String> possibleEmails = new LinkedList<String>();  

	    for (Account account : accounts) {   
	      // TODO: Check possibleEmail against an email regex or treat   
	      // account.name as an email address only for certain account.type values. 
	      possibleEmails.add(account.name);  
	    }  

	    String email = null;
	    String username =null;
	    
	    if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null){  
	        email = possibleEmails.get(0);   
	        String[] parts = email.split("@"); 

	        if(parts.length > 0){ 
	            if(parts[0] != null) 
	                username = parts[0];  
	            else  
	                username = null;
	        }  
	        else 
	            username = null;
	    }
	    return username; 
	}  
	
	/**
	 * The whole string must match: 1 to 256 local-part characters, '@', a label starting with a
	 * letter or digit, then one or more groups made of any single character followed by another
	 * such label.
	 */
	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
		    "[a-zA-Z0-9+._%-+]{1,256}" +
		    "@" + 
		    "[a-zA-Z0-9][a-zA-Z0-9-]{0,64}" + 
		    "(" + 
		        "." +
		        "[a-zA-Z0-9][a-zA-Z0-9-]{0,25}" + 
		    ")+");
	private boolean checkEmail(String userEmail){
		return EMAIL_ADDRESS_PATTERN.matcher(userEmail).matches();
		
	}
}
