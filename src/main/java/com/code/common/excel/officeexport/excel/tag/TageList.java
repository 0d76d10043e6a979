package com.code.common.excel.officeexport.excel.tag;

import com.code.common.excel.officeexport.excel.exception.ExportExcelException;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * 
 * <p>
 * Title:Excel标签List处理
 * </p>
 * <p>
 * Description:
 * </p>
 */
public class TageList implements ITageDeal {
	/**
	 * ORDER String
	 */
	private static final String ORDER = "order";

	/**
	 * loger Logger
	 */
	private final Logger loger = Logger.getLogger(TageList.class);

	/**
	 * 将集合数据逐行填入标签所在列，method为order时填入序号
	 * 
	 * @param sheet
	 *            HSSFSheet
	 * @param excelCell
	 *            ExcelCell
	 * @param dataSource
	 *            List<Object>
	 */
	private void setList(final HSSFSheet sheet, final ExcelCell excelCell,
			final List<Object> dataSource) {
		int iCellNo = excelCell.getCellno();
		int iRowNo = excelCell.getRowno();
		HSSFRow objRow;
		HSSFCell objCell;
		int iSize = dataSource.size();
		// The method attribute is required. The value "order" writes 1-based row numbers instead
		// of calling a getter.
		String strMethod = ExcelUtil.getKeyWord(excelCell.getTagStr(), "method");
		if (iSize > 0) {
			for (int i = 0; i < iSize; i++) {
				objRow = sheet.getRow(i + iRowNo);
				if (objRow == null) {
					objRow = sheet.createRow(i + iRowNo);
				}
				objCell = objRow.getCell(iCellNo);
				if (objCell == null) {
					objCell = objRow.createCell(iCellNo);
				}
				HSSFCellStyle objStyle = excelCell.getStyle();
				// This changes the style taken from the template cell, so every cell using that
				// style also wraps text.
				objStyle.setWrapText(true);
				objCell.setCellStyle(objStyle);

				if (ORDER.equals(strMethod.trim())) {
					objCell.setCellValue(i + 1);
				} else {
					try {
						Object objValue = ExcelUtil.getValue(dataSource.get(i),
								strMethod);
						if (objValue == null) {
							objCell.setCellValue(" ");
						} else if (objValue instanceof Number) {
							// Numbers are written as numeric cells, so formulas such as SUM count them.
							objCell.setCellValue(((Number) objValue).doubleValue());
						} else {
							String strValue = objValue.toString();
							// Other values are written as text, and only one rule applies: ".5" becomes
							// "0.5", "-.5" becomes "-0.5", "3.0" becomes "3".
							if (strValue.startsWith(".")) {
								strValue = "0" + strValue;
							} else if (strValue.startsWith("-.")) {
								strValue = strValue.replace("-.", "-0.");
							} else if (strValue.endsWith(".0")) {
								strValue = strValue.substring(0, strValue
										.lastIndexOf(".0"));
							}

							objCell.setCellValue(strValue);
						}

					} catch (ExportExcelException ex) {
						// If the getter fails, the cell keeps its style but gets no value, and the
						// remaining rows are still filled.
						loger.error(ex.toString(), ex);
					}
				}
			}
		} else {
			objRow = sheet.createRow(iRowNo);
			objCell = objRow.createCell(iCellNo);

			HSSFCellStyle objStyle = excelCell.getStyle();
			objStyle.setWrapText(true);
			objCell.setCellValue("");
		}
	}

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

		int iListMaxRow = 0;
		int iShiftFirstRow = 0;
		int iFirstRow = 0;
		int iLastRow = 0;
		// Taken before any rows are added or shifted.
		int iLastRowNum = sheet.getLastRowNum(); // 最后一行
		ExcelCell objExcelCell;

		for (int i = 0; i < iTagesSize; i++) {
			objExcelCell = alTages.get(i);
			@SuppressWarnings("unchecked")
			List<Object> lstDataObject = (List<Object>) dataSource
					.get(ExcelUtil.getKeyWord(objExcelCell.getTagStr(), "name"));
			if (lstDataObject == null || lstDataObject.size() == 0) {
				// With no data, the tag's row is removed and no list is filled.
				sheet.removeRow(sheet.getRow(objExcelCell.getRowno()));
				break;
			}
			iFirstRow = objExcelCell.getRowno();
			// One past the last filled row. Example: a tag in row 4 with 10 items fills rows 4 to
			// 13, giving 14.
			iLastRow = lstDataObject.size() + iFirstRow;
			if (iListMaxRow < iLastRow) {
				iListMaxRow = iLastRow;
			}
			// Holds the greatest tag row until the increment below makes it the first row to shift.
			if (iShiftFirstRow < iFirstRow) {
				iShiftFirstRow = iFirstRow;
			}
		}

		for (int i = iShiftFirstRow; i < iLastRowNum; i++) {
			HSSFRow row = sheet.getRow(i);
			if (row != null)
				break;
			else
				iShiftFirstRow++;
		}

		// The tag row holds the first item, so extra space starts one row below it.
		iShiftFirstRow++;
		// List执行后，移动其后的行，空出的空间用于填充集合数据
		if (iListMaxRow - iShiftFirstRow > 0 && iShiftFirstRow <= iLastRowNum) {
			// Shifts the rows below the list by the list size minus one. Example: tag row 4 with
			// 10 items gives 14 - 5 = 9.
			sheet.shiftRows(iShiftFirstRow, iLastRowNum, iListMaxRow - iShiftFirstRow);
		}
		// Filled only after the shift, so the rows under the tag are free.
		for (int i = 0; i < iTagesSize; i++) {
			objExcelCell = alTages.get(i);
			@SuppressWarnings("unchecked")
			List<Object> lstDataObject = (List<Object>) dataSource
					.get(ExcelUtil.getKeyWord(objExcelCell.getTagStr(), "name"));
			if (lstDataObject == null || lstDataObject.size() == 0) {
				break;
			}
			this.setList(sheet, objExcelCell, lstDataObject);
		}
	}

	public static void main(String[] args) {
		// Prints "222".
		String ss = "222.0";
		System.out.println(ss.substring(0, ss.lastIndexOf(".0")));
	}
}
