/*
 * Checked exception carrying a message for service-related failures.
 */
package com.uc.proc;

/**
 * 服务相关异常
 *
 */
public final class ProcException extends Exception {

	public ProcException(String message) {
		super(message);
	}
}
