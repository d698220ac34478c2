/*
 * Mutable holder for an HTTP error code and description; the setters return this for chaining, and
 * clear() resets to code 0 and an empty description so WebLoadState can reuse one object.
 */
package com.uc.application.pelvedor.plugin;

public class HttpError {

	private int code;

	private String description;

	public HttpError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public void clear() {
		code = 0;
		description = "";
	}

	public HttpError setCode(int code) {
		this.code = code;
		return this;
	}

	public HttpError setDescription(String description) {
		this.description = description;
		return this;
	}

}
