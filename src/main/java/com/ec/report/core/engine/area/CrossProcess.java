package com.ec.report.core.engine.area;

import com.ec.report.core.engine.jsonreport.*;

import java.util.List;

public interface CrossProcess {
	CrossNode getCrossNode();

	List<List<CellDataMetaable>> getTemplateArea();
}
