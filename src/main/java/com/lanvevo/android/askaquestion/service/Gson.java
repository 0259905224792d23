/*
 * Plain getters and setters over three envelope fields that every request and response bean
 * inherits from this class; each subclass adds its own payload fields beside them.
 */
package com.lanvevo.android.askaquestion.service;

import com.lanvevo.android.askaquestion.json.Error;

/**
 * Base of the beans sent to and read from the server as JSON: what the request is
 * (requestIdentifier), and what the server answers besides the bean, an error or a message.
 */
public class Gson<T> {
	private String requestIdentifier;
	/**
	 * This Error is the json package's class, imported by name, not java.lang.Error.
	 */
	private Error error;
	private String message;

	public String getRequestIdentifier() {
		return requestIdentifier;
	}

	public void setRequestIdentifier(String requestIdentifier) {
		this.requestIdentifier = requestIdentifier;
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
