/*
 * Interface declaring no methods; AbstractDescriber implements it and supplies the describing
 * methods.
 */
package text.describe;

public interface Describer {
}
