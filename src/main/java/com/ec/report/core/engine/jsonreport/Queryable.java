/*
 * Read contract for a query's organid, report date and conditions.
 */
package com.ec.report.core.engine.jsonreport;

import java.util.List;

public interface Queryable {
	String getOrganid();

	String getReportDate();

	List<String[]> getConditions();
}
