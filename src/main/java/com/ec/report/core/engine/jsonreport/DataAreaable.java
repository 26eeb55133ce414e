/*
 * Exposes the numeric type code of a report data area.
 */
package com.ec.report.core.engine.jsonreport;

public interface DataAreaable {
	int getAreaType();
}
