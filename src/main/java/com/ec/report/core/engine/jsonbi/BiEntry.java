/*
 * Read-only holder for a BI request: report id, dimension and measure lists, a query, and order
 * entries as string arrays; getters return the stored references directly.
 */
package com.ec.report.core.engine.jsonbi;

import com.ec.report.core.engine.jsonreport.Query;
import com.ec.report.core.engine.jsonreport.Queryable;

import java.util.List;

public class BiEntry implements BiEntryable {
	private String reportId;
	private List<String> dimensions;
	private List<String> measures;
	private Query query;
	private List<String[]> orders;

	@Override
	public String getReportId() {
		return reportId;
	}

	@Override
	public List<String> getDimensions() {
		return dimensions;
	}

	@Override
	public List<String> getMeasures() {
		return measures;
	}

	@Override
	public Queryable getQuery() {
		// Exposes the concrete Query under its Queryable interface.
		return query;
	}

	@Override
	public List<String[]> getOrders() {
		return orders;
	}
}
