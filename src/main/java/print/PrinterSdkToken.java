/*
 * An empty final type, used only as the parameter type of the empty printer SDK module
 * constructor.
 */
package print;

public final class PrinterSdkToken {
}
