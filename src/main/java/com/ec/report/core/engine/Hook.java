package com.ec.report.core.engine;

/**
 * 回调钩子
 */
public interface Hook<R, P> {
	R process(P obj);
}
