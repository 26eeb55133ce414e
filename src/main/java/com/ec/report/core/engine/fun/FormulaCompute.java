package com.ec.report.core.engine.fun;

import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.ReportValue;

import java.util.List;

/**
 * 按参数个数分类执行的计算
 */
public interface FormulaCompute {
	ReportValue compute(FormulaItemHandler formulaItemHandler, List<String> params);
}
