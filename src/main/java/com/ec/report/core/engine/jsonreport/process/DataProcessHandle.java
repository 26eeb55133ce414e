package com.ec.report.core.engine.jsonreport.process;

import com.ec.report.core.engine.EntryProcess;

/**
 * 数据区域的数据处理，装载前先得到明细行数与分组数
 */
public abstract class DataProcessHandle implements EntryProcess {
	protected int detailTotalRow;
	protected int trailerGroupRow;

	public void setDetailTotalRow(int detailTotalRow) {
		this.detailTotalRow = detailTotalRow;
	}

	public void setTrailerGroupRow(int trailerGroupRow) {
		this.trailerGroupRow = trailerGroupRow;
	}
}
