/*
 * Builds SQL text fragments for report storage from placeholders, field mappings and formulas.
 * Placeholder expansion goes through a shared FlagAnalyze with brace delimiters: ${name} is
 * resolved by a FormulaItemHandler and #{name} by a Hook. Field names are mapped to table columns
 * through TargetSupport. Where, order, group and select lists come back as joined strings for
 * callers to splice into statements.
 */
package com.ec.report.core.dao;

import com.ec.core.util.StringUtil;
import com.ec.core.util.param.FlagAnalyze;
import com.ec.core.util.param.FlagParms;
import com.ec.report.core.engine.ComputeEngine;
import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.FormulaVaildataHandler;
import com.ec.report.core.engine.Hook;
import com.ec.report.core.engine.QueryBuilde;
import com.ec.report.core.engine.ReportContext;
import com.ec.report.core.engine.RepportTarget;
import com.ec.report.core.engine.TargetSupport;
import com.ec.report.core.engine.jsonreport.Queryable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportDAOUtil {
	/**
	 * Shared across calls; FlagAnalyze keeps only its two delimiter chars.
	 */
	private static final FlagAnalyze FLAG = new FlagAnalyze('{', '}');

	public static String buildSQL(String sql, final FormulaItemHandler fih) {
		return FLAG.parseFlagString(sql, "$", new FlagParms() {
			@Override
			public Object getParams(String type, String name) {
				return fih.get(name);
			}
		});
	}

	public static String buildRuleSQL(String sql, final Hook<String, String> hook) {
		// Blank or null input returns an empty string without calling the hook.
		if (StringUtil.isBlank(sql))
			return "";
		return FLAG.parseFlagString(sql, "#", new FlagParms() {
			@Override
			public Object getParams(String type, String name) {
				return hook.process(name);
			}
		});
	}

	/**
	 * Column names follow the map's iteration order, so the LinkedHashMap from TargetSupport keeps
	 * the order in which fields were added.
	 */
	public static String buildSelectDataSql(Map<String, RepportTarget> columns) {
		List<String> list = new ArrayList<String>();
		for (RepportTarget rt : columns.values())
			list.add(rt.getTargetColumnName());
		return join(list, ",");
	}

	public static String getWheres(Queryable querys, TargetSupport ts, Map<String, QueryBuilde> builders) {
		List<String> wheres = new ArrayList<String>();
		// The REPORT_ID filter is added even without a Queryable. Like every condition, it is
		// dropped if the field has no column mapping or the value is blank.
		addWhere(wheres, ts, builders, new String[] { "REPORT_ID", "=", ts.getReportid() });
		if (querys == null)
			return join(wheres, " and ");
		addWhere(wheres, ts, builders, new String[] { "ORGAN_ID", "=", querys.getOrganid() });
		addWhere(wheres, ts, builders, new String[] { "REPORT_DATE", "=", querys.getReportDate() });
		if (querys.getConditions() != null)
			for (String[] condition : querys.getConditions())
				addWhere(wheres, ts, builders, condition);
		return join(wheres, " and ");
	}

	/**
	 * condition is {field, operator, value}. A QueryBuilde registered under the operator writes
	 * the fragment itself. Otherwise the value is single-quoted with embedded quotes doubled:
	 * {"NAME", "=", "it's"} with NAME mapped to C_NAME gives C_NAME = 'it''s'.
	 */
	private static void addWhere(List<String> wheres, TargetSupport ts, Map<String, QueryBuilde> builders,
			String[] condition) {
		String column = ts.getTableColumnName(condition[0]);
		if (column == null || StringUtil.isBlank(condition[2]))
			return;
		QueryBuilde qb = builders == null ? null : builders.get(condition[1]);
		wheres.add(qb != null ? qb.build(column, condition[2])
				: column + " " + condition[1] + " '" + condition[2].replace("'", "''") + "'");
	}

	public static String getOrderBys(List<String[]> orders, TargetSupport ts) {
		List<String> list = new ArrayList<String>();
		for (String[] order : orders) {
			String column = ts.getTableColumnName(order[0]);
			// An unmapped order field is used as written; the optional second element is the
			// direction.
			list.add((column == null ? order[0] : column) + (order.length > 1 ? " " + order[1] : ""));
		}
		// The prefix is added even for an empty list, so callers pass at least one order.
		return " order by " + join(list, ",");
	}

	/**
	 * Flattens all group arrays in order; an unmapped field yields null, which StringUtils.join
	 * writes as an empty entry.
	 */
	public static String buildGroupss(String[][] groupss, TargetSupport ts) {
		List<String> list = new ArrayList<String>();
		for (String[] groups : groupss)
			for (String field : groups)
				list.add(ts.getTableColumnName(field));
		return join(list, ",");
	}

	/**
	 * Each formula is evaluated through a FormulaVaildataHandler over a new ReportContext and an
	 * empty map. The string form of each result becomes one comma-joined expression.
	 */
	public static String formulasToSelectSql(List<String> formulas, TargetSupport ts) {
		FormulaVaildataHandler fih = new FormulaVaildataHandler(new ReportContext(), new HashMap<String, Object>(), ts);
		List<String> list = new ArrayList<String>();
		for (String formula : formulas)
			list.add(ComputeEngine.calc(formula, fih).toString());
		return join(list, ",");
	}

	public static String formulasToGroupSql(List<String> formulas, TargetSupport ts) {
		// An empty list gives "" so that no group by clause is emitted.
		return formulas.isEmpty() ? "" : " group by " + formulasToSelectSql(formulas, ts);
	}

	public static String join(Collection<String> list, String separator) {
		return StringUtil.join(list.toArray(new String[0]), separator);
	}
}
