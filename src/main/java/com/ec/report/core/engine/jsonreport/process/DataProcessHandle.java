/*
 * Abstract EntryProcess base holding two int row counters for subclasses to read; both stay zero
 * until set.
 */
package com.ec.report.core.engine.jsonreport.process;

import com.ec.report.core.engine.EntryProcess;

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
