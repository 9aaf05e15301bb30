/*
 * Checks the small text helpers: stripping HTML to plain text, turning yyyyMMdd into a Date in
 * both assorted_routines classes, capitalising a first letter, and detecting a MIME type from
 * bytes and a file name. A PDF made by TexttoPDF supplies real PDF bytes for detection. The second
 * class's detector also prints the PDF's text to standard output, which the test captures and
 * checks.
 */
package routines;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * HTML to text, yyyyMMdd to a date, capitalising and MIME detection.
 */
public class TextRoutinesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void htmlToText() {
		// Tags are dropped, &amp; is decoded, and the newline and the run of spaces each become
		// one space.
		assertEquals("Dear Jane, welcome & good luck.", ConverthtmltoText.html2text("<p>Dear <b>Jane</b>,</p>\n<div>welcome &amp;   good luck.</div>"));
	}

	@Test
	public void convertsToSfdcDate() throws Exception {
		assertEquals(new GregorianCalendar(2021, Calendar.MARCH, 7).getTime(), assorted_routines.convert_to_sfdcdate("20210307"));
		assertEquals(new GregorianCalendar(1999, Calendar.DECEMBER, 31).getTime(), assorted_routines_2.convert_to_sfdcdate("19991231"));
		// Empty or null input gives null rather than throwing.
		assertNull(assorted_routines.convert_to_sfdcdate(""));
		assertNull(assorted_routines_2.convert_to_sfdcdate(null));
	}

	@Test
	public void capitalisesFirstLetter() {
		assertEquals("FooBar", assorted_routines.getCamelCase("fooBar"));
		assertEquals("Smith", assorted_routines_2.getCamelCase("smith"));
	}

	@Test
	public void probesContentType() throws Exception {
		String pdf = tmp.getRoot() + "/doc.pdf";
		TexttoPDF.createPdf(pdf, "Probe me");
		byte[] pdf_bytes = Files.readAllBytes(new File(pdf).toPath());

		// The name "upload" has no extension, so the PDF type has to come from the bytes. The
		// result is {MIME type, extension}.
		assertArrayEquals(new String[] {"application/pdf", ".pdf"}, assorted_routines.probeContentType(pdf_bytes, "upload"));
		assertArrayEquals(new String[] {"text/plain", ".txt"}, assorted_routines.probeContentType("just words".getBytes("UTF-8"), "notes.txt"));

		// Standard output is swapped for a buffer and restored in finally, so a failed assertion
		// cannot leave it redirected for later tests.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			assertArrayEquals(new String[] {"application/pdf", ".pdf"}, assorted_routines_2.probeContentType(pdf_bytes, "doc.pdf"));
			// Not a PDF, and a name that doesn't tell: the type comes from the bytes.
			assertArrayEquals(new String[] {"text/plain", ".txt"}, assorted_routines_2.probeContentType("just words".getBytes("UTF-8"), "notes"));
		}
		finally {
			System.setOut(out);
		}
		// Printing the PDF's text is part of what assorted_routines_2 does when it sees a PDF.
		assertTrue(printed.toString("UTF-8").contains("Probe me"));
	}
}
