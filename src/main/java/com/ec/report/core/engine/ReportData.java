package com.ec.report.core.engine;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一张报表在一个机构、一个日期的数据，以及要保存的变更
 */
public class ReportData implements ReportDataBinding {
	private TargetSupport ts;
	private final Map<String, Map<String, ReportValue>> items = new HashMap<String, Map<String, ReportValue>>();
	private final Map<String, ReportValue> changes = new LinkedHashMap<String, ReportValue>();

	@Override
	public void bindTargetSupport(TargetSupport ts) {
		this.ts = ts;
	}

	@Override
	public void bindData(String reportid, String itemid, Map<String, ReportValue> values) {
		if (!items.containsKey(itemid))
			items.put(itemid, new HashMap<String, ReportValue>());
		items.get(itemid).putAll(values);
	}

	public TargetSupport getTargetSupport() {
		return ts;
	}

	/**
	 * @param formula R.ITEM.FIELD 或 R.ITEM.CURRENCY.FIELD；没有数据时数值字段为 0，文本字段为空
	 */
	public ReportValue getValue(String formula) {
		String[] fs = formula.split("\\.");
		String field = fs[fs.length - 1];
		Map<String, ReportValue> values = items.get(fs[1]);
		ReportValue rv = values == null ? null : values.get(fs.length == 4 ? fs[2] + "." + field : field);
		if (rv != null)
			return rv;
		RepportTarget rt = ts.getFiledMap().get(field);
		return rt != null && rt.getType() == 0 ? new ReportValue((byte) 0, "") : ReportValue.zeroDoubleValue();
	}

	/**
	 * 记录一个变更，保存时写入
	 * 
	 * @param saveformula 主键形式的公式 R.k1^k2^...[.CURRENCY].FIELD
	 */
	public void updateState(String saveformula, ReportValue rv) {
		changes.put(saveformula, rv);
	}

	public Map<String, ReportValue> getChanges() {
		return changes;
	}
}
