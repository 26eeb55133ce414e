/*
 * Immutable pair of SQL text and its positional parameters, with the array kept as given.
 */
package com.ec.core.jdbc;

public class JdbcSQL {
	private final String sql;
	private final Object[] params;

	public JdbcSQL(String sql, Object[] params) {
		this.sql = sql;
		this.params = params;
	}

	public String getSql() {
		return sql;
	}

	public Object[] getParams() {
		return params;
	}
}
