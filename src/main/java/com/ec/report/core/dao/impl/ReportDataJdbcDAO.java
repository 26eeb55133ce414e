/*
 * Writes report data through JDBC after the base DAO has run: it saves edited cells, rolls sums
 * from sub organs into a parent organ, and records or counts the rows that break validation rules.
 * Every public override calls its base method before it builds any SQL. Single-row writes go
 * through upsert, which tries an UPDATE keyed by primary-key columns and then INSERTs if no row
 * matched. Validation results go into one shared table. viewReportValidateResult counts the rows
 * in that table, while reportValidateLine re-runs each rule against the live data.
 */
package com.ec.report.core.dao.impl;

import com.ec.core.jdbc.JdbcSQL;
import com.ec.core.jdbc.ResultSetProcessHandle;
import com.ec.core.jdbc.util.JdbcUtil;
import com.ec.core.util.StringUtil;
import com.ec.report.core.dao.ReportDAOUtil;
import com.ec.report.core.engine.ComputeEngine;
import com.ec.report.core.engine.EngineUtil;
import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.Hook;
import com.ec.report.core.engine.ReportData;
import com.ec.report.core.engine.ReportValue;
import com.ec.report.core.engine.RepportTarget;
import com.ec.report.core.engine.TargetSupport;
import com.ec.report.core.engine.validate.ReportValidateable;
import com.ec.report.core.engine.validate.Ruleable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportDataJdbcDAO extends ReportDataBaseDAO {
	/**
	 * Holds one row per record that failed a rule, keyed by REPORT_ID, REPORT_DATE, RULE_ID and
	 * ROW_KEY. Unlike the data table, its name does not come from the target's column mapping.
	 */
	public static final String VALIDATE_RESULT_TABLE = "REPORT_VALIDATE_RESULT";

	/**
	 * Each change key is split on dots. The second part holds the primary-key values joined by
	 * '^', and the last part is the field. For R1.O1^2024-12-31^R1^A.V1 the key values are O1,
	 * 2024-12-31, R1 and A, matched to the primary keys in order, and V1 is the field written.
	 */
	@Override
	public void saveReportData(ReportData rd, FormulaItemHandler fih) throws Exception {
		super.saveReportData(rd, fih);
		TargetSupport ts = rd.getTargetSupport();
		List<RepportTarget> keys = ts.getPrimaryKeys();
		JdbcUtil ju = new JdbcUtil(ds, timeout, fetchSize);
		try {
			for (Map.Entry<String, ReportValue> entry : rd.getChanges().entrySet()) {
				String[] fs = entry.getKey().split("\\.");
				// The limit of -1 keeps trailing empty strings, so an empty last key value still
				// takes its slot. There must be at least as many parts as primary keys, or
				// indexing fails.
				String[] values = fs[1].split("\\^", -1);
				Map<String, Object> where = new LinkedHashMap<String, Object>();
				for (int i = 0; i < keys.size(); i++)
					where.put(keys.get(i).getTargetColumnName(), values[i]);
				RepportTarget rt = ts.getFiledMap().get(fs[fs.length - 1]);
				String value = entry.getValue().toString();
				// Numeric fields are stored as Double and a blank value as null. Text fields keep
				// the string as it is.
				Object o = rt.getType() != ComputeEngine.NUMBER ? value : StringUtil.isBlank(value) ? null : Double.valueOf(value);
				upsert(ju, ts.getTableName(), where, Collections.singletonMap(rt.getTargetColumnName(), o));
			}
		} finally {
			// The one connection shared by every upsert is closed even if an upsert throws.
			ju.close();
		}
	}

	/**
	 * Sums each mapped column over the sub organs, grouped by the remaining key columns, and
	 * writes each group into the parent organ's row. In the tests, with subs O1,O2 and V1 mapped
	 * to V1, item A gives 10 + 4 = 14 for parent P.
	 */
	@Override
	public void sumReportData(String reportid, String organid, String subOrganIds, String reportdate,
			TargetSupport ts, Map<String, String> colMap, FormulaItemHandler fih) throws Exception {
		super.sumReportData(reportid, organid, subOrganIds, reportdate, ts, colMap, fih);
		// The organ column is left out of the grouping because groups must span organs, and the
		// parent id replaces it on write.
		final String organColumn = ts.getTableColumnName("ORGAN_ID");
		final List<String> columns = new ArrayList<String>();
		for (RepportTarget rt : ts.getPrimaryKeys())
			if (!rt.getTargetColumnName().equals(organColumn))
				columns.add(rt.getTargetColumnName());
		// The first keys entries of columns are group columns and every later entry is a sum
		// target. The write loop splits each row at this index.
		final int keys = columns.size();
		List<String> select = new ArrayList<String>(columns);
		for (String target : colMap.keySet()) {
			columns.add(target);
			// The map value is the source expression placed inside sum(); the map key is the
			// target column it is written to.
			select.add("sum(" + colMap.get(target) + ")");
		}
		List<String> subs = Arrays.asList(StringUtil.split(subOrganIds, ','));
		// The parameter order must match the placeholders: one per sub organ, then the report id,
		// then the date.
		List<Object> params = new ArrayList<Object>(subs);
		params.add(reportid);
		params.add(reportdate);
		String sql = "select " + ReportDAOUtil.join(select, ",") + " from " + ts.getTableName() + " where "
				+ organColumn + " in (" + marks(subs, "?", ",") + ") and " + ts.getTableColumnName("REPORT_ID")
				+ "=? and " + ts.getTableColumnName("REPORT_DATE") + "=? group by "
				+ ReportDAOUtil.join(columns.subList(0, keys), ",");
		// Rows are buffered in full so the upserts only start after the query's result handler has
		// returned.
		final List<Object[]> rows = new ArrayList<Object[]>();
		JdbcUtil ju = new JdbcUtil(ds, timeout, fetchSize);
		try {
			ju.executeQuery(JdbcUtil.createJdbcSQL(sql, params.toArray()), new ResultSetProcessHandle() {
				@Override
				public void onProcess(ResultSet resultSet) throws SQLException {
					while (resultSet.next()) {
						Object[] row = new Object[columns.size()];
						for (int i = 0; i < row.length; i++)
							row[i] = resultSet.getObject(i + 1);
						rows.add(row);
					}
				}
			});
			for (Object[] row : rows) {
				Map<String, Object> where = new LinkedHashMap<String, Object>();
				where.put(organColumn, organid);
				Map<String, Object> values = new LinkedHashMap<String, Object>();
				for (int i = 0; i < row.length; i++)
					(i < keys ? where : values).put(columns.get(i), row[i]);
				upsert(ju, ts.getTableName(), where, values);
			}
		} finally {
			ju.close();
		}
	}

	/**
	 * Inserts one result row for each record where the rule's formula is false. The formula is
	 * turned into a SQL condition by ComputeEngine.calc with fih. The row key joins the
	 * primary-key columns with '^' in SQL, giving keys such as O1^2024-12-31^R1^C.
	 */
	@Override
	public void reportValidate(TargetSupport ts, String reportdate, Ruleable rule, FormulaItemHandler fih)
			throws Exception {
		super.reportValidate(ts, reportdate, rule, fih);
		String rowKey = EngineUtil.join(ts.getPrimaryKeys(), " || '^' || ", new Hook<String, RepportTarget>() {
			@Override
			public String process(RepportTarget obj) {
				return obj.getTargetColumnName();
			}
		});
		// Under SQL three-valued logic, a row whose condition evaluates to NULL also gives NULL
		// under not(...), so it is not recorded as failing.
		String sql = "insert into " + VALIDATE_RESULT_TABLE + " (REPORT_ID,REPORT_DATE,RULE_ID,ROW_KEY) select ?,?,?,"
				+ rowKey + " from " + from(ts, fih) + " where "
				+ ts.getTableColumnName("REPORT_ID") + "=? and " + ts.getTableColumnName("REPORT_DATE")
				+ "=? and not (" + ComputeEngine.calc(rule.getFormula(), fih) + ")";
		// The first three values fill the selected literals (report id, date, rule id). The last
		// two fill the where clause.
		update(JdbcUtil.createJdbcSQL(sql,
				new Object[] { ts.getReportid(), reportdate, rule.getId(), ts.getReportid(), reportdate }));
	}

	/**
	 * Removes every stored result for the report and date, whatever the rule.
	 */
	@Override
	public void deleteValidateResult(TargetSupport ts, String reportdate, FormulaItemHandler fih) throws Exception {
		super.deleteValidateResult(ts, reportdate, fih);
		update(JdbcUtil.createJdbcSQL("delete from " + VALIDATE_RESULT_TABLE + " where REPORT_ID=? and REPORT_DATE=?",
				new Object[] { ts.getReportid(), reportdate }));
	}

	@Override
	public List<Map<String, Integer>> reportValidateLine(TargetSupport ts, Map<String, ReportValidateable> map,
			List<String> keys, FormulaItemHandler fih) {
		return countRules(ts, map, keys, fih, false);
	}

	@Override
	public List<Map<String, Integer>> viewReportValidateResult(TargetSupport ts,
			Map<String, ReportValidateable> map, List<String> keys, FormulaItemHandler fih) {
		return countRules(ts, map, keys, fih, true);
	}

	/**
	 * Returns one map per key, in the order of keys, from rule id to failure count in rule order.
	 * Stored mode counts result rows by report and rule only, with no date filter. Live mode runs
	 * the rule's negated condition over the data, filtered by report only. A key missing from map
	 * fails on the null lookup. An SQLException is rethrown unchecked.
	 */
	private List<Map<String, Integer>> countRules(TargetSupport ts, Map<String, ReportValidateable> map,
			List<String> keys, FormulaItemHandler fih, boolean stored) {
		List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
		JdbcUtil ju = new JdbcUtil(ds, timeout, fetchSize);
		try {
			for (String key : keys) {
				Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
				// All count queries reuse one connection, which is closed in finally.
				for (Ruleable rule : map.get(key).getRuleables())
					counts.put(rule.getId(), ju.executeQuery(stored
							? JdbcUtil.createJdbcSQL("select count(0) from " + VALIDATE_RESULT_TABLE
									+ " where REPORT_ID=? and RULE_ID=?", new Object[] { ts.getReportid(), rule.getId() })
							: JdbcUtil.createJdbcSQL("select count(0) from " + from(ts, fih) + " where "
									+ ts.getTableColumnName("REPORT_ID") + "=? and not ("
									+ ComputeEngine.calc(rule.getFormula(), fih) + ")", new Object[] { ts.getReportid() })));
				list.add(counts);
			}
		} catch (SQLException e) {
			throw new RuntimeException("校验计数失败", e);
		} finally {
			ju.close();
		}
		return list;
	}

	/**
	 * Store type "2" reads the table directly. Otherwise the stored text goes through
	 * ReportDAOUtil.buildSQL with fih and is wrapped in parentheses as a derived table.
	 */
	private static String from(TargetSupport ts, FormulaItemHandler fih) {
		return StringUtil.equals(ts.getStoreType(), "2") ? ts.getTableName()
				: "(" + ReportDAOUtil.buildSQL(ts.getTableName(), fih) + ")";
	}

	/**
	 * Opens its own connection for each statement and closes it afterwards, even on failure.
	 */
	private void update(JdbcSQL js) throws SQLException {
		JdbcUtil ju = new JdbcUtil(ds, timeout, fetchSize);
		try {
			ju.executeUpdate(js);
		} finally {
			ju.close();
		}
	}

	/**
	 * The parameters list values first, then keys, to match the SET-then-WHERE placeholder order.
	 * The INSERT runs only when the UPDATE reports zero rows. Its columns are the keys followed by
	 * the values, so a new row gets its key columns filled.
	 */
	private static void upsert(JdbcUtil ju, String table, Map<String, Object> keys, Map<String, Object> values)
			throws SQLException {
		List<Object> params = new ArrayList<Object>(values.values());
		params.addAll(keys.values());
		String sql = "update " + table + " set " + marks(values.keySet(), "=?", ",") + " where "
				+ marks(keys.keySet(), "=?", " and ");
		if (ju.executeUpdate(JdbcUtil.createJdbcSQL(sql, params.toArray())) > 0)
			return;
		Map<String, Object> row = new LinkedHashMap<String, Object>(keys);
		row.putAll(values);
		sql = "insert into " + table + " (" + ReportDAOUtil.join(row.keySet(), ",") + ") values ("
				+ marks(row.keySet(), "?", ",") + ")";
		ju.executeUpdate(JdbcUtil.createJdbcSQL(sql, row.values().toArray()));
	}

	/**
	 * With suffix "?" each column becomes a bare placeholder; otherwise it becomes the column plus
	 * the suffix. For example, [A, B] with "=?" and " and " gives "A=? and B=?".
	 */
	private static String marks(Collection<String> columns, String suffix, String separator) {
		List<String> list = new ArrayList<String>();
		for (String column : columns)
			list.add(suffix.equals("?") ? suffix : column + suffix);
		return ReportDAOUtil.join(list, separator);
	}
}
