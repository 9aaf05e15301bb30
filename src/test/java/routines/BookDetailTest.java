/*
 * Starts the BookSite HTTP server from a TSV of books and points the JVM's plain HTTP proxy at it
 * through http.proxyHost and http.proxyPort, so Book_Detail's page requests are answered locally.
 * Teardown clears both properties before stopping the server, so later tests do not send requests
 * to a closed port.
 */
package routines;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.util.Collections;
import java.util.HashMap;

import isbnsearch.BookSite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Book lookup through the JVM's proxy setting, answered by the stand-in book site.
 */
public class BookDetailTest {

	HttpServer site;

	@Before
	public void startSite() throws Exception {
		// Port 0 lets the system choose a free port, which is read back from the server's address
		// below.
		site = BookSite.start(0, "stubs/isbnsearch/books.tsv");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
	}

	@After
	public void stopSite() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		site.stop(0);
	}

	@Test
	public void knownIsbn() {
		assertEquals("Head First Java", Book_Detail.getBookTitle("9780596009205"));
		HashMap<String, String> details = Book_Detail.getBookDetails("9780131103627");
		assertEquals("The C Programming Language", details.get("Title"));
		// The keys keep their trailing colon and the values keep a leading space, exactly as split
		// from the page.
		assertEquals(" Brian W. Kernighan, Dennis M. Ritchie", details.get("Author:"));
		assertEquals(" Prentice Hall", details.get("Publisher:"));
	}

	@Test
	public void unknownIsbn() {
		assertEquals("Unknown", Book_Detail.getBookTitle("9780000000000"));
		// An unknown ISBN still yields a one-entry map rather than an empty one.
		assertEquals(Collections.singletonMap("Title", "Unknown"), Book_Detail.getBookDetails("9780000000000"));
		// Listed with no title: the site has a page for it, but no book info on it.
		assertEquals("Unknown", Book_Detail.getBookTitle("9780000000017"));
		assertEquals(Collections.singletonMap("Title", "Unknown"), Book_Detail.getBookDetails("9780000000017"));
	}
}
