/*
 * Contract for a grid of cell metadata: read cells, clone a rectangle, replace a cell, and resize
 * the row count.
 */
package com.ec.report.core.engine.jsonreport;

import java.util.List;

public interface DataMetaable {
	int size();

	List<CellDataMetaable> getRow(int row);

	CellDataMetaable getRowColumn(int row, int column);

	List<List<CellDataMetaable>> cloneCells(int row1, int column1, int row2, int column2);

	void removeOtherColumn(int row, int column);

	void set(int row, int column, CellDataMetaable cell);

	void setSize(int rows);
}
