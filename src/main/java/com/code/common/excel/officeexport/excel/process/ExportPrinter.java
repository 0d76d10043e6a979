/*
 * Fills a copy of an Excel template with data and writes the result. Each writeObject copies the
 * template from TEMPLATES_DIRECTORY into a temporary directory named by a random UUID and reads
 * the copy back as writableWorkbook. writeLine then passes the first data entry to doMapWrite,
 * which finds the "object", "iterator" and "sum" tags in the sheet and lets TageObject, TageList
 * and TageSum fill them. When the "list" records need more than one 40000-row page, the template
 * sheet is cloned once per page and then removed. The result goes to a stream, to a response, or
 * to a file that write() reads back into bytes before deleting the directory.
 */
package com.code.common.excel.officeexport.excel.process;

import com.code.common.excel.officeexport.excel.exception.ExportExcelException;
import com.code.common.excel.officeexport.excel.help.ExportCellFormat;
import com.code.common.excel.officeexport.excel.tag.ExcelCell;
import com.code.common.excel.officeexport.excel.tag.ExcelUtil;
import com.code.common.excel.officeexport.excel.tag.TageList;
import com.code.common.excel.officeexport.excel.tag.TageObject;
import com.code.common.excel.officeexport.excel.tag.TageSum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ExportPrinter {
	/** log4j */
	private static final Logger LOGGER = Logger.getLogger(ExportPrinter.class);
	
	/** 目标Excel文件表 */
	private HSSFWorkbook writableWorkbook = null;
	
	/** 模板文件路径 */
	public static String TEMPLATES_DIRECTORY = new StringBuilder().append(System.getProperty("webRoot.root"))
		.append("export").append(File.separator).append("templates").append(File.separator).toString();
	
	/** 输出数据 */
	private final List<Object> data;
	
	/** 分页大小 */
	private int pageSize = 0;

	/** 生成Excel文件名 */
	private final String fileName;
	
	/** 模板文件名 */
	private final String templateFile;
	
	/** Excel单元格字体、字号等格式 */
	private ExportCellFormat exportCellFormat;

	/** WritableSheet HSSFSheet */
	private HSSFSheet writableSheet = null;
	
	/** SYS_ID */
	private String sysId = null;
	
	/** FilePath */
	private String filePath = null;

	/** 需要删除sheet的名称 */
	private final Set<String> delSheetName;

	/**
	 * 构造方法
	 * @param excel Excel文件
	 * @param fileName 生成Excel文件名
	 * @param templateFile 模板文件名
	 */
	@SuppressWarnings("unchecked")
	public ExportPrinter(List<Object> excel, String fileName, String templateFile) {
		// Expects the list from ExcelExportByExcel.loadExcel, whose element 2 is the data list.
		data = (List<Object>) excel.get(2);
		delSheetName = new HashSet<String>();
		this.fileName = fileName;
		this.templateFile = templateFile;
		// The random UUID gives each printer its own temporary directory, so two exports with the
		// same fileName do not overwrite each other's files.
		sysId = UUID.randomUUID().toString();
		filePath = new StringBuilder().append(TEMPLATES_DIRECTORY).append(sysId).append(File.separator).toString();
	}
	
	/**
	 * 构造方法(简单的没有模板有或者有类似word的模板)
	 * @param fileName 标题
	 */
	public ExportPrinter(String fileName) {
		// Without data or a template this form suits writeDynaObject, which writes a ready-made
		// workbook.
		data = null;
		delSheetName = null;
		this.fileName = fileName;
		templateFile = null;
		sysId = UUID.randomUUID().toString();
		filePath = new StringBuilder().append(TEMPLATES_DIRECTORY).append(sysId).append(File.separator).toString();
	}

	/**
	 * 写方法
	 * @param workbook HSSFWorkbook
	 * @throws IOException IO异常
	 */
	public void writeObject(HSSFWorkbook workbook) throws IOException {
		FileOutputStream objFileOutputStream = null;
		try {
			// Every writeObject follows the same order: load cell formats, copy the template, fill
			// sheet 0, then write. Here errors are logged and not rethrown, so write() returns null;
			// only failures from close reach the caller.
			exportCellFormat = new ExportCellFormat(templateFile);
			initWorkbook();
			writeLine(writableWorkbook.getSheetName(0), 0, false);
			// initWorkbook removed the temporary directory, so it is made again for write() to read.
			new File(filePath).mkdirs();
			objFileOutputStream = new FileOutputStream(new StringBuilder(filePath)
					.append(fileName).append(".xls").toString());
			writableWorkbook.write(objFileOutputStream);
		} catch (Exception e) {
			LOGGER.error(new StringBuilder("ExportPrinter\u8f93\u51faExcel\u51fa\u9519\uff1a").append(e.getMessage()).toString());
		} finally {
			if (objFileOutputStream != null) {
				objFileOutputStream.close();
				objFileOutputStream = null;
			}
		}
	}
	
	/**
	 * 写方法
	 * @param workbook HSSFWorkbook
	 * @param os OutputStream
	 * @throws IOException IO异常
	 */
	public void writeObject(HSSFWorkbook workbook, OutputStream os) throws IOException {
		// Errors are logged and rethrown as IOException, and the finally block closes the caller's
		// stream in every case.
		try {
			exportCellFormat = new ExportCellFormat(templateFile);
			initWorkbook();
			writeLine(writableWorkbook.getSheetName(0), 0, false);
			writableWorkbook.write(os);
			os.flush();
		} catch (Exception e) {
			LOGGER.error(new StringBuilder("ExportPrinter\u8f93\u51faExcel\u51fa\u9519\uff1a").append(e.getMessage()).toString());
			throw new IOException(e);
		} finally {
			if (os != null) {
				os.close();
				os = null;
			}
		}
	}

	/**
	 * 写方法
	 * @param workbook HSSFWorkbook
	 * @param response HttpServletResponse
	 * @throws IOException IO异常
	 */
	public void writeObject(HSSFWorkbook workbook, HttpServletResponse response) throws IOException {
		try {
			exportCellFormat = new ExportCellFormat(templateFile);
			initWorkbook();
			writeLine(writableWorkbook.getSheetName(0), 0, false);
			writableWorkbook.write(response.getOutputStream());
			response.getOutputStream().flush();
		} catch (Exception e) {
			LOGGER.error(new StringBuilder("ExportPrinter\u8f93\u51faExcel\u51fa\u9519\uff1a").append(e.getMessage()).toString());
			// Rethrown with the response left open, so the failure is not sent as a finished download.
			throw new IOException(e);
		}
		// getOutputStream returns the same stream on each call, so this closes the stream that was
		// written and flushed above.
		if (response.getOutputStream() != null) {
			response.getOutputStream().close();
		}
	}

	/**
	 * 带模板文件的简单生成Excel
	 * @param workbook HSSFWorkbook
	 * @throws IOException IO异常
	 */
	public void writeDynaObject(HSSFWorkbook workbook) throws IOException {
		// Writes the given workbook unchanged to filePath/fileName.xls so that write() can return
		// its bytes. Errors are only logged.
		FileOutputStream objFileOutputStream = null;
		try {
			File objTempFile = new File(filePath);
			if (!objTempFile.exists()) {
				objTempFile.mkdirs();
			}
			objFileOutputStream = new FileOutputStream(new StringBuilder(filePath)
			.append(fileName).append(".xls").toString());
			workbook.write(objFileOutputStream);
		} catch (Exception e) {
			LOGGER.error(new StringBuilder("ExportPrinter\u8f93\u51faExcel\u51fa\u9519\uff1a").append(e.getMessage()).toString());
		} finally {
			if (objFileOutputStream != null) {
				objFileOutputStream.close();
				objFileOutputStream = null;
			}
		}
	}

	/**
	 * 数据写入到到Excel中去，进行单Sheet的处理
	 * @param sheetName sheet名称
	 * @param sequence 数据位置
	 * @param bFlag bFlag
	 */
	private void writeLine(String sheetName, int sequence, boolean bFlag) throws IOException {
		// Nothing is written when the list has no entry at sequence; the workbook then stays an
		// unfilled copy of the template.
		if (data != null && data.size() > sequence && data.get(sequence) != null) {
			Object objData = data.get(sequence);
			doMapWrite(sheetName, objData);
		}
	}
	
	/**
	 * Returns the bytes of filePath/fileName.xls, or null if the file cannot be read. Whatever the
	 * outcome, the finally block clears the cell formats and deletes the temporary directory, so a
	 * second call returns null.
	 */
	public byte[] write() {
		byte[] byteInBytes = null;
		FileInputStream objFileInputStream = null;
		try {
			objFileInputStream = new FileInputStream(new StringBuilder(filePath)
			.append(fileName).append(".xls").toString());
			byteInBytes = new byte[objFileInputStream.available()];
			objFileInputStream.read(byteInBytes);
		} catch (Exception e) {
			LOGGER.error("\u8bfb\u5199Excel\u6587\u4ef6\u65f6\u53d1\u751f\u5f02\u5e38", e);
		} finally {
			try {
				if (objFileInputStream != null) {
					objFileInputStream.close();
				}
			} catch (IOException e) {
				LOGGER.error("\u5173\u95ed\u6587\u4ef6\u8f93\u5165\u6d41\u65f6\u53d1\u751f\u5f02\u5e38", e);
			}
			if (exportCellFormat != null) {
				exportCellFormat.clearFormat();
			}
			File objTempFile = new File(filePath);
			if (objTempFile.exists()) {
				deleteFile(objTempFile);
				objTempFile.delete();
			}
		}
		return byteInBytes;
	}

	/**
	 * 初始化workbook.
	 * @throws IOException IO异常
	 */
	private void initWorkbook() throws IOException {
		// The template is copied first and the copy is parsed, so the file in TEMPLATES_DIRECTORY
		// is never opened for writing.
		File objTempFile = new File(filePath);
		if (!objTempFile.exists()) {
			objTempFile.mkdirs();
		}
		FileOutputStream objFileOutputStream = null;
		FileInputStream objFileIn = null;
		try {
			objFileOutputStream = new FileOutputStream(new StringBuilder(filePath)
				.append(fileName).append(".xls").toString());
			objFileIn = new FileInputStream(new StringBuilder(TEMPLATES_DIRECTORY)
				.append(templateFile).toString());
			copyStream(objFileIn, objFileOutputStream);
		} catch (IOException e) {
			throw new IOException(e);
		} finally {
			if (objFileIn != null) {
				objFileIn.close();
			}
			if (objFileOutputStream != null) {
				objFileOutputStream.close();
			}
		}

		FileInputStream objFin = new FileInputStream(new StringBuilder(filePath)
			.append(fileName).append(".xls").toString());
		POIFSFileSystem objFS = new POIFSFileSystem(objFin);
		writableWorkbook = new HSSFWorkbook(objFS);

		// The directory can be removed at once because the POI file system already holds the whole
		// copy in memory.
		if (objTempFile != null) {
			FileUtils.deleteDirectory(objTempFile);
		}
	}

	/**
	 * 根据模板文件对应的值和输出数据进行处理.
	 * @param sheetName sheet名
	 * @param objData 数据
	 */
	@SuppressWarnings("unchecked")
	private void doMapWrite(String sheetName, Object objData) {
		Map<String, Object> objDataMap = (Map<String, Object>) objData;
		List<String> lstTag = new ArrayList<String>();
		lstTag.add("object");
		lstTag.add("iterator");
		lstTag.add("sum");

		// The tags are scanned once on the template sheet, before any cloning, and the same cell
		// list is reused for every cloned page.
		writableSheet = writableWorkbook.getSheet(sheetName);
		Map<String, List<ExcelCell>> objAllTag = ExcelUtil.getAllTag(writableSheet, lstTag);
		
		//分页大小写死
		pageSize = 40000;
		String strDataName = "list";
		// For example, 90000 records give 3 pages: sheets "<name>(1)", "<name>(2)" and "<name>(3)"
		// receive 40000, 40000 and 10000 records.
		int iPageCount = getPageCount(objDataMap, strDataName, pageSize);
		if (iPageCount > 1) {
			List<Object> lstDataList = (List<Object>) objDataMap.get(strDataName);
			List<Object> lstTempList = new ArrayList<Object>();
			for (int i = 0; i < iPageCount; i++) {
				HSSFSheet objNewSheet = clone(sheetName, i + 1);
				// One list is reused and cleared for each page, and the map's "list" entry points
				// to it, so the tag writers must finish with a page before the next one starts;
				// afterwards the map holds only the last page.
				lstTempList.clear();
				for (int j = 0; j < pageSize; j++) {
					int iId = i * pageSize + j;
					if (iId < lstDataList.size()) {
						lstTempList.add(lstDataList.get(iId));
					}
				}
				objDataMap.put(strDataName, lstTempList);
				TageObject objTagObject = new TageObject();
				objTagObject.setValue(objNewSheet, objDataMap, objAllTag.get("object"));
				TageList objTagList = new TageList();
				objTagList.setValue(objNewSheet, objDataMap, objAllTag.get("iterator"));
				TageSum objSum = new TageSum();
				objSum.setValue(objNewSheet, objDataMap, objAllTag.get("sum"));
			}
			// Only the template sheet is dropped, so just the numbered page sheets remain.
			removeSheet();
		} else {
			// With zero records or a single page, the template sheet is filled in place.
			TageObject objTagObject = new TageObject();
			objTagObject.setValue(writableSheet, objDataMap, objAllTag.get("object"));
			TageList objTagList = new TageList();
			objTagList.setValue(writableSheet, objDataMap, objAllTag.get("iterator"));
			TageSum objSum = new TageSum();
			objSum.setValue(writableSheet, objDataMap, objAllTag.get("sum"));
		}
	}
	
	/**
	 * 获取分割页数
	 * @param dataMap 需要分页的数据
	 * @param dataName 需要分页的数据的KEY
	 * @param size 每页大小
	 */
	@SuppressWarnings("unchecked")
	private int getPageCount(Map<String, Object> dataMap, String dataName, int size) {
		List<Object> lstData = (List<Object>)dataMap.get(dataName);
		// Uses float division and rounds up: 0 records give 0, 40000 give 1 and 40001 give 2. A
		// missing list throws NullPointerException.
		return (int)Math.ceil((float)lstData.size() / size);
	}
	
	/**
	 * 复制sheet
	 * @param templateSheetName 模板的sheet名
	 * @param iCount 数量
	 */
	private HSSFSheet clone(String templateSheetName, int iCount) {
		HSSFSheet objWritableSheet = null;
		int iTemplateSheetIndex = writableWorkbook.getSheetIndex(templateSheetName);
		if (iTemplateSheetIndex > -1) {
			// cloneSheet adds the copy at the end, so its index is the sheet count minus one. The
			// template name goes into a set, so it is removed only once. If the name is not found,
			// null is returned.
			objWritableSheet = writableWorkbook.cloneSheet(iTemplateSheetIndex);
			int iCloneIndex = writableWorkbook.getNumberOfSheets() - 1;
			writableWorkbook.setSheetName(iCloneIndex,
					new StringBuilder(templateSheetName).append("(").append(iCount).append(")").toString());
			delSheetName.add(templateSheetName);
		}
		return objWritableSheet;
	}

	/**
	 * 删除sheet
	 */
	private void removeSheet() {
		Iterator<String> objIterator = delSheetName.iterator();
		while (objIterator.hasNext()) {
			String strTemplateName = objIterator.next();
			int iTemplateIndex = writableWorkbook.getSheetIndex(strTemplateName);
			writableWorkbook.removeSheetAt(iTemplateIndex);
		}
	}
	
	/**
	 * 写数据
	 * @param sheet HSSFSheet
	 * @param row reference 行号
	 * @param col reference 列号
	 * @param xlsData 单元格内容
	 * @param objHSSFCellStyle 样式
	 * @param width 宽时度（0或大于0）
	 * @throws ExportExcelException 异常
	 */
	public void writeData(HSSFSheet sheet, int row, int col, String xlsData,
		HSSFCellStyle objHSSFCellStyle, String width) throws ExportExcelException {
		// The row and the cell are reused if they exist, so this overwrites content that is
		// already there.
		HSSFRow objRow = sheet.getRow(row);
		if (objRow == null) {
			objRow = sheet.createRow(row);
		}
		HSSFCell objCell = objRow.getCell(col);
		if (objCell == null) {
			objCell = objRow.createCell(col);
		}
		objCell.setCellStyle(objHSSFCellStyle);
		objCell.setCellValue(xlsData);

		if (width != null && !"".equals(width)) {
			// Each width unit is 500, so "2" gives 1000. Values above 65 no longer fit in a short
			// and wrap to a negative width, and text that is not a number throws
			// NumberFormatException.
			sheet.setColumnWidth(col, (short) (Integer.parseInt(width) * 500));
		}
	}

	/**
	 * 复制流用的方法
	 * @param in InputStream
	 * @param out OutputStream
	 * @throws IOException IO异常
	 */
	private void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] byteChunk = new byte[1024];
		int iCount;
		// read returns -1 only at end of stream, so a zero-length read just writes nothing and the
		// loop goes on.
		while ((iCount = in.read(byteChunk)) >= 0) {
			out.write(byteChunk, 0, iCount);
		}
	}

	/**
	 * 递归删除文件及目录下的文件
	 * @param tempFile 文件或目录
	 */
	private void deleteFile(File tempFile) {
		// Only files are deleted, and directories are left in place; write() deletes the top
		// directory itself after this returns.
		if (tempFile.isDirectory()) {
			File[] objFiles = tempFile.listFiles();
			for (File objFile : objFiles) {
				deleteFile(objFile);
			}
		} else {
			tempFile.delete();
		}
	}
}
