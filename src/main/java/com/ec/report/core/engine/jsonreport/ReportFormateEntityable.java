package com.ec.report.core.engine.jsonreport;

import java.util.List;
import java.util.Map;

/**
 * JSON 报表：查询、单元格网格、数据区域与交叉表
 */
public interface ReportFormateEntityable {
	Map<String, Queryable> getQueryables();

	DataMetaable getDataMeta();

	List<DataAreaable> getDataArea();

	List<CrossNode> getCrossTable();
}
