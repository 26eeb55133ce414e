/*
 * Turns formula references into readable descriptions instead of values. Dotted references are
 * rewritten using the report, item and field names that TargetSupport gives for the current organ
 * and report date. Function calls go to FunctionEngine.explainFunction. Properties live in the
 * shared map. The organ and date switches do nothing.
 */
package com.ec.report.core.engine;

import com.ec.report.core.engine.fun.FunctionEngine;
import com.ec.report.core.engine.fun.ReportDateBuilder;

import java.util.Map;

public class FormulaExplainHandler implements FormulaItemHandler {
	private ReportContext rc;
	Map<String, Object> props;

	/**
	 * ORGAN and REPORTDATE are stored before registration so that getValue can read them straight
	 * away.
	 */
	public FormulaExplainHandler(String organid, String reportdate, ReportContext rc, Map<String, Object> props) {
		super();
		this.rc = rc;
		this.props = props;
		this.put(PROP_ORGAN, new ReportValue(ComputeEngine.TEXT, organid));
		this.put(PROP_REPORT_DATE, new ReportValue(ComputeEngine.TEXT, reportdate));
		rc.setFormulaItemHandler(this);
		this.put(REPORT_DATE_BUILDER, new ReportDateBuilder());
	}

	@Override
	public ReportValue getValue(String s) {
		// With three parts, "R.I.F" becomes reportName.itemName(I).fieldName(F). With four parts,
		// "R.I.X.F" keeps X as written and appends the field name of F.
		if (countStr(s, ".") >= 2) {
			String[] ss = s.split("\\.");
			TargetSupport ts = rc.getTargetable().getTargetSupport(ss[0], this.get(PROP_ORGAN).toString(),
					this.get(PROP_REPORT_DATE).toString());

			String str = ts.getReportName() + "." + ts.getItemName(ss[1]) + "."
					+ (ss.length == 4 ? ss[2] : ts.getFiledMap().get(ss[2]).getFiledname())
					+ (ss.length == 4 ? "." + ts.getFiledMap().get(ss[3]).getFiledname() : "");
			return new ReportValue(ComputeEngine.TEXT, str);
		} else {
			return new ReportValue(ComputeEngine.TEXT, s);
		}
	}

	@Override
	public boolean checkFunction(String s) {
		return FunctionEngine.checkFunction(s);
	}

	@Override
	public ReportValue execFunction(String name, String s) {
		// explainFunction is called instead of exec, so functions are described rather than
		// computed.
		return FunctionEngine.explainFunction(name, s, this);
	}

	@Override
	public ReportContext getReportContext() {
		return rc;
	}

	@Override
	public void put(String key, Object value) {
		props.put(key, value);
	}

	@Override
	public Object get(String key) {
		return props.get(key);
	}

	@Override
	public boolean containsKey(String key) {
		return props.containsKey(key);
	}

	@Override
	public Map getProps() {
		return props;
	}

	private static int countStr(String source, String target) {
		int number = 0;
		int len = target.length();
		int index = 0;
		// Counts dots the same way as FormulaExecHandler.countStr. The index moves past each
		// match.
		for (int i = 0; i < source.length(); i = len + index) {
			if ((index = source.indexOf(target, i)) > -1) {
				number++;
			} else
				break;
		}
		return number;
	}

	@Override
	public String toString() {
		return "Formula ExplainHandler.";
	}

	/**
	 * Explaining does not depend on switching dates or organs, so these four methods do nothing.
	 */
	@Override
	public void changeNewReportDate(String newdate) {

	}

	@Override
	public void originalReportDate() {

	}

	@Override
	public void changeNewOrgan(String newOrgan) {

	}

	@Override
	public void originalOrgan() {

	}
}
