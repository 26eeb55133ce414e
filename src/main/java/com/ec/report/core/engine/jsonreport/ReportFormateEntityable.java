package com.ec.report.core.engine.jsonreport;

import java.util.*;

public interface ReportFormateEntityable {
	Map<String, Queryable> getQueryables();

	DataMetaable getDataMeta();

	List<DataAreaable> getDataArea();

	List<CrossNode> getCrossTable();
}
