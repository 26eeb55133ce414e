/*
 * Evaluates report formulas with a regex tokenizer and a recursive-descent parser. calc builds a
 * single-use engine, tokenizes the formula, parses from comparison precedence down to primaries,
 * and rejects leftover tokens. Names, fields and functions are resolved through the
 * FormulaItemHandler. When either operand of an operator is not numeric, the result is the
 * expression rebuilt as text rather than a value, with quoted literals and brackets restored.
 */
package com.ec.report.core.engine;

import com.ec.report.core.engine.lang.ComputeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComputeEngine {
	/**
	 * Token types, also used as ReportValue type tags for NUMBER and TEXT results.
	 */
	public static final byte TEXT = 0, NUMBER = 1, NAME = 2, FIELD = 3, FUNCTION = 4, OPERATOR = 5, BRACKET = 6,
			COMMA = 7;

	/** 每个捕获组是一种记号，组号为类型 + 1 */
	private static final Pattern TOKEN = Pattern.compile("\\s*(?:'([^']*)'|(\\d+(?:\\.\\d+)?)(?![\\w.^])"
			+ "|([\\w.^]++)(?!\\()|(\\{[^}]*\\})|([\\w.^]+)(?=\\()|(<>|!=|>=|<=|[-+*/=<>])|([()])|(,))",
			Pattern.UNICODE_CHARACTER_CLASS);
	/**
	 * Binary operators by precedence, lowest first. Level i takes its operands from level i + 1,
	 * so * and / bind tightest, and every level associates left.
	 */
	private static final String[][] LEVELS = { { "=", "<>", "!=", ">", "<", ">=", "<=" }, { "+", "-" },
			{ "*", "/" } };

	private final String formula;
	private final List<Formula> tokens;
	private final FormulaItemHandler fih;
	/**
	 * Values created from quoted literals, so that text() can put the quotes back when an
	 * expression is rendered as text.
	 */
	private final Set<ReportValue> quoted = new HashSet<ReportValue>();
	/**
	 * Index of the next unread token.
	 */
	private int pos;

	private ComputeEngine(String formula, FormulaItemHandler fih) {
		this.formula = formula;
		this.tokens = tokenize(formula);
		this.fih = fih;
	}

	public static ReportValue calc(String formula, FormulaItemHandler fih) {
		ComputeEngine ce = new ComputeEngine(formula, fih);
		ReportValue rv = ce.operation(0);
		// Tokens left after a complete expression, such as "1 2" or a stray comma, are rejected.
		if (ce.pos < ce.tokens.size())
			throw new ComputeException("公式错误:" + formula);
		return rv;
	}

	public static ReportValue explain(String formula, FormulaItemHandler fih) {
		return calc(formula, fih);
	}

	/**
	 * Returns the tokens without evaluating them, appended to the handler's own list.
	 */
	public static List<Formula> analyze(String formula, FormulaAnalyzeHandler fah) {
		fah.list.addAll(tokenize(formula));
		return fah.list;
	}

	/**
	 * A NUMBER-typed Number converts directly. Anything else is parsed from its trimmed string
	 * only if that string is an optional minus, digits and an optional fraction: " -3.5 " gives
	 * -3.5, while "1e3", "" and a null value give null.
	 */
	public static Double number(ReportValue rv) {
		Object o = rv.getValue();
		if (rv.getType() == NUMBER && o instanceof Number)
			return ((Number) o).doubleValue();
		String s = String.valueOf(o).trim();
		return s.matches("-?\\d+(\\.\\d+)?") ? Double.valueOf(s) : null;
	}

	/**
	 * Matches one token at a time from the current offset, skipping leading spaces, and stops when
	 * only whitespace remains; any other unmatched text throws. A number followed by a letter, dot
	 * or ^ is not a NUMBER, so "12ab" becomes one NAME. The NAME group is possessive, so it cannot
	 * give back characters to slip past its no-bracket check, which leaves "SUM" before "(" to the
	 * FUNCTION group. "SUM({A.B}) * 2" becomes FUNCTION, BRACKET, FIELD, BRACKET, OPERATOR,
	 * NUMBER.
	 */
	static List<Formula> tokenize(String s) {
		List<Formula> list = new ArrayList<Formula>();
		Matcher m = TOKEN.matcher(s);
		for (int i = 0; !s.substring(i).trim().isEmpty(); i = m.end()) {
			if (!m.region(i, s.length()).lookingAt())
				throw new ComputeException("公式错误:" + s);
			byte type = 0;
			// The first group that took part in the match gives the type.
			while (m.group(type + 1) == null)
				type++;
			list.add(new Formula(type, m.group(type + 1), m.start(type + 1), m.end(type + 1)));
		}
		return list;
	}

	/**
	 * True when the next token is an OPERATOR whose text is one of ops; the cursor does not move.
	 */
	private boolean at(String... ops) {
		if (pos >= tokens.size() || tokens.get(pos).type != OPERATOR)
			return false;
		return Arrays.asList(ops).contains(tokens.get(pos).text);
	}

	/**
	 * "1 + 2 * 3 = 7" parses as (1 + (2 * 3)) = 7: level 2 folds 2 * 3 to 6, level 1 gives 7, and
	 * level 0 compares 7 with 7 to give NUMBER 1.0.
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
		// Recurses so that repeated signs stack: "--2" gives 2. A minus on a non-numeric value
		// prefixes "-" to its text form.
		if (at("+", "-")) {
			boolean minus = tokens.get(pos++).text.equals("-");
			ReportValue rv = unary();
			Double d = number(rv);
			if (!minus)
				return rv;
			return d != null ? new ReportValue(NUMBER, -d) : new ReportValue(TEXT, "-" + text(rv));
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
			ReportValue text = new ReportValue(TEXT, t.text);
			quoted.add(text);
			return text;
		case NAME:
		case FIELD:
			// The token text is passed as written, braces included for fields.
			return fih.getValue(t.text);
		case FUNCTION:
			if (!fih.checkFunction(t.text))
				throw new ComputeException("未知函数:" + t.text);
			// A FUNCTION token is only made when "(" follows directly, so pos is at the opening
			// bracket here. Arguments are not parsed: the raw source between the brackets, such as
			// "{A.B}" from "SUM({A.B})", goes to execFunction, and parsing resumes after the ")".
			int close = closing(pos);
			String raw = formula.substring(tokens.get(pos).end, tokens.get(close).start);
			pos = close + 1;
			return fih.execFunction(t.text, raw);
		case BRACKET:
			if (t.text.equals("(")) {
				ReportValue rv = operation(0);
				if (pos >= tokens.size() || !tokens.get(pos++).text.equals(")"))
					throw new ComputeException("括号不匹配:" + formula);
				// A text result keeps its brackets, so the rendered expression keeps its grouping.
				return number(rv) != null ? rv : new ReportValue(TEXT, "(" + text(rv) + ")");
			}
		// A ")" or "," in operand position falls through to here.
		default:
			throw new ComputeException("公式错误:" + formula);
		}
	}

	private int closing(int open) {
		// Starting at the "(" makes depth 1 at once, so the first return is at the matching ")".
		for (int i = open, depth = 0; i < tokens.size(); i++) {
			Formula t = tokens.get(i);
			if (t.type == BRACKET)
				depth += t.text.equals("(") ? 1 : -1;
			if (depth == 0)
				return i;
		}
		throw new ComputeException("括号不匹配:" + formula);
	}

	private String text(ReportValue rv) {
		return quoted.contains(rv) ? "'" + rv + "'" : rv.toString();
	}

	private ReportValue operate(ReportValue left, String op, ReportValue right) {
		Double a = number(left);
		Double b = number(right);
		// Non-numeric operands produce text "left op right", built from the operands' text forms.
		if (a == null || b == null)
			return new ReportValue(TEXT, text(left) + " " + op + " " + text(right));
		double v;
		// Double arithmetic, so x / 0 gives an infinity or NaN rather than an exception.
		if (op.equals("+"))
			v = a + b;
		else if (op.equals("-"))
			v = a - b;
		else if (op.equals("*"))
			v = a * b;
		else if (op.equals("/"))
			v = a / b;
		else {
			// Double.compareTo differs from ==: -0.0 sorts below 0.0, and NaN equals NaN.
			// Comparisons give 1 for true and 0 for false. The last branch is <= because at() only
			// admits LEVELS operators.
			int c = a.compareTo(b);
			boolean r = op.equals("=") ? c == 0
					: op.equals("<>") || op.equals("!=") ? c != 0
							: op.equals(">") ? c > 0 : op.equals("<") ? c < 0 : op.equals(">=") ? c >= 0 : c <= 0;
			v = r ? 1 : 0;
		}
		return new ReportValue(NUMBER, v);
	}
}
