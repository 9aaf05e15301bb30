/*
 * Builds small workbooks with POI, saves them to a temporary folder and checks the CSV that
 * readExcel of ExcelReader and each of its three copies writes beside the source file. The
 * expected lines pin down each variant's header form, quoting, formula results, empty cells, which
 * sheets are read and any extra columns. They also check that running again overwrites the CSV
 * rather than appending to it, and that a requested column missing from the sheet raises
 * MapException.
 */
package routines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The four Excel to CSV variants, through readExcel.
 */
public class ExcelReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Two sheets with the header Student ID, Name, Score in two orders. Cy has no score cell, Ann's
	 * score is a formula, and numbers are numeric cells.
	 */
	private String book(Workbook wb, String name) throws Exception {
		// In Sheet1, Student ID "1" is text while Cy's 3 is numeric, Ann's score is the formula
		// 45*2 (expected as "90"), and Cy's row has only two cells. Sheet2 puts the same headers
		// in another order, with Bob's score 70 stored as a number.
		Object[][][] sheets = {{{"Student ID", "Name", "Score"}, {"1", "Ann \"Annie\"", "=45*2"}, {3, "Cy"}}, {{"Name", "Score", "Student ID"}, {"Bob", 70, "2"}}};
		for (int s = 0; s < sheets.length; s++) {
			Sheet sheet = wb.createSheet("Sheet" + (s + 1));
			for (int r = 0; r < sheets[s].length; r++)
				for (int c = 0; c < sheets[s][r].length; c++) {
					Object value = sheets[s][r][c];
					if (value instanceof Integer)
						cell(sheet, r, c).setCellValue((Integer) value);
					else if (((String) value).startsWith("="))
						cell(sheet, r, c).setCellFormula(((String) value).substring(1));
					else
						cell(sheet, r, c).setCellValue((String) value);
				}
		}
		return save(wb, name);
	}

	private static Cell cell(Sheet sheet, int r, int c) {
		// The row is reused when it exists; a second createRow would replace the row and drop the
		// cells already set on it.
		Row row = sheet.getRow(r) == null ? sheet.createRow(r) : sheet.getRow(r);
		return row.createCell(c);
	}

	private String save(Workbook wb, String name) throws Exception {
		File file = new File(tmp.getRoot(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		return file.getPath();
	}

	private static List<String> lines(String csv) throws Exception {
		return Files.readAllLines(Paths.get(csv));
	}

	@Test
	public void allSheetsWithSheetInfo() throws Exception {
		// The header is written exactly as requested, space included, and the flag adds the file
		// name and sheet name columns. Columns are matched by header name, so Sheet2's different
		// order still gives Name then Score.
		String csv = ExcelReader.readExcel(book(new XSSFWorkbook(), "marks.xlsx"), "Name, Score", true);

		// The CSV takes the source path with its extension swapped: marks.xlsx gives marks.csv.
		assertEquals(new File(tmp.getRoot(), "marks.csv").getPath(), csv);
		assertEquals(Arrays.asList("Name, Score", "\"Ann \"\"Annie\"\"\",\"90\",\"marks.xlsx\",\"Sheet1\"", "\"Cy\",\"\",\"marks.xlsx\",\"Sheet1\"",
				"\"Bob\",\"70\",\"marks.xlsx\",\"Sheet2\""), lines(csv));
	}

	@Test
	public void copyReadsFirstSheetOnly() throws Exception {
		// The header comes out lowercased with spaces removed: "Student ID" becomes "studentid".
		// Only Sheet1 is read, and Cy's missing score is an empty, unquoted field, hence the
		// leading comma.
		String csv = Copy_of_ExcelReader.readExcel(book(new XSSFWorkbook(), "marks.xlsx"), "Score,Name,Student ID");

		assertEquals(Arrays.asList("score,name,studentid", "\"90\",\"Ann \"\"Annie\"\"\",\"1\"", ",\"Cy\",\"3\""), lines(csv));
	}

	@Test
	public void copyAWritesTypedCells() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		Sheet sheet = wb.createSheet();
		String[] header = {"Amount", "Due Date:", "Paid", "Total", "Note"};
		for (int c = 0; c < header.length; c++)
			cell(sheet, 0, c).setCellValue(header[c]);
		cell(sheet, 1, 0).setCellValue(42);
		CellStyle date = wb.createCellStyle();
		// Format 14 is Excel's built-in short date, and the cell is expected back as "03/07/2021".
		// The header "Due Date:" still matches the requested "Due Date".
		date.setDataFormat((short) 14);
		Cell due = cell(sheet, 1, 1);
		due.setCellValue(new GregorianCalendar(2021, Calendar.MARCH, 7).getTime());
		due.setCellStyle(date);
		cell(sheet, 1, 2).setCellValue(true);
		cell(sheet, 1, 3).setCellFormula("A2*2");
		// A cell that exists but holds nothing, expected as an empty last field.
		cell(sheet, 1, 4);
		cell(sheet, 2, 4).setCellValue("Paid \"late\"");

		String csv = Copy_of_ExcelReader_a.readExcel(save(wb, "fees.xlsx"), "Amount,Due Date,Paid,Total,Note");

		assertEquals(Arrays.asList("amount,duedate,paid,total,note", "\"42\",\"03/07/2021\",\"true\",\"84\",", ",,,,\"Paid \"\"late\"\"\""), lines(csv));
	}

	@Test
	public void copyBReadsEverySheetOfAnXls() throws Exception {
		// This is an .xls (HSSF) file; this variant reads both sheets, keeps the header as given,
		// adds no extra columns, and writes Cy's missing score as a quoted empty string.
		String csv = Copy_of_ExcelReader_b.readExcel(book(new HSSFWorkbook(), "marks.xls"), "Name,Score");

		assertEquals(Arrays.asList("Name,Score", "\"Ann \"\"Annie\"\"\",\"90\"", "\"Cy\",\"\"", "\"Bob\",\"70\""), lines(csv));
	}

	@Test
	public void aSecondExportRepeatsNoRows() throws Exception {
		String xlsx = book(new XSSFWorkbook(), "marks.xlsx");
		List<List<List<String>>> runs = new ArrayList<List<List<String>>>();
		// All four variants write the same marks.csv, so each result is read right after its call,
		// before the next call overwrites it.
		for (int run = 0; run < 2; run++)
			runs.add(Arrays.asList(lines(ExcelReader.readExcel(xlsx, "Name", false)), lines(Copy_of_ExcelReader.readExcel(xlsx, "Name")),
					lines(Copy_of_ExcelReader_a.readExcel(xlsx, "Name")), lines(Copy_of_ExcelReader_b.readExcel(xlsx, "Name"))));

		// The header plus Ann, Cy and Bob makes four lines; a CSV that appended on the second run
		// would hold more.
		assertEquals(4, runs.get(1).get(0).size());
		assertEquals(runs.get(0), runs.get(1));
	}

	@Test
	public void missingColumnThrowsMapException() throws Exception {
		try {
			ExcelReader.readExcel(book(new XSSFWorkbook(), "marks.xlsx"), "Name,E-mail", false);
			fail();
		}
		catch (MapException e) {
			// The message names the requested column as "email", so "E-mail" has been normalised
			// before the lookup.
			assertEquals("email Not Found in sourcefile", e.getMessage());
		}
	}
}
