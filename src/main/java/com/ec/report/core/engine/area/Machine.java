package com.ec.report.core.engine.area;

import com.ec.report.core.engine.ReportValue;

import java.util.*;

public class Machine {
	private final Map<Byte, Map<String, ReportValue>> areas = new HashMap<>();

	public void add(byte areaType, String formula) {
		areas.computeIfAbsent(areaType, k -> new LinkedHashMap<>()).put(formula, ReportValue.zeroDoubleValue());
	}

	public Map<String, ReportValue> getAreaMap(byte areaType) {
		return areas.get(areaType);
	}
}
