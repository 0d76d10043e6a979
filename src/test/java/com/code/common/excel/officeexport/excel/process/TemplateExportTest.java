/*
 * Drives ExcelExportAdapter and ExportPrinter end to end against templates written under
 * webRoot.root. Most tests export into an in-memory stream, read the bytes back with POI and check
 * them with assertReport, so the expected layouts follow the REPORT rows. Other cases cover an
 * empty list, the list as the last row, sum tags above and well below the list, download headers,
 * the split past 40000 records, the two-step writeObject and write path, the template-free dynamic
 * sheet, and what happens to streams when a write fails.
 */
package com.code.common.excel.officeexport.excel.process;

import static com.code.common.excel.officeexport.excel.ExportTestSupport.REPORT;
import static com.code.common.excel.officeexport.excel.ExportTestSupport.assertReport;
import static com.code.common.excel.officeexport.excel.ExportTestSupport.exportTemplate;
import static com.code.common.excel.officeexport.excel.ExportTestSupport.fruits;
import static com.code.common.excel.officeexport.excel.ExportTestSupport.read;
import static com.code.common.excel.officeexport.excel.ExportTestSupport.tempFolders;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class TemplateExportTest {

	/** Records what the caller's stream got and whether it was closed. */
	private static class Sink extends ByteArrayOutputStream {
		/**
		 * close only sets this flag and keeps the buffer, so the bytes can still be read after the
		 * adapter has closed the stream.
		 */
		private boolean closed;

		@Override
		public void close() {
			closed = true;
		}
	}

	/** A client that has gone: every write fails. */
	private static class Gone extends ServletOutputStream {
		private boolean closed;

		@Override
		public void write(int b) throws IOException {
			// Each write throws, so the workbook cannot be written and the IOException has to
			// reach the caller.
			throw new IOException("client gone");
		}

		@Override
		public boolean isReady() {
			return true;
		}

		@Override
		public void setWriteListener(WriteListener listener) {
		}

		@Override
		public void close() {
			closed = true;
		}
	}

	private static HSSFSheet export(String template, List<Object> records) throws Exception {
		Sink out = new Sink();
		new ExcelExportAdapter("out", template).creatExcelForRequest(records, out);
		// The adapter is expected to close a stream the caller passes in once the workbook is
		// written.
		assertTrue(out.closed);
		return read(out.toByteArray()).getSheetAt(0);
	}

	@Test
	public void fillsTemplateIntoTheCallersStream() throws Exception {
		exportTemplate("report.xls", REPORT);
		assertReport(export("report.xls", fruits(3)), fruits(3));
		// A LinkedList gives the same result, so the records need not be a random-access list.
		assertReport(export("report.xls", new LinkedList<Object>(fruits(3))), fruits(3));
	}

	@Test
	public void emptyListRemovesOnlyTheTagRow() throws Exception {
		exportTemplate("report.xls", REPORT);
		HSSFSheet objSheet = export("report.xls", new ArrayList<Object>());
		assertEquals("0", objSheet.getRow(0).getCell(0).getStringCellValue());
		// Row 2 comes back empty while later rows keep their places: with no records the tag row
		// is cleared, not shifted away, and the sum row at 3 still holds a formula.
		assertNull(objSheet.getRow(2));
		assertEquals(HSSFCell.CELL_TYPE_FORMULA, objSheet.getRow(3).getCell(2).getCellType());
		assertEquals("End", objSheet.getRow(4).getCell(0).getStringCellValue());
	}

	@Test
	public void failedWriteReachesTheCaller() throws Exception {
		exportTemplate("report.xls", REPORT);
		ExcelExportAdapter objAdapter = new ExcelExportAdapter("out", "report.xls");
		Gone objStream = new Gone();
		try {
			objAdapter.creatExcelForRequest(fruits(3), objStream);
			fail();
		} catch (IOException e) {
			// Even when the write fails, the adapter closes the stream it was given.
			assertTrue(objStream.closed);
		}
		final Gone objClient = new Gone();
		MockHttpServletResponse objResponse = new MockHttpServletResponse() {
			@Override
			public ServletOutputStream getOutputStream() {
				return objClient;
			}
		};
		try {
			objAdapter.creatExcelForRequest(fruits(3), objResponse, new MockHttpServletRequest());
			fail();
		} catch (IOException e) {
			// For a servlet response the adapter leaves the response's stream open after the
			// failure.
			assertFalse(objClient.closed);
		}
	}

	@Test
	public void listAsLastRowAndSumsAboveAndFarBelowTheList() throws Exception {
		exportTemplate("last.xls", REPORT[0], REPORT[1], REPORT[2]);
		HSSFSheet objSheet = export("last.xls", fruits(3));
		// With the iterator on the last template row, three records fill rows 2 to 4 and nothing
		// follows them.
		assertEquals(4, objSheet.getLastRowNum());
		assertEquals("fig", objSheet.getRow(4).getCell(1).getStringCellValue());

		exportTemplate("above.xls", new String[] { "Sum", null, "<sum name=list colname=C rownum=3>" },
				REPORT[1], REPORT[2], REPORT[4]);
		objSheet = export("above.xls", fruits(3));
		assertEquals("Sum", objSheet.getRow(0).getCell(0).getStringCellValue());
		// The sum above the list stays on row 0, yet its range follows the list, C3 to C5, and
		// evaluates to 3 + 4 + 5 = 12, while End moves from row 3 to row 5.
		assertEquals("SUM(C3:C5)", objSheet.getRow(0).getCell(2).getCellFormula());
		assertEquals(12, new HSSFFormulaEvaluator(objSheet.getWorkbook())
				.evaluate(objSheet.getRow(0).getCell(2)).getNumberValue(), 0);
		assertEquals("End", objSheet.getRow(5).getCell(0).getStringCellValue());

		exportTemplate("below.xls", REPORT[1], REPORT[2], new String[] { "Note" }, new String[] { "Note" },
				new String[] { "Note" }, new String[] { null, "Total", "<sum name=list colname=C rownum=2>" });
		// The list sits on template row 1 (rownum=2); two records push each later row down by one,
		// so the three notes end on rows 3 to 5 and the sum on row 6 reads SUM(C2:C3).
		objSheet = export("below.xls", fruits(2));
		assertEquals("Note", objSheet.getRow(5).getCell(0).getStringCellValue());
		assertEquals("SUM(C2:C3)", objSheet.getRow(6).getCell(2).getCellFormula());
	}

	@Test
	public void downloadSendsTheWorkbookAsAttachment() throws Exception {
		exportTemplate("report.xls", REPORT);
		MockHttpServletRequest objRequest = new MockHttpServletRequest();
		objRequest.addHeader("User-Agent", "Mozilla/5.0 Chrome/120.0");
		MockHttpServletResponse objResponse = new MockHttpServletResponse();
		// The download name holds spaces and non-ASCII characters so that the header encoding is
		// exercised.
		ExcelExportAdapter objAdapter = new ExcelExportAdapter("my report \u62a5\u8868.xls", "report.xls");
		objAdapter.creatExcelForRequest(fruits(3), objResponse, objRequest);

		assertEquals("application/x-download", objResponse.getContentType());
		// For this Chrome agent the name is percent-encoded as UTF-8, with spaces as %20.
		assertEquals("attachment;filename=my%20report%20%E6%8A%A5%E8%A1%A8.xls",
				objResponse.getHeader("Content-Disposition"));
		assertReport(read(objResponse.getContentAsByteArray()).getSheetAt(0), fruits(3));

		MockHttpServletRequest objFirefox = new MockHttpServletRequest();
		objFirefox.addHeader("User-Agent", "Mozilla/5.0 Gecko/20100101 Firefox/120.0");
		// For a Firefox agent getFileName returns the name unchanged.
		assertEquals("a b.xls", objAdapter.getFileName("a b.xls", objFirefox));
	}

	@Test
	public void moreThan40000RecordsSplitIntoSheets() throws Exception {
		exportTemplate("big.xls", REPORT[0], REPORT[1], REPORT[2]);
		Sink out = new Sink();
		// 40001 records is one more than the 40000 per sheet that the assertions below expect.
		new ExcelExportAdapter("big", "big.xls").creatExcelForRequest(fruits(40001), out);
		HSSFWorkbook objWorkbook = read(out.toByteArray());

		assertEquals(2, objWorkbook.getNumberOfSheets());
		// Sheets are named after the template sheet with a one-based page number in brackets.
		HSSFSheet objFirst = objWorkbook.getSheet("Sheet1(1)");
		assertEquals("40000", objFirst.getRow(0).getCell(0).getStringCellValue());
		// 40000 records fill rows 2 to 40001, after the object row and the header row.
		assertEquals(40001, objFirst.getLastRowNum());
		HSSFSheet objSecond = objWorkbook.getSheet("Sheet1(2)");
		assertEquals("1", objSecond.getRow(0).getCell(0).getStringCellValue());
		// The one record left over, index 40000, starts the second sheet at row 2.
		assertEquals("f40000", objSecond.getRow(2).getCell(1).getStringCellValue());
		assertEquals(2, objSecond.getLastRowNum());
	}

	@Test
	public void writeObjectThenWriteReturnsTheBytes() throws Exception {
		File objTemplate = exportTemplate("bytes.xls", REPORT);
		byte[] byteTemplate = Files.readAllBytes(objTemplate.toPath());
		ExcelExportByExcel objLoader = new ExcelExportByExcel();
		// loadExcel reads the template and fills it with the records; writeObject then hands that
		// workbook to the printer, and write returns its bytes.
		List<Object> lstData = objLoader.loadExcel("bytes.xls", fruits(3));
		ExportPrinter objPrinter = new ExportPrinter(lstData, "report", "bytes.xls");
		objPrinter.writeObject(objLoader.getWorkbook());
		byte[] byteResult = objPrinter.write();

		assertNotNull(byteResult);
		assertReport(read(byteResult).getSheetAt(0), fruits(3));
		// No working folder stays behind, and the template file is byte-for-byte unchanged.
		assertEquals(0, tempFolders());
		assertArrayEquals(byteTemplate, Files.readAllBytes(objTemplate.toPath()));
	}

	@Test
	public void dynaExcelWithoutTemplate() throws Exception {
		Map<String, Object> objTitles = new HashMap<String, Object>();
		objTitles.put("name", "Name");
		objTitles.put("qty", "Qty");
		objTitles.put("price", "Price");
		Map<String, Object> objMap = new HashMap<String, Object>();
		// The title map turns keys into headings, the chosen-key list sets which columns appear
		// and in which order, and the title heads the sheet; price has a heading but is not
		// chosen, so it is left out.
		objMap.put(ExcelExportAdapter.EXCEL_EXPORT_MAP_CHOOSE_TITLE, objTitles);
		objMap.put(ExcelExportAdapter.EXCEL_EXPORT_LIST_CHOOSE_TITLE, Arrays.asList("qty", "name"));
		objMap.put(ExcelExportAdapter.EXCEL_EXPORT_TITLE, "Fruit");
		List<Map<String, Object>> lstRecord = new ArrayList<Map<String, Object>>();
		for (String strName : new String[] { "apple", "pear" }) {
			Map<String, Object> objRecord = new HashMap<String, Object>();
			objRecord.put("name", strName);
			objRecord.put("qty", strName.length());
			lstRecord.add(objRecord);
		}

		ExportPrinter objPrinter = new ExportPrinter("dyna");
		objPrinter.writeDynaObject(new ExcelExportByExcel().createDynaExcel(lstRecord, objMap));
		HSSFSheet objSheet = read(objPrinter.write()).getSheetAt(0);

		assertEquals("Fruit", objSheet.getRow(0).getCell(0).getStringCellValue());
		// The title is merged over row 0 across the two chosen columns, 0 and 1.
		CellRangeAddress objMerged = objSheet.getMergedRegion(0);
		assertEquals(1, objMerged.getLastColumn());
		assertEquals(0, objMerged.getLastRow());
		assertEquals("Qty", objSheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("Name", objSheet.getRow(1).getCell(1).getStringCellValue());
		// Values come out as text: apple's qty 5 is read back as the string "5".
		assertEquals("5", objSheet.getRow(2).getCell(0).getStringCellValue());
		assertEquals("pear", objSheet.getRow(3).getCell(1).getStringCellValue());
		// The title, the header and two records fill rows 0 to 3.
		assertEquals(3, objSheet.getLastRowNum());
		assertEquals(0, tempFolders());
	}
}
