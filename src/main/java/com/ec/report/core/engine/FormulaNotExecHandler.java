/*
 * Wraps another handler but leaves items unresolved. getValue returns each item as its literal
 * text. Function checks, function execution, context access and property storage are passed to the
 * wrapped handler. The organ and date switches do nothing, even when the wrapped handler supports
 * them.
 */
package com.ec.report.core.engine;

import java.util.Map;

public class FormulaNotExecHandler implements FormulaItemHandler {

	FormulaItemHandler fih;

	public FormulaNotExecHandler(FormulaItemHandler fih) {
		super();
		this.fih = fih;
	}

	@Override
	public ReportValue getValue(String s) {
		// Unlike the wrapped handler, no reference is looked up, so dotted names stay as written.
		return new ReportValue(ComputeEngine.TEXT, s);
	}

	@Override
	public boolean checkFunction(String s) {
		return fih.checkFunction(s);
	}

	@Override
	public ReportValue execFunction(String name, String s) {
		// The call is delegated, so any item lookup inside a function goes through the wrapped
		// handler, not this one.
		return fih.execFunction(name, s);
	}

	@Override
	public ReportContext getReportContext() {
		return fih.getReportContext();
	}

	@Override
	public void put(String key, Object value) {
		fih.put(key, value);
	}

	@Override
	public Object get(String key) {
		return fih.get(key);
	}

	@Override
	public boolean containsKey(String key) {
		return fih.containsKey(key);
	}

	@Override
	public Map getProps() {
		return fih.getProps();
	}

	@Override
	public String toString() {
		return "Formula not ExecHandler.";
	}

	@Override
	public void changeNewReportDate(String newdate) {

	}

	@Override
	public void originalReportDate() {

	}

	@Override
	public void changeNewOrgan(String newOrgan) {

	}

	@Override
	public void originalOrgan() {

	}
}
