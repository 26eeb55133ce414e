/*
 * Extends the area contract with the ids, ranges, grouping and ordering that grouped data areas
 * read.
 */
package com.ec.report.core.engine.jsonreport;

import java.util.List;

public interface DataGroupAreaable extends DataAreaable {
	String getReportId();

	String getQueryId();

	int[] getArea();

	String[] getGroupFields();

	int[][] getGroupAreas();

	int[] getSummaryArea();

	List<String[]> getOrders();
}
