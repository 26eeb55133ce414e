package com.ec.report.core.service;

import javax.sql.DataSource;

/**
 * 报表数据的数据源，由调用方提供
 */
public interface DataSourceService {
	DataSource getDataSource();
}
