package com.ec.report.core.engine.jsonreport;

/**
 * 交叉表的定义：数据集（报表与查询），模板区域 {行1, 列1, 行1+1, 列1+1}（左上角、列头、行头、度量），
 * 度量的聚合方式（见 JSONCrossEngine.AggregateMap），可由 JSON 装载
 */
public class CrossNode {
	private String reportId;
	private String queryId;
	private int[] area;
	private int aggregate;

	public String getReportId() {
		return reportId;
	}

	public String getQueryId() {
		return queryId;
	}

	public int[] getArea() {
		return area;
	}

	public int getAggregate() {
		return aggregate;
	}
}
