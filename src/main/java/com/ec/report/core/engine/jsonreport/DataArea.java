/*
 * Read-only description of a data area: its type, report and query ids, cell range, group fields
 * with their group ranges, a summary range and order entries.
 */
package com.ec.report.core.engine.jsonreport;

import java.util.List;

public class DataArea implements DataGroupAreaable {
	private int areaType;
	private String reportId;
	private String queryId;
	private int[] area;
	private String[] groupFields;
	private int[][] groupAreas;
	private int[] summaryArea;
	private List<String[]> orders;

	@Override
	public int getAreaType() {
		return areaType;
	}

	@Override
	public String getReportId() {
		return reportId;
	}

	@Override
	public String getQueryId() {
		return queryId;
	}

	@Override
	public int[] getArea() {
		return area;
	}

	@Override
	public String[] getGroupFields() {
		return groupFields;
	}

	@Override
	public int[][] getGroupAreas() {
		// Returns the stored arrays without copying, so changes made by callers alter this area.
		return groupAreas;
	}

	@Override
	public int[] getSummaryArea() {
		return summaryArea;
	}

	@Override
	public List<String[]> getOrders() {
		return orders;
	}
}
