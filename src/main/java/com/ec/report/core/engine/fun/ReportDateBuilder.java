package com.ec.report.core.engine.fun;

/**
 * 报表日期的构建器（放在公式管道中）
 */
public class ReportDateBuilder {
}
