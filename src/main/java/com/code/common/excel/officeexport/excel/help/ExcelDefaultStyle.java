/*
 * Builds fixed title and header cell styles for an HSSF workbook: a bold font, thin black borders
 * on all four sides and centred text. The header style also has an italic font, wrapped text and a
 * dark blue background colour index. Each getter adds a new style and a new font to the workbook
 * on every call, so callers that reuse the returned style avoid creating one per cell.
 */
package com.code.common.excel.officeexport.excel.help;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.IndexedColors;

public class ExcelDefaultStyle
{
	
	/**
	 * 返回标题样式
	 * 
	 * @param hssfWorkbook
	 * @return
	 * @throws Exception
	 */
	public static HSSFCellStyle getTitleStyle(final HSSFWorkbook hssfWorkbook)
			throws Exception
	{
		// A new style is created on every call, so the same title style should be reused across
		// cells rather than fetched again for each one.
		HSSFCellStyle objHSSFCellStyle = hssfWorkbook.createCellStyle();
		
		HSSFFont objFont = setDefaultTitleFont(hssfWorkbook);
		
		objHSSFCellStyle.setFont(objFont);
		
		setDefaultBorder(objHSSFCellStyle);
		
		objHSSFCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		
		return objHSSFCellStyle;
	}
	
	/**
	 * 返回表头样式
	 * 
	 * @param hssfWorkbook
	 * @return
	 * @throws Exception
	 */
	public static HSSFCellStyle getHeadStyle(final HSSFWorkbook hssfWorkbook)
			throws Exception
	{
		HSSFCellStyle objHSSFCellStyle = hssfWorkbook.createCellStyle();
		
		HSSFFont objFont = setDefaultHeadFont(hssfWorkbook);
		
		objHSSFCellStyle.setFont(objFont);
		
		objHSSFCellStyle.setWrapText(true);
		
		objHSSFCellStyle.setFillBackgroundColor(HSSFColor.DARK_BLUE.index);
		
		setDefaultBorder(objHSSFCellStyle);
		
		objHSSFCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		
		return objHSSFCellStyle;
	}
	
	/**
	 * Public so other code can give any style the same border; it sets both the colour and the
	 * thin line type of all four sides, since a border colour alone draws no line.
	 */
	public static void setDefaultBorder(HSSFCellStyle objHSSFCellStyle)
	{
		objHSSFCellStyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		objHSSFCellStyle.setTopBorderColor(IndexedColors.BLACK.getIndex());
		objHSSFCellStyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		objHSSFCellStyle.setRightBorderColor(IndexedColors.BLACK.getIndex());
		
		objHSSFCellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		objHSSFCellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		objHSSFCellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		objHSSFCellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		
	}
	
	/**
	 * 设置默认字体
	 * 
	 * @param hssfWorkbook
	 * @return
	 */
	private static HSSFFont setDefaultTitleFont(HSSFWorkbook hssfWorkbook)
	{
		HSSFFont objFont = hssfWorkbook.createFont();
		objFont.setFontName("宋体");
		// Font height is in twentieths of a point, so 500 gives a 25-point title.
		objFont.setFontHeight((short) 500);
		objFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		return objFont;
	}
	
	/**
	 * 设置默认字体
	 * 
	 * @param hssfWorkbook
	 * @return
	 */
	private static HSSFFont setDefaultHeadFont(HSSFWorkbook hssfWorkbook)
	{
		HSSFFont objFont = hssfWorkbook.createFont();
		objFont.setFontName("宋体");
		// 200 twentieths of a point gives a 10-point header font.
		objFont.setFontHeight((short) 200);
		objFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		objFont.setItalic(true);
		return objFont;
	}
	
}
