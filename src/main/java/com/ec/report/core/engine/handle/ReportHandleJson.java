/*
 * Builds JSON report data cell by cell; only buildCell does work, and the other build hooks do
 * nothing. A fixed cell (area -1) is changed in place: its persist formula gets the current
 * primary-key values, and its generate formula is built. An area cell is cloned from its template
 * cell, the second dotted segment of its persist formula is replaced by the area id, the clone is
 * built, and it is stored into the row object at r,c.
 */
package com.ec.report.core.engine.handle;

import com.ec.core.util.StringUtil;
import com.ec.report.core.engine.EngineUtil;
import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.Hook;
import com.ec.report.core.engine.ReportContext;
import com.ec.report.core.engine.RepportTarget;
import com.ec.report.core.engine.TargetSupport;
import com.ec.report.core.engine.jsonreport.CellDataMetaable;
import com.ec.report.core.engine.jsonreport.DataMetaable;
import com.ec.report.core.engine.jsonreport.ReportFormateEntityable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成报表的json数据
 */
public class ReportHandleJson implements ReportHandle {

    @Override
    public void build(ReportFormateEntityable reportFormate) {

    }

    @Override
    public void buildRow(int row, DataMetaable dm) {

    }

    @Override
    public void buildCell(int r, int c, DataMetaable dm, CellDataMetaable sourceCell,
                          FormulaItemHandler formulaItemHandler, int area, String areaId) {
        // An area of -1 marks a fixed cell; any other value marks a cell in an inserted-value
        // area.
        if (area == -1) {
            buildFixedCell(formulaItemHandler, sourceCell);
        } else {
            buildAreaCell(r, c, dm, formulaItemHandler, sourceCell, areaId);
        }
    }

    @Override
    public void buildFinish(ReportFormateEntityable reportFormate) {

    }

    /**
     * Braces are stripped and segment 1 is replaced, so "{A.B.C}" with area id X becomes "A.X.C".
     * A non-empty persist formula must therefore have at least two dotted segments.
     */
    private static void buildAreaCell(int r, int c, DataMetaable dm, FormulaItemHandler fih, CellDataMetaable basecell, String areaid) {
        String gformula = basecell.getGenerateFormat();
        // 模板公式
        String persistformula = basecell.getPersistFormat();
        if (persistformula.length() > 0) {
            persistformula = persistformula.replace("{", "");
            persistformula = persistformula.replace("}", "");
            String[] fs = persistformula.split("\\.");
            fs[1] = areaid;
            persistformula = StringUtil.join(fs, ".");
        }
        // The template cell is cloned so that it keeps its formula for the next area row; only the
        // clone is changed and placed into dm.
        CellDataMetaable cell = basecell.cloneCell();
        cell.setPersistFormat(persistformula);
        // Unlike a fixed cell, the generate formula here is built even when it is blank.
        EngineUtil.build(gformula, cell, fih);
        dm.set(r, c, cell);
    }

    private static void buildFixedCell(FormulaItemHandler fih,
                                       CellDataMetaable cell) {
        String generateFormula = cell.getGenerateFormat();
        String persistformula = cell.getPersistFormat();
        if (StringUtil.isNotBlank(persistformula)) {
            String pf = makePersistFormula(fih, persistformula);
            cell.setPersistFormat(pf);
        }
        if (StringUtil.isNotBlank(generateFormula)) {
            EngineUtil.build(generateFormula, cell, fih);
        }
    }

    /**
     * The first formula part is used as the report id to fetch the primary keys for the current
     * organ and date. Each key becomes a value, and the values are joined with "^". For example,
     * keys ORGAN_ID and REPORT_DATE give "organ^date", and that result replaces part 1.
     */
    private static String makePersistFormula(FormulaItemHandler fih, String persistformula) {
        String[] f = EngineUtil.decomposeFormula(persistformula);
        String organid = fih.get(FormulaItemHandler.PROP_ORGAN).toString();
        String reportdate = fih.get(FormulaItemHandler.PROP_REPORT_DATE).toString();
        ReportContext rc = fih.getReportContext();
        List<RepportTarget> keys = getTargetSupport(rc, f[0], organid, reportdate).getPrimaryKeys();
        // Layout read by the hooks: index 0 holds {organ, date}, and index 1 holds the decomposed
        // formula parts.
        final Object[] objs = new Object[]{new String[]{organid, reportdate}, f};
        String fs = EngineUtil.join(keys, "^", new Hook<String, RepportTarget>() {
            @Override
            public String process(RepportTarget obj) {
                return getPrimarykeyValue(obj.getTargetField(), objs);
            }
        });
        // Part 1 is overwritten only after the join has finished, so an ITEM_ID key still reads
        // the original part 1.
        f[1] = fs;
        return StringUtil.join(f, ".");
    }

    /**
     * Maps a primary-key field name to a hook that reads its value from the objs layout.
     */
    private static final Map<String, Hook<String, Object[]>> FORMULA_PRIMARYKEY_PROCESS_MAP = new HashMap<String, Hook<String, Object[]>>();

    private static TargetSupport getTargetSupport(ReportContext rc, String reportid, String organid, String reportdate) {
        return rc.getTargetable().getTargetSupport(reportid, organid, reportdate);
    }

    static {
        FORMULA_PRIMARYKEY_PROCESS_MAP.put("ORGAN_ID", new Hook<String, Object[]>() {
            @Override
            public String process(Object[] obj) {
                return ((String[]) (obj[0]))[0];
            }
        });
        FORMULA_PRIMARYKEY_PROCESS_MAP.put("REPORT_DATE", new Hook<String, Object[]>() {
            @Override
            public String process(Object[] obj) {
                return ((String[]) (obj[0]))[1];
            }
        });
        FORMULA_PRIMARYKEY_PROCESS_MAP.put("REPORT_ID", new Hook<String, Object[]>() {
            // REPORT_ID, ITEM_ID and CURRENCY read decomposed parts 0, 1 and 2 respectively.
            @Override
            public String process(Object[] obj) {
                return ((String[]) (obj[1]))[0];
            }
        });
        FORMULA_PRIMARYKEY_PROCESS_MAP.put("ITEM_ID", new Hook<String, Object[]>() {
            @Override
            public String process(Object[] obj) {
                return ((String[]) (obj[1]))[1];
            }
        });
        FORMULA_PRIMARYKEY_PROCESS_MAP.put("CURRENCY", new Hook<String, Object[]>() {
            @Override
            public String process(Object[] obj) {
                return ((String[]) (obj[1]))[2];
            }
        });
    }

    public static String getPrimarykeyValue(String key, Object[] obj) {
        // The key must match one of the five names exactly; any other field stops the build with
        // an exception.
        if (FORMULA_PRIMARYKEY_PROCESS_MAP.containsKey(key)) {
            return FORMULA_PRIMARYKEY_PROCESS_MAP.get(key).process(obj);
        }
        throw new RuntimeException("固定报表不支持的主键列:" + key);
    }

}
