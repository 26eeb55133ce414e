/*
 * Returns target support for a report and organid, either a single one for a given date or an
 * array.
 */
package com.ec.report.core.service;

import com.ec.report.core.engine.TargetSupport;

public interface Targetable {
	TargetSupport getTargetSupport(String reportid, String organid, String reportdate);

	TargetSupport[] getTargetSupport(String reportid, String organid);
}
