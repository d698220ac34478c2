/*
 * Marker type for the step handler; ScanStepController casts it to LicenseScanStepDefaultHandler
 * before each call.
 */
package scan2;

public interface ScanStepHandler {
}
