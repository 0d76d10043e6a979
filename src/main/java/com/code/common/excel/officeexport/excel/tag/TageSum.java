package com.code.common.excel.officeexport.excel.tag;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * 
 * <p>
 * Description: 对标签为sum的内容进行处理
 * </p>
 */
public class TageSum implements ITageDeal {
	/**
	 * loger Logger
	 */
	private final Logger loger = Logger.getLogger(TageSum.class);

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

		String strTag;
		String strName;
		String strColName; // 在excel里的列标（A,B...)
		String strRowNum; // 在excel里的起始行号（第几行），即FOR循环起始位置
		int iRowNum = 0;// 列汇总时用的起始行号
		Object objVal;
		int iListSize = 0;
		ExcelCell objExcelCell;

		for (int i = 0; i < iTagesSize; i++) {
			objExcelCell = alTages.get(i);

			strTag = objExcelCell.getTagStr();
			strName = ExcelUtil.getKeyWord(strTag, "name");
			// colname is the column letter or letters. rownum is the 1-based Excel row of the
			// first list item.
			strColName = ExcelUtil.getKeyWord(strTag, "colname");
			strRowNum = ExcelUtil.getKeyWord(strTag, "rownum");
			objVal = dataSource.get(strName);
			if (objVal != null) {
				// The entry must be a List. Its size is the number of rows summed, so name
				// should point to the list the iterator filled.
				iListSize = ((List<Object>) objVal).size();
				try {
					// A non-numeric rownum skips this tag and leaves its text in the cell.
					iRowNum = Integer.parseInt(strRowNum);
				} catch (NumberFormatException ex) {
					loger.error(ex.toString(), ex);
					continue;
				}

				// 如果sum标签所在行小于list标签所在行,填入的起始位置便为原来位置;sum标签在list标签之下时,随list下移(数据条数-1)行
				int iInterval = objExcelCell.getRowno() - iRowNum;
				int iRowWork; // 公式写入行
				if (iInterval < 0) {
					iRowWork = objExcelCell.getRowno();
				} else {
					// list有数据时,其下的行已下移
					if (iListSize > 0) {
						// Equals tag row + size - 1, matching the list's shift. Example: tag in
						// 0-based row 6, rownum 5, 10 items: written to row 15, which is Excel row
						// 16.
						iRowWork = iRowNum + iListSize - 1
								+ (objExcelCell.getRowno() - iRowNum); // -1:校正行数以0为开始
					} else { // list为空时,行不移动
						iRowWork = objExcelCell.getRowno();
					}
				}
				// The row is kept with its other cells; it is created only where there is none.
				HSSFRow objRow = sheet.getRow(iRowWork);
				if (objRow == null) {
					objRow = sheet.createRow(iRowWork);
				}
				HSSFCell objCell = objRow.createCell(objExcelCell.getCellno());
				objCell.setCellStyle(objExcelCell.getStyle());

				// Example: colname C, rownum 5, 10 items give SUM(C5:C14).
				objCell.setCellFormula(new StringBuffer("SUM(").append(
						strColName).append(strRowNum).append(":").append(
						strColName).append(iRowNum + iListSize - 1) // -1:校正行数以0为开始
						.append(")").toString());
			} else {
				// With no data, the tag cell at its original row is blanked. That row must exist.
				HSSFCell objCell = sheet.getRow(objExcelCell.getRowno())
						.createCell(objExcelCell.getCellno());
				objCell.setCellStyle(objExcelCell.getStyle());
				objCell.setCellValue("");
			}
		}
	}

}
