/*
 * Holds the outcome of one HTTP call: status code, message, body, request text and headers, or an
 * exception in their place.
 */
package com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud;

import java.net.HttpURLConnection;

public class HPApiResponse {

	public int responseCode;
	public String responseMessage;
	public String responseBody;
	public Exception e;
	public String request;
	public String requestHeaders;

	public HPApiResponse(Exception e) {
		this.e = e;
	}

	public HPApiResponse() {}

	/**
	 * True only for status 200; the exception constructor leaves responseCode at 0, so such a
	 * response is never ok.
	 */
	public boolean isOk(){
		return responseCode==HttpURLConnection.HTTP_OK;
	}

}
