/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.ec.report.core.engine;

public class ReportProcessCache {
}
