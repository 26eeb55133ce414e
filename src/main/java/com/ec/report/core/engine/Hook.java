/*
 * Single-method callback that maps a value of type P to one of type R.
 */
package com.ec.report.core.engine;

public interface Hook<R, P> {
	R process(P obj);
}
