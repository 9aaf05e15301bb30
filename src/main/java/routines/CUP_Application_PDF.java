/*
 * Draws an application summary from a map of field values into a PDF file at fixed page
 * coordinates. renderMaptoPDF stores the logo path in the static logo field and opens a Letter
 * document with a HeaderFooter page event attached. It loads Calibri fonts from a directory, then
 * writes label and value pairs straight onto the writer's direct content, placing each line at
 * y_line1 minus 10 times vertical_space. After each question block it closes the text object and
 * starts a new page if the next line would fall below a threshold. HeaderFooter reads the shared
 * logo field each time a page ends, so that field must be set before the first page ends, which
 * renderMaptoPDF does first.
 */
package routines;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The only state kept between calls is the static logo path, which each render call overwrites and
 * the page event reads.
 */
public class CUP_Application_PDF {
	/**
	 * Holds the image location passed to Image.getInstance on every page end; it stays empty until
	 * renderMaptoPDF assigns it.
	 */
	public static String logo = "";
	/**
	 * Every map value is cast to String except "schools_attended", which must be an ArrayList of
	 * School_Attended; the "races" and "schools_attended" keys must be present, since split and
	 * isEmpty on null throw NullPointerException. The file at fileName is created or overwritten.
	 */
	public static void renderMaptoPDF(HashMap<String,Object> fields,String fileName,String font_dir,String logo_path) throws DocumentException, IOException,FileNotFoundException{
		// This assignment must happen before any page ends, because onEndPage reads logo and not a
		// parameter.
		logo = logo_path;
		// Letter is 612 by 792 points. Text drawn through cb uses absolute coordinates and ignores
		// these 40-point margins, which is why section titles can sit at x 36.
		Document document = new Document(PageSize.LETTER,40f,40f,40f,40f);
		//we create a writer that listens to the document
		//and directs a PDF-stream to a file
		PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fileName));
		// The event is attached before document.open, so every page, including the first, receives
		// the logo when it ends.
		HeaderFooter event= new HeaderFooter();
		writer.setPageEvent(event);
		// font_dir is joined to each file name as is, so it must end with a path separator; for
		// example "/opt/fonts/" gives "/opt/fonts/calibri.ttf". Only entries 4 (regular) and 5
		// (bold) are used for drawing.
		String FONT[] = new String[]{font_dir+"calibriz.ttf", font_dir+"calibrii.ttf",font_dir+"calibril.ttf",
				font_dir+"calibrili.ttf",font_dir+"calibri.ttf",font_dir+"calibrib.ttf"};
		// Registration makes these files known to FontFactory by name; the drawing below uses
		// BaseFont objects instead.
		FontFactory.register(font_dir+"calibriz.ttf");
		FontFactory.register(font_dir+"calibrii.ttf");
		FontFactory.register(font_dir+"calibril.ttf");
		FontFactory.register(font_dir+"calibrili.ttf");
		FontFactory.register(font_dir+"calibri.ttf");
		FontFactory.register(font_dir+"calibrib.ttf");
		// Each createFont call loads a font without embedding it. A missing or unreadable file
		// throws here, after the output file has already been created.
		BaseFont.createFont("Helvetica", BaseFont.WINANSI, false);
		BaseFont.createFont("Times-Roman", BaseFont.WINANSI, false);
		BaseFont.createFont("Courier", BaseFont.WINANSI, false);
		BaseFont.createFont("Symbol", BaseFont.WINANSI, false);
		BaseFont.createFont(FONT[0], BaseFont.WINANSI, false);
		BaseFont.createFont(FONT[1], BaseFont.WINANSI, false);
		BaseFont.createFont(FONT[2], BaseFont.WINANSI, false);
		BaseFont.createFont(FONT[3], BaseFont.WINANSI, false);
		// With WINANSI encoding, field text is encoded as Windows-1252, so characters outside that
		// set cannot be shown in these fonts.
		BaseFont bf_calibri_regular = BaseFont.createFont(FONT[4], BaseFont.WINANSI, false);
		BaseFont bf_calibri_bold = BaseFont.createFont(FONT[5], BaseFont.WINANSI, false);

		// Layout model: y_line1 is the top baseline, space is 10 points per unit, and
		// vertical_space counts units down from it. Most rows add 2 units (20 points), so the
		// title sits at y 700 and First Name at 700 - 10*2 = 680.
		int y_line1 = 700;
		int space = 10;
		float vertical_space =0f;

		// Opening the document starts page 1; the direct content must not be drawn on before this.
		document.open();
		PdfContentByte cb = writer.getDirectContent();
		// Every showTextAligned call must sit between a beginText and its endText; the page-break
		// checks below are placed outside these pairs.
		cb.beginText();
		
		cb.setFontAndSize(bf_calibri_bold, 10);
		String title = "PERSONAL INFORMATION";
		document.getPageSize();
		cb.showTextAligned(Element.ALIGN_LEFT,title, 36f, y_line1, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		// Labels sit at x 75 and values mostly at x 150; rows with longer labels move the value to
		// x 200, 300, 400 or 500 so the two do not overlap.
		cb.showTextAligned(Element.ALIGN_LEFT, "First Name:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		// A non-String value under a key throws ClassCastException at this cast.
		cb.showTextAligned(Element.ALIGN_LEFT, (String) fields.get("fname"), 150f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Middle Initial:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("mname"), 150f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Last Name:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("lname"), 150f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Phone:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("phone"), 150f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Phone Type:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("preferred_phone"), 150f, y_line1-space*vertical_space, 0);
		
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Best Time of day to Contact:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("best_time"), 200f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Date of Birth(MM/DD/YYYY):", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("dob"), 200f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Citizensip Status: ", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("citizenship"), 150f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Address: ", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("address"), 150f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "City: ", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("city"), 150f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "State: ", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("state"), 150f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Zip: ", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("postal"), 150f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Country: ", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("country"), 150f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		// With no optional rows before it, this row is at vertical_space 28, y 420.
		cb.showTextAligned(Element.ALIGN_LEFT, "Social Security Number: ", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("ssn"), 200f, y_line1-space*vertical_space, 0);
		
		// Section headings use bold size 10 at x 36 and the same 20-point step as field rows.
		cb.setFontAndSize(bf_calibri_bold, 10);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "DEMOGRAPHIC INFORMATION (Optional)", 36f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Gender:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("gender"), 150f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Marital Status:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("marital_status"), 150f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Ethnicity:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("hispanic"), 150f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Religious Affilication:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("religion"), 200f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Race:", 75f, y_line1-space*vertical_space, 0);
		// A semicolon list becomes one line per entry, 10 points apart. For example, "White;Asian"
		// puts White at vertical_space 40 (y 300) and Asian at 41 (y 290). Java drops trailing
		// empty pieces, so "White;" yields one line.
		String races[] = ((String)fields.get("races")).split(";");
		for(int i=0;i<races.length;i++){
			cb.setFontAndSize(bf_calibri_regular, 9);
			cb.showTextAligned(Element.ALIGN_LEFT,races[i] , 150f, y_line1-space*vertical_space, 0);
			// The last entry does not advance, so the next heading's +2 lands it 20 points below
			// the last race line.
			if(i!=races.length-1){
				vertical_space = vertical_space + 1f;
			}
		}
		
		cb.setFontAndSize(bf_calibri_bold, 10);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "DEGREE AND START DATE", 36f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Area of Study:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("area_of_study"), 150f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Degree:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("program_name"), 150f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Concentration:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("minor"), 150f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Start Date:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("start_date"), 150f, y_line1-space*vertical_space, 0);
		
		
		cb.setFontAndSize(bf_calibri_bold, 10);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "FINANCIAL PLAN", 36f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Do you plan to use federal financial aid?:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("financial_aid"), 300f, y_line1-space*vertical_space, 0);
		
		cb.setFontAndSize(bf_calibri_bold, 9);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Are you, or your spouse, active duty or a veteran:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("us_veteran"), 300f, y_line1-space*vertical_space, 0);
		
		// "yes".equalsIgnoreCase returns false for null, so a missing answer hides the sub-rows,
		// while "Yes" or "YES" show them.
		if("yes".equalsIgnoreCase((String)fields.get("us_veteran"))){
			cb.setFontAndSize(bf_calibri_bold, 9);
			vertical_space = vertical_space + 2f;
			cb.showTextAligned(Element.ALIGN_LEFT, "Veteran ID#:", 90f, y_line1-space*vertical_space, 0);
			cb.setFontAndSize(bf_calibri_regular, 9);
			cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("veteran_id"), 200f, y_line1-space*vertical_space, 0);
			
			cb.setFontAndSize(bf_calibri_bold, 9);
			vertical_space = vertical_space + 2f;
			cb.showTextAligned(Element.ALIGN_LEFT, "Do you intend to use the GI Bill or other VA/DOD funding source to pay for your education:", 90f, y_line1-space*vertical_space, 0);
			cb.setFontAndSize(bf_calibri_regular, 9);
			cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("gi_bill"), 500f, y_line1-space*vertical_space, 0);
		}
		
		// The text object is closed before the page check, so newPage is never called inside a
		// beginText/endText pair.
		cb.endText();
		// The step for the next row is added before the check, so the check tests the y that row
		// will actually use. With one race and veteran "yes", vertical_space is 62 (y 80), so a
		// break here takes more races; eight races with veteran "yes" reach 69 (y 10).
		vertical_space = vertical_space + 2f;
		// start a new page when the next block would not fit above the bottom
		if(y_line1-space*vertical_space<20){
			// cb remains usable after newPage because the writer keeps drawing through the same
			// direct content object on the new page.
			document.newPage();
			y_line1 = 740;
			vertical_space = 2f;
		}
		// No step precedes this row, because vertical_space was already advanced before the page
		// check.
		cb.beginText();
		cb.setFontAndSize(bf_calibri_bold, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, "Do you work for the any of the following school districts?:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("work_for_school_districts"), 300f, y_line1-space*vertical_space, 0);
		
		if("yes".equalsIgnoreCase((String)fields.get("work_for_school_districts"))){
			cb.setFontAndSize(bf_calibri_bold, 9);
			vertical_space = vertical_space + 2f;
			cb.showTextAligned(Element.ALIGN_LEFT, "School District Email Address:", 90f, y_line1-space*vertical_space, 0);
			cb.setFontAndSize(bf_calibri_regular, 9);
			cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("school_district_email"), 220f, y_line1-space*vertical_space, 0);
		}
		cb.endText();
		vertical_space = vertical_space + 2f;
		// With threshold 80, the employment row is drawn at y 80 or above, so its up to three
		// sub-rows end at y 20 or above.
		if(y_line1-space*vertical_space<80){
			document.newPage();
			y_line1 = 740;
			vertical_space = 2f;
		}
		cb.beginText();
		cb.setFontAndSize(bf_calibri_bold, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, "Are you currently employed?:", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("currently_employed"), 200f, y_line1-space*vertical_space, 0);
		
		if("yes".equalsIgnoreCase((String)fields.get("currently_employed"))){
			cb.setFontAndSize(bf_calibri_bold, 9);
			vertical_space = vertical_space + 2f;
			cb.showTextAligned(Element.ALIGN_LEFT, "Company Name:", 90f, y_line1-space*vertical_space, 0);
			cb.setFontAndSize(bf_calibri_regular, 9);
			cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("organization"), 200f, y_line1-space*vertical_space, 0);
			
			cb.setFontAndSize(bf_calibri_bold, 9);
			vertical_space = vertical_space + 2f;
			cb.showTextAligned(Element.ALIGN_LEFT, "Position:", 90f, y_line1-space*vertical_space, 0);
			cb.setFontAndSize(bf_calibri_regular, 9);
			cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("position"), 200f, y_line1-space*vertical_space, 0);
			
			cb.setFontAndSize(bf_calibri_bold, 9);
			vertical_space = vertical_space + 2f;
			cb.showTextAligned(Element.ALIGN_LEFT, "Current Shift:", 90f, y_line1-space*vertical_space, 0);
			cb.setFontAndSize(bf_calibri_regular, 9);
			cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("current_shift"), 200f, y_line1-space*vertical_space, 0);
		}
		
		cb.endText();
		vertical_space = vertical_space + 2f;
		// This block has no sub-rows, so it only needs its single line at y 10 or above.
		if(y_line1-space*vertical_space<10){
			document.newPage();
			y_line1 = 740;
			vertical_space = 2f;
		}
		
		cb.beginText();
		cb.setFontAndSize(bf_calibri_bold, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, "Are you currently teaching at a Title 1 eligible School?", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("title_1"), 400f, y_line1-space*vertical_space, 0);
		cb.endText();
		vertical_space = vertical_space + 2f;
		// The school question is drawn at y 60 or above, so its one optional sub-row stays at y 40
		// or above.
		if(y_line1-space*vertical_space<60){
			document.newPage();
			y_line1 = 740;
			vertical_space = 2f;
		}
		
		cb.beginText();
		cb.setFontAndSize(bf_calibri_bold, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, "Are you currently teaching at Lutheran School?", 75f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("lutheran"), 400f, y_line1-space*vertical_space, 0);
		
		if("yes".equalsIgnoreCase((String)fields.get("lutheran"))){
			cb.setFontAndSize(bf_calibri_bold, 9);
			vertical_space = vertical_space + 2f;
			cb.showTextAligned(Element.ALIGN_LEFT, "School Name:", 90f, y_line1-space*vertical_space, 0);
			cb.setFontAndSize(bf_calibri_regular, 9);
			cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("lutheran_school"), 200f, y_line1-space*vertical_space, 0);
		}
		
		cb.endText();
		vertical_space = vertical_space + 2f;
		// The heading below adds another 2 units, so after this check it lands at y 100 or above.
		if(y_line1-space*vertical_space<120){
			document.newPage();
			y_line1 = 740;
			vertical_space = 2f;
		}
		
		cb.beginText();
		cb.setFontAndSize(bf_calibri_bold, 10);
		vertical_space = vertical_space + 2f;
		cb.showTextAligned(Element.ALIGN_LEFT, "Previous College Attended ", 36f, y_line1-space*vertical_space, 0);
		
		// The cast is unchecked; a list holding other types fails only when next() assigns an
		// element.
		ArrayList<School_Attended> schools_attended = (ArrayList<School_Attended>)fields.get("schools_attended");
		// The heading's text block is closed before the loop so that each school can trigger its
		// own page break outside a text block.
		cb.endText();
		// For an empty list only the heading is drawn, and the layout continues with the GPA
		// block.
		if(!schools_attended.isEmpty()){
			Iterator<School_Attended> sa_itr = schools_attended.iterator();
			int i =1;
			while(sa_itr.hasNext()){
				// Before each school, the current position must be at y 120 or above. The first
				// row then falls at y 100 or above, and the last of up to six rows at y 0 or
				// above.
				if(y_line1-space*vertical_space<120){
					document.newPage();
					y_line1 = 740;
					// The reset is 0, not 2, because the +2 at the start of each entry brings the
					// first row to y 720, matching the other page breaks.
					vertical_space = 0f;
				}
				School_Attended sa = sa_itr.next();
				cb.beginText();
				vertical_space = vertical_space + 2f;
				cb.setFontAndSize(bf_calibri_bold, 9);
				cb.showTextAligned(Element.ALIGN_LEFT, "International College:", 65f, y_line1-space*vertical_space, 0);
				cb.setFontAndSize(bf_calibri_regular, 9);
				cb.showTextAligned(Element.ALIGN_LEFT, sa.getisInternationalCollege(), 150f, y_line1-space*vertical_space, 0);
				
				// State and City rows appear only when the international answer equals "yes" in
				// any case; a null answer skips them.
				if("yes".equalsIgnoreCase(sa.getisInternationalCollege())){
					vertical_space = vertical_space + 2f;
					cb.setFontAndSize(bf_calibri_bold, 9);
					cb.showTextAligned(Element.ALIGN_LEFT, "College State:", 65f, y_line1-space*vertical_space, 0);
					cb.setFontAndSize(bf_calibri_regular, 9);
					cb.showTextAligned(Element.ALIGN_LEFT, sa.getCollegeState(), 150f, y_line1-space*vertical_space, 0);
					
					vertical_space = vertical_space + 2f;
					cb.setFontAndSize(bf_calibri_bold, 9);
					cb.showTextAligned(Element.ALIGN_LEFT, "College City:", 65f, y_line1-space*vertical_space, 0);
					cb.setFontAndSize(bf_calibri_regular, 9);
					cb.showTextAligned(Element.ALIGN_LEFT, sa.getCollegeCity(), 150f, y_line1-space*vertical_space, 0);
				}
				
				vertical_space = vertical_space + 2f;
				cb.setFontAndSize(bf_calibri_bold, 9);
				cb.showTextAligned(Element.ALIGN_LEFT, "College Name:", 65f, y_line1-space*vertical_space, 0);
				cb.setFontAndSize(bf_calibri_regular, 9);
				cb.showTextAligned(Element.ALIGN_LEFT, sa.getSchoolName(), 150f, y_line1-space*vertical_space, 0);
				
				vertical_space = vertical_space + 2f;
				cb.setFontAndSize(bf_calibri_bold, 9);
				cb.showTextAligned(Element.ALIGN_LEFT, "Degree Earned:", 65f, y_line1-space*vertical_space, 0);
				cb.setFontAndSize(bf_calibri_regular, 9);
				cb.showTextAligned(Element.ALIGN_LEFT, sa.getDegree(), 150f, y_line1-space*vertical_space, 0);
				
				vertical_space = vertical_space + 2f;
				cb.setFontAndSize(bf_calibri_bold, 9);
				cb.showTextAligned(Element.ALIGN_LEFT, "Attended from: ", 65f, y_line1-space*vertical_space, 0);
				cb.setFontAndSize(bf_calibri_regular, 9);
				cb.showTextAligned(Element.ALIGN_LEFT, sa.getFromDate(), 150f, y_line1-space*vertical_space, 0);
				
				// "to" and the end date share the "Attended from" baseline, with no vertical step,
				// at x 250 and x 350.
				cb.setFontAndSize(bf_calibri_bold, 9);
				cb.showTextAligned(Element.ALIGN_LEFT, "to: ", 250f, y_line1-space*vertical_space, 0);
				cb.setFontAndSize(bf_calibri_regular, 9);
				cb.showTextAligned(Element.ALIGN_LEFT, sa.getToDate(), 350f, y_line1-space*vertical_space, 0);
				
				// Each entry closes the text block it opened, so the page check at the top of the
				// next pass runs outside text mode.
				cb.endText();
				i++;
			}
		}
		
		
		
		
		
		vertical_space = vertical_space + 2f;
		// The GPA block spans 5 units (50 points) below its first line, so starting at y 80 or
		// above keeps its last line at y 30 or above.
		if(y_line1-space*vertical_space<80){
			document.newPage();
			y_line1 = 740;
			// There is no step before the first line, so vertical_space 2 starts this block at
			// y 720, below the logo.
			vertical_space = 2f;
		}
		cb.beginText();
		cb.setFontAndSize(bf_calibri_bold, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, "Harborview College uses your Grade Point Average (GPA) and Highest Attained ", 65f, y_line1-space*vertical_space, 0);
		// showTextAligned does not wrap, so the sentence is split into two calls 1 unit (10
		// points) apart.
		vertical_space = vertical_space + 1f;
		cb.setFontAndSize(bf_calibri_bold, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, "Degree to help determine your admissability to the University.", 65f, y_line1-space*vertical_space, 0);
		
		vertical_space = vertical_space + 2f;
		cb.setFontAndSize(bf_calibri_bold, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, "Highest Degree Attained: ", 65f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("highest_degree_attained"), 200f, y_line1-space*vertical_space, 0);
		
		vertical_space = vertical_space + 2f;
		cb.setFontAndSize(bf_calibri_bold, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, "As accurately as possible, please indicate your GPA for your graduate coursework: ", 65f, y_line1-space*vertical_space, 0);
		cb.setFontAndSize(bf_calibri_regular, 9);
		cb.showTextAligned(Element.ALIGN_LEFT, (String)fields.get("gpa"), 400f, y_line1-space*vertical_space, 0);
		
		// The text object must be closed before close. Closing ends the last page, which fires
		// onEndPage for it, and finishes writing the file.
		cb.endText();
		document.close();
		
		
	}
	/**
	 * Page event whose only override draws the logo as each page ends, through both newPage and
	 * the final close.
	 */
	static class HeaderFooter extends PdfPageEventHelper{
		public void onEndPage(PdfWriter writer, Document document) {
	        Image img;
			try {
				// The image is reloaded from the static path on every page end; a path that cannot
				// be read throws and is wrapped below.
				img = Image.getInstance(logo);
				// Scaling keeps the aspect ratio within 240 by 40 points. For example, a 600 by
				// 200 image uses min(0.4, 0.2) = 0.2 and becomes 120 by 40.
				img.scaleToFit(240, 40);
		        // This sets the lower-left corner, so an image at most 40 high ends by y 778,
		        // below the 792 page top. Text on new pages starts at y 720, under the image.
		        img.setAbsolutePosition(52f,738f);
		        document.add(img);
			} catch (DocumentException e) {
				throw new ExceptionConverter(e);
			} catch (MalformedURLException e) {
				throw new ExceptionConverter(e);
			} catch (IOException e) {
				throw new ExceptionConverter(e);
			}

	    }
		
	}
	
}
