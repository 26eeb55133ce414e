package com.ec.report.core;

import static com.ec.report.example.ReportExample.DATE;
import static com.ec.report.example.ReportExample.database;
import static com.ec.report.example.ReportExample.report;
import static com.ec.report.example.ReportExample.service;
import static com.ec.report.example.ReportExample.targetable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ec.report.core.engine.ReportChange;
import com.ec.report.core.engine.TargetSupport;
import com.ec.report.core.service.Targetable;
import com.ec.report.core.service.impl.ReportDataServiceImpl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WriteJobsTest {
	DataSource ds;
	ReportDataServiceImpl service;
	TargetSupport r1 = report("R1", "report one", "REPORT_DATA", "2", false);
	Targetable target = targetable(r1);
	List<String> changes = new ArrayList<String>();
	ReportChange change = (formula, oldvalue, newvalue) -> changes.add(oldvalue + "->" + newvalue);

	@BeforeEach
	void setUp() throws Exception {
		ds = database("write");
		service = service(ds);
	}

	double read(String organ, String item, String column) throws SQLException {
		try (Connection conn = ds.getConnection();
				ResultSet rs = conn.createStatement().executeQuery("select " + column + " from REPORT_DATA where"
						+ " REPORT_ID = 'R1' and REPORT_DATE = '" + DATE + "' and ORGAN_ID = '" + organ
						+ "' and ITEM_ID = '" + item + "'")) {
			return rs.next() ? rs.getDouble(1) : -1;
		}
	}

	static Map<String, Object> updates(String... formulaOldNew) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < formulaOldNew.length; i += 3)
			map.put(formulaOldNew[i], new String[] { formulaOldNew[i + 1], formulaOldNew[i + 2] });
		return map;
	}

	@Test
	void savesChangedValuesUpdatingOrInsertingRows() throws Exception {
		service.saveReportData(target, "R1", "O1", DATE, new HashMap<String, Object>(), updates(
				"{R1.O1^2024-12-31^R1^A.V1}", "10", "15", "R1.O1^2024-12-31^R1^D.V1", "", "9"), change);
		assertEquals(15, read("O1", "A", "V1"));
		assertEquals(9, read("O1", "D", "V1"));
		assertEquals(Arrays.asList("->9", "10->15"), sorted(changes));
	}

	@Test
	void savesForGenerateFromReportItemFieldForm() throws Exception {
		service.saveReportDataForGenerate(target, "R1", "O1", DATE, new HashMap<String, Object>(),
				updates("R1.B.V2", "2", "8", "R1.E.V1", "", "6"), change);
		assertEquals(8, read("O1", "B", "V2"));
		assertEquals(6, read("O1", "E", "V1"));
	}

	@Test
	void generatesTargetsFromSourcesSkippingThoseThatCannotBeCalculated() throws Exception {
		service.generateReportData(target, "R1", "O1",
				new String[][] { { "R1.C.V2", "R1.A.V1 + R1.B.V1" }, { "R1.C.V1", "R1.A.V1 +" } }, DATE, change);
		assertEquals(30, read("O1", "C", "V2"));
		assertEquals(5, read("O1", "C", "V1"));
	}

	@Test
	void sumsSubOrgansIntoTheParent() throws Exception {
		service.sumReportData("R1", DATE, "P", "O1,O2", r1, Collections.singletonMap("V1", "V1"));
		assertEquals(14, read("P", "A", "V1"));
		assertEquals(20, read("P", "B", "V1"));
	}

	@Test
	void readOnlyStoreRefusesEveryWrite() throws Exception {
		r1.setStoreOperateType(1);
		Exception e = assertThrows(RuntimeException.class, () -> service.saveReportData(target, "R1", "O1", DATE,
				new HashMap<String, Object>(), updates("R1.O1^2024-12-31^R1^A.V1", "10", "15"), change));
		assertEquals("存储操作类型为只读，不能进行写操作.", e.getCause().getMessage());
		assertThrows(RuntimeException.class, () -> service.generateReportData(target, "R1", "O1",
				new String[][] { { "R1.A.V1", "1" } }, DATE, change));
		assertThrows(RuntimeException.class,
				() -> service.sumReportData("R1", DATE, "O1", "O2", r1, Collections.singletonMap("V1", "V1")));
		assertEquals(10, read("O1", "A", "V1"));
	}

	static List<String> sorted(List<String> list) {
		Collections.sort(list);
		return list;
	}
}
