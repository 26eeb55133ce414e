/*
 * Adapts a JDBC ResultSet to the row-cursor interface, wrapping each SQLException in an unchecked
 * RuntimeException.
 */
package com.ec.report.core.engine.dataset;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

public class JDBCDataSet implements DataResultSet {
	private final ResultSet rs;

	public JDBCDataSet(ResultSet rs) {
		this.rs = rs;
	}

	@Override
	public boolean next() {
		try {
			return rs.next();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Map<String, Object> getRow() {
		try {
			ResultSetMetaData md = rs.getMetaData();
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int i = 1; i <= md.getColumnCount(); i++)
				row.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
			return row;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
