package com.ec.report.core.engine.area;

import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.TargetSupport;
import com.ec.report.core.engine.fun.FunAggregate;
import com.ec.report.core.engine.jsonreport.CellDataMetaable;
import com.ec.report.core.engine.jsonreport.DataMetaable;

import java.util.List;

/**
 * 分组区域中的一组模板行：明细行、一个分组尾或报表尾
 */
public class GroupAreaProcess extends GroupProcessBase {
	private final int[] area;
	private final List<List<CellDataMetaable>> templateArea;

	public GroupAreaProcess(int[] area, DataMetaable dm) {
		this.area = area;
		this.templateArea = GroupProcessBuilder.cloneRowDescribe(area, dm);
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
	 * 在 row 行绘制模板行
	 * 
	 * @return 下一行
	 */
	public int paint(FormulaItemHandler fih, DataMetaable dm, TargetSupport ts, int row) {
		baseRemake(fih, dm, null, ts, row);
		return row + rowSize();
	}

	/**
	 * 在 row 行绘制聚合 rows 各行的模板行（分组尾、报表尾）
	 * 
	 * @return 下一行
	 */
	public int paint(FormulaItemHandler fih, List<FormulaItemHandler> rows, byte areaType, DataMetaable dm,
			TargetSupport ts, int row) {
		fih.put(FunAggregate.AREA_ROWS, rows);
		doProcess(fih, areaType);
		row = paint(fih, dm, ts, row);
		doClear(fih, areaType);
		return row;
	}
}
