package com.ec.report.core.engine;

import com.ec.report.core.engine.lang.ComputeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 公式计算引擎：数值、'文本'、{字段}、名称与引用（R.ITEM.FIELD）、函数 name(...)，
 * 运算 + - * /、括号、负号，最后是比较 = &lt;&gt; != &gt; &lt; &gt;= &lt;=。
 * 两边都是数值时得到数值（比较为 1 或 0），否则得到文本 "左 运算 右"。
 */
public class ComputeEngine {
	public static final byte TEXT = 0;
	public static final byte NUMBER = 1;
	public static final byte NAME = 2;
	public static final byte FIELD = 3;
	public static final byte FUNCTION = 4;
	public static final byte OPERATOR = 5;
	public static final byte BRACKET = 6;
	public static final byte COMMA = 7;

	private static final String[][] LEVELS = { { "=", "<>", "!=", ">", "<", ">=", "<=" }, { "+", "-" },
			{ "*", "/" } };

	private final String formula;
	private final List<Formula> tokens;
	private final FormulaItemHandler fih;
	private int pos;

	private ComputeEngine(String formula, FormulaItemHandler fih) {
		this.formula = formula;
		this.tokens = tokenize(formula);
		this.fih = fih;
	}

	public static ReportValue calc(String formula, FormulaItemHandler fih) {
		ComputeEngine ce = new ComputeEngine(formula, fih);
		ReportValue rv = ce.operation(0);
		if (ce.pos < ce.tokens.size())
			throw new ComputeException("公式错误:" + formula);
		return rv;
	}

	/**
	 * 解释公式：由管道把引用与函数变成名称，运算拼成文本
	 */
	public static ReportValue explain(String formula, FormulaItemHandler fih) {
		return calc(formula, fih);
	}

	public static List<Formula> analyze(String formula, FormulaAnalyzeHandler fah) {
		fah.list.addAll(tokenize(formula));
		return fah.list;
	}

	/**
	 * @return 数值，或读作数值的文本；否则 null
	 */
	public static Double number(ReportValue rv) {
		Object o = rv.getValue();
		if (rv.getType() == NUMBER && o instanceof Number)
			return ((Number) o).doubleValue();
		String s = String.valueOf(o).trim();
		return s.matches("-?\\d+(\\.\\d+)?") ? Double.valueOf(s) : null;
	}

	private static boolean isName(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '^';
	}

	static List<Formula> tokenize(String s) {
		List<Formula> list = new ArrayList<Formula>();
		for (int i = 0, n = s.length(); i < n;) {
			char c = s.charAt(i);
			int begin = i;
			byte type;
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			} else if (c == '\'' || c == '{') {
				i = s.indexOf(c == '\'' ? '\'' : '}', i + 1) + 1;
				if (i == 0)
					throw new ComputeException("公式不完整:" + s);
				if (c == '\'') {
					list.add(new Formula(TEXT, s.substring(begin + 1, i - 1), begin, i));
					continue;
				}
				type = FIELD;
			} else if (isName(c)) {
				while (i < n && isName(s.charAt(i)))
					i++;
				type = s.substring(begin, i).matches("\\d+(\\.\\d+)?") ? NUMBER
						: i < n && s.charAt(i) == '(' ? FUNCTION : NAME;
			} else if (c == '(' || c == ')') {
				i++;
				type = BRACKET;
			} else if (c == ',') {
				i++;
				type = COMMA;
			} else if ("<>!=".indexOf(c) >= 0) {
				i++;
				if (i < n && (s.charAt(i) == '=' || c == '<' && s.charAt(i) == '>'))
					i++;
				type = OPERATOR;
			} else if ("+-*/".indexOf(c) >= 0) {
				i++;
				type = OPERATOR;
			} else
				throw new ComputeException("公式中的非法字符 " + c + ":" + s);
			list.add(new Formula(type, s.substring(begin, i), begin, i));
		}
		return list;
	}

	private boolean at(String... ops) {
		if (pos >= tokens.size() || tokens.get(pos).type != OPERATOR)
			return false;
		return Arrays.asList(ops).contains(tokens.get(pos).text);
	}

	/**
	 * 从 level 级的运算开始计算：比较最后，然后是 + -，然后是 * /
	 */
	private ReportValue operation(int level) {
		if (level == LEVELS.length)
			return unary();
		ReportValue left = operation(level + 1);
		while (at(LEVELS[level])) {
			String op = tokens.get(pos++).text;
			left = operate(left, op, operation(level + 1));
		}
		return left;
	}

	private ReportValue unary() {
		if (at("+", "-")) {
			boolean minus = tokens.get(pos++).text.equals("-");
			ReportValue rv = unary();
			Double d = number(rv);
			if (!minus)
				return rv;
			return d != null ? new ReportValue(NUMBER, -d) : new ReportValue(TEXT, "-" + rv);
		}
		return primary();
	}

	private ReportValue primary() {
		if (pos >= tokens.size())
			throw new ComputeException("公式不完整:" + formula);
		Formula t = tokens.get(pos++);
		switch (t.type) {
		case NUMBER:
			return new ReportValue(NUMBER, Double.valueOf(t.text));
		case TEXT:
			return new ReportValue(TEXT, t.text);
		case NAME:
		case FIELD:
			return fih.getValue(t.text);
		case FUNCTION:
			if (!fih.checkFunction(t.text))
				throw new ComputeException("未知函数:" + t.text);
			int close = closing(pos);
			String raw = formula.substring(tokens.get(pos).end, tokens.get(close).start);
			pos = close + 1;
			return fih.execFunction(t.text, raw);
		case BRACKET:
			if (t.text.equals("(")) {
				ReportValue rv = operation(0);
				if (pos >= tokens.size() || !tokens.get(pos++).text.equals(")"))
					throw new ComputeException("括号不匹配:" + formula);
				return number(rv) != null ? rv : new ReportValue(TEXT, "(" + rv + ")");
			}
		default:
			throw new ComputeException("公式错误:" + formula);
		}
	}

	private int closing(int open) {
		for (int i = open, depth = 0; i < tokens.size(); i++) {
			Formula t = tokens.get(i);
			if (t.type == BRACKET)
				depth += t.text.equals("(") ? 1 : -1;
			if (depth == 0)
				return i;
		}
		throw new ComputeException("括号不匹配:" + formula);
	}

	private static ReportValue operate(ReportValue left, String op, ReportValue right) {
		Double a = number(left);
		Double b = number(right);
		if (a == null || b == null)
			return new ReportValue(TEXT, left + " " + op + " " + right);
		double v;
		if (op.equals("+"))
			v = a + b;
		else if (op.equals("-"))
			v = a - b;
		else if (op.equals("*"))
			v = a * b;
		else if (op.equals("/"))
			v = a / b;
		else {
			int c = a.compareTo(b);
			boolean r = op.equals("=") ? c == 0
					: op.equals("<>") || op.equals("!=") ? c != 0
							: op.equals(">") ? c > 0 : op.equals("<") ? c < 0 : op.equals(">=") ? c >= 0 : c <= 0;
			v = r ? 1 : 0;
		}
		return new ReportValue(NUMBER, v);
	}
}
