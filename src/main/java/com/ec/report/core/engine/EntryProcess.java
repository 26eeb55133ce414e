package com.ec.report.core.engine;

import com.ec.report.core.engine.dataset.DataResultSet;

/**
 * 数据集的逐行处理
 */
public interface EntryProcess {
	void process(DataResultSet set, TargetSupport ts, Object columns, boolean pdb);
}
