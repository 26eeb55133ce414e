/*
 * Helpers for writing a formula result into a cell, splitting a stored formula into its dotted
 * parts, and joining report targets through a mapping hook.
 */
package com.ec.report.core.engine;

import com.ec.core.util.StringUtil;
import com.ec.report.core.engine.jsonreport.CellDataMetaable;

import java.util.List;

public class EngineUtil {

	public static void build(String formula, CellDataMetaable cell, FormulaItemHandler fih) {
		// A blank or null formula leaves the cell untouched.
		if (StringUtil.isNotBlank(formula))
			cell.setData(ComputeEngine.calc(formula, fih).toString());
	}

	public static String[] decomposeFormula(String persistFormula) {
		// Drops all braces before splitting, so "{a.b}" gives ["a", "b"].
		return persistFormula.replace("{", "").replace("}", "").split("\\.");
	}

	public static String join(List<RepportTarget> list, String separator, Hook<String, RepportTarget> hook) {
		StringBuilder sb = new StringBuilder();
		for (RepportTarget rt : list) {
			// The separator goes only between entries.
			if (sb.length() > 0)
				sb.append(separator);
			sb.append(hook.process(rt));
		}
		return sb.toString();
	}
}
