/*
 * Empty final class in this package; it declares no members.
 */
package asr.importer;

public final class AsrDefaults {}
