package com.ec.report.core.engine;

/**
 * 调用方的数据变更回调
 */
public interface ReportChange {
	void change(String formula, String oldvalue, String newvalue);
}
