/*
 * Evaluates the report function f. The argument text is split on commas, and the argument count
 * picks one of three strategies from a static table. With one argument, the formula is evaluated
 * and its text result is evaluated again as a formula. With two or three arguments, the handler's
 * report date (and, with three, its organ) is switched before that second evaluation and restored
 * after it. Because that switch changes shared handler state, the restore must follow the
 * calculation.
 */
package com.ec.report.core.engine.fun;

import com.ec.report.core.engine.ComputeEngine;
import com.ec.report.core.engine.EngineException;
import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.FormulaNotExecHandler;
import com.ec.report.core.engine.ReportValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunF extends BaseFunction {

    @Override
    public String getName() {
        return "f";
    }

    @Override
    public String getDescription() {
        return "f(formula);f(formula,date,f(formula,date,organ))";
    }

    @Override
    public ReportValue execute(String formula, FormulaItemHandler formulaItemHandler) {
        // 注意公式的分解与合并
        // 检验参数合法性
        List<String> params = split(formula, ',');
        // The table only holds counts 1, 2 and 3, so a call such as f(a,b,c,d) is rejected here
        // with the count in the message.
        if (!FORMULA_EXEC_MAP.containsKey((byte) params.size())) {
            throw new EngineException("函数参数问题期望1或者2,或者3个参数,当前参数个数" + params.size() + ":f(" + formula
                    + ")\r\r");
        }
        // 分类执行
        return FORMULA_EXEC_MAP.get((byte) params.size()).compute(formulaItemHandler, params);
    }

    @Override
    public ReportValue explain(String formula, FormulaItemHandler formulaItemHandler) {
        // f(xxxxxxxxxxxx)
        // f(f(xxxxxxxx,yyyyyyy),2014-10-10,xxx)
        return new ReportValue(ComputeEngine.TEXT, "f(" + formula + ")");
    }

    /**
     * Maps an argument count to its evaluation strategy. It is filled once in the static block
     * below and only read afterwards.
     */
    private static final Map<Byte, FormulaCompute> FORMULA_EXEC_MAP = new HashMap<Byte, FormulaCompute>();

    static {
        // Evaluates twice: the first result is expected to be formula text, which is then
        // calculated with the same handler.
        FORMULA_EXEC_MAP.put((byte) 1, new FormulaCompute() {
            @Override
            public ReportValue compute(FormulaItemHandler formulaItemHandler,
                                       List<String> params) {
                ReportValue v1 = ComputeEngine.calc(params.get(0),
                        formulaItemHandler);
                return ComputeEngine.calc(v1.toString(), formulaItemHandler);
            }
        });

        FORMULA_EXEC_MAP.put((byte) 2, new FormulaCompute() {
            @Override
            public ReportValue compute(FormulaItemHandler formulaItemHandler,
                                       List<String> params) {
                // The formula argument is evaluated through a FormulaNotExecHandler wrapper rather
                // than the plain handler, and the text it yields is what gets run under the
                // switched date.
                FormulaItemHandler notExecFih = new FormulaNotExecHandler(formulaItemHandler);
                ReportValue v1 = ComputeEngine.calc(params.get(0),
                        notExecFih);

                // The date expression is evaluated before the switch, so it is computed in the
                // current date and organ context.
                ReportValue v2 = ComputeEngine.calc(params.get(1),
                        formulaItemHandler);

                // The date is changed only for the final calculation and put back right after, so
                // later formulas see the original date.
                formulaItemHandler.changeNewReportDate(v2.toString());
                ReportValue result = ComputeEngine.calc(v1.toString(),
                        formulaItemHandler);
                formulaItemHandler.originalReportDate();
                return result;
            }
        });

        FORMULA_EXEC_MAP.put((byte) 3, new FormulaCompute() {
            @Override
            public ReportValue compute(FormulaItemHandler formulaItemHandler,
                                       List<String> params) {
                FormulaItemHandler notExecFih = new FormulaNotExecHandler(formulaItemHandler);
                ReportValue v1 = ComputeEngine.calc(params.get(0),
                        notExecFih);
                ReportValue v2 = ComputeEngine.calc(params.get(1),
                        formulaItemHandler);
                ReportValue v3 = ComputeEngine.calc(params.get(2),
                        formulaItemHandler);
                // The date and organ are both switched before calculating, and both are restored
                // afterwards.
                formulaItemHandler.changeNewReportDate(v2.toString());

                formulaItemHandler.changeNewOrgan(v3.toString());

                ReportValue result = ComputeEngine.calc(v1.toString(),
                        formulaItemHandler);
                formulaItemHandler.originalReportDate();
                formulaItemHandler.originalOrgan();
                return result;
            }
        });
    }
}
