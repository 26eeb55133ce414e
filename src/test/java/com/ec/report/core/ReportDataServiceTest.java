/*
 * Tests ReportDataServiceImpl against an example database built by the ReportExample helpers. It
 * covers formula evaluation, explanation and analysis, saving and generating values, summing
 * organs, refusal of writes on a read-only store, rendering report bodies with fixed cells,
 * grouped areas and cross tables, BI queries, and validation. The target has three reports: R1 and
 * R2 read REPORT_DATA directly, while R3 is a store type "1" SQL view that multiplies V1 by 100
 * and filters by ${ORGAN}. setUp builds a fresh database and service before each test.
 */
package com.ec.report.core;

import static com.ec.report.example.ReportExample.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ec.report.core.engine.*;
import com.ec.report.core.engine.handle.ReportHandleJson;
import com.ec.report.core.engine.jsonbi.BiEntry;
import com.ec.report.core.engine.jsonreport.*;
import com.ec.report.core.engine.lang.ComputeException;
import com.ec.report.core.engine.validate.ReportValidateable;
import com.ec.report.core.service.Targetable;
import com.ec.report.core.service.impl.ReportDataServiceImpl;
import com.google.gson.Gson;

import java.sql.*;
import java.util.*;

import javax.sql.DataSource;

import org.junit.jupiter.api.*;

class ReportDataServiceTest {
	DataSource ds;
	ReportDataServiceImpl service;
	/**
	 * JUnit Jupiter creates a new instance per test method, so the read-only setting changed on r1
	 * in one test does not carry over to others.
	 */
	TargetSupport r1 = report("R1", "report one", "REPORT_DATA", "2", false);
	Targetable target = targetable(r1, report("R2", "report two", "REPORT_DATA", "2", true),
			report("R3", "report three", "select ORGAN_ID, REPORT_DATE, 'R3' REPORT_ID, ITEM_ID, DEPT, V1 * 100 V1,"
					+ " V2 from REPORT_DATA where REPORT_ID = 'R1' and ORGAN_ID = '${ORGAN}'", "1", false));
	List<String> changes = new ArrayList<String>();
	/**
	 * Records each change as "old->new" so tests can check which cells were written.
	 */
	ReportChange change = (formula, oldvalue, newvalue) -> changes.add(oldvalue + "->" + newvalue);

	@BeforeEach
	void setUp() throws Exception {
		ds = database("test");
		service = service(ds);
	}

	/**
	 * Evaluates for organ O1 at DATE with empty props and returns ReportValue.toString, so a
	 * result of 50.0 reads "50".
	 */
	String calc(String formula) {
		return service.makeReportValueHook("O1", DATE, target, new HashMap<String, Object>()).process(formula)
				.toString();
	}

	String query(String sql) throws SQLException {
		try (Connection conn = ds.getConnection(); ResultSet rs = conn.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/**
	 * Returns the stored column of one R1 row at DATE as text; the database gives numbers in forms
	 * such as "15.0".
	 */
	String read(String organ, String item, String column) throws SQLException {
		return query("select " + column + " from REPORT_DATA where REPORT_ID = 'R1' and REPORT_DATE = '" + DATE
				+ "' and ORGAN_ID = '" + organ + "' and ITEM_ID = '" + item + "'");
	}

	/**
	 * Consumes arguments in triples of formula, old value and new value, so the count must be a
	 * multiple of three.
	 */
	static Map<String, Object> updates(String... formulaOldNew) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < formulaOldNew.length; i += 3)
			map.put(formulaOldNew[i], new String[] { formulaOldNew[i + 1], formulaOldNew[i + 2] });
		return map;
	}

	/**
	 * The report handle must be placed in props before getReportBody is called.
	 */
	DataMetaable body(ReportFormateEntity report) {
		Map<String, Object> props = new HashMap<String, Object>();
		props.put(FormulaItemHandler.REPORT_HANDLE, new ReportHandleJson());
		return ((ReportFormateEntityable) service.getReportBody(target, report, props)).getDataMeta();
	}

	/**
	 * Formats the json with args, renders it, and joins cells with '|' and rows with ';'; null
	 * cell data prints as "null".
	 */
	String text(String json, Object... args) {
		DataMetaable dm = body(new Gson().fromJson(String.format(json, args), ReportFormateEntity.class));
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < dm.size(); r++) {
			for (int c = 0; c < dm.getRow(r).size(); c++)
				sb.append(c == 0 ? "" : "|").append(dm.getRowColumn(r, c).getData());
			sb.append(";");
		}
		return sb.toString();
	}

	@Test
	void calculatesStoredDataOfBothStoreTypesAtOtherDatesAndOrgans() {
		// R1.A.V1 is 10, so 10 + 2 × R1.B.V1 = 50 means B is 20. R3.A.V1 is 1000 because R3's SQL
		// multiplies V1 by 100.
		assertEquals("50", calc("R1.A.V1 + R1.B.V1 * 2"));
		assertEquals("3", calc("R2.A.USD.V1"));
		assertEquals("1000", calc("R3.A.V1"));
		assertEquals("20", calc("f('R1.A.V1 * 2')"));
		// The optional second and third arguments of f select another date and another organ.
		assertEquals("7", calc("f(R1.A.V1 + R1.B.V1, '2024-11-30')"));
		assertEquals("4", calc("f(R1.A.V1, '2024-12-31', 'O2')"));
		// Four arguments to f are rejected with an EngineException.
		assertThrows(EngineException.class, () -> calc("f(R1.A.V1, 'a', 'b', 'c')"));
	}

	@Test
	void recalculateTakesValuesFromProps() {
		Map<String, Object> props = new HashMap<String, Object>();
		// The props value replaces R1.A.V1, so 100 + 20 = 120.
		props.put("R1.A.V1", new ReportValue(ComputeEngine.NUMBER, 100d));
		assertEquals("120", service.makeRecalculateHook("O1", DATE, target, props).process("R1.A.V1 + R1.B.V1")
				.toString());
	}

	@Test
	void explainsInReportItemAndFieldNames() {
		// Codes are replaced by the report, item and field names, and the four-part form keeps its
		// sub key.
		assertEquals("report one.cash.balance + report two.cash.USD.balance", service.getFormulaExplain(target,
				"O1", DATE, new HashMap<String, Object>(), "R1.A.V1 + R2.A.USD.V1"));
		assertEquals("report one.loans.dept = 'watch'",
				service.getFormulaExplain(target, "O1", DATE, new HashMap<String, Object>(), "R1.B.DEPT = 'watch'"));
	}

	@Test
	void analysesFormulas() {
		String formula = "R1.A.V1 + f(R1.B.V1, '2024-11-30') * RATE";
		assertEquals("[R1.A.V1, R1.B.V1]", new TreeSet<String>(service.explainExpression(formula)).toString());
		// Only references, the function name and the parentheses are listed; operators, literals
		// and RATE are absent.
		assertEquals(Arrays.asList("R1.A.V1", "f", "(", "R1.B.V1", ")"), service.decompose(formula));
		assertEquals("[sum, (, {V1}, ), >=, 2]", service.analyze("sum({V1}) >= 2").toString());
		// Only RATE comes back, since ORGAN and the report reference are not unresolved
		// parameters.
		assertEquals(Arrays.asList("RATE"),
				service.explainParams("O1", DATE, "R1.A.V1 * RATE + ORGAN", new HashMap<String, Object>()));
	}

	@Test
	void operatorsNumbersTextJoiningAndMalformedFormulas() {
		FormulaAnalyzeHandler names = new FormulaAnalyzeHandler();
		// Precedence gives 2 + 12 - (-1) = 15.
		assertEquals("15", ComputeEngine.calc("2 + 3 * 4 - -1", names).toString());
		assertEquals("20", ComputeEngine.calc("(2 + 3) * 4", names).toString());
		assertEquals("2.5", ComputeEngine.calc("10 / 4", names).toString());
		// Comparisons yield 1 for true and 0 for false.
		assertEquals("1", ComputeEngine.calc("2 * 3 >= 1 + 5", names).toString());
		assertEquals("0", ComputeEngine.calc("1 <> 1", names).toString());
		assertEquals("7", ComputeEngine.calc("'3' + 4", names).toString());
		// With FormulaAnalyzeHandler, braced names remain text, so the formula comes back
		// unchanged.
		assertEquals("{V1} >= ({V2} + 1) * 2", ComputeEngine.calc("{V1} >= ({V2} + 1) * 2", names).toString());
		for (String formula : new String[] { "1 +", "(1", "1 1", "2 $ 3", "'open", "nofun(1)" })
			assertThrows(ComputeException.class, () -> ComputeEngine.calc(formula, names), formula);
	}

	@Test
	void savesChangedValuesUpdatingOrInsertingRows() throws Exception {
		// The A row exists and is updated from 10 to 15, while the D row is missing and is
		// inserted, so its old value is empty. The changes are sorted because their order is not
		// fixed.
		service.saveReportData(target, "R1", "O1", DATE, new HashMap<String, Object>(), updates(
				"{R1.O1^2024-12-31^R1^A.V1}", "10", "15", "R1.O1^2024-12-31^R1^D.V1", "", "9"), change);
		assertEquals("15.0", read("O1", "A", "V1"));
		assertEquals("9.0", read("O1", "D", "V1"));
		Collections.sort(changes);
		assertEquals(Arrays.asList("->9", "10->15"), changes);
	}

	@Test
	void savesForGenerateFromReportItemFieldForm() throws Exception {
		service.saveReportDataForGenerate(target, "R1", "O1", DATE, new HashMap<String, Object>(),
				updates("R1.B.V2", "2", "8", "R1.E.V1", "", "6"), change);
		assertEquals("8.0", read("O1", "B", "V2"));
		assertEquals("6.0", read("O1", "E", "V1"));
	}

	@Test
	void generatesTargetsFromSourcesSkippingThoseThatCannotBeCalculated() throws Exception {
		// The second formula is malformed, so C.V1 keeps its stored 5 while C.V2 becomes 10 + 20.
		service.generateReportData(target, "R1", "O1",
				new String[][] { { "R1.C.V2", "R1.A.V1 + R1.B.V1" }, { "R1.C.V1", "R1.A.V1 +" } }, DATE, change);
		assertEquals("30.0", read("O1", "C", "V2"));
		assertEquals("5.0", read("O1", "C", "V1"));
	}

	@Test
	void sumsSubOrgansIntoTheParent() throws Exception {
		// Parent P receives 10 + 4 for item A from O1 and O2.
		service.sumReportData("R1", DATE, "P", "O1,O2", r1, Collections.singletonMap("V1", "V1"));
		assertEquals("14.0", read("P", "A", "V1"));
		assertEquals("20.0", read("P", "B", "V1"));
	}

	@Test
	void readOnlyStoreRefusesEveryWrite() throws Exception {
		// Store operate type 1 makes the store read-only. Each write is refused, and A.V1 keeps
		// 10.0 afterwards.
		r1.setStoreOperateType(1);
		Exception e = assertThrows(RuntimeException.class, () -> service.saveReportData(target, "R1", "O1", DATE,
				new HashMap<String, Object>(), updates("R1.O1^2024-12-31^R1^A.V1", "10", "15"), change));
		assertEquals("存储操作类型为只读，不能进行写操作.", e.getCause().getMessage());
		assertThrows(RuntimeException.class,
				() -> service.sumReportData("R1", DATE, "O1", "O2", r1, Collections.singletonMap("V1", "V1")));
		e = assertThrows(RuntimeException.class, () -> service.reportValidate(r1, DATE, () -> Arrays.asList()));
		assertEquals("存储操作类型为只读，不能进行写操作.", e.getCause().getMessage());
		assertEquals("10.0", read("O1", "A", "V1"));
	}

	@Test
	void fixedCellsGetTheirValuesAndPrimaryKeyPersistFormulasThatRoundTripIntoSaveWhateverTheKeyColumnNames()
			throws Exception {
		// LEDGER copies REPORT_DATA with K_-prefixed columns, and the ledger target maps the same
		// fields onto them, so persist formulas must depend on fields, not column names.
		execute(ds, "create table LEDGER as select ORGAN_ID K_ORGAN_ID, REPORT_DATE K_REPORT_DATE, REPORT_ID"
				+ " K_REPORT_ID, ITEM_ID K_ITEM_ID, DEPT K_DEPT, V1 K_V1, V2 K_V2 from REPORT_DATA");
		TargetSupport ledger = new TargetSupport("R1", "report one", "LEDGER", "2");
		for (RepportTarget rt : r1.getFiledMap().values())
			ledger.getFiledMap().put(rt.getTargetField(), new RepportTarget(rt.getTargetField(),
					"K_" + rt.getTargetColumnName(), rt.getType(), rt.getFiledname()));
		for (String prefix : new String[] { "", "K_" }) {
			target = targetable(prefix.isEmpty() ? r1 : ledger);
			DataMetaable dm = body(load("report.json", ReportFormateEntity.class));
			assertEquals(Arrays.asList("10", "20", "30", null), Arrays.asList(dm.getRowColumn(2, 1).getData(),
					dm.getRowColumn(3, 1).getData(), dm.getRowColumn(4, 1).getData(), dm.getRowColumn(4, 2).getData()));
			// The persist formula joins the row's key values with '^' and adds the field.
			assertEquals("R1.O1^2024-12-31^R1^A.V1", dm.getRowColumn(2, 1).getPersistFormat());
			service.saveReportData(target, "R1", "O1", DATE, new HashMap<String, Object>(),
					updates(dm.getRowColumn(3, 2).getPersistFormat(), "2", "2.5"), change);
			assertEquals("2.5", query("select " + prefix + "V2 from " + (prefix.isEmpty() ? "REPORT_DATA" : "LEDGER")
					+ " where " + prefix + "ITEM_ID = 'B' and " + prefix + "ORGAN_ID = 'O1' and " + prefix
					+ "REPORT_DATE = '" + DATE + "'"));
		}
	}

	/**
	 * In this report template the area row repeats per record, grouped by DEPT and ordered by
	 * ITEM_ID descending. The group row closes each group with sum, max, min, count and avg. The
	 * summary row doubles the overall sum. The %s placeholder takes the query conditions.
	 */
	static final String GROUPED = "{'queryables': {'q': {'organid': 'O1', 'reportDate': '2024-12-31', 'conditions': %s}},"
			+ " 'dataMeta': {'cells': [[{'data': 'head'}], [{'generateFormat': '{DEPT}'}, {'generateFormat': '{V1}',"
			+ " 'persistFormat': '{R1.X.V1}'}], [{'data': 'sub'}, {'generateFormat': 'sum({V1})'},"
			+ " {'generateFormat': 'max({V1})'}, {'generateFormat': 'min({V1})'}, {'generateFormat': 'count({V1})'},"
			+ " {'generateFormat': 'avg({V1})'}], [{'data': 'all'}, {'generateFormat': 'sum({V1}) * 2'}],"
			+ " [{'data': 'foot'}, {'data': 'note'}]]}, 'dataArea': [{'areaType': 1, 'reportId': 'R1', 'queryId': 'q',"
			+ " 'area': [1, 0, 1, 1], 'groupFields': ['DEPT'], 'groupAreas': [[2, 0, 2, 5]], 'summaryArea': [3, 0, 3, 1],"
			+ " 'orders': [['ITEM_ID', 'desc']]}]}";

	@Test
	void groupAreaRepeatsTemplateRowsWithGroupTrailersAndSummaryOverBothStoreTypes() throws Exception {
		// Audit has one row of 5 and Sales has 20 and 10, so the Sales trailer shows sum 30 and
		// avg 15, and the summary row shows (5 + 30) × 2 = 70.
		assertEquals("head;Audit|5;sub|5|5|5|1|5;Sales|20;Sales|10;sub|30|20|10|2|15;all|70;foot|note;",
				text(GROUPED, "[]"));
		assertEquals("head;Sales|20;sub|20|20|20|1|20;all|40;foot|note;", text(GROUPED, "[['V1', '>', '10']]"));
		// With no matching rows, the template and trailer rows disappear and the summary shows 0.
		assertEquals("head;all|0;foot|note;", text(GROUPED, "[['V1', '>', '100']]"));
		// The #{scope,user} placeholder is filled from the rule result set on the target, limiting
		// the rows to Audit.
		TargetSupport sql = report("R1", "report one", "select * from REPORT_DATA where #{scope,user}", "1", false);
		sql.setRuleResult("scope", "user", "DEPT = 'Audit'");
		target = targetable(sql);
		assertEquals("head;Audit|5;sub|5|5|5|1|5;all|10;foot|note;", text(GROUPED, "[]"));
		// The new Audit row has a null V1, so count rises to 2 while sum, max, min and avg stay at
		// 5.
		execute(ds, "insert into REPORT_DATA (ORGAN_ID, REPORT_DATE, REPORT_ID, ITEM_ID, DEPT) values ('O1', '" + DATE
				+ "', 'R1', 'N', 'Audit')");
		assertEquals("sub|5|5|5|2|5", text(GROUPED, "[]").split(";")[3]);
	}

	@Test
	void crossTableAggregatesTheMeasureWhereRowsAndColumnsMeetAndLeavesEmptyCrossingsEmpty() {
		String cross = "{'queryables': {'q': {'reportDate': '2024-12-31'}}, 'dataMeta': {'cells': [[{'data': 'top'}],"
				+ " [{'data': 'dept'}, {'generateFormat': '{ORGAN_ID}'}], [{'generateFormat': '{DEPT}'},"
				+ " {'generateFormat': '{V1}'}], [{'data': 'bottom'}, {'data': 'end'}]]}, 'dataArea': [{'areaType': 2}],"
				+ " 'crossTable': [{'reportId': 'R1', 'queryId': 'q', 'area': [1, 0, 2, 1], 'aggregate': 1}]}";
		// Rows are depts and columns are organs. Sales in O1 is 20 + 10 = 30, and Audit has no O2
		// data, so that cell is null.
		assertEquals("top;dept|O1|O2;Audit|5|null;Sales|30|4;bottom|end;", text(cross));
	}

	/**
	 * Groups R1 by DEPT with sum of V1 and count of ITEM_ID, ordered by DEPT descending.
	 */
	String bi(TargetSupport ts, String conditions, Map<String, Object> props) {
		BiEntry bi = new Gson().fromJson("{'reportId': 'R1', 'dimensions': ['{DEPT}'], 'measures': ['sum({V1})',"
				+ " 'count({ITEM_ID})'], 'query': {'reportDate': '2024-12-31', 'conditions': " + conditions + "},"
				+ " 'orders': [['DEPT', 'desc']]}", BiEntry.class);
		return service.getBiBody(targetable(ts), bi, props).toString();
	}

	@Test
	void biGroupsRowsByDimensionsWithAggregatedMeasuresInOrder() {
		Map<String, Object> props = new HashMap<String, Object>();
		// Sales sums 20 + 10 + 4 across organs, over 3 rows.
		assertEquals("[[Sales, 34, 3], [Audit, 5, 1]]", bi(r1, "[]", props));
		// The generated SQL is left in props under "_query_sql".
		assertEquals("select DEPT,sum(V1),count(ITEM_ID) from REPORT_DATA   where REPORT_ID = 'R1' and REPORT_DATE ="
				+ " '2024-12-31' group by DEPT order by DEPT desc", props.get("_query_sql"));
		// On a SQL store that keeps V1 < 15, Sales becomes 10 + 4 = 14 over 2 rows.
		assertEquals("[[Sales, 14, 2], [Audit, 5, 1]]", bi(report("R1", "report one",
				"select * from REPORT_DATA where V1 < 15", "1", false), "[]", props));
		assertEquals("[[Sales, 4, 1]]", bi(r1, "[['ORGAN_ID', '=', 'O2']]", props));
	}

	ReportValidateable first = () -> Arrays.asList(rule("cover", "{V1} >= {V2} * 10"), rule("positive", "{V1} > 0"),
			rule("sales", "{DEPT} = 'Sales'"), rule("named", "{DEPT} <> ''"));
	ReportValidateable second = () -> Arrays.asList(rule("sum", "({V1} + {V2}) > 10"),
			rule("rate", "coalesce({V2}, pi()) < 3"), rule("audit", "coalesce({DEPT}, 'none') <> 'Audit'"));
	/**
	 * The order of keys sets the order of the result list, so second's counts come first.
	 */
	List<String> keys = Arrays.asList("second", "first");

	Map<String, ReportValidateable> rules() {
		Map<String, ReportValidateable> map = new HashMap<String, ReportValidateable>();
		map.put("first", first);
		map.put("second", second);
		return map;
	}

	@Test
	void validationStoresOneResultRowForEachBrokenRowAtTheDate() throws Exception {
		// The passes run first, second, then first again.
		service.reportValidate(r1, DATE, first);
		service.reportValidate(r1, DATE, second);
		service.reportValidate(r1, DATE, first);
		assertEquals("O1^2024-12-31^R1^C",
				query("select ROW_KEY from REPORT_VALIDATE_RESULT where RULE_ID = 'cover'"));
		// Only the last pass's results are stored: second's rules count 0 here although the live
		// counts are not zero.
		assertEquals("[{sum=0, rate=0, audit=0}, {cover=1, positive=0, sales=1, named=0}]",
				service.viewReportValidateResult(target, "R1", rules(), keys).toString());
		assertEquals("O1^2024-12-31^R1^C",
				query("select ROW_KEY from REPORT_VALIDATE_RESULT where RULE_ID = 'sales'"));
	}

	@Test
	void validationCountsTheRowsBreakingEachRuleNow() {
		// rate treats a null V2 as pi, which fails the < 3 test.
		assertEquals("[{sum=3, rate=1, audit=1}, {cover=1, positive=0, sales=1, named=0}]",
				service.reportValidateLine(target, "R1", rules(), keys).toString());
	}
}
