/*
 * Base for named formula functions, which either evaluate or explain their argument text.
 */
package com.ec.report.core.engine.fun;

import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.ReportValue;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFunction {

	public abstract String getName();

	public abstract String getDescription();

	public abstract ReportValue execute(String formula, FormulaItemHandler formulaItemHandler);

	public abstract ReportValue explain(String formula, FormulaItemHandler formulaItemHandler);

	/**
	 * Splits only on separators at parenthesis depth zero outside single quotes, and trims each
	 * part. For example, "f(a,b), 'x,y'" gives "f(a,b)" and "'x,y'". The result always has at
	 * least one element, and empty text gives one empty string.
	 */
	public static List<String> split(String text, char separator) {
		List<String> list = new ArrayList<String>();
		int depth = 0;
		boolean quoted = false;
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '\'')
				quoted = !quoted;
			else if (!quoted && c == '(')
				depth++;
			else if (!quoted && c == ')')
				depth--;
			if (c == separator && depth == 0 && !quoted) {
				list.add(sb.toString().trim());
				sb.setLength(0);
			} else
				sb.append(c);
		}
		list.add(sb.toString().trim());
		return list;
	}
}
