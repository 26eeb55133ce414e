/*
 * Immutable description of one report field: its field name, storage column name, type code and a
 * second name.
 */
package com.ec.report.core.engine;

public class RepportTarget {
	private final String targetField;
	private final String targetColumnName;
	/**
	 * Returned by TargetSupport.getFiledColumnType.
	 */
	private final byte type;
	private final String filedname;

	public RepportTarget(String targetField, String targetColumnName, byte type, String filedname) {
		this.targetField = targetField;
		this.targetColumnName = targetColumnName;
		this.type = type;
		this.filedname = filedname;
	}

	public byte getType() {
		return type;
	}

	public String getTargetField() {
		return targetField;
	}

	public String getTargetColumnName() {
		return targetColumnName;
	}

	public String getFiledname() {
		return filedname;
	}
}
