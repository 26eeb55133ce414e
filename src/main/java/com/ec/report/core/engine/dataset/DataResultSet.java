/*
 * Cursor over rows: next advances, and getRow yields the current row keyed by column.
 */
package com.ec.report.core.engine.dataset;

import java.util.Map;

public interface DataResultSet {
	boolean next();

	Map<String, Object> getRow();
}
