package com.ec.core.util.param;

/**
 * 标记参数的取值回调
 */
public interface FlagParms {
	Object getParams(String type, String name);
}
