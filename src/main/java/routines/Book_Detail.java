/*
 * Scrapes a public ISBN search page with jsoup for a book's title and, optionally, its labelled
 * detail fields, falling back to "Unknown" when the lookup fails or finds nothing.
 */
package routines;

import java.io.IOException;
import java.util.HashMap;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Book_Detail {

	/**
	 * The map always carries a "Title" entry, so a bad status, a missing info block or an IO error
	 * still yields {Title=Unknown}.
	 */
	public static HashMap<String, String> getBookDetails(String isbn) {
		HashMap<String, String> book_map = new HashMap<String, String>();
		String Title = "Unknown";
		book_map.put("Title", Title);
		int statusCode = 0;		
		try {
			
			Connection connection = Jsoup.connect("http://www.isbnsearch.org/isbn/" + isbn).userAgent("Mozilla").data("name", "jsoup").timeout(30000);						
			// execute() only reads the status; get() then requests the page again to parse it.
			// jsoup throws on a non-2xx status before statusCode is set, so the catch sees 0 and
			// returns quietly; only failures after a 200 print a trace.
			Connection.Response response = connection.execute();
			statusCode = response.statusCode();
			if(statusCode != 200){
				return book_map;
			}
			Document isbn_search = connection.get();
			Element book_info = isbn_search.select("div.bookinfo").first();

			// A page without the book info block has no book, whatever else it says.
			if (book_info == null || isbn_search.toString().contains("Page Not Found")) {
				Title = "Unknown";		
			}
			else {				
				for (Element element : book_info.select("h2")) {
					Title = element.text();
					book_map.put("Title", Title);
				}
				for (Element element : book_info.select("p")) {
					Elements book_dtls = element.select("strong");
					// Each bold label becomes a key and its next sibling node, as raw markup, the
					// value: "<strong>Author:</strong> Jane" gives "Author:" mapped to " Jane".
					for(Element subelement : book_dtls){	
						book_map.put(subelement.text(), subelement.nextSibling().toString());													
					}		
				}
				return book_map;
			}		
		}
		catch (IOException e) {
			if(statusCode != 200){
				return book_map;
				}
				e.printStackTrace();
			}
		return book_map;
		}

	/**
	 * Also treats the "could not find any information" page as unknown; with several h2 headings,
	 * the last one's text is returned.
	 */
	public static String getBookTitle(String isbn) {
		int statusCode = 0;
		String Title = "Unknown";
		try {
			Connection connection = Jsoup.connect("http://www.isbnsearch.org/isbn/" + isbn).userAgent("Mozilla").data("name", "jsoup").timeout(30000);						
			Connection.Response response = connection.execute();
			statusCode = response.statusCode();
			if(statusCode != 200){
				return Title;
				}
			
			Document isbn_search = connection.get();
			Element book_info = isbn_search.select("div.bookinfo").first();

			if (book_info == null || isbn_search.toString().contains("Page Not Found") || isbn_search.toString().contains("Sorry, we could not find any information for this book") ) {
				Title = "Unknown";				
			}
			else {
							
				for (Element element : book_info.select("h2")) {
					Title = element.text();							
				}
				return Title;
			}		
		}
		catch (IOException e) {
			if(statusCode != 200){
			return Title;
			}
			e.printStackTrace();
		}
		return Title;
	}

}
