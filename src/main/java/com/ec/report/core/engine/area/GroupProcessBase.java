package com.ec.report.core.engine.area;

import com.ec.report.core.engine.ComputeEngine;
import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.ReportValue;
import com.ec.report.core.engine.RepportTarget;
import com.ec.report.core.engine.TargetSupport;
import com.ec.report.core.engine.dataset.DataResultSet;
import com.ec.report.core.engine.handle.ReportHandle;
import com.ec.report.core.engine.jsonreport.CellDataMetaable;
import com.ec.report.core.engine.jsonreport.DataMetaable;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Areas are int[4] of {first row, first column, last row, last column}, both bounds inclusive.
 */
public abstract class GroupProcessBase implements GroupProcess {
	private final Logger log = LoggerFactory.getLogger(GroupProcessBase.class);

	@Override
	public int rowSize() {
		int[] area = getArea();
		// Inclusive bounds: rows 3 to 5 give 3.
		return area[2] - area[0] + 1;
	}

	@Override
	public int beginRowNum() {
		return getArea()[0];
	}

	@Override
	public int beginColumnNum() {
		return getArea()[1];
	}

	public CellDataMetaable getTemplateMataMeta(int row, int column) {
		return getTemplateArea().get(row).get(column);
	}

	/**
	 * 	通用的数据填充实现
	 * 
	 * @param fih
	 *            管道
	 * @param dm
	 * @param resultSet
	 *            结果数据
	 * @param ts
	 *            数据主键集合
	 * @param currentRownum
	 *            当前填充行
	 */
	public void baseRemake(FormulaItemHandler fih, DataMetaable dm, DataResultSet resultSet, TargetSupport ts,
			int currentRownum) {
		ReportHandle fh = (ReportHandle) fih.get(FormulaItemHandler.REPORT_HANDLE);

		// Joins the current row's primary key values with "^" into one id that every built cell
		// carries; with no keys it stays "".
		StringBuffer itemid = new StringBuffer();// cell itemid
		for (RepportTarget rt : ts.getPrimaryKeys()) {
			if (itemid.length() > 0)
				itemid.append("^");
			itemid.append(fih.getValue("{" + rt.getTargetField() + "}"));
		}

		// Each template row keeps its own column count, so rows may differ in width. Cell (r, c)
		// is written at (currentRownum + r, beginColumnNum() + c).
		for (int r = 0, rowsize = rowSize(), columnsize; r < rowsize; ++r) {
			columnsize = getTemplateArea().get(r).size();
			CellDataMetaable cdm = getTemplateMataMeta(r, 0);
			log.debug(this.toString() + "," + cdm.getData());

			for (int c = 0; c < columnsize; ++c) {
				int sr = currentRownum + r;
				int sc = beginColumnNum() + c;
				CellDataMetaable cell = getTemplateMataMeta(r, c);
				fh.buildCell(sr, sc, dm, cell, fih, 1, itemid.toString());
			}
		}
	}
	

	@Override
	public void doProcess(FormulaItemHandler fih, byte areaType) {
		Machine machine = (Machine) fih.get("__MACHINE_NAME");
		Map<String, ReportValue> map = machine.getAreaMap(areaType);
		if (map == null)
			return;

		for (Map.Entry<String, ReportValue> entry : map.entrySet()) {
			// Each registered key is evaluated with "_" prepended, and the result is stored as
			// text in the existing ReportValue.
			String formula = "_" + entry.getKey();
			ReportValue rv = ComputeEngine.calc(formula, fih);
			entry.getValue().setValue(rv.toString());
		}
	}

	@Override
	public void doClear(FormulaItemHandler fih, byte areaType) {
		Machine machine = (Machine) fih.get("__MACHINE_NAME");
		Map<String, ReportValue> map = machine.getAreaMap(areaType);
		if (map == null)
			return;

		for (Map.Entry<String, ReportValue> entry : map.entrySet()) {
			// This replaces the map's value objects instead of updating them, so a holder of an
			// earlier ReportValue keeps its old value.
			entry.setValue(ReportValue.zeroDoubleValue());
		}
	}

}
