/*
 * Read-only holder for organid, report date and condition entries as string arrays, each returned
 * as stored.
 */
package com.ec.report.core.engine.jsonreport;

import java.util.List;

public class Query implements Queryable {
	private String organid;
	private String reportDate;
	private List<String[]> conditions;

	@Override
	public String getOrganid() {
		return organid;
	}

	@Override
	public String getReportDate() {
		return reportDate;
	}

	@Override
	public List<String[]> getConditions() {
		return conditions;
	}
}
