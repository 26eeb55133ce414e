package com.ec.report.core.engine.jsonreport;

import java.util.List;

/**
 * 打印设置
 */
public interface Printable {
	int getPrintType();

	List<Integer> getHeaderRange();

	List<Integer> getPrintArea();

	List<Integer> getPoint();

	void addPoint(Integer point);
}
