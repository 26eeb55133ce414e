/*
 * Receives a TargetSupport, then a value map for each report item.
 */
package com.ec.report.core.engine;

import java.util.Map;

public interface ReportDataBinding {
	void bindTargetSupport(TargetSupport ts);

	void bindData(String reportid, String itemid, Map<String, ReportValue> values);
}
