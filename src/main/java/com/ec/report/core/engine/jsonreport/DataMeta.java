/*
 * Grid of cell metadata stored as rows of columns whose lengths may differ; set grows the grid on
 * demand and fills gaps with empty cells.
 */
package com.ec.report.core.engine.jsonreport;

import java.util.ArrayList;
import java.util.List;

public class DataMeta implements DataMetaable {
	private List<List<CellDataMeta>> cells = new ArrayList<List<CellDataMeta>>();

	@Override
	public int size() {
		return cells.size();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<CellDataMetaable> getRow(int row) {
		// The raw cast exposes the internal row list itself, so edits made through it change the
		// grid.
		return (List) cells.get(row);
	}

	@Override
	public CellDataMetaable getRowColumn(int row, int column) {
		return cells.get(row).get(column);
	}

	@Override
	public List<List<CellDataMetaable>> cloneCells(int row1, int column1, int row2, int column2) {
		List<List<CellDataMetaable>> list = new ArrayList<List<CellDataMetaable>>();
		// Bounds are inclusive and clipped to existing cells; for example, rows 2..5 on a 4-row
		// grid copy rows 2 and 3.
		for (int r = row1; r <= row2 && r < cells.size(); r++) {
			List<CellDataMetaable> row = new ArrayList<CellDataMetaable>();
			for (int c = column1; c <= column2 && c < cells.get(r).size(); c++)
				row.add(cells.get(r).get(c).cloneCell());
			list.add(row);
		}
		return list;
	}

	@Override
	public void removeOtherColumn(int row, int column) {
		set(row, column, new CellDataMeta());
	}

	@Override
	public void set(int row, int column, CellDataMetaable cell) {
		// Grows the row count to reach the target row but never shrinks it.
		setSize(Math.max(row + 1, cells.size()));
		List<CellDataMeta> cols = cells.get(row);
		while (cols.size() <= column)
			cols.add(new CellDataMeta());
		cols.set(column, (CellDataMeta) cell);
	}

	@Override
	public void setSize(int rows) {
		// Trims rows from the end, then pads with empty rows.
		while (cells.size() > rows)
			cells.remove(cells.size() - 1);
		while (cells.size() < rows)
			cells.add(new ArrayList<CellDataMeta>());
	}
}
