/*
 * Builds a new JDBC report DAO for each target, wiring in the statically held data source and the
 * target's store operate type.
 */
package com.ec.report.core.service;

import com.ec.report.core.dao.ReportDataDAO;
import com.ec.report.core.dao.impl.ReportDataJdbcDAO;
import com.ec.report.core.engine.TargetSupport;

public class ReportDataDAOFactory {
	/**
	 * Must be set before any getReportDataDAO call, or that call throws NullPointerException.
	 */
	private static DataSourceService dataSourceService;

	public static void setDataSourceService(DataSourceService dss) {
		dataSourceService = dss;
	}

	public static ReportDataDAO getReportDataDAO(TargetSupport ts) {
		ReportDataJdbcDAO dao = new ReportDataJdbcDAO();
		dao.setDataSource(dataSourceService.getDataSource());
		dao.setStoreOperateType(ts.getStoreOperateType());
		return dao;
	}

	public static ReportDataDAO[] getReportDataDAO(TargetSupport[] ts) {
		// The output keeps input order and length, so an empty input yields an empty array.
		ReportDataDAO[] daos = new ReportDataDAO[ts.length];
		for (int i = 0; i < ts.length; i++)
			daos[i] = getReportDataDAO(ts[i]);
		return daos;
	}
}
