/*
 * Callback given the open result set from JdbcUtil.executeQuery, which closes it afterwards.
 */
package com.ec.core.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetProcessHandle {
	void onProcess(ResultSet resultSet) throws SQLException;
}
