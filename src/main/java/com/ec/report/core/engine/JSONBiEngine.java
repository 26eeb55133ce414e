/*
 * Loads BI data as a list of rows for a query's organization and date. getBody builds a
 * FormulaExecHandler for that organization and date. It then asks the report data service to load
 * the measures grouped by the dimensions and ordered as configured, and collects the rows through
 * an EntryProcess callback.
 */
package com.ec.report.core.engine;

import com.ec.report.core.engine.dataset.DataResultSet;
import com.ec.report.core.engine.jsonbi.BiEntryable;
import com.ec.report.core.engine.jsonreport.Queryable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JSONBiEngine {

	public List<List<Object>> getBody(BiEntryable bi, ReportContext rc, Map<String, Object> props) {
		Queryable query = bi.getQuery();
		FormulaItemHandler fih = new FormulaExecHandler(query.getOrganid(), query.getReportDate(), rc, props);
		final List<List<Object>> rows = new ArrayList<List<Object>>();
		rc.getReportDataService().loadReportData(new EntryProcess() {
			@Override
			public void process(DataResultSet set, TargetSupport ts, Object columns, boolean pdb) {
				while (set.next())
					rows.add(new ArrayList<Object>(set.getRow().values()));
			}
		}, bi.getMeasures(), query, bi.getDimensions(), bi.getOrders(),
				rc.getTargetable().getTargetSupport(bi.getReportId(), query.getOrganid()), fih);
		return rows;
	}
}
