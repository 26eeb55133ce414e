/*
 * Declares the storage operations for report data: saving and summing it, running validation rules
 * and reading their results, and loading data into a binding or streaming it to an EntryProcess.
 * It also covers configuring the data source and query builders. Every data operation except
 * saveReportData receives a TargetSupport describing the table and fields.
 */
package com.ec.report.core.dao;

import com.ec.report.core.engine.EntryProcess;
import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.QueryBuilde;
import com.ec.report.core.engine.ReportData;
import com.ec.report.core.engine.ReportDataBinding;
import com.ec.report.core.engine.TargetSupport;
import com.ec.report.core.engine.jsonreport.Queryable;
import com.ec.report.core.engine.validate.ReportValidateable;
import com.ec.report.core.engine.validate.Ruleable;

import java.util.List;
import java.util.Map;

public interface ReportDataDAO {
	void saveReportData(ReportData rd, FormulaItemHandler fih) throws Exception;

	void sumReportData(String reportid, String organid, String subOrganIds, String reportdate, TargetSupport ts,
			Map<String, String> colMap, FormulaItemHandler fih) throws Exception;

	void reportValidate(TargetSupport ts, String reportdate, Ruleable rule, FormulaItemHandler fih) throws Exception;

	void deleteValidateResult(TargetSupport ts, String reportdate, FormulaItemHandler fih) throws Exception;

	List<Map<String, Integer>> reportValidateLine(TargetSupport ts, Map<String, ReportValidateable> map,
			List<String> keys, FormulaItemHandler fih);

	List<Map<String, Integer>> viewReportValidateResult(TargetSupport ts, Map<String, ReportValidateable> map,
			List<String> keys, FormulaItemHandler fih);

	/**
	 * Typed as Object, so the concrete data source type is left to the implementation.
	 */
	Object getDataSource();

	void setDataSource(Object obj);

	/**
	 * Same map shape as the builders argument of ReportDAOUtil.getWheres, which looks builders up
	 * by comparison operator.
	 */
	void setQueryBuild(Map<String, QueryBuilde> qbmap);

	void loadReportData(String reportid, String organid, String reportdate, TargetSupport ts,
			ReportDataBinding rdb, FormulaItemHandler fih) throws Exception;

	String loadReportData(TargetSupport ts, EntryProcess entryprocess, Queryable querys, String[][] groupss,
			List<String[]> orders, FormulaItemHandler fih, boolean pdb) throws Exception;

	String loadReportData(TargetSupport ts, EntryProcess dph, List<String> columns, Queryable querys,
			List<String> groups, List<String[]> orders, FormulaItemHandler fih) throws Exception;
}
