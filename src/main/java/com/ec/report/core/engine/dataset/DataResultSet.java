package com.ec.report.core.engine.dataset;

import java.util.Map;

/**
 * 查询结果的各行
 */
public interface DataResultSet {
	boolean next();

	/**
	 * @return 当前行，键为大写的列名，按列的顺序
	 */
	Map<String, Object> getRow();
}
