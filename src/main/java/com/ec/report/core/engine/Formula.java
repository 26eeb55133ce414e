/*
 * Token produced by ComputeEngine.tokenize. It holds a type constant, the matched text (without
 * quotes for literals), and start and exclusive end offsets in the formula.
 */
package com.ec.report.core.engine;

public class Formula {
	final byte type;
	final String text;
	final int start;
	final int end;

	Formula(byte type, String text, int start, int end) {
		this.type = type;
		this.text = text;
		this.start = start;
		this.end = end;
	}

	@Override
	public String toString() {
		return text;
	}
}
