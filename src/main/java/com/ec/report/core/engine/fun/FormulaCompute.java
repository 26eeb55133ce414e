/*
 * Computes a ReportValue from a formula item handler and a list of string parameters.
 */
package com.ec.report.core.engine.fun;

import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.ReportValue;

import java.util.List;

public interface FormulaCompute {
	ReportValue compute(FormulaItemHandler formulaItemHandler, List<String> params);
}
