/*
 * Downloads a currency RSS feed and turns it into an RssChannel plus a list of RssItem objects,
 * using Android's SAX element callbacks. getInputStream opens the connection and hands back its
 * stream, which the caller passes to parse. parse registers listeners on rss/channel paths; during
 * the parse they fill the shared channel and item fields. Each finished item is appended to the
 * public items list, so callers read the channel from the return value and the items from the
 * field.
 */
package org.android.PeruLink_Lite;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RssHandler extends DefaultHandler
{
	static final String TAG = "RssHandler";
	/**
	 * Created once in the constructor and never cleared, so every parse call appends to the same
	 * list.
	 */
	public RssItems items;
	public RssChannel channel;
	/**
	 * The item currently being filled; replaced at each item start tag.
	 */
	public RssItem item;
   

    // Items array...rss items are stored in this Array
    public RssHandler() {this.items = new RssItems(); }

    // Returns the input stream used in the sax parser
  public InputStream getInputStream() {
	  // Locals start as null so the method returns null when opening or reading fails.
	  URL myURL = null;
	  URLConnection myURLCon = null;
	  InputStream myInputStream = null;
	  try {
		  myURL = new URL("http://themoneyconverter.com/rss-feed/PEN/rss.xml");
		  myURLCon = myURL.openConnection();
	  } catch(MalformedURLException e) {
		  Log.e(TAG,"MalformedURLException: "+e.getMessage());
		  e.printStackTrace();
	  } catch(IOException e) {
		  Log.e(TAG,"IOException: "+e.getMessage());
		  e.printStackTrace();
	  } finally {
		  Log.d(TAG,"myURLCon created!: "+myURLCon.getURL().toString());
		  // getContentLength returns -1 when the server sends no length, so such a response also
		  // yields a null stream here.
		  if(myURLCon.getContentLength() > 0){
			  try {
				myInputStream = myURLCon.getInputStream();
			  } catch(IOException e) {
					  Log.e(TAG,"IOException: "+e.getMessage());
					  e.printStackTrace();
			 }
		  } else {
			  Log.e(TAG,"myURLCon.getContentLength() > 0 ");
		  }
	  }
     // Null unless the reported length was positive and the stream opened.
     return myInputStream;
 }

  /**
   * Returns the channel built during parsing, or null if the XML is malformed or reading fails;
   * items appended before the failure stay in items.
   */
  public RssChannel parse(InputStream is) {
	    RootElement root = new RootElement("rss");
	    // Get a ref to the channel object
	    Element chan = root.getChild("channel");
	    // getChild is scoped to its parent, so rss/channel/title and rss/channel/item/title reach
	    // different listeners.
	    Element chanTitle = chan.getChild("title");
	    Element chanLink = chan.getChild("link");
	    Element chanDesc = chan.getChild("description");
	    Element chanBuild = chan.getChild("lastBuildDate");
	    Element chanDoc = chan.getChild("docs");
	    Element chanLang = chan.getChild("language");

	    // Item element and the children whose text is stored in each RssItem
	    Element chanItem = chan.getChild("item");
	    Element chanItemTitle = chanItem.getChild("title");
	    Element chanItemDesc = chanItem.getChild("description");
	    Element chanItemLink = chanItem.getChild("link");
	    Element chanItemPubDate = chanItem.getChild("pubDate");
	    Element chanItemCat = chanItem.getChild("category");

	    // A fresh channel is created at the channel start tag, before any title text arrives, so
	    // the title listener always has a target.
	    chan.setStartElementListener(new StartElementListener(){
	        public void start(Attributes attributes) {
	       	     channel = new RssChannel();
	        }
	    });
	    chanTitle.setEndTextElementListener(new EndTextElementListener(){
	        public void end(String body) {
	          channel.setTitle(body);
	        }
	    });
	    // Start creates the item and end adds it, so the field setters below all write into the
	    // same object between those two events.
	    chanItem.setStartElementListener(new StartElementListener(){
	        public void start(Attributes attributes) {
	        item = new RssItem();
	        }
	    });
	    chanItem.setEndElementListener(new EndElementListener(){
	        public void end() {
	          items.add(item);
	        }
	    });
	    chanItemTitle.setEndTextElementListener(new EndTextElementListener(){
	        public void end(String body) {
	        item.setTitle(body);
	        }
	    });
	    chanItemDesc.setEndTextElementListener(new EndTextElementListener(){
	        public void end(String body) {
	        item.setDescription(body);
	        }
	    });
	    chanItemLink.setEndTextElementListener(new EndTextElementListener(){
	        public void end(String body) {
	        item.setLink(body);
	        }
	    });
	    chanItemPubDate.setEndTextElementListener(new EndTextElementListener() {
	        public void end(String body) {
	        item.setPubDate(body);
	        }
	    });
	    chanItemCat.setEndTextElementListener(new EndTextElementListener() {
	        public void end(String body) {
	        item.setCategory(body);
	        }
	    });

	    try {
	        // The stream is decoded as UTF-8, whatever the document declares.
	        Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
	        return channel;
	    } catch (SAXException e) {
	    } catch (IOException e) {
	    }
	    return null;
    }
}
