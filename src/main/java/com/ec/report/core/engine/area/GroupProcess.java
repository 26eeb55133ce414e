/*
 * Describes a template area that can be painted repeatedly: its size, position, bounds and
 * template cells, plus the doProcess and doClear steps that GroupAreaBuilder runs around painting
 * aggregate areas.
 */
package com.ec.report.core.engine.area;

import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.jsonreport.CellDataMetaable;

import java.util.List;

public interface GroupProcess {
	int rowSize();

	int beginRowNum();

	int beginColumnNum();

	int[] getArea();

	List<List<CellDataMetaable>> getTemplateArea();

	void doProcess(FormulaItemHandler fih, byte areaType);

	void doClear(FormulaItemHandler fih, byte areaType);
}
