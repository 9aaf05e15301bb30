/*
 * Converts every sheet of an .xls or .xlsx workbook into one CSV file, optionally tagging each row
 * with its source file and sheet. readExcel opens the workbook with openWorkbook, has readXLSX
 * fill the static contents and outrows buffers, and then writes them with writeCSV to the name
 * from csvFilename. Within readXLSX, each sheet's row 0 is matched by normalized name against the
 * requested columns. Each later row becomes one line of quoted fields in the requested order.
 */
package routines;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Buffers are static and shared; each readXLSX starts them empty.
 */
public class ExcelReader 
{
	static StringBuilder contents = new StringBuilder();
	static ArrayList<String> outrows = new ArrayList<String>();
	
	/**
	 * With need_sheetinfo, each line gets two more quoted fields, the file name and the sheet
	 * name, which the header line does not list.
	 */
	public static void readXLSX(String source_filename,String columnsCsv,Workbook workBook,boolean need_sheetinfo) throws MapException
	{
		LinkedHashMap<String,Integer> input_columns    = new LinkedHashMap<String,Integer>();
	    LinkedHashMap<String,Integer> excel_column_map = new LinkedHashMap<String,Integer>();
	    LinkedHashMap<Integer,Integer> input_output_map = new LinkedHashMap<Integer, Integer>();
	    contents.setLength(0);
	    outrows.clear();
	    // The header is the caller's list as written; matching uses normalized copies of the
	    // names.
	    contents.append(columnsCsv+"\n");
	    String icolumns[]=columnsCsv.split(",");
	    for(int i=0; i<icolumns.length; i++){
	    	// Lowercased, with everything but letters and digits removed, so "Last-Name " becomes
	    	// lastname.
	    	String col=icolumns[i].toLowerCase().trim().replaceAll("[^A-Za-z0-9]","");
	    	input_columns.put(col,i);
	    }
		try {
			FormulaEvaluator evaluator = workBook.getCreationHelper().createFormulaEvaluator();
			int sheets = workBook.getNumberOfSheets();
			for(int i=0; i<sheets; i++){
				// Each sheet maps its own header.
				excel_column_map.clear();
				input_output_map.clear();
				Sheet sheet = workBook.getSheetAt(i);
				String source_sheetname = sheet.getSheetName();
				Iterator<Row> rows = sheet.rowIterator();
				while (rows.hasNext()) {
					Row row = rows.next();
					// Loading excel columns
					int header_row_num = row.getRowNum();
					// Only row 0 is a header; breaking here leaves the iterator at the first data
					// row.
					if(header_row_num==0)
					{
						Iterator<Cell> cells = row.cellIterator();
						while (cells.hasNext()) 
						{
							Cell cell = cells.next();
							RichTextString richTextString =  cell.getRichStringCellValue();
							String val = richTextString.getString();
							String field_name = val.toLowerCase().trim().replaceAll("[^0-9a-zA-Z]", "") ;
							excel_column_map.put(field_name,cell.getColumnIndex());
						}
						break;
					}
				}
				// Mapping input and output columns
				String header = "";
				for (Map.Entry<String, Integer> entry : input_columns.entrySet())
				{
					String key = entry.getKey();
					header = HotChalkString.isObjNull(header) ? key  : header + ","+key; 
					Integer inputField=entry.getValue();
					Integer outputField=excel_column_map.get(key);
					// A sheet missing any requested name throws MapException, ending the read with
					// earlier sheets' rows left in outrows and no file written.
					if (outputField==null)
						throw new MapException(key+" Not Found in sourcefile");
					input_output_map.put(outputField, inputField);
				}
				// Reading output rows
				while (rows.hasNext()) {
					Row row = rows.next();
					int header_row_num = row.getRowNum();
					// DataFormatter returns the value as displayed in the sheet, and a formula's value as
					// evaluated.
					DataFormatter objDefaultFormat = new DataFormatter();					
					TreeMap<Integer, String> output_row = new TreeMap<Integer, String>();
					
					if(header_row_num>0)
					{	
						Iterator<Cell> cells = row.cellIterator();
						// getLastCellNum is one past the last cell index, or -1 when the row has
						// no cells.
						for (int cn = 0; cn < row.getLastCellNum(); cn++) 
						{
							// Gaps inside the row become blank cells, which format as empty text.
							Cell cell = row.getCell(cn, Row.CREATE_NULL_AS_BLANK);
							String val =objDefaultFormat.formatCellValue(cell, evaluator);
							int column_no = cell.getColumnIndex();
							Integer position=input_output_map.get(column_no);
							if (!HotChalkString.isObjNull(position))
								output_row.put(position,val);
						}
						// Mapped columns past the row's last cell are empty fields too.
						if (!output_row.isEmpty())
							for (Integer position : input_output_map.values())
								output_row.putIfAbsent(position, "");
						String output="";
						for (Map.Entry<Integer, String> entry : output_row.entrySet()) {
							// Values are trimmed, then quoted with inner quotes doubled: a"b
							// becomes "a""b".
							String field_value = HotChalkString.isObjNull(entry.getValue()) ? "\"\"" : "\"" + entry.getValue().trim().replace("\"", "\"\"") +"\"";
							output = HotChalkString.isObjNull(output)  ? field_value  : output + ","+field_value; 
						}
						if(need_sheetinfo)
							outrows.add(output+",\""+source_filename+"\",\""+source_sheetname+"\"");
						else
							outrows.add(output);
					}
				}
			}
			workBook.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This truncates the file.
	 */
	public static void writeCSV(String outputFileName) throws IOException {
		// Copies the header so that each data line follows it in read order.
		StringBuilder csv = new StringBuilder(contents);
		Iterator<String> outputRowIterator = outrows.iterator();
		while(outputRowIterator.hasNext()){
			String row=outputRowIterator.next();
			if(HotChalkString.isObjNull(row))
				continue;
			csv.append(row + "\n");
		}
		File file = new File(outputFileName);
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		writer.write(csv.toString());
		writer.close();
	}
	
	public static String readExcel(String sourceFilename,String columnsCsv,boolean needSheetInfo) throws MapException, IOException
	{	
		// readXLSX is given only the source's bare file name, which becomes the tagged file field.
		readXLSX(FilenameUtils.getName(sourceFilename), columnsCsv, openWorkbook(sourceFilename), needSheetInfo);
		String outputFilename = csvFilename(sourceFilename);
		writeCSV(outputFilename);
		return outputFilename;
	}

	/**
	 * Opens the workbook by its extension: .xls with HSSF, any other with XSSF.
	 */
	static Workbook openWorkbook(String sourceFilename) throws IOException {
		FileInputStream input = new FileInputStream(sourceFilename);
		try {
			// The extension test ignores case: report.XLS opens with HSSF, while report.xlsx or a
			// file with no extension opens with XSSF. The stream is closed once the constructor
			// returns or throws.
			return FilenameUtils.getExtension(sourceFilename).equalsIgnoreCase("xls") ? new HSSFWorkbook(input) : new XSSFWorkbook(input);
		}
		finally {
			input.close();
		}
	}

	/**
	 * The CSV beside the source, with its base name.
	 */
	static String csvFilename(String sourceFilename) {
		// "/in/report.xlsx" gives "/in/report.csv"; a path with no directory gives a bare
		// report.csv.
		return FilenameUtils.getFullPath(sourceFilename) + FilenameUtils.getBaseName(sourceFilename) + ".csv";
	}
}
