package routines;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;

public class TexttoPDF {
	public static void createPdf(String filename,String text) throws DocumentException, IOException {
		// 11 point font with 14 points of leading between lines.
		float fntSize = 11;
        float lineSpacing = 14;

        // creation of a document-object
        Document document = new Document(PageSize.A4, 40.0f, 40.0f, 30.0f, 20.0f);

        // we create a writer that listens to the document
        PdfWriter.getInstance(document, new FileOutputStream(filename));

        // we open the document
        document.open();
        // All text goes into a single Times-Roman paragraph.
        Phrase p = new Phrase(lineSpacing, text, FontFactory.getFont("Times-Roman", fntSize));
        document.add(new Paragraph(p));

        // we close the document
        document.close();
    }
}
