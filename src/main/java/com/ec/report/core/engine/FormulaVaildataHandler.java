package com.ec.report.core.engine;

import java.util.Map;

/**
 * 把公式变成报表表上的 SQL 表达式：{FIELD} 变成列，函数保持原名，运算由文本拼接保留
 */
public class FormulaVaildataHandler extends FormulaExecHandler {
	private final TargetSupport ts;

	public FormulaVaildataHandler(ReportContext rc, Map<String, Object> props, TargetSupport ts) {
		super(rc, props);
		this.ts = ts;
	}

	@Override
	public ReportValue getValue(String s) {
		String column = ts.getTableColumnName(s.replace("{", "").replace("}", ""));
		return new ReportValue((byte) 0, column == null ? s : column);
	}

	@Override
	public boolean checkFunction(String s) {
		return true;
	}

	@Override
	public ReportValue execFunction(String name, String s) {
		return new ReportValue((byte) 0, name + "(" + ComputeEngine.calc(s, this) + ")");
	}
}
