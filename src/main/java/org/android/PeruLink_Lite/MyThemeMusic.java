/*
 * Holds one static, looping MediaPlayer for theme music at volume 0.4, shared by every caller.
 * play creates and starts one only when none exists; stop releases it and clears the field so a
 * later play can create another. pause and resume act on the current player.
 */
package org.android.PeruLink_Lite;

import android.content.Context;
import android.media.MediaPlayer;

public class MyThemeMusic {

	public static MediaPlayer myThemeMusicPlayer=null;
	
	
	public static void play(Context myContext,int soundID){
		
		if(myThemeMusicPlayer==null){
			
			stop(myContext);
			myThemeMusicPlayer=MediaPlayer.create(myContext, soundID);
			
			myThemeMusicPlayer.setLooping(true);
			myThemeMusicPlayer.setVolume(0.4f, 0.4f);
			
			myThemeMusicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

				@Override
				public void onCompletion(MediaPlayer mp) {
					myThemeMusicPlayer.release();
					myThemeMusicPlayer=null;
				}				
			});
			
			myThemeMusicPlayer.start();
		}
	}
	
	public static void pause(Context myContext){
		myThemeMusicPlayer.pause();
	}
	
	public static void resume(Context myContext){
		myThemeMusicPlayer.start();
	}
	
	public static void stop(Context myContext){
		
		if(myThemeMusicPlayer!=null){
			myThemeMusicPlayer.stop();
			myThemeMusicPlayer.release();
			myThemeMusicPlayer=null;
		}
	}	
	
}
