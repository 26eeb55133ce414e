/*
 * Holds a mutable list of formula item handlers; getRows returns the live list, so callers add to
 * it directly.
 */
package com.ec.report.core.engine.jsonreport;

import com.ec.report.core.engine.FormulaItemHandler;

import java.util.ArrayList;
import java.util.List;

public class CrossCell {
	private final List<FormulaItemHandler> rows = new ArrayList<FormulaItemHandler>();

	public List<FormulaItemHandler> getRows() {
		return rows;
	}
}
