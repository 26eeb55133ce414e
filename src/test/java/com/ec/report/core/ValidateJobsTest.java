package com.ec.report.core;

import static com.ec.report.example.ReportExample.DATE;
import static com.ec.report.example.ReportExample.database;
import static com.ec.report.example.ReportExample.report;
import static com.ec.report.example.ReportExample.rule;
import static com.ec.report.example.ReportExample.service;
import static com.ec.report.example.ReportExample.targetable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ec.report.core.engine.TargetSupport;
import com.ec.report.core.engine.validate.ReportValidateable;
import com.ec.report.core.service.Targetable;
import com.ec.report.core.service.impl.ReportDataServiceImpl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ValidateJobsTest {
	DataSource ds;
	ReportDataServiceImpl service;
	TargetSupport r1 = report("R1", "report one", "REPORT_DATA", "2", false);
	Targetable target = targetable(r1);
	ReportValidateable first = () -> Arrays.asList(rule("cover", "{V1} >= {V2} * 10"), rule("positive", "{V1} > 0"));
	ReportValidateable second = () -> Arrays.asList(rule("sum", "({V1} + {V2}) > 10"));
	Map<String, ReportValidateable> map = new HashMap<String, ReportValidateable>();
	List<String> keys = Arrays.asList("second", "first");

	@BeforeEach
	void setUp() throws Exception {
		ds = database("validate");
		service = service(ds);
		map.put("first", first);
		map.put("second", second);
	}

	@Test
	void storesOneResultRowForEachBrokenRowAtTheDate() throws Exception {
		service.reportValidate(r1, DATE, first);
		service.reportValidate(r1, DATE, second);
		service.reportValidate(r1, DATE, first);
		try (Connection conn = ds.getConnection(); ResultSet rs = conn.createStatement()
				.executeQuery("select ROW_KEY from REPORT_VALIDATE_RESULT where RULE_ID = 'cover'")) {
			rs.next();
			assertEquals("O1^2024-12-31^R1^C", rs.getString(1));
		}
		assertEquals("[{sum=0}, {cover=1, positive=0}]",
				service.viewReportValidateResult(target, "R1", map, keys).toString());
	}

	@Test
	void countsTheRowsBreakingEachRuleNow() {
		assertEquals("[{sum=3}, {cover=1, positive=0}]", service.reportValidateLine(target, "R1", map, keys).toString());
	}

	@Test
	void readOnlyStoreRefusesValidation() {
		r1.setStoreOperateType(1);
		Exception e = assertThrows(RuntimeException.class, () -> service.reportValidate(r1, DATE, first));
		assertEquals("存储操作类型为只读，不能进行写操作.", e.getCause().getMessage());
	}
}
