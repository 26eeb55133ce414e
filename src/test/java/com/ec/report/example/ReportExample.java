/*
 * Builds an in-memory H2 database seeded with sample report rows, points a ReportDataServiceImpl
 * at it, and drives the service through formula evaluation, explanation, saving, report and BI
 * rendering from JSON resources, and validation, printing each result. The database must be
 * created before the service is wired to it. Report metadata comes from report and is looked up by
 * report id through the Targetable built by targetable.
 */
package com.ec.report.example;

import com.ec.report.core.engine.*;
import com.ec.report.core.engine.handle.ReportHandleJson;
import com.ec.report.core.engine.jsonbi.BiEntry;
import com.ec.report.core.engine.jsonreport.*;
import com.ec.report.core.engine.validate.*;
import com.ec.report.core.service.*;
import com.ec.report.core.service.impl.ReportDataServiceImpl;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.util.*;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;

public class ReportExample {
	/**
	 * Report date passed to every service call; seeded rows for R1 and O1 exist on this date and
	 * on 2024-11-30.
	 */
	public static final String DATE = "2024-12-31";

	public static void main(String[] args) throws Exception {
		DataSource ds = database("example");
		ReportDataServiceImpl service = service(ds);
		// Passing false for currency means no CURRENCY field is registered for R1.
		Targetable target = targetable(report("R1", "report one", "REPORT_DATA", "2", false));
		Hook<ReportValue, String> hook = service.makeReportValueHook("O1", DATE, target,
				new HashMap<>());
		// For O1 on DATE the seeded rows hold V1 = 10 for item A and V1 = 20 for item B.
		for (String formula : new String[] { "R1.A.V1 + R1.B.V1 * 2", "f(R1.A.V1, '2024-11-30')",
				"f(R1.A.V1, '2024-12-31', 'O2')" })
			System.out.println(formula + " = " + hook.process(formula));
		System.out.println("explain: "
				+ service.getFormulaExplain(target, "O1", DATE, new HashMap<>(), "R1.A.V1 + R1.B.V2"));

		Map<String, Object> updates = new HashMap<>();
		updates.put("R1.O1^2024-12-31^R1^A.V1", new String[] { "10", "12" });
		service.saveReportData(target, "R1", "O1", DATE, new HashMap<>(), updates,
				(formula, oldvalue, newvalue) -> System.out.println("change: " + oldvalue + " -> " + newvalue));
		System.out.println("saved: R1.A.V1 = " + service
				.makeReportValueHook("O1", DATE, target, new HashMap<>()).process("R1.A.V1"));

		Map<String, Object> props = new HashMap<>();
		props.put(FormulaItemHandler.REPORT_HANDLE, new ReportHandleJson());
		// The cast throws ClassCastException if the returned body is not a
		// ReportFormateEntityable.
		DataMetaable grid = ((ReportFormateEntityable) service.getReportBody(target, load("report.json", ReportFormateEntity.class), props))
				.getDataMeta();
		for (int r = 0; r < grid.size(); r++) {
			StringBuilder row = new StringBuilder();
			for (CellDataMetaable cell : grid.getRow(r))
				row.append(row.length() == 0 ? "" : " | ").append(cell.getData() == null ? "" : cell.getData());
			System.out.println(row);
		}
		System.out.println("BI: "
				+ service.getBiBody(target, load("bi.json", BiEntry.class), new HashMap<>()));

		// Lambda form of ReportValidateable holding one rule with id "cover".
		ReportValidateable rules = () -> Collections.singletonList(rule("cover", "{V1} >= 10 * {V2}"));
		service.reportValidate(target.getTargetSupport("R1", "O1", DATE), DATE, rules);
		Map<String, ReportValidateable> map = Collections.singletonMap("rules", rules);
		// Both calls get the same rule map and the same key list, "rules".
		System.out.println("rules broken, stored: "
				+ service.viewReportValidateResult(target, "R1", map, Collections.singletonList("rules"))
				+ ", now: " + service.reportValidateLine(target, "R1", map, Collections.singletonList("rules")));
	}

	public static <T> T load(String name, Class<T> type) {
		// With no leading slash, the name resolves relative to this class's package on the
		// classpath.
		return new Gson().fromJson(
				new InputStreamReader(ReportExample.class.getResourceAsStream(name), StandardCharsets.UTF_8), type);
	}

	public static Ruleable rule(final String id, final String formula) {
		return new Ruleable() {
			@Override
			public String getId() {
				return id;
			}

			@Override
			public String getFormula() {
				return formula;
			}
		};
	}

	public static DataSource database(String name) throws SQLException {
		JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
		// which matters because execute closes its connection after each call.
		ds.setURL("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
		// Dropping all objects first lets a repeated call with the same name start from an empty
		// database.
		execute(ds, "drop all objects",
				"create table REPORT_DATA (ORGAN_ID varchar(20), REPORT_DATE varchar(10), REPORT_ID varchar(20),"
						+ " ITEM_ID varchar(20), CURRENCY varchar(3) default '', DEPT varchar(20), V1 double, V2 double)",
				"insert into REPORT_DATA (ORGAN_ID, REPORT_DATE, REPORT_ID, ITEM_ID, CURRENCY, DEPT, V1, V2) values"
						+ " ('O1', '2024-12-31', 'R1', 'A', '', 'Sales', 10, 1),"
						+ " ('O1', '2024-12-31', 'R1', 'B', '', 'Sales', 20, 2),"
						+ " ('O1', '2024-12-31', 'R1', 'C', '', 'Audit', 5, 3),"
						+ " ('O1', '2024-11-30', 'R1', 'A', '', 'Sales', 7, 0),"
						+ " ('O2', '2024-12-31', 'R1', 'A', '', 'Sales', 4, 0),"
						+ " ('O1', '2024-12-31', 'R2', 'A', 'USD', 'Sales', 3, 0)");
		// The leading slash resolves the script from the classpath root.
		try (Scanner ddl = new Scanner(ReportExample.class.getResourceAsStream("/sql/report_validate_result.sql"),
				"UTF-8")) {
			// The "\\A" delimiter makes next return the whole stream as one token, so the script
			// runs as a single execute call; an empty file makes next throw
			// NoSuchElementException.
			execute(ds, ddl.useDelimiter("\\A").next());
		}
		return ds;
	}

	public static void execute(DataSource ds, String... sqls) throws SQLException {
		// All statements share one connection and statement and run in order; the first failing
		// statement stops the rest.
		try (Connection conn = ds.getConnection(); Statement st = conn.createStatement()) {
			for (String sql : sqls)
				st.execute(sql);
		}
	}

	public static ReportDataServiceImpl service(final DataSource ds) {
		ReportDataServiceImpl service = new ReportDataServiceImpl();
		// The supplier returns the same DataSource on every call.
		service.setDataSourceService(() -> ds);
		return service;
	}

	public static TargetSupport report(String id, String name, String table, String storeType, boolean currency) {
		TargetSupport ts = new TargetSupport(id, name, table, storeType);
		// Every key column is registered as TEXT, with its lower-case name as the label.
		for (String key : new String[] { "ORGAN_ID", "REPORT_DATE", "REPORT_ID", "ITEM_ID", "DEPT" })
			ts.getFiledMap().put(key, new RepportTarget(key, key, ComputeEngine.TEXT, key.toLowerCase()));
		if (currency)
			ts.getFiledMap().put("CURRENCY", new RepportTarget("CURRENCY", "CURRENCY", ComputeEngine.TEXT, "currency"));
		ts.getFiledMap().put("V1", new RepportTarget("V1", "V1", ComputeEngine.NUMBER, "balance"));
		ts.getFiledMap().put("V2", new RepportTarget("V2", "V2", ComputeEngine.NUMBER, "rate"));
		// Only items A and B get names; seeded item C has none.
		ts.setItemName("A", "cash");
		ts.setItemName("B", "loans");
		return ts;
	}

	public static Targetable targetable(TargetSupport... reports) {
		final Map<String, TargetSupport> map = new HashMap<>();
		for (TargetSupport ts : reports)
			map.put(ts.getReportid(), ts);
		return new Targetable() {
			@Override
			public TargetSupport getTargetSupport(String reportid, String organid, String reportdate) {
				// organid and reportdate are ignored; an unknown reportid gives null.
				return map.get(reportid);
			}

			@Override
			public TargetSupport[] getTargetSupport(String reportid, String organid) {
				// Always a one-element array, whose element is null for an unknown reportid.
				return new TargetSupport[] { map.get(reportid) };
			}
		};
	}
}
