/*
 * Holds two standalone lookups: getdoctype picks a document type for a file name from a
 * comma-separated lookup file, and getAttachment fetches an attachment's body over a Salesforce
 * enterprise connection.
 */
package routines;

import com.sforce.soap.enterprise.EnterpriseConnection;
import com.sforce.soap.enterprise.QueryResult;
import com.sforce.soap.enterprise.sobject.Attachment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Copy_of_S3_routines {

		public static String getdoctype(String filename, String lookupfile) throws ParseException, IOException {
			BufferedReader br = new BufferedReader(new FileReader(lookupfile));
			String line = null;
			LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
			while((line = br.readLine()) != null ) {
				String parts[] = line.split(",");
				// Each line is key,value; text after a second comma is ignored, and a line with
				// nothing after its first comma throws ArrayIndexOutOfBoundsException. A repeated
				// key keeps its first place but takes the later value.
				map.put(parts[0], parts[1]);
			}
			br.close();
			String doc_type = "Other Miscellaneous Documents";
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// The key is spliced in as regex text, and matches() needs the whole file name to
				// fit; with key W2, "Ann W2.pdf" matches pattern1.
				Pattern pattern1 = Pattern.compile("[a-zA-Z_0-9 ]*" + entry.getKey() + "\\.[a-z]*");
				Pattern pattern2 = Pattern.compile("[a-zA-Z_0-9 ]*" + entry.getKey() + "[a-zA-Z\\-0-9\\. ]*");
				Pattern pattern3 = Pattern.compile("[a-zA-Z_0-9\\- ]*" + entry.getKey() + "[a-zA-Z0-9\\.\\- ]*");
				Matcher m1 = pattern1.matcher(filename);
				Matcher m2 = pattern2.matcher(filename);
				Matcher m3 = pattern3.matcher(filename);
				if (m1.matches() || m2.matches() || m3.matches()){
					// There is no break, so the last matching lookup line decides the type.
					doc_type = entry.getValue();	
				}
			}
			return doc_type;
		}
		
		public static byte[] getAttachment(EnterpriseConnection sfdc_conn, String attachment_id) {

			try {
					// Escape quotes and backslashes so the id cannot break out of the SOQL literal
					String escaped_id = attachment_id == null ? null : attachment_id.replace("\\", "\\\\").replace("'", "\\'");
					String s = "Select Body From Attachment WHERE id in('" + escaped_id + "')";
					QueryResult queryResults = sfdc_conn.query(s);
					if (queryResults.getSize() <= 0) 
						return null;
					// Only the first record's body is returned.
					for (int i = 0; i < queryResults.getRecords().length; i++) {
						Attachment attachment = (Attachment) queryResults.getRecords()[i];
						return attachment.getBody();
					}
					return null;
				}
				catch (Exception e){
					e.printStackTrace();
					// Any failure ends the whole JVM with exit status 1.
					System.exit(1);
				}
			return null;
		}

}
