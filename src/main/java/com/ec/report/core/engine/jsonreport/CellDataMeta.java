/*
 * Describes one report cell's data text, area type and formats, and copies itself through
 * Object.clone.
 */
package com.ec.report.core.engine.jsonreport;

public class CellDataMeta implements CellDataMetaable, Cloneable {
	private String data;
	private String dataAreaType;
	private String generateFormat;
	/**
	 * Starts as an empty string, while the other fields start null.
	 */
	private String persistFormat = "";

	@Override
	public String getDataAreaType() {
		return dataAreaType;
	}

	@Override
	public String getGenerateFormat() {
		return generateFormat;
	}

	@Override
	public String getPersistFormat() {
		return persistFormat;
	}

	@Override
	public void setPersistFormat(String persistFormat) {
		this.persistFormat = persistFormat;
	}

	@Override
	public CellDataMetaable cloneCell() {
		try {
			// Object.clone makes a shallow copy, but all four fields are immutable Strings, so
			// copies share no mutable state.
			return (CellDataMeta) clone();
		} catch (CloneNotSupportedException e) {
			// Cannot occur, because the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getData() {
		return data;
	}

	@Override
	public void setData(String data) {
		this.data = data;
	}
}
