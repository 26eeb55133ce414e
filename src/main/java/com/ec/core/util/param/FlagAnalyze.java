/*
 * Replaces placeholders written as prefix, open char, name and close char with values from a
 * FlagParms, copying all other text unchanged.
 */
package com.ec.core.util.param;

public class FlagAnalyze {
	private final char open;
	private final char close;

	public FlagAnalyze(char open, char close) {
		this.open = open;
		this.close = close;
	}

	/**
	 * With prefix "$" and braces, "a ${x} b" becomes "a " + value of x + " b"; a null value
	 * appends "null".
	 */
	public String parseFlagString(String text, String prefix, FlagParms parms) {
		String start = prefix + open;
		StringBuilder sb = new StringBuilder();
		int from = 0;
		for (int i; (i = text.indexOf(start, from)) >= 0;) {
			// The name ends at the first close char, so names cannot nest; an unclosed placeholder
			// stops scanning and the rest is copied verbatim.
			int end = text.indexOf(close, i + start.length());
			if (end < 0)
				break;
			sb.append(text, from, i).append(parms.getParams(prefix, text.substring(i + start.length(), end)));
			from = end + 1;
		}
		return sb.append(text.substring(from)).toString();
	}
}
