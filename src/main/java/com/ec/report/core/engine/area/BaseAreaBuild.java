/*
 * Contract for builders that fill one kind of page area, using the formula handler, the area
 * definition and the data meta.
 */
package com.ec.report.core.engine.area;

import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.jsonreport.DataAreaable;
import com.ec.report.core.engine.jsonreport.DataMetaable;
import com.ec.report.core.engine.jsonreport.ReportFormateEntityable;

public interface BaseAreaBuild {
	int getAreaType();

	void buildReport(ReportFormateEntityable page, FormulaItemHandler fih, DataAreaable reportEngine, DataMetaable dm);
}
