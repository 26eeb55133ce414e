package com.ec.report.core.engine;

/**
 * 把一个查询条件变成 SQL 条件，按条件的操作符登记
 */
public interface QueryBuilde {
	String build(String column, String value);
}
