/*
 * Checked exception that carries a message together with the exception that caused an export
 * failure.
 */
package com.code.common.excel.officeexport.excel.exception;

public class ExportExcelException
  extends Exception
{
  private static final long serialVersionUID = 1131313068886602941L;
  
  public ExportExcelException(String message, Exception ex)
  {
    super(message, ex);
  }
}
