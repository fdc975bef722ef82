package org.android.PeruLink_Lite;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.util.Xml;
import android.widget.TabHost;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Fills gaps of the host, Robolectric, so that the app's real code runs: tab activities start,
 * and android.util.Xml parses with the JDK's SAX parser instead of the native one.
 */
public class HostShadows {

	/** Lets TabActivity run its real code instead of Robolectric's fake tabs. */
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivityGroup {
	}

	/** Lets TabHost run its real code, which starts each tab's activity. */
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	/** The app starts no SDK sandbox activities; without this ActivityThread fails on SDK 35. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 35)
	public static class SandboxAuthorityShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/**
	 * Robolectric's Geocoder answers only on the instance a test configured, while the app makes a
	 * new one each time: this one knows the places the test or the start gave the host.
	 */
	@Implements(Geocoder.class)
	public static class GeocoderShadow {
		public static final List<Address> places = new ArrayList<Address>();
		/** The thread that last asked for the places at a point. */
		public static Thread lastAsker;

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/** The known places nearest to the point first. */
		@Implementation
		protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults) {
			lastAsker = Thread.currentThread();
			List<Address> found = new ArrayList<Address>(places);
			Collections.sort(found, new Comparator<Address>() {
				public int compare(Address a, Address b) {
					return Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude));
				}
			});
			return found.subList(0, Math.min(maxResults, found.size()));
		}

		/** The known places with an address line that contains the name, ignoring case. */
		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) {
			List<Address> found = new ArrayList<Address>();
			for (Address place : places) {
				for (int i = 0; i <= place.getMaxAddressLineIndex() && found.size() < maxResults; i++) {
					if (locationName.length() > 0 && place.getAddressLine(i).toLowerCase().contains(locationName.toLowerCase())) {
						found.add(place);
						break;
					}
				}
			}
			return found;
		}

		private static double distance(Address a, double latitude, double longitude) {
			return Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude);
		}
	}

	/** android.util.Xml needs the native Expat parser; the JDK's namespace-aware parser does it here. */
	@Implements(Xml.class)
	public static class XmlShadow {
		@Implementation
		protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
			try {
				parse(new InputSource(new StringReader(xml)), contentHandler);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}

		@Implementation
		protected static void parse(Reader in, ContentHandler contentHandler) throws IOException, SAXException {
			parse(new InputSource(in), contentHandler);
		}

		@Implementation
		protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler) throws IOException, SAXException {
			InputSource source = new InputSource(in);
			source.setEncoding(encoding.name().replace('_', '-'));
			parse(source, contentHandler);
		}

		private static void parse(InputSource source, ContentHandler contentHandler) throws IOException, SAXException {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XMLReader reader = factory.newSAXParser().getXMLReader();
				reader.setContentHandler(contentHandler);
				reader.parse(source);
			} catch (javax.xml.parsers.ParserConfigurationException e) {
				throw new SAXException(e);
			}
		}
	}
}
