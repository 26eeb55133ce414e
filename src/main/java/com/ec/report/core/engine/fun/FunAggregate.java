/*
 * Aggregates a formula over the rows stored under AREA_ROWS in the handler. Each row's result that
 * yields no number is skipped. count still counts every row, while avg divides by the numeric rows
 * only. With values 20 and 10 this gives sum 30, max 20, min 10, count 2 and avg 15. Underscores
 * are removed from the name before matching. A name matching none of sum, count, avg or max is
 * computed as min. With no rows every result is 0.
 */
package com.ec.report.core.engine.fun;

import com.ec.report.core.engine.ComputeEngine;
import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.ReportValue;

import java.util.List;

public class FunAggregate extends BaseFunction {
	public static final String AREA_ROWS = "__AREA_ROWS";

	private final String name;

	public FunAggregate(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return name + "(formula)";
	}

	@SuppressWarnings("unchecked")
	@Override
	public ReportValue execute(String formula, FormulaItemHandler formulaItemHandler) {
		List<FormulaItemHandler> rows = (List<FormulaItemHandler>) formulaItemHandler.get(AREA_ROWS);
		int count = rows == null ? 0 : rows.size();
		double sum = 0, numbers = 0;
		Double max = null, min = null;
		for (int i = 0; i < count; i++) {
			Double d = ComputeEngine.number(ComputeEngine.calc(formula, rows.get(i)));
			if (d == null)
				continue;
			sum += d;
			numbers++;
			max = max == null || d > max ? d : max;
			min = min == null || d < min ? d : min;
		}
		String fun = name.replace("_", "");
		double v = fun.equals("sum") ? sum
				: fun.equals("count") ? count
						: fun.equals("avg") ? (numbers == 0 ? 0 : sum / numbers)
								: fun.equals("max") ? (max == null ? 0 : max) : (min == null ? 0 : min);
		return new ReportValue(ComputeEngine.NUMBER, v);
	}

	@Override
	public ReportValue explain(String formula, FormulaItemHandler formulaItemHandler) {
		return new ReportValue(ComputeEngine.TEXT, name + "(" + formula + ")");
	}
}
