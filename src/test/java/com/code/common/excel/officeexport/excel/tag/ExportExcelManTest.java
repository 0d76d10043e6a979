/*
 * Exercises ExportExcelMan directly, with templates in a JUnit temporary folder rather than under
 * webRoot.root. The fill helper runs the calls in the order they are needed, readExcelFile,
 * setDatatSource, fillData, then saveFile, and reads the saved file back so the checks see what
 * reached disk. Further tests cover paging into copies of the template, a list named by the tag, a
 * missing template, and how TageList writes numeric-looking text.
 */
package com.code.common.excel.officeexport.excel.tag;

import static com.code.common.excel.officeexport.excel.ExportTestSupport.REPORT;
import static com.code.common.excel.officeexport.excel.ExportTestSupport.assertReport;
import static com.code.common.excel.officeexport.excel.ExportTestSupport.fruits;
import static com.code.common.excel.officeexport.excel.ExportTestSupport.template;
import static org.junit.Assert.assertEquals;

import com.code.common.excel.officeexport.excel.exception.ExportExcelException;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportExcelManTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HSSFWorkbook fill(List<Object> fruits, int pageSize) throws Exception {
		ExportExcelMan objMan = new ExportExcelMan();
		objMan.readExcelFile(template(folder.newFile("t.xls"), REPORT).getPath());
		Map<String, Object> objData = new HashMap<String, Object>();
		// The records go under list, the key the REPORT tags name, stored as a fresh ArrayList
		// copy.
		objData.put("list", new ArrayList<Object>(fruits));
		objMan.setDatatSource(objData);
		// A page size above zero pages the named list on the named sheet; zero fills the template
		// once.
		if (pageSize > 0) {
			objMan.fillData("Sheet1", "list", pageSize);
		} else {
			objMan.fillData();
		}
		String strOut = new File(folder.getRoot(), "out.xls").getPath();
		objMan.saveFile(strOut);
		return new HSSFWorkbook(new FileInputStream(strOut));
	}

	@Test
	public void fillsUnpaged() throws Exception {
		HSSFWorkbook objWorkbook = fill(fruits(3), 0);
		assertEquals(1, objWorkbook.getNumberOfSheets());
		assertReport(objWorkbook.getSheet("Sheet1"), fruits(3));
	}

	@Test
	public void fillsPagedIntoCopiesOfTheTemplate() throws Exception {
		List<Object> lstFruit = fruits(5);
		HSSFWorkbook objWorkbook = fill(lstFruit, 2);
		// Five records at two per page make three sheets; the original Sheet1 is not among them.
		assertEquals(3, objWorkbook.getNumberOfSheets());
		// Pages are named after the sheet plus a zero-based page index, and each holds a full
		// report of its own slice, with the sum ranging over only its own rows.
		assertReport(objWorkbook.getSheet("Sheet10"), lstFruit.subList(0, 2));
		assertReport(objWorkbook.getSheet("Sheet11"), lstFruit.subList(2, 4));
		assertReport(objWorkbook.getSheet("Sheet12"), lstFruit.subList(4, 5));
	}

	@Test
	public void iteratorAndPagingUseTheListTheTagNames() throws Exception {
		ExportExcelMan objMan = new ExportExcelMan();
		objMan.readExcelFile(template(folder.newFile("rows.xls"),
				new String[] { "<iterator name=rows method=getName>" }, new String[] { "End" }).getPath());
		Map<String, Object> objData = new HashMap<String, Object>();
		objData.put("rows", fruits(3));
		objMan.setDatatSource(objData);
		// Paging by "rows" has to follow the key the iterator tag names, not a fixed list key.
		objMan.fillData("Sheet1", "rows", 2);

		HSSFWorkbook objWorkbook = objMan.getWorkbook();
		assertEquals(2, objWorkbook.getNumberOfSheets());
		// With no header rows the records fill from row 0, so pear is on row 1 of the first page.
		assertEquals("pear", objWorkbook.getSheet("Sheet10").getRow(1).getCell(0).getStringCellValue());
		HSSFSheet objPage = objWorkbook.getSheet("Sheet11");
		// The second page holds the one remaining record, fig, followed by End at its template
		// offset.
		assertEquals("fig", objPage.getRow(0).getCell(0).getStringCellValue());
		assertEquals("End", objPage.getRow(1).getCell(0).getStringCellValue());
	}

	@Test(expected = ExportExcelException.class)
	public void readingMissingTemplateFails() throws Exception {
		new ExportExcelMan().readExcelFile(new File(folder.getRoot(), "missing.xls").getPath());
	}

	@Test
	public void nonNumericValuesKeepTheTextRules() {
		HSSFSheet objSheet = new HSSFWorkbook().createSheet("Sheet1");
		objSheet.createRow(0).createCell(0).setCellValue("<iterator name=list method=toString>");
		Map<String, Object> objData = new HashMap<String, Object>();
		objData.put("list", new ArrayList<Object>(Arrays.asList(".5", "-.5", "3.0", "2.50")));
		List<String> lstTag = Arrays.asList("iterator");
		// getAllTag gathers the sheet's tags by kind; only the iterator ones go to TageList.
		new TageList().setValue(objSheet, objData, ExcelUtil.getAllTag(objSheet, lstTag).get("iterator"));

		// Leading-dot numbers gain a zero and 3.0 drops its fraction, while 2.50 keeps its
		// trailing zero; each result stays a text cell.
		String[] strExpected = { "0.5", "-0.5", "3", "2.50" };
		for (int i = 0; i < strExpected.length; i++) {
			HSSFRow objRow = objSheet.getRow(i);
			assertEquals(strExpected[i], objRow.getCell(0).getStringCellValue());
		}
	}
}
