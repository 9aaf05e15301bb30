/*
 * Exercises the attachment export routines against the org that Connector.newConnection reaches
 * with test credentials. setUp saves two Attachment records under parent 003A, writes a doc-type
 * lookup file and fills the applicant fields. The tests then check the returned record string, the
 * exported file names and bytes, the index lines, the applicant text file, the variant that logs
 * in by itself, the doc-type matching rules of three classes and fetching a body. Failures are
 * checked in a child JVM, because each failing routine is expected to end the whole process with
 * status 1.
 */
package routines;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sforce.soap.enterprise.Connector;
import com.sforce.soap.enterprise.EnterpriseConnection;
import com.sforce.soap.enterprise.SaveResult;
import com.sforce.soap.enterprise.sobject.Attachment;
import com.sforce.soap.enterprise.sobject.SObject;
import com.sforce.ws.ConnectorConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The attachment export, with and without its own login, the doc-type rules and the body fetch,
 * against the stand-in org.
 */
public class AttachmentsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	EnterpriseConnection connection;
	String resume_id, transcript_id, lookup, dir;
	Map<String, String> fields = new HashMap<String, String>();

	@Before
	public void setUp() throws Exception {
		ConnectorConfig config = new ConnectorConfig();
		config.setUsername("user@localhost");
		config.setPassword("secret");
		connection = Connector.newConnection(config);
		// The SaveResults come back in create order, so index 0 is the resume and index 1 is the
		// transcript. The transcript's name has no extension and its type is msword.
		SaveResult[] saved = connection.create(new SObject[] {
				attachment("My Resume.pdf", "application/pdf", "%PDF resume"),
				attachment("transcript", "application/msword", "word transcript")});
		resume_id = saved[0].getId();
		transcript_id = saved[1].getId();

		File lookup_file = tmp.newFile("lookup.txt");
		// Each lookup line is "key,doc type". The third key maps to a different name, and only
		// S3_routines' looser matching reaches it.
		Files.write(lookup_file.toPath(), "Resume,Resume\nTranscript,Transcript\nStatement of Purpose,Personal Statement\n".getBytes(StandardCharsets.UTF_8));
		lookup = lookup_file.getPath();
		dir = tmp.newFolder("out").getPath() + File.separator;

		// The student ID is padded with spaces: the index line below expects it trimmed, while the
		// applicant file keeps it as given.
		String[] values = {"sfdc_student_id", "003A", "application_id", "a0A1", "student_id", " S1 ", "firstname", "Jane",
				"middlename", "Ann", "lastname", "Doe", "gender", "female", "termcode", "2027FA", "app_submit_date", "2026-12-01"};
		for (int i = 0; i < values.length; i += 2)
			fields.put(values[i], values[i + 1]);
	}

	private static Attachment attachment(String name, String type, String body) {
		Attachment a = new Attachment();
		a.setParentId("003A");
		a.setName(name);
		a.setContentType(type);
		a.setBody(body.getBytes(StandardCharsets.UTF_8));
		return a;
	}

	/**
	 * Computes the same name-based UUID as UUID_by_FileName.generate_UUID, so the test can predict
	 * the exported file names.
	 */
	private static String uuid(String name) {
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
	}

	private List<String> index() throws Exception {
		return Files.readAllLines(new File(dir, "batch.idx").toPath());
	}

	@Test
	public void exportsAttachmentsWithIndexAndApplicantFile() throws Exception {
		// An attachment file is named from "attachment id-parent id", and the applicant file from
		// "sfdc_student_id-application_id".
		String resume = uuid(resume_id + "-003A"), transcript = uuid(transcript_id + "-003A"), applicant = uuid("003A-a0A1");

		String records = Attachments.getAttachments(connection, resume_id + "," + transcript_id, "batch.idx", dir, fields, false, lookup);

		// Each record is "id,file,index name,doc type;". The lowercase name "transcript" misses
		// the "Transcript" key under the case-sensitive rule, falls to the default type, and takes
		// .doc from its msword type.
		assertEquals(resume_id + "," + resume + ".pdf,batch.idx,Resume;" + transcript_id + "," + transcript + ".doc,batch.idx,Other Miscellaneous Documents;", records);
		assertArrayEquals("%PDF resume".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(dir, resume + ".pdf").toPath()));
		assertArrayEquals("word transcript".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(dir, transcript + ".doc").toPath()));
		List<String> index = index();
		assertEquals(3, index.size());
		// The fields are separated by ^. "Ms." comes from gender female and the middle initial
		// from middlename; the path prefix is fixed, not taken from dir.
		assertEquals("Admissions^S1^Doe, Ms. Jane A.^2027FA^Graduate^2026-12-01^Application^<<undefined>>^E:\\inserver6\\import\\content\\" + applicant + ".txt", index.get(0));
		assertTrue(index.get(1).endsWith("^Resume^<<undefined>>^E:\\inserver6\\import\\content\\" + resume + ".pdf"));
		String applicant_file = new String(Files.readAllBytes(new File(dir, applicant + ".txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(applicant_file.contains("Student ID:  S1 \n") && applicant_file.contains("Prefix: Ms. \n"));
	}

	@Test
	public void sendApplicationLeavesOutTheApplicantFile() throws Exception {
		// With sendApplication set to true, only the attachment line is indexed and no applicant
		// .txt is written.
		Attachments.getAttachments(connection, resume_id, "batch.idx", dir, fields, true, lookup);

		assertEquals(1, index().size());
		assertFalse(new File(dir, uuid("003A-a0A1") + ".txt").exists());
	}

	@Test
	public void copyLogsInThenExports() throws Exception {
		// This variant takes the username and password and logs in by itself; the output should
		// match the connected version, with the transcript's line last.
		Copy_of_Attachments.getAttachments(new String[] {"user@localhost", "secret"}, resume_id + "," + transcript_id, "batch.idx", dir, fields, lookup);

		assertEquals(3, index().size());
		assertTrue(index().get(2).contains("^Other Miscellaneous Documents^"));
		assertTrue(new File(dir, uuid(transcript_id + "-003A") + ".doc").exists());
	}

	@Test
	public void refusedLoginWritesNothing() {
		// An empty password is refused and the output folder stays empty: no index and no files.
		Copy_of_Attachments.getAttachments(new String[] {"user@localhost", ""}, resume_id, "batch.idx", dir, fields, lookup);

		assertEquals(0, new File(dir).list().length);
	}

	/** Runs the routine named in args[0] into a failure: a missing output folder, or no connection. */
	public static class Failing {
		public static void main(String[] args) throws Exception {
			ConnectorConfig config = new ConnectorConfig();
			config.setUsername("user@localhost");
			config.setPassword("secret");
			String dir = new File("no such folder").getAbsolutePath() + File.separator;
			Map<String, String> fields = new HashMap<String, String>();
			if (args[0].equals("Attachments"))
				Attachments.getAttachments(Connector.newConnection(config), "00P", "batch.idx", dir, fields, false, "lookup.txt");
			else if (args[0].equals("Copy_of_Attachments"))
				Copy_of_Attachments.getAttachments(new String[] {"user@localhost", "secret"}, "00P", "batch.idx", dir, fields, "lookup.txt");
			else if (args[0].equals("S3_routines"))
				S3_routines.getAttachment(null, "00P");
			else
				Copy_of_S3_routines.getAttachment(null, "00P");
		}
	}

	@Test
	public void failuresEndTheProcessWithAnErrorStatus() throws Exception {
		for (String routine : new String[] {"Attachments", "Copy_of_Attachments", "S3_routines", "Copy_of_S3_routines"}) {
			// Runs with the same java binary and classpath. Output goes to a file so that a full
			// pipe cannot stall the child, and waitFor then returns.
			Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), Failing.class.getName(), routine)
					.redirectErrorStream(true).redirectOutput(tmp.newFile()).start();
			assertEquals(routine, 1, process.waitFor());
		}
	}

	@Test
	public void docTypeRules() throws Exception {
		// Whole-name, case-sensitive match
		assertEquals("Resume", Attachments.createHashMap("My Resume.pdf", lookup));
		assertEquals("Other Miscellaneous Documents", Attachments.createHashMap("Resume (1).pdf", lookup));
		assertEquals("Transcript", Copy_of_S3_routines.getdoctype("Final Transcript.pdf", lookup));
		assertEquals("Other Miscellaneous Documents", Copy_of_S3_routines.getdoctype("statement-of-purpose.pdf", lookup));
		// Case-insensitive, any separator between the key's words
		assertEquals("Personal Statement", S3_routines.getdoctype("statement-of-purpose.pdf", lookup));
		assertEquals("Other Miscellaneous Documents", S3_routines.getdoctype("notes.txt", lookup));
	}

	@Test
	public void fetchesAttachmentBody() {
		assertArrayEquals("%PDF resume".getBytes(StandardCharsets.UTF_8), S3_routines.getAttachment(connection, resume_id));
		assertArrayEquals("word transcript".getBytes(StandardCharsets.UTF_8), Copy_of_S3_routines.getAttachment(connection, transcript_id));
		// Ids holding a quote or a backslash return null rather than some record's body.
		assertNull(S3_routines.getAttachment(connection, "00P' OR Id != '"));
		assertNull(Copy_of_S3_routines.getAttachment(connection, "no\\such"));
	}
}
