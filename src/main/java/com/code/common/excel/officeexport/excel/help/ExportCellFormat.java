/*
 * Produces HSSF cell styles for the title, header and body cells of an export. Each getter first
 * returns the style already set on the ExportFieldVO and builds one only when that is null. Title
 * and header styles are built anew on every call from a fixed font, the field's colour and
 * alignment, and thin black borders. Body styles are shared: getBodyStyle keeps one style for the
 * instance, while getModelBodyStyle copies the style of a template workbook cell and caches it in
 * format per column and sheet until clearFormat is called.
 */
package com.code.common.excel.officeexport.excel.help;

import com.code.common.excel.officeexport.excel.model.ExportFieldVO;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.IndexedColors;

public class ExportCellFormat
{
	/**
	 * Full template file path read by getModelBodyStyle; null when built with the no-argument
	 * constructor.
	 */
	private final String path;
	
	/**
	 * With no path, getModelBodyStyle works only for fields that already carry their own style,
	 * since a template read would pass a null file name to FileInputStream, which throws
	 * NullPointerException.
	 */
	public ExportCellFormat()
	{
		this.path = null;
	}
	
	public ExportCellFormat(final String path)
	{
		// Concatenates the webRoot.root system property, EXCEL_EXPORT_PATH and path with no
		// separator added, so the property must end with one: webRoot.root "/srv/app/" and path
		// "a.xls" on Unix give "/srv/app/export/excelExport/a.xls", and an unset property puts the
		// text "null" in front, as StringBuilder appends a null String that way.
		this.path = new StringBuilder().append(
				System.getProperty("webRoot.root")).append(
				ExcelExportConstants.EXCEL_EXPORT_PATH).append(path)
				.toString();
	}
	
	/**
	 * 存放一个Excel Sheet的样式
	 */
	private HSSFCellStyle cellStyle = null;
	
	/**
	 * 样式
	 */
	private final Map<String, HSSFCellStyle> format = new HashMap<String, HSSFCellStyle>();
	
	/**
	 * 字体
	 */
	private HSSFFont font = null;
	
	/**
	 * 返回标题样式
	 * 
	 * @param hssfWorkbook
	 * @return
	 * @throws Exception
	 */
	public HSSFCellStyle getTitleStyle(HSSFWorkbook hssfWorkbook,
			ExportFieldVO exportField) throws Exception
	{
		HSSFCellStyle objHSSFCellStyle = exportField.getStyle();
		
		if (objHSSFCellStyle == null)
		{
			// Unlike getBodyStyle, this branch creates a new style and font on every call, so
			// reuse the result across the cells of one field.
			objHSSFCellStyle = hssfWorkbook.createCellStyle();
			
			HSSFFont objFont = setDefaultTitleFont(hssfWorkbook);
			// The colour comes from the field, laid over the fixed 25-point bold title font.
			objFont.setColor(exportField.getColor());
			
			objHSSFCellStyle.setFont(objFont);
			
			// Horizontal alignment changes only for CENTRE, LEFT or RIGHT; vertical alignment is
			// always centred.
			setAlign(exportField, objHSSFCellStyle);
			
			setDefaultBorder(objHSSFCellStyle);
		}
		
		return objHSSFCellStyle;
	}
	
	/**
	 * 返回表头样式
	 * 
	 * @param hssfWorkbook
	 * @return
	 * @throws Exception
	 */
	public HSSFCellStyle getHeadStyle(HSSFWorkbook hssfWorkbook,
			ExportFieldVO exportField) throws Exception
	{
		HSSFCellStyle objHSSFCellStyle = exportField.getStyle();
		
		if (objHSSFCellStyle == null)
		{
			objHSSFCellStyle = hssfWorkbook.createCellStyle();
			
			HSSFFont objFont = setDefaultHeadFont(hssfWorkbook);
			// Replaces the white set in setDefaultHeadFont, so the header text takes the field's
			// colour.
			objFont.setColor(exportField.getColor());
			objHSSFCellStyle.setFont(objFont);
			
			setAlign(exportField, objHSSFCellStyle);
			
			objHSSFCellStyle.setWrapText(true);
			
			objHSSFCellStyle.setFillBackgroundColor(HSSFColor.DARK_BLUE.index);
			// POI draws fill colours only when a fill pattern other than none is set, so this line
			// makes the dark blue background colour appear within the BIG_SPOTS pattern.
			objHSSFCellStyle.setFillPattern(HSSFCellStyle.BIG_SPOTS);
			
			setDefaultBorder(objHSSFCellStyle);
		}
		
		return objHSSFCellStyle;
	}
	
	/**
	 * 返回数据格式
	 * 
	 * @param hssfWorkbook
	 * @return
	 */
	public HSSFCellStyle getBodyStyle(HSSFWorkbook hssfWorkbook,
			ExportFieldVO exportField)
	{
		HSSFCellStyle objHSSFCellStyle = exportField.getStyle();
		
		if (objHSSFCellStyle == null)
		{
			// The body style is made once per instance and shared by every later field without its
			// own style, so its font colour is that of the first such field, and it belongs to the
			// workbook of that first call, so one instance serves one workbook.
			if (this.cellStyle == null)
			{
				this.cellStyle = hssfWorkbook.createCellStyle();
				this.font = hssfWorkbook.createFont();
				this.font.setColor(exportField.getColor());
				this.cellStyle.setFont(font);
			}
			
			objHSSFCellStyle = this.cellStyle;
		}
		
		return objHSSFCellStyle;
	}
	
	/**
	 * 返回模板中数据的格式
	 * 
	 * @param hssfWorkbook
	 * @param exportField
	 * @param sheetName
	 * @param column
	 * @return
	 * @throws Exception
	 */
	public HSSFCellStyle getModelBodyStyle(HSSFWorkbook hssfWorkbook,
			ExportFieldVO exportField, String sheetName, int column)
			throws Exception
	{
		HSSFCellStyle objHSSFCellStyle = exportField.getStyle();
		
		if (objHSSFCellStyle == null)
		{
			// 按“列号#Sheet名”缓存从模板读取的样式
			String strKey = new StringBuilder().append(column).append("#")
					.append(sheetName).toString();
			
			// Column 3 of sheet "Data" gives the key "3#Data"; a hit returns the cached copy
			// without opening the template.
			if (this.format.containsKey(strKey))
			{
				return this.format.get(strKey);
			}
			
			// 从模板文件中对应Sheet最后一行的该列复制样式
			
			FileInputStream objFileIn = null;
			
			try
			{
				// Each cache miss reopens and parses the whole template file, so the cache keeps
				// this to once per column and sheet.
				objFileIn = new FileInputStream(path);
				POIFSFileSystem objPOIFile = new POIFSFileSystem(objFileIn);
				HSSFWorkbook objWorkbook = new HSSFWorkbook(objPOIFile);
				
				// getSheet, getRow and getCell return null for an absent sheet, row or cell, so
				// the template must have this sheet with a cell at this column in its last row, or
				// a NullPointerException follows.
				HSSFSheet objSheet = objWorkbook.getSheet(sheetName);
				
				// getLastRowNum is zero-based, so a template whose last used row is Excel row 5
				// gives 4 here.
				int iStartRow = objSheet.getLastRowNum();
				
				HSSFRow objRow = objSheet.getRow(iStartRow);
				
				HSSFCell objCell = objRow.getCell(column);
				
				HSSFCellStyle objCellStyle = objCell.getCellStyle();
				
				// The copy is made in the target workbook because an HSSF style belongs to the
				// workbook that created it; when the template cell has no style, it stays a
				// default style and is still cached.
				objHSSFCellStyle = hssfWorkbook.createCellStyle();
				
				if (objCellStyle != null)
				{
					setCellStyle(hssfWorkbook, objWorkbook, objCellStyle,
							objHSSFCellStyle);
				}
				this.format.put(strKey, objHSSFCellStyle);
				
				return objHSSFCellStyle;
			}
			catch (FileNotFoundException e)
			{
				// Both read failures are wrapped in a plain Exception with the same message,
				// keeping the original as cause.
				throw new Exception("读取模板文件时发生错误", e);
			}
			catch (IOException e)
			{
				throw new Exception("读取模板文件时发生错误", e);
			}
			finally
			{
				// The stream is closed on every path, including the return inside try; an
				// IOException from close itself leaves the method.
				if (objFileIn != null)
				{
					objFileIn.close();
				}
			}
		}
		
		return objHSSFCellStyle;
	}
	
	/**
	 * 设置样式
	 * 
	 * @param hssfWorkbook
	 * @param objWorkbook
	 * @param objCellStyle
	 * @param objHSSFCellStyle
	 */
	private void setCellStyle(HSSFWorkbook hssfWorkbook,
			HSSFWorkbook objWorkbook, HSSFCellStyle objCellStyle,
			HSSFCellStyle objHSSFCellStyle)
	{
		// Copies the template style's properties one by one into the new style; the font is copied
		// separately because its index refers to the template workbook's font table.
		objHSSFCellStyle.setAlignment(objCellStyle.getAlignment());
		objHSSFCellStyle.setFillPattern(objCellStyle.getFillPattern());
		objHSSFCellStyle.setFillBackgroundColor(objCellStyle
				.getFillBackgroundColor());
		objHSSFCellStyle.setFillForegroundColor(objCellStyle
				.getFillForegroundColor());
		
		objHSSFCellStyle.setBorderBottom(objCellStyle.getBorderBottom());
		objHSSFCellStyle.setBorderLeft(objCellStyle.getBorderLeft());
		objHSSFCellStyle.setBorderRight(objCellStyle.getBorderRight());
		objHSSFCellStyle.setBorderTop(objCellStyle.getBorderTop());
		objHSSFCellStyle.setBottomBorderColor(objCellStyle
				.getBottomBorderColor());
		objHSSFCellStyle.setDataFormat(objCellStyle.getDataFormat());
		
		HSSFFont objHSSFFont = setFont(hssfWorkbook, objWorkbook, objCellStyle);
		
		objHSSFCellStyle.setFont(objHSSFFont);
		objHSSFCellStyle.setHidden(objCellStyle.getHidden());
		objHSSFCellStyle.setIndention(objCellStyle.getIndention());
		objHSSFCellStyle.setLeftBorderColor(objCellStyle.getLeftBorderColor());
		objHSSFCellStyle.setLocked(objCellStyle.getLocked());
		objHSSFCellStyle
				.setRightBorderColor(objCellStyle.getRightBorderColor());
		objHSSFCellStyle.setRotation(objCellStyle.getRotation());
		objHSSFCellStyle.setTopBorderColor(objCellStyle.getTopBorderColor());
		objHSSFCellStyle.setVerticalAlignment(objCellStyle
				.getVerticalAlignment());
		
		objHSSFCellStyle.setWrapText(objCellStyle.getWrapText());
	}
	
	/**
	 * 设置字体
	 * 
	 * @param hssfWorkbook
	 * @param objWorkbook
	 * @param objCellStyle
	 * @return
	 */
	private HSSFFont setFont(HSSFWorkbook hssfWorkbook,
			HSSFWorkbook objWorkbook, HSSFCellStyle objCellStyle)
	{
		HSSFFont objHSSFFont = hssfWorkbook.createFont();
		
		// The font index points into the template workbook, so the font is looked up there and its
		// properties copied into a new font of the target workbook, one new font per cached style.
		HSSFFont objFont = objWorkbook.getFontAt(objCellStyle.getFontIndex());
		
		objHSSFFont.setBoldweight(objFont.getBoldweight());
		objHSSFFont.setColor(objFont.getColor());
		// Whole points first, then the exact height in 1/20 point, so 10.5 points stay 10.5.
		objHSSFFont.setFontHeightInPoints(objFont.getFontHeightInPoints());
		objHSSFFont.setFontHeight(objFont.getFontHeight());
		objHSSFFont.setFontName(objFont.getFontName());
		objHSSFFont.setItalic(objFont.getItalic());
		objHSSFFont.setStrikeout(objFont.getStrikeout());
		objHSSFFont.setTypeOffset(objFont.getTypeOffset());
		objHSSFFont.setUnderline(objFont.getUnderline());
		return objHSSFFont;
	}
	
	/**
	 * 设置边框样式
	 * 
	 * @param objHSSFCellStyle
	 */
	public void setDefaultBorder(HSSFCellStyle objHSSFCellStyle)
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
	private HSSFFont setDefaultTitleFont(HSSFWorkbook hssfWorkbook)
	{
		HSSFFont objFont = hssfWorkbook.createFont();
		objFont.setFontName("宋体");
		// 500 twentieths of a point gives a 25-point title font.
		objFont.setFontHeight((short) 500);
		objFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		return objFont;
	}
	
	/**
	 * 设置对齐方式
	 * 
	 * @param exportField
	 * @param objHSSFCellStyle
	 */
	public void setAlign(ExportFieldVO exportField,
			HSSFCellStyle objHSSFCellStyle)
	{
		// "CENTRE" is compared without regard to case; any other value, including null, leaves the
		// horizontal alignment as it was, which for a new style is the workbook default.
		if ("CENTRE".equalsIgnoreCase(exportField.getAlign()))
		{
			objHSSFCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		}
		else if ("LEFT".equalsIgnoreCase(exportField.getAlign()))
		{
			objHSSFCellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		}
		else if ("RIGHT".equalsIgnoreCase(exportField.getAlign()))
		{
			objHSSFCellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		}
		objHSSFCellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
	}
	
	/**
	 * 设置默认字体
	 * 
	 * @param hssfWorkbook
	 * @return
	 */
	private HSSFFont setDefaultHeadFont(HSSFWorkbook hssfWorkbook)
	{
		HSSFFont objFont = hssfWorkbook.createFont();
		objFont.setFontName("宋体");
		// 200 twentieths of a point gives 10 points; getHeadStyle replaces this white with the
		// field's colour.
		objFont.setFontHeight((short) 200);
		objFont.setColor(HSSFColor.WHITE.index);
		objFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		objFont.setItalic(true);
		return objFont;
	}
	
	/**
	 * 清空缓存的模板样式
	 */
	public void clearFormat()
	{
		// Empties only the template style cache; the shared body style in cellStyle stays, so
		// getBodyStyle for a new workbook needs a new instance.
		this.format.clear();
	}
	
}
