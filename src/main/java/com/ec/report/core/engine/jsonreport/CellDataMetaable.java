package com.ec.report.core.engine.jsonreport;

/**
 * 单元格：数据、区域类型（"-1" 固定单元格）、生成公式与存储公式
 */
public interface CellDataMetaable {
	String getDataAreaType();

	String getGenerateFormat();

	String getPersistFormat();

	void setPersistFormat(String persistFormat);

	CellDataMetaable cloneCell();

	String getData();

	void setData(String data);
}
