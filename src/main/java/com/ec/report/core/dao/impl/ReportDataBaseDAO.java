/*
 * Loads report data from a JDBC data source and hands the rows to binding or processing callbacks,
 * while the write-side methods only guard against a read-only store mode. Each load resolves table
 * and column names through the TargetSupport, builds SQL text in a StringBuffer, and passes it
 * through ReportDAOUtil.buildSQL with the FormulaItemHandler. It then runs the SQL with a JdbcUtil
 * built from the shared data source and closes that JdbcUtil in a finally block. The data source
 * is set through setDataSource and used by all three loads, and the query-builder map feeds the
 * WHERE clauses of the two query-driven loads. A store type of "2" reads a physical table
 * directly, and any other store type wraps generated SQL in a subquery.
 */
package com.ec.report.core.dao.impl;

import com.ec.core.jdbc.JdbcSQL;
import com.ec.core.jdbc.ResultSetProcessHandle;
import com.ec.core.jdbc.util.JdbcUtil;
import com.ec.core.util.StringUtil;
import com.ec.report.core.dao.ReportDAOUtil;
import com.ec.report.core.dao.ReportDataDAO;
import com.ec.report.core.engine.ComputeEngine;
import com.ec.report.core.engine.EntryProcess;
import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.Hook;
import com.ec.report.core.engine.QueryBuilde;
import com.ec.report.core.engine.ReportData;
import com.ec.report.core.engine.ReportDataBinding;
import com.ec.report.core.engine.ReportValue;
import com.ec.report.core.engine.RepportTarget;
import com.ec.report.core.engine.TargetSupport;
import com.ec.report.core.engine.dataset.JDBCDataSet;
import com.ec.report.core.engine.jsonreport.Queryable;
import com.ec.report.core.engine.jsonreport.process.DataProcessHandle;
import com.ec.report.core.engine.validate.Ruleable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 描述：数据库 报表数据存储基类
 * </pre>
 * 
 */
public abstract class ReportDataBaseDAO implements ReportDataDAO {
	private static final Logger logger = LoggerFactory
			.getLogger(ReportDataBaseDAO.class);

	/**
	 * Query builders keyed by name, set through setQueryBuild and handed to
	 * ReportDAOUtil.getWheres when a Queryable is turned into a WHERE clause.
	 */
	Map<String, QueryBuilde> queryBuilderMap;
	/**
	 * Set through setDataSource, which casts the given object, so anything other than a DataSource
	 * fails there with ClassCastException.
	 */
	DataSource ds;
	/**
	 * 存储操作类型，1 只读
	 */
	int storeOperateType;

	/**
	 * Both values are passed to every JdbcUtil this class creates, as its timeout and fetch size.
	 */
	public static final int timeout = 600000;
	public static final int fetchSize = 50;

	public void setStoreOperateType(int type) {
		storeOperateType = type;
	}

	public int getStoreOperateType() {
		return storeOperateType;
	}

	@Override
	public void saveReportData(ReportData rd, FormulaItemHandler fih)
			throws Exception {
		// Mode 1 makes this method and the other three write entry points throw. In any other mode
		// the body here does nothing.
		if (storeOperateType == 1)
			throw new RuntimeException("存储操作类型为只读，不能进行写操作.");
	}

	@Override
	public void sumReportData(String reportid, String organid,
			String subOrganIds, String reportdate, TargetSupport ts,
			Map<String, String> colMap, FormulaItemHandler fih) throws Exception {
		if (storeOperateType == 1)
			throw new RuntimeException("存储操作类型为只读，不能进行写操作.");
	}

	@Override
	public void reportValidate(TargetSupport ts, String reportdate,
			Ruleable rule, FormulaItemHandler fih) throws Exception {
		if (storeOperateType == 1)
			throw new RuntimeException("存储操作类型为只读，不能进行写操作.");
	}

	@Override
	public void deleteValidateResult(TargetSupport ts, String reportdate,
			FormulaItemHandler fih) throws Exception {
		if (storeOperateType == 1)
			throw new RuntimeException("存储操作类型为只读，不能进行写操作.");
	}

	@Override
	public Object getDataSource() {
		return ds;
	}

	@Override
	public void setDataSource(Object obj) {
		ds = (DataSource) obj;
	}

	@Override
	public void setQueryBuild(Map<String, QueryBuilde> qbmap) {
		queryBuilderMap = qbmap;
	}

	@Override
	public void loadReportData(String reportid, String organid,
			String reportdate, final TargetSupport ts, ReportDataBinding rdb,
			FormulaItemHandler fih) throws Exception {
		// When the target has no mapping for CURRENCY, the literal column name CURRENCY is read.
		// That name matches the empty-string CURRENCY column added to the SELECT below when the
		// column map lacks that key.
		final String columnCurrency = ts.getTableColumnName("CURRENCY") == null ? "CURRENCY"
				: ts.getTableColumnName("CURRENCY");
		final String columnItemId = ts.getTableColumnName("ITEM_ID");
		final String columnReportId = ts.getTableColumnName("REPORT_ID");
		final String columnOrganId = ts.getTableColumnName("ORGAN_ID");
		final String columnReportDate = ts.getTableColumnName("REPORT_DATE");

		// One JdbcUtil serves the query of every table in the loop and is closed after each
		// table's query.
		final JdbcUtil ju = new JdbcUtil(ds, timeout, fetchSize);

		rdb.bindTargetSupport(ts);

		// Each entry maps a table to the targets it holds. One query runs per table, and every
		// table binds into the same ReportDataBinding.
		for (String tablestr : ts.getTableNnameMap().keySet()) {
			final Map<String, RepportTarget> columnMap = ts.getTableNnameMap().get(tablestr);
			logger.debug(reportid + "获取:" + tablestr + ":" + reportdate);
			StringBuffer sql = new StringBuffer();
			
			if (StringUtil.equals(ts.getStoreType(),"2")){
				sql.append("select ");
				// Adds an empty CURRENCY column when the table's targets have none, so every row
				// still has a currency value to read.
				sql.append(columnMap.containsKey("CURRENCY")?"":"'' CURRENCY,");
				sql.append(ReportDAOUtil.buildSelectDataSql(columnMap));
				sql.append(" from ");
				sql.append(tablestr);
			}else{
				// Non-"2" store types select from a derived table built by buildSQL, and the alias
				// b_d_t_a_b is what the appended WHERE filters.
				sql.append("select b_d_t_a_b.*");
				sql.append(columnMap.containsKey("CURRENCY")?"":",'' CURRENCY");
				sql.append(" from (");
				sql.append(ReportDAOUtil.buildSQL(tablestr, fih));
				sql.append(") b_d_t_a_b");
			}

			// The three placeholders are bound in this order to reportid, organid and reportdate
			// below.
			sql.append(" where " + columnReportId);
			sql.append("=? and " + columnOrganId);
			sql.append("=? and " + columnReportDate + "=?");
			// The assembled statement goes through buildSQL with the handler once more before its
			// parameters are bound.
			String sqlstr = ReportDAOUtil.buildSQL(sql.toString(), fih);

			final JdbcSQL js = JdbcUtil.createJdbcSQL(sqlstr, new Object[] {
					reportid, organid, reportdate });
			logger.debug(JdbcUtil.asString(js));
			try {
				ju.executeQuery(js, new ResultSetProcessHandle() {
					public void onProcess(ResultSet resultSet)
							throws SQLException {
						while (resultSet.next()) {
							String itemid = resultSet.getString(columnItemId);
							String currency = resultSet
									.getString(columnCurrency);
							// A non-blank currency becomes a key prefix. Currency CNY and target
							// field AMT give the key "CNY.AMT", while a blank or null currency
							// leaves just "AMT".
							currency = StringUtil.isBlank(currency) ? ""
									: currency + ".";
							Map<String, ReportValue> values = new HashMap<String, ReportValue>();

							for (RepportTarget tr : columnMap.values()) {
								Object o = null;
								// NUMBER targets are read with getDouble, so SQL NULL arrives as
								// 0.0. Other types are read as strings, and NULL stays null.
								if (tr.getType() == ComputeEngine.NUMBER) {
									o = resultSet.getDouble(tr
											.getTargetColumnName());
								} else {
									o = resultSet.getString(tr
											.getTargetColumnName());
								}
								values.put(currency + tr.getTargetField(),
										new ReportValue(tr.getType(), o));
							}
							// Values are bound per row under that row's item id, so two rows with
							// the same item id in one table both reach bindData.
							rdb.bindData(reportid, itemid, values);
						}
					}
				});
			} finally {
				ju.close();
			}
		}
	}

	@Override
	public String loadReportData(final TargetSupport ts,
			final EntryProcess entryprocess, Queryable querys, String[][] groupss,
			List<String[]> orders, FormulaItemHandler fih, final boolean pdb)
			throws Exception {
		// This cast fails unless the given EntryProcess is a DataProcessHandle.
		final DataProcessHandle dph = (DataProcessHandle) entryprocess;
		final JdbcUtil ju = new JdbcUtil(ds, timeout, fetchSize);
		StringBuffer sql = new StringBuffer();
		String sqlstr = null;
		// Rule fragments arrive as "a,b" text. The hook splits on the comma and asks the target
		// for the rule result of that pair.
		Hook<String, String> hook = new Hook<String, String>() {

			@Override
			public String process(String obj) {
				String[] ss = StringUtil.split(obj, ',');
				return ts.getRuleResult(ss[0], ss[1]);
			}

		};
		String tablestr = ts.getTableName();
		if (StringUtil.equals(ts.getStoreType(),"2")){
			sql.append("select ");
			sql.append(ReportDAOUtil.buildSelectDataSql(ts.getTableNnameMap().get(tablestr)));
			sql.append(" from ");
			sql.append(tablestr);
			sql.append(" ");
		 }else{
			// For non-"2" stores the rule is resolved into the table SQL itself, so it sits inside
			// the subquery rather than in the outer WHERE.
			tablestr = ReportDAOUtil.buildRuleSQL(tablestr, hook);
			sql.append(" select * from (" + tablestr + ") ");
		}
		String where = ReportDAOUtil.getWheres(querys, ts, queryBuilderMap);
		if (where.length() > 0) {
			sql.append(" where " + where);
		}
		// For "2" stores the table rule is joined to any query conditions with AND, or opens the
		// WHERE clause when there are none. An empty rule adds nothing.
		if (StringUtil.equals(ts.getStoreType(),"2")){
			 String ruleSql=ReportDAOUtil.buildRuleSQL(ts.getTableRule(), hook);
			 if (where.length() > 0 && ruleSql.length() > 0) {
					sql.append(" and " + ruleSql);
			 } else if (where.length() == 0 && ruleSql.length() > 0) {
					sql.append(" where " + ruleSql);
			 }
		  }
		
		// ORDER BY is appended before the count queries wrap this SQL, so both counts run over the
		// ordered statement.
		if ( orders != null && orders.size() > 0)
			sql.append(ReportDAOUtil.getOrderBys(orders, ts));
		

		sqlstr = ReportDAOUtil.buildSQL(sql.toString(), fih);
		
		try {
			// ----------------------------------------------------------------
			// 获取明细数据条数
			// ----------------------------------------------------------------
			String sqlcount = "select count(0) from (" + sqlstr + ") ";
			logger.debug("获取sqlcount:" + sqlcount);
			// The int result of this count query becomes the detail row total on the handle.
			int count = ju.executeQuery(JdbcUtil.createJdbcSQL(sqlcount));
			dph.setDetailTotalRow(count);
			
			// ------------------------------------------------------------
			// 设置合计数据条数
			// ------------------------------------------------------------
			if (groupss != null) {
				// The inner query yields one row per group and the outer query counts those rows,
				// so three distinct group values give 3. With no group columns, the inner query
				// has no GROUP BY and returns one row, giving 1.
				String groupstr = ReportDAOUtil.buildGroupss(groupss, ts);
				groupstr = groupstr.length() > 0 ? " group by " + groupstr : "";
				sqlcount = "select count(0) from (select count(0) from ("
						+ sqlstr + ") " + groupstr + ")";
				logger.debug("获取sqlcount:" + sqlcount);
				int groupcount = ju.executeQuery(JdbcUtil.createJdbcSQL(sqlcount));
				dph.setTrailerGroupRow(groupcount);
			}

			JdbcSQL js = JdbcUtil.createJdbcSQL(sqlstr);

			// ------------------------------------------------------------
			// 获取明细数据
			// ------------------------------------------------------------
			logger.debug(JdbcUtil.asString(js));
			// The handle receives the live result set wrapped as a JDBCDataSet, with null columns
			// and the pdb flag passed through.
			ju.executeQuery(js, new ResultSetProcessHandle() {
				public void onProcess(ResultSet resultSet) throws SQLException {
					dph.process(new JDBCDataSet(resultSet), ts, null, pdb);
				}
			});
		} finally {
			ju.close();
		}
		// Returns the detail SQL as built, without the count wrappers.
		return sqlstr;
	}

	@Override
	public String loadReportData(final TargetSupport ts,
			final EntryProcess dph, List<String> columns, Queryable querys,
			List<String> groups, List<String[]> orders, FormulaItemHandler fih)
			throws Exception {
		final JdbcUtil ju = new JdbcUtil(ds, timeout, fetchSize);
		StringBuffer resultSql = new StringBuffer();
		// Same rule hook as the other query load: "a,b" is split and resolved through
		// ts.getRuleResult.
		Hook<String, String> hook = new Hook<String, String>() {

			@Override
			public String process(String obj) {
				String[] ss = StringUtil.split(obj, ',');
				return ts.getRuleResult(ss[0], ss[1]);
			}

		};
		String tablestr = ts.getTableName();
		// Group columns come first, then value columns. Both lists must be non-null, or addAll
		// throws NullPointerException.
		List<String> cols = new ArrayList<String>();
		cols.addAll(groups);
		cols.addAll(columns);
		StringBuffer fromtable = new StringBuffer();
		StringBuffer sql = new StringBuffer();
		if (StringUtil.equals(ts.getStoreType(),"2")){
			fromtable.append(tablestr);
			fromtable.append(" ");
		 }else{
			fromtable.append("(");
			fromtable.append(ReportDAOUtil.buildRuleSQL(tablestr, hook));
			fromtable.append(")");
		}
		// The combined column list is turned into the SELECT list by formulasToSelectSql, so the
		// group expressions lead the row.
		String clientsql = ReportDAOUtil.formulasToSelectSql(cols, ts);
		sql.append("select " + clientsql + " from " + fromtable.toString()
				+ " ");

		String where = ReportDAOUtil.getWheres(querys, ts, queryBuilderMap);
		if (where.length() > 0)
			sql.append(" where " + where);
		
		// As in the other query load, a "2" store's table rule is ANDed onto the query conditions
		// or starts the WHERE clause itself.
		if (StringUtil.equals(ts.getStoreType(),"2")){
			 String ruleSql=ReportDAOUtil.buildRuleSQL(ts.getTableRule(), hook);
			 if (where.length() > 0 && ruleSql.length() > 0) {
					sql.append(" and " + ruleSql);
			 } else if (where.length() == 0 && ruleSql.length() > 0) {
					sql.append(" where " + ruleSql);
			 }
		  }
		
		// The GROUP BY built from groups comes after WHERE and before any ORDER BY.
		sql.append(ReportDAOUtil.formulasToGroupSql(groups, ts));

		if (orders != null && orders.size() > 0)
			sql.append(ReportDAOUtil.getOrderBys(orders, ts));
		final JdbcSQL js = JdbcUtil.createJdbcSQL(ReportDAOUtil.buildSQL(
				sql.toString(), fih));
		resultSql.append(JdbcUtil.asString(js));
		logger.debug(JdbcUtil.asString(js));
		// The rendered SQL is also stored on the formula handler under QUERY_SQL, and the same
		// text is returned to the caller.
		fih.put(FormulaItemHandler.QUERY_SQL, JdbcUtil.asString(js));
		try {
			ju.executeQuery(js, new ResultSetProcessHandle() {
				public void onProcess(ResultSet resultSet) throws SQLException {
					// Rows go to the entry process together with the requested value columns, with
					// false as the final flag.
					dph.process(new JDBCDataSet(resultSet), ts, columns, false);
				}
			});
		} finally {
			ju.close();
		}
		return resultSql.toString();
	}

}
