package com.ec.core.jdbc;

import java.sql.*;

public interface ResultSetProcessHandle {
	void onProcess(ResultSet resultSet) throws SQLException;
}
