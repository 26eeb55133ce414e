/*
 * Holds the loaded values of one target, by item, together with the cells changed during editing.
 * Formulas take the form report.item.field or report.item.sub.field. getValue reads the item from
 * the second part, and for the four-part form it looks up "sub.field", so R2.A.USD.V1 reads item A
 * under the key USD.V1. A missing value becomes empty text for TEXT fields and the number 0 for
 * any other field.
 */
package com.ec.report.core.engine;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReportData implements ReportDataBinding {
	private TargetSupport ts;
	private final Map<String, Map<String, ReportValue>> items = new HashMap<String, Map<String, ReportValue>>();
	/**
	 * Keeps insertion order. Updating the same formula again replaces its value in place.
	 */
	private final Map<String, ReportValue> changes = new LinkedHashMap<String, ReportValue>();

	@Override
	public void bindTargetSupport(TargetSupport ts) {
		this.ts = ts;
	}

	@Override
	public void bindData(String reportid, String itemid, Map<String, ReportValue> values) {
		// Repeated binds for an item merge, and later values overwrite earlier ones with the same
		// key.
		if (items.get(itemid) == null)
			items.put(itemid, new HashMap<String, ReportValue>());
		items.get(itemid).putAll(values);
	}

	public TargetSupport getTargetSupport() {
		return ts;
	}

	public ReportValue getValue(String formula) {
		String[] fs = formula.split("\\.");
		String field = fs[fs.length - 1];
		Map<String, ReportValue> values = items.get(fs[1]);
		ReportValue rv = values == null ? null : values.get(fs.length == 4 ? fs[2] + "." + field : field);
		if (rv != null)
			return rv;
		RepportTarget rt = ts.getFiledMap().get(field);
		return rt != null && rt.getType() == ComputeEngine.TEXT ? new ReportValue(ComputeEngine.TEXT, "") : ReportValue.zeroDoubleValue();
	}

	public void updateState(String saveformula, ReportValue rv) {
		changes.put(saveformula, rv);
	}

	public Map<String, ReportValue> getChanges() {
		return changes;
	}
}
