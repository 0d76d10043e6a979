/*
 * Entry point for template-driven exports. It holds an output file name and a template file name,
 * loads the template and the caller's records through a fresh ExcelExportByExcel, and hands the
 * loaded data to ExportPrinter, which fills the template and writes it. One overload streams the
 * result to an HTTP response after setting download headers; the other writes to a given
 * OutputStream. The three key constants are the map keys that ExcelExportByExcel.createDynaExcel
 * reads for column titles, column order and the sheet title.
 */
package com.code.common.excel.officeexport.excel.process;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExcelExportAdapter {
	/** 生成Excel文件名 */
	private String fileName = null;

	/** 模板文件名 */
	private String templateFile = null;

	/** 列标题key */
	public static final String EXCEL_EXPORT_MAP_CHOOSE_TITLE = "excel.export.map.choose.title";

	/** 列标题顺序key */
	public static final String EXCEL_EXPORT_LIST_CHOOSE_TITLE = "excel.export.list.choose.title";

	/** 文档中的标题key */
	public static final String EXCEL_EXPORT_TITLE = "excel.export.title";

	/**
	 * 构造方法
	 * @param fileName 生成Excel文件名
	 * @param templateFile 模板文件名
	 */
	public ExcelExportAdapter(String fileName, String templateFile) {
		this.fileName = fileName;
		this.templateFile = templateFile;
	}

	/**
	 * Excel导出接口
	 * @param lstRecord 具体数据 
	 * @param response 响应
	 * @param request 请求
	 */
	public void creatExcelForRequest(List lstRecord, HttpServletResponse response
			, HttpServletRequest request) throws IOException {
		// Headers are set before any body bytes are written, because they cannot change once the
		// response is committed.
		response.setContentType("application/x-download");
		response.addHeader("Content-Disposition", new StringBuilder()
			.append("attachment;filename=")
			.append(getFileName(fileName, request)).toString());

		// A new loader per call is needed: the loader appends into its own final lists, so a
		// reused one would keep earlier results.
		ExcelExportByExcel objExportDataLoader = new ExcelExportByExcel();
		List<Object> lstData = objExportDataLoader.loadExcel(templateFile, lstRecord);
		// loadExcel returns null for any failure to open or read the template, and it is turned
		// here into an IOException that names the template.
		if (lstData == null) {
			throw new IOException("Template could not be loaded: " + templateFile);
		}

		ExportPrinter objExportPrinter = new ExportPrinter(lstData, fileName, templateFile);
		objExportPrinter.writeObject(objExportDataLoader.getWorkbook(), response);
	}

	/**
	 * Excel导出接口
	 * @param lstRecord 具体数据
	 * @param out OutputStream
	 */
	public void creatExcelForRequest(List lstRecord, OutputStream out) throws IOException {
		ExcelExportByExcel objExportDataLoader = new ExcelExportByExcel();
		List<Object> lstData = objExportDataLoader.loadExcel(templateFile, lstRecord);
		if (lstData == null) {
			throw new IOException("Template could not be loaded: " + templateFile);
		}

		ExportPrinter objExportPrinter = new ExportPrinter(lstData, fileName, templateFile);
		// The printer closes the given stream in its finally block, so the caller's stream is
		// closed after this call whether or not it succeeds.
		objExportPrinter.writeObject(objExportDataLoader.getWorkbook(), out);
	}

	/**
	 * 解决中文乱码
	 * @param fileName 生成Excel文件名
	 * @param request 请求
	 * @return 解决中文乱码后的文件名
	 * @throws UnsupportedEncodingException 非正常不支持编码格式
	 */
	public String getFileName(String fileName, HttpServletRequest request) throws UnsupportedEncodingException {
        // Firefox gets the name's bytes in the platform default charset, relabeled as ISO-8859-1
        // so they pass unchanged into the header. Every other browser, and a request with no
        // User-Agent, gets percent-encoded UTF-8.
        String userAgent = request.getHeader("User-Agent");
        if (userAgent != null) {
            userAgent = userAgent.toLowerCase();
            if (userAgent.indexOf("firefox") != -1) {
                fileName = new String(fileName.getBytes(), "ISO-8859-1");
            } else {
            	// URLEncoder turns spaces into "+", which browsers would show literally; for
            	// example "a b.xls" becomes "a+b.xls" and then "a%20b.xls".
            	fileName = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
            }
        } else {
        	fileName = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
        }
        return fileName;
    }
}
