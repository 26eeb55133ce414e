package com.ec.report.core.service;

import com.ec.report.core.engine.TargetSupport;

/**
 * 报表定义，由调用方提供
 */
public interface Targetable {
	TargetSupport getTargetSupport(String reportid, String organid, String reportdate);

	/**
	 * @return 报表的数据集的各个存储，organid 可为 null
	 */
	TargetSupport[] getTargetSupport(String reportid, String organid);
}
