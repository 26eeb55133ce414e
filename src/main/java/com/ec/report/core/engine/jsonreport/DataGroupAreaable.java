package com.ec.report.core.engine.jsonreport;

import java.util.List;

/**
 * 分组区域：数据集（报表与查询）、模板行、分组字段及其分组尾行、合计行与排序。区域为 {行1, 列1, 行2, 列2}。
 */
public interface DataGroupAreaable extends DataAreaable {
	String getReportId();

	String getQueryId();

	int[] getArea();

	String[] getGroupFields();

	/**
	 * @return 每个分组字段的分组尾区域
	 */
	int[][] getGroupAreas();

	int[] getSummaryArea();

	/**
	 * @return {字段, 方向}
	 */
	List<String[]> getOrders();
}
