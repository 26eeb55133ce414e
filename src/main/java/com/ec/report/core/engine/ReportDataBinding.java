package com.ec.report.core.engine;

import java.util.Map;

/**
 * 报表数据的装载目标
 */
public interface ReportDataBinding {
	void bindTargetSupport(TargetSupport ts);

	/**
	 * @param values 键为 FIELD 或 CURRENCY.FIELD
	 */
	void bindData(String reportid, String itemid, Map<String, ReportValue> values);
}
