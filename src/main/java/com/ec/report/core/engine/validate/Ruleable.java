package com.ec.report.core.engine.validate;

/**
 * 校验规则：编号与报表字段上的公式，如 {V1} &gt;= {V2} + {V3}。由调用方提供。
 */
public interface Ruleable {
	String getId();

	String getFormula();
}
