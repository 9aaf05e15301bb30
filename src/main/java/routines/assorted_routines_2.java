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
import org.apache.tika.exception.TikaException;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;
import org.apache.tika.mime.MimeType;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.pdf.PDFParser;
import org.apache.tika.sax.BodyContentHandler;
import org.xml.sax.SAXException;

public class assorted_routines_2 {
	
    /**
     * Reads yyyyMMdd text as local midnight; null or empty input gives null.
     */
    public static Date convert_to_sfdcdate(String date) throws ParseException{
		if(date!= null  && !date.isEmpty()){
    	Date returndate;
		Date newdt = new SimpleDateFormat("yyyyMMdd").parse(date);
        // 'Z' is literal text and sss repeats the seconds, so the round trip keeps newdt's
        // instant.
        String sfdcdate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.sss'Z'").format(newdt);
		returndate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.sss'Z'").parse(sfdcdate);
		return returndate;
		}
		else
		
		return null;
	}
	
	public static String getCamelCase(String value){
		return StringUtils.capitalize(value);	
	}
	
	/**
	 * Also parses the bytes as a PDF and prints the extracted text and metadata to standard
	 * output. Bytes that are not a PDF have no text to print and are still detected.
	 */
	public static String[] probeContentType(byte[] data,String filenameWithExtension) throws IOException, SAXException, TikaException {
        String str_mediatype ="";
        String extension = "";
        String[] mime_info = new String[2];
        InputStream is = new ByteArrayInputStream(data);
        TikaConfig config = TikaConfig.getDefaultConfig();
        Detector detector = config.getDetector();

        TikaInputStream stream = TikaInputStream.get(is);
        BodyContentHandler handler = new BodyContentHandler();
        Metadata metadata = new Metadata();
        PDFParser pdfparser = new PDFParser();
        ParseContext pcontext=new ParseContext();
        // The parser reads its own stream, so detection below still sees every byte. Bytes that
        // are not a PDF fail to parse and have no text to print.
        try {
            pdfparser.parse(new ByteArrayInputStream(data), handler, metadata, pcontext);
            System.out.println("Contents of the PDF :" + handler.toString());
        }
        catch (IOException e) {
        }
        // The name is added after parsing, so the parser never sees it, but the metadata printout
        // below includes it.
        metadata.add(Metadata.RESOURCE_NAME_KEY, filenameWithExtension);

        MediaType mediaType = detector.detect(stream, metadata);
        str_mediatype = mediaType.toString();
        MimeType mimeType = config.getMimeRepository().forName(str_mediatype);
        extension = mimeType.getExtension();
        System.out.println("Metadata of the PDF:");
        for(String name : metadata.names()) {
            System.out.println(name + " : " + metadata.get(name));
       }
        // Returns {MIME type, extension}.
        mime_info[0] = mimeType.toString();
        mime_info[1] = extension;
        return mime_info;
    }


	}
