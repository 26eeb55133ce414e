package com.ec.report.core;

import static com.ec.report.example.ReportExample.DATE;
import static com.ec.report.example.ReportExample.database;
import static com.ec.report.example.ReportExample.load;
import static com.ec.report.example.ReportExample.report;
import static com.ec.report.example.ReportExample.service;
import static com.ec.report.example.ReportExample.targetable;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ec.report.core.engine.FormulaItemHandler;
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
		assertEquals("[null, balance, 10, 20, 30]", rows(dm, 1).toString());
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
}
