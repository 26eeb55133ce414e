/*
 * Evaluates formula items against live report data held in a shared property map. References with
 * two or more dots go to the ReportContext lookup, scoped by the current organ and report date.
 * Other names are resolved from the map, with optional placeholder formatting. The organ and date
 * can be switched for a while and then restored from saved copies.
 */
package com.ec.report.core.engine;

import com.ec.core.util.StringUtil;
import com.ec.core.util.param.FlagAnalyze;
import com.ec.core.util.param.FlagParms;
import com.ec.report.core.engine.fun.FunctionEngine;
import com.ec.report.core.engine.fun.ReportDateBuilder;

import java.util.Map;

public class FormulaExecHandler implements FormulaItemHandler {

	ReportContext rc;
	Map<String, Object> props;
	/**
	 * Parses placeholders marked with braces when a stored ReportValue has a format.
	 */
	FlagAnalyze fl = new FlagAnalyze('{', '}');
	/**
	 * Holds the previous date and organ so the original* methods can put them back.
	 */
	String reportdateTemp;
	String reportOrgTemp;

	/**
	 * Registers itself as the handler of rc. It seeds the date builder and process cache into
	 * props, which is shared with the caller, so these writes show in the caller's map.
	 */
	public FormulaExecHandler(ReportContext rc, Map<String, Object> props) {
		super();
		this.rc = rc;
		this.props = props;
		rc.setFormulaItemHandler(this);
		this.put(REPORT_DATE_BUILDER, new ReportDateBuilder());
		this.put(REPORT_PROCESS_CACHE, new ReportProcessCache());
	}

	/**
	 * getValue's dotted lookups call toString on ORGAN and REPORTDATE, so this constructor, or
	 * puts done elsewhere, must supply both.
	 */
	public FormulaExecHandler(String organid, String reportdate, ReportContext rc, Map<String, Object> props) {
		this(rc, props);
		put(PROP_ORGAN, new ReportValue(ComputeEngine.TEXT, organid));
		put(PROP_REPORT_DATE, new ReportValue(ComputeEngine.TEXT, reportdate));
	}

	@Override
	public ReportValue getValue(String s) {
		// For "R1.A.B" two dots are found, so rid is "R1", the text before the first dot, and the
		// full string goes to rc.lookup. Names with one dot or none fall through to the props
		// lookup.
		if (countStr(s, ".") >= 2) {
			String rid = s.substring(0, s.indexOf("."));
			return rc.lookup(rid, this.get(PROP_ORGAN).toString(), this.get(PROP_REPORT_DATE).toString(), s);
		} else {
			if (this.containsKey(s)) {
				Object o = this.get(s);
				String format;
				// Only a ReportValue with a non-blank format is expanded. Any other stored value
				// is returned through toString. An unknown name comes back as literal text.
				if (o instanceof ReportValue && StringUtil.isNotBlank(format = ((ReportValue) o).getFormat())) {
					return new ReportValue(ComputeEngine.TEXT, this.format(format));
				}
				return new ReportValue(ComputeEngine.TEXT, o.toString());
			}
			return new ReportValue(ComputeEngine.TEXT, s);
		}
	}

	/**
	 * Each placeholder name is replaced by get(name).toString(), so every referenced key must
	 * exist in props.
	 */
	private String format(String s) {
		return fl.parseFlagString(s, "$", new FlagParms() {
			@Override
			public Object getParams(String type, String name) {
				return FormulaExecHandler.this.get(name).toString();
			}
		});
	}

	@Override
	public boolean checkFunction(String s) {
		return FunctionEngine.checkFunction(s);
	}

	@Override
	public ReportValue execFunction(String name, String s) {
		return FunctionEngine.execFunction(name, s, this);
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

	/**
	 * 计算字符串中含有目标子串的个数
	 */
	static int countStr(String source, String target) {
		int number = 0;
		int len = target.length();
		int index = 0;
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
		return "Formula ExecHandler.";
	}

	/**
	 * Must be paired with originalReportDate. A second change before a restore overwrites the
	 * saved date, and the first one is lost.
	 */
	@Override
	public void changeNewReportDate(String newdate) {
		reportdateTemp = this.get(PROP_REPORT_DATE).toString();
		this.put(PROP_REPORT_DATE, new ReportValue(ComputeEngine.TEXT, newdate));
	}

	@Override
	public void originalReportDate() {
		// The restored value is rewrapped as a TEXT ReportValue from the saved string.
		this.put(PROP_REPORT_DATE, new ReportValue(ComputeEngine.TEXT, reportdateTemp));
	}

	@Override
	public void changeNewOrgan(String newOrgan) {
		reportOrgTemp = this.get(PROP_ORGAN).toString();
		this.put(PROP_ORGAN, new ReportValue(ComputeEngine.TEXT, newOrgan));
	}

	@Override
	public void originalOrgan() {
		this.put(PROP_ORGAN, new ReportValue(ComputeEngine.TEXT, reportOrgTemp));
	}
}
