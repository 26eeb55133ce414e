/*
 * Declares the report engine operations: filling a report body or context with data for a report,
 * organization and date; explaining or evaluating a formula; and applying a cell value change that
 * a ReportChange callback observes.
 */
package com.ec.report.core.engine;

import java.util.Map;

public interface ReportEngine {
	Object getReportBody(Object body, ReportContext rc, Map<String, Object> props);

	Object doFillObject(String reportid, String organid, String reportdate, ReportContext reportContext, Object body,
			Map<String, Object> props);

	String formulaExplain(String organid, String reportdate, ReportContext rc, Map<String, Object> props,
			String formula);

	ReportValue buildReportValue(String organid, String reportdate, String formula, ReportContext rc,
			Map<String, Object> props);

	ReportContext doFillContext(String reportid, String organid, String reportdate, ReportContext reportContext,
			Object obj, Map<String, Object> props, ReportChange change, TargetSupport ts);

	/**
	 * Takes both the edited formula and the formula to save, along with the old and new values.
	 */
	void changeReportContextValue(String reportid, String organid, String reportdate, ReportContext rc, String f,
			String saveformula, String oldvalue, String newvalue, ReportChange change, TargetSupport ts);
}
