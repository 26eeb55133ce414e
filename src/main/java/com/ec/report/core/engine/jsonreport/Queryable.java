package com.ec.report.core.engine.jsonreport;

import java.util.List;

/**
 * 报表的查询：机构、日期与条件
 */
public interface Queryable {
	String getOrganid();

	String getReportDate();

	/**
	 * @return 各条件 {字段, 操作符, 值}
	 */
	List<String[]> getConditions();
}
