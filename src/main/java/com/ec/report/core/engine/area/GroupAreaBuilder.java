/*
 * Renders a grouped data area: the detail template rows repeat for each data row, a trailer area
 * is painted whenever a group value changes, and an optional summary area follows the data.
 * repaint clones the templates, cuts off the rows below the area and clears the area. It then
 * streams sorted rows through a DataProcessHandle that paints into the sheet while tracking the
 * output row. A hook stored in the handler closes the open groups, paints the summary and pastes
 * the saved rows back under the output.
 */
package com.ec.report.core.engine.area;

import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.Hook;
import com.ec.report.core.engine.ReportContext;
import com.ec.report.core.engine.ReportValue;
import com.ec.report.core.engine.TargetSupport;
import com.ec.report.core.engine.dataset.DataResultSet;
import com.ec.report.core.engine.fun.FunAggregate;
import com.ec.report.core.engine.jsonreport.CellDataMetaable;
import com.ec.report.core.engine.jsonreport.DataAreaable;
import com.ec.report.core.engine.jsonreport.DataGroupAreaable;
import com.ec.report.core.engine.jsonreport.DataMetaable;
import com.ec.report.core.engine.jsonreport.Queryable;
import com.ec.report.core.engine.jsonreport.ReportFormateEntityable;
import com.ec.report.core.engine.jsonreport.process.DataProcessHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupAreaBuilder extends GroupProcessBuilder implements BaseAreaBuild {

	@Override
	public int getAreaType() {
		// AreaEngine routes area type 1 here.
		return 1;
	}

	@Override
	public void buildReport(ReportFormateEntityable page, FormulaItemHandler fih, DataAreaable reportEngine,
			DataMetaable dm) {
		repaint(page, fih, (DataGroupAreaable) reportEngine, dm);
	}

	@Override
	public void repaint(ReportFormateEntityable page, final FormulaItemHandler fih, DataGroupAreaable groupEngine,
			final DataMetaable dm) {
		// Group fields run outermost first; trailer area i belongs to field i.
		final String[] fields = groupEngine.getGroupFields() == null ? new String[0] : groupEngine.getGroupFields();
		int[] area = groupEngine.getArea();
		// end grows to the lowest last row among the detail, trailer and summary areas. Index 0 of
		// each area array is its first row and index 2 its last.
		int end = area[2];
		Machine machine = new Machine();
		// Templates are cloned on construction, before removeCell clears the area.
		final GroupAreaProcess detail = new GroupAreaProcess(area, dm);
		final GroupAreaProcess[] trailers = new GroupAreaProcess[fields.length];
		// starts[i] is the index in all where the current group at level i began.
		final int[] starts = new int[fields.length];
		for (int i = 0; i < fields.length; i++) {
			int[] trailer = groupEngine.getGroupAreas()[i];
			formulaPreprocess(dm, trailer, machine, PAINT_PROCESS_TRAILERGROUP);
			trailers[i] = new GroupAreaProcess(trailer, dm);
			end = Math.max(end, trailer[2]);
		}
		int[] summaryArea = groupEngine.getSummaryArea();
		final GroupAreaProcess summary = summaryArea == null ? null : new GroupAreaProcess(summaryArea, dm);
		if (summaryArea != null) {
			formulaPreprocess(dm, summaryArea, machine, PAINT_PROCESS_SUMMARY);
			end = Math.max(end, summaryArea[2]);
		}
		// Stored after all trailer and summary formulas have been preprocessed into it.
		fih.put("__MACHINE_NAME", machine);
		// Rows below the template are saved and cut off: with end 10 and 15 rows, rows 11 to 14
		// are kept for pasting after the output.
		final List<List<CellDataMetaable>> tail = cutRowsBelow(dm, end);
		removeCell(dm, new int[] { area[0], area[1], end, area[3] });

		ReportContext rc = fih.getReportContext();
		Queryable query = page.getQueryables().get(groupEngine.getQueryId());
		final TargetSupport[] tss = rc.getTargetable().getTargetSupport(groupEngine.getReportId(),
				query == null ? null : query.getOrganid());
		// One-element arrays let the anonymous callbacks update the output row and group state.
		final int[] row = { area[0] };
		final List<FormulaItemHandler> all = new ArrayList<FormulaItemHandler>();
		final String[] last = new String[fields.length];
		DataProcessHandle dph = new DataProcessHandle() {
			@Override
			public void process(DataResultSet set, TargetSupport ts, Object columns, boolean pdb) {
				while (set.next()) {
					FormulaItemHandler current = makeFormulaListHandler(fih, rowRule(set), ts);
					// changed ends as the lowest level whose value differs from the previous row,
					// or fields.length when none does. With fields {REGION, CITY}, a move from (N,
					// A) to (N, B) gives 1 and closes only the CITY group; a move to (S, A) gives
					// 0 and closes both. The first row never counts as a change.
					int changed = fields.length;
					for (int i = fields.length - 1; i >= 0; i--) {
						String value = current.getValue("{" + fields[i] + "}").toString();
						if (!all.isEmpty() && !value.equals(last[i]))
							changed = i;
						last[i] = value;
					}
					// Groups are closed before the new row joins all, so each closed group ends
					// with the previous row.
					row[0] = paintTrailers(trailers, starts, changed, all, dm, ts, row[0]);
					all.add(current);
					// Detail rows pass no row list, so no aggregate processing runs for them.
					row[0] = detail.paint(current, null, (byte) 0, dm, ts, row[0]);
				}
			}
		};
		fih.put("_AREA_PROCESS_HOOK", new Hook<Integer, Object>() {
			@Override
			public Integer process(Object obj) {
				// Level 0 closes every open group, innermost first.
				row[0] = paintTrailers(trailers, starts, 0, all, dm, tss[0], row[0]);
				// The summary aggregates every row, evaluated on the last row's handler, or on fih
				// when no rows arrived.
				if (summary != null)
					row[0] = summary.paint(all.isEmpty() ? fih : all.get(all.size() - 1), all, PAINT_PROCESS_SUMMARY,
							dm, tss[0], row[0]);
				// The saved rows go directly under the last painted row.
				pasteRowsBelow(dm, tail, row[0]);
				return row[0];
			}
		});
		// Sorting by each group field first keeps the rows of one group together, which the change
		// detection relies on; configured orders only break ties after that.
		List<String[]> orders = new ArrayList<String[]>();
		for (String field : fields)
			orders.add(new String[] { field, "asc" });
		if (groupEngine.getOrders() != null)
			orders.addAll(groupEngine.getOrders());
		rc.getReportDataService().loadReportData(dph, query, new String[][] { fields }, orders, tss, fih);
	}

	/**
	 * Clones every column of rows end + 1 through the last row, then truncates the sheet to end +
	 * 1 rows.
	 */
	static List<List<CellDataMetaable>> cutRowsBelow(DataMetaable dm, int end) {
		List<List<CellDataMetaable>> rows = cloneRowDescribe(new int[] { end + 1, 0, dm.size() - 1, Integer.MAX_VALUE },
				dm);
		dm.setSize(end + 1);
		return rows;
	}

	/**
	 * Sets the sheet size to row first, then writes the saved cells from row downward.
	 */
	static void pasteRowsBelow(DataMetaable dm, List<List<CellDataMetaable>> rows, int row) {
		dm.setSize(row);
		for (int r = 0; r < rows.size(); r++)
			for (int c = 0; c < rows.get(r).size(); c++)
				dm.set(row + r, c, rows.get(r).get(c));
	}

	/**
	 * Looks up columns by upper-cased name in the current result row and wraps each value with the
	 * requested type.
	 */
	static GroupRule rowRule(DataResultSet set) {
		final Map<String, Object> values = set.getRow();
		return new GroupRule() {
			@Override
			public ReportValue getValue(String column, byte type) {
				return new ReportValue(type, values.get(column.toUpperCase()));
			}
		};
	}

	/**
	 * Paints trailers from the innermost level down to level, each over the handlers since its
	 * group began, then starts the next group at the current end of all. With starts[1] = 0 and
	 * three rows, trailer 1 covers rows 0 to 2 and starts[1] becomes 3. Nothing is painted before
	 * the first row.
	 */
	private int paintTrailers(GroupAreaProcess[] trailers, int[] starts, int level, List<FormulaItemHandler> all,
			DataMetaable dm, TargetSupport ts, int row) {
		for (int i = trailers.length - 1; i >= level && !all.isEmpty(); i--) {
			// The sublist is copied, so rows added to all later do not appear in it.
			row = trailers[i].paint(all.get(all.size() - 1),
					new ArrayList<FormulaItemHandler>(all.subList(starts[i], all.size())), PAINT_PROCESS_TRAILERGROUP, dm,
					ts, row);
			starts[i] = all.size();
		}
		return row;
	}

	/**
	 * Paints one cloned template area at a given output row.
	 */
	static class GroupAreaProcess extends GroupProcessBase {
		private final int[] area;
		private final List<List<CellDataMetaable>> templateArea;

		GroupAreaProcess(int[] area, DataMetaable dm) {
			this.area = area;
			this.templateArea = cloneRowDescribe(area, dm);
		}

		@Override
		public int[] getArea() {
			return area;
		}

		@Override
		public List<List<CellDataMetaable>> getTemplateArea() {
			return templateArea;
		}

		/**
		 * With a row list, the rows are published under AREA_ROWS, and the area's processing runs
		 * before painting and is cleared after it. In either case the returned row is row plus
		 * rowSize().
		 */
		int paint(FormulaItemHandler fih, List<FormulaItemHandler> rows, byte areaType, DataMetaable dm,
				TargetSupport ts, int row) {
			if (rows != null) {
				fih.put(FunAggregate.AREA_ROWS, rows);
				doProcess(fih, areaType);
			}
			baseRemake(fih, dm, null, ts, row);
			if (rows != null)
				doClear(fih, areaType);
			return row + rowSize();
		}
	}
}
