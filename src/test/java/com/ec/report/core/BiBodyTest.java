package com.ec.report.core;

import static com.ec.report.example.ReportExample.database;
import static com.ec.report.example.ReportExample.report;
import static com.ec.report.example.ReportExample.service;
import static com.ec.report.example.ReportExample.targetable;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ec.report.core.engine.TargetSupport;
import com.ec.report.core.engine.jsonbi.BiEntry;
import com.ec.report.core.service.impl.ReportDataServiceImpl;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BiBodyTest {
	static ReportDataServiceImpl service;

	@BeforeAll
	static void setUp() throws Exception {
		service = service(database("bi"));
	}

	static String bi(TargetSupport ts, String conditions, Map<String, Object> props) {
		BiEntry bi = new Gson().fromJson("{'reportId': 'R1', 'dimensions': ['{DEPT}'], 'measures': ['sum({V1})',"
				+ " 'count({ITEM_ID})'], 'query': {'reportDate': '2024-12-31', 'conditions': " + conditions + "},"
				+ " 'orders': [['DEPT', 'desc']]}", BiEntry.class);
		return service.getBiBody(targetable(ts), bi, props).toString();
	}

	@Test
	void groupsRowsByDimensionsWithAggregatedMeasuresInOrder() {
		Map<String, Object> props = new HashMap<String, Object>();
		assertEquals("[[Sales, 34, 3], [Audit, 5, 1]]",
				bi(report("R1", "report one", "REPORT_DATA", "2", false), "[]", props));
		assertEquals("select DEPT,sum(V1),count(ITEM_ID) from REPORT_DATA   where REPORT_ID = 'R1' and REPORT_DATE ="
				+ " '2024-12-31' group by DEPT order by DEPT desc", props.get("_query_sql"));
		assertEquals("[[Sales, 14, 2], [Audit, 5, 1]]", bi(report("R1", "report one",
				"select * from REPORT_DATA where V1 < 15", "1", false), "[]", new HashMap<String, Object>()));
	}

	@Test
	void queryConditionFiltersTheRows() {
		assertEquals("[[Sales, 4, 1]]", bi(report("R1", "report one", "REPORT_DATA", "2", false),
				"[['ORGAN_ID', '=', 'O2']]", new HashMap<String, Object>()));
	}
}
