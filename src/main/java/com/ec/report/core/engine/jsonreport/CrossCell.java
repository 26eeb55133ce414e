package com.ec.report.core.engine.jsonreport;

import com.ec.report.core.engine.FormulaItemHandler;

import java.util.*;

public class CrossCell {
	private final List<FormulaItemHandler> rows = new ArrayList<>();

	public List<FormulaItemHandler> getRows() {
		return rows;
	}
}
