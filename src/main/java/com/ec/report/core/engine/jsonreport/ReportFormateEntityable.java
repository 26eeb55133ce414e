/*
 * Read contract for a report format's queries, cell grid, data areas and cross tables.
 */
package com.ec.report.core.engine.jsonreport;

import java.util.List;
import java.util.Map;

public interface ReportFormateEntityable {
	Map<String, Queryable> getQueryables();

	DataMetaable getDataMeta();

	List<DataAreaable> getDataArea();

	List<CrossNode> getCrossTable();
}
