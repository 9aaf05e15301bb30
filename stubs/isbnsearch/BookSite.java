/*
 * Stand-in for the book site that Book_Detail reads (www.isbnsearch.org), which can't be reached
 * from here. It answers GET /isbn/<isbn> from a tab-separated file of books: a known ISBN gets a
 * page with a div.bookinfo holding the title in an h2 and one p per detail, its label in a strong;
 * an ISBN listed with no title gets a page saying the site has no information for it; any other
 * ISBN gets a 404 "Page Not Found" page. Book_Detail reaches it through the JVM's proxy
 * setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>).
 * Run: BookSite <port> <books file>
 */
package isbnsearch;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookSite {

	/**
	 * Each line of books_file is ISBN, title, then "Label: value" details, separated by tabs, or an
	 * ISBN alone; lines starting with # are skipped.
	 */
	public static HttpServer start(int port, String books_file) throws IOException {
		final Map<String, List<String>> books = new HashMap<String, List<String>>();
		for (String line : Files.readAllLines(Paths.get(books_file), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			List<String> fields = Arrays.asList(line.split("\t"));
			books.put(fields.get(0), fields.subList(1, fields.size()));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/isbn/", exchange -> {
			List<String> book = books.get(exchange.getRequestURI().getPath().substring("/isbn/".length()));
			StringBuilder page = new StringBuilder("<html><body>");
			if (book == null) {
				page.append("<h1>Page Not Found</h1>");
			}
			else if (book.isEmpty()) {
				page.append("<p>Sorry, we could not find any information for this book.</p>");
			}
			else {
				page.append("<div class=\"bookinfo\"><h2>").append(book.get(0)).append("</h2>");
				for (String detail : book.subList(1, book.size())) {
					int colon = detail.indexOf(':') + 1;
					page.append("<p><strong>").append(detail, 0, colon).append("</strong>").append(detail.substring(colon)).append("</p>");
				}
				page.append("</div>");
			}
			byte[] body = page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(book == null ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Book site stand-in on port " + args[0]);
	}
}
