/*
 * Carries the outcome of an engine task: which task ran, a result code compared against OK and
 * ERROR, an optional message code and the text the server sent back.
 */
package com.ixdalio.hino.prospect.v2.domain.engines;

public class EngineResult {
	/**
	 * OK is -1 rather than 0, so a resultCode of 0 counts as ERROR, and UNABLE (1) passes neither
	 * hasError nor isOk.
	 */
	public static final int OK = -1;
	public static final int ERROR = 0;
	public static final int MESSAGE_FIELDS_VALIDATION = 2;
	public static final int MESSAGE_INTERNAL = 3;
	public static final int MESSAGE_TRY_LATER = 4;
	public static final int MESSAGE_AUTH_ISSUE_LOGOUT = 5;
	public static final int UNABLE = 1;

	public int messageCode;
	public int taskCode;
	public int resultCode;
	public String messageFromServer;

	/**
	 * messageCode is not set here and keeps Java's default of 0.
	 */
	public EngineResult(int taskCode, int resultCode, String messageFromServer) {
		this.taskCode = taskCode;
		this.resultCode = resultCode;
		this.messageFromServer=messageFromServer;
	}

	public EngineResult(int taskCode, int resultCode, int messageCode, String messageFromServer){

		this.resultCode = resultCode;
		this.taskCode = taskCode;
		this.messageCode = messageCode;
		this.messageFromServer = messageFromServer;
	}

	public boolean hasError() {
		return (resultCode == ERROR);
	}

	public boolean isOk() {
		return (resultCode == OK);
	}

}
