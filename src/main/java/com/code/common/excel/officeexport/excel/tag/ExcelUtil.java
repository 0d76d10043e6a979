package com.code.common.excel.officeexport.excel.tag;

import com.code.common.excel.officeexport.excel.exception.ExportExcelException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * <p>
 * Title:excel处理工具类
 * </p>
 * <p>
 * Description: excel的基础处理方法
 * </p>
 */
public final class ExcelUtil {
	/**
	 * Excel操作通用类的构造方法
	 */
	private ExcelUtil() {

	}

	/**
	 * 解析标签内容
	 * 
	 * @param tag
	 *            Excel标签<br>
	 *            如<object name=date method=date(yyyyMMdd)>
	 * 
	 * @param name
	 *            标签名称<br>
	 *            如 name
	 * @return 标签值<br>
	 *         如date
	 */
	public static String getKeyWord(String tag, String name) {

		// '>' becomes a space so the last attribute also ends at a space. Only the search copy is
		// lowercased; the value is cut from the original tag, so it keeps its case.
		String strTag = tag.replaceAll(">", " ").toLowerCase();
		// The name is looked up as " name=", so there must be no spaces around "=" and a name
		// inside another attribute's name (such as "name" in "colname") is not matched. Example:
		// for "<iterator name=list method=getTitle>" and "method", " method=" starts at index 19,
		// so iBegin = 19 + 6 + 2 = 27.
		int iBegin = strTag.indexOf(" " + name.toLowerCase() + "=");
		if (iBegin < 0) {
			throw new IllegalArgumentException("No attribute " + name + " in tag " + tag);
		}
		iBegin += name.length() + 2;
		String strIndexOfChar = " ";
		// The value ends at the next space (35 in the example, giving "getTitle"). A tag without a
		// closing '>' whose attribute comes last has no such space; indexOf then returns -1 and
		// substring throws.
		int iEnd = strTag.indexOf(strIndexOfChar, iBegin);
		return tag.substring(iBegin, iEnd);
	}

	/**
	 * 测试方法
	 * 
	 * @param args
	 */
	public static void main(final String[] args) {

		// Prints "list".
		System.out.println(getKeyWord("<iterator name=list method=getTitle>",
				"name"));

	}

	/**
	 * 获得所有标签对象的集合
	 * 
	 * @param sheet
	 * @param tagName
	 * @return
	 */
	public static Map<String, List<ExcelCell>> getAllTag(final HSSFSheet sheet,
			final List<String> tagName) {
		// 使用键值对进行存储i标签对象
		Map<String, List<ExcelCell>> objResult = ExcelUtil
				.initTageType(tagName);

		List<ExcelCell> lstTag = null;
		String strTage = null;
		String strType = null;

		// 获得最后一行
		int iLastRowNum = sheet.getLastRowNum();

		// getLastRowNum is the index of the last row, so the bound is inclusive. Rows that were
		// never created come back null and are skipped.
		for (int i = 0; i <= iLastRowNum; i++) {
			HSSFRow objRow = sheet.getRow(i);
			if (objRow == null) {
				continue;
			}
			// getLastCellNum is one past the last cell index, hence the strict "<".
			int iLastCellNum = objRow.getLastCellNum();
			for (int j = 0; j < iLastCellNum; j++) {
				HSSFCell objCell = objRow.getCell(j);
				// Only text cells can hold tags, and only tag types present in the map are
				// collected. Cells are scanned row by row, left to right, so each list keeps that
				// order.
				if (objCell != null
						&& objCell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
					strTage = objCell.getStringCellValue();
					strType = getType(strTage);
					if (strType != null) {
						lstTag = objResult.get(strType);
						if (lstTag != null) {
							ExcelCell objExcelCell = new ExcelCell();
							objExcelCell.setRowno(i);
							objExcelCell.setRowHeight(objRow
									.getHeightInPoints());
							// HSSF sheets have at most 256 columns, so the index fits in a short.
							objExcelCell.setCellno((short) j);
							objExcelCell.setStyle(objCell.getCellStyle());
							objExcelCell.setTagStr(strTage);
							lstTag.add(objExcelCell);
						}
					}
				}
			}
		}

		return objResult;
	}

	/**
	 * 返回指定的Object中指定方法的返回值
	 * 
	 * @param pObject
	 *            想要执行的Object
	 * @param pMethodName
	 *            想要执行的方法名称
	 * @return 方法反回值
	 */
	public static Object getValue(final Object pObject,
			final String pMethodName) throws ExportExcelException {
		try {
			// getMethod finds only public methods, inherited ones included, and only the
			// no-argument form. A missing name becomes an ExportExcelException.
			Method objMethod = pObject.getClass().getMethod(pMethodName);
			return invokeMethod(objMethod, pObject, new Object[] {});
		} catch (SecurityException e) {
			throw new ExportExcelException(e.toString(), e);
		} catch (NoSuchMethodException e) {
			throw new ExportExcelException(e.toString(), e);
		}

	}

	/**
	 * 执行指定方法
	 * 
	 * @param methodClass
	 * @param object
	 * @param objectArrays
	 * @return
	 * @throws ExportExcelException
	 */
	private static Object invokeMethod(final Method methodClass,
			final Object object, final Object[] objectArrays)
			throws ExportExcelException {
		if (object == null || objectArrays == null || methodClass == null) {
			throw new IllegalArgumentException("传递过来的参照值无效，请检查参数对象是否为空值!");
		}
		int modifier = methodClass.getModifiers();
		if (!Modifier.isPublic(modifier)) {
			throw new IllegalArgumentException(
					"指定的方法不是Public的方法，请核对后重新检查,您设置的条件也许不正确!");
		}
		try {
			return methodClass.invoke(object, objectArrays);
		} catch (InvocationTargetException e) {
			// An exception thrown by the called getter itself arrives wrapped here and is wrapped
			// again.
			throw new ExportExcelException(e.toString(), e);
		} catch (IllegalAccessException e) {
			throw new ExportExcelException(e.toString(), e);
		}
	}

	/**
	 * 初始化tage类型并初始化List
	 * 
	 * @param tagName
	 * @return
	 */
	private static Map<String, List<ExcelCell>> initTageType(
			final List<String> tagName) {
		// Every requested name gets its own empty list, so getAllTag returns a non-null list for
		// each of them even when the sheet has no such tag.
		Map<String, List<ExcelCell>> objMapResult = new HashMap<String, List<ExcelCell>>();
		List<ExcelCell> lstNew = null;
		int iSize = tagName.size();
		for (int i = 0; i < iSize; i++) {
			lstNew = new ArrayList<ExcelCell>();
			objMapResult.put(tagName.get(i), lstNew);
		}
		return objMapResult;

	}

	/**
	 * 从"<操作标签+属性>"中,获得操作标签
	 * 
	 * @param str
	 * @return
	 */
	private static String getType(final String str) {
		// Returns the word right after '<'. Example: "<sum name=list colname=C rownum=5>" gives
		// "sum". A tag with no attribute, such as "<object>", has no space after the word and
		// gives null.
		String strIndexOfChar = "<";
		if (str.indexOf(strIndexOfChar) > -1) {

			// Every '<' is replaced and the text is trimmed, so any text before the first '<'
			// becomes the returned type.
			String strTagName = str.replaceAll("<", " ").trim();
			strIndexOfChar = " ";
			int iPosi = strTagName.indexOf(strIndexOfChar);

			if (iPosi < 0) {
				return null;
			}
			return strTagName.substring(0, iPosi);
		}
		return null;

	}

}
