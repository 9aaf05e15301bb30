/*
 * Checks two things: that PackageDetails and its copy split a package text into TITLE, AUTHOR and
 * ISBN values, and that demo.upload posts a multipart request. That request carries a bearer
 * token, a JSON part and the file named by the JSON's PathOnClient. An in-process HTTP server
 * records the Authorization header and the body of every request it receives, two list entries per
 * request.
 */
package routines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.sling.commons.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Splitting a package text, and the multipart upload.
 */
public class PackageAndUploadTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void splitsPackageDetails() {
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("TITLE", "Intro to Java");
		expected.put("AUTHOR", "Jane Doe");
		expected.put("ISBN", "9780131103627");

		// The "Package: " prefix, the doubled space and the newline are all gone in the expected
		// values, which keep single spaces between words.
		assertEquals(expected, PackageDetails.getPackageDetails("Package: TITLE Intro  to Java\nAUTHOR Jane Doe ISBN 9780131103627"));
		assertEquals(expected, Copy_of_PackageDetails.getPackageDetails("TITLE Intro to Java AUTHOR Jane Doe ISBN 9780131103627"));
		// Text without any of the keywords gives an empty map, not an exception.
		assertTrue(PackageDetails.getPackageDetails("no details here").isEmpty());
	}

	@Test
	public void uploadsJsonAndFile() throws Exception {
		final List<String> received = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The whole body is read before replying. 201 with length -1 sends a response with no
		// body.
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					body.write(buffer, 0, n);
			}
			received.add(exchange.getRequestHeaders().getFirst("Authorization"));
			received.add(new String(body.toByteArray(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(201, -1);
			exchange.close();
		});
		server.start();
		// Port 0 picks a free port, which is put into the URL here.
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ContentVersion";
		try {
			File file = tmp.newFile("letter.txt");
			Files.write(file.toPath(), "file bytes".getBytes(StandardCharsets.UTF_8));
			String json = "{\"Title\":\"Letter\",\"PathOnClient\":\"" + file.getPath() + "\"}";

			demo.upload(url, "token1", json);

			assertEquals("Bearer token1", received.get(0));
			// The JSON goes in a part named entity_content with its own UTF-8 and 8bit headers.
			// The file part is named VersionData, with the file's base name.
			assertTrue(received.get(1).contains("name=\"entity_content\"\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Transfer-Encoding: 8bit\r\n\r\n" + json));
			assertTrue(received.get(1).contains("name=\"VersionData\"; filename=\"letter.txt\""));
			assertTrue(received.get(1).contains("\r\n\r\nfile bytes\r\n"));

			try {
				// JSON with no PathOnClient throws JSONException before anything is sent, so
				// received still holds only the first request's two entries.
				demo.upload(url, "token1", "{\"Title\":\"Letter\"}");
				fail();
			}
			catch (JSONException e) {
				assertEquals(2, received.size());
			}
		}
		finally {
			server.stop(0);
		}
	}
}
