package org.android.PeruLink_Lite;

public final class BuildConfig {    
	public final static boolean DEBUG = true;
}
