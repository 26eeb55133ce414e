/*
 * Contract for one cell's data, area type, formats, and a self-copy through cloneCell.
 */
package com.ec.report.core.engine.jsonreport;

public interface CellDataMetaable {
	String getDataAreaType();

	String getGenerateFormat();

	String getPersistFormat();

	void setPersistFormat(String persistFormat);

	CellDataMetaable cloneCell();

	String getData();

	void setData(String data);
}
