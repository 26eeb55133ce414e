package com.ec.report.core.engine.area;

import com.ec.report.core.engine.ReportValue;

/**
 * 当前数据行上的取值
 */
public interface GroupRule {
	ReportValue getValue(String column, byte type);
}
