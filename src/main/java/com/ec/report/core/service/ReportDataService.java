/*
 * Service facade over report data. It renders report and BI bodies; evaluates, explains and breaks
 * down formulas; saves edited or generated values; sums sub organs into a parent; loads data; and
 * runs validation rules. Its DAO factory and data source service are supplied through setters.
 */
package com.ec.report.core.service;

import com.ec.report.core.engine.EntryProcess;
import com.ec.report.core.engine.Formula;
import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.Hook;
import com.ec.report.core.engine.ReportChange;
import com.ec.report.core.engine.ReportDataBinding;
import com.ec.report.core.engine.ReportValue;
import com.ec.report.core.engine.TargetSupport;
import com.ec.report.core.engine.jsonreport.Queryable;
import com.ec.report.core.engine.jsonreport.process.DataProcessHandle;
import com.ec.report.core.engine.validate.ReportValidateable;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ReportDataService {
	void setReportDataDAOFactory(ReportDataDAOFactory reportDataDAOFactory);

	ReportDataDAOFactory getReportDataDAOFactory();

	void setDataSourceService(DataSourceService dss);

	DataSourceService getDataSourceService();

	Object getReportBody(Targetable target, Object reporttext, Map<String, Object> props);

	Object getBiBody(Targetable target, Object bitext, Map<String, Object> props);

	/**
	 * Returns a hook that evaluates a formula for one organ and date; in the tests R1.A.V1 +
	 * R1.B.V1 * 2 evaluates to 50.
	 */
	Hook<ReportValue, String> makeReportValueHook(String organid, String reportdate, Targetable target,
			Map<String, Object> props);

	/**
	 * The updatemap maps each persist formula to an array of old and new value, and change
	 * receives each old and new pair.
	 */
	void saveReportData(Targetable target, String reportid, String organid, String reportdate,
			Map<String, Object> props, Map<String, Object> updatemap, ReportChange change);

	void saveReportDataForGenerate(Targetable target, String reportid, String organid, String reportdate,
			Map<String, Object> props, Map<String, Object> updatemap, ReportChange change);

	String getFormulaExplain(Targetable target, String organid, String reportdate, Map<String, Object> props,
			String formula);

	/**
	 * Each pair is a target reference followed by a source formula; in the tests a source that
	 * cannot be calculated leaves its target unchanged.
	 */
	void generateReportData(Targetable target, String reportid, String organid, String[][] formula,
			String reportdate, ReportChange change);

	/**
	 * The argument order differs from the DAO's: report, date, parent organ, then the
	 * comma-separated sub organs.
	 */
	void sumReportData(String reportId, String reportdate, String pOrganId, String subOrganIds, TargetSupport ts,
			Map<String, String> colMap);

	Set<String> explainExpression(String formula);

	void loadReportData(EntryProcess dph, List<String> columns, Queryable querys, List<String> groups,
			List<String[]> orders, TargetSupport[] ts, FormulaItemHandler fih);

	void loadReportData(DataProcessHandle dph, Queryable querys, String[][] groupss, List<String[]> orders,
			TargetSupport[] ts, FormulaItemHandler fih);

	void loadReportData(String reportid, String organid, String reportdate, TargetSupport ts, ReportDataBinding rdb,
			FormulaItemHandler fih);

	List<String> decompose(String formula);

	List<Formula> analyze(String formula);

	/**
	 * Like makeReportValueHook, except that values placed in props under a reference override the
	 * stored ones.
	 */
	Hook<ReportValue, String> makeRecalculateHook(String organid, String reportdate, Targetable target,
			Map<String, Object> props);

	List<String> explainParams(String organid, String reportdate, String formula, Map<String, Object> props);

	void reportValidate(TargetSupport ts, String reportdate, ReportValidateable rv);

	/**
	 * Counts the rows that break each rule against current data, with one map per key in the order
	 * of keys.
	 */
	List<Map<String, Integer>> reportValidateLine(Targetable target, String reportid,
			Map<String, ReportValidateable> map, List<String> keys);

	/**
	 * Counts the stored results of the last validation pass instead of re-running the rules.
	 */
	List<Map<String, Integer>> viewReportValidateResult(Targetable target, String reportId,
			Map<String, ReportValidateable> vmap, List<String> keys);
}
