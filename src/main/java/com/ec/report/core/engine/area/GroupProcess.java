package com.ec.report.core.engine.area;

import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.jsonreport.CellDataMetaable;

import java.util.List;

/**
 * 分组区域中按模板绘制的一组行
 */
public interface GroupProcess {
	int rowSize();

	int beginRowNum();

	int beginColumnNum();

	/**
	 * @return {行1, 列1, 行2, 列2}
	 */
	int[] getArea();

	List<List<CellDataMetaable>> getTemplateArea();

	void doProcess(FormulaItemHandler fih, byte areaType);

	void doClear(FormulaItemHandler fih, byte areaType);
}
