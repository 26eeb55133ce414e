package com.ec.report.core;

import static com.ec.report.example.ReportExample.DATE;
import static com.ec.report.example.ReportExample.database;
import static com.ec.report.example.ReportExample.load;
import static com.ec.report.example.ReportExample.report;
import static com.ec.report.example.ReportExample.service;
import static com.ec.report.example.ReportExample.targetable;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.TargetSupport;
import com.ec.report.core.engine.handle.ReportHandleJson;
import com.ec.report.core.engine.jsonreport.DataMetaable;
import com.ec.report.core.engine.jsonreport.ReportFormateEntity;
import com.ec.report.core.engine.jsonreport.ReportFormateEntityable;
import com.ec.report.core.service.Targetable;
import com.ec.report.core.service.impl.ReportDataServiceImpl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReportBodyTest {
	ReportDataServiceImpl service;
	Targetable target = targetable(report("R1", "report one", "REPORT_DATA", "2", false));

	@BeforeEach
	void setUp() throws Exception {
		service = service(database("body"));
	}

	DataMetaable body(ReportFormateEntity report) {
		Map<String, Object> props = new HashMap<String, Object>();
		props.put(FormulaItemHandler.REPORT_HANDLE, new ReportHandleJson());
		return ((ReportFormateEntityable) service.getReportBody(target, report, props)).getDataMeta();
	}

	static List<String> rows(DataMetaable dm, int column) {
		List<String> list = new ArrayList<String>();
		for (int r = 0; r < dm.size(); r++)
			list.add(dm.getRow(r).size() > column ? dm.getRowColumn(r, column).getData() : null);
		return list;
	}

	@Test
	void fixedCellsGetTheirValuesAndPrimaryKeyPersistFormulas() {
		DataMetaable dm = body(load("report.json", ReportFormateEntity.class));
		assertEquals("[null, balance, 10, 20, 30]", rows(dm, 1).subList(0, 5).toString());
		assertEquals("R1.O1^2024-12-31^R1^A.V1", dm.getRowColumn(2, 1).getPersistFormat());
		assertEquals(null, dm.getRowColumn(4, 2).getData());
	}

	@Test
	void reportWithoutOrganOrDateFillsNoFixedCells() {
		ReportFormateEntity report = new Gson().fromJson("{'queryables': {'q': {}}, 'dataMeta': {'cells': [[{"
				+ "'dataAreaType': '-1', 'generateFormat': 'R1.A.V1', 'persistFormat': 'R1.A.V1'}]]}}",
				ReportFormateEntity.class);
		assertEquals("[null]", rows(body(report), 0).toString());
	}

	@Test
	void persistFormulaRoundTripsIntoSave() {
		String persist = body(load("report.json", ReportFormateEntity.class)).getRowColumn(3, 2).getPersistFormat();
		Map<String, Object> updates = new HashMap<String, Object>();
		updates.put(persist, new String[] { "2", "2.5" });
		service.saveReportData(target, "R1", "O1", DATE, new HashMap<String, Object>(), updates,
				(formula, oldvalue, newvalue) -> {
				});
		assertEquals(Collections.singletonList("2.5"),
				rows(body(load("report.json", ReportFormateEntity.class)), 2).subList(3, 4));
	}

	static final String GROUPED = "{'queryables': {'q': {'organid': 'O1', 'reportDate': '2024-12-31', 'conditions': %s}},"
			+ " 'dataMeta': {'cells': [[{'data': 'head'}], [{'generateFormat': '{DEPT}'}, {'generateFormat': '{V1}',"
			+ " 'persistFormat': '{R1.X.V1}'}], [{'data': 'sub'}, {'generateFormat': 'sum({V1})'},"
			+ " {'generateFormat': 'max({V1})'}, {'generateFormat': 'min({V1})'}, {'generateFormat': 'count({V1})'},"
			+ " {'generateFormat': 'avg({V1})'}], [{'data': 'all'}, {'generateFormat': 'sum({V1}) * 2'}],"
			+ " [{'data': 'foot'}, {'data': 'note'}]]}, 'dataArea': [{'areaType': 1, 'reportId': 'R1', 'queryId': 'q',"
			+ " 'area': [1, 0, 1, 1], 'groupFields': ['DEPT'], 'groupAreas': [[2, 0, 2, 5]], 'summaryArea': [3, 0, 3, 1],"
			+ " 'orders': [['ITEM_ID', 'desc']]}]}";

	String grouped(String conditions) {
		return text(body(new Gson().fromJson(String.format(GROUPED, conditions), ReportFormateEntity.class)));
	}

	static String text(DataMetaable dm) {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < dm.size(); r++) {
			for (int c = 0; c < dm.getRow(r).size(); c++)
				sb.append(c == 0 ? "" : "|").append(dm.getRowColumn(r, c).getData());
			sb.append(";");
		}
		return sb.toString();
	}

	@Test
	void groupAreaRepeatsTemplateRowsWithGroupTrailersAndSummary() {
		assertEquals("head;Audit|5;sub|5|5|5|1|5;Sales|20;Sales|10;sub|30|20|10|2|15;all|70;foot|note;",
				grouped("[]"));
	}

	@Test
	void queryConditionFiltersTheGroupAreaRows() {
		assertEquals("head;Sales|20;sub|20|20|20|1|20;all|40;foot|note;", grouped("[['V1', '>', '10']]"));
		assertEquals("head;all|0;foot|note;", grouped("[['V1', '>', '100']]"));
	}

	@Test
	void groupAreaOverAnSqlTextStoreWithATableRule() {
		TargetSupport sql = report("R1", "report one", "select * from REPORT_DATA where #{scope,user}", "1", false);
		sql.setRuleResult("scope", "user", "DEPT = 'Audit'");
		target = targetable(sql);
		assertEquals("head;Audit|5;sub|5|5|5|1|5;all|10;foot|note;", grouped("[]"));
	}

	@Test
	void groupAreaCellsPersistInPrimaryKeyForm() {
		DataMetaable dm = body(new Gson().fromJson(String.format(GROUPED, "[]"), ReportFormateEntity.class));
		assertEquals("R1.O1^2024-12-31^R1^C.V1", dm.getRowColumn(1, 1).getPersistFormat());
	}

	@Test
	void crossTableAggregatesTheMeasureWhereRowsAndColumnsMeetAndLeavesEmptyCrossingsEmpty() {
		String cross = "{'queryables': {'q': {'reportDate': '2024-12-31'}}, 'dataMeta': {'cells': [[{'data': 'dept'},"
				+ " {'generateFormat': '{ORGAN_ID}'}], [{'generateFormat': '{DEPT}'}, {'generateFormat': '{V1}'}]]},"
				+ " 'dataArea': [{'areaType': 2}], 'crossTable': [{'reportId': 'R1', 'queryId': 'q', 'area': [0, 0, 1, 1],"
				+ " 'aggregate': %d}]}";
		assertEquals("dept|O1|O2;Audit|5|null;Sales|30|4;", text(body(new Gson().fromJson(String.format(cross, 1),
				ReportFormateEntity.class))));
		assertEquals("dept|O1|O2;Audit|1|null;Sales|2|1;", text(body(new Gson().fromJson(String.format(cross, 2),
				ReportFormateEntity.class))));
	}
}
