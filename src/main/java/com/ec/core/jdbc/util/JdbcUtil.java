/*
 * Runs parameterized SQL against a DataSource over one lazily opened connection, which every
 * statement from the same instance reuses until close() releases it. prepare() opens the
 * connection on first use, applies the query timeout and fetch size, and binds parameters by
 * position. Each execute method closes its statement and result set before returning but leaves
 * the connection open.
 */
package com.ec.core.jdbc.util;

import com.ec.core.jdbc.JdbcSQL;
import com.ec.core.jdbc.ResultSetProcessHandle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import javax.sql.DataSource;

public class JdbcUtil {
	private final DataSource ds;
	private final int timeout;
	private final int fetchSize;
	private Connection conn;

	public JdbcUtil(DataSource ds, int timeout, int fetchSize) {
		this.ds = ds;
		this.timeout = timeout;
		this.fetchSize = fetchSize;
	}

	public static JdbcSQL createJdbcSQL(String sql) {
		return new JdbcSQL(sql, new Object[0]);
	}

	public static JdbcSQL createJdbcSQL(String sql, Object[] params) {
		return new JdbcSQL(sql, params);
	}

	public static String asString(JdbcSQL js) {
		return js.getParams().length == 0 ? js.getSql() : js.getSql() + " " + Arrays.toString(js.getParams());
	}

	private PreparedStatement prepare(JdbcSQL js) throws SQLException {
		if (conn == null)
			conn = ds.getConnection();
		PreparedStatement ps = conn.prepareStatement(js.getSql());
		// timeout is divided by 1000 and truncated to whole seconds: 2500 gives 2, and anything
		// under 1000 gives 0, which JDBC treats as no limit.
		ps.setQueryTimeout(timeout / 1000);
		ps.setFetchSize(fetchSize);
		// JDBC parameter indexes start at 1, so array slot i binds to placeholder i + 1.
		for (int i = 0; i < js.getParams().length; i++)
			ps.setObject(i + 1, js.getParams()[i]);
		return ps;
	}

	public void executeQuery(JdbcSQL js, ResultSetProcessHandle handle) throws SQLException {
		try (PreparedStatement ps = prepare(js); ResultSet rs = ps.executeQuery()) {
			handle.onProcess(rs);
		}
	}

	public int executeQuery(JdbcSQL js) throws SQLException {
		try (PreparedStatement ps = prepare(js); ResultSet rs = ps.executeQuery()) {
			// Reads the first column of the first row as an int, as for a count query; an empty
			// result gives 0.
			return rs.next() ? rs.getInt(1) : 0;
		}
	}

	public int executeUpdate(JdbcSQL js) throws SQLException {
		try (PreparedStatement ps = prepare(js)) {
			return ps.executeUpdate();
		}
	}

	public void close() {
		if (conn != null)
			try {
				conn.close();
			} catch (SQLException e) {
			} finally {
				// Cleared even when close fails, so the next prepare() opens a fresh connection;
				// close errors are dropped.
				conn = null;
			}
	}
}
