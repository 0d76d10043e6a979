package com.code.common.excel.officeexport.excel.tag;

import java.io.Serializable;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;

/**
 * 
 * <p>
 * Title:Excel单元格
 * </p>
 * <p>
 * Description:解析Excel标签中每行的内容及信息
 * </p>
 */
public class ExcelCell implements Serializable {
	/**
	 * The fixed serialVersionUID lets instances serialized earlier still deserialize after this
	 * class changes; changing the value breaks that.
	 */
	private static final long serialVersionUID = 624572355241750190L;

	// 标签名称
	protected String tag;

	// 当前标签在Excel的第几行
	protected int rowNo;

	// 当前标签在Excel的第几列
	protected int cellNo;

	// 当前标签所在行的高度
	protected float rowHeight;

	// 当前标签所在列的样式
	protected HSSFCellStyle style;

	/**
	 * 获取当前标签在Excel的第几列的编号，以"0"为开始
	 * 
	 * @return
	 */
	public int getCellno() {
		// Zero-based, as POI uses, so column A is 0.
		return cellNo;
	}

	/**
	 * 当前标签所在行的高度
	 * 
	 * @return
	 */
	public float getRowHeight() {
		return rowHeight;
	}

	/**
	 * 获取当前标签在Excel的第几行的编号，以"0"为开始
	 * 
	 * @return
	 */
	public int getRowno() {
		return rowNo;
	}

	/**
	 * 当前标签所在列的样式
	 * 
	 * @return
	 */
	public HSSFCellStyle getStyle() {
		return style;
	}

	/**
	 * 设置当前标签在Excel的第几列的编号，以"0"为开始
	 * 
	 * @param cellno
	 */
	public void setCellno(short cellno) {
		// Takes a short, so callers must cast; getAllTag passes (short) j. The value is widened
		// and stored as an int.
		this.cellNo = cellno;
	}

	/**
	 * 当前标签所在行的高度
	 * 
	 * @param rowHeight
	 */
	public void setRowHeight(float rowHeight) {
		this.rowHeight = rowHeight;
	}

	/**
	 * 设置当前标签在Excel的第几行的编号，以"0"为开始
	 * 
	 * @param rowNo
	 */
	public void setRowno(int rowNo) {
		this.rowNo = rowNo;
	}

	/**
	 * 当前标签所在列的样式
	 * 
	 * @param style
	 */
	public void setStyle(HSSFCellStyle style) {
		// The style is stored as given, not copied, so changes made to it later (TageList turns on
		// wrap text) show wherever that style is used.
		this.style = style;
	}

	/**
	 * 返回当前标签名称
	 * 
	 * @return
	 */
	public String getTagStr() {
		return tag;
	}

	/**
	 * 设置当前标签名称
	 * 
	 * @param tag
	 */
	public void setTagStr(String tag) {
		// Holds the whole cell text, e.g. "<iterator name=list method=getTitle>", which getKeyWord
		// parses later.
		this.tag = tag;
	}
}
