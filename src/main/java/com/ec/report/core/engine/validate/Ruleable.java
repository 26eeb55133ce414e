/*
 * Contract for a rule that exposes an id and formula text.
 */
package com.ec.report.core.engine.validate;

public interface Ruleable {
	String getId();

	String getFormula();
}
