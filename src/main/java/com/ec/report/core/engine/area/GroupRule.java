/*
 * Contract returning a ReportValue for a given column name and byte type.
 */
package com.ec.report.core.engine.area;

import com.ec.report.core.engine.ReportValue;

public interface GroupRule {
	ReportValue getValue(String column, byte type);
}
