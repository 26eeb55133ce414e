/*
 * Top-level report format: queries by key, the cell grid, data areas and cross tables, all exposed
 * under interface types.
 */
package com.ec.report.core.engine.jsonreport;

import java.util.List;
import java.util.Map;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class ReportFormateEntity implements ReportFormateEntityable {
	private Map<String, Query> queryables;
	private DataMeta dataMeta;
	private List<DataArea> dataArea;
	private List<CrossNode> crossTable;

	@Override
	public Map<String, Queryable> getQueryables() {
		// The raw cast reuses the stored map as a Queryable map instead of copying it.
		return (Map) queryables;
	}

	@Override
	public DataMetaable getDataMeta() {
		return dataMeta;
	}

	@Override
	public List<DataAreaable> getDataArea() {
		return (List) dataArea;
	}

	@Override
	public List<CrossNode> getCrossTable() {
		return crossTable;
	}
}
