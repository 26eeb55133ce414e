/*
 * Writes a where fragment for a column and value; ReportDAOUtil picks one by comparison operator.
 */
package com.ec.report.core.engine;

public interface QueryBuilde {
	String build(String column, String value);
}
