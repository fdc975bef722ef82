/*
 * A named list type for parsed RSS items, with no members of its own.
 */
package org.android.PeruLink_Lite;

import java.util.ArrayList;

public class RssItems extends ArrayList<RssItem>  {

}
