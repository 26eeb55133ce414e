package com.ec.report.core.engine.handle;

import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.jsonreport.CellDataMetaable;
import com.ec.report.core.engine.jsonreport.DataMetaable;
import com.ec.report.core.engine.jsonreport.ReportFormateEntityable;

/**
 * 报表生成处理器
 */
public interface ReportHandle {

    /**
     * 报表创建前的处理
     */
    void build(ReportFormateEntityable reportFormate);

    /**
     * 处理行
     *
     * @param row 行
     * @param dm  行对象
     */
    void buildRow(int row, DataMetaable dm);

    /**
     * 建立单元格
     *
     * @param r       行
     * @param c       列
     * @param area    -1为固定单元格，否则为插值单元格
     * @param areaid  当前插值区域id
     */
    void buildCell(int r, int c, DataMetaable dm, CellDataMetaable cell, FormulaItemHandler formulaItemHandler, int area, String areaid);

    /**
     * 拼装内容
     */
    void buildFinish(ReportFormateEntityable reportFormate);

}
