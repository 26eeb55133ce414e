package com.ec.report.core.engine;

import java.math.BigDecimal;

/**
 * 公式的值：类型 1 数值，0 文本
 */
public class ReportValue {
	private final byte type;
	private Object value;
	private String format;

	public ReportValue(byte type, Object value) {
		this.type = type;
		this.value = value;
	}

	public static ReportValue zeroDoubleValue() {
		return new ReportValue((byte) 1, 0d);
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

	/**
	 * @return 取值格式，如 ${ORGAN}-${REPORTDATE}，由上下文参数填充
	 */
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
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
