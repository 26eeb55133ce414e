package com.ec.report.core.engine.jsonreport;

/**
 * 数据区域
 */
public interface DataAreaable {
	/**
	 * @return 区域类型：1 分组，2 交叉表
	 */
	int getAreaType();
}
