/*
 * Supplies a cross-table node and the template rows of its area.
 */
package com.ec.report.core.engine.area;

import com.ec.report.core.engine.jsonreport.CellDataMetaable;
import com.ec.report.core.engine.jsonreport.CrossNode;

import java.util.List;

public interface CrossProcess {
	CrossNode getCrossNode();

	List<List<CellDataMetaable>> getTemplateArea();
}
