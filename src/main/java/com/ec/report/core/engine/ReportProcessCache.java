package com.ec.report.core.engine;

/**
 * 报表处理过程的缓存（放在公式管道中）
 */
public class ReportProcessCache {
}
