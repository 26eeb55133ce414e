/*
 * Null-tolerant string helpers that delegate to Apache Commons Lang StringUtils. For example,
 * isBlank(null) is true, split("a,,b", ',') gives ["a", "b"] with empty tokens dropped, and
 * isNumeric accepts only digits, so "-1" and "" are false.
 */
package com.ec.core.util;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {

	public static boolean equals(String a, String b) {
		return StringUtils.equals(a, b);
	}

	public static boolean isBlank(String s) {
		return StringUtils.isBlank(s);
	}

	public static boolean isNotBlank(String s) {
		return StringUtils.isNotBlank(s);
	}

	public static String[] split(String s, char separator) {
		return StringUtils.split(s, separator);
	}

	public static String join(String[] array, String separator) {
		return StringUtils.join(array, separator);
	}

	public static int countMatches(String s, String sub) {
		return StringUtils.countMatches(s, sub);
	}

	public static boolean isNumeric(String s) {
		return StringUtils.isNumeric(s);
	}
}
