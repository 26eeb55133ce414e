/*
 * Contract for print settings: a type, a header range, a print area and an appendable point list.
 */
package com.ec.report.core.engine.jsonreport;

import java.util.List;

public interface Printable {
	int getPrintType();

	List<Integer> getHeaderRange();

	List<Integer> getPrintArea();

	List<Integer> getPoint();

	void addPoint(Integer point);
}
