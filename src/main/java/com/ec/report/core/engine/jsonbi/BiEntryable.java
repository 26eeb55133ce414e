package com.ec.report.core.engine.jsonbi;

import com.ec.report.core.engine.jsonreport.Queryable;

import java.util.List;

/**
 * BI 查询：数据集（报表），分组的维度公式（{FIELD}），度量公式（sum({FIELD}) 等），查询与排序
 */
public interface BiEntryable {
	String getReportId();

	List<String> getDimensions();

	List<String> getMeasures();

	Queryable getQuery();

	/**
	 * @return {字段或列, 方向}
	 */
	List<String[]> getOrders();
}
