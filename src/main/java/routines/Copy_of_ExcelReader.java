/*
 * Converts the first sheet of a workbook to a CSV file through two static buffers. readExcel
 * builds a name-to-position map with columnMap, opens the workbook through ExcelReader, and lets
 * readXLSX fill contents with a header line and outrows with one line per data row. writeCSV then
 * joins both into the file named by ExcelReader.csvFilename. writeCSV only sees what the last
 * readXLSX left in the shared buffers, so the two calls must run in that order.
 */
package routines;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Both the static buffers persist across calls; each readXLSX starts them empty.
 */
public class Copy_of_ExcelReader {
	/**
	 * Holds the header line, built from the normalized requested names rather than from the
	 * caller's spelling.
	 */
	static StringBuilder contents = new StringBuilder();
	static ArrayList<String> outrows = new ArrayList<String>();
	
	public static void readXLSX(LinkedHashMap<String,Integer> map, Workbook workBook) throws MapException
	{

		LinkedHashMap<String,Integer> input_columns    = new LinkedHashMap<String,Integer>();
	    LinkedHashMap<String,Integer> excel_column_map = new LinkedHashMap<String,Integer>();
	    // Maps a sheet column index to an output position: requesting "First Name,Last Name"
	    // against a header with Last Name in column 0 and First Name in column 2 gives {2=0, 0=1}.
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
			// Stops at row 0, so the second loop resumes at the first data row.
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
							// "First Name" and "first_name" both become firstname; when two header
							// cells normalize alike, the later column index is kept.
							String field_name = richTextString.getString().toLowerCase().trim().replaceAll("[^0-9a-zA-Z]", "") ;
							System.out.println(field_name);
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
				// The first requested name absent from the header throws MapException before any
				// data row is read.
				Integer outputField=excel_column_map.get(key);
				if (outputField==null)
					throw new MapException(key+" Not Found in sourcefile");
				input_output_map.put(outputField, inputField);
			}
			contents.append(header + "\n");
			
			// Reading output rows
			while (rows.hasNext()) {
				Row row = rows.next();
				int header_row_num = row.getRowNum();
				// Sorted by output position, so fields follow the requested order whatever the
				// sheet's column order.
				TreeMap<Integer, String> output_row = new TreeMap<Integer, String>();

				if(header_row_num>0)
				{	
						Iterator<Cell> cells = row.cellIterator();
						while (cells.hasNext()) {
					
							Cell cell = cells.next();
							// The value as displayed, a formula's as evaluated.
							String val = formatter.formatCellValue(cell, evaluator);
							int column_no = cell.getColumnIndex();
							Integer position=input_output_map.get(column_no);
							// Unmapped cells are dropped.
							if (position!=null) 		
								output_row.put(position,val);
						}
					// A mapped cell that does not exist is an empty field, so values keep their
					// positions: "a",,"c".
					if (!output_row.isEmpty())
						for (Integer position : input_output_map.values())
							output_row.putIfAbsent(position, "");
					String output="";
					for (Map.Entry<Integer, String> entry : output_row.entrySet()) {
						// An empty value is written with no quotes. Embedded quotes are doubled.
						String field_value = entry.getValue().isEmpty() ? "" : "\"" + entry.getValue().replace("\"", "\"\"") +"\"";
						// The first key starts the line and each later field gets a comma prefix,
						// so Ann and Smith become "Ann","Smith".
						output = entry.getKey().equals(output_row.firstKey()) ? field_value  : output + ","+field_value; 
					}
					// A row with no mapped cells adds an empty string, which writeCSV skips.
					outrows.add(output);
					
			}
		}
			// An IOException here is printed and swallowed, so readExcel still goes on to write
			// the CSV.
			workBook.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This overwrites the file using the platform default charset.
	 */
	public static void writeCSV(String outputFileName) throws IOException {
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
		readXLSX(columnMap(columnsCsv), ExcelReader.openWorkbook(sourceFilename));
		String outputFilename = ExcelReader.csvFilename(sourceFilename);
		writeCSV(outputFilename);
		return outputFilename;
	}

	/**
	 * Maps each column name, normalized as ExcelReader.readXLSX does, to its position.
	 */
	static LinkedHashMap<String,Integer> columnMap(String columnsCsv) {
		LinkedHashMap<String,Integer> map = new LinkedHashMap<String,Integer>();
		// Positions follow list order: "First Name, Last-Name" gives {firstname=0, lastname=1}; a
		// repeated name keeps its first slot but takes the later index.
		String icolumns[]=columnsCsv.split(",");
		for(int i=0; i<icolumns.length; i++)
			map.put(icolumns[i].toLowerCase().trim().replaceAll("[^A-Za-z0-9]",""),i);
		return map;
	}
}
