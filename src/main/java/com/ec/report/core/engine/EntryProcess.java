/*
 * Callback receiving a loaded data set with its TargetSupport, requested columns and a flag.
 */
package com.ec.report.core.engine;

import com.ec.report.core.engine.dataset.DataResultSet;

public interface EntryProcess {
	void process(DataResultSet set, TargetSupport ts, Object columns, boolean pdb);
}
