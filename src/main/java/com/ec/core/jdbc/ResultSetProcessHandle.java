package com.ec.core.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 查询结果的处理回调
 */
public interface ResultSetProcessHandle {
	void onProcess(ResultSet resultSet) throws SQLException;
}
