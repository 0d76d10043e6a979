/*
 * Builds HSSF workbooks in two independent ways. loadExcel opens a template from
 * ExportPrinter.TEMPLATES_DIRECTORY into the workbook field. It wraps the caller's records in a
 * four-element result list of titles, heads, data and breakMap, of which only data and breakMap
 * are filled, and ExportPrinter reads element 2. createDynaExcel needs no template: it builds a
 * one-sheet workbook with a merged title row, a styled header row and one row per record map, with
 * columns ordered by a key list. The lists are final and only appended to, so each load needs a
 * new instance.
 */
package com.code.common.excel.officeexport.excel.process;

import com.code.common.excel.officeexport.excel.help.ExcelDefaultStyle;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ExcelExportByExcel {
	/** 标题 */
	private final List<Object> titles = new ArrayList<Object>();

	/** 表头 */
	private final List<Object> heads = new ArrayList<Object>();

	/** 正文 */
	private final List<Object> data = new ArrayList<Object>();

	/** workbook */
	private HSSFWorkbook workbook = null;

	/** 结果 */
	private final List<Object> result = new ArrayList<Object>();

	/** breakMap */
	private final Map<String, Object> breakMap = new HashMap<String, Object>();

	/** log4j */
	private static final Logger LOGGER = Logger.getLogger(ExcelExportByExcel.class);

	/**
	 * 从excel文件中获取信息
	 * @param strTemplateFile 模板文件名
	 * @param record 数据
	 * @return List<Object> 返回数据
	 */
	@SuppressWarnings("unchecked")
	public List<Object> loadExcel(String strTemplateFile, List record) {
		// Any exception, including a template that is missing or cannot be read, is logged and
		// reported as null rather than thrown.
		try {
			loadFromExcel(strTemplateFile);
			loadData(0, record);
			// The order is fixed, because readers pick elements by position: index 2 holds the
			// data list.
			result.add(titles);
			result.add(heads);
			result.add(data);
			result.add(breakMap);
		} catch (Exception e) {
			LOGGER.error("\u914d\u7f6e\u6587\u4ef6\u6709\u8bef", e);
			return null;
		}
		return result;
	}

	/**
	 * 根据模板文件初始化HSSFWorkbook对象.
	 * @param value 模板文件名
	 * @throws IOException 
	 */
	private void loadFromExcel(String value) throws Exception, IOException {
		// The template name is appended directly to the directory prefix, so it is resolved
		// relative to that directory.
		String strPath = new StringBuilder(ExportPrinter.TEMPLATES_DIRECTORY).append(value).toString();
		FileInputStream objFileIn = null;
		try {
			objFileIn = new FileInputStream(strPath);
			// POIFSFileSystem reads the whole stream into memory, so the file can be closed as
			// soon as the workbook is built.
			POIFSFileSystem objPOIFile = new POIFSFileSystem(objFileIn);
			workbook = new HSSFWorkbook(objPOIFile);
		} catch (FileNotFoundException e) {
			LOGGER.error("\u6a21\u677f\u6587\u4ef6\u6ca1\u6709\u627e\u5230", e);
			// Both failure kinds are logged and rethrown as a plain Exception, which loadExcel
			// catches.
			throw new Exception("\u6a21\u677f\u6587\u4ef6\u6ca1\u6709\u627e\u5230", e);
		} catch (IOException e) {
			LOGGER.error("\u8bfb\u53d6\u6a21\u677f\u6587\u4ef6\u65f6\u53d1\u751f\u9519\u8bef", e);
			throw new Exception("\u8bfb\u53d6\u6a21\u677f\u6587\u4ef6\u65f6\u53d1\u751f\u9519\u8bef", e);
		} finally {
			 if (objFileIn != null) {
				objFileIn.close();
			}
		}
	}

	/**
	 * 返回各LOOP的数据器集合.
	 * @param sequence 数据位置
	 * @param lstData 数据
	 */
	@SuppressWarnings("unchecked")
	private void loadData(int sequence, List lstData) {
		// The records are stored in a map under the single key "list", which is the key
		// ExportPrinter.doMapWrite pages on; breakMap records that "sheet" breaks on "list".
		String strName = "sheet";
		String strBreakName = "list";
		Map<String, List> objMap = new HashMap<String, List>();
		objMap.put("list", lstData);
		breakMap.put(strName, strBreakName);
		// On a fresh instance, sequence 0 inserts at the head of the empty list; any larger
		// sequence would throw IndexOutOfBoundsException.
		data.add(sequence, objMap);
	}

	/**
	 * get workbook
	 * @return HSSFWorkbook workbook
	 */
	public HSSFWorkbook getWorkbook() {
		return workbook;
	}

	/**
	 * Excel导出接口
	 * @param lstRecord 数据
	 * @param objMap 数据
	 * @return HSSFWorkbook 返回WorkBook
	 */
	@SuppressWarnings("unchecked")
	public HSSFWorkbook createDynaExcel(List<? extends Object> lstRecord, Map objMap) throws Exception {
		HSSFWorkbook objWorkbook = null;

		// objMap must hold a map from column key to header text, a list giving the column order,
		// and the title string. Only the keys in the order list are written.
		Map<String, Object> objMapUserExcelCol = (Map<String, Object>) objMap.get(ExcelExportAdapter.EXCEL_EXPORT_MAP_CHOOSE_TITLE);
		List<String> lstUserExcelColOrder = (List<String>) objMap.get(ExcelExportAdapter.EXCEL_EXPORT_LIST_CHOOSE_TITLE);

		objWorkbook = new HSSFWorkbook();
		HSSFSheet objSheet = objWorkbook.createSheet();

		String strTitle = (String) objMap.get(ExcelExportAdapter.EXCEL_EXPORT_TITLE);
		// Layout: row 0 holds the title, row 1 the headers, and each record j goes in row j + 2,
		// so 3 records fill rows 2, 3 and 4.
		writeTitle(objSheet, strTitle, lstUserExcelColOrder.size());
		
		HSSFRow objTemplateRow = objSheet.createRow(1);
		writeTHData(objTemplateRow, objMapUserExcelCol, lstUserExcelColOrder);

		for (int j = 0; j < lstRecord.size(); j++) {
			objTemplateRow = objSheet.createRow(j + 2);
			writeRowData(objTemplateRow, (Map<String, Object>) lstRecord.get(j), lstUserExcelColOrder);
		}

		return objWorkbook;
	}

	/**
	 * 写入内容部分
	 * @param row 行
	 * @param mapData 数据Map
	 * @param lstUserExcelColOrder 列顺序List
	 */
	public void writeRowData(HSSFRow row, Map<String, Object> mapData, List<String> lstUserExcelColOrder) {
		for (int i = 0; i < lstUserExcelColOrder.size(); i++) {
			String strKey = lstUserExcelColOrder.get(i);
			// A missing key or a null value becomes the text "null". Every value is stored as a
			// string cell, so numbers arrive in Excel as text.
			String strValue = String.valueOf(mapData.get(strKey));
			HSSFCell objTemplateCell = row.createCell(i);
			objTemplateCell.setCellValue(strValue);
		}
	}

	/**
	 * 写入表头部分
	 * @param row 行
	 * @param mapData 数据Map
	 * @param lstUserExcelColOrder 列顺序List
	 * @throws Exception
	 */
	public void writeTHData(HSSFRow row, Map<String, Object> mapData, List<String> lstUserExcelColOrder) throws Exception {
		// One style object is made per call and shared by all header cells, which keeps within the
		// limited number of cell styles a workbook can hold.
		HSSFCellStyle objCellStyle = ExcelDefaultStyle.getHeadStyle(row.getSheet().getWorkbook());

		for (int i = 0; i < lstUserExcelColOrder.size(); i++) {
			String strKey = lstUserExcelColOrder.get(i);
			String strValue = String.valueOf(mapData.get(strKey));
			HSSFCell objTemplateCell = row.createCell(i);
			objTemplateCell.setCellStyle(objCellStyle);
			objTemplateCell.setCellValue(strValue);
		}
	}

	/**
	 * 写入标题
	 * @param sheet 表
	 * @param value 标题
	 * @param size 合并列数
	 * @throws Exception
	 */
	public void writeTitle(HSSFSheet sheet, String value, int size) throws Exception {
		HSSFRow objTemplateTitle = sheet.createRow(0);
		HSSFCellStyle objCellStyle = ExcelDefaultStyle.getTitleStyle(sheet.getWorkbook());
		// Every title column gets a styled cell so that the style covers the full merged width. A
		// width of 6000 is in 1/256 character units, about 23 characters.
		for (int i = 0; i < size; i++) {
			HSSFCell objCell = objTemplateTitle.createCell(i);
			objCell.setCellStyle(objCellStyle);
			sheet.setColumnWidth(i, 6000);
		}
		// With size 0 no cell is created, so getCell(0) returns null and this call throws
		// NullPointerException.
		objTemplateTitle.getCell(0).setCellValue(value);
		// The height is in twentieths of a point, so 600 is 30 points.
		objTemplateTitle.setHeight((short) 600);
		// Merges row 0 across columns 0 to size - 1; for size 4 that is A1:D1.
		sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, size - 1));
	}
}
