/*
 * Example: plays the calling job's part in an attachment export. It connects to the stand-in org,
 * loads the files named on the command line as Attachment records of one applicant, runs
 * Attachments.getAttachments with that applicant's fields and prints what it returns.
 * Arguments: <lookup file> <output folder> <file>...
 */
import com.sforce.soap.enterprise.Connector;
import com.sforce.soap.enterprise.EnterpriseConnection;
import com.sforce.soap.enterprise.SaveResult;
import com.sforce.soap.enterprise.sobject.Attachment;
import com.sforce.soap.enterprise.sobject.SObject;
import com.sforce.ws.ConnectorConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import routines.Attachments;
import routines.assorted_routines;

public class ExportAttachments {

	public static void main(String[] args) throws Exception {
		ConnectorConfig config = new ConnectorConfig();
		config.setUsername("example@localhost");
		config.setPassword("example");
		EnterpriseConnection connection = Connector.newConnection(config);

		String applicant = "003000000000001AAA";
		SObject[] records = new SObject[args.length - 2];
		for (int i = 2; i < args.length; i++) {
			File file = new File(args[i]);
			Attachment a = new Attachment();
			a.setParentId(applicant);
			a.setName(file.getName());
			a.setBody(Files.readAllBytes(file.toPath()));
			a.setContentType(assorted_routines.probeContentType(a.getBody(), file.getName())[0]);
			records[i - 2] = a;
		}
		String ids = "";
		for (SaveResult saved : connection.create(records))
			ids = ids.isEmpty() ? saved.getId() : ids + "," + saved.getId();

		String[] values = {"sfdc_student_id", applicant, "application_id", "a0A000000000001AAA", "student_id", "S1001",
				"firstname", "Jane", "middlename", "Ann", "lastname", "Doe", "gender", "female", "ssn", "000-00-0000",
				"race", "Asian", "ethnicity", "Not Hispanic", "dob", "1990-04-02", "street", "1 Main St", "city", "Springfield",
				"state", "IL", "postalcode", "62701", "country", "USA", "phone", "555-0100", "otherphone", "",
				"email", "jane.doe@example.com", "programname", "MS Computer Science", "termcode", "2027FA",
				"app_submit_date", "2026-12-01", "highestdegree", "Bachelor"};
		Map<String, String> fields = new HashMap<String, String>();
		for (int i = 0; i < values.length; i += 2)
			fields.put(values[i], values[i + 1]);

		new File(args[1]).mkdirs();
		System.out.println(Attachments.getAttachments(connection, ids, "batch.idx", args[1] + File.separator, fields, false, args[0]));
	}
}
