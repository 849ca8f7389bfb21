package com.almezo.enumerations;

/**
 * Status of a dispatched job (JobTable.jobStatus, history.historyType of job rows).
 */
public enum JobStatus {
	PENDING(0), ACCEPTED(1), ENROUTE(2), START(3), ONHOLD(4), PRESIGN(5), COMPLETED(6), REJECT(7),
	REASSIGN(8), RECALL(9), CANCEL(10), MISSED(11);

	private final int code;
	JobStatus(int code) { this.code = code; }

	public int StatusCode() { return code; }

	public static JobStatus getStatus(int code) {
		for (JobStatus status : values()) {
			if (status.code == code)
				return status;
		}
		// An unknown code reads as PENDING, so it cannot be told apart from 0.
		return PENDING;
	}
}
