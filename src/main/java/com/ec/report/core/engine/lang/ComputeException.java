package com.ec.report.core.engine.lang;

/**
 * 公式格式错误或未知函数
 */
public class ComputeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ComputeException(String message) {
		super(message);
	}
}
