/*
 * Supplies the DataSource that ReportDataDAOFactory hands to each DAO it builds.
 */
package com.ec.report.core.service;

import javax.sql.DataSource;

public interface DataSourceService {
	DataSource getDataSource();
}
