/*
 * Read contract for a BI request: report id, dimensions, measures, query and orders.
 */
package com.ec.report.core.engine.jsonbi;

import com.ec.report.core.engine.jsonreport.Queryable;

import java.util.List;

public interface BiEntryable {
	String getReportId();

	List<String> getDimensions();

	List<String> getMeasures();

	Queryable getQuery();

	List<String[]> getOrders();
}
