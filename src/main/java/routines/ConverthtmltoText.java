/*
 * Strips HTML markup and returns the visible text that jsoup extracts.
 */
package routines;

import org.jsoup.Jsoup;

public class ConverthtmltoText {

	public static String html2text(String html) {	    
	    return Jsoup.parse(html).text();
	}
	
}
