package com.ec.report.core.engine.validate;

import java.util.List;

/**
 * 一组校验规则，由调用方提供
 */
public interface ReportValidateable {
	List<Ruleable> getRuleables();
}
