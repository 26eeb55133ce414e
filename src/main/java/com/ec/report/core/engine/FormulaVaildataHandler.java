package com.ec.report.core.engine;

import java.util.Map;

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
