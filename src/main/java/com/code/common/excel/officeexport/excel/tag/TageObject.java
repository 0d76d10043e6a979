/*
 * Writes single values into object tag cells: the name attribute picks an object from the data
 * map, and the method attribute names a public no-argument method whose result, turned into text,
 * replaces the tag. A missing object or a null result gives an empty string, and a method that is
 * missing or throws is logged while the cell keeps its tag text.
 */
package com.code.common.excel.officeexport.excel.tag;

import com.code.common.excel.officeexport.excel.exception.ExportExcelException;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * 
 * <p>
 * Title:Excel的Object标签处理类
 * </p>
 * <p>
 * Description: 对标签为object的内容进行处理
 * </p>
 */
public class TageObject implements ITageDeal {
	/**
	 * loger Logger
	 */
	private final Logger loger = Logger.getLogger(TageObject.class);

	/**
	 * 匹配相应标签，生成相关内容
	 * 
	 * @param sheet
	 *            HSSFSheet
	 * @param dataSource
	 *            Map<String, Object>
	 * @param alTages
	 *            List<ExcelCell>
	 */
	@Override
	public void setValue(final HSSFSheet sheet,
			final Map<String, Object> dataSource, final List<ExcelCell> alTages) {
		int iTagesSize = alTages.size();
		HSSFCell objCell;
		Object objValue;
		ExcelCell objExcelCell;
		for (int i = 0; i < iTagesSize; i++) {
			objExcelCell = alTages.get(i);
			// The tag's own recorded cell is overwritten, so this has to run before TageList
			// shifts rows and those row numbers go out of date.
			objCell = sheet.getRow(objExcelCell.getRowno()).getCell(
					objExcelCell.getCellno());
			String strTag = objExcelCell.getTagStr();
			String strName = ExcelUtil.getKeyWord(strTag, "name");
			String strMethod = ExcelUtil.getKeyWord(strTag, "method");

			Object objVal = dataSource.get(strName);
			if (objVal != null) {
				try {
					objValue = ExcelUtil.getValue(objVal, strMethod);
					if (objValue == null) {
						objCell.setCellValue("");
					} else {
						objCell.setCellValue(objValue.toString());
					}
				} catch (ExportExcelException ex) {
					loger.error(ex.toString(), ex);
				}
			} else {
				objCell.setCellValue("");
			}
		}
	}

}
