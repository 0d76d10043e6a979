/*
 * Holds the constants of the Excel export: the export folder under the web root, element and
 * attribute names of the XML export configuration, mode codes, Excel version names with their .xls
 * and .xlsx suffixes, option keys and property keys used as identifiers. The title, data and
 * format modes each use the codes "0", "1" and "2", so a code only has meaning together with the
 * setting it was read for. EXPORT_QUERY_SIZE gives a default of 2000 rows per query, and
 * SHEET_LIMIT_SIZE is 1024 * 64 = 65536, the number of rows an .xls sheet can hold.
 * EXCEL_EXPORT_PATH is built with File.separator, so on Unix it reads export/excelExport/ and ends
 * with a separator, which ExportCellFormat relies on when it appends a file name after it.
 */
package com.code.common.excel.officeexport.excel.help;

import java.io.File;

/**
 * <b>Description</b>：Excel导出的常量类
 */
public final class ExcelExportConstants
{
	/**
	 * Private constructor so this final class, which holds only constants, is never instantiated.
	 */
	private ExcelExportConstants()
	{
		
	}
	
	/* ========================= XML配置文件路径 ======================== */
	public static final String EXCEL_EXPORT_PATH = "export" + File.separator
			+ "excelExport" + File.separator;
	
	/* ========================= XML配置文件标签 ======================== */
	/**
	 * 根标签
	 */
	public static final String EXCEL_EXPORT_ROOT = "excels";
	
	/**
	 * 一个Excel对应一个配置文件
	 */
	public static final String EXCEL_EXPORT_EXCEL = "excel";
	
	/**
	 * 分页信息
	 */
	public static final String EXCEL_EXPORT_PAGINATION = "pagination";
	
	/**
	 * Excel标题和表头
	 */
	public static final String EXCEL_EXPORT_TITLEANDHEAD = "titleAndHead";
	
	/**
	 * 导出数据格式
	 */
	public static final String EXCEL_EXPORT_DATAFORMAT = "dataFormat";
	
	/**
	 * Sheet and dataSource are element names of the same XML configuration, alongside the
	 * pagination, titleAndHead and dataFormat names above.
	 */
	public static final String EXCEL_EXPORT_SHEET = "sheet";
	
	public static final String EXCEL_EXPORT_DATASOURCE = "dataSource";
	
	/**
	 * 导出Excel字段
	 */
	public static final String EXCEL_EXPORT_PROPERTY = "property";
	
	/**
	 * From title down to quantity, each string is the lower-case word in its constant's own name,
	 * as read from the XML configuration.
	 */
	public static final String EXCEL_EXPORT_TITLE = "title";
	
	public static final String EXCEL_EXPORT_WIDTH = "width";
	
	public static final String EXCEL_EXPORT_ALIGN = "align";
	
	public static final String EXCEL_EXPORT_DEFAULT = "default";
	
	public static final String EXCEL_EXPORT_ID = "id";
	
	public static final String EXCEL_EXPORT_NAME = "name";
	
	public static final String EXCEL_EXPORT_TYPE = "type";
	
	public static final String EXCEL_EXPORT_VALUE = "value";
	
	public static final String EXCEL_EXPORT_IMPL = "impl";
	
	public static final String EXCEL_EXPORT_CLASS = "class";
	
	/**
	 * Like the other names here, this is only a key string; the number it names is read from the
	 * configuration, not held in this class.
	 */
	public static final String EXCEL_EXPORT_QUANTITY = "quantity";
	
	/* ========================= Excel标题 ======================== */
	
	/**
	 * 从配置文件读取标题
	 */
	public static final String TITLE_MODEL = "0";
	
	/**
	 * 动态获取标题
	 */
	public static final String TITLE_LOGIC = "1";
	
	/**
	 * 动态获取标题, 并配置标题
	 */
	public static final String TITLE_CONFIG = "2";
	
	/* ========================= Excel 导出数据 ======================== */
	
	/**
	 * 模板导出
	 */
	public static final String DATA_MODEL = "0";
	
	/**
	 * 逻辑导出, 从数据库等特定数据来源导出
	 */
	public static final String DATA_LOGIC = "1";
	
	/**
	 * 配置文件动态导出
	 */
	public static final String DATA_CONFIG = "2";
	
	/* ========================= Excel 导出格式 ======================== */
	/**
	 * 从模板文件读取
	 */
	public static final String FORMAT_MODEL = "0";
	
	/**
	 * 从逻辑代码实现
	 */
	public static final String FORMAT_LOGIC = "1";
	
	/**
	 * 默认格式
	 */
	public static final String FORMAT_DEFAULT = "2";
	
	/* ======================= Excel 正式导出 ======================= */
	
	/**
	 * 正式导出开关
	 */
	public static final String EXPORT_FORMALLY = "formally";
	
	/**
	 * 导出版本
	 */
	public static final String EXPORT_VERSION = "version";
	
	/**
	 * Excel2003 导出
	 */
	public static final String EXPORT_EXCEL_VERSION_2003 = "EXCEL2003";
	
	/**
	 * Excel2007 导出
	 */
	public static final String EXPORT_EXCEL_VERSION_2007 = "EXCEL2007";
	
	/**
	 * Excel2003 后缀
	 */
	public static final String EXPORT_EXCEL_2003 = ".xls";
	
	/**
	 * Excel2007 后缀
	 */
	public static final String EXPORT_EXCEL_2007 = ".xlsx";
	
	/**
	 * 批量导出
	 */
	public static final String EXPORT_FORMALLY_MASS = "mass";
	
	/**
	 * 动态导出
	 */
	public static final String EXPORT_FORMALLY_DYNA = "dyna";
	
	/**
	 * 每次查询的数据量
	 */
	public static final String EXPORT_QUERY = "querySize";
	
	/**
	 * Sheet的pojo集合容纳的最大的pojo数
	 */
	public static final String SHEET_SIZE = "sheetSize";
	
	/**
	 * 每次查询的默认量
	 */
	public static final int EXPORT_QUERY_SIZE = 2000;
	
	/**
	 * Excel Sheet的默认限制大小
	 */
	public static final int SHEET_LIMIT_SIZE = 1024 * 64;
	
	/* =========================== 常量标识 =========================== */
	
	/**
	 * Map标识
	 */
	public static final String EXCEL_EXPORT_MAP_TITLE = "excel.export.map.title";
	
	/**
	 * List标识
	 */
	public static final String EXCEL_EXPORT_LIST_TITLE = "excel.export.list.title";
	
	/**
	 * List标识
	 */
	public static final String EXCEL_EXPORT_LIST_DATA = "excel.export.list.data";
	
	/**
	 * Map标题选择
	 */
	public static final String EXCEL_EXPORT_MAP_CHOOSE_TITLE = "excel.export.map.choose.title";
	
	/**
	 * 标题选择
	 */
	public static final String EXCEL_EXPORT_LIST_CHOOSE_TITLE = "excel.export.list.choose.title";
	
	/**
	 * 列排序
	 */
	public static final String EXCEL_EXPORT_LIST_CHOOSE_COLUMN_SORT = "excel.export.list.choose.column.sort";
	
	/**
	 * 异步导出
	 */
	public static final String EXCEL_EXPORT_ASYNEXPORT = "asynexport";
	
	/**
	 * 默认不开启异步导出
	 */
	public static final boolean EXCEL_EXPORT_ASYNEXPORT_FALSE = false;
}
