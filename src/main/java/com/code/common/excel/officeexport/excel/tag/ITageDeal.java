package com.code.common.excel.officeexport.excel.tag;

import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * 
 * <p>
 * Title:
 * </p>
 * <p>
 * Description: excel的Tag标签【接口】
 * </p>
 */
public interface ITageDeal {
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

	void setValue(HSSFSheet sheet, Map<String, Object> dataSource,
			List<ExcelCell> alTages);
}
