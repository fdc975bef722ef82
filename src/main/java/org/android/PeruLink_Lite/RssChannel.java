package org.android.PeruLink_Lite;

/**
 * The channel of an RSS feed, filled by RssHandler.
 */
public class RssChannel {

	String title;

	public void setTitle(String title) {
		this.title = title;
	}
}
