/*
 * Dispatches area rendering to the built-in area builders by numeric type, calling every builder
 * whose getAreaType matches; an unmatched type renders nothing.
 */
package com.ec.report.core.engine;

import com.ec.report.core.engine.area.BaseAreaBuild;
import com.ec.report.core.engine.area.GroupAreaBuilder;
import com.ec.report.core.engine.area.JSONCrossEngine;
import com.ec.report.core.engine.jsonreport.DataAreaable;
import com.ec.report.core.engine.jsonreport.DataMetaable;
import com.ec.report.core.engine.jsonreport.ReportFormateEntityable;

public class AreaEngine {
	/**
	 * One instance of each builder serves every call.
	 */
	private static final BaseAreaBuild[] BUILDS = { new GroupAreaBuilder(), new JSONCrossEngine() };

	public static void build(ReportFormateEntityable rf, int areaType, FormulaItemHandler fih, DataAreaable da,
			DataMetaable dm) {
		for (BaseAreaBuild build : BUILDS)
			if (build.getAreaType() == areaType)
				build.buildReport(rf, fih, da, dm);
	}
}
