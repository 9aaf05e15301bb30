package routines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 5: the four Excel to CSV variants, through readExcel. The buffers are static and never
 * cleared, so each test starts them empty as a new JVM would.
 */
public class ExcelReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void emptyBuffers() {
		for (StringBuilder contents : Arrays.asList(ExcelReader.contents, Copy_of_ExcelReader.contents, Copy_of_ExcelReader_a.contents, Copy_of_ExcelReader_b.contents))
			contents.setLength(0);
		ExcelReader.outrows.clear();
		Copy_of_ExcelReader.outrows.clear();
		Copy_of_ExcelReader_a.outrows.clear();
		Copy_of_ExcelReader_b.outrows.clear();
	}

	/** Two sheets of text cells, each with the header Student ID, Name, Score. */
	private String book(Workbook wb, String name) throws Exception {
		String[][][] sheets = {{{"Student ID", "Name", "Score"}, {"1", "Ann", "90"}}, {{"Score", "Name", "Student ID"}, {"70", "Bob", "2"}}};
		for (int s = 0; s < sheets.length; s++) {
			Sheet sheet = wb.createSheet("Sheet" + (s + 1));
			for (int r = 0; r < sheets[s].length; r++)
				for (int c = 0; c < sheets[s][r].length; c++)
					cell(sheet, r, c).setCellValue(sheets[s][r][c]);
		}
		return save(wb, name);
	}

	private static org.apache.poi.ss.usermodel.Cell cell(Sheet sheet, int r, int c) {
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
		String csv = ExcelReader.readExcel(book(new XSSFWorkbook(), "marks.xlsx"), "Name, Student ID", true);

		assertEquals(new File(tmp.getRoot(), "marks.csv").getPath(), csv);
		assertEquals(Arrays.asList("Name, Student ID", "\"Ann\",\"1\",\"marks.xlsx\",\"Sheet1\"", "\"Bob\",\"2\",\"marks.xlsx\",\"Sheet2\""), lines(csv));
	}

	@Test
	public void copyReadsFirstSheetOnly() throws Exception {
		String csv = Copy_of_ExcelReader.readExcel(book(new XSSFWorkbook(), "marks.xlsx"), "Score,Student ID");

		assertEquals(Arrays.asList("score,studentid", "\"90\",\"1\""), lines(csv));
	}

	@Test
	public void copyAWritesTypedCells() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		Sheet sheet = wb.createSheet();
		String[] header = {"Amount", "Due Date:", "Paid"};
		for (int c = 0; c < header.length; c++)
			cell(sheet, 0, c).setCellValue(header[c]);
		cell(sheet, 1, 0).setCellValue(42);
		CellStyle date = wb.createCellStyle();
		date.setDataFormat((short) 14);
		org.apache.poi.ss.usermodel.Cell due = cell(sheet, 1, 1);
		due.setCellValue(new GregorianCalendar(2021, 2, 7).getTime());
		due.setCellStyle(date);
		cell(sheet, 1, 2).setCellValue(true);

		String csv = Copy_of_ExcelReader_a.readExcel(save(wb, "fees.xlsx"), "Amount,Due Date,Paid");

		assertEquals(Arrays.asList("amount,duedate,paid", "\"42.0\",\"03/07/2021\",\"true\""), lines(csv));
	}

	@Test
	public void copyBReadsEverySheetOfAnXls() throws Exception {
		String csv = Copy_of_ExcelReader_b.readExcel(book(new HSSFWorkbook(), "marks.xls"), "Student ID,Score");

		assertEquals(Arrays.asList("Student ID,Score", "\"1\",\"90\"", "\"2\",\"70\""), lines(csv));
	}

	@Test
	public void missingColumnThrowsMapException() throws Exception {
		try {
			ExcelReader.readExcel(book(new XSSFWorkbook(), "marks.xlsx"), "Name,E-mail", false);
			fail();
		}
		catch (MapException e) {
			assertEquals("email Not Found in sourcefile", e.getMessage());
		}
	}
}
