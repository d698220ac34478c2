/*
 * Marker type with no methods; ChildProcessService casts it to the content delegate.
 */
package com.uc.base.process_launcher;

public interface ServiceDelegate {
}
