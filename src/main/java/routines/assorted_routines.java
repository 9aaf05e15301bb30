/*
 * Converts yyyyMMdd strings to Date, capitalizes a string, and detects the MIME type and extension
 * of a byte array with Apache Tika. The three static methods share no state.
 */
package routines;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.tika.config.TikaConfig;
import org.apache.tika.detect.Detector;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;
import org.apache.tika.mime.MimeType;
import org.apache.tika.mime.MimeTypeException;

public class assorted_routines {
   
    public static Date convert_to_sfdcdate(String date) throws ParseException{
		// Null or empty input returns null, and other text that does not parse as yyyyMMdd throws
		// ParseException.
		if(date!= null  && !date.isEmpty()){
    	Date returndate;
		Date newdt = new SimpleDateFormat("yyyyMMdd").parse(date);
        String sfdcdate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.sss'Z'").format(newdt);
		// Z is a quoted literal in both patterns, so formatting and reparsing give back midnight
		// of that day in the default time zone.
		returndate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.sss'Z'").parse(sfdcdate);
		return returndate;
		}
		else
		
		return null;
	}
	
	public static String getCamelCase(String value){
		// Only the first character changes, so "hello world" becomes "Hello world".
		return StringUtils.capitalize(value);
	}
	
	public static String[] probeContentType(byte[] data,String filenameWithExtension) throws IOException, MimeTypeException {
        String str_mediatype ="";
        String extension = "";
        String[] mime_info = new String[2];
        
        InputStream is = new ByteArrayInputStream(data);
        TikaConfig config = TikaConfig.getDefaultConfig();
        Detector detector = config.getDetector();

        TikaInputStream stream = TikaInputStream.get(is);
        Metadata metadata = new Metadata();
        // Tika weighs the file name as a hint together with the leading bytes of the content.
        metadata.add(Metadata.RESOURCE_NAME_KEY, filenameWithExtension);

        MediaType mediaType = detector.detect(stream, metadata);
        str_mediatype = mediaType.toString();
        MimeType mimeType = config.getMimeRepository().forName(str_mediatype);
        extension = mimeType.getExtension();
        mime_info[0] = mimeType.toString();
        // Element 0 holds the type name, such as application/pdf, and element 1 holds its
        // preferred extension, such as .pdf, which may be empty.
        mime_info[1] = extension;
        return mime_info;
    }


	}
