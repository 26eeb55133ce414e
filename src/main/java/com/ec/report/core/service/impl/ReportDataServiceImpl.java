/*
 * Builds report and BI bodies, and saves, generates, sums, loads and validates report data. It
 * does this by wiring a fresh ReportContext to the JSON report engine or to the DAO that
 * ReportDataDAOFactory picks for a TargetSupport. A typical call creates a context, registers this
 * service and the Targetable on it, attaches a FormulaExecHandler where formulas must read data,
 * and hands off to the engine or DAO. Saving runs engine.doFillContext, then
 * context.getReportData, then dao.saveReportData, all with the same handler. The
 * formula-inspection methods run ComputeEngine.calc with handlers that answer zero and record the
 * tokens they see instead of reading data.
 */
package com.ec.report.core.service.impl;

import com.ec.core.util.StringUtil;
import com.ec.report.core.dao.ReportDataDAO;
import com.ec.report.core.engine.ComputeEngine;
import com.ec.report.core.engine.EntryProcess;
import com.ec.report.core.engine.Formula;
import com.ec.report.core.engine.FormulaAnalyzeHandler;
import com.ec.report.core.engine.FormulaExecHandler;
import com.ec.report.core.engine.FormulaItemHandler;
import com.ec.report.core.engine.FormulaVaildataHandler;
import com.ec.report.core.engine.Hook;
import com.ec.report.core.engine.JSONBiEngine;
import com.ec.report.core.engine.JSONReportEngine;
import com.ec.report.core.engine.ReportChange;
import com.ec.report.core.engine.ReportContext;
import com.ec.report.core.engine.ReportData;
import com.ec.report.core.engine.ReportDataBinding;
import com.ec.report.core.engine.ReportEngine;
import com.ec.report.core.engine.ReportValue;
import com.ec.report.core.engine.RepportTarget;
import com.ec.report.core.engine.TargetSupport;
import com.ec.report.core.engine.fun.FunctionEngine;
import com.ec.report.core.engine.jsonbi.BiEntryable;
import com.ec.report.core.engine.jsonreport.Queryable;
import com.ec.report.core.engine.jsonreport.process.DataProcessHandle;
import com.ec.report.core.engine.lang.ComputeException;
import com.ec.report.core.engine.validate.ReportValidateable;
import com.ec.report.core.engine.validate.Ruleable;
import com.ec.report.core.service.DataSourceService;
import com.ec.report.core.service.ReportDataDAOFactory;
import com.ec.report.core.service.ReportDataService;
import com.ec.report.core.service.Targetable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportDataServiceImpl implements ReportDataService {
	/**
	 * Exposed through the getter; the DAO lookups in this class go through the factory's static
	 * getReportDataDAO methods, not this field.
	 */
	ReportDataDAOFactory reportDataDAOFactory;

	@Override
	public void setReportDataDAOFactory(ReportDataDAOFactory reportDataDAOFactory) {
		this.reportDataDAOFactory = reportDataDAOFactory;
	}

	@Override
	public ReportDataDAOFactory getReportDataDAOFactory() {
		return reportDataDAOFactory;
	}

	DataSourceService dataSources;

	@Override
	public void setDataSourceService(DataSourceService dss) {
		dataSources = dss;
		// Also pushes the service into the factory's static state, so DAOs resolved statically can
		// reach the data sources; this affects every instance of the service.
		ReportDataDAOFactory.setDataSourceService(dss);
	}

	@Override
	public DataSourceService getDataSourceService() {
		// Fails fast with a runtime error when the setter was never called, rather than returning
		// null.
		if (dataSources == null)
			throw new RuntimeException("DataSourceService==null 为空，请联系管理员处理。");
		return dataSources;
	}

	@Override
	public Object getReportBody(Targetable target, Object reporttext,
			Map<String, Object> props) {
		// A new engine and context are created for each call, so nothing is carried over between
		// calls.
		ReportEngine reportEngine = new JSONReportEngine();
		ReportContext rc = new ReportContext();
		rc.setReportDataService(this);
		rc.setTargetable(target);
		return reportEngine.getReportBody(reporttext, rc, props);
	}

	@Override
	public Object getBiBody(Targetable target, Object bitext,
			Map<String, Object> props) {
		JSONBiEngine biEngine = new JSONBiEngine();
		ReportContext rc = new ReportContext();
		rc.setReportDataService(this);
		rc.setTargetable(target);
		// bitext must be a BiEntryable; any other object fails here with a ClassCastException.
		return biEngine.getBody((BiEntryable) bitext, rc, props);
	}

	@Override
	public Hook<ReportValue, String> makeReportValueHook(final String organid,
			final String reportdate, Targetable target,
			final Map<String, Object> props) {
		// The engine and context are created once and captured, so every call of the returned hook
		// evaluates against the same context.
		final ReportEngine reportEngine = new JSONReportEngine();
		final ReportContext rc = new ReportContext();
		rc.setReportDataService(this);
		rc.setTargetable(target);
		return new Hook<ReportValue, String>() {
			@Override
			public ReportValue process(String formula) {
				return reportEngine.buildReportValue(organid, reportdate,
						formula, rc, props);
			}
		};
	}

	@Override
	public void saveReportData(Targetable target, String reportid,
			String organid, String reportdate, Map<String, Object> props,
			Map<String, Object> updatemap, ReportChange change) {
		ReportEngine reportEngine = new JSONReportEngine();
		ReportContext reportContext = new ReportContext();
		reportContext.setReportDataService(this);
		FormulaExecHandler fih = new FormulaExecHandler(organid, reportdate,
				reportContext, props);
		// The handler is attached before doFillContext so the fill step can evaluate formulas
		// through it; the same handler is then passed to the DAO on save.
		reportContext.setFormulaItemHandler(fih);
		reportContext.setTargetable(target);
		TargetSupport ts = target.getTargetSupport(reportid, organid,
				reportdate);
		// doFillContext returns the context to use from here on, so the result replaces the local
		// reference.
		reportContext = reportEngine.doFillContext(reportid, organid,
				reportdate, reportContext, updatemap, props, change, ts);
		// The report key is built from reportid, organid and reportdate, the same triple passed to
		// the fill step, so it finds the data just filled.
		ReportData rd = reportContext.getReportData(ReportContext
				.buildReportkey(reportid, organid, reportdate), ts);
		try {
			ReportDataDAO dao = ReportDataDAOFactory.getReportDataDAO(ts);
			dao.saveReportData(rd, fih);
		} catch (Exception e) {
			throw new RuntimeException("数据保存失败", e);
		}
	}

	@Override
	public void saveReportDataForGenerate(Targetable target, String reportid,
			String organid, String reportdate, Map<String, Object> props,
			Map<String, Object> updatemap, ReportChange change) {
		TargetSupport ts = target.getTargetSupport(reportid, organid,
				reportdate);
		// Rewrites each updatemap key from reportId.item[.currency].field into reportId.<primary
		// key values joined by ^>[.currency].field. Example: "R1.I01.CNY.VAL" with primary keys
		// ORGAN_ID, ITEM_ID and organid "O1" gives fs=[R1,I01,CNY,VAL], sb "O1^I01", new key
		// "R1.O1^I01.CNY.VAL".
		List<RepportTarget> list = ts.getPrimaryKeys();
		StringBuffer sb = new StringBuffer();
		// Iterates over a copy because updatemap gets keys added and removed inside the loop;
		// iterating it directly would throw ConcurrentModificationException.
		for (Iterator<Map.Entry<String, Object>> it = new HashMap<String, Object>(updatemap).entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Object> entry = it.next();
			String formula = entry.getKey();
			// Keys need three or four dot-separated parts. A three-part key such as "R1.I01.VAL"
			// has no currency, and fs[2] is then the field.
			String[] fs = formula.split("\\.");
			String itemid = fs[1];
			String currency = fs.length == 4 ? fs[2] : "";
			String field = fs.length == 4 ? fs[3] : fs[2];
			for (RepportTarget rt : list) {
				if (sb.length() > 0)
					sb.append("^");
				// Each primary key's target field must be one of the five names in
				// GENERATE_PROCESS_MAP; any other name gets a null hook and a
				// NullPointerException.
				sb.append(GENERATE_PROCESS_MAP.get(rt.getTargetField())
						.process(
								new String[] { organid, reportdate, reportid,
										itemid, currency }));
			}
			// The new key starts with the reportid parameter, not the report id written in the
			// original key, and keeps the original value.
			updatemap
					.put(
							reportid
									+ "."
									+ sb.toString()
									+ (currency.length() > 0 ? "." + currency
											: "") + "." + field, updatemap
									.get(formula));
			updatemap.remove(formula);
			// Clears the buffer so the next key's primary key values do not get appended to this
			// one's.
			sb.delete(0, sb.length());
		}
		saveReportData(target, reportid, organid, reportdate, props, updatemap,
				change);
	}

	@Override
	public String getFormulaExplain(Targetable target, String organid,
			String reportdate, Map<String, Object> props, String formula) {
		ReportEngine reportEngine = new JSONReportEngine();
		// The context carries only the target; the engine resolves the explanation from it and the
		// props.
		ReportContext rc = new ReportContext();
		rc.setTargetable(target);
		return reportEngine.formulaExplain(organid, reportdate, rc, props,
				formula);
	}

	/**
	 * Maps a primary key target field name to a hook that picks its value from the array {organid,
	 * reportdate, reportid, itemid, currency}, in that index order.
	 */
	private static Map<String, Hook<String, String[]>> GENERATE_PROCESS_MAP = new HashMap<String, Hook<String, String[]>>();
	static {

		GENERATE_PROCESS_MAP.put("ORGAN_ID", new Hook<String, String[]>() {
			public String process(String[] obj) {
				return obj[0];
			}
		});
		GENERATE_PROCESS_MAP.put("REPORT_DATE", new Hook<String, String[]>() {
			public String process(String[] obj) {
				return obj[1];
			}
		});
		GENERATE_PROCESS_MAP.put("REPORT_ID", new Hook<String, String[]>() {
			public String process(String[] obj) {
				return obj[2];
			}
		});
		GENERATE_PROCESS_MAP.put("ITEM_ID", new Hook<String, String[]>() {
			public String process(String[] obj) {
				return obj[3];
			}
		});
		GENERATE_PROCESS_MAP.put("CURRENCY", new Hook<String, String[]>() {
			public String process(String[] obj) {
				return obj[4];
			}
		});
	}

	/**
	 * Each formula row is a pair: f[0] is the cell to overwrite and f[1] the expression for its
	 * new value. All changes go into one context and are saved with a single DAO call at the end.
	 */
	@Override
	public void generateReportData(Targetable target, String reportid,
			String organid, String[][] formula, String reportdate,
			ReportChange change) {
		TargetSupport ts = target.getTargetSupport(reportid, organid,
				reportdate);
		ReportDataDAO dao = ReportDataDAOFactory.getReportDataDAO(ts);
		ReportEngine reportEngine = new JSONReportEngine();
		ReportContext rc = new ReportContext();
		// One empty props map is shared by the handler and every buildReportValue call in the
		// loop.
		Map<String, Object> props = new HashMap<String, Object>();
		FormulaExecHandler fih = new FormulaExecHandler(organid, reportdate,
				rc, props);
		rc.setFormulaItemHandler(fih);
		rc.setReportDataService(this);
		rc.setTargetable(target);
		for (String[] f : formula) {
			// Evaluation of the old value is outside the try, so a ComputeException here aborts
			// the whole generation.
			ReportValue oldrv = reportEngine.buildReportValue(organid,
					reportdate, f[0], rc, props);
			ReportValue newrv = null;
			try {
				newrv = reportEngine.buildReportValue(organid, reportdate, f[1],
						rc, props);
			} catch (ComputeException e) {
				// skip formulas whose new value cannot be computed
				continue;
			}
			// Turns f[0] into the primary-key form the DAO stores under; see buildSaveFormula.
			String ff = buildSaveFormula(organid, reportdate, f[0], ts);
			reportEngine.changeReportContextValue(reportid, organid, reportdate,
					rc, f[0], ff, oldrv.toString(), newrv.toString(), change,
					ts);
		}
		try {
			ReportData rd = rc.getReportData(ReportContext.buildReportkey(
					reportid, organid, reportdate), ts);
			dao.saveReportData(rd, fih);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same key rewrite as saveReportDataForGenerate, but the report id comes from the formula
	 * itself and the field from its last part. Example: "R1.I01.AMT" with primary keys REPORT_ID,
	 * ITEM_ID gives "R1.R1^I01.AMT".
	 */
	private String buildSaveFormula(String organid, String reportdate,
			String formula, TargetSupport ts) {
		List<RepportTarget> list = ts.getPrimaryKeys();
		String[] fs = formula.split("\\.");
		String reportid = fs[0];
		String itemid = fs[1];
		String currency = fs.length == 4 ? fs[2] : "";
		StringBuffer sb = new StringBuffer();
		for (RepportTarget rt : list) {
			if (sb.length() > 0)
				sb.append("^");
			sb.append(GENERATE_PROCESS_MAP.get(rt.getTargetField()).process(
					new String[] { organid, reportdate, reportid, itemid,
							currency }));
		}
		return fs[0] + "." + sb.toString()
				+ (currency.length() > 0 ? "." + currency : "") + "."
				+ fs[fs.length - 1];
	}

	@Override
	public void sumReportData(String reportId, String reportdate,
			String pOrganId, String subOrganIds, TargetSupport ts,
			Map<String, String> colMap) {
		ReportContext reportContext = new ReportContext();
		reportContext.setReportDataService(this);
		// The sub-organ id string is passed where the handler takes an organ id, and props is a
		// fresh empty map.
		FormulaExecHandler fih = new FormulaExecHandler(subOrganIds, reportdate, reportContext, new HashMap());
		reportContext.setFormulaItemHandler(fih);
		
		ReportDataDAO dao = ReportDataDAOFactory.getReportDataDAO(ts);
		try {
			dao.sumReportData(reportId, pOrganId, subOrganIds, reportdate, ts,
					colMap, fih);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Collects every reference with at least two dots; the set drops duplicates. Each reference
	 * evaluates to zero, so the whole expression can be computed without data, while functions
	 * still run through FunctionEngine with this handler.
	 */
	@Override
	public Set<String> explainExpression(String formula) {
		final Set<String> set = new HashSet<String>();
		FormulaItemHandler fih = new FormulaItemHandler() {
			public ReportValue getValue(String s) {
				if (countStr(s, ".") >= 2)
					set.add(s);
				return new ReportValue(ComputeEngine.NUMBER, new Double(0));
			}

			public boolean checkFunction(String s) {
				return FunctionEngine.checkFunction(s);
			}

			public ReportValue execFunction(String name, String s) {
				return FunctionEngine.execFunction(name, s, this);
			}

			@Override
			public ReportContext getReportContext() {
				// The context, property store and organ/date switches are inert here, since this
				// handler only observes tokens.
				return null;
			}

			@Override
			public void put(String key, Object value) {

			}

			@Override
			public Object get(String key) {
				return null;
			}

			@Override
			public boolean containsKey(String key) {
				return false;
			}

			@Override
			public Map getProps() {
				return new HashMap();
			}

			@Override
			public void changeNewReportDate(String newdate) {

			}

			@Override
			public void originalReportDate() {

			}

			@Override
			public void changeNewOrgan(String organ) {

			}

			@Override
			public void originalOrgan() {

			}
		};
		ComputeEngine.calc(formula, fih);
		return set;
	}

	/**
	 * Counts non-overlapping occurrences by resuming after each match at index+len. Example:
	 * "R1.I01.AMT" with "." matches at 2 and 6, giving 2. st must be non-empty, because with zero
	 * length i would not advance.
	 */
	private static int countStr(String string, String st) {
		int number = 0;
		int len = st.length();
		for (int i = 0, index = 0; i < string.length()
				&& (index = string.indexOf(st, i)) > -1; i = len + index) {
			number++;
		}
		return number;
	}

	@Override
	public void loadReportData(EntryProcess dph, List<String> columns,
			Queryable querys, List<String> groups, List<String[]> orders,
			TargetSupport[] ts, FormulaItemHandler fih) {
		// daos[i] is paired with ts[i]; the first failure wraps the exception and stops the
		// remaining loads.
		ReportDataDAO[] daos = ReportDataDAOFactory.getReportDataDAO(ts);
		for (int i = 0; i < daos.length; i++)
			try {
				daos[i].loadReportData(ts[i], dph, columns, querys, groups,
						orders, fih);
			} catch (Exception e) {
				throw new RuntimeException("加载数据集:", e);
			}
	}

	@Override
	public void loadReportData(DataProcessHandle dph, Queryable querys,
			String[][] groupss, List<String[]> orders, TargetSupport[] ts,
			FormulaItemHandler fih) {
		StringBuffer sb = new StringBuffer();
		ReportDataDAO[] daos = ReportDataDAOFactory.getReportDataDAO(ts);
		for (int i = 0; i < daos.length; i++)
			try {
				// The last argument is true for every DAO except the last one. The text each DAO
				// returns is concatenated in order.
				sb.append(daos[i].loadReportData(ts[i], dph, querys, groupss,
						orders, fih, i != daos.length - 1));
			} catch (Exception e) {
				throw new RuntimeException("加载数据集:", e);
			}
		// An optional hook stored under "_AREA_PROCESS_HOOK" runs once with null after all DAOs
		// have loaded.
		if (fih.containsKey("_AREA_PROCESS_HOOK")) {
			Hook<Integer, Object> hook = (Hook<Integer, Object>) fih
					.get("_AREA_PROCESS_HOOK");
			hook.process(null);
		}
		// The QUERY_SQL list is created on first use, so each call adds exactly one entry holding
		// the concatenated text from all DAOs.
		if (fih.get(FormulaItemHandler.QUERY_SQL) == null) {
			List al = new ArrayList();
			fih.put(FormulaItemHandler.QUERY_SQL, al);
		}
		List al = (List) fih.get(FormulaItemHandler.QUERY_SQL);
		al.add(sb.toString());
	}

	@Override
	public void loadReportData(String reportid, String organid,
			String reportdate, TargetSupport ts, ReportDataBinding rdb,
			FormulaItemHandler fih) {
		try {
			// Wraps any DAO failure with the report id, so the error names the indicator set that
			// failed to load.
			ReportDataDAOFactory.getReportDataDAO(ts).loadReportData(reportid,
					organid, reportdate, ts, rdb, fih);
		} catch (Exception e) {
			throw new RuntimeException("加载指标集:" + reportid, e);
		}
	}

	/**
	 * Produces a flat token list in evaluation order: references with at least two dots, each
	 * recognised function name followed by "(", and ")" once that function has run. Duplicates are
	 * kept.
	 */
	@Override
	public List<String> decompose(String formula) {
		final List<String> list = new ArrayList<String>();
		FormulaItemHandler fih = new FormulaItemHandler() {
			public ReportValue getValue(String s) {
				if (countStr(s, ".") >= 2)
					list.add(s);
				return new ReportValue(ComputeEngine.NUMBER, new Double(0));
			}

			public boolean checkFunction(String s) {
				boolean b = FunctionEngine.checkFunction(s);
				if (b) {
					// The name and "(" are recorded when the function is recognised, and ")" only
					// after execFunction returns, so references read while the function runs fall
					// between them.
					list.add(s);
					list.add("(");
				}
				return b;
			}

			public ReportValue execFunction(String name, String s) {
				ReportValue rv = FunctionEngine.execFunction(name, s, this);
				list.add(")");
				return rv;
			}

			@Override
			public ReportContext getReportContext() {
				return null;
			}

			@Override
			public void put(String key, Object value) {

			}

			@Override
			public Object get(String key) {
				return null;
			}

			@Override
			public boolean containsKey(String key) {
				return false;
			}

			@Override
			public Map getProps() {
				return new HashMap();
			}

			@Override
			public void changeNewReportDate(String newdate) {

			}

			@Override
			public void originalReportDate() {

			}

			@Override
			public void changeNewOrgan(String organ) {

			}

			@Override
			public void originalOrgan() {

			}
		};
		ComputeEngine.calc(formula, fih);
		return list;
	}

	@Override
	public List<Formula> analyze(String formula) {
		// A new analyze handler is created per call, and ComputeEngine returns the parsed formula
		// list directly.
		FormulaAnalyzeHandler fah = new FormulaAnalyzeHandler();

		return ComputeEngine.analyze(formula, fah);
	}

	@Override
	public Hook<ReportValue, String> makeRecalculateHook(final String organid,
			final String reportdate, Targetable target,
			final Map<String, Object> props) {
		// One context is shared by every call of the returned hook; each call builds a new handler
		// around it.
		final ReportContext rc = new ReportContext();
		rc.setReportDataService(this);
		rc.setTargetable(target);
		return new Hook<ReportValue, String>() {
			@Override
			public ReportValue process(String formula) {
				FormulaItemHandler fih = new FormulaExecHandler(organid,
						reportdate, rc, props) {
					@Override
					public ReportValue getValue(String s) {
						// Resolution order is: a props entry keyed by the exact token (which must
						// hold a ReportValue), then a context lookup for tokens with two or more
						// dots, else the token as a text literal. Example: "R1.I01.AMT" is looked
						// up under report id "R1".
						if (props.containsKey(s))
							return (ReportValue) props.get(s);
						if (countStr(s, ".") >= 2) {
							String rid = s.substring(0, s.indexOf("."));
							return rc.lookup(rid, organid, reportdate, s);
						} else {
							return new ReportValue(ComputeEngine.TEXT, s);
						}
					}
				};
				return ComputeEngine.calc(formula, fih);
			}
		};
	}

	@Override
	public List<String> explainParams(String organid, String reportdate,
			String formula, Map<String, Object> props) {
		ReportContext rc = new ReportContext();
		final List<String> list = new ArrayList<String>();
		FormulaItemHandler fih = new FormulaExecHandler(rc, props) {
			@Override
			public ReportValue getValue(String s) {
				// Records bare names that are not dotted references, not numeric and not known to
				// the handler, i.e. parameters the formula expects. Duplicates are kept, and every
				// token evaluates to zero.
				if (countStr(s, ".") < 2 && !StringUtil.isNumeric(s)
						&& !this.containsKey(s))
					list.add(s);
				return new ReportValue(ComputeEngine.NUMBER, new Double(0));
			}
		};
		// The organ and report date are stored before calc so that containsKey can exclude them
		// from the reported parameters.
		fih.put(FormulaItemHandler.PROP_ORGAN, new ReportValue(ComputeEngine.TEXT, organid));
		fih.put(FormulaItemHandler.PROP_REPORT_DATE, new ReportValue(ComputeEngine.TEXT, reportdate));
		ComputeEngine.calc(formula, fih);
		return list;
	}
	
	@Override
	public void reportValidate(TargetSupport ts,String reportdate,
			ReportValidateable rv) {
		ReportContext rc = new ReportContext();
		FormulaVaildataHandler fih = new FormulaVaildataHandler(rc, new HashMap(),ts);
		ReportDataDAO rdd = ReportDataDAOFactory.getReportDataDAO(ts);
		try {
			// Earlier results for this report date are cleared before any rule runs; a failure
			// here stops validation before any rule is applied.
			rdd.deleteValidateResult(ts,reportdate, fih);
		} catch (Exception e1) {
			throw new RuntimeException("批量校验 "+ts.getReportid()+"清除校验结果异常.",e1);
		}
		// Rules run in order with one shared handler; a failing rule stops the rest, and results
		// from the rules already applied stay stored.
		for(Ruleable rule:rv.getRuleables()) {
			try {
				rdd.reportValidate(ts,reportdate, rule, fih);
			} catch (Exception e) {
				throw new RuntimeException("批量校验"+ts.getReportid()+"异常.", e);
			}
		}
	}

	@Override
	public List<Map<String,Integer>> reportValidateLine(
			Targetable target,String reportid,Map<String, ReportValidateable> map,List<String> keys) {
		ReportContext rc = new ReportContext();
		// Uses the first TargetSupport returned for the report; an empty array fails with
		// ArrayIndexOutOfBoundsException.
		TargetSupport ts = target.getTargetSupport(reportid, null)[0];
		FormulaVaildataHandler fih = new FormulaVaildataHandler(rc, new HashMap(),ts);
		ReportDataDAO rdd = ReportDataDAOFactory.getReportDataDAO(ts);
		return rdd.reportValidateLine(ts,map,keys,fih);
		
	}

	@Override
	public List<Map<String,Integer>> viewReportValidateResult(
			Targetable target, String reportId,
			Map<String, ReportValidateable> vmap,List<String> keys) {
		ReportContext rc = new ReportContext();
		// Resolves the target the same way as reportValidateLine, then reads stored results
		// instead of re-running the rules.
		TargetSupport ts = target.getTargetSupport(reportId, null)[0];
		FormulaVaildataHandler fih = new FormulaVaildataHandler(rc, new HashMap(),ts);
		ReportDataDAO rdd = ReportDataDAOFactory.getReportDataDAO(ts);
		return rdd.viewReportValidateResult(ts, vmap, keys, fih);

	}
}
