package com.ec.report.core.engine;

import com.ec.report.core.service.ReportDataService;
import com.ec.report.core.service.Targetable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 报表计算的上下文：数据服务、报表定义、当前公式管道，以及已装载的报表数据
 */
public class ReportContext {
	private ReportDataService reportDataService;
	private Targetable targetable;
	private FormulaItemHandler formulaItemHandler;
	private final Map<String, ReportData> datas = new HashMap<String, ReportData>();
	private final Set<String> loaded = new HashSet<String>();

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
		ReportData rd = datas.get(key);
		if (rd == null) {
			rd = new ReportData();
			rd.bindTargetSupport(ts);
			datas.put(key, rd);
		}
		return rd;
	}

	/**
	 * 取报表数据中的值，每个机构、日期的报表只装载一次
	 */
	public ReportValue lookup(String reportid, String organid, String reportdate, String formula) {
		TargetSupport ts = targetable.getTargetSupport(reportid, organid, reportdate);
		String key = buildReportkey(reportid, organid, reportdate);
		ReportData rd = getReportData(key, ts);
		if (loaded.add(key))
			reportDataService.loadReportData(reportid, organid, reportdate, ts, rd, formulaItemHandler);
		return rd.getValue(formula);
	}
}
