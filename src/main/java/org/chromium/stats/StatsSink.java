/*
 * Empty interface that serves as the declared type of CoreStats's submitter field.
 */
package org.chromium.stats;

public interface StatsSink {
}
