/*
 * Renders one graduate admission application, given as a map of field names to values, into a
 * Letter-size PDF at the given path. renderMaptoPDF writes most fields as absolutely positioned
 * text on the direct content layer. For each attended school it draws a pair of small tables, then
 * adds a two-column table of yes/no questions, starting a new page whenever the running y position
 * nears the bottom. Every baseline is computed as y_line1 minus space times vertical_space, so
 * position is counted in 10-point lines. The logo path is kept in a static field that the nested
 * page-event class reads each time a page ends, stamping the image near the top of every page.
 */
package routines;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class NYU_Application_PDF {

	/**
	 * Shared by every call: renderMaptoPDF overwrites it and HeaderFooter reads it at each page
	 * end, so the path from the most recent call is the one drawn.
	 */
	public static String logo = "";
	
	/**
	 * Preconditions: "races", "us_veteran" and "financial_aid" must map to non-null Strings and
	 * "schools_attended" to a non-null ArrayList of School_Attended, or a cast, split or
	 * equalsIgnoreCase throws. font_dir is joined to file names without a separator, so it needs a
	 * trailing one; for example "fonts/" gives "fonts/calibri.ttf".
	 */
	public static void renderMaptoPDF(HashMap<String, Object> fields,String fileName, String font_dir, String logo_path) throws DocumentException, IOException, FileNotFoundException  {
		
		logo = logo_path;
		
		// Letter is 612 by 792 points; the 40-point margins matter little here because all content
		// is placed at absolute coordinates.
		Document document = new Document(PageSize.LETTER, 40,40,40,40);
	    // Opening the stream creates or overwrites fileName, and it throws FileNotFoundException
	    // if the path cannot be opened.
	    PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fileName));
	    HeaderFooter event = new HeaderFooter();
	    // The event is registered before document.open so that every page, including the first,
	    // gets the logo when it ends.
	    writer.setPageEvent(event);
	
	    // Indices 4 and 5 are the regular and bold files kept as BaseFonts below; the other four
	    // are only registered and loaded.
	    String FONT[] = {font_dir + "calibriz.ttf",
	    		font_dir + "calibrii.ttf",
	    		font_dir + "calibril.ttf",
	    		font_dir + "calibrili.ttf", 
	    		font_dir + "calibri.ttf", 
	    		font_dir + "calibrib.ttf" }; 
	    						    
	    // register with fontfactory
	    FontFactory.register(font_dir + "calibriz.ttf");
	    // Registration is what lets the table cells fetch fonts by name through
	    // FontFactory.getFont; the direct-content text uses the BaseFonts instead.
	    FontFactory.register(font_dir + "calibrii.ttf");
	    FontFactory.register(font_dir + "calibril.ttf");
	    FontFactory.register(font_dir + "calibrili.ttf");
	    FontFactory.register(font_dir + "calibri.ttf");
	    FontFactory.register(font_dir + "calibrib.ttf");
	    
	    BaseFont.createFont("Helvetica", "Cp1252", false);
	    BaseFont.createFont("Times-Roman", "Cp1252", false);
	    BaseFont.createFont("Courier", "Cp1252", false);
	    BaseFont.createFont("Symbol", "Cp1252", false);
	    BaseFont.createFont(FONT[0], "Cp1252", false);
	    BaseFont.createFont(FONT[1], "Cp1252", false);
	    BaseFont.createFont(FONT[2], "Cp1252", false);
	    BaseFont.createFont(FONT[3], "Cp1252", false);
	    // The third argument false means the font is not embedded; Cp1252 limits text to that
	    // single-byte character set.
	    BaseFont bf_calibri_regular = BaseFont.createFont(FONT[4], "Cp1252", false); //this is the baseline font
	    BaseFont bf_calibri_bold = BaseFont.createFont(FONT[5], "Cp1252", false);
	
	    // y_line1 is the title baseline in points from the page bottom, and space is the height of
	    // one line.
	    int y_line1 = 700;
	    int space = 10;
	    // A float, because the school blocks advance it in steps of 1.5 and 0.25 lines.
	    float vertical_space = 0f;
	    
	    
	    /** set up the page */
	    document.open();
	    
	    // Text drawn here must sit between beginText and endText; tables are drawn on the same
	    // layer only while no text object is open.
	    PdfContentByte cb = writer.getDirectContent();
	    cb.beginText();
	    cb.setFontAndSize(bf_calibri_bold, 11);
	    
	    String title = "APPLICATION FOR GRADUATE ADMISSION";
	    Rectangle rect = document.getPageSize();
	    // Centered at half the page width, that is x = 306 on Letter.
	    cb.showTextAligned(PdfContentByte.ALIGN_CENTER, title, rect.getWidth() / 2, y_line1, 0); 
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 3;
	    // Worked example: with vertical_space at 3 the baseline is 700 - 10 * 3 = 670.
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "1.\tApplying for Graduate Program: ", 36, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("program"), 190, y_line1 - space * vertical_space, 0);
	    vertical_space += 1;
	    // The minor goes one line lower, at y = 660, under the program value in the same column.
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("minor"), 190, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "2.\tSemester and year you wish to enter: ", 36, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("term"), 210, y_line1 - space * vertical_space, 0);

	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    // Same baseline as the term, in a right-hand column starting at x = 280.
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Notification Plan: ", 280, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("notification_plan"), 350, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "3.\tYou are interested in: ", 36, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("full_part_time"), 150, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "4.\tName ", 36, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;
	    // Name parts sit on sub-rows indented to x = 75, with labels and values alternating bold
	    // and regular across each row.
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Last/Family Name:", 75, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("lname"), 150, y_line1 - space * vertical_space, 0);	    
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "First/Given Name:", 210, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,  (String) fields.get("fname"), 285, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Middle Initial:", 370, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,  (String) fields.get("mname"), 427, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Prefix:", 75, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);	    
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,  (String) fields.get("prefix"), 105, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Preferred First Name:", 210, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,  (String) fields.get("preferred_fname"), 295, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Suffix:", 370, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,  (String) fields.get("suffix"), 397, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;	    
	    // Items 5, 6 and 7 share one baseline, at x = 36, 210 and 370.
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "5.\tDate of Birth: ", 36, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,  (String) fields.get("dob"), 105, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "6.\tSex: ", 210, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,  (String) fields.get("sex"), 240, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "7.\tU.S. Social Security Number: ", 370, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT,  (String) fields.get("ssn"), 490, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;	    
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "8.\tAddress ", 36, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;	    
	    // Address labels are indented to 65 and 80 to show nesting under item 8.
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Permanent Address:", 65, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    
	    vertical_space += 2;	 
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Address Line 1: ", 80, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("address_1"), 140, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;	 
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Address Line 2: ", 80, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("address_2"), 140, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;	
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "City: ", 80, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    // City, state and postal share a baseline, with values at x = 100, 240 and 400.
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("city"), 100, y_line1 - space * vertical_space, 0);
	    
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "State: ", 210, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("state"), 240, y_line1 - space * vertical_space, 0);
	 
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Postal: ", 370, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("postal"), 400, y_line1 - space * vertical_space, 0);
	 
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;	    
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Email Address:", 65, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("email"), 140, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;	  
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Permanent Phone:", 65, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("phone"), 140, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "9.\tCitizenship: ", 36, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("citizen"), 95, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Country of Birth: ", 150, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("country_of_birth"), 220, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;
	    // Both visa-related rows are always printed; an unset value simply leaves the value column
	    // blank or as the map holds it.
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "If not a U.S. Citizen, Country of Citizenship: ", 50, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("country_of_citizenship"), 220, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "If not a U.S. Citizen or U.S. Resident, Type of Visa: ", 50, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("visa_type"), 240, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "10.\tRace/Ethnicity: ", 36, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Are you Hispanic or Latino? ", 65, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, (String) fields.get("hispanic"), 180, y_line1 - space * vertical_space, 0);
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "What is your race? ", 65, y_line1 - space * vertical_space, 0);
	    // Races arrive as one string separated by semicolons; "A;B;C" yields three lines at x =
	    // 180. An empty string still yields one empty element, so one blank line.
	    String[] races = ((String) fields.get("races")).split(";");
	    System.out.println(races.length);
	    for(int i = 0; i < races.length; i++) {
		    cb.setFontAndSize(bf_calibri_regular, 9);
		    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, races[i], 180, y_line1 - space * vertical_space, 0);
		    // The last race does not advance, so the following 2-line gap is measured from the
		    // last race line. Worked example: with two races, vertical_space reaches 43 here and
		    // the item 11 header lands at 45, y = 250.
		    if(i != races.length - 1) {
		    	vertical_space += 1;
		    }
	    }
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;	    
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "11.\tPrevious Educational Experience ", 36, y_line1 - space * vertical_space, 0);
		
	    
	    // The text object is closed before the loop because the loop may start a new page and
	    // draws tables.
	    cb.endText();
	    // Unchecked cast; a null entry makes the isEmpty call throw.
	    ArrayList<School_Attended> schools_attended = (ArrayList<School_Attended>) fields.get("schools_attended");
	    
	    if(!schools_attended.isEmpty()) {
		    Iterator<School_Attended> sa_itr = schools_attended.iterator();
		    int i = 1;
		    School_Attended sa;
		    while(sa_itr.hasNext()) {
		    	
		    	// Checked before each school rather than after, so a block may start as low as y =
		    	// 120. Each block advances 11.5 lines, or 115 points. Worked example: starting at
		    	// y = 250, school one ends at 135, school two starts there and ends at y = 20, and
		    	// school three triggers a new page.
		    	if((y_line1 - (space * vertical_space)) < 120) {
		    		document.newPage();
				    // On a fresh page the first label lands at 740 - 10 * 2 = 720.
				    y_line1 = 740;
				    vertical_space = 0;
		    	}
		    	sa = sa_itr.next();
			    // Reopened for each school, since the previous iteration or the header section
			    // left the text object closed.
			    cb.beginText();
		    
			    cb.setFontAndSize(bf_calibri_bold, 9);
			    vertical_space += 2;
			    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Name of College and Location:", 65, y_line1 - space * vertical_space, 0);
			    
			    cb.setFontAndSize(bf_calibri_regular, 9);
			    vertical_space += 1.5;
			    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, sa.getSchoolName(), 65, y_line1 - space * vertical_space, 0);
			    
			    cb.setFontAndSize(bf_calibri_regular, 9);
			    vertical_space += 1;
			    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, sa.getCollegeCity(), 65, y_line1 - space * vertical_space, 0);
			    
			    cb.setFontAndSize(bf_calibri_regular, 9);
			    // City, state and country share the baseline of the line below the school name, at
			    // x = 65, 125 and 150.
			    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, sa.getCollegeState(), 125, y_line1 - space * vertical_space, 0);
			    
			    cb.setFontAndSize(bf_calibri_regular, 9);
			    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, sa.getCollegeCountry(), 150, y_line1 - space * vertical_space, 0);
			    
			    
			    // Career table: a header row on light gray and a value row on white, three
			    // columns, 300 points wide.
			    PdfPTable school_table = new PdfPTable(3);
		        school_table.setTotalWidth(300);
		        
		        PdfPCell cell = new PdfPCell();
		        cell.setPadding(1);
		        // The negative top padding pulls 9-point text up within each cell, keeping rows
		        // short.
		        cell.setPaddingTop(-2);
		        cell.setPaddingBottom(3);
		        cell.setPaddingLeft(3);

		        /* CAREER TABLE */
		        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
			    cb.setFontAndSize(bf_calibri_bold, 9);
			    vertical_space += 1.5;
			    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Career Data", 65, y_line1 - space * vertical_space, 0);
			    // Table cells take fonts by registered name from FontFactory, not the BaseFonts
			    // used for direct text.
			    cell.setPhrase(new Phrase("Career", FontFactory.getFont("calibri-bold", 9)));
			    school_table.addCell(cell);
			    cell.setPhrase(new Phrase("From Date", FontFactory.getFont("calibri-bold", 9)));
			    school_table.addCell(cell);
			    cell.setPhrase(new Phrase("To Date", FontFactory.getFont("calibri-bold", 9)));
			    school_table.addCell(cell);
		        cell.setBackgroundColor(BaseColor.WHITE);
		        cell.setPhrase(new Phrase(sa.getCareer(), FontFactory.getFont("calibri", 9)));
		        school_table.addCell(cell);
			    cell.setPhrase(new Phrase(sa.getFromDate(), FontFactory.getFont("calibri", 9)));
			    school_table.addCell(cell);
			    cell.setPhrase(new Phrase(sa.getToDate(), FontFactory.getFont("calibri", 9)));
			    school_table.addCell(cell);	
		        
			    // Relative widths 30:10:10 over 300 points give columns of 180, 60 and 60.
			    float [] columnWidths = new float[] {30f, 10f, 10f};
				school_table.setWidths(columnWidths);
					
			    // Six cells already fill two rows of three, so this adds no cells here.
			    school_table.completeRow();
		        vertical_space += .25;
			    cb.endText();
			    // Arguments: rows 0 to the end (-1), all columns, left edge x = 65, top edge at
			    // the current y. The table's height is not added to vertical_space; the fixed
			    // 3-line step before "Degrees" is what moves past it.
			    school_table.writeSelectedRows(0, -1, 0, -1, 65, y_line1 - space * vertical_space, cb);
			    cb.beginText();
		        	
			    /* DEGREE TABLE */
		        school_table = new PdfPTable(3);
		        // Degree table is 400 wide, wider than the career table to fit the field-of-study
		        // column.
		        school_table.setTotalWidth(400);
		        
		        cell = new PdfPCell();
		        cell.setPadding(1);
		        cell.setPaddingTop(-2);
		        cell.setPaddingBottom(3);
		        cell.setPaddingLeft(3);
		        
		        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
			    cb.setFontAndSize(bf_calibri_bold, 9);
			    vertical_space += 3;
			    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Degrees", 65, y_line1 - space * vertical_space, 0);
			    cell.setPhrase(new Phrase("Degree", FontFactory.getFont("calibri-bold", 9)));
		        school_table.addCell(cell);
		        cell.setPhrase(new Phrase("Degree Date", FontFactory.getFont("calibri-bold", 9)));
		        school_table.addCell(cell);
		        cell.setPhrase(new Phrase("Major or Field of Study", FontFactory.getFont("calibri-bold", 9)));
		        school_table.addCell(cell);
		        
		        cell.setBackgroundColor(BaseColor.WHITE);
		        cell.setPhrase(new Phrase(sa.getDegree(), FontFactory.getFont("calibri", 9)));
		        school_table.addCell(cell);
		        cell.setPhrase(new Phrase(sa.getToDate(), FontFactory.getFont("calibri", 9)));
		        school_table.addCell(cell);
		        cell.setPhrase(new Phrase(sa.getFieldOfStudy(), FontFactory.getFont("calibri", 9)));
		        school_table.addCell(cell);
		        
		        // Scaling every width by 0.20 keeps the 111:38:100 ratio, so over 400 points the
		        // columns are about 178, 61 and 161.
		        columnWidths = new float[] {111f * .20f, 38f * .20f, 100f * .20f};
				school_table.setWidths(columnWidths);
			    school_table.completeRow();
			    vertical_space += .25;
		        cb.endText();
		        school_table.writeSelectedRows(0, -1, 0, -1, 65, y_line1 - space * vertical_space, cb);
		        // A 2-line gap between school blocks; the next iteration's page check sees this
		        // lowered position.
		        vertical_space += 2;
		        i++;
			}
		}
	   
	    /* APPLICATION QUESTIONS */    
	    if((y_line1 - (space * vertical_space)) < 288) {
    		document.newPage();
		    y_line1 = 740;
		    vertical_space = 0;
    	}
	    
	    cb.beginText();
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    vertical_space += 2;
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "12.\tApplication Questions", 36, y_line1 - space * vertical_space, 0);
	    
	    // Question text on the left and answer on the right; widths 50:50 over 500 points give 250
	    // each.
	    PdfPTable app_questions = new PdfPTable(2);
	    app_questions.setTotalWidth(500);
	        
	    PdfPCell cell = new PdfPCell();
	    cell.setPadding(1);
	    cell.setPaddingTop(-2);
	    cell.setPaddingBottom(3);
	    cell.setPaddingLeft(5);
	    		        
	    // Questions are italic at size 8 and answers regular at size 8.
	    cell.setPhrase(new Phrase("Are you a current employee of New York University?", FontFactory.getFont("calibri-italic", 8)));
	    app_questions.addCell(cell);
	    cell.setPhrase(new Phrase((String) fields.get("current_nyu_emp"), FontFactory.getFont("calibri", 8)));
	    app_questions.addCell(cell);
	    
	    cell.setPhrase(new Phrase("Will your current employer support your tuition (partially or in full) for this program of study?", FontFactory.getFont("calibri-italic", 8)));
	    app_questions.addCell(cell);
	    cell.setPhrase(new Phrase((String) fields.get("current_emp_support"), FontFactory.getFont("calibri", 8)));
	    app_questions.addCell(cell);
	    
	    cell.setPhrase(new Phrase("Are you an active duty, reserve member, or veteran of the U.S. armed forces?", FontFactory.getFont("calibri-italic", 8)));
	    app_questions.addCell(cell);
	    String is_us_veteran = (String) fields.get("us_veteran");
	    // Matching ignores case, so "Yes" and "TRUE" both count. Any value outside yes, true, no
	    // and false, such as "N/A", leaves active_duty empty and the answer cell blank.
	    Boolean us_veteran = is_us_veteran.equalsIgnoreCase("yes") || is_us_veteran.equalsIgnoreCase("true");
	    Boolean non_us_veteran = is_us_veteran.equalsIgnoreCase("no") || is_us_veteran.equalsIgnoreCase("false");
	    String active_duty = "";
	    if(us_veteran) {
	    	active_duty = "I am an active duty, reserve member or veteran";
	    }
	    else if(non_us_veteran) {
	    	active_duty = "I am NOT an active duty, reserve member or veteran";
	    }
	    cell.setPhrase(new Phrase(active_duty, FontFactory.getFont("calibri", 8)));
	    app_questions.addCell(cell);
	    
	    cell.setPhrase(new Phrase("If you are applying to a MA or MS program as a full time student for the fall semester, and are or will be a Returned Peace Corps Volunteer are you interested in being considered for the NYU Peace Corps Coverdell Fellowship (http://www.peacecorps.gov/volunteer/graduate/univandprog/136/)?\n\n" + 
	    		"Only RPCVs who have successfully completed their term of service are eligible for consideration. You will be required to upload a copy of your Description of Service as evidence to the Returned Peace Corps Volunteer Description of Serice Uplaod page.\n\n" + 
	    		"Please note, to be considered for the fellowship your application for admission  must be submitted by the program deadline date or January 15th, whichever comes first.\n\n" +
	    		"This Fellowship is not applicable for Master of Music, Music of Fine Arts, Advanced Certificate or Doctoral Candidates.\n\n\n\n" + 
	    		"For more information visit the NYU Peace Corps Coverdell Fellowship page (http://www.nyu.edu/about/university-initiatives/leadership-studies-development/engage/nyu-peace-corps-coverdell-fellowship.html)\n\n", FontFactory.getFont("calibri-italic", 8)));
	    // One Phrase carries the whole question with blank-line breaks, so this row grows tall
	    // enough to hold it.
	    app_questions.addCell(cell);
	    String financial_aid = (String) fields.get("financial_aid");
	    // Same yes/true versus no/false mapping as the veteran answer, phrased as a fellowship
	    // choice.
	    Boolean need_financial_aid = financial_aid.equalsIgnoreCase("yes") || financial_aid.equalsIgnoreCase("true");
	    Boolean no_financial_aid = financial_aid.equalsIgnoreCase("no") || financial_aid.equalsIgnoreCase("false");
	    String selected_financial_aid = "";
	    if(need_financial_aid) {
	    	selected_financial_aid = "Consider me for the RPCV Coverdell Fellowship";
	    }
	    else if(no_financial_aid) {
	    	selected_financial_aid = "Do NOT consider me for the RPCV Coverdell Fellowship";
	    }
	    cell.setPhrase(new Phrase(selected_financial_aid, FontFactory.getFont("calibri", 8)));
	    app_questions.addCell(cell);
	    
	    float [] columnWidths = new float[] {50f, 50f};
		app_questions.setWidths(columnWidths);
		
	    app_questions.completeRow();
	    // Only three quarters of a line separate the header baseline from the table top.
	    vertical_space += .75;
	    // The table's borders and backgrounds cannot sit inside an open text object.
	    cb.endText();
	    app_questions.writeSelectedRows(0, -1, 0, -1, 65, y_line1 - space * vertical_space, cb);
		
	    /* STANDARDIZED TESTING */
	    // The table's own height, then the usual 2-line gap.
	    vertical_space += app_questions.getTotalHeight() / space + 2;
	    // Worked example: a 150-point table adds 15 + 2 = 17 lines. On a break, vertical_space
	    // restarts at 2 rather than 0 because the 2-line gap was already counted above, so the
	    // header still lands at 720.
	    if((y_line1 - (space * vertical_space)) < 20) {
    		document.newPage();
		    y_line1 = 740;
		    vertical_space = 2;
    	}
	    cb.beginText();
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "13.\tSelf-Reported Standardized Testing", 36, y_line1 - space * vertical_space, 0);
	    cb.endText();
	    
	    vertical_space += 2;
	    // The recommender block spans 5 lines, or 50 points, below its header, so the 60-point
	    // threshold keeps its last row at or above y = 10.
	    if((y_line1 - (space * vertical_space)) < 60) {
    		document.newPage();
		    y_line1 = 740;
		    vertical_space = 2;
    	}
	    cb.beginText();
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    // This block prints fixed labels only; none of the map's fields are read here.
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "15.\tRecommender's for the Applicant (if any) (sequence numbers may not be in order due to cancelled entries that are not shown):", 36, y_line1 - space * vertical_space, 0);
	   
	    vertical_space += 2;
	    
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Recommender # 1", 70, y_line1 - space * vertical_space, 0);
	    vertical_space += 1;
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Do you wish to waive your right to examine the letter of recommendation submitted by this recommender?", 70, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_regular, 9);
	    // Fixed answer text placed at x = 480, right of the question.
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Not Specified", 480, y_line1 - space * vertical_space, 0);
	    
	    /* Next row */
	    vertical_space += 1;
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Salutation", 75, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "First Name", 200, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Last Name", 325, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Name Suffix", 450, y_line1 - space * vertical_space, 0);
	    
	    /* Next row */
	    vertical_space += 1;
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Telephone", 75, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Institution / Company", 200, y_line1 - space * vertical_space, 0);
	    
	    /* Next row */
	    vertical_space += 1;
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Email Address", 75, y_line1 - space * vertical_space, 0);
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "Recommendation Method", 200, y_line1 - space * vertical_space, 0);
	    cb.endText();
	    vertical_space += 2;
	    // Same 20-point rule and restart at 2 lines as for item 13.
	    if((y_line1 - (space * vertical_space)) < 20) {
    		document.newPage();
		    y_line1 = 740;
		    vertical_space = 2;
    	}
	    cb.beginText();
	    cb.setFontAndSize(bf_calibri_bold, 9);
	    cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "16.\tList of Attachments and Transcripts", 36, y_line1 - space * vertical_space, 0);
	    cb.endText();
	    
	    // Ends the last page, firing onEndPage so it also gets the logo, before closing the
	    // document and its output stream.
	    document.newPage();
        document.close();

	}
	/**
	 * Page event that stamps the logo whenever iText finishes a page, reading the static logo
	 * path.
	 */
	static class HeaderFooter extends PdfPageEventHelper {
		
        public void onEndPage(PdfWriter writer, Document document) {
            try {
                // The image is loaded from the path again at every page end.
                Image img = Image.getInstance(logo);
                
                // Scaled to fit within 240 by 40 points while keeping its aspect ratio.
                img.scaleToFit(240f, 40f);
                // The lower-left corner sits at (52, 738), so the image spans y 738 up to at most
                // 778, above the 720 baseline where continued pages begin.
                img.setAbsolutePosition(52, 738);
                
                document.add(img);
            } catch (DocumentException e) {
                // onEndPage cannot throw checked exceptions, so each one is wrapped in the runtime
                // ExceptionConverter and propagates out of the call that ended the page, such as
                // newPage or close.
                throw new ExceptionConverter(e);
            } catch (MalformedURLException e) {
                throw new ExceptionConverter(e);
            } catch (IOException e) {
                throw new ExceptionConverter(e);
            }
        }
    }

}
