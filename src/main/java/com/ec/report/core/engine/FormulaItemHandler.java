/*
 * Defines the context that formula evaluation calls back into. It resolves item values, checks and
 * runs functions, exposes the ReportContext and reads and writes a property map. It also switches
 * the organ and report date for a while and restores them. The shared constants name the
 * well-known property keys that implementations and callers store in that map.
 */
package com.ec.report.core.engine;

import java.util.Map;

/**
 * 公式上下文支持，提供相关的信息。
 */
public interface FormulaItemHandler {
	public ReportValue getValue(String s);

	public boolean checkFunction(String s);

	public ReportValue execFunction(String name, String s);

	public ReportContext getReportContext();

	public void put(String key, Object value);

	public Object get(String key);

	public boolean containsKey(String key);

	public Map getProps();

	public void changeNewReportDate(String newdate);

	public void changeNewOrgan(String newOrgan);

	public void originalReportDate();

	public void originalOrgan();

	/**
	 * Keys for the organ and report date values, stored as ReportValue text.
	 */
	static String PROP_ORGAN = "ORGAN";
	static String PROP_REPORT_DATE = "REPORTDATE";

	static String PROP_ROW_SEQUENCE = "ROW_SEQ";
	static String PROP_ROW_NUMBER = "ROWNUM";
	static String PROP_GROUP_ROW_NUMBer = "GROUP_ROWNUM";
	static String QUERY_SQL = "_query_sql";
	static String TEMPORARY = "_temporary";

	/**
	 * Byte flags for a temporary marker; no shown code reads them.
	 */
	static byte TEMPORARY_BEFORE = 1;
	static byte TEMPORARY_LAST = 2;

	/**
	 * Property keys under which handlers store shared helper objects, such as the date builder and
	 * process cache.
	 */
	static String REPORT_DATE_BUILDER = "_ReportDateBuilder";
	static String REPORT_PROCESS_CACHE = "_Report_ProcessCache";
	static String REPORT_HANDLE = "_Report_Handle";
	static String REPORT_RESULT_CONTROL_HANDLE = "_Report_Result_Control_Handle";

}
