package com.ec.report.core.engine.fun;

import com.ec.report.core.engine.*;

import java.util.List;

public interface FormulaCompute {
	ReportValue compute(FormulaItemHandler formulaItemHandler, List<String> params);
}
