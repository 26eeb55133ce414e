package com.ec.report.core.engine.jsonreport;

import java.util.List;

/**
 * 报表的单元格网格
 */
public interface DataMetaable {
	int size();

	List<CellDataMetaable> getRow(int row);

	CellDataMetaable getRowColumn(int row, int column);

	/**
	 * @return 区域内单元格的副本，超出行长的列不取
	 */
	List<List<CellDataMetaable>> cloneCells(int row1, int column1, int row2, int column2);

	/**
	 * 清除一个单元格的内容与描述
	 */
	void removeOtherColumn(int row, int column);

	/**
	 * 设置单元格，网格按需扩展
	 */
	void set(int row, int column, CellDataMetaable cell);

	/**
	 * 截断或扩展到给定的行数
	 */
	void setSize(int rows);
}
