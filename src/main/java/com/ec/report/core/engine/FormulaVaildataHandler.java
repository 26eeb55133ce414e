/*
 * Translates a rule formula into SQL text instead of computing it. Field references become column
 * names, and function calls are rebuilt from their translated arguments.
 */
package com.ec.report.core.engine;

import com.ec.core.util.StringUtil;
import com.ec.report.core.engine.fun.BaseFunction;

import java.util.List;
import java.util.Map;

public class FormulaVaildataHandler extends FormulaExecHandler {
	private final TargetSupport ts;

	public FormulaVaildataHandler(ReportContext rc, Map<String, Object> props, TargetSupport ts) {
		super(rc, props);
		this.ts = ts;
	}

	@Override
	public ReportValue getValue(String s) {
		// Braces are stripped, so {V1} is looked up as V1. A name with no mapped column keeps its
		// original text, braces included.
		String column = ts.getTableColumnName(s.replace("{", "").replace("}", ""));
		return new ReportValue(ComputeEngine.TEXT, column == null ? s : column);
	}

	@Override
	public boolean checkFunction(String s) {
		// Accepts every function name, so any function is passed through to SQL.
		return true;
	}

	@Override
	public ReportValue execFunction(String name, String s) {
		List<String> args = BaseFunction.split(s, ',');
		for (int i = 0; i < args.size(); i++) {
			String arg = args.get(i);
			// Empty arguments and single-quoted literals are kept unchanged; every other argument
			// is translated recursively.
			if (!arg.isEmpty() && !(arg.startsWith("'") && arg.endsWith("'")))
				args.set(i, ComputeEngine.calc(arg, this).toString());
		}
		return new ReportValue(ComputeEngine.TEXT, name + "(" + StringUtil.join(args.toArray(new String[0]), ", ") + ")");
	}
}
