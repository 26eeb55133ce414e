package com.ec.report.core.engine.area;

import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.Hook;
import com.ec.report.core.engine.ReportContext;
import com.ec.report.core.engine.ReportValue;
import com.ec.report.core.engine.TargetSupport;
import com.ec.report.core.engine.dataset.DataResultSet;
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

/**
 * 分组区域（区域类型 1）：模板行按数据的每一行重复，每个分组之后是它的分组尾，最后是报表尾，区域下方的单元格下移
 */
public class GroupAreaBuilder extends GroupProcessBuilder implements BaseAreaBuild {

	@Override
	public int getAreaType() {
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
		final String[] fields = groupEngine.getGroupFields() == null ? new String[0] : groupEngine.getGroupFields();
		int[] area = groupEngine.getArea();
		int end = area[2];
		Machine machine = new Machine();
		final GroupAreaProcess detail = new GroupAreaProcess(area, dm);
		final GroupAreaProcess[] trailers = new GroupAreaProcess[fields.length];
		final List<List<FormulaItemHandler>> groups = new ArrayList<List<FormulaItemHandler>>();
		for (int i = 0; i < fields.length; i++) {
			int[] trailer = groupEngine.getGroupAreas()[i];
			formulaPreprocess(dm, trailer, machine, PAINT_PROCESS_TRAILERGROUP);
			trailers[i] = new GroupAreaProcess(trailer, dm);
			groups.add(new ArrayList<FormulaItemHandler>());
			end = Math.max(end, trailer[2]);
		}
		int[] summaryArea = groupEngine.getSummaryArea();
		final GroupAreaProcess summary = summaryArea == null ? null : new GroupAreaProcess(summaryArea, dm);
		if (summaryArea != null) {
			formulaPreprocess(dm, summaryArea, machine, PAINT_PROCESS_SUMMARY);
			end = Math.max(end, summaryArea[2]);
		}
		fih.put("__MACHINE_NAME", machine);
		final List<List<CellDataMetaable>> tail = cloneRowDescribe(
				new int[] { end + 1, 0, dm.size() - 1, Integer.MAX_VALUE }, dm);
		removeCell(dm, new int[] { area[0], area[1], end, area[3] });
		dm.setSize(end + 1);

		ReportContext rc = fih.getReportContext();
		Queryable query = page.getQueryables().get(groupEngine.getQueryId());
		final TargetSupport[] tss = rc.getTargetable().getTargetSupport(groupEngine.getReportId(),
				query == null ? null : query.getOrganid());
		final int[] row = { area[0] };
		final List<FormulaItemHandler> all = new ArrayList<FormulaItemHandler>();
		final FormulaItemHandler[] previous = { fih };
		final String[] last = new String[fields.length];
		DataProcessHandle dph = new DataProcessHandle() {
			@Override
			public void process(DataResultSet set, TargetSupport ts, Object columns, boolean pdb) {
				while (set.next()) {
					FormulaItemHandler current = makeFormulaListHandler(fih, rowRule(set), ts);
					int changed = fields.length;
					for (int i = fields.length - 1; i >= 0; i--) {
						String value = current.getValue("{" + fields[i] + "}").toString();
						if (!all.isEmpty() && !value.equals(last[i]))
							changed = i;
						last[i] = value;
					}
					row[0] = paintTrailers(trailers, groups, changed, previous[0], dm, ts, row[0]);
					all.add(current);
					for (List<FormulaItemHandler> group : groups)
						group.add(current);
					row[0] = detail.paint(current, dm, ts, row[0]);
					previous[0] = current;
				}
			}
		};
		fih.put("_AREA_PROCESS_HOOK", new Hook<Integer, Object>() {
			@Override
			public Integer process(Object obj) {
				if (!all.isEmpty())
					row[0] = paintTrailers(trailers, groups, 0, previous[0], dm, tss[0], row[0]);
				if (summary != null)
					row[0] = summary.paint(previous[0], all, PAINT_PROCESS_SUMMARY, dm, tss[0], row[0]);
				dm.setSize(row[0]);
				for (int r = 0; r < tail.size(); r++)
					for (int c = 0; c < tail.get(r).size(); c++)
						dm.set(row[0] + r, c, tail.get(r).get(c));
				return row[0];
			}
		});
		List<String[]> orders = new ArrayList<String[]>();
		for (String field : fields)
			orders.add(new String[] { field, "asc" });
		if (groupEngine.getOrders() != null)
			orders.addAll(groupEngine.getOrders());
		rc.getReportDataService().loadReportData(dph, query, new String[][] { fields }, orders, tss, fih);
	}

	/**
	 * @return 数据集当前行上的取值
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
	 * 绘制从最内层到 level 层的分组尾，并开始这些分组
	 * 
	 * @return 下一行
	 */
	private int paintTrailers(GroupAreaProcess[] trailers, List<List<FormulaItemHandler>> groups, int level,
			FormulaItemHandler last, DataMetaable dm, TargetSupport ts, int row) {
		for (int i = trailers.length - 1; i >= level; i--) {
			row = trailers[i].paint(last, groups.get(i), PAINT_PROCESS_TRAILERGROUP, dm, ts, row);
			groups.set(i, new ArrayList<FormulaItemHandler>());
		}
		return row;
	}
}
