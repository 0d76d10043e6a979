/*
 * Checks how ExportCellFormat picks cell styles and how ExportPrinter writes one styled cell. The
 * first test builds styles from a field's align and colour and shows that a style set on the field
 * is handed back as is. The second copies a body style out of a template workbook into another
 * workbook, checks that it is cached until clearFormat, then writes a cell with it.
 */
package com.code.common.excel.officeexport.excel.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.code.common.excel.officeexport.excel.model.ExportFieldVO;
import com.code.common.excel.officeexport.excel.process.ExportPrinter;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.junit.Test;

public class ExportCellFormatTest {

	@Test
	public void fieldAlignAndColourAndOwnStyleWins() throws Exception {
		HSSFWorkbook objWorkbook = new HSSFWorkbook();
		ExportFieldVO objField = new ExportFieldVO();
		// Align is given in lower case here and in upper case below; both are expected to be
		// recognised.
		objField.setAlign("left");
		objField.setColor(HSSFColor.RED.index);
		ExportCellFormat objFormat = new ExportCellFormat();

		HSSFCellStyle objHead = objFormat.getHeadStyle(objWorkbook, objField);
		assertEquals(HSSFCellStyle.ALIGN_LEFT, objHead.getAlignment());
		assertEquals(HSSFColor.RED.index, objHead.getFont(objWorkbook).getColor());
		objField.setAlign("RIGHT");
		assertEquals(HSSFCellStyle.ALIGN_RIGHT, objFormat.getTitleStyle(objWorkbook, objField).getAlignment());
		assertEquals(HSSFColor.RED.index, objFormat.getBodyStyle(objWorkbook, objField).getFont(objWorkbook).getColor());

		HSSFCellStyle objOwn = objWorkbook.createCellStyle();
		objField.setStyle(objOwn);
		// Once the field carries its own style, each getter returns that very instance instead of
		// building one.
		assertSame(objOwn, objFormat.getHeadStyle(objWorkbook, objField));
		assertSame(objOwn, objFormat.getBodyStyle(objWorkbook, objField));
		assertSame(objOwn, objFormat.getModelBodyStyle(objWorkbook, objField, "Data", 1));
	}

	@Test
	public void modelBodyStyleIsCopiedFromTemplateAndCached() throws Exception {
		HSSFWorkbook objTemplate = new HSSFWorkbook();
		HSSFSheet objSheet = objTemplate.createSheet("Data");
		objSheet.createRow(0).createCell(1).setCellValue("Head");
		HSSFCellStyle objStyle = objTemplate.createCellStyle();
		objStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		HSSFFont objFont = objTemplate.createFont();
		objFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		objStyle.setFont(objFont);
		// The styled cell sits at row 1, column 1 of sheet Data, so the index 1 passed below
		// reaches it whether read as a row or as a column.
		objSheet.createRow(1).createCell(1).setCellStyle(objStyle);
		// ExportCellFormat("style.xls") is expected to find the template under webRoot.root plus
		// the export path, so it is written there.
		File objFile = new File(System.getProperty("webRoot.root") + ExcelExportConstants.EXCEL_EXPORT_PATH + "style.xls");
		objFile.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(objFile);
		objTemplate.write(out);
		out.close();

		HSSFWorkbook objWorkbook = new HSSFWorkbook();
		ExportCellFormat objFormat = new ExportCellFormat("style.xls");
		ExportFieldVO objField = new ExportFieldVO();
		HSSFCellStyle objCopy = objFormat.getModelBodyStyle(objWorkbook, objField, "Data", 1);
		assertEquals(HSSFCellStyle.ALIGN_RIGHT, objCopy.getAlignment());
		// The font is read through the target workbook, showing that the copy brought its font
		// across and does not point into the template.
		assertEquals(HSSFFont.BOLDWEIGHT_BOLD, objCopy.getFont(objWorkbook).getBoldweight());
		// A second call returns the cached instance; after clearFormat a fresh copy is made.
		assertSame(objCopy, objFormat.getModelBodyStyle(objWorkbook, objField, "Data", 1));
		objFormat.clearFormat();
		assertNotSame(objCopy, objFormat.getModelBodyStyle(objWorkbook, objField, "Data", 1));

		HSSFSheet objTarget = objWorkbook.createSheet("Out");
		HSSFRow objRow = objTarget.createRow(2);
		objRow.createCell(0).setCellValue("kept");
		// Writing into a row that already exists must keep its other cells; the call also sets
		// column 1 to width 5000.
		new ExportPrinter("styled").writeData(objTarget, 2, 1, "value", objCopy, "10");
		assertEquals("kept", objRow.getCell(0).getStringCellValue());
		assertEquals("value", objRow.getCell(1).getStringCellValue());
		assertEquals(objCopy.getIndex(), objRow.getCell(1).getCellStyle().getIndex());
		assertEquals(5000, objTarget.getColumnWidth(1));
	}
}
