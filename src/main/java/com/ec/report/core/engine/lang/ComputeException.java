/*
 * Unchecked exception carrying only a message, raised for computation errors such as unknown
 * functions.
 */
package com.ec.report.core.engine.lang;

public class ComputeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ComputeException(String message) {
		super(message);
	}
}
