/*
 * Holds one newspaper's name, front page URL, image resource id and sub link, plus a flag for
 * whether its URL needs a date. The fields are package-private and there are no getters, so
 * same-package code reads them directly.
 */
package org.android.PeruLink_Lite;

public class NewspaperNode {

	String newspaperName;

	String frontPageURL;
	Integer newspaperImage;
	String newspaperSubLink;
	/**
	 * Starts true under both constructors and changes only through setRequiresDateInUrl.
	 */
	Boolean requiresDateInUrl = true;


	public NewspaperNode() {
		newspaperName = null;
		newspaperSubLink = null;

	}

	public NewspaperNode(String newspaper_name, String frontpage_url, Integer newspaper_image, String newspaper_link){
		newspaperName = newspaper_name;
		frontPageURL = frontpage_url;
		newspaperImage = newspaper_image;
		newspaperSubLink = newspaper_link;
	}

	public void setNewspaperName(String name){
		newspaperName = name;
	}

	public void setFrontPageURL(String url){
		frontPageURL = url;
	}

	public void setNewspaperImage(Integer image){
		newspaperImage = image;
	}
	
	public void setNewspaperNameLink(String link){
		newspaperSubLink = link;
	}
	
	public void setRequiresDateInUrl(Boolean dateRequired){
		requiresDateInUrl = dateRequired;
	}




}
