// Stand-in for the Google Maps v1 add-on class com.google.android.maps.MapActivity.
// A plain stand-in: an Activity that must say whether a route is shown.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
