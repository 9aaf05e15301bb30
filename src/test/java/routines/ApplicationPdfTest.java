/*
 * Renders the CUP and NYU application forms and a plain text PDF into a temporary folder, then
 * reads each file back with pdfbox and checks that the expected values appear in its extracted
 * text. setUp builds the font folder and logo that every render call gets, and fields builds the
 * map each form reads, including the races string and the schools list. The NYU test also parses
 * the raw content stream of each page to check that text objects never nest and that a numbered
 * heading sits below every table drawn on its page.
 */
package routines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The two application forms and plain text rendered to PDF, read back with pdfbox.
 */
public class ApplicationPdfTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so the fixed names cup.pdf
	 * and nyu.pdf never collide between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String font_dir, logo;

	@Before
	public void setUp() throws Exception {
		// Six font file names are each filled with the regular Liberation Sans face bundled inside
		// pdfbox, so the tests need no installed fonts; only extracted text is checked, so the
		// shared face does not matter.
		File fonts = tmp.newFolder("fonts");
		for (String name : new String[] {"calibri", "calibrib", "calibrii", "calibriz", "calibril", "calibrili"}) {
			try (InputStream ttf = getClass().getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf")) {
				Files.copy(ttf, new File(fonts, name + ".ttf").toPath());
			}
		}
		// Kept with a trailing separator, which is the form in which it is handed to both
		// renderers.
		font_dir = fonts.getPath() + File.separator;
		File logo_file = tmp.newFile("logo.png");
		// A blank 240 by 40 RGB image, all black, serves as the logo; its content is never
		// checked.
		ImageIO.write(new BufferedImage(240, 40, BufferedImage.TYPE_INT_RGB), "png", logo_file);
		logo = logo_file.getPath();
	}

	/** Each key maps to its own name with "_v" added, then the given pairs override. */
	private static HashMap<String, Object> fields(String keys, String... pairs) {
		// Keys are split on single spaces. For example, fields("a b", "a", "x") gives a → "x" and
		// b → "b_v".
		HashMap<String, Object> fields = new HashMap<String, Object>();
		for (String key : keys.split(" "))
			fields.put(key, key + "_v");
		for (int i = 0; i < pairs.length; i += 2)
			fields.put(pairs[i], pairs[i + 1]);
		// These are put after the overrides, so a pair passed in can never replace the races or
		// schools entries.
		fields.put("races", "Asian;White");
		// The second school has an empty state, so an empty value also goes through the rendering
		// path.
		fields.put("schools_attended", new ArrayList<School_Attended>(Arrays.asList(
				new School_Attended("yes", "Ontario", "Toronto", "Canada", "Maple College", "BSc", "2010", "2014", "Physics", "Undergraduate"),
				new School_Attended("no", "", "Boston", "USA", "Harbor University", "MBA", "2015", "2017", "Business", "Graduate"))));
		return fields;
	}

	private static String text(String fileName) throws Exception {
		try (PDDocument pdf = PDDocument.load(new File(fileName))) {
			return new PDFTextStripper().getText(pdf);
		}
	}

	private static void assertHolds(String text, String... values) {
		for (String value : values)
			assertTrue(value + " missing from:\n" + text, text.contains(value));
	}

	/**
	 * On every page no text object opens inside another, and the heading that starts with the given
	 * text lies below every table drawn on its page.
	 */
	private static void assertBelowEveryTable(String fileName, String heading) throws Exception {
		// PDF operands come before their operator, so each check below looks back from the
		// operator's index: Tm's sixth operand (i-1) is the y translation, Tj's string is at i-1,
		// and re takes x y w h, so y is at i-3 and the height at i-1.
		try (PDDocument pdf = PDDocument.load(new File(fileName))) {
			for (PDPage page : pdf.getPages()) {
				PDFStreamParser parser = new PDFStreamParser(page);
				parser.parse();
				List<Object> tokens = parser.getTokens();
				// Reset for each page; heading_y starts at -1 so that a page without the heading
				// skips the final check.
				int depth = 0;
				float y = 0, heading_y = -1, lowest = Float.MAX_VALUE;
				for (int i = 0; i < tokens.size(); i++) {
					String op = tokens.get(i) instanceof Operator ? ((Operator) tokens.get(i)).getName() : "";
					// A BT that raises depth to 2 means a text object opened inside another.
					if (op.equals("BT"))
						assertEquals("text objects open at once", 1, ++depth);
					else if (op.equals("ET"))
						depth--;
					else if (op.equals("Tm"))
						y = ((COSNumber) tokens.get(i - 1)).floatValue();
					else if (op.equals("Tj") && ((COSString) tokens.get(i - 1)).getString().startsWith(heading))
						heading_y = y;
					else if (op.equals("re"))
						lowest = Math.min(lowest, ((COSNumber) tokens.get(i - 3)).floatValue() + Math.min(0, ((COSNumber) tokens.get(i - 1)).floatValue()));
				}
				// The 9-point heading's letters rise up to 9 points above its baseline.
				if (heading_y >= 0)
					assertTrue(heading + " at " + heading_y + " overlaps a table reaching down to " + lowest, heading_y + 9 < lowest);
			}
		}
	}

	@Test
	public void rendersCupApplication() throws Exception {
		String pdf = tmp.getRoot() + "/cup.pdf";
		// The three yes answers are spelled in different cases; the assertions below then look for
		// the veteran, school district, shift and Lutheran school values that go with them.
		CUP_Application_PDF.renderMaptoPDF(fields("fname mname lname phone preferred_phone best_time dob citizenship address city state postal country ssn"
				+ " gender marital_status hispanic religion area_of_study program_name minor start_date financial_aid veteran_id gi_bill"
				+ " school_district_email organization position current_shift title_1 lutheran_school highest_degree_attained gpa",
				"us_veteran", "yes", "work_for_school_districts", "Yes", "currently_employed", "yes", "lutheran", "YES"), pdf, font_dir, logo);

		assertHolds(text(pdf), "fname_v", "gpa_v", "Asian", "White", "veteran_id_v", "gi_bill_v", "school_district_email_v", "current_shift_v",
				"lutheran_school_v", "Maple College", "Ontario", "Toronto", "Harbor University", "MBA", "2017");
	}

	@Test
	public void rendersNyuApplication() throws Exception {
		String pdf = tmp.getRoot() + "/nyu.pdf";
		// current_nyu_emp is a long answer, and the assertion looks for a phrase near its end, so
		// the whole answer must reach the page even if it wraps.
		NYU_Application_PDF.renderMaptoPDF(fields("program minor term notification_plan full_part_time lname fname mname prefix preferred_fname suffix"
				+ " dob sex ssn address_1 address_2 city state postal email phone citizen country_of_birth country_of_citizenship visa_type"
				+ " hispanic current_nyu_emp current_emp_support", "us_veteran", "yes", "financial_aid", "no",
				"current_nyu_emp", "Yes, since 2019 as an administrative aide in the School of Professional Studies, working full time on the Washington Square campus"), pdf, font_dir, logo);

		assertHolds(text(pdf), "program_v", "visa_type_v", "White", "Maple College", "Canada", "Undergraduate", "Physics", "Business",
				"current_emp_support_v", "Washington Square", "I am an active duty, reserve member or veteran", "Do NOT consider me for the RPCV Coverdell Fellowship");
		// Only the heading whose text starts with "13." is checked against the tables on its page.
		assertBelowEveryTable(pdf, "13.");
	}

	@Test
	public void writesTextToPdf() throws Exception {
		String pdf = tmp.getRoot() + "/text.pdf";
		TexttoPDF.createPdf(pdf, "Hello from the import job");

		assertHolds(text(pdf), "Hello from the import job");
	}
}
