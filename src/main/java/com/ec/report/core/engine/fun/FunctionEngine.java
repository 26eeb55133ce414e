/*
 * Static registry mapping function names to handlers, filled once when the class loads; callers
 * check a name, then execute or explain it against a formula item handler.
 */
package com.ec.report.core.engine.fun;

import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.ReportValue;
import com.ec.report.core.engine.lang.ComputeException;

import java.util.HashMap;
import java.util.Map;

public class FunctionEngine {
	private static final Map<String, BaseFunction> FUNCTIONS = new HashMap<String, BaseFunction>();

	static {
		register(new FunF());
		// Each aggregate is constructed twice, once with its plain name and once with a leading
		// underscore.
		for (String name : new String[] { "sum", "max", "min", "count", "avg" }) {
			register(new FunAggregate(name));
			register(new FunAggregate("_" + name));
		}
	}

	private static void register(BaseFunction fun) {
		FUNCTIONS.put(fun.getName(), fun);
	}

	private static BaseFunction get(String name) {
		if (!FUNCTIONS.containsKey(name))
			throw new ComputeException("未知函数:" + name);
		return FUNCTIONS.get(name);
	}

	public static boolean checkFunction(String name) {
		return FUNCTIONS.containsKey(name);
	}

	public static ReportValue execFunction(String name, String text, FormulaItemHandler fih) {
		return get(name).execute(text, fih);
	}

	public static ReportValue explainFunction(String name, String text, FormulaItemHandler fih) {
		return get(name).explain(text, fih);
	}
}
