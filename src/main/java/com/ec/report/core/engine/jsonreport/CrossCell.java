package com.ec.report.core.engine.jsonreport;

import com.ec.report.core.engine.FormulaItemHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 交叉表的一个交叉点：在此相交的数据行
 */
public class CrossCell {
	private final List<FormulaItemHandler> rows = new ArrayList<FormulaItemHandler>();

	public List<FormulaItemHandler> getRows() {
		return rows;
	}
}
