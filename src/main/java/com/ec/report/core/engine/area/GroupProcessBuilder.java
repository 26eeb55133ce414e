/*
 * Base for area builders that expand a template area into concrete report cells from grouped query
 * data. Areas are int arrays read as {top row, left column, bottom row, right column}, with both
 * ends inclusive. Static helpers gather aggregate formulas into a Machine, clone an area's cell
 * descriptions and clear its cells. makeFormulaListHandler layers a group's values over a shared
 * formula handler. Subclasses supply repaint and may use defaultPrintable as an inert print
 * setting.
 */
package com.ec.report.core.engine.area;

import com.ec.core.util.StringUtil;
import com.ec.report.core.engine.ComputeEngine;
import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.ReportContext;
import com.ec.report.core.engine.ReportValue;
import com.ec.report.core.engine.TargetSupport;
import com.ec.report.core.engine.fun.FunctionEngine;
import com.ec.report.core.engine.jsonreport.CellDataMetaable;
import com.ec.report.core.engine.jsonreport.DataGroupAreaable;
import com.ec.report.core.engine.jsonreport.DataMetaable;
import com.ec.report.core.engine.jsonreport.Printable;
import com.ec.report.core.engine.jsonreport.ReportFormateEntityable;

import java.util.List;
import java.util.Map;

/**
 * 根据数据的结果分组与报表模板读取的分组规则，生成具体的分组区域变为具体的报表区域
 */
public abstract class GroupProcessBuilder {
	public static final String PARAMS_REPORT_SEQ = "REPORT_SEQ";
	public static final String PARAMS_PAGE_SEQ = "PAGE_SEQ";
	public static final String PARAMS_TRAILER_GROUP_SEQ = "GROUP_SEQ";
	// 结果集中行号
	public static final String PARAMS_REPORT_ROW_NUMBER = "ROWNUMBER";

	/** 分组尾 */
	protected static final Byte PAINT_PROCESS_TRAILERGROUP = 3;
	/** 报表尾 */
	protected static final Byte PAINT_PROCESS_SUMMARY = 4;
	/** 页脚 */
	protected static final Byte PAINT_PROCESS_FOOTER = 5;
	/** 分页 */
	protected static final Byte PAINT_PROCESS_PAGINATION = 6;
	
	/**
	 * Registers the area's aggregate formulas with the machine under areaType. A formula qualifies
	 * only if it has a '(' after its first character and starts, case-sensitively, with sum, max,
	 * min, count or avg. For example "sum({qty})" is added, while "(a+b)" (the paren is at index
	 * 0) and "SUM(x)" are not.
	 */
	protected static void formulaPreprocess(DataMetaable dm, int[] area, Machine machine, byte areaType){
		for(int r = area[0];r <= area[2];r++){
			for(int c = area[1];c <= area[3];c++){
				String formula = dm.getRowColumn(r, c).getGenerateFormat();
				if(StringUtil.isNotBlank(formula) && formula.indexOf('(') > 0){
					if((formula.startsWith("sum") || formula.startsWith("max") || formula.startsWith("min") || formula.startsWith("count") || formula.startsWith("avg"))){
						machine.add(areaType, formula);
					}
				}
			}
		}
	}

	/**
	 * 
	 * 	根据激活单元格制作一个内存的镜象
	 * 
	 * @param area
	 * @param dm
	 *            工作内存
	 */
	protected static List<List<CellDataMetaable>> cloneRowDescribe(int[] area, DataMetaable dm) {
		return dm.cloneCells(area[0], area[1], area[2], area[3]);
	}

	/**
	 * 
	 * 	清除动态区域中的行列内容和单元格描述
	 * 
	 * @param area
	 * @param dm
	 */
	protected static void removeCell(DataMetaable dm, int[] area) {
		// Walks every cell of the inclusive rectangle, so a single-cell area with equal corners
		// still clears that cell.
		for (int r = area[0]; r <= area[2]; r++) {
			for (int c = area[1]; c <= area[3]; c++) {
				dm.removeOtherColumn(r, c);
			}
		}
	}

	/**
	 * Returns a handler that delegates everything to fih except plain field lookups and function
	 * calls. The new handler is also installed as the shared report context's handler.
	 */
	protected FormulaItemHandler makeFormulaListHandler(final FormulaItemHandler fih, final GroupRule group,
			final TargetSupport ts) {
		// FormulaListhandle
		FormulaItemHandler fih2 = new FormulaItemHandler() {
			@Override
			public ReportValue getValue(String text) {
				// Only text with exactly one '{' and one '}' is read as a group field, and the
				// name is taken between them. For example "{qty}" gives "qty". Any other text goes
				// to the outer handler unchanged.
				if (StringUtil.countMatches(text, "{") == 1 && StringUtil.countMatches(text, "}") == 1) {
					int begin = text.indexOf("{") + 1;
					int end = text.indexOf("}");
					String name = text.substring(begin, end);
					// A name the target support knows is mapped to its table column and read from
					// the group with that field's type. An unknown name comes back as literal TEXT
					// holding the full original text, braces included.
					if (ts.getFiledMap().containsKey(name)) {
						String columnName = ts.getTableColumnName(name);
						return group.getValue(columnName, ts.getFiledColumnType(name));
					} else {
						return new ReportValue(ComputeEngine.TEXT, text);
					}
				} else
					return fih.getValue(text);
			}

			@Override
			public boolean checkFunction(String text) {
				return fih.checkFunction(text);
			}

			@Override
			public ReportValue execFunction(String funName, String text) {
				// Passing this rather than fih lets field references inside function arguments
				// resolve against the group too.
				return FunctionEngine.execFunction(funName, text, this);
			}

			@Override
			public ReportContext getReportContext() {
				return fih.getReportContext();
			}

			@Override
			public void put(String key, Object value) {
				fih.put(key, value);
			}

			@Override
			public Object get(String key) {
				return fih.get(key);
			}

			@Override
			public String toString() {
				return "is group engine ...";
			}

			@Override
			public boolean containsKey(String key) {
				return fih.containsKey(key);
			}

			@Override
			public Map getProps() {
				return fih.getProps();
			}
			
			@Override
			public void changeNewReportDate(String newdate) {
				fih.changeNewReportDate(newdate);
			}

			@Override
			public void originalReportDate() {
				fih.originalReportDate();
			}

			@Override
			public void changeNewOrgan(String organ) {
				fih.changeNewOrgan(organ);
			}

			@Override
			public void originalOrgan() {
				fih.originalOrgan();
			}
		};
		// Overwrites the handler on the context shared with fih. Code that later asks the context
		// for its handler gets the most recently made wrapper.
		fih2.getReportContext().setFormulaItemHandler(fih2);

		return fih2;
	}

	/**
	 *
	 *
	 *	修补某个区域的行或是单元格
	 *
	 * @param page 报表
	 *
	 * @param fih 全局报表数据
	 *
	 * @param groupEngine 某个区域的规则引擎
	 *
	 * @param areaMeta 内存描述
	 */
	public abstract void repaint(ReportFormateEntityable page, FormulaItemHandler fih, DataGroupAreaable groupEngine,
			DataMetaable areaMeta);

	/**
	 * Print type 0, with null header range, print area and points. addPoint discards its argument.
	 */
	protected Printable defaultPrintable() {
		return new Printable() {

			@Override
			public int getPrintType() {
				return 0;
			}

			@Override
			public List<Integer> getHeaderRange() {
				return null;
			}

			@Override
			public List<Integer> getPrintArea() {
				return null;
			}

			@Override
			public List<Integer> getPoint() {
				return null;
			}

			@Override
			public void addPoint(Integer point) {

			}
		};
	}

	protected static interface StringProcess {
		public String toString();
	}

}
