/*
 * Empty interface with no methods, so implementing it requires nothing.
 */
package com.uc.proc;

public interface ProcEventListener {
}
