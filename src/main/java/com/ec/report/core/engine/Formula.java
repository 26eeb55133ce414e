package com.ec.report.core.engine;

/**
 * 公式分析的一个记号，类型见 {@link ComputeEngine} 的常量
 */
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

	public byte getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
