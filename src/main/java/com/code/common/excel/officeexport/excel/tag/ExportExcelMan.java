/*
 * Fills an .xls template with data: readExcelFile loads the workbook, setDatatSource supplies a
 * map of named values, and fillData finds the object, iterator and sum tag cells on one sheet and
 * passes each group to TageObject, TageList and TageSum in that order. Both setup calls must come
 * before fillData, and saveFile or getWorkbook read the result afterwards. With a page size, the
 * named list is cut into pages, the template sheet is cloned once per page, and each clone is
 * filled from its slice. Cloned template names gather in delSheetName until removeSheet deletes
 * them.
 */
package com.code.common.excel.officeexport.excel.tag;

import com.code.common.excel.officeexport.excel.exception.ExportExcelException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * 
 * <p>
 * Description: 使用标签模板导出Excel
 * </p>
 */
public class ExportExcelMan {
	/**
	 * loger Logger
	 */
	private final Logger loger = Logger.getLogger(TageList.class);

	/**
	 * dataSource Map<String, Object>
	 */
	private Map<String, Object> dataSource;

	/**
	 * workbook HSSFWorkbook
	 */
	private HSSFWorkbook workbook;

	/**
	 * delSheetName Set<String>
	 */
	private final Set<String> delSheetName = new HashSet<String>();

	/**
	 * 设置数据源
	 * 
	 * @param dataSource
	 *            Map<String, Object>
	 */
	public void setDatatSource(final Map<String, Object> dataSource) {
		// The map reference itself is kept, so the paging in fillData writes page slices back into
		// the caller's map.
		this.dataSource = dataSource;
	}

	/**
	 * 读取Excel文件
	 * 
	 * @param templateFileName
	 *            String
	 */
	public void readExcelFile(final String templateFileName)
			throws ExportExcelException {
		try {
			// 创建文件输入流
			FileInputStream objFileIn = new FileInputStream(templateFileName);
			// 创建文件系统
			POIFSFileSystem objPOIFile = new POIFSFileSystem(objFileIn);
			// 获得工作簿
			this.workbook = new HSSFWorkbook(objPOIFile);

			objFileIn.close();
		} catch (FileNotFoundException ex) {
			loger.error("指定的模板excel文件不存在:" + templateFileName, ex);
			throw new ExportExcelException("指定的模板excel文件不存在.", ex);
		} catch (IOException ex) {
			loger.error("Open file IO error.", ex);
			throw new ExportExcelException("Open file IO error.", ex);
		}
	}

	/**
	 * 在第一个Sheet中填充数据
	 */
	public void fillData() {
		fillData(null, null, 0);
	}

	/**
	 * 在指定Sheet中填充数据
	 * 
	 * @param sheetName
	 *            指定Sheet的名称
	 */
	public void fillData(final String sheetName) {
		fillData(sheetName, null, 0);
	}

	/**
	 * 在指定Sheet中填充数据
	 * 
	 * @param sheetName
	 *            指定Sheet的名称
	 * @param dataName
	 *            要进行分页的基准数据名称
	 * @param pageSize
	 *            文档基准数据页大小
	 */
	public void fillData(final String sheetName, final String dataName,
			final int pageSize) {
		// getAllTag keys its result by these three names only, so tags of any other type on the
		// sheet are left as they are.
		List<String> lstTag = new ArrayList<String>();
		lstTag.add("object");
		lstTag.add("iterator");
		lstTag.add("sum");
		HSSFSheet objSheet;
		if (sheetName == null) {
			objSheet = workbook.getSheetAt(0);
		} else {
			objSheet = workbook.getSheet(sheetName);
		}
		Map<String, List<ExcelCell>> objAllTag = ExcelUtil.getAllTag(objSheet,
				lstTag);
		// 不分页
		if (pageSize < 1) {
			// Object tags are filled before TageList shifts rows down for its lists, while their
			// recorded row numbers still match; TageSum then places its formulas assuming that
			// shift has happened.
			TageObject objTagObject = new TageObject();
			objTagObject.setValue(objSheet, dataSource, objAllTag.get("object"));
			TageList objTagList = new TageList();
			objTagList.setValue(objSheet, dataSource,
					objAllTag.get("iterator"));

			TageSum objSum = new TageSum();
			objSum.setValue(objSheet, dataSource, objAllTag.get("sum"));
			return;
		}
		// 分页
		int iPageCount = this.getPageCount(dataName, pageSize);
		// The entry must be a List, or this cast throws.
		List<Object> lstDataList = (List<Object>) dataSource.get(dataName);
		// One list is reused for every page: it is cleared before each page, and after the loop
		// the data map holds only the last page's items under dataName.
		List<Object> lstTempList = new ArrayList<Object>();
		String strNewSheetName = null;
		HSSFSheet objNewSheet = null;
		for (int i = 0; i < iPageCount; i++) {
			// Page sheets take the template name plus the page index, so "Report" gives "Report0",
			// "Report1" and so on.
			strNewSheetName = sheetName + i;
			objNewSheet = this.clone(sheetName, strNewSheetName);

			lstTempList.clear();
			for (int j = 0; j < pageSize; j++) {
				// Example: 25 items with pageSize 10 give 3 pages; on the third page iId runs from
				// 20 to 29, and only 20 to 24 pass the size check, so that sheet gets 5 items.
				int iId = i * pageSize + j;
				if (iId < lstDataList.size()) {
					lstTempList.add(lstDataList.get(iId));
				}
			}
			dataSource.put(dataName, lstTempList);
			TageObject objTagObject = new TageObject();
			objTagObject.setValue(objNewSheet, dataSource,
					objAllTag.get("object"));
			TageList objTagList = new TageList();

			objTagList.setValue(objNewSheet, dataSource,
					objAllTag.get("iterator"));

			TageSum objSum = new TageSum();
			objSum.setValue(objNewSheet, dataSource, objAllTag.get("sum"));
		}
		this.removeSheet();
	}

	/**
	 * 取成处理结果
	 * 
	 * @return HSSFWorkbook
	 */
	public HSSFWorkbook getWorkbook() {
		return workbook;
	}

	/**
	 * 输出到文件
	 * 
	 * @param filename
	 *            String
	 */
	public void saveFile(final String filename) throws ExportExcelException {
		// Template sheets are removed by default; removeSheet skips names that fillData already
		// deleted, so calling it again removes nothing more.
		this.saveFile(filename, true);
	}

	/**
	 * 输出到文件
	 * 
	 * @param filename
	 *            String
	 * @param deleteTemplate
	 *            是否删除模板Sheet，true为删除
	 */
	public void saveFile(final String filename, final boolean deleteTemplate)
			throws ExportExcelException {
		if (deleteTemplate) {
			this.removeSheet();
		}

		FileOutputStream objFileOut = null;
		try {
			objFileOut = new FileOutputStream(filename);
			this.workbook.write(objFileOut);
			objFileOut.close();
		} catch (FileNotFoundException ex) {
			loger.error("保存文件出错.", ex);
			throw new ExportExcelException("保存文件出错.", ex);
		} catch (IOException ex) {
			loger.error("Save file IO error.", ex);
			throw new ExportExcelException("Save file IO error.", ex);
		} finally {
			// This also runs when write throws; on success the stream is closed a second time
			// here, which Closeable defines as having no effect.
			if (objFileOut != null) {
				try {
					objFileOut.close();
				} catch (IOException e) {
					loger.error("Save file IO error.", e);
					throw new ExportExcelException("Save file IO error.", e);
				}
			}
		}
	}

	/**
	 * 复制模板sheet并以新sheet名命名，并记录模板sheet以便之后删除
	 * 
	 * @param templateSheetName
	 *            参照的sheet名
	 * @param newSheetName
	 *            新生成sheet名
	 * @return
	 */
	private HSSFSheet clone(final String templateSheetName,
			final String newSheetName) {
		int iTemplateSheetIndex = workbook.getSheetIndex(templateSheetName);
		String strNewSheetName = null;
		// If the target name is taken, "0" is appended once, so "Report1" becomes "Report10"; that
		// new name is not checked again.
		if (workbook.getSheetIndex(newSheetName) > -1) {
			strNewSheetName = newSheetName + "0";
		} else {
			strNewSheetName = newSheetName;
		}
		// When the template is not found, nothing is cloned and the lookup below returns an
		// existing sheet with the new name, or null.
		if (iTemplateSheetIndex > -1) {
			// cloneSheet appends the copy at the end, so the copy is the last sheet.
			workbook.cloneSheet(iTemplateSheetIndex);
			workbook.setSheetName(workbook.getNumberOfSheets() - 1,
					strNewSheetName);
			this.delSheetName.add(templateSheetName);
		}
		return workbook.getSheet(strNewSheetName);
	}

	/**
	 * 获取分页的页数
	 * 
	 * @param dataName
	 *            String
	 * @param pageSize
	 *            int
	 * @return int
	 */
	@SuppressWarnings("unchecked")
	private int getPageCount(final String dataName, final int pageSize) {
		List<Object> lstData = (List<Object>) dataSource.get(dataName);
		// Casting to float makes the division round up, so 25 items at 10 per page give 3 pages,
		// and an empty list gives 0 pages, which leaves no sheet filled.
		return (int) Math.ceil((float) lstData.size() / pageSize);
	}

	/**
	 * 从workbook中删除模板sheet
	 */
	private void removeSheet() {
		Iterator<String> objIterator = this.delSheetName.iterator();
		while (objIterator.hasNext()) {
			String strTemplateName = objIterator.next();
			// The index is looked up for each name because removing a sheet shifts the indexes of
			// the sheets after it.
			int iTemplateIndex = workbook.getSheetIndex(strTemplateName);

			// 已删除的模板sheet不再重复删除
			if (iTemplateIndex > -1) {
				workbook.removeSheetAt(iTemplateIndex);
			}
		}
	}
}
