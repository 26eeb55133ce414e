/*
 * Holds the services for one report computation. It caches report data by organization, report and
 * date, loading each combination on its first lookup.
 */
package com.ec.report.core.engine;

import com.ec.report.core.service.ReportDataService;
import com.ec.report.core.service.Targetable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ReportContext {
	private ReportDataService reportDataService;
	private Targetable targetable;
	private FormulaItemHandler formulaItemHandler;
	/**
	 * ReportData per key, created and bound to a TargetSupport on first request.
	 */
	private final Map<String, ReportData> datas = new HashMap<String, ReportData>();
	/**
	 * Keys whose data has already been requested from the service.
	 */
	private final Set<String> loaded = new HashSet<String>();

	/**
	 * Organization comes first: ("r", "o", "d") gives "o.r.d".
	 */
	public static String buildReportkey(String reportid, String organid, String reportdate) {
		return organid + "." + reportid + "." + reportdate;
	}

	public ReportDataService getReportDataService() {
		return reportDataService;
	}

	public void setReportDataService(ReportDataService reportDataService) {
		this.reportDataService = reportDataService;
	}

	public Targetable getTargetable() {
		return targetable;
	}

	public void setTargetable(Targetable targetable) {
		this.targetable = targetable;
	}

	public void setFormulaItemHandler(FormulaItemHandler formulaItemHandler) {
		this.formulaItemHandler = formulaItemHandler;
	}

	public ReportData getReportData(String key, TargetSupport ts) {
		// Only the first call for a key binds a TargetSupport; later calls return the cached data
		// and ignore ts.
		if (datas.get(key) == null) {
			ReportData rd = new ReportData();
			rd.bindTargetSupport(ts);
			datas.put(key, rd);
		}
		return datas.get(key);
	}

	public ReportValue lookup(String reportid, String organid, String reportdate, String formula) {
		TargetSupport ts = targetable.getTargetSupport(reportid, organid, reportdate);
		String key = buildReportkey(reportid, organid, reportdate);
		ReportData rd = getReportData(key, ts);
		// The key is marked before loading, so each key is loaded at most once per context. The
		// handler from setFormulaItemHandler is passed to the load, so it must be set before the
		// first lookup.
		if (loaded.add(key))
			reportDataService.loadReportData(reportid, organid, reportdate, ts, rd, formulaItemHandler);
		return rd.getValue(formula);
	}
}
