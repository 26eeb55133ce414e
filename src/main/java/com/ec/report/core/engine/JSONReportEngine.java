package com.ec.report.core.engine;

import com.ec.core.util.StringUtil;
import com.ec.report.core.engine.area.JSONCrossEngine;
import com.ec.report.core.engine.handle.ReportHandle;
import com.ec.report.core.engine.jsonreport.CellDataMetaable;
import com.ec.report.core.engine.jsonreport.DataAreaable;
import com.ec.report.core.engine.jsonreport.DataMetaable;
import com.ec.report.core.engine.jsonreport.Queryable;
import com.ec.report.core.engine.jsonreport.ReportFormateEntityable;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 基于JSON报表格式的 {@link ReportEngine} 实现
 */
public class JSONReportEngine implements ReportEngine {

	@Override
	public Object getReportBody(Object body, ReportContext rc, Map<String, Object> props) {
		ReportFormateEntityable rf = (ReportFormateEntityable) body;
		String organid = null;
		String reportdate = null;
		// Organ and report date come from the first non-null query; with none, both stay null and
		// fixed cells are skipped.
		for (Map.Entry<String, Queryable> entry : rf.getQueryables().entrySet()) {
			Queryable query = entry.getValue();
			if (query != null) {
				organid = query.getOrganid();
				reportdate = query.getReportDate();
				break;
			}
		}
		DataMetaable dataMeta = rf.getDataMeta();
		// The constructor registers the handler on rc and adds the date builder and process cache
		// to props.
		FormulaItemHandler fih = new FormulaExecHandler(organid, reportdate, rc, props);
		// REPORT_HANDLE is not put by the handler, so the caller's props must already hold one, or
		// build fails.
		ReportHandle fh = (ReportHandle) fih.get(FormulaItemHandler.REPORT_HANDLE);
		fh.build(rf);
		// Fixed cells are built only when both organ and report date are known, since their
		// lookups read both.
		if (StringUtil.isNotBlank(organid) && StringUtil.isNotBlank(reportdate)) {
			buildFixed(fih, rf, rc, dataMeta);
		}
		// Order matters: build, then fixed cells, then areas, then buildFinish.
		List<DataAreaable> das = rf.getDataArea();
		if (das != null && das.size() > 0) {
			buildArea(fih, rf, rc, das, dataMeta);
		}
		fh.buildFinish(rf);
		return rf;
	}

	private void buildFixed(FormulaItemHandler fih, ReportFormateEntityable rf, ReportContext rc, DataMetaable dataMeta) {
		ReportHandle fh = (ReportHandle) fih.get(FormulaItemHandler.REPORT_HANDLE);
		for (int r = 0; r < dataMeta.size(); r++) {
			List<CellDataMetaable> columns = dataMeta.getRow(r);
			for (int c = 0; c < columns.size(); c++) {
				CellDataMetaable cell = dataMeta.getRowColumn(r, c);
				// Only cells whose data area type is "-1" are built here; other cells belong to
				// data areas.
				if (StringUtil.equals(cell.getDataAreaType(), "-1")) {
					fh.buildCell(r, c, dataMeta, cell, fih, -1, "");
				}
			}
		}
	}

	private void buildCross(ReportFormateEntityable rf, String organid, String reportdate, ReportContext rc,
			Map<String, Object> props, DataMetaable dm) {
		FormulaItemHandler fih = new FormulaExecHandler(organid, reportdate, rc, props);
		new JSONCrossEngine().buildReport(rf, fih, null, dm);// 交叉
	}

	private void buildArea(FormulaItemHandler fih, ReportFormateEntityable rf, ReportContext rc,
			List<DataAreaable> das, DataMetaable dm) {
		// Areas are built in list order with one shared handler, so props written by an earlier
		// area are visible to later ones.
		for (int i = 0; i < das.size(); i++) {
			DataAreaable da = das.get(i);
			AreaEngine.build(rf, da.getAreaType(), fih, da, dm);
		}
	}

	@Override
	public Object doFillObject(String reportid, String organid, String reportdate, ReportContext reportContext,
			Object body, Map<String, Object> props) {
		// This engine always throws here.
		throw new RuntimeException("json report engine 暂时不支持.");
	}

	@Override
	public String formulaExplain(String organid, String reportdate, ReportContext rc, Map<String, Object> props,
			String formula) {
		FormulaItemHandler fih = new FormulaExplainHandler(organid, reportdate, rc, props);
		return ComputeEngine.explain(formula, fih).toString();
	}

	@Override
	public ReportValue buildReportValue(String organid, String reportdate, String formula, ReportContext rc,
			Map<String, Object> props) {
		FormulaItemHandler fih = new FormulaExecHandler(organid, reportdate, rc, props);
		return ComputeEngine.calc(formula, fih);
	}

	@Override
	public ReportContext doFillContext(String reportid, String organid, String reportdate, ReportContext reportContext,
			Object obj, Map<String, Object> props, ReportChange change, TargetSupport ts) {
		// Each key is a formula and each value holds the old value at index 0 and the new value at
		// index 1; shorter arrays throw.
		Map<String, String[]> map = (Map<String, String[]>) obj;
		Set<Map.Entry<String, String[]>> entrySet = map.entrySet();
		for (Map.Entry<String, String[]> entry : entrySet) {
			String formula = entry.getKey();
			// Braces are stripped, so "{R.I.F}" is saved as "R.I.F".
			formula = formula.replace("{", "").replace("}", "");
			String oldvalue = entry.getValue()[0]; // 改变前的值
			String newvalue = entry.getValue()[1]; // 改变后的值
			// 更新目标值。
			changeReportContextValue(reportid, organid, reportdate, reportContext, "", formula, oldvalue, newvalue,
					change, ts);
		}
		return reportContext;
	}

	@Override
	public void changeReportContextValue(String reportid, String organid, String reportdate, ReportContext rc, String f,
			String saveformula, String oldvalue, String newvalue, ReportChange change, TargetSupport ts) {
		// The change is reported before the stored state is updated; doFillContext passes an empty
		// string as f.
		change.change(f, oldvalue, newvalue);
		ReportValue rv = new ReportValue(ComputeEngine.TEXT, newvalue);
		// Report data is keyed "organ.reportid.reportdate", e.g. "O1.R1.D1".
		rc.getReportData(organid + "." + reportid + "." + reportdate, ts).updateState(saveformula, rv);
	}
}
