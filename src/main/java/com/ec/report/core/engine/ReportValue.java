/*
 * Pairs a type code with a value. toString prints finite numbers in plain notation with no
 * trailing zeros, so 20.0 gives "20" and 2.50 gives "2.5". NaN and infinities fall back to the
 * default text, and null prints as "".
 */
package com.ec.report.core.engine;

import java.math.BigDecimal;

public class ReportValue {
	private final byte type;
	private Object value;

	public ReportValue(byte type, Object value) {
		this.type = type;
		this.value = value;
	}

	public static ReportValue zeroDoubleValue() {
		return new ReportValue(ComputeEngine.NUMBER, 0d);
	}

	public byte getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getFormat() {
		return null;
	}

	@Override
	public String toString() {
		if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			if (!Double.isNaN(d) && !Double.isInfinite(d))
				return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
		}
		return value == null ? "" : value.toString();
	}
}
