/*
 * Converts a fixed-report formula into an Excel formula for a data row.
 */
package com.ec.report.core.engine.handle;

import com.ec.report.core.engine.ReportValue;
import com.ec.report.core.engine.jsonreport.DataMetaable;

/**
 * 将固定报表公式转化成excel公式的转换器
 */
public interface ReportExcelFormulaHandle {
    ReportValue process(DataMetaable dm, String formulaStr);
}
