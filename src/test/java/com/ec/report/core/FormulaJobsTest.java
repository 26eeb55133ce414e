package com.ec.report.core;

import static com.ec.report.example.ReportExample.DATE;
import static com.ec.report.example.ReportExample.database;
import static com.ec.report.example.ReportExample.report;
import static com.ec.report.example.ReportExample.service;
import static com.ec.report.example.ReportExample.targetable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ec.report.core.engine.ComputeEngine;
import com.ec.report.core.engine.EngineException;
import com.ec.report.core.engine.FormulaAnalyzeHandler;
import com.ec.report.core.engine.ReportValue;
import com.ec.report.core.engine.lang.ComputeException;
import com.ec.report.core.service.Targetable;
import com.ec.report.core.service.impl.ReportDataServiceImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FormulaJobsTest {
	static ReportDataServiceImpl service;
	static Targetable target;

	@BeforeAll
	static void setUp() throws Exception {
		service = service(database("formula"));
		target = targetable(report("R1", "report one", "REPORT_DATA", "2", false),
				report("R2", "report two", "REPORT_DATA", "2", true),
				report("R3", "report three", "select ORGAN_ID, REPORT_DATE, 'R3' REPORT_ID, ITEM_ID, DEPT, V1 * 100 V1,"
						+ " V2 from REPORT_DATA where REPORT_ID = 'R1' and ORGAN_ID = '${ORGAN}'", "1", false));
	}

	static String calc(String formula) {
		return service.makeReportValueHook("O1", DATE, target, new HashMap<String, Object>()).process(formula)
				.toString();
	}

	@Test
	void calculatesStoredDataOfBothStoreTypesAtOtherDatesAndOrgans() {
		assertEquals("50", calc("R1.A.V1 + R1.B.V1 * 2"));
		assertEquals("3", calc("R2.A.USD.V1"));
		assertEquals("1000", calc("R3.A.V1"));
		assertEquals("0", calc("R1.Z.V1"));
		assertEquals("20", calc("f('R1.A.V1 * 2')"));
		assertEquals("7", calc("f(R1.A.V1 + R1.B.V1, '2024-11-30')"));
		assertEquals("4", calc("f(R1.A.V1, '2024-12-31', 'O2')"));
		assertThrows(EngineException.class, () -> calc("f(R1.A.V1, 'a', 'b', 'c')"));
	}

	@Test
	void recalculateTakesValuesFromProps() {
		Map<String, Object> props = new HashMap<String, Object>();
		props.put("R1.A.V1", new ReportValue((byte) 1, 100d));
		assertEquals("120", service.makeRecalculateHook("O1", DATE, target, props).process("R1.A.V1 + R1.B.V1")
				.toString());
	}

	@Test
	void explainsInReportItemAndFieldNames() {
		assertEquals("report one.cash.balance + report two.cash.USD.balance", service.getFormulaExplain(target,
				"O1", DATE, new HashMap<String, Object>(), "R1.A.V1 + R2.A.USD.V1"));
	}

	@Test
	void analysesFormulas() {
		String formula = "R1.A.V1 + f(R1.B.V1, '2024-11-30') * RATE";
		assertEquals("[R1.A.V1, R1.B.V1]", new TreeSet<String>(service.explainExpression(formula)).toString());
		assertEquals(Arrays.asList("R1.A.V1", "f", "(", "R1.B.V1", ")"), service.decompose(formula));
		assertEquals("[sum, (, {V1}, ), >=, 2]", service.analyze("sum({V1}) >= 2").toString());
		assertEquals(Arrays.asList("RATE"),
				service.explainParams("O1", DATE, "R1.A.V1 * RATE + ORGAN", new HashMap<String, Object>()));
	}

	@Test
	void operatorsNumbersAndTextJoining() {
		FormulaAnalyzeHandler names = new FormulaAnalyzeHandler();
		assertEquals("15", ComputeEngine.calc("2 + 3 * 4 - -1", names).toString());
		assertEquals("20", ComputeEngine.calc("(2 + 3) * 4", names).toString());
		assertEquals("2.5", ComputeEngine.calc("10 / 4", names).toString());
		assertEquals("1", ComputeEngine.calc("2 * 3 >= 1 + 5", names).toString());
		assertEquals("0", ComputeEngine.calc("1 <> 1", names).toString());
		assertEquals("7", ComputeEngine.calc("'3' + 4", names).toString());
		assertEquals("{V1} >= ({V2} + 1) * 2", ComputeEngine.calc("{V1} >= ({V2} + 1) * 2", names).toString());
	}

	@Test
	void malformedFormulaOrUnknownFunctionIsAComputeException() {
		for (String formula : new String[] { "1 +", "(1", "1 1", "2 $ 3", "'open", "nofun(1)" })
			assertThrows(ComputeException.class, () -> ComputeEngine.calc(formula, new FormulaAnalyzeHandler()),
					formula);
	}
}
