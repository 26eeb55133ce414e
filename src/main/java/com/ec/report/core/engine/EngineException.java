package com.ec.report.core.engine;

/**
 * 函数执行异常
 */
public class EngineException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public EngineException(String message) {
		super(message);
	}
}
