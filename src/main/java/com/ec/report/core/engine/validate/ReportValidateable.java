/*
 * Supplies the list of rules that one validation pass checks.
 */
package com.ec.report.core.engine.validate;

import java.util.List;

public interface ReportValidateable {
	List<Ruleable> getRuleables();
}
