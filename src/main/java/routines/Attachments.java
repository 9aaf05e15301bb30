/*
 * Fetches attachment records from a Salesforce connection, saves each body as a file in a target
 * folder, and appends one caret-delimited line per saved file to a shared index file.
 * getAttachments copies its arguments into static fields that the private helpers read, so each
 * call resets that state and calls must not overlap. Unless send_application is true, an applicant
 * summary file and its "Application" index line are written first. The returned string lists each
 * saved attachment with the document type found by matching its name against a key,value lookup
 * file.
 */
package routines;

import com.sforce.soap.enterprise.EnterpriseConnection;
import com.sforce.soap.enterprise.QueryResult;
import com.sforce.soap.enterprise.sobject.Attachment;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Attachments {

	static String attach_dir;
	static EnterpriseConnection connection;
	static List<String> str = new ArrayList();
	static List<String> strapp = new ArrayList();
	static Map<String, String> idMap = new HashMap<String, String>();
	static Map<String, String> inx_file_values = new HashMap<String, String>();
	static String index_filename;
	static String lookupfile;

	/**
	 * Ids are split on commas without trimming, so "a, b" gives "a" and " b", and an empty string
	 * gives one empty id.
	 */
	public static String getAttachments(EnterpriseConnection sfdc_conn, String attachment_ids, String idx_filename, String attachments_path, Map<String, String> inx_fields, Boolean send_application, String lookup_filename) {
		connection = sfdc_conn;
		index_filename = idx_filename;
		attach_dir = attachments_path;
		inx_file_values = inx_fields;
		lookupfile = lookup_filename;
		str = Arrays.asList(attachment_ids.split(","));
		return queryAttachments(send_application);

	}

	/**
	 * Any exception, including unboxing a null send_application, is printed and ends the process
	 * through System.exit.
	 */
	private static String queryAttachments(Boolean send_application) {
		try {
			String attachment_dtls = "";
			String filename;
			String extn = "";
			if (!send_application) {
				filename = createApplicantFile();
				String idx = createIndex(filename, "txt", "Application");
				byte[] inx_bdy = idx.getBytes(Charset.forName("UTF-8"));
				writeOnDisk(index_filename, inx_bdy);
			}
			// Backslashes are doubled before quotes are escaped; in the other order the backslash
			// added for a quote would itself be doubled, turning O'x into O\\'x instead of O\'x.
			for (String s : str) {
				// Escape the id for use inside the SOQL string literal
				QueryResult queryResults = connection.query("Select Id, ParentId, Name, ContentType, Body From Attachment WHERE id in('" + s.replace("\\", "\\\\").replace("'", "\\'") + "')");
				if (queryResults.getSize() > 0) {
					for (int i = 0; i < queryResults.getRecords().length; i++) {

						Attachment a = (Attachment) queryResults.getRecords()[i];
						filename = UUID_by_FileName.generate_UUID(a.getId() + "-" + a.getParentId());
						String[] split_filename = a.getName().split("\\.");

						// The extension is the last dot-separated part of the name, so
						// "cv.final.pdf" gives "pdf". A name with no dot, or only a trailing one
						// (split drops trailing empty parts), uses the content-type subtype
						// instead: "application/msword" maps to "doc", "image/png" gives "png",
						// and a type without a slash throws.
						if (split_filename.length == 1) {
							if (a.getContentType().split("\\/")[1].equals("msword")) {
								extn = "doc";
							}
							else {
								extn = a.getContentType().split("\\/")[1];
							}
						}
						else {
							extn = split_filename[split_filename.length - 1];
						}
						System.out.println(a.getId() + " - File " + a.getName() + " will be sent as " + filename + "." + extn);
						writeOnDisk(filename + "." + extn, a.getBody());

						String doc_type = createHashMap(a.getName(), lookupfile);
						String idx = createIndex(filename, extn, doc_type);
						byte[] inx_bdy = idx.getBytes(Charset.forName("UTF-8"));
						writeOnDisk(index_filename, inx_bdy);
						// Each record adds "Id,file.ext,indexFile,docType;"; the applicant summary
						// file is not listed.
						attachment_dtls = attachment_dtls + a.getId() + "," + filename + "." + extn + "," + index_filename + "," + doc_type + ";";
					}

				}
			}
			return attachment_dtls;
		}
		catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		return "";
	}

	/**
	 * The lookup file is reread on every call; every line needs a comma since str[1] is read, and
	 * fields past the second are ignored. The LinkedHashMap keeps file order and the loop never
	 * breaks, so the last matching key decides the type, with "Other Miscellaneous Documents" when
	 * none match.
	 */
	public static String createHashMap(String filename, String lookupfile) throws ParseException, IOException {

		BufferedReader br = new BufferedReader(new FileReader(lookupfile));
		String line = null;
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

		// while loop to create Hashmap
		while ((line = br.readLine()) != null) {
			String[] str = line.split(","); // split the keys and value with
											// ","
			map.put(str[0], str[1]);
		}
		br.close();

		String doc_type = "Other Miscellaneous Documents";
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Keys enter the regex unescaped, and each pattern must match the whole name. With key
			// "Transcript", "Official Transcript.pdf" fits pattern1, "Transcript-2.PDF" only fits
			// the wider suffixes of pattern2 and pattern3, and "MS-Transcript" only fits pattern3,
			// whose prefix allows hyphens.
			Pattern pattern1 = Pattern.compile("[a-zA-Z_0-9 ]*" + entry.getKey() + "\\.[a-z]*");
			Pattern pattern2 = Pattern.compile("[a-zA-Z_0-9 ]*" + entry.getKey() + "[a-zA-Z\\-0-9\\. ]*");
			Pattern pattern3 = Pattern.compile("[a-zA-Z_0-9\\- ]*" + entry.getKey() + "[a-zA-Z0-9\\.\\- ]*");
			Matcher m1 = pattern1.matcher(filename);
			Matcher m2 = pattern2.matcher(filename);
			Matcher m3 = pattern3.matcher(filename);
			if (m1.matches() || m2.matches() || m3.matches()) {
				doc_type = entry.getValue();
			}

		}
		return doc_type;
	}

	/**
	 * Fields are, in order: Admissions, student id, "Last, Salutation First Initial", term code,
	 * Graduate, submit date, document type, <<undefined>>, and a fixed Windows path ending in
	 * filename.extn. Gender "FEMALE" with middle name "ann" gives "Doe, Ms. Jane a."; other
	 * genders give no salutation, and an empty middle name gives no initial.
	 */
	private static String createIndex(String filename, String extn, String Doctype) {
		String Salutation = inx_file_values.get("gender").equalsIgnoreCase("female") ? "Ms. " : inx_file_values.get("gender").equalsIgnoreCase("male") ? "Mr. " : "";
		String Initial = inx_file_values.get("middlename").isEmpty() ? "" : " " + inx_file_values.get("middlename").toCharArray()[0] + ".";
		String bdy = "Admissions" + "^" + inx_file_values.get("student_id").trim() + "^" + inx_file_values.get("lastname").trim() + ", " + Salutation + inx_file_values.get("firstname").trim() + Initial + "^" + inx_file_values.get("termcode") + "^Graduate^" + inx_file_values.get("app_submit_date") + "^" + Doctype + "^<<undefined>>^" + "E:\\inserver6\\import\\content\\" + filename + "." + extn + "\n";
		return bdy;

	}

	/**
	 * Returns the generated name without ".txt", which the caller indexes with extension "txt".
	 * PrintWriter replaces an existing file of that name, and absent fields other than gender,
	 * firstname and lastname print as "null".
	 */
	private static String createApplicantFile() throws FileNotFoundException, UnsupportedEncodingException {

		// Create file name for the applicant
		String Filename = UUID_by_FileName.generate_UUID(inx_file_values.get("sfdc_student_id") + "-" + inx_file_values.get("application_id"));
		PrintWriter writer = new PrintWriter(attach_dir + Filename + ".txt", "UTF-8");
		writer.println("*** Student Information ***");
		writer.println("Student ID: " + inx_file_values.get("student_id"));
		String Salutation = inx_file_values.get("gender").equalsIgnoreCase("female") ? "Ms. " : inx_file_values.get("gender").equalsIgnoreCase("male") ? "Mr. " : "";
		writer.println("Prefix: " + Salutation);
		writer.println("First Name: " + inx_file_values.get("firstname"));
		writer.println("Last Name: " + inx_file_values.get("lastname"));
		writer.println("Suffix: ");
		writer.println();

		writer.println("*** Demographic Information ***");
		writer.println("SSN: " + inx_file_values.get("ssn"));
		writer.println("Race: " + inx_file_values.get("race"));
		writer.println("Ethnicity: " + inx_file_values.get("ethnicity"));
		writer.println("DOB: " + inx_file_values.get("dob"));
		writer.println("Gender: " + inx_file_values.get("gender"));
		writer.println();

		writer.println("*** Contact Information ***");
		writer.println("Address: " + inx_file_values.get("street"));
		writer.println("City: " + inx_file_values.get("city"));
		writer.println("State: " + inx_file_values.get("state"));
		writer.println("ZIP Code: " + inx_file_values.get("postalcode"));
		writer.println("Country: " + inx_file_values.get("country"));
		writer.println("Primary Phone: " + inx_file_values.get("phone"));
		writer.println("Secondary Phone: " + inx_file_values.get("otherphone"));
		writer.println("Email: " + inx_file_values.get("email"));
		writer.println("Program: " + inx_file_values.get("programname"));
		writer.println("Start Term: " + inx_file_values.get("termcode"));
		writer.println();

		writer.println("*** Educational Background ***");
		writer.println("Highest Degree Attained: " + inx_file_values.get("highestdegree"));

		writer.close();
		System.out.println("Applicant file created for " + inx_file_values.get("lastname").trim() + ", " + Salutation + inx_file_values.get("firstname").trim() + " is " + Filename + ".txt");
		return Filename;
	}

	/**
	 * Append mode lets repeated calls grow the index file line by line and extends any existing
	 * file instead of replacing it; any IOException prints its message and ends the process.
	 */
	private static void writeOnDisk(String fileName, byte[] bdy) {
		try {
			String filePath = attach_dir + fileName;

			FileOutputStream fos = new FileOutputStream(filePath, true);
			fos.write(bdy);
			fos.close();
		}
		catch (IOException e) {
			System.out.println(e.getMessage());
			System.exit(1);
		}
	}

}
