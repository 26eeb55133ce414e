/*
 * Groups formulas by byte area type, each formula mapped to a value that starts at zero; add
 * registers formulas and getAreaMap reads them back in insertion order.
 */
package com.ec.report.core.engine.area;

import com.ec.report.core.engine.ReportValue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Machine {
	private final Map<Byte, Map<String, ReportValue>> areas = new HashMap<Byte, Map<String, ReportValue>>();

	public void add(byte areaType, String formula) {
		if (areas.get(areaType) == null)
			areas.put(areaType, new LinkedHashMap<String, ReportValue>());
		// Adding an existing formula again resets its value to zero.
		areas.get(areaType).put(formula, ReportValue.zeroDoubleValue());
	}

	public Map<String, ReportValue> getAreaMap(byte areaType) {
		// Null when no formula was added for this type.
		return areas.get(areaType);
	}
}
