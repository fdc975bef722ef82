/*
 * Holds the five text fields of one feed item, each written by its setter and read back by its
 * getter unchanged; no field is checked, so each one is null until its setter runs.
 */
package org.android.PeruLink_Lite;

/**
 * One item of an RSS feed, filled by RssHandler.
 */
public class RssItem {

	private String title;
	private String description;
	private String link;
	private String pubDate;
	private String category;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
