/*
 * Resolves one placeholder; FlagAnalyze passes the prefix as type and the text between the
 * delimiters as name.
 */
package com.ec.core.util.param;

public interface FlagParms {
	Object getParams(String type, String name);
}
