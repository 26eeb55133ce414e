/*
 * Declares an empty class with no state or behavior.
 */
package com.ec.report.core.engine.fun;

public class ReportDateBuilder {
}
