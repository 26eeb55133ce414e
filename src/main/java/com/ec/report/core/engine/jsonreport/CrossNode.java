/*
 * Read-only description of a cross table: report id, query id, an int area and an int aggregate
 * setting.
 */
package com.ec.report.core.engine.jsonreport;

public class CrossNode {
	private String reportId;
	private String queryId;
	private int[] area;
	private int aggregate;

	public String getReportId() {
		return reportId;
	}

	public String getQueryId() {
		return queryId;
	}

	public int[] getArea() {
		return area;
	}

	public int getAggregate() {
		return aggregate;
	}
}
