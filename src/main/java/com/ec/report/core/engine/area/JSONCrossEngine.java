/*
 * Builds cross tables (area type 2). For each cross node, the node's top-left 2x2 cells serve as a
 * template: the corner, a column header to its right, a row header below it, and a measure on the
 * diagonal. The three non-corner cells are cleared. Query rows are then loaded. Each row adds its
 * row key and column key to sorted maps and joins the row list of its crossing. Drawing is
 * deferred to a hook stored on the handler under "_AREA_PROCESS_HOOK". The hook writes the headers
 * and the aggregated measures, then pastes back the rows that were cut from below the area.
 */
package com.ec.report.core.engine.area;

import com.ec.report.core.engine.ComputeEngine;
import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.Hook;
import com.ec.report.core.engine.ReportContext;
import com.ec.report.core.engine.TargetSupport;
import com.ec.report.core.engine.dataset.DataResultSet;
import com.ec.report.core.engine.fun.FunAggregate;
import com.ec.report.core.engine.handle.ReportHandle;
import com.ec.report.core.engine.jsonreport.CellDataMetaable;
import com.ec.report.core.engine.jsonreport.CrossCell;
import com.ec.report.core.engine.jsonreport.CrossNode;
import com.ec.report.core.engine.jsonreport.DataAreaable;
import com.ec.report.core.engine.jsonreport.DataMetaable;
import com.ec.report.core.engine.jsonreport.Queryable;
import com.ec.report.core.engine.jsonreport.ReportFormateEntityable;
import com.ec.report.core.engine.jsonreport.process.DataProcessHandle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 交叉表（区域类型 2）：行为行头公式的不同取值，列为列头公式的不同取值，交叉点为在此相交的各行上聚合的度量
 */
public class JSONCrossEngine implements BaseAreaBuild {

	/**
	 * Maps the cross node's aggregate code to the function name wrapped around the measure
	 * formula. For example, code 1 turns "{amount}" into "sum({amount})".
	 */
	public static Map<Integer, String> AggregateMap;

	static {
		AggregateMap = new HashMap<Integer, String>();
		AggregateMap.put(1, "sum");
		AggregateMap.put(2, "count");
		AggregateMap.put(3, "max");
		AggregateMap.put(4, "min");
		AggregateMap.put(5, "avg");
	}

	/**
	 * Shared instance through which a per-row field handler is built for every data row.
	 */
	private static final GroupAreaBuilder ROW_HANDLER_BUILDER = new GroupAreaBuilder();

	public JSONCrossEngine() {
	}

	@Override
	public int getAreaType() {
		return 2;
	}

	@Override
	public void buildReport(ReportFormateEntityable page, FormulaItemHandler fih, DataAreaable reportEngine, DataMetaable dm) {
		// Each cross node is handled on its own: its template is taken and cleared first, then its
		// data is loaded and painted.
		for (CrossNode cn : page.getCrossTable())
			mainPaint(makeFixPaint(dm, cn), page, dm, fih);
	}

	/** 行头 */
	private static Byte PAINT_PROCESS_ROW = 1;

	/** 列头 */
	private static Byte PAINT_PROCESS_COLUMN = 2;

	/** 度量 */
	private static Byte PAINT_PROCESS_MEAS = 3;

	/**
	 * 取出模板（左上角、列头、行头、度量），清除列头、行头与度量单元格
	 */
	CrossProcess makeFixPaint(DataMetaable dm, final CrossNode cn) {
		// Cloned before any cell is removed, so the template keeps the original header and measure
		// descriptions. The corner cell itself is not cleared.
		final List<List<CellDataMetaable>> template = cloneRowDescribe(cn.getArea(), dm);
		int[] area = cn.getArea();
		dm.removeOtherColumn(area[0], area[1] + 1);
		dm.removeOtherColumn(area[0] + 1, area[1]);
		dm.removeOtherColumn(area[0] + 1, area[1] + 1);
		return new CrossProcess() {
			@Override
			public CrossNode getCrossNode() {
				return cn;
			}

			@Override
			public List<List<CellDataMetaable>> getTemplateArea() {
				return template;
			}
		};
	}

	private List<List<CellDataMetaable>> cloneRowDescribe(int[] area, DataMetaable dm) {
		return dm.cloneCells(area[0], area[1], area[2], area[3]);
	}

	private static CellDataMetaable template(CrossProcess cp, Byte part) {
		// Outer index 0 is used for the column part, inner index 0 for the row part. This gives
		// column [0][1], row [1][0] and measure [1][1].
		return cp.getTemplateArea().get(PAINT_PROCESS_COLUMN.equals(part) ? 0 : 1)
				.get(PAINT_PROCESS_ROW.equals(part) ? 0 : 1);
	}

	private void mainPaint(final CrossProcess cp, ReportFormateEntityable page, final DataMetaable dm,
			final FormulaItemHandler fih) {
		final CrossNode cn = cp.getCrossNode();
		final Map<String, FormulaItemHandler> rows = new TreeMap<String, FormulaItemHandler>();
		final Map<String, FormulaItemHandler> columns = new TreeMap<String, FormulaItemHandler>();
		final Map<String, CrossCell> cells = new HashMap<String, CrossCell>();
		// Rows below the area's last row are lifted out so the expanded table can grow downward.
		// The hook pastes them back after its last written row.
		final List<List<CellDataMetaable>> below = GroupAreaBuilder.cutRowsBelow(dm, cn.getArea()[2]);
		DataProcessHandle dph = new DataProcessHandle() {
			@Override
			public void process(DataResultSet set, TargetSupport ts, Object o, boolean pdb) {
				while (set.next()) {
					FormulaItemHandler current = makeFormulaListHandler(fih, set, ts);
					String row = ComputeEngine.calc(template(cp, PAINT_PROCESS_ROW).getGenerateFormat(), current)
							.toString();
					String column = ComputeEngine
							.calc(template(cp, PAINT_PROCESS_COLUMN).getGenerateFormat(), current).toString();
					// putIfAbsent keeps the first row seen for each key, so that row's values
					// render the header. The TreeMaps order headers by key text, not by data
					// order.
					rows.putIfAbsent(row, current);
					columns.putIfAbsent(column, current);
					// A tab joins the two keys. For example row "East" and column "Q1" give
					// "East\tQ1", which collects every row that falls at that crossing.
					String crossing = row + "\t" + column;
					if (cells.get(crossing) == null)
						cells.put(crossing, new CrossCell());
					cells.get(crossing).getRows().add(current);
				}
			}
		};
		fih.put("_AREA_PROCESS_HOOK", new Hook<Integer, Object>() {
			@Override
			public Integer process(Object obj) {
				ReportHandle fh = (ReportHandle) fih.get(FormulaItemHandler.REPORT_HANDLE);
				// Column headers start at the corner's row, one column right. Row headers and
				// measures start one row below, at the corner's column.
				int r0 = cn.getArea()[0], c0 = cn.getArea()[1], r = r0 + 1, c = c0 + 1;
				for (FormulaItemHandler column : columns.values())
					fh.buildCell(r0, c++, dm, template(cp, PAINT_PROCESS_COLUMN), column, 1, "");
				for (Map.Entry<String, FormulaItemHandler> row : rows.entrySet()) {
					fh.buildCell(r, c0, dm, template(cp, PAINT_PROCESS_ROW), row.getValue(), 1, "");
					// Resets to the first measure column for each new row.
					c = c0 + 1;
					for (String column : columns.keySet()) {
						CellDataMetaable cell = template(cp, PAINT_PROCESS_MEAS).cloneCell();
						// A crossing with no rows keeps the cloned measure cell without new data.
						CrossCell crossing = cells.get(row.getKey() + "\t" + column);
						if (crossing != null) {
							// Points the aggregate at only this crossing's rows before the wrapped
							// formula is evaluated.
							fih.put(FunAggregate.AREA_ROWS, crossing.getRows());
							cell.setData(ComputeEngine.calc(AggregateMap.get(cn.getAggregate()) + "("
									+ cell.getGenerateFormat() + ")", fih).toString());
						}
						dm.set(r, c++, cell);
					}
					r++;
				}
				GroupAreaBuilder.pasteRowsBelow(dm, below, r);
				// Returns the row just past the table. For example, with a corner at row 5 and
				// three distinct row keys, data fills rows 6 to 8 and 9 is returned.
				return r;
			}
		});
		Queryable query = page.getQueryables().get(cn.getQueryId());
		ReportContext rc = fih.getReportContext();
		// A missing query passes a null organ id to the target support lookup. The hook must
		// already be registered at this point.
		rc.getReportDataService().loadReportData(dph, query, null, null, rc.getTargetable()
				.getTargetSupport(cn.getReportId(), query == null ? null : query.getOrganid()), fih);
	}

	private FormulaItemHandler makeFormulaListHandler(FormulaItemHandler handler, final DataResultSet set, final TargetSupport support) {
		// The group rule is taken from the set's current position, so each row gets its own field
		// lookup.
		return ROW_HANDLER_BUILDER.makeFormulaListHandler(handler, GroupAreaBuilder.rowRule(set), support);
	}
}
