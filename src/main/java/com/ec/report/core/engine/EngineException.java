/*
 * Unchecked exception for engine errors that carries only a message.
 */
package com.ec.report.core.engine;

public class EngineException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public EngineException(String message) {
		super(message);
	}
}
