/*
 * Treats a formula as text only. Each item resolves to its own literal text, and function names
 * are checked and run through FunctionEngine with this handler passed as the context. It keeps no
 * properties and no report context: the getters return null or false, and the switches for organ
 * and report date do nothing.
 */
package com.ec.report.core.engine;

import com.ec.report.core.engine.fun.FunctionEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FormulaAnalyzeHandler implements FormulaItemHandler{

	/**
	 * Formula list owned by this handler; the methods shown never touch it.
	 */
	List<Formula>list=new ArrayList<Formula>();
	
	@Override
	public ReportValue getValue(String s) {
		// The item comes back unchanged as a TEXT value, so references are never looked up.
		return new ReportValue(ComputeEngine.TEXT,s);
	}
	@Override
	public boolean checkFunction(String s) {
		return FunctionEngine.checkFunction(s);
	}
	@Override
	public ReportValue execFunction(String name, String s) {
		return FunctionEngine.execFunction(name, s, this);
	}
	@Override
	public ReportContext getReportContext() {
		return null;
	}
	@Override
	public void put(String key, Object value) {
		
	}
	@Override
	public Object get(String key) {
		return null;
	}
	@Override
	public boolean containsKey(String key) {
		return false;
	}
	@Override
	public Map getProps() {
		return null;
	}
	@Override
	public String toString() {
		return "Formula Analyze ExecHandler.";
		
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
