package com.ec.report.core.engine;

import com.ec.report.core.engine.area.BaseAreaBuild;
import com.ec.report.core.engine.area.GroupAreaBuilder;
import com.ec.report.core.engine.area.JSONCrossEngine;
import com.ec.report.core.engine.jsonreport.DataAreaable;
import com.ec.report.core.engine.jsonreport.DataMetaable;
import com.ec.report.core.engine.jsonreport.ReportFormateEntityable;

import java.util.HashMap;
import java.util.Map;

/**
 * 按区域类型把数据区域交给登记的 {@link BaseAreaBuild}
 */
public class AreaEngine {
	private static final Map<Integer, BaseAreaBuild> BUILDS = new HashMap<Integer, BaseAreaBuild>();

	static {
		register(new GroupAreaBuilder());
		register(new JSONCrossEngine());
	}

	private static void register(BaseAreaBuild build) {
		BUILDS.put(build.getAreaType(), build);
	}

	public static void build(ReportFormateEntityable rf, int areaType, FormulaItemHandler fih, DataAreaable da,
			DataMetaable dm) {
		BaseAreaBuild build = BUILDS.get(areaType);
		if (build != null)
			build.buildReport(rf, fih, da, dm);
	}
}
