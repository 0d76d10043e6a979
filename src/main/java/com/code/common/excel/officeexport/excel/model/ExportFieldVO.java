/*
 * A serializable value holder for one exported cell: its text, its column (a short) and row (an
 * int) position, how many columns and rows it spans, a width string, an alignment word, a font
 * color and an optional POI cell style. Defaults make a cell that spans one column and one row,
 * aligned "centre" and in the normal font color. Nothing here draws anything; the class only
 * carries values between setters and getters, and toString lists every field on its own line for
 * logging.
 */
package com.code.common.excel.officeexport.excel.model;

import java.io.Serializable;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;

public class ExportFieldVO implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable when the class is rebuilt without field
	 * changes.
	 */
	private static final long serialVersionUID = -4386916163113734893L;

	/** 域值 */
	private String value = null;

	/** 水平坐标 */
	private short xPosition = 0;

	/** 竖直坐标 */
	private int yPosition = 0;

	/** 水平方向合并 */
	private int mergeX = 1;

	/** 竖直方向合并 */
	private int mergeY = 1;

	/** 列宽 */
	private String width = null;

	/** 对齐 */
	private String align = "centre";
	
	/** 颜色 */
	private short color = HSSFFont.COLOR_NORMAL;

	/** 样式 */
	private HSSFCellStyle style = null;

	public int getMergeX() {
		return mergeX;
	}

	public void setMergeX(int mergeX) {
		this.mergeX = mergeX;
	}

	public int getMergeY() {
		return mergeY;
	}

	public void setMergeY(int mergeY) {
		this.mergeY = mergeY;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public short getXPosition() {
		return xPosition;
	}

	public void setXPosition(short position) {
		xPosition = position;
	}

	public int getYPosition() {
		return yPosition;
	}

	public void setYPosition(int position) {
		yPosition = position;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public HSSFCellStyle getStyle() {
		return style;
	}

	public void setStyle(HSSFCellStyle style) {
		this.style = style;
	}

	/**
	 * @return the color
	 */
	public short getColor() {
		return color;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(short color) {
		this.color = color;
	}

	/**
	 * toString()方法
	 *
	 * @return 字符串
	 */
	@Override
	public String toString() {
        // 512 is only the starting capacity; the buffer grows if a long value or style text needs
        // more room.
        StringBuffer sbResult = new StringBuffer(512);
        sbResult.append("ExportFieldVO[");
        // Adds Object's class name and identity hash, so two holders with equal fields still print
        // differently.
        sbResult.append(super.toString());
        sbResult.append("\n    value=").append(value);
        sbResult.append("\n    xPosition=").append(xPosition);
        sbResult.append("\n    yPosition=").append(yPosition);
        sbResult.append("\n    mergeX=").append(mergeX);
        sbResult.append("\n    mergeY=").append(mergeY);
        sbResult.append("\n    width=").append(width);
        sbResult.append("\n    align=").append(align);
        sbResult.append("\n    color=").append(color);
        // The style is printed through its own toString, and as "null" when no style was set.
        sbResult.append("\n    style=").append(style);
        sbResult.append("\n]");
        return sbResult.toString();
    }
}
