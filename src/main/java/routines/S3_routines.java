/*
 * Maps a file name to a document type through a comma-separated lookup file, and fetches an
 * attachment body over a Salesforce EnterpriseConnection. getdoctype loads each key,value line and
 * tests every key against the name in file order, while getAttachment runs one SOQL query with its
 * id escaped by escapeSoql.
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

public class S3_routines {
    public static String getdoctype(String filename,String lookupfile) throws ParseException, IOException{
    	BufferedReader br=new BufferedReader(new FileReader(lookupfile));
    	    String line = null;
    	    // LinkedHashMap keeps file order, so a key repeated later replaces the value but keeps
    	    // its first position.
    	    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    	    while( ( line = br.readLine() ) !=null )
    	    {
    	        String[] parts = line.split(",");
    	        // Only the first two comma fields are used, and a line with no comma throws
    	        // ArrayIndexOutOfBoundsException.
    	        map.put(parts[0], parts[1]);
    	    }
    	    br.close();
 
    String doc_type = "Other Miscellaneous Documents";
    for (Map.Entry<String, String> entry : map.entrySet()) {
        // Whitespace in the key becomes a run of non-alphanumerics, and at least one
        // non-alphanumeric must follow the key, so key "Lab Report" matches "lab_report.pdf"
        // regardless of case.
        Pattern p = Pattern.compile(
           "([a-zA-Z_0-9\\s-_,\']*)?([^a-zA-Z0-9])?"+
           entry.getKey().replaceAll("\\s+", "[^a-zA-Z0-9]+")+
           "[0-9\\s]?[^a-zA-Z0-9]+.*" + "$",Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher m = p.matcher(filename);
        if (m.matches()) {
            // The loop does not stop at a match, so the last matching key in file order decides
            // the result.
            doc_type = entry.getValue();
        }
        else {
            // This is a case-sensitive literal search for keys over five characters, so it catches
            // a name such as "Lab Report" with nothing after the key.
            if(entry.getKey().length()>5 && filename.contains(entry.getKey())) {
            	doc_type = entry.getValue();
            }
        }
    }
	return doc_type;
       }
    
    public static byte[] getAttachment(EnterpriseConnection sfdc_conn,String attachment_id){
		
	    Attachment ab = null;
		try {
			QueryResult queryResults = sfdc_conn.query("Select Body From Attachment WHERE id in('"+escapeSoql(attachment_id)+"')"); 
		if (queryResults.getSize() > 0) {
			 for (int i=0;i<queryResults.getRecords().length;i++) {
		     ab = (Attachment)queryResults.getRecords()[i];
			    // The method returns on the first record, so only one body is read, and an empty
			    // result reaches the null below.
			    return ab.getBody();
			}
		} 
		
		}
		catch(Exception e)
		{
			// Any failure ends the whole process with exit status 1.
			e.printStackTrace();
			System.exit(1);
			
		}
		
		
		return null;
	}

    // Escapes backslashes and single quotes for use inside a SOQL string literal
    private static String escapeSoql(String value){
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
    
}
