/*
 * Callback taking a formula with its old and new value.
 */
package com.ec.report.core.engine;

public interface ReportChange {
	void change(String formula, String oldvalue, String newvalue);
}
