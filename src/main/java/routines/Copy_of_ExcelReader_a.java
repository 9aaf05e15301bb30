/*
 * Converts the first sheet of a workbook to a CSV file, reading each cell by its type instead of
 * through a single formatter call. readExcel maps the requested names with
 * Copy_of_ExcelReader.columnMap and opens the workbook through ExcelReader. readXLSX then fills
 * the static contents and outrows buffers, which writeCSV writes to the name from
 * ExcelReader.csvFilename. readXLSX clears both buffers first, so writeCSV must follow the read
 * whose output it should write.
 */
package routines;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class Copy_of_ExcelReader_a {
	/**
	 * Header line, built from the normalized requested names and ending in a newline.
	 */
	static StringBuilder contents = new StringBuilder();
	static ArrayList<String> outrows = new ArrayList<String>();
	
	public static void readXLSX(LinkedHashMap<String,Integer> map, Workbook workBook) throws MapException
	{

		LinkedHashMap<String,Integer> input_columns    = new LinkedHashMap<String,Integer>();
		LinkedHashMap<String,Integer> excel_column_map = new LinkedHashMap<String,Integer>();
        // Maps a sheet column index to the output position of the requested name found in that
        // column.
        LinkedHashMap<Integer,Integer> input_output_map = new LinkedHashMap<Integer, Integer>();
        
        input_columns.putAll(map);
        contents.setLength(0);
        outrows.clear();
		
		try {
			FormulaEvaluator evaluator = workBook.getCreationHelper().createFormulaEvaluator();
			DataFormatter formatter = new DataFormatter();
			
			// Always Reading only first Sheet
			Sheet sheet = workBook.getSheetAt(0); 
			Iterator<Row> rows = sheet.rowIterator();
			// Only row 0 is read as the header; the break leaves the iterator at the next row for
			// the data loop.
			while (rows.hasNext()) {
			
				Row row = rows.next();
			
				// Loading excel columns
				int header_row_num = row.getRowNum();
				if(header_row_num==0)
				{
						Iterator<Cell> cells = row.cellIterator();
					
						while (cells.hasNext()) {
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
			for (Map.Entry<String, Integer> entry : input_columns.entrySet()) {
				String key = entry.getKey();
				header = header.isEmpty() ? key  : header + ","+key; 
				Integer inputField=entry.getValue();
				Integer outputField=excel_column_map.get(key);
				// Any requested name the header lacks stops the read with MapException before data
				// rows are touched.
				if (outputField==null)
					throw new MapException(key+" Not Found in sourcefile");
				input_output_map.put(outputField, inputField);
			}
			contents.append(header + "\n");
			
			// Reading output rows
			while (rows.hasNext()) {
				Row row = rows.next();
				int header_row_num = row.getRowNum();
				TreeMap<Integer, String> output_row = new TreeMap<Integer, String>();

				if(header_row_num>0)
				{	
						Iterator<Cell> cells = row.cellIterator();
						while (cells.hasNext()) {
					
							Cell cell = cells.next();
							// Dates print month first with a four-digit year, in the JVM's default
							// time zone.
							DateFormat df = new SimpleDateFormat("MM/dd/yyyy"); 
							// Blank and error cells keep this empty value, an empty field.
							String val = "";
							int cell_type=cell.getCellType();
							switch(cell_type){
							case Cell.CELL_TYPE_NUMERIC:
								// Date-formatted numbers go through df; other numbers keep the
								// sheet's display format, with no formula evaluation.
								if (DateUtil.isCellDateFormatted(cell))
									val=df.format(cell.getDateCellValue());
								else
									val=formatter.formatCellValue(cell);
								break;
							case Cell.CELL_TYPE_STRING:
								RichTextString richTextString =  cell.getRichStringCellValue();
								// Raw text with no display formatting; surrounding spaces are
								// removed later, when the value is stored.
								val=richTextString.getString();
								break;
							case Cell.CELL_TYPE_FORMULA:
								// The formula's evaluated value, as displayed.
								val = formatter.formatCellValue(cell, evaluator);
								break;
							case Cell.CELL_TYPE_BOOLEAN:
								// Gives the text true or false.
								val = Boolean.toString(cell.getBooleanCellValue());
								break;
							default:
								val = "";
								break;
							}
							
							int column_no = cell.getColumnIndex();
							Integer position=input_output_map.get(column_no);
							if (position!=null)
								output_row.put(position,val.trim());
						}
						// A mapped cell that does not exist is an empty field, so values keep their
						// positions.
						if (!output_row.isEmpty())
							for (Integer position : input_output_map.values())
								output_row.putIfAbsent(position, "");
						String output="";
						for (Map.Entry<Integer, String> entry : output_row.entrySet()) {
							// Empty values stay unquoted; other values are quoted with inner
							// quotes doubled, so say "hi" becomes "say ""hi""".
							String field_value = entry.getValue().isEmpty() ? "" : "\"" + entry.getValue().replace("\"", "\"\"") +"\"";
							// Fields join in position order; only the first key starts the line
							// without a comma.
							output = entry.getKey().equals(output_row.firstKey()) ? field_value  : output + ","+field_value; 
						}
						// A row without any mapped cell adds an empty string, which writeCSV
						// leaves out.
						outrows.add(output);
						
					}
				}
			workBook.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This truncates the target file.
	 */
	public static void writeCSV(String outputFileName) throws IOException {
		// Copies the header first so that each data row follows it in read order.
		StringBuilder csv = new StringBuilder(contents);
		Iterator<String> outputRowIterator = outrows.iterator();
		while(outputRowIterator.hasNext()){
			String row=outputRowIterator.next();
			if(row.isEmpty())
				continue;
			csv.append(row + "\n");
		}
		File file = new File(outputFileName);
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		writer.write(csv.toString());
		writer.close();
	}
	
	public static String readExcel(String sourceFilename,String columnsCsv) throws MapException, IOException
	{	
		readXLSX(Copy_of_ExcelReader.columnMap(columnsCsv), ExcelReader.openWorkbook(sourceFilename));
		String outputFilename = ExcelReader.csvFilename(sourceFilename);
		writeCSV(outputFilename);
		return outputFilename;
	}
}
