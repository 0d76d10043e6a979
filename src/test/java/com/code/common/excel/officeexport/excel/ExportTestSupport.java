/*
 * Builds the records and spreadsheets the export tests feed in, and checks what comes back. fruits
 * makes the records, template and exportTemplate write a plain one-sheet .xls whose text cells may
 * hold tags, and read and assertReport open and verify a filled result. The REPORT rows and
 * assertReport go together: with n records the iterator row becomes rows 2 to n+1, the sum lands
 * on row n+2 as SUM(C3:C(n+2)), and End moves to row n+3. Tests that export through webRoot.root
 * call tempFolders afterwards to see that no working folder was left behind.
 */
package com.code.common.excel.officeexport.excel;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Templates, records and read-back checks shared by the tests.
 */
public final class ExportTestSupport {
	/** The report template's rows: object, headers, iterator, sum and a footer. */
	public static final String[][] REPORT = {
		{ "<object name=list method=size>" },
		{ "No", "Name", "Qty", "Price" },
		{ "<iterator name=list method=order>", "<iterator name=list method=getName>",
			"<iterator name=list method=getQty>", "<iterator name=list method=getPrice>" },
		{ null, "Total", "<sum name=list colname=C rownum=3>" },
		{ "End" } };

	private ExportTestSupport() {
	}

	/** A record with getters, as a calling application hands in. */
	public static class Fruit {
		private final String name;
		private final int qty;
		private final double price;

		public Fruit(String name, int qty, double price) {
			this.name = name;
			this.qty = qty;
			this.price = price;
		}

		public String getName() {
			return name;
		}

		public int getQty() {
			return qty;
		}

		public double getPrice() {
			return price;
		}
	}

	/** apple 3 0.5, pear 4 2.0, fig 5 -0.25, then kiwi, plum... with qty 6, 7... */
	public static ArrayList<Object> fruits(int count) {
		String[] names = { "apple", "pear", "fig", "kiwi", "plum" };
		double[] prices = { 0.5, 2.0, -0.25, 1.0, 1.5 };
		ArrayList<Object> lst = new ArrayList<Object>();
		for (int i = 0; i < count; i++) {
			// Past the fifth record the name becomes "f" plus the index and the price 1.0, so
			// fruits(40001) ends with f40000; qty is always index + 3, so the first three give 3 +
			// 4 + 5 = 12.
			lst.add(new Fruit(i < names.length ? names[i] : "f" + i, i + 3,
					i < prices.length ? prices[i] : 1.0));
		}
		return lst;
	}

	/** Writes a workbook with one sheet "Sheet1" of text cells (null leaves a cell out). */
	public static File template(File file, String[]... rows) throws IOException {
		HSSFWorkbook objWorkbook = new HSSFWorkbook();
		HSSFSheet objSheet = objWorkbook.createSheet("Sheet1");
		for (int i = 0; i < rows.length; i++) {
			HSSFRow objRow = objSheet.createRow(i);
			for (int j = 0; j < rows[i].length; j++) {
				// A null entry creates no cell, which is how REPORT's sum row leaves column A
				// empty.
				if (rows[i][j] != null) {
					objRow.createCell(j).setCellValue(rows[i][j]);
				}
			}
		}
		// Parent folders are created first so a fresh webRoot.root tree can be written into.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		objWorkbook.write(out);
		out.close();
		return file;
	}

	/** A template under webRoot.root's export/templates/. */
	public static File exportTemplate(String name, String[]... rows) throws IOException {
		// The property is joined to the path with no separator, so it must end in one.
		return template(new File(System.getProperty("webRoot.root") + "export/templates/" + name), rows);
	}

	public static HSSFWorkbook read(byte[] bytes) throws IOException {
		return new HSSFWorkbook(new ByteArrayInputStream(bytes));
	}

	/** The temporary folders that exports leave under export/templates/. */
	public static int tempFolders() {
		File[] objFiles = new File(System.getProperty("webRoot.root") + "export/templates/").listFiles();
		int iCount = 0;
		// listFiles gives null when the folder does not exist, which counts as zero folders.
		for (int i = 0; objFiles != null && i < objFiles.length; i++) {
			iCount += objFiles[i].isDirectory() ? 1 : 0;
		}
		return iCount;
	}

	/** Checks a sheet filled from the REPORT template with the given records. */
	public static void assertReport(HSSFSheet sheet, List<Object> fruits) {
		int iSize = fruits.size();
		// The object tag's size call is expected as text, not as a number.
		assertEquals(String.valueOf(iSize), sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("Price", sheet.getRow(1).getCell(3).getStringCellValue());
		double dTotal = 0;
		for (int i = 0; i < iSize; i++) {
			Fruit objFruit = (Fruit) fruits.get(i);
			HSSFRow objRow = sheet.getRow(2 + i);
			// The order column counts from 1 and is stored as a number, as are qty and price.
			assertEquals(i + 1, objRow.getCell(0).getNumericCellValue(), 0);
			assertEquals(objFruit.getName(), objRow.getCell(1).getStringCellValue());
			assertEquals(objFruit.getQty(), objRow.getCell(2).getNumericCellValue(), 0);
			assertEquals(objFruit.getPrice(), objRow.getCell(3).getNumericCellValue(), 0);
			dTotal += objFruit.getQty();
		}
		// The total row sits right after the last record, pushed down from template row 3; for
		// three records it is row 5.
		HSSFRow objTotal = sheet.getRow(2 + iSize);
		assertEquals("Total", objTotal.getCell(1).getStringCellValue());
		// rownum=3 is the one-based template row of the iterator, so three records give
		// SUM(C3:C5).
		assertEquals("SUM(C3:C" + (2 + iSize) + ")", objTotal.getCell(2).getCellFormula());
		HSSFFormulaEvaluator objEvaluator = new HSSFFormulaEvaluator(sheet.getWorkbook());
		// Evaluating the formula against the qty values catches a range that is off by a row; for
		// fruits(3) it must give 12.
		assertEquals(dTotal, objEvaluator.evaluate(objTotal.getCell(2)).getNumberValue(), 0);
		assertEquals("End", sheet.getRow(3 + iSize).getCell(0).getStringCellValue());
	}
}
