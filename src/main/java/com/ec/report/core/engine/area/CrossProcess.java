package com.ec.report.core.engine.area;

import com.ec.report.core.engine.jsonreport.CellDataMetaable;
import com.ec.report.core.engine.jsonreport.CrossNode;

import java.util.List;

/**
 * 一个交叉表的绘制：定义与模板
 */
public interface CrossProcess {
	CrossNode getCrossNode();

	List<List<CellDataMetaable>> getTemplateArea();
}
