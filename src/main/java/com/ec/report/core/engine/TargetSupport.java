/*
 * Describes how one report is stored: its id, name, table and storage settings, a field-to-column
 * map, item names and cached rule results. Query builders use getTableColumnName to turn field
 * names into columns, and getPrimaryKeys picks the fixed key fields that the report defines. The
 * maps are filled through getFiledMap and the setters after construction, and getFiledMap returns
 * the map itself.
 */
package com.ec.report.core.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TargetSupport {
	/**
	 * Key fields, in the order getPrimaryKeys returns them.
	 */
	private static final String[] PRIMARY_KEYS = { "ORGAN_ID", "REPORT_DATE", "REPORT_ID", "ITEM_ID", "CURRENCY" };

	private final String reportid;
	private final String reportName;
	private final String tableName;
	private final String storeType;
	private String tableRule;
	private int storeOperateType;
	/**
	 * Insertion-ordered, so select lists built from it follow the order in which fields were
	 * added.
	 */
	private final Map<String, RepportTarget> filedMap = new LinkedHashMap<String, RepportTarget>();
	private final Map<String, String> itemNames = new HashMap<String, String>();
	/**
	 * Keyed by the two parts joined with a comma: ("r1", "r2") is stored under "r1,r2".
	 */
	private final Map<String, String> ruleResults = new HashMap<String, String>();

	public TargetSupport(String reportid, String reportName, String tableName, String storeType) {
		this.reportid = reportid;
		this.reportName = reportName;
		this.tableName = tableName;
		this.storeType = storeType;
	}

	public String getReportid() {
		return reportid;
	}

	public String getReportName() {
		return reportName;
	}

	public String getTableName() {
		return tableName;
	}

	public String getStoreType() {
		return storeType;
	}

	public String getTableRule() {
		return tableRule;
	}

	public void setTableRule(String tableRule) {
		this.tableRule = tableRule;
	}

	public int getStoreOperateType() {
		return storeOperateType;
	}

	public void setStoreOperateType(int storeOperateType) {
		this.storeOperateType = storeOperateType;
	}

	public Map<String, RepportTarget> getFiledMap() {
		return filedMap;
	}

	public Map<String, Map<String, RepportTarget>> getTableNnameMap() {
		// A single-entry, unmodifiable map from the table name to the field map itself, so fields
		// added later show through.
		return Collections.singletonMap(tableName, filedMap);
	}

	public String getTableColumnName(String field) {
		RepportTarget rt = filedMap.get(field);
		// Unknown fields give null. ReportDAOUtil uses this to drop where conditions and to keep
		// order fields as written.
		return rt == null ? null : rt.getTargetColumnName();
	}

	public byte getFiledColumnType(String field) {
		// Unlike getTableColumnName, an unknown field throws a NullPointerException.
		return filedMap.get(field).getType();
	}

	public String getItemName(String item) {
		return itemNames.get(item);
	}

	public void setItemName(String item, String name) {
		itemNames.put(item, name);
	}

	public String getRuleResult(String a, String b) {
		return ruleResults.get(a + "," + b);
	}

	public void setRuleResult(String a, String b, String result) {
		ruleResults.put(a + "," + b, result);
	}

	/**
	 * Missing keys are skipped, so a report with only ITEM_ID and ORGAN_ID gets ORGAN_ID then
	 * ITEM_ID; a report with none gets an empty list.
	 */
	public List<RepportTarget> getPrimaryKeys() {
		List<RepportTarget> keys = new ArrayList<RepportTarget>();
		for (String key : PRIMARY_KEYS)
			if (filedMap.containsKey(key))
				keys.add(filedMap.get(key));
		return keys;
	}
}
