/*
 * Empty interface with no methods, declared in this package.
 */
package asr.importer;

public interface AsrMarker {}
